/*
 * Draws a circular slider thumb with a 15 dp radius in a semi-transparent version of a chosen
 * color. The radius is converted to pixels once at construction from the context's display
 * metrics, and the intrinsic width and height are both twice that radius. setColor builds a new
 * fill paint and invalidates, so the color can change after construction.
 */
package com.garrerel.customWidgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class ThumbDrawable extends Drawable {
    private float radius;
    private Paint fillPaint;

    private Context context;

    public ThumbDrawable(Context context, int color) {
        this.context = context;
        radius = dpToPx(15);
        setColor(color);
    }

    public void setColor(int color) {
        // Any alpha in the input is dropped and replaced by 0xa0, so 0xFF3366CC becomes
        // 0xA03366CC.
        color = color & 0xFFFFFF;
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Semi-transparent version of the given color
        fillPaint.setColor(0xa0000000 | color);

        invalidateSelf();
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    protected final boolean onStateChange(int[] state) {
        invalidateSelf();
        return false;
    }

    @Override
    public final boolean isStateful() {
        return true;
    }

    @Override
    public final void draw(Canvas canvas) {
        // The circle centre is one radius right of the bounds' centre: with the bounds centred at
        // x 100 and a 30 px radius, it is drawn at x 130, with its left edge on the bounds'
        // centre.
        int centreY = getBounds().centerY();
        int centreX = getBounds().centerX();
        // Draw the thumb
        canvas.drawCircle(centreX + radius, centreY, radius, fillPaint);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (radius * 2);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (radius * 2);
    }

    @Override
    public final int getOpacity() {
        // Reported as translucent because the fill alpha is 0xa0 and pixels outside the circle are
        // left untouched.
        return PixelFormat.TRANSLUCENT;
    }

    private float dpToPx(int dps) {
        Resources r = context.getResources();
        // applyDimension scales dp by display density, so 15 dp at density 2.0 gives 30 px.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, r.getDisplayMetrics());
        return px;
    }
}
