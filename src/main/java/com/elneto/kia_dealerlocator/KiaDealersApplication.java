package com.elneto.kia_dealerlocator;

import android.app.Application;
import android.content.Intent;
import android.text.format.DateUtils;
import android.util.Log;

import com.elneto.kia_dealerlocator.dashboard2.DealerSummary;
import com.elneto.kia_dealerlocator.db.DealerDbHelper;
import com.elneto.kia_dealerlocator.db.NewsDbHelper;
import com.elneto.places.search.Filter;
import com.elneto.places.search.SearchSource;
import com.elneto.places.update.RemoteFetcher;
import com.elneto.places.update.RemoteUpdateService;
import com.elneto.places.update.RemoteUpdater;
import com.elneto.places.update.UpdateCallback;

import java.util.Locale;

public class KiaDealersApplication extends Application implements DealerLocatorHost, UpdateCallback {

    private Filter<DealerSummary> dealerFilter;
    private RemoteUpdater changeUpdater;
    private DealerDbHelper dealerStore;
    private NewsDbHelper newsStore;
    private long lastServiceStart;

    /**
     * The dealer server is https://api.example unless the system property dealerlocator.server
     * names another, such as the stand-in on this machine.
     */
    static String onServer(String url) {
        return url.replace("https://api.example", System.getProperty("dealerlocator.server", "https://api.example"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // starts the dealer sync
        getDealerStore();
    }

    public Filter<DealerSummary> getDealerFilter() {
        return dealerFilter;
    }

    @Override
    public void setDealerFilter(Filter<DealerSummary> filter) {
        // Replaces the single current filter. Only the latest one is kept.
        this.dealerFilter = filter;
    }

    @Override
    public void runUpdate(boolean force) {
        if(changeUpdater == null) {
            // Each time the updater saves a new version, news is refreshed first, before the
            // version is stored.
            changeUpdater = new RemoteUpdater(this, onServer("https://api.example/DealerLocator/changes"), getDealerStore()) {
                @Override
                protected void saveVersion(long value) {
                    updateNews();
                    super.saveVersion(value);
                }
            };
        }
        changeUpdater.checkForUpdate(force);
    }

    public void updateNews() {
        String url = onServer("https://api.example/DealerLocator/rest/news?country=") + Country.detectWithCode(this, null).getCode() +
                "&language=" + Locale.getDefault().getLanguage();
        try {
            getNewsStore().replaceNews(RemoteFetcher.fetchJsonArray(url));
        } catch(Exception e) {
            Log.e("RemoteUpdater", "error updating news", e);
        }
    }

    public synchronized DealerDbHelper getDealerStore() {
        // Starts RemoteUpdateService at most once an hour. 0 means it has not been
        // started yet in this process. The method is synchronized, so two callers cannot both
        // start it.
        if(lastServiceStart == 0 || (System.currentTimeMillis() - lastServiceStart) >= DateUtils.HOUR_IN_MILLIS) {
            startService(new Intent(this, RemoteUpdateService.class));
            lastServiceStart = System.currentTimeMillis();
        }
        if(dealerStore == null) {
            dealerStore = new DealerDbHelper(this);
        }
        return dealerStore;
    }

    @Override
    public AppPreferences getAppPreferences() {
        // A new AppPreferences is built on every call.
        return new AppPreferences(this);
    }

    public synchronized NewsDbHelper getNewsStore() {
        if(newsStore == null) {
            newsStore = new NewsDbHelper(this);
            // newsStore is set before this call, so the getNewsStore call inside updateNews
            // returns the field instead of recursing. The first caller waits for the news fetch.
            updateNews();
        }
        return newsStore;
    }

    @Override
    public SearchSource getSource() {
        return getDealerStore();
    }
}
