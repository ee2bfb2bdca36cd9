/*
 * Creates a view for a model and binds model data to it; NONE returns no view and binds nothing.
 */
package com.elneto.places.ui;

import android.view.View;

public interface ViewBinder<T> {
    View createView(T model);

    void bindView(T model);

    ViewBinder<Object> NONE = new ViewBinder<Object>() {
        @Override
        public View createView(Object model) {
            return null;
        }

        @Override
        public void bindView(Object model) {

        }
    };
}
