/*
 * Four byte settings and a ClockData timestamp for snore data.
 */
package com.fenvania.app.osawatch.model;

import java.io.Serializable;

public class SnoreHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	public byte samplingRate;

	public byte energyTH;

	public byte sessionCount;

	public byte headerSize;

	public ClockData dateTime;

	/**
	 * Package-private, non-transient padding of 241 bytes that serialization also writes.
	 */
	byte[] Padding = new byte[241];

}
