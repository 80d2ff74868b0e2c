package org.briviro.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for outside code: the runtime's bitmap decoder.
 */
public final class e {
	/** Decodes and closes in. */
	public static Bitmap g(InputStream in) throws IOException {
		try (in) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("not an image");
			}
			return bitmap;
		}
	}
}
