/*
 * Builds the 44-byte RIFF header in a little-endian buffer and writes it followed by the PCM bytes
 * unchanged. A failed write throws IllegalStateException that names the path.
 */
package com.fenvania.app.osawatch.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Wraps a recorded session, 16-bit little-endian mono PCM at 8 kHz, in a WAV file.
 */
public class PcmToWavUtil {
	static final int SAMPLE_RATE = 8000;
	static final short CHANNELS = 1;
	static final short BITS = 16;

	public void writeByteToWav(byte[] pcm, String wavPath) {
		ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
		// The RIFF size covers everything after this field: 36 more header bytes plus the data.
		// One second of audio, 16000 bytes, gives 16036.
		header.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVE".getBytes());
		// The byte rate is 8000 × 1 × 16 / 8 = 16000 per second, and the block align is 2 bytes
		// per sample.
		header.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort(CHANNELS)
				.putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * CHANNELS * BITS / 8)
				.putShort((short) (CHANNELS * BITS / 8)).putShort(BITS);
		header.put("data".getBytes()).putInt(pcm.length);
		try (FileOutputStream out = new FileOutputStream(wavPath)) {
			out.write(header.array());
			out.write(pcm);
		} catch (IOException e) {
			throw new IllegalStateException("cannot write " + wavPath, e);
		}
	}
}
