package com.fenvania.app.osawatch.service;

public class IIRlowcutFilter {
	static final double PI = 3.141592653589793;
	/**
	 * Static, so every instance shares these coefficients and the latest reset changes them all.
	 */
	static double Bcoe[] = new double[2];
	double Acoe;
	double output;
	short lastInput;

	public IIRlowcutFilter() {
	}

	/**
	 * Bilinear first-order high-pass: with t = tan(pi*fc/fs) and a0 = 1/(t+1), B0 = a0, B1 = -a0
	 * and the feedback -Acoe = a0*(1-t).
	 */
	public void resetIIRlowcut(short sampleRate, float cutoffFreq) {
		double tangc = Math.tan(cutoffFreq * PI / sampleRate);
		double a0 = 1 / (tangc + 1);
		Bcoe[0] = a0;
		Bcoe[1] = -1 * Bcoe[0];
		Acoe = -1 * a0 * (1 - tangc);
		lastInput = 0;
		output = 0;
	}

	public short IIRlowcutFiltering(short spo2Signal) {

		// y = B0*x + B1*lastInput - Acoe*output, with the previous output kept unrounded as a
		// double.
		double Tmpvar = (Bcoe[0] * spo2Signal + Bcoe[1] * lastInput - Acoe
				* output);
		lastInput = spo2Signal;
		output = Tmpvar;

		return (short) Tmpvar;
	}
}
