package com.compat.ui.graphics;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Stand-in for outside code: the runtime's MIDP Font over an android.graphics.Paint. Sizes:
 * SMALL (8) 16 px, MEDIUM (0) 20 px, LARGE (16) 24 px; styles PLAIN 0, BOLD 1, ITALIC 2; every face
 * is the default typeface.
 */
public class Font {
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private Font(int style, int size) {
		paint.setTextSize(size == 8 ? 16 : size == 16 ? 24 : 20);
		paint.setTypeface(Typeface.defaultFromStyle(style & 3));
	}

	public static Font getFont(int face, int style, int size) {
		// No argument check here; MIDP throws IllegalArgumentException for illegal values.
		return new Font(style, size);
	}

	public int stringWidth(String text) {
		return Math.round(paint.measureText(text));
	}
}
