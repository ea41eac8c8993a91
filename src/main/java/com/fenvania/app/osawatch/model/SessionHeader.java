/*
 * Byte fields plus a ClockData timestamp, serialized together.
 */
package com.fenvania.app.osawatch.model;

import java.io.Serializable;

/**
 * Header of a sound session.
 */
public class SessionHeader implements Serializable {

	private static final long serialVersionUID = 1L;

	public byte timeInterval;

	public byte headerSize;

	public byte isSnoring;

	public byte energy;

	public ClockData dateTime;

	public byte seq;

	public byte dataSize;

	/**
	 * Non-transient, so serialization includes these 15 bytes; only this package can reach them.
	 */
	byte[] Padding = new byte[15];

}
