package com.compat.ui.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Stand-in for outside code: the runtime's MIDP Graphics, drawing on an android.graphics.Canvas.
 * Anchors as in MIDP: HCENTER 1, VCENTER 2, LEFT 4, RIGHT 8, TOP 16, BOTTOM 32, BASELINE 64.
 */
public class Graphics {
	/** Per MIDP transform 0-7 (NONE, MIRROR_ROT180, MIRROR, ROT180, MIRROR_ROT270, ROT90, ROT270,
	 * MIRROR_ROT90): a, b, d, e of x' = a*x + b*y, y' = d*x + e*y within the region. */
	private static final int[] TRANSFORMS = {1, 0, 0, 1, 1, 0, 0, -1, -1, 0, 0, 1, -1, 0, 0, -1,
			0, 1, 1, 0, 0, -1, 1, 0, 0, 1, -1, 0, 0, -1, -1, 0};
	private final Canvas canvas;
	private final Paint paint = new Paint();
	private final Matrix matrix = new Matrix();
	private Font font = Font.getFont(0, 0, 0);

	public Graphics(Canvas canvas) {
		this.canvas = canvas;
		canvas.save();
		paint.setColor(0xff000000);
	}

	public void setClip(int x, int y, int width, int height) {
		canvas.restore();
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setColor(int rgb) {
		paint.setColor(0xff000000 | rgb);
	}

	public void fillRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	/** Outlines width+1 by height+1 pixels, as MIDP does. */
	public void drawRect(int x, int y, int width, int height) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f, paint);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		Bitmap bitmap = image.bitmap;
		// BASELINE (64) is taken as TOP in this stub; MIDP's drawImage throws
		// IllegalArgumentException for it.
		canvas.drawBitmap(bitmap, left(x, bitmap.getWidth(), anchor), top(y, bitmap.getHeight(), anchor), null);
	}

	/** Draws the region (srcX, srcY, width, height) of image turned by the MIDP transform. */
	public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform,
			int x, int y, int anchor) {
		int[] t = TRANSFORMS;
		int i = transform * 4;
		boolean turned = t[i + 1] != 0;
		int w = turned ? height : width, h = turned ? width : height;
		matrix.setValues(new float[] {t[i], t[i + 1], (t[i] < 0 ? width : 0) + (t[i + 1] < 0 ? height : 0),
				t[i + 2], t[i + 3], (t[i + 2] < 0 ? width : 0) + (t[i + 3] < 0 ? height : 0), 0, 0, 1});
		matrix.preTranslate(-srcX, -srcY);
		matrix.postTranslate(left(x, w, anchor), top(y, h, anchor));
		canvas.save();
		canvas.concat(matrix);
		canvas.clipRect(srcX, srcY, srcX + width, srcY + height);
		canvas.drawBitmap(image.bitmap, 0, 0, null);
		canvas.restore();
	}

	public void drawString(String text, int x, int y, int anchor) {
		Paint p = font.paint;
		p.setColor(paint.getColor());
		// VCENTER (2) falls through to TOP here; MIDP's drawString throws IllegalArgumentException
		// for it.
		float baseline = (anchor & 64) != 0 ? y : (anchor & 32) != 0 ? y - p.descent() : y - p.ascent();
		canvas.drawText(text, left(x, Math.round(p.measureText(text)), anchor), baseline, p);
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawString(String.valueOf(c), x, y, anchor);
	}

	private static int left(int x, int width, int anchor) {
		return (anchor & 1) != 0 ? x - width / 2 : (anchor & 8) != 0 ? x - width : x;
	}

	private static int top(int y, int height, int anchor) {
		return (anchor & 2) != 0 ? y - height / 2 : (anchor & 32) != 0 ? y - height : y;
	}
}
