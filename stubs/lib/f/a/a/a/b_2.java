// Stands in for the rounded-corners transformation of the Picasso transformations library: the
// image is drawn as a rectangle with corners of radius, inset by margin on every side.
package f.a.a.a;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class b_2 implements Transformation {
    private final int radius;
    private final int margin;

    public b_2(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    public String key() {
        return "rounded(" + radius + "," + margin + ")";
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRoundRect(new RectF(margin, margin, w - margin, h - margin), radius, radius, paint);
        source.recycle();
        return bitmap;
    }
}
