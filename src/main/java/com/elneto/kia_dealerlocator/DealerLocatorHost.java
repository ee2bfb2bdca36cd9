/*
 * Contract the application object fulfils for the fragments, which cast it: dealer search, stored
 * app preferences, and setting a dealer filter.
 */
package com.elneto.kia_dealerlocator;

import com.elneto.kia_dealerlocator.dashboard2.DealerInfo;
import com.elneto.kia_dealerlocator.dashboard2.DealerSummary;
import com.elneto.places.search.Filter;
import com.elneto.places.search.SearchProvider;

public interface DealerLocatorHost extends SearchProvider<DealerSummary, DealerInfo> {
    AppPreferences getAppPreferences();

    void setDealerFilter(Filter<DealerSummary> filter);
}
