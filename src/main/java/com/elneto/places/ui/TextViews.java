/*
 * Static helpers that find a TextView by id under a parent view and set its text, optionally
 * hiding it when the text is empty.
 */
package com.elneto.places.ui;

import android.view.View;
import android.widget.TextView;

public abstract class TextViews {
    public static TextView findTextView(View parent, int textViewId) {
        return parent.findViewById(textViewId);
    }

    public static void setTextById(CharSequence text, View parent, int textViewId) {
        TextView textView = findTextView(parent, textViewId);
        textView.setText(text);
    }

    public static void setTextOrHideById(CharSequence text, View parent, int textViewId) {
        TextView textView = findTextView(parent, textViewId);
        // Null and zero-length text both use GONE, so the view takes no layout space; non-empty
        // text sets it VISIBLE again, undoing an earlier hide on a reused view.
        if (isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static void setTextOrHide(CharSequence text, TextView textView) {
        if (isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }
}
