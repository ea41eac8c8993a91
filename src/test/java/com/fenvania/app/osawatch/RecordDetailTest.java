/*
 * Drives the record detail screen under Robolectric. Records supplies the nights, and the
 * inherited test server answers with one SpO2 result. Before each test, the setup step serves that
 * result, signs up, and stores the same credentials locally. Each test then opens the screen
 * through open, which passes the night's start time as the "DateTime" extra and lets timed work
 * run before any check. Chart gestures are sent as raw touch events at a fraction of the chart's
 * width. Drawn output is caught by the Drawing canvas, which RecordsTest reuses. The tests cover
 * zooming, snore analysis, the saved detail, opening with no server, session playback, marking and
 * cancelling, chart drawing and the side panels.
 */
package com.fenvania.app.osawatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.RecordDetailReady;
import com.fenvania.app.osawatch.model.UserDataItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;


@RunWith(RobolectricTestRunner.class)
public class RecordDetailTest extends ServerTestSupport {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Seeds records and reads back what the screen saved, on the same application context the
     * screen gets; the assertions on saved details depend on both seeing one database.
     */
    final DatabaseHelper db = new DatabaseHelper(app);

    @Before
    public void accountWithASpO2Result() throws Exception {
        // SpO2Min 84 and SpO2DropCount 12 are the values the summary test later finds on screen
        // and in the saved detail. The result is served for start time 240407223100, the time the
        // seeded sleep records use.
        serveSpO2Result("ann@example.com", "240407223100", "{\"Datetime\":\"240407223100\",\"SpO2\":95.5,"
                + "\"SpO2Min\":84,\"Pulse\":61.2,\"ODI\":3.5,\"SpO2DropCount\":12,\"FileData\":\"\"}");
        signUp("ann@example.com", "secret");
        UserDataItem user = new UserDataItem();
        user.UserEmail = "ann@example.com";
        user.UserPassword = "secret";
        // Keeps the locally stored user the same as the account signed up on the test server.
        db.updateUserDataItem(user);
        // the server's answer is in before the screen's timed re-read of the detail, as on a phone
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // the player opens whatever clip it is handed as 30 s long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
    }

    /**
     * Starts the screen with the start time in the "DateTime" extra and takes it through setup
     * (create, start, resume). The three-second idle then runs any main-looper posts delayed up to
     * that long before the caller checks anything.
     */
    static RecordDetailActivity open(String dateTime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordDetailActivity.class).putExtra("DateTime", dateTime);
        RecordDetailActivity detail = Robolectric.buildActivity(RecordDetailActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return detail;
    }

    /**
     * Throws ClassCastException if the id does not name a TextView.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger's tap in the chart at this fraction of its width, at this time. */
    static void tap(Activity detail, float fraction, long at) {
        View pager = detail.findViewById(R.id.viewPager);
        int[] location = new int[2];
        pager.getLocationOnScreen(location);
        // The point is placed on the pager's on-screen bounds. For example, fraction 0.5 on a
        // 1000-pixel-wide pager whose left edge is at 0 lands at x 500. The vertical position is
        // always the pager's middle.
        float x = location[0] + pager.getWidth() * fraction;
        float y = location[1] + pager.getHeight() / 2f;
        // DOWN and UP share the same down time and come 30 ms apart, well short of a long press,
        // with no meta state.
        detail.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, x, y, 0));
        detail.dispatchTouchEvent(MotionEvent.obtain(at, at + 30, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tapChart(Activity detail, float fraction) {
        // Takes the current uptime as the tap's time, then idles a second so any delayed reaction
        // to the tap has run before the caller checks.
        tap(detail, fraction, SystemClock.uptimeMillis());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aDoubleTapZoomsALongNightAndTheCloseControlZoomsOut() {
        // Eighty sessions 30 s apart make a 40-minute snore night, long enough to zoom into.
        int[] powers = new int[80];
        java.util.Arrays.fill(powers, 170);
        Records.sound(db, "240305223000", powers);
        RecordDetailActivity detail = open("240305223000");
        View dateTime = detail.findViewById(R.id.ll_dateTime);

        long now = SystemClock.uptimeMillis();
        // The two taps come 100 ms apart at the chart's middle, inside the platform's double-tap
        // window.
        tap(detail, 0.5f, now);
        tap(detail, 0.5f, now + 100);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // When zoomed in, the single date row is hidden but keeps its space (INVISIBLE), and the
        // full-range date row and close control appear.
        assertEquals(View.INVISIBLE, dateTime.getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_dateTime_all).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_button_close).getVisibility());

        // The close control zooms back out and swaps the two date rows back.
        detail.findViewById(R.id.iv_button_close).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, dateTime.getVisibility());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_dateTime_all).getVisibility());
    }

    @Test
    public void firstOpenBuildsTheDetailAnalysesTheSnoreAndGetsTheSpO2Summary() throws Exception {
        // Six sessions from 22:30:00, plus a sleep record one minute later that joins the same
        // night. The sleep record's start time matches the served SpO2 result.
        Records.sound(db, "240407223000", 162, 168, 168, 172, 180, 150);
        Records.sleep(db, "240407223100", 600, 2);

        RecordDetailActivity detail = open("240407223000");

        // quiet 2, light 2, loud 1, epic 1 of 6 sessions
        assertEquals("34", text(detail, R.id.tv_snore_light));
        // The expected shares are rounded up. 2 of 6 is 33.3 %, shown as 34, and 1 of 6 is 16.7 %,
        // shown as 17.
        assertEquals("17", text(detail, R.id.tv_snore_loud));
        assertEquals("17", text(detail, R.id.tv_snore_epic));
        RecordDetailReady saved = db.getRecordDetail("240407223000");
        // The total of 4 is light 2 + loud 1 + epic 1; the 2 quiet sessions are not counted.
        assertEquals(4, saved.totalSnoreCnt);
        assertEquals(2, saved.lightCount);
        // The drop count is the served SpO2DropCount, kept as a string. The minimum shown is the
        // served SpO2Min of 84, not the low of the local samples, which never go below 88.
        assertEquals("12", saved.spo2DropCount);
        assertEquals("12", text(detail, R.id.tv_spo2_event));
        assertEquals("84", text(detail, R.id.tv_min_spo2));
        // the stages come from the sleep record that has G-sensor data
        assertTrue(saved.stageArr.startsWith("1;1;"));
        // the analysis file gives the second session its offset from the sound's start, 30 s
        byte[] analysis = Files.readAllBytes(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "240407223000.md").toPath());
        // The offset works out to 256 + 4096 + 32 + 12096 - 4096 = 12384. Bytes 9 and 10 past it
        // are combined low byte first into the session's offset.
        int second = 256 + 4096 + 32 + Records.SESSION_BYTES - 4096;
        assertEquals(30, analysis[second + 9] | analysis[second + 10] << 8);
        // a page and its dot each for snore and SpO2
        assertEquals(2, ((ViewGroup) detail.findViewById(R.id.ll_viewpagerBottom)).getChildCount());
    }

    @Test
    public void withNoServerTheDetailStillOpensFromTheRecord() {
        // With the inherited server stopped, the summary request cannot be answered, so the detail
        // must be built from the local sleep record alone.
        server.stop();
        Records.sleep(db, "240406223100", 600, 2);

        RecordDetailActivity detail = open("240406223100");

        assertNotNull(db.getRecordDetail("240406223100"));
        // There is one child, for the SpO2 page alone, against two when the night also has snore.
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.ll_viewpagerBottom)).getChildCount());
        assertEquals(app.getString(R.string.title_spo2), text(detail, R.id.tv_page_title));
    }

    @Test
    public void aSelectedSessionPlaysStepsMarksAndItsSnoreCanBeCancelled() throws Exception {
        // the first session is silent
        Records.sound(db, "240305223000", 0, 168, 172, 180, 170, 166, 175, 161);
        RecordDetailActivity detail = open("240305223000");

        // A tap at 5 % of the width selects the first session. Its bytes are all (byte)(b * 0) =
        // 0, so every filtered peak must be 0.
        tapChart(detail, 0.05f);
        // filteredSamples is a private field of the wave view, read by reflection, so renaming it
        // breaks this test.
        short[] wave = ReflectionHelpers.getField(detail.findViewById(R.id.SKVoiceWave), "filteredSamples");
        assertTrue(wave.length > 0);
        for (short peak : wave) {
            assertEquals(0, peak);
        }
        // another screen comes in front and goes again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
        // After the pause and resume, the player panel stays up and still shows the first
        // session's time.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.playSoundUIView).getVisibility());
        assertEquals("22:30:00", text(detail, R.id.tv_dateTime_soundwave1));
        // The selected session is found as a WAV file in the app's external documents folder. Its
        // 6048 frames are half of the 12096 session bytes.
        File wav = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "RecordedFile.wav");
        AudioFileFormat format = AudioSystem.getAudioFileFormat(wav);
        assertEquals(AudioFileFormat.Type.WAVE, format.getType());
        assertEquals(Records.SESSION_BYTES / 2, format.getFrameLength());

        ImageView play = detail.findViewById(R.id.iv_button_play);
        // The first session's player is kept so its state can be checked after moving to the next
        // session.
        MediaPlayer first = ReflectionHelpers.getField(detail, "mediaPlayer");
        // The first click starts playback and swaps the button's image to the pause icon; the
        // second click is sent to the same button.
        play.performClick();
        assertEquals(R.mipmap.button_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.iv_button_play).performClick();
        // Next steps to the second session, whose time is the start plus 30 s.
        detail.findViewById(R.id.iv_button_next).performClick();
        assertEquals("22:30:30", text(detail, R.id.tv_dateTime_soundwave1));
        // the first session's player is released
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());

        // Marking the second session makes the saved mark list split into 2 parts.
        detail.findViewById(R.id.iv_button_mark).performClick();
        assertEquals(2, db.getRecordDetail("240305223000").isDisplayMarkLine.split(";").length);

        // Cancel clears only the second session's display flag, the 0 at index 1, and leaves the
        // other seven at 1.
        detail.findViewById(R.id.iv_button_cancel).performClick();
        assertEquals("1;0;1;1;1;1;1;1;", db.getSound("240305223000").isDisplaySoundPower);
        // the cached detail survives, so marking goes on
        detail.findViewById(R.id.iv_button_mark).performClick();
        // Pressing mark again on the same session brings the split count from 2 back down to 1.
        assertEquals(1, db.getRecordDetail("240305223000").isDisplayMarkLine.split(";").length);
    }

    /** A canvas that keeps the lines drawn on it, how many were dashed, and where each text went. */
    static class Drawing extends Canvas {
        /**
         * Holds the four end coordinates of each drawLine call, in call order. Calls such as
         * drawLines or drawPath are not overridden, so they are not recorded.
         */
        final List<float[]> lines = new ArrayList<>();
        /**
         * Keyed by the text itself, so a text drawn more than once keeps only the y of its last
         * drawing.
         */
        final Map<String, Float> texts = new HashMap<>();
        int dashed;

        Drawing(View view) {
            // The view must already be laid out, because a width or height of 0 makes createBitmap
            // throw IllegalArgumentException.
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            // The view is drawn in the constructor, after the fields have been initialised, so
            // every record is complete once the object exists.
            view.draw(this);
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
            lines.add(new float[]{startX, startY, stopX, stopY});
            // A line counts as dashed when its paint has any path effect at all, not only a dash
            // effect.
            dashed += paint.getPathEffect() == null ? 0 : 1;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only the baseline y is kept; x is not recorded.
            texts.put(text, y);
        }

        /**
         * Checks all four ends of every recorded line and fails on the first NaN; an empty record
         * passes.
         */
        void assertEveryLineIsANumber() {
            for (float[] line : lines) {
                for (float end : line) {
                    assertFalse(Float.isNaN(end));
                }
            }
        }
    }

    @Test
    public void theSpO2ChartsDrawStretchesAtNinetyAndPutThePulseLabelsOnTheirRules() {
        // ten seconds at 90 % in every hundred
        Records.sleep(db, "240407223100", 600, 2);
        // This night's start time matches the served result, so the overview has the summary as
        // well as the samples.
        RecordDetailActivity detail = open("240407223100");

        // the screen draws the overview twice and clears it; its own call hands it the data again
        detail.displayOverViews();
        View overview = detail.findViewById(R.id.overSpo2View);
        Drawing drawn = new Drawing(overview);
        drawn.assertEveryLineIsANumber();
        // only the four dividers and the 90 % rule are dashed
        assertEquals(5, drawn.dashed);

        // After a tap at 2 % of the width, the close-up chart is drawn over the night's start,
        // where the first 10 s sit at 88 and the next 10 at 90.
        tapChart(detail, 0.02f);
        Drawing close = new Drawing(detail.findViewById(R.id.detailSpo2UIView));
        close.assertEveryLineIsANumber();
        // the last "100" is the pulse's, above its 60
        assertTrue(close.texts.get("100") < close.texts.get("60"));

        // the trend is sized as the screen's layout listener sizes it
        View trend = detail.findViewById(R.id.overTrendView);
        // Lays the trend out by hand at the overview's width and 400 pixels high, giving it a size
        // to draw into.
        trend.layout(0, 0, overview.getWidth(), 400);
        new Drawing(trend).assertEveryLineIsANumber();
    }

    @Test
    public void theTrendOdiInfoPdfAndRemediesPanelsOpenAndClose() {
        Records.sleep(db, "240407223100", 600, 2);
        RecordDetailActivity detail = open("240407223100");

        // The trend panel opens on its button and hides again (INVISIBLE) on the list's back
        // control.
        detail.findViewById(R.id.iv_openTrend).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_all_trend).getVisibility());
        detail.findViewById(R.id.iv_list_back).performClick();
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_all_trend).getVisibility());

        // The ODI circle shows its info panel. Closing it hides the panel and leaves the main
        // background showing.
        detail.findViewById(R.id.ll_odi_circle).performClick();
        assertTrue(detail.findViewById(R.id.ll_odi_info).isShown());
        detail.findViewById(R.id.iv_odi_close).performClick();
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_odi_info).getVisibility());
        assertTrue(detail.findViewById(R.id.ll_main_bg).isShown());

        // the report came with the first open's download
        assertEquals(app.getString(R.string.title_spo2), text(detail, R.id.tv_page_title));
        // The PDF control is shown and, when tapped, starts the report screen for the same start
        // time.
        assertTrue(detail.findViewById(R.id.iv_pdf).isShown());
        detail.findViewById(R.id.iv_pdf).performClick();
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("240407223100", report.getStringExtra("DateTime"));

        // The link to remedies and factors is visible and starts that screen with the same start
        // time.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_click_more).getVisibility());
        detail.findViewById(R.id.ll_click_more).performClick();
        Intent rems = shadowOf(detail).getNextStartedActivity();
        assertEquals(RemsAndFacsActivity.class.getName(), rems.getComponent().getClassName());
        assertEquals("240407223100", rems.getStringExtra("DateTime"));
    }
}
