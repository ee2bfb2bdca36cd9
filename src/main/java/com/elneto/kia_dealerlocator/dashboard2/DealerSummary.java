package com.elneto.kia_dealerlocator.dashboard2;

import com.elneto.places.search.PlaceSearchBase;

/**
 * A shorter dealer record holding only the name, the city, and the sales and service flags that
 * the filters read.
 */
public class DealerSummary extends PlaceSearchBase {

    protected String name;

    protected String city;

    protected boolean sales;

    protected boolean service;

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public boolean isSales() {
        return sales;
    }

    public boolean isService() {
        return service;
    }
}
