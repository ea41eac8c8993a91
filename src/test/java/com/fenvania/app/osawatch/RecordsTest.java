/*
 * Checks the records list screen and how the database groups nights into records, using nights
 * seeded by Records. Each list is read through its adapter once the shadow has populated its rows.
 * Rows are tapped or long-pressed through the list's own click paths rather than by touch events.
 * A filter is chosen by opening the filter panel and clicking one of its entries. Deletion goes
 * through delete mode, row checks, the delete handler and its confirmation dialog, in that order.
 */
package com.fenvania.app.osawatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.RecordList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest {
    final Context app = RuntimeEnvironment.getApplication();
    final DatabaseHelper db = new DatabaseHelper(app);

    /** Snore only in March; SpO2 only and both in April. */
    void threeNights() {
        // The April sound at 22:30:00 and the sleep at 22:31:00 join into one record with both
        // streams, giving three records in all.
        Records.sound(db, "240305223000", 162, 168, 172, 180);
        Records.sleep(db, "240406223100", 120, 2);
        Records.sound(db, "240407223000", 170, 170, 150, 150);
        Records.sleep(db, "240407223100", 120, 4);
    }

    static ListView list(Activity records) {
        ListView list = records.findViewById(R.id.listView);
        // populateItems lays out the rows so that getChildAt can reach them.
        shadowOf(list).populateItems();
        return list;
    }

    static String row(ListView list, int position) {
        // Each adapter item is a RecordList, and a row is identified by its dateTime.
        RecordList record = (RecordList) list.getAdapter().getItem(position);
        return record.dateTime;
    }

    @Test
    public void recordsAreListedNewestFirstUnderMonthHeaders() {
        threeNights();
        Activity records = Robolectric.setupActivity(RecordsActivity.class);
        ListView list = list(records);

        assertEquals(3, list.getAdapter().getCount());
        // Newest first: the joined April night, then the April SpO2 night, then the March snore
        // night.
        assertEquals("240407223000", row(list, 0));
        assertEquals("240406223100", row(list, 1));
        assertEquals("240305223000", row(list, 2));
        // A header shows only where the month changes from the row above. Row 1 is in row 0's
        // month, so its header is GONE.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_records_mmyy).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.ll_records_mmyy).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.ll_records_mmyy).getVisibility());
        assertEquals(View.INVISIBLE, records.findViewById(R.id.message).getVisibility());
        // a row made for a one-stream record takes the height of the two-stream record it is reused for
        View reused = list.getAdapter().getView(1, null, list);
        int oneStream = reused.findViewById(R.id.ll_record_content).getLayoutParams().height;
        // Row 1's one-stream view is passed back as the convertView for row 0, which has both
        // sound and SpO2, and must grow taller.
        list.getAdapter().getView(0, reused, list);
        assertTrue(reused.findViewById(R.id.ll_record_content).getLayoutParams().height > oneStream);
        // the SpO2 row's trend, with its stretches at 90 %, is drawn in numbers
        new RecordDetailTest.Drawing(list.getChildAt(1).findViewById(R.id.spo2TrendGraph)).assertEveryLineIsANumber();
        // every cursor that the database reads open is closed again
        assertEquals(Collections.emptyList(), ShadowCloseGuard.getErrors().stream()
                .filter(open -> open.getMessage().contains("Cursor")).collect(Collectors.toList()));
    }

    static void tap(ListView list, int position) {
        // The position also serves as the item id.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    static void longPress(ListView list, int position) {
        // Calls the long-click listener directly instead of sending a touch.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
    }

    static void filter(Activity records, int entry) {
        records.findViewById(R.id.ll_records_filter).performClick();
        // The filter panel must be open before one of its entries can be clicked.
        assertEquals(View.VISIBLE, records.findViewById(R.id.ll_filter_view).getVisibility());
        records.findViewById(entry).performClick();
    }

    @Test
    public void theFiltersShowSnoreOnlyOrSpO2OnlyRecords() {
        threeNights();
        Activity records = Robolectric.setupActivity(RecordsActivity.class);

        filter(records, R.id.ll_filter_snore);
        // Snore only keeps the March night, and SpO2 only keeps the April SpO2 night. The April
        // night with both streams appears under neither single filter.
        assertEquals(1, list(records).getAdapter().getCount());
        assertEquals("240305223000", row(list(records), 0));
        filter(records, R.id.ll_filter_spo2);
        assertEquals(1, list(records).getAdapter().getCount());
        assertEquals("240406223100", row(list(records), 0));
        // the first row of a filtered list starts its month there, though not in All
        assertEquals(View.VISIBLE, list(records).getChildAt(0).findViewById(R.id.ll_records_mmyy).getVisibility());
        filter(records, R.id.ll_filter_all);
        assertEquals(3, list(records).getAdapter().getCount());
    }

    @Test
    public void anEmptyListShowsTheMessage() {
        Activity records = Robolectric.setupActivity(RecordsActivity.class);
        // With no records at all, the message is shown; the first test shows it INVISIBLE when
        // rows exist.
        assertEquals(View.VISIBLE, records.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void aSoundAndASleepWithinThirtyMinutesMakeOneRecord() {
        // The sleep at 22:59:00 starts 29 minutes after the sound and joins it. The one at
        // 23:01:00 starts 31 minutes after the sound and stays separate, even though it is only 2
        // minutes after the other sleep.
        Records.sound(db, "240407223000", 170, 170);
        Records.sleep(db, "240407225900", 60, 2);
        Records.sleep(db, "240407230100", 60, 2);

        List<RecordList> all = db.getRecords();
        // Two records result. The later lone sleep comes first with dataCount 1, then the sound
        // with the joined sleep's time and dataCount 2.
        assertEquals(2, all.size());
        assertEquals("240407230100", all.get(0).dateTime);
        assertEquals(1, all.get(0).dataCount);
        assertEquals("240407223000", all.get(1).dateTime);
        assertEquals("240407225900", all.get(1).sleepDateTime);
        assertEquals(2, all.get(1).dataCount);
    }

    @Test
    public void aTapOpensTheDetail() {
        threeNights();
        // an earlier screen was left in delete mode
        longPress(list(Robolectric.setupActivity(RecordsActivity.class)), 0);
        // bDelMode is static on RecordsActivity, so the earlier screen's long press can leave it
        // set. This new screen must still open the detail on a tap.
        Activity records = Robolectric.setupActivity(RecordsActivity.class);
        // Row 1 is the April SpO2-only night.
        tap(list(records), 1);
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(RecordDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("240406223100", detail.getStringExtra("DateTime"));
    }

    @Test
    public void deleteModeRemovesTheCheckedRecordsFromEveryFilterAndKeepsTheMonthHeaders() {
        threeNights();
        // A fourth night, in March, so that March keeps a row and a header after the deletion.
        Records.sleep(db, "240302223100", 60, 2);
        Activity records = Robolectric.setupActivity(RecordsActivity.class);
        ListView list = list(records);
        // The long press on row 2, the March snore night, enters delete mode. The tap on row 0
        // then checks the joined April night as well.
        longPress(list, 2);
        assertTrue(RecordsActivity.bDelMode);
        assertEquals(View.VISIBLE, records.findViewById(R.id.ll_rec_button).getVisibility());
        tap(list, 0);

        ((RecordsActivity) records).onDelClick(null);
        // The delete handler is called directly with a null view and first opens a confirmation.
        // The records go only after its positive button is clicked and the looper idles.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(2, db.getRecords().size());
        // Both checked nights are gone, leaving the April SpO2 night and the March sleep night
        // added above.
        assertNull(db.getSound("240305223000"));
        // its sessions go with it
        assertNull(db.getSoundDetail("240305223000", "240305223030").soundData);
        list = list(records);
        assertEquals("240406223100", row(list, 0));
        assertEquals("240302223100", row(list, 1));
        // both rows start their month
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_records_mmyy).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.ll_records_mmyy).getVisibility());
        filter(records, R.id.ll_filter_snore);
        // With both snore nights deleted, the snore filter is empty, while the SpO2 filter still
        // lists both remaining nights.
        assertEquals(0, list(records).getAdapter().getCount());
        filter(records, R.id.ll_filter_spo2);
        assertEquals(2, list(records).getAdapter().getCount());
    }
}
