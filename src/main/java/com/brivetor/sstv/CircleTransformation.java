/*
 * Picasso transformation that crops a bitmap to its centered square and repaints that square
 * through a shader as an anti-aliased circle; Picasso caches the result under the key "circle".
 */
package com.brivetor.sstv;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

public class CircleTransformation implements Transformation {
    @Override
    public String key() {
        return "circle";
    }
    @Override
    public Bitmap transform(Bitmap source) {
// crop to a centered square
        int size = Math.min(source.getWidth(), source.getHeight());
        // The crop is centered on the longer side: a 300x200 source gives size 200, x 50 and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        // When the crop covers the whole source, createBitmap may return the source itself, so the
        // source is recycled only when a separate square was made.
        if (squaredBitmap != source) {
            source.recycle();
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader shader = new BitmapShader(squaredBitmap,
                BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        squaredBitmap.recycle();
        return bitmap;
    }
}
