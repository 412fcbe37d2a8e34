package com.tordalia.app.utils;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur run three times (close to a Gaussian) over a copy.
 */
public class BlurBuilder {

	public static Bitmap FastBlur(Bitmap source, int radius) {
		if (source == null || radius < 1)
			return source;
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		int[] tmp = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			boxBlur(pix, tmp, w, h, radius, true);
			boxBlur(tmp, pix, w, h, radius, false);
		}
		bitmap.setPixels(pix, 0, w, 0, 0, w, h);
		return bitmap;
	}

	/** One pass along rows (horizontal) or columns, with a running sum per channel. */
	private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
		int lines = horizontal ? h : w, len = horizontal ? w : h;
		for (int l = 0; l < lines; l++) {
			long a = 0, rr = 0, g = 0, b = 0;
			int count = 0;
			for (int i = -r; i < len; i++) {
				int add = i + r, sub = i - r - 1;
				if (add < len) {
					int p = in[horizontal ? l * w + add : add * w + l];
					a += p >>> 24; rr += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff; count++;
				}
				if (sub >= 0) {
					int p = in[horizontal ? l * w + sub : sub * w + l];
					a -= p >>> 24; rr -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff; count--;
				}
				if (i >= 0)
					out[horizontal ? l * w + i : i * w + l] = (int) (a / count) << 24 | (int) (rr / count) << 16 | (int) (g / count) << 8 | (int) (b / count);
			}
		}
	}
}
