/*
 * Redraws a bitmap as a rounded rectangle of the same size and can draw a stroked border inside
 * its edge. Sizes are turned from dp into pixels once, in the constructor. equals, hashCode and
 * updateDiskCacheKey are all built from the same three values, so Glide treats two instances with
 * equal settings as the same transformation in its caches.
 */
package cn.li4.zhentibanlv.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation: rounded corners of radius dp, with an optional border (colour, width dp).
 */
public class GlideRoundTransform extends BitmapTransformation {
    private final float radius;
    private final String borderColor;
    private final float borderWidth;

    public GlideRoundTransform(Context context, int radius) {
        this(context, radius, null, 0);
    }

    public GlideRoundTransform(Context context, int radius, String borderColor, int borderWidth) {
        // dpToPx rounds to the nearest pixel: radius 8 at density 2.75 gives (int)(22 + 0.5) = 22.
        this.radius = DensityUtil.dpToPx(context, radius);
        this.borderColor = borderColor;
        this.borderWidth = DensityUtil.dpToPx(context, borderWidth);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The output takes the source's own size and ignores outWidth and outHeight, so nothing is
        // scaled here.
        Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source's pixels only where the rounded rectangle covers, so the
        // cut-off corners stay transparent.
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        RectF rect = new RectF(0f, 0f, toTransform.getWidth(), toTransform.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderColor != null && borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(Color.parseColor(borderColor));
            // A stroke straddles its path, so insetting by half the width keeps all of it inside
            // the bitmap. A 4px border, for example, is inset 2px on each side.
            rect.inset(borderWidth / 2, borderWidth / 2);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // This string must change with every drawing parameter, or Glide would serve a cached
        // bitmap drawn with other settings.
        messageDigest.update(("GlideRoundTransform" + radius + borderColor + borderWidth).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GlideRoundTransform)) {
            return false;
        }
        GlideRoundTransform other = (GlideRoundTransform) o;
        return radius == other.radius && borderWidth == other.borderWidth
                && (borderColor == null ? other.borderColor == null : borderColor.equals(other.borderColor));
    }

    @Override
    public int hashCode() {
        return ("GlideRoundTransform" + radius + borderColor + borderWidth).hashCode();
    }
}
