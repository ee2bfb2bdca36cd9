/*
 * Sets a menu item's icon alpha from a theme attribute, chosen by whether the item is enabled.
 */
package com.elneto.places.activity;

import android.content.Context;
import android.util.TypedValue;
import android.view.MenuItem;

import com.elneto.places.R;

public class FragmentUtils {

    public static void setMenuItemOpacity(final Context context, final MenuItem mapItem) {
        if (mapItem.getIcon() == null) {
            return;
        }
        final int alphaId = mapItem.isEnabled() ? R.attr.placesIconActiveOpacity : R.attr.placesIconInactiveOpacity;
        final TypedValue alphaValue = new TypedValue();
        // When the theme lacks the attribute, the icon's alpha is left unchanged.
        if (context.getTheme().resolveAttribute(alphaId, alphaValue, true)) {
            // getFraction scales by 255, so a theme value of 50% gives 127.5, which rounds to 128.
            final int alpha = Math.round(alphaValue.getFraction(255F, 255F));
            mapItem.getIcon().setAlpha(alpha);
        }
    }
}
