/*
 * Runs a 30-tap FIR filter over short samples, keeping 29 past inputs between calls;
 * resetFIRfilter clears them.
 */
package com.fenvania.app.osawatch.service;

public class FIRfilter {
	final static int FIR_ORDER = 29;
	/**
	 * Symmetric; Bcoe[k] weights the input k calls back.
	 */
	double Bcoe[] = { -5.4870932023e-05, -0.001861858218, -0.003197339503612,
			-0.002018976092472, 0.003614763960978, 0.011297422965327,
			0.013585528900925, 0.002771137785404, -0.020484387472122,
			-0.041602859844199, -0.036772038992183, 0.011973653974951,
			0.100565210202073, 0.198612358279079, 0.263134308468351,
			0.263134308468351, 0.198612358279079, 0.100565210202073,
			0.011973653974951, -0.036772038992183, -0.041602859844199,
			-0.020484387472122, 0.002771137785404, 0.013585528900925,
			0.011297422965327, 0.003614763960978, -0.002018976092472,
			-0.003197339503612, -0.001861858218, -5.4870932023e-05 };

	short FIRinputs[] = new short[FIR_ORDER];

	public FIRfilter() {

	}

	public void resetFIRfilter() {
		for (int i = 0; i < FIR_ORDER; i++)
			FIRinputs[i] = 0;
	}

	public short FIRfiltering(short spo2Signal) {

		double forsum = Bcoe[0] * spo2Signal;
		// Descending order reads each old value before shifting it up; the oldest drops off.
		for (short i = FIR_ORDER - 1; i >= 0; i--) {
			forsum = forsum + Bcoe[i + 1] * FIRinputs[i];
			if (i > 0)
				FIRinputs[i] = FIRinputs[i - 1];
		}
		FIRinputs[0] = spo2Signal;

		// Truncates: one 10000 impulse yields 0 now, 2631 fourteen calls later.
		return (short) forsum;
	}
}
