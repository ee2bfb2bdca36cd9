/*
 * Opens the news screen from the main menu under different locales and checks the list it shows
 * against the news served for that country and language. openNews() clicks the menu button and
 * waits for the fragment in the main container, and shows() searches the window's views for a
 * visible text. The tests cover linked and unlinked items, an empty result shown as a snackbar, a
 * push that refreshes a list already on screen, and a rejected batch that leaves the stored news
 * in place.
 */
package com.elneto.kia_dealerlocator;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elneto.kia_dealerlocator.db.NewsDbHelper;
import com.elneto.kia_dealerlocator.gcm.KiaGcmListenerService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.text.DateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends AppTest {
    private static NewsFragment openNews(MainActivity main) {
        main.findViewById(R.id.NewsButton).performClick();
        idle();
        NewsFragment news = (NewsFragment) main.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // settle() waits for the fragment's own loading before its view is searched.
        settle(news);
        return news;
    }

    /**
     * The search is depth-first: a TextView with the text answers with its isShown(), which also
     * needs every parent to be visible, and if that is false the search goes on through the
     * remaining siblings.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @Config(qualifiers = "nl-rNL")
    public void newsOfTheCountryAndLanguageOpenTheirLinks() {
        MainActivity main = launch();
        ListView list = openNews(main).getView().findViewById(R.id.NewsList);

        // the header, then the two Dutch items
        assertEquals(3, list.getAdapter().getCount());
        // Position 0 is the header, so the news items start at position 1.
        View linked = list.getAdapter().getView(1, null, list);
        assertEquals("Winterbeurt", text(linked, R.id.NewsTitle));
        // The expected date uses the default locale's medium style, so the check follows the nl-NL
        // configuration.
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(1764547200000L)),
                text(linked, R.id.NewsDate));
        assertEquals(View.VISIBLE, linked.findViewById(R.id.NewsArrow).getVisibility());
        View plain = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, plain.findViewById(R.id.NewsArrow).getVisibility());

        // The unlinked item is clicked first, and the absence of a started activity shows it
        // opened nothing; the linked one then starts a view of its link.
        list.performItemClick(plain, 2, 2);
        assertNull(shadowOf(main).getNextStartedActivity());
        list.performItemClick(linked, 1, 1);
        assertEquals("https://www.carmaker.example/nl/winter", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void withoutNewsASnackbarSaysSo() {
        MainActivity main = launch();
        openNews(main);
        // The extra idle() lets the snackbar's posted work run before the window is searched.
        idle();

        assertTrue(shows(main.getWindow().getDecorView(), "No news for now"));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void anOpenListShowsTheNewsThatAPushBrings() {
        String server = System.getProperty("dealerlocator.server");
        // nothing for the news yet
        System.setProperty("dealerlocator.server", server + "/later");
        MainActivity main = launch();
        ListView list = openNews(main).getView().findViewById(R.id.NewsList);
        assertEquals(1, list.getAdapter().getCount());

        // The property is restored before the push, so the refresh the push triggers fetches the
        // real English news; await() waits for the header plus two items.
        System.setProperty("dealerlocator.server", server);
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "/topics/kia-news-en-GB").putExtra("title", "Winter check").putExtra("message", "Book now");
        Robolectric.buildService(KiaGcmListenerService.class, message).create().startCommand(0, 1);

        await(() -> list.getAdapter().getCount() == 3);
        assertEquals("Winter check", text(list.getAdapter().getView(1, null, list), R.id.NewsTitle));
    }

    @Test
    @Config(qualifiers = "en-rGB")
    public void newsWithAnItemThatLacksAKeyLeavesTheStoredNews() throws Exception {
        NewsDbHelper store = app.getNewsStore();
        try {
            // The object has an id and a title but lacks a key that replaceNews requires, so it
            // throws JSONException; fail() catches the case where it does not throw.
            store.replaceNews(new JSONArray().put(new JSONObject().put("id", 9).put("title", "No language")));
            fail();
        } catch (JSONException expected) {
        }

        ListView list = openNews(launch()).getView().findViewById(R.id.NewsList);
        // The header and the two stored items still show, so the failed replace did not clear the
        // old news.
        assertEquals(3, list.getAdapter().getCount());
    }
}
