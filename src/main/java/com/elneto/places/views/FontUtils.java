/*
 * Loads typefaces from asset files through a small cache keyed by file name and applies them to
 * every TextView in a view hierarchy, either the whole layout or only the subtrees under given
 * view ids. setFontFromResource reads the font file name from a string resource first, and setFont
 * combines loading with applying.
 */
package com.elneto.places.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontUtils {

    /**
     * Holds at most eight typefaces, evicting the least recently used; static, so shared by all
     * callers.
     */
    private static LruCache<String, Typeface> typefaceCache = new LruCache<>(8);

    public static Typeface loadTypeface(String fontName, Context context) {
        Context appContext = context.getApplicationContext();
        Typeface typeface = typefaceCache.get(fontName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(appContext.getAssets(), fontName);
            typefaceCache.put(fontName, typeface);
        }
        return typeface;
    }

    public static void setFontFromResource(int resId, View layout, int... viewsIds) {
        String fontName = layout.getContext().getString(resId);
        // An empty string resource leaves the fonts unchanged.
        if (fontName.length() > 0)
            setFont(fontName, layout, viewsIds);
    }

    protected static void applyTypefaceToView(Typeface typeFace, View v) {
        // TextView subclasses such as Button match here; ViewGroups are walked depth-first, and
        // other views or a null view are skipped.
        if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeFace);
        }
        else if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                View child = vg.getChildAt(i);
                applyTypefaceToView(typeFace, child);
            }
        }
    }

    public static void applyTypefaceToViews(Typeface typeFace, View v, int... resId) {
        // With no ids the whole tree gets the typeface; otherwise each id is looked up under v,
        // and an id not found yields null, which is skipped.
        if (resId.length == 0)
            applyTypefaceToView(typeFace, v);
        for (int id : resId)
            applyTypefaceToView(typeFace, v.findViewById(id));
    }

    public static void setFont(String fontName, View layout, int... resId) {
        Typeface typeFace =loadTypeface(fontName, layout.getContext());
        applyTypefaceToViews(typeFace, layout, resId);
    }
}
