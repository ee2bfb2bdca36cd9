package com.elneto.kia_dealerlocator.dashboard2;

import com.elneto.places.search.SearchBase;

public class DealerInfo extends SearchBase {

    /**
     * Holds seven numbered pairs of icon and text resources, read by slot number 1 to 7 through
     * the getters.
     */
    public static class IconSet {

        protected int iconTwo;
        protected int textTwo;

        protected int iconThree;
        protected int textThree;

        protected int iconFour;
        protected int textFour;

        protected int iconFive;
        protected int textFive;

        protected int iconSix;
        protected int textSix;

        protected int iconSeven;
        protected int textSeven;

        protected int iconOne;
        protected int textOne;

        /**
         * Slot n runs from 1 to 7, and any other n returns 0. Android never assigns 0 as a
         * resource ID, so 0 means no icon. An unassigned slot also reads 0, because that is the
         * int default.
         */
        public int getIconResId(int n) {
            switch (n) {
                case 1: return iconOne;
                case 2: return iconTwo;
                case 3: return iconThree;
                case 4: return iconFour;
                case 5: return iconFive;
                case 6: return iconSix;
                case 7: return iconSeven;
                default: return 0;
            }
        }

        /**
         * Uses the same numbering from 1 to 7 and the same 0 result as getIconResId.
         */
        public int getTextResId(int n) {
            switch (n) {
                case 1: return textOne;
                case 2: return textTwo;
                case 3: return textThree;
                case 4: return textFour;
                case 5: return textFive;
                case 6: return textSix;
                case 7: return textSeven;
                default: return 0;
            }
        }
    }

    protected String name;

    protected String address;

    protected String phone;

    protected String city;

    protected String state;

    protected String bookingUrl;

    protected String websiteUrl;

    protected boolean sales;

    protected boolean service;

    protected IconSet primaryIcons;

    protected IconSet secondaryIcons;

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getState() {
        return state;
    }

    public String getBookingUrl() {
        return bookingUrl;
    }

    public String getWebsiteUrl() {
        return websiteUrl;
    }

    public boolean isSales() {
        return sales;
    }

    public boolean isService() {
        return service;
    }

    public IconSet getPrimaryIcons() {
        return primaryIcons;
    }

    public IconSet getSecondaryIcons() {
        return secondaryIcons;
    }

    /**
     * Returns false for both null and empty. A string of spaces still counts as present.
     */
    public boolean hasBookingUrl() {
        return (bookingUrl != null) && (bookingUrl.length() > 0);
    }

    /**
     * Built from websiteUrl, not bookingUrl: "x" gives
     * "x/servicing-and-warranties/service-booking". A null or empty websiteUrl gives null. A
     * trailing slash is not removed, so "x/" gives "x//servicing-and-warranties/service-booking".
     */
    public String getServiceBookingUrl() {
        if ((websiteUrl == null) || (websiteUrl.length() == 0)) {
            return null;
        }
        return websiteUrl + "/servicing-and-warranties/service-booking";
    }
}
