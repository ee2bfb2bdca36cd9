/*
 * Spinner adapter over a fixed array of texts, which can come from a string-array resource, from
 * separate string ids, or be given directly. TextItemAdapter turns each text into a row view.
 */
package com.elneto.kia_dealerlocator.view;

import android.content.Context;
import android.content.res.Resources;

public final class TextArrayAdapter extends TextItemAdapter {
    /**
     * The caller's array is stored as given, and the count is its length.
     */
    final CharSequence[] items;

    public TextArrayAdapter(Context context, CharSequence[] items) {
        super(context);
        this.items = items;
    }

    public static TextArrayAdapter fromResource(Context context, int stringArrayId) {
        CharSequence[] texts = context.getResources().getTextArray(stringArrayId);
        return new TextArrayAdapter(context, texts);
    }

    public static TextArrayAdapter fromResources(Context context, int... stringIds) {
        CharSequence[] texts = getTexts(context.getResources(), stringIds);
        return new TextArrayAdapter(context, texts);
    }

    /**
     * Looks up ids in order, so texts[i] is the text of stringIds[i]; no ids give an empty
     * adapter.
     */
    static CharSequence[] getTexts(Resources res, int[] stringIds) {
        CharSequence[] texts = new CharSequence[stringIds.length];
        for (int i = 0; i < stringIds.length; i++) {
            texts[i] = res.getText(stringIds[i]);
        }
        return texts;
    }

    @Override
    public CharSequence getText(int index) {
        // An index out of range throws ArrayIndexOutOfBoundsException.
        return items[index];
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int index) {
        return getText(index);
    }
}
