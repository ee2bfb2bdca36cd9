/*
 * Loads a Cursor on a background thread through queryCursor, keeps the latest one and hands it to
 * the LoaderManager, closing cursors that are replaced, cancelled or arrive after a reset. Each
 * loaded cursor gets a content observer, so a change in its data starts a new load.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

public abstract class AbstractCursorLoader extends AsyncTaskLoader<Cursor> {
    private Cursor cursor;
    private final ForceLoadContentObserver contentObserver = new ForceLoadContentObserver();

    public AbstractCursorLoader(Context context) {
        super(context);
    }

    /**
     * Order matters: the new cursor is delivered before the old one is closed, so the consumer is
     * never left holding a closed cursor, and a cursor delivered twice is not closed.
     */
    public void deliverCursor(Cursor cursor) {
        if (isReset()) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = this.cursor;
        this.cursor = cursor;
        if (isStarted()) {
            super.deliverResult(cursor);
        }
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    protected abstract Cursor queryCursor();

    public Cursor loadCursor() {
        Cursor cursor = queryCursor();
        if (cursor != null) {
            // Calling getCount here fills the cursor's window on the loader thread rather than
            // later on the UI thread.
            cursor.getCount();
            cursor.registerContentObserver(contentObserver);
        }
        return cursor;
    }

    public void releaseCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        // Marks the content as changed: a started loader reloads at once, while a stopped one
        // reloads on its next start.
        onContentChanged();
    }

    @Override
    public void deliverResult(Cursor cursor) {
        deliverCursor(cursor);
    }

    @Override
    public Cursor loadInBackground() {
        return loadCursor();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        releaseCursor(cursor);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverCursor(cursor);
        }
        // A change flagged while stopped, or having no cached cursor at all, starts a fresh query.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
