package com.fenvania.app.osawatch.service;

import com.fenvania.app.osawatch.model.SnoreAnalysisData;

/**
 * Stand-in for the native snore-to-posture routine, which cannot be had here.
 */
public class rt_snore2posture_fcn {
    public void rt_allVariable_rst() {
    }

    public SnoreAnalysisData snore2Posture_shell(byte[] audio, int audioLen, byte[] header, byte[] position, int positionLen,
                                                 byte[] endHeader, byte[] work1, byte[] work2, byte[] work3, byte[] work4) {
        return new SnoreAnalysisData();
    }
}
