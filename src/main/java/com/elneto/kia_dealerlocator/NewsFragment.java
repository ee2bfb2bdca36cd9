/*
 * Lists news items for the detected country and the device language. onCreateView sets up the list
 * and adapter and starts loader 0, whose queryCursor asks the application's news store for rows.
 * onLoadFinished hands each cursor to showNews, which swaps it into the adapter, and onLoaderReset
 * swaps in null. Tapping a row opens the link stored in that row's view tag, which is set during
 * bindView.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.ResourceCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elneto.places.ui.MarkerBitmaps;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private ResourceCursorAdapter newsAdapter;

    /**
     * getView must be non-null here, because the Snackbar is anchored on the news list.
     */
    public void showNews(Loader<Cursor> loader, Cursor cursor) {
        // An empty result shows a message but is still swapped in, so old rows are cleared.
        if (cursor.getCount() == 0) {
            Snackbar.make(getView().findViewById(R.id.NewsList), R.string.news_empty, Snackbar.LENGTH_LONG).show();
        }
        newsAdapter.swapCursor(cursor);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new AbstractCursorLoader(getContext()) {
            @Override
            protected Cursor queryCursor() {
                Context context = getContext();
                // Country comes from Country.detectWithCode with null as its second argument, and
                // the language comes from the default locale, for example "de". The application
                // must be a KiaDealersApplication for the cast below.
                String country = Country.detectWithCode(context, null).getCode();
                String language = Locale.getDefault().getLanguage();
                return ((KiaDealersApplication) getActivity().getApplication()).getNewsStore().queryNews(country, language);
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.news_list, container, false);
        ListView newsList = (ListView) root.findViewById(R.id.NewsList);

        newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the link from the tag rather than the position, so the header row does not
                // shift which link opens; rows with a null or empty link do nothing.
                Object tag = view.getTag();
                if (tag instanceof String && !"".equals(tag)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tag.toString()));
                    getActivity().startActivity(intent);
                }
            }
        });

        // Empty, non-selectable header that offsets the first news item from the top
        Context context = getContext();
        View header = new View(context);
        // Scales 84 by the density factor from getDensityScale: at a scale of 2.0 the header is
        // 168 px tall.
        int scaledHeight = Math.round(MarkerBitmaps.getDensityScale(context) * 84.0F);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, scaledHeight));
        newsList.addHeaderView(header, null, false);

        // Column indexes are cached in swapCursor so bindView needs no name lookup per row; rows
        // bind only after a cursor has been swapped in, so the indexes are set by then.
        newsAdapter = new ResourceCursorAdapter(getActivity(), R.layout.news_item, null, 0) {
            int titleColumn;
            int bodyColumn;
            int linkColumn;
            int dateColumn;

            private String formatDate(long when) {
                // Treats when as milliseconds since the epoch and renders it as a medium-length
                // date in the default locale.
                Date date = new Date(when);
                return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
            }

            private boolean isEmptyText(String text) {
                return text == null || text.length() == 0;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor) {
                TextView title = (TextView) view.findViewById(R.id.NewsTitle);
                title.setText(cursor.getString(titleColumn));

                TextView body = (TextView) view.findViewById(R.id.NewsBody);
                body.setText(cursor.getString(bodyColumn));

                TextView date = (TextView) view.findViewById(R.id.NewsDate);
                date.setText(formatDate(cursor.getLong(dateColumn)));

                String link = cursor.getString(linkColumn);
                view.findViewById(R.id.NewsArrow).setVisibility(isEmptyText(link) ? View.GONE : View.VISIBLE);
                view.setTag(link);
            }

            @Override
            public Cursor swapCursor(Cursor cursor) {
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing; a
                // null cursor leaves the old indexes untouched.
                if (cursor != null) {
                    titleColumn = cursor.getColumnIndexOrThrow("title");
                    bodyColumn = cursor.getColumnIndexOrThrow("body");
                    linkColumn = cursor.getColumnIndexOrThrow("link");
                    dateColumn = cursor.getColumnIndexOrThrow("date_published");
                }
                // super.swapCursor returns the previous cursor without closing it.
                return super.swapCursor(cursor);
            }
        };

        newsList.setAdapter(newsAdapter);

        // Loader id 0 reattaches to an existing loader after recreation instead of starting a new
        // query.
        getLoaderManager().initLoader(0, null, this);

        return root;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        showNews(loader, cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor the loader is releasing, so the list no longer reads from it.
        newsAdapter.swapCursor(null);
    }

}
