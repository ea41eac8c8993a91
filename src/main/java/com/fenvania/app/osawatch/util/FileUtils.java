/*
 * Reads an asset, or any stream, into a String. Bytes are gathered first and decoded as UTF-8 only
 * at the end, so a multibyte character split across two 8192-byte reads stays whole.
 */
package com.fenvania.app.osawatch.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class FileUtils {
	/** The whole text of an asset. */
	public static String readFile(Context context, String assetPath) {
		try (InputStream in = context.getAssets().open(assetPath)) {
			return readText(in);
		} catch (IOException e) {
			// I/O failures become an unchecked exception, so callers never get null.
			throw new IllegalStateException("cannot read asset " + assetPath, e);
		}
	}

	/** The whole stream as UTF-8 text, exactly as it comes. */
	public static String readText(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		// read returns -1 at the end of the stream, which ends the loop.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
