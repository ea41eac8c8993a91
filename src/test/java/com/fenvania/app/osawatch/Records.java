/*
 * Builds synthetic snore and SpO2 nights for the tests and stores them through DatabaseHelper.
 * sound saves one session row per power, then one summary row that lists every session's time,
 * display flag and power in the same order, each ending in ';'. sleep builds one sample a second
 * for every stream and saves a single sleep record.
 */
package com.fenvania.app.osawatch;

import com.fenvania.app.osawatch.helper.DatabaseHelper;
import com.fenvania.app.osawatch.model.SleepData;
import com.fenvania.app.osawatch.model.SoundDetailList;
import com.fenvania.app.osawatch.model.SoundList;
import com.fenvania.app.osawatch.util.DateUtils;

/** Puts records in through DatabaseHelper's own calls, as the watch's download would. */
final class Records {
    /**
     * Each session carries 12096 bytes. Tests derive the analysis-file offset and the WAV frame
     * count of 6048 from this size.
     */
    static final int SESSION_BYTES = 4096 + 8000;

    /** A night of snore sessions, 30 s apart, with these powers. */
    static void sound(DatabaseHelper db, String start, int... powers) {
        StringBuilder times = new StringBuilder(), shown = new StringBuilder(), power = new StringBuilder();
        for (int i = 0; i < powers.length; i++) {
            // Session i starts 30·i seconds after the night. For a start of 240305223000, the
            // third session is at 240305223100.
            String time = DateUtils.addTimeBySeconds(start, 30 * i);
            times.append(time).append(';');
            shown.append("1;");
            power.append(powers[i]).append(';');
            SoundDetailList session = new SoundDetailList();
            session.Datetime = time;
            session.sound = start;
            session.power = String.valueOf(powers[i]);
            session.powerMax = String.valueOf(powers[i]);
            session.soundData = new byte[SESSION_BYTES];
            for (int b = 0; b < SESSION_BYTES; b++) {
                // The cast wraps, so the bytes repeat a pattern set by the power, and a power of 0
                // gives an all-zero, silent session.
                session.soundData[b] = (byte) (b * powers[i]);
            }
            db.updateSoundDetail(session);
        }
        SoundList sound = new SoundList();
        sound.Datetime = start;
        sound.detailDateTimeData = times.toString();
        // Every session's display flag starts at 1; cancelling a session in the detail screen
        // turns its flag to 0.
        sound.isDisplaySoundPower = shown.toString();
        sound.soundPower = power.toString();
        db.saveSound(sound);
    }

    /** A night of SpO2, one sample a second, lying in this position throughout. */
    static void sleep(DatabaseHelper db, String start, int seconds, int position) {
        StringBuilder spo2 = new StringBuilder(), pulse = new StringBuilder(), g = new StringBuilder(),
                positions = new StringBuilder(), stages = new StringBuilder();
        for (int i = 0; i < seconds; i++) {
            // Each 100 s holds 10 s at 88, then 10 at 90, then 80 at 96. For example, i = 115
            // gives 90 and i = 150 gives 96.
            spo2.append(i % 100 < 10 ? 88 : i % 100 < 20 ? 90 : 96).append(';');
            pulse.append(60 + i % 7).append(';');
            g.append(i % 13).append(';');
            positions.append(position).append(';');
            // The stage rises by one each minute and wraps after 5. Seconds 0 to 59 give 1, 60 to
            // 119 give 2, and 300 to 359 give 1 again.
            stages.append(1 + i / 60 % 5).append(';');
        }
        SleepData sleep = new SleepData();
        sleep.Datetime = start;
        sleep.SpO2Data = spo2.toString();
        sleep.PulseData = pulse.toString();
        sleep.GSensorData = g.toString();
        sleep.PositionData = positions.toString();
        sleep.SleepStageData = stages.toString();
        db.addSleepRecord(sleep);
    }
}
