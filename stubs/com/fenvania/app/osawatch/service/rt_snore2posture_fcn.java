package com.fenvania.app.osawatch.service;

import com.fenvania.app.osawatch.model.SnoreAnalysisData;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the native snore-to-posture routine, which cannot be had here. It reads what the
 * record detail screen hands it, and counts for real:
 * <ul>
 * <li>each session of the .md file by the power in its 32-byte header, in the app's bands
 * (power - 160: under 5 quiet, under 10 light, under 15 loud, else epic);</li>
 * <li>the snoring sessions, in all and while the position samples (one a second from the sleep
 * record's start) read supine, per session and per minute.</li>
 * </ul>
 */
public class rt_snore2posture_fcn {
    static final int FILE_HEADER = 256 + 4096;
    static final int SESSION_HEADER = 32;
    static final int SESSION_SEC = 30;
    static final int BASE_POWER = 160;

    public void rt_allVariable_rst() {
    }

    public SnoreAnalysisData snore2Posture_shell(byte[] audio, int audioLen, byte[] header, byte[] position, int positionLen,
                                                 byte[] endHeader, byte[] work1, byte[] work2, byte[] work3, byte[] work4) {
        SnoreAnalysisData result = new SnoreAnalysisData();
        int length = Math.min(audioLen, audio.length);
        // seconds from the position record's start to the sound record's start
        long shift = (time(header) - time(endHeader)) / 1000;
        Set<Long> snoreMinutes = new HashSet<>();
        Set<Long> supineMinutes = new HashSet<>();
        int session = 0;
        for (int offset = FILE_HEADER; offset + SESSION_HEADER <= length; session++) {
            int level = (audio[offset + 11] & 0xFF) - BASE_POWER;
            if (level < 5) {
                result.quiet_cnt++;
            } else {
                if (level < 10) {
                    result.light_cnt++;
                } else if (level < 15) {
                    result.loud_cnt++;
                } else {
                    result.epic_cnt++;
                }
                result.total_snore++;
                long second = shift + (long) session * SESSION_SEC + SESSION_SEC / 2;
                snoreMinutes.add(second / 60);
                if (second >= 0 && second < positionLen && supine(position[(int) second])) {
                    result.supine_snore++;
                    supineMinutes.add(second / 60);
                }
            }
            int recordLength = (audio[offset + 12] & 0xFF) | (audio[offset + 13] & 0xFF) << 8
                    | (audio[offset + 14] & 0xFF) << 16 | (audio[offset + 15] & 0xFF) << 24;
            offset += Math.max(recordLength, SESSION_HEADER);
        }
        result.total_epoch_snore = (short) snoreMinutes.size();
        result.epoch_supine_snore = (short) supineMinutes.size();
        return result;
    }

    /** Supine, supine-left and supine-right. */
    private static boolean supine(byte code) {
        return code == 2 || code == 6 || code == 7;
    }

    /** yy, MM, dd, HH, mm, ss, a byte each. */
    private static long time(byte[] stamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2000 + stamp[0], stamp[1] - 1, stamp[2], stamp[3], stamp[4], stamp[5]);
        return calendar.getTimeInMillis();
    }
}
