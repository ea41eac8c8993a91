/*
 * Covers three screens reached from the detail, each set up through the database or a media shadow
 * first. The viewer test stores a two-page PDF, built in memory with PdfBox-Android and
 * Base64-encoded, on a record detail before opening the viewer. The picker test saves its choices
 * and then reopens the detail through RecordDetailTest.open to see them shown. The player test
 * registers a 30-second clip with Robolectric's media player shadow before building the screen.
 */
package com.fenvania.app.osawatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.RecordDetailReady;
import com.fenvania.app.osawatch.model.Spo2RecordList;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;

/** The report, the remedies and factors, and the player. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    final Context app = RuntimeEnvironment.getApplication();
    final DatabaseHelper db = new DatabaseHelper(app);

    @Test
    public void theReportShowsItsPagesAndIsHandedToASendChooser() throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        // try-with-resources closes the document once it has been saved into the byte stream.
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            document.addPage(new PDPage());
            document.save(pdf);
        }
        RecordDetailReady detail = new RecordDetailReady();
        detail.dateTime = "240406223100";
        detail.sleepDateTime = "240406223100";
        // The detail row is stored first; the Base64 PDF is then saved under the same start time
        // through the other updateRecordDetail overload.
        db.updateRecordDetail(detail);
        Spo2RecordList result = new Spo2RecordList();
        result.Datetime = "240406223100";
        result.FileData = Base64.encodeToString(pdf.toByteArray(), Base64.DEFAULT);
        db.updateRecordDetail(result);

        Intent intent = new Intent(app, PdfViewActivity.class).putExtra("DateTime", "240406223100");
        Activity report = Robolectric.buildActivity(PdfViewActivity.class, intent).setup().get();
        // The viewer's pages sit in the first child of pdfView, one image each. A positive
        // intrinsic width shows a page was rendered.
        ViewGroup pages = (ViewGroup) ((ViewGroup) report.findViewById(R.id.pdfView)).getChildAt(0);
        assertEquals(2, pages.getChildCount());
        assertTrue(((ImageView) pages.getChildAt(0)).getDrawable().getIntrinsicWidth() > 0);

        // The email button starts a chooser whose wrapped intent carries the PDF type and a
        // content URI under the app's file provider authority.
        report.findViewById(R.id.button_email).performClick();
        Intent chooser = shadowOf(report).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fenvania.app.osawatch.fileprovider", file.getAuthority());
    }

    /**
     * Clicks the first child inside the grid cell at this index.
     */
    static void toggle(GridLayout grid, int index) {
        ((ViewGroup) grid.getChildAt(index)).getChildAt(0).performClick();
    }

    @Test
    public void remediesAndFactorsAreSavedInTheSettingAndOnTheRecordAndShownInTheDetail() {
        Records.sleep(db, "240406223100", 600, 2);
        Intent intent = new Intent(app, RemsAndFacsActivity.class).putExtra("DateTime", "240406223100");
        Activity rems = Robolectric.buildActivity(RemsAndFacsActivity.class, intent).setup().get();

        toggle(rems.findViewById(R.id.gl_remedies), 0);
        rems.findViewById(R.id.factors_button).performClick();
        assertEquals(View.VISIBLE, rems.findViewById(R.id.gl_factors).getVisibility());
        assertEquals(View.INVISIBLE, rems.findViewById(R.id.gl_remedies).getVisibility());
        // Factor 2 is toggled once and factor 5 twice, so only factor 2 stays chosen.
        toggle(rems.findViewById(R.id.gl_factors), 2);
        toggle(rems.findViewById(R.id.gl_factors), 5);
        toggle(rems.findViewById(R.id.gl_factors), 5);
        rems.findViewById(R.id.tv_save).performClick();

        // Choices are stored as one flag per entry, each ending in ';': nine for remedies and ten
        // for factors, with 1 where chosen.
        assertEquals("1;0;0;0;0;0;0;0;0;", db.getSetting().selectedRemedies);
        assertEquals("0;0;1;0;0;0;0;0;0;0;", db.getSetting().selectedFactors);
        // The chosen factors are also saved on the night's record.
        assertEquals("0;0;1;0;0;0;0;0;0;0;", db.getRecord("240406223100").factors);
        assertTrue(rems.isFinishing());

        Activity detail = RecordDetailTest.open("240406223100");
        // The first slots show the chosen items' pictures; factor index 2 appears as factors_3.
        assertEquals(R.mipmap.remedies_1, shadowOf(((ImageView) detail.findViewById(R.id.rems_1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.factors_3, shadowOf(((ImageView) detail.findViewById(R.id.facs_1)).getDrawable()).getCreatedFromResId());
        // Once choices are saved, the link to add more is hidden.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.ll_click_more).getVisibility());
    }

    @Test
    public void thePlayerPlaysSeeksAndSetsTheVolume() throws Exception {
        // Registers a 30 s clip with no preparation delay for the path the player screen opens.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/mnt/sdcard/snoreOSA/RecordedFile.wav"),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        ActivityController<MediaPlayerActivity> screen = Robolectric.buildActivity(MediaPlayerActivity.class).setup();
        MediaPlayerActivity player = screen.get();
        // 30000 ms is shown as 0:30, and the position bar's maximum is the duration in ms.
        assertEquals("0:30", ((TextView) player.findViewById(R.id.tv)).getText().toString());
        SeekBar position = player.findViewById(R.id.sb1);
        assertEquals(30000, position.getMax());

        player.start(null);
        // the bar's own updates do not seek; a drag does
        position.setProgress(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, player.mediaPlayer.getCurrentPosition());
        // A change flagged as coming from the user seeks the player, here to 15000 ms.
        shadowOf(position).getOnSeekBarChangeListener().onProgressChanged(position, 15000, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(15000, player.mediaPlayer.getCurrentPosition());
        ((SeekBar) player.findViewById(R.id.sb2)).setProgress(3);

        // The volume bar's progress of 3 becomes the music stream's volume.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(player.findViewById(R.id.waveView).isShown());
        assertTrue(player.findViewById(R.id.voicLine).isShown());

        // once the screen is gone, nothing updates it any more
        screen.destroy();
        // The real-time waits of just over a second each give any timer-driven update the chance
        // to post. An idle looper afterwards shows that none did.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1100);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
