/*
 * Square image view that draws a bundled close icon at a fixed size of 40 dp. The constructor
 * converts 40 dp to pixels once and stores the result in a. onMeasure reports that size for both
 * sides whatever the parent asks for. onDraw loads the PNG through the class loader, closes the
 * stream, scales the bitmap to a by a pixels and paints it at the top left corner.
 */
package com.norvonia.android.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

final class CloseImageView extends ImageView {

    private final int a;

    public CloseImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // For example, at a display density of 2.0, 40 dp gives 80 pixels for both width and
        // height.
        a = a(40);
        setId(199272);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        setMeasuredDimension(a, a);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        final InputStream inputStream = getClass().getClassLoader().getResourceAsStream("com/norvonia/android/sdk/images/close.png");
        final Bitmap bMap;
        try {
            bMap = BitmapFactory.decodeStream(inputStream);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException ignored) {
                }
            }
        }
        final Bitmap bMapScaled = Bitmap.createScaledBitmap(bMap, a, a, true);
        canvas.drawBitmap(bMapScaled, 0, 0, new Paint());
    }

    // Converts dp to pixels
    private int a(final int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
