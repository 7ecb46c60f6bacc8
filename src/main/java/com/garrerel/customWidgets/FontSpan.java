/*
 * Applies a typeface loaded from the app's assets to spanned text, both when text is measured and
 * when it is drawn, so layout and rendering use the same font. Loaded typefaces live in one static
 * LRU cache of up to 12 entries keyed by the type string, shared by all spans.
 */
package com.garrerel.customWidgets;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class FontSpan extends MetricAffectingSpan {
    private static android.support.v4.util.LruCache<String, Typeface> typefaceCache = new android.support.v4.util.LruCache<String, Typeface>(12);
    private Typeface typeface;

    public FontSpan(Context context, String type) {
        // On a cache miss the font is read through the application context's assets and stored
        // under the key, so later spans with the same key skip the asset read.
        typeface = typefaceCache.get(type);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format("fonts/PT_Sans-Web-Regular.ttf", type));
            typefaceCache.put(type, typeface);
        }
    }

    @Override
    public void updateMeasureState(final TextPaint p) {
        p.setTypeface(typeface);
        // Subpixel positioning is OR-ed into the existing flags, so flags already set on the paint
        // stay in place.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(final TextPaint tp) {
        tp.setTypeface(typeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
