/*
 * Stand-in for the Genius blur library's StackBlur (net.qiujuer.genius:blur, not served here),
 * under the name the code calls: a(bitmap, radius, canReuse) blurs the bitmap with a stack blur
 * (a triangle-weighted kernel of the given radius, one pass along rows and one along columns).
 */
package net.qiujuer.genius.blur;

import android.graphics.Bitmap;

public class a_2 {

    /**
     * The blurred bitmap. With canReuse a mutable original is blurred in place and returned;
     * otherwise a copy is blurred.
     */
    public static Bitmap a(Bitmap original, int radius, boolean canReuse) {
        if (original == null) {
            return null;
        }
        Bitmap bitmap = (canReuse && original.isMutable()) ? original
                : original.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] line = new int[Math.max(w, h)];
        int[] out = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            System.arraycopy(pixels, y * w, line, 0, w);
            blurLine(line, out, w, radius);
            System.arraycopy(out, 0, pixels, y * w, w);
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                line[y] = pixels[y * w + x];
            }
            blurLine(line, out, h, radius);
            for (int y = 0; y < h; y++) {
                pixels[y * w + x] = out[y];
            }
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * out[x] = sum over i in [-r, r] of (r + 1 - |i|) * in[x + i], divided by (r + 1)^2, per
     * channel; indexes past the ends take the end pixel. Kept as two running sums: the pixels
     * from x - r to x ("falling" side) and from x + 1 to x + r + 1 ("rising" side), since the
     * weighted sum grows by the second and drops by the first at each step.
     */
    private static void blurLine(int[] in, int[] out, int n, int r) {
        long div = (long) (r + 1) * (r + 1);
        long[] sum = new long[4];
        long[] falling = new long[4];
        long[] rising = new long[4];
        for (int i = -r; i <= r; i++) {
            int p = in[clamp(i, n)];
            add(sum, p, r + 1 - Math.abs(i));
            if (i <= 0) {
                add(falling, p, 1);
            }
        }
        for (int i = 1; i <= r + 1; i++) {
            add(rising, in[clamp(i, n)], 1);
        }
        for (int x = 0; x < n; x++) {
            out[x] = (int) ((sum[0] / div) << 24 | (sum[1] / div) << 16 | (sum[2] / div) << 8 | (sum[3] / div));
            for (int c = 0; c < 4; c++) {
                sum[c] += rising[c] - falling[c];
            }
            int next = in[clamp(x + 1, n)];
            add(falling, in[clamp(x - r, n)], -1);
            add(falling, next, 1);
            add(rising, next, -1);
            add(rising, in[clamp(x + r + 2, n)], 1);
        }
    }

    private static void add(long[] sum, int pixel, int weight) {
        sum[0] += (long) ((pixel >>> 24) & 0xff) * weight;
        sum[1] += (long) ((pixel >> 16) & 0xff) * weight;
        sum[2] += (long) ((pixel >> 8) & 0xff) * weight;
        sum[3] += (long) (pixel & 0xff) * weight;
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
