/*
 * Wires a menu item's SearchView: it enables the submit button, hides the keyboard and forwards
 * the query to a QueryTextListener on submit, and collapses the item and hides the keyboard when
 * the search field loses focus. Text changes are left to SearchView.
 */
package com.elneto.places.views;

import android.content.Context;
import android.os.IBinder;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SearchViewHelper {
    /**
     * Its return value goes back to SearchView: true marks the submit handled, false lets
     * SearchView run its default action.
     */
    public interface QueryTextListener {
        boolean onQueryTextSubmit(String query);
    }
    static void hideKeyboard(SearchView view) {
        final IBinder windowToken = view.getWindowToken();
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard however it was shown, using the search view's window token.
        imm.hideSoftInputFromWindow(windowToken, 0);
    }
    public static void bindSearchView(final MenuItem item, final QueryTextListener listener) {
        final SearchView searchView = (SearchView) item.getActionView();
        // A menu item without a SearchView action view is left unbound.
        if (searchView == null)
            return;
        searchView.setSubmitButtonEnabled(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // False keeps SearchView's own handling of text changes.
                return false;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyboard is hidden before the listener runs, whatever it returns.
                hideKeyboard(searchView);
                return listener.onQueryTextSubmit(query);
            }
        });
        // when search view loses focus, collapse it and hide keyboard
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus loss collapses the action view, and the keyboard is hidden as well.
                if (!hasFocus) {
                    item.collapseActionView();
                    hideKeyboard(searchView);
                }
            }
        });
    }
}
