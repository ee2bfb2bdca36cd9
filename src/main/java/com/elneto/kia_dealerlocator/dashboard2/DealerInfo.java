/*
 * Holds one dealer's full record on top of SearchBase: name, address, city, country, contact
 * details, the sales and service flags, and separate opening hours for sales and service. IconSet
 * stores an opening and a closing value for each weekday and looks them up by Calendar day
 * constant. getServiceBookingUrl derives a booking link from websiteUrl, and hasEmail reports
 * whether an email value is present. The fields are protected and this class gives them no
 * setters.
 */
package com.elneto.kia_dealerlocator.dashboard2;

import com.elneto.places.search.SearchBase;

import java.util.Calendar;

public class DealerInfo extends SearchBase {

    /**
     * Opening and closing times, as HHMM numbers, for each day of the week, read by Calendar day
     * number through the getters.
     */
    public static class IconSet {

        protected int openMonday;
        protected int closeMonday;

        protected int openTuesday;
        protected int closeTuesday;

        protected int openWednesday;
        protected int closeWednesday;

        protected int openThursday;
        protected int closeThursday;

        protected int openFriday;
        protected int closeFriday;

        protected int openSaturday;
        protected int closeSaturday;

        protected int openSunday;
        protected int closeSunday;

        /**
         * Any day other than Calendar.SUNDAY to Calendar.SATURDAY returns 0.
         */
        public int getOpening(int dayOfWeek) {
            // Maps each Calendar constant from SUNDAY (1) to SATURDAY (7) to its field; for
            // example, Calendar.MONDAY (2) returns openMonday. Because an unset int field also
            // reads 0, a 0 result does not tell an invalid day apart from a day with no value.
            switch (dayOfWeek) {
                case Calendar.SUNDAY: return openSunday;
                case Calendar.MONDAY: return openMonday;
                case Calendar.TUESDAY: return openTuesday;
                case Calendar.WEDNESDAY: return openWednesday;
                case Calendar.THURSDAY: return openThursday;
                case Calendar.FRIDAY: return openFriday;
                case Calendar.SATURDAY: return openSaturday;
                default: return 0;
            }
        }

        /**
         * Uses the same day numbers and the same 0 result as getOpening.
         */
        public int getClosing(int dayOfWeek) {
            // Same day mapping as getOpening, reading the close fields instead; for example,
            // Calendar.FRIDAY returns closeFriday.
            switch (dayOfWeek) {
                case Calendar.SUNDAY: return closeSunday;
                case Calendar.MONDAY: return closeMonday;
                case Calendar.TUESDAY: return closeTuesday;
                case Calendar.WEDNESDAY: return closeWednesday;
                case Calendar.THURSDAY: return closeThursday;
                case Calendar.FRIDAY: return closeFriday;
                case Calendar.SATURDAY: return closeSaturday;
                default: return 0;
            }
        }
    }

    protected String name;

    protected String address;

    protected String city;

    protected String country;

    protected String phone;

    protected String email;

    protected String websiteUrl;

    protected boolean sales;

    protected boolean service;

    /**
     * Returned unchanged by getSalesHours, so callers get null if it was never filled.
     */
    protected IconSet salesHours;

    protected IconSet serviceHours;

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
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

    public IconSet getSalesHours() {
        return salesHours;
    }

    public IconSet getServiceHours() {
        return serviceHours;
    }

    public boolean hasEmail() {
        // Tests for null first, so length() is never called on a null reference. An empty string
        // gives false, while a string made only of spaces still counts as an email.
        return (email != null) && (email.length() > 0);
    }

    /**
     * Built from websiteUrl: "x" gives
     * "x/servicing-and-warranties/service-booking". A null or empty websiteUrl gives null. A
     * trailing slash is not removed, so "x/" gives "x//servicing-and-warranties/service-booking".
     */
    public String getServiceBookingUrl() {
        // Uses the same null-then-empty order as hasEmail, so a null websiteUrl never reaches the
        // concatenation.
        if ((websiteUrl == null) || (websiteUrl.length() == 0)) {
            return null;
        }
        return websiteUrl + "/servicing-and-warranties/service-booking";
    }
}
