// Stand-in for androidx.appcompat.graphics.drawable.DrawerArrowDrawable.
package androidx.appcompat.graphics.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** Three bars that turn into a left arrow as the progress goes from 0 to 1. */
public class DrawerArrowDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float progress;

    public DrawerArrowDrawable(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        size = Math.round(24 * density);
        // The colour comes from colorControlNormal, and the size and thickness are fixed.
        // AppCompat reads all of these from the theme's drawerArrowStyle.
        TypedArray colors = context.obtainStyledAttributes(new int[]{android.R.attr.colorControlNormal});
        paint.setColor(colors.getColor(0, Color.BLACK));
        colors.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStrokeWidth(2 * density);
    }

    public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The bars only slide to their arrow ends, whereas AppCompat also spins them as the
        // progress changes.
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX();
        float cy = bounds.exactCenterY();
        float half = Math.min(bounds.width(), bounds.height()) * 0.375f;
        float gap = half * 0.66f;
        // Each bar moves from its hamburger ends to its arrow ends.
        drawBar(canvas, cx - half, cy - gap, cx + half, cy - gap, cx - half, cy, cx, cy - half);
        drawBar(canvas, cx - half, cy, cx + half, cy, cx - half, cy, cx + half, cy);
        drawBar(canvas, cx - half, cy + gap, cx + half, cy + gap, cx - half, cy, cx, cy + half);
    }

    private void drawBar(Canvas canvas, float x0, float y0, float x1, float y1,
                         float ax0, float ay0, float ax1, float ay1) {
        float p = progress;
        canvas.drawLine(x0 + (ax0 - x0) * p, y0 + (ay0 - y0) * p, x1 + (ax1 - x1) * p, y1 + (ay1 - y1) * p, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
