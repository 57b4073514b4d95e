// Stands in for the blur transformation of the Picasso transformations library: the image is
// shrunk by sampling, then box-blurred with the radius along rows and then columns.
package f.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class a_2 implements Transformation {
    private final int radius;
    private final int sampling;

    public a_2(Context context, int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    public String key() {
        return "blur(" + radius + "," + sampling + ")";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (small != source) {
            small.recycle();
        }
        source.recycle();
        blur(pixels, h, w, w, 1);
        blur(pixels, w, h, 1, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with its neighbours up to radius away on its line. There are count
     * lines of length pixels; pixel k of line j is at j * lineStep + k * step.
     */
    private void blur(int[] pixels, int count, int length, int lineStep, int step) {
        int[] line = new int[length];
        for (int j = 0; j < count; j++) {
            for (int k = 0; k < length; k++) {
                line[k] = pixels[j * lineStep + k * step];
            }
            for (int k = 0; k < length; k++) {
                int from = Math.max(0, k - radius);
                int to = Math.min(length - 1, k + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int q = from; q <= to; q++) {
                    a += line[q] >>> 24;
                    r += line[q] >> 16 & 255;
                    g += line[q] >> 8 & 255;
                    b += line[q] & 255;
                }
                int n = to - from + 1;
                pixels[j * lineStep + k * step] = a / n << 24 | r / n << 16 | g / n << 8 | b / n;
            }
        }
    }
}
