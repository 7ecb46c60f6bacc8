/*
 * Animates a view's layout height from one value to another over 220 ms by rewriting its layout
 * params on each frame and requesting a new layout.
 */
package com.garrerel.customWidgets;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    private final int startHeight;
    private final int endHeight;
    private final View target;

    public HeightAnimation(View v, int fromHeight, int toHeight) {
        target = v;
        startHeight = fromHeight;
        endHeight  = toHeight;
        setDuration(220); // in ms
    }

    /**
     * Height moves linearly: going from 100 to 300 at interpolatedTime 0.25 gives 100 + 200 * 0.25
     * = 150, truncated by the int cast.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // between 0.0f and 1.0f
        int newHeight = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
        target.getLayoutParams().height = newHeight;
        target.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width,height,parentWidth,parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the animation framework that the view's bounds change while this
        // runs.
        return true;
    }
}
