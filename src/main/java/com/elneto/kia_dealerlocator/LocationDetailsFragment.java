/*
 * Shows one dealer's details. The base class supplies a DealerInfo for the id stored by
 * newInstance, and showDetails hands it to bindDealer. bindDealer fills the name, address,
 * services and two weekly hours tables, and wires the navigation, appointment, phone, e-mail, web
 * and preferred controls. The hosting activity must implement DetailsListener, since onAttach
 * casts the context to it, and map, appointment and not-found events go there. The application
 * object must be a DealerLocatorHost; the preferred dealer id it stores decides both the preferred
 * label and whether the appointment box shows. Every tap is logged through Analytics under the
 * details category.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elneto.kia_dealerlocator.dashboard2.DealerInfo;
import com.elneto.places.activity.AbstractPlaceDetailsFragment;
import com.elneto.places.intent.IntentHelper;
import com.elneto.places.search.SearchProvider;
import com.elneto.places.ui.TextViews;
import com.elneto.places.views.FontUtils;

import java.util.Calendar;

public class LocationDetailsFragment extends AbstractPlaceDetailsFragment<DealerInfo> {

    /**
     * Argument key written by newInstance and read back by placeId, so both must use the same key.
     */
    private static final String EXTRA_PLACE_ID = "com.elneto.places.place_id";

    /**
     * Callbacks to the hosting activity for events this fragment does not handle itself.
     */
    interface DetailsListener {
        void onDetailsNotFound();

        void onAppointmentRequested(DealerInfo dealer);

        void onMapRequested(DealerInfo dealer);
    }

    /**
     * Stores the dealer id in the arguments bundle so it survives fragment recreation and placeId
     * can read it back.
     */
    public static LocationDetailsFragment newInstance(int dealerId) {
        LocationDetailsFragment details = new LocationDetailsFragment();
        Bundle state = new Bundle();
        state.putInt(EXTRA_PLACE_ID, dealerId);
        details.setArguments(state);
        return details;
    }

    /**
     * Hours are HHMM integers: an opening of 930 and a closing of 1730 give the hour and minute
     * pairs 9,30 and 17,30, which are formatted and joined by detail_opening_hours_simple. Equal
     * opening and closing values, such as 0 and 0, mean the dealer is closed that day.
     */
    private String formatHours(DealerInfo.IconSet hours, int dayOfWeek) {
        int openInt = hours.getOpening(dayOfWeek);
        int closeInt = hours.getClosing(dayOfWeek);
        if (openInt == closeInt) {
            return getString(R.string.detail_opening_hours_closed);
        } else {
            String open = getString(R.string.detail_time_format, openInt / 100, openInt % 100);
            String close = getString(R.string.detail_time_format, closeInt / 100, closeInt % 100);
            return getString(R.string.detail_opening_hours_simple, open, close);
        }
    }

    /**
     * A null schedule hides both the header and the box. Otherwise each of the seven day TextViews
     * is filled, using the Calendar weekday constants as the lookup key into hours.
     */
    private void bindHoursSection(View root, DealerInfo.IconSet hours, int headerId, int boxId, int mondayId, int tuesdayId, int wednesdayId, int thursdayId, int fridayId, int saturdayId, int sundayId) {
        View header = root.findViewById(headerId);
        View box = root.findViewById(boxId);
        if (hours == null) {
            header.setVisibility(View.GONE);
            box.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
            box.setVisibility(View.VISIBLE);
            bindHoursLine(hours, Calendar.MONDAY, root, mondayId);
            bindHoursLine(hours, Calendar.TUESDAY, root, tuesdayId);
            bindHoursLine(hours, Calendar.WEDNESDAY, root, wednesdayId);
            bindHoursLine(hours, Calendar.THURSDAY, root, thursdayId);
            bindHoursLine(hours, Calendar.FRIDAY, root, fridayId);
            bindHoursLine(hours, Calendar.SATURDAY, root, saturdayId);
            bindHoursLine(hours, Calendar.SUNDAY, root, sundayId);
        }
    }

    private void bindHoursLine(DealerInfo.IconSet hours, int day, View root, int textViewId) {
        TextView text = (TextView) root.findViewById(textViewId);
        text.setText(formatHours(hours, day));
    }

    /**
     * Appointment is offered only when every check passes, in this order: a dealer exists, the
     * appointment label string is not blank, this dealer is the stored preferred one, and its
     * country's assistance type is not NONE. A WEBSITE type also needs a non-null booking URL; any
     * other type passes once these checks hold.
     */
    private boolean canMakeAppointment(DealerInfo dealer) {
        if (dealer == null) {
            return false;
        }

        if (isBlank(getString(R.string.menu_appointment))) {
            return false;
        }

        int preferredId = getComponent().getAppPreferences().getPreferredId();
        if (preferredId != dealer.getId()) {
            return false;
        }

        Country country = Country.fromCode(dealer.getCountry());
        Country.AssistanceType assistanceType = country.getAssistanceType();

        if (assistanceType == Country.AssistanceType.NONE) {
            return false;
        }

        // INTERNAL booking needs the dealer's e-mail address.
        if (assistanceType == Country.AssistanceType.INTERNAL && !dealer.hasEmail()) {
            return false;
        }

        if (assistanceType == Country.AssistanceType.WEBSITE && dealer.getServiceBookingUrl() == null) {
            return false;
        }

        return true;
    }

    /**
     * Only null and the empty string count as blank; a string of spaces such as " " is not blank
     * and would be shown.
     */
    static boolean isBlank(String text) {
        return text == null || "".equals(text);
    }

    /**
     * Gives one line per offered service: sales plus service gives two lines joined by a newline,
     * a single service gives one line, and neither gives an empty string.
     */
    private String buildServicesText(DealerInfo dealer) {
        String description;
        if (dealer.isSales()) {
            description = getString(R.string.detail_sales);
            if (dealer.isService()) {
                description += "\n" + getString(R.string.detail_service);
            }
        } else if (dealer.isService()) {
            description = getString(R.string.detail_service);
        } else {
            description = "";
        }
        return description;
    }

    /**
     * The listener captures dealer, so a tap navigates to the dealer bound at that time;
     * detail_error_no_navigation is the message handed to the helper for when the intent cannot be
     * started.
     */
    private void bindNavigation(final DealerInfo dealer, View root) {
        root.findViewById(R.id.NavigationBox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackDetailsPress("navigation");
                Intent intent = IntentHelper.navigationIntent(dealer);
                IntentHelper.startActivityOrToast(getActivity(), intent, R.string.detail_error_no_navigation);
            }
        });
    }

    /**
     * Sets the box visibility from canMakeAppointment and forwards taps to the activity.
     * bindPreferred repeats the visibility check later, so the box stays in step with changes to
     * the preference.
     */
    private void bindAppointment(final DealerInfo dealer, View root) {
        View appointmentBox = root.findViewById(R.id.AppointmentBox);
        appointmentBox.setVisibility(canMakeAppointment(dealer) ? View.VISIBLE : View.GONE);
        appointmentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackDetailsPress("appointment");
                listener.onAppointmentRequested(dealer);
            }
        });
    }

    /**
     * Casts the Application to DealerLocatorHost, so this needs an attached activity and an
     * application that implements that interface; otherwise it throws.
     */
    protected DealerLocatorHost getComponent() {
        return (DealerLocatorHost) getActivity().getApplication();
    }

    void launchIntent(Intent intent, int resIdNoApp) {
        IntentHelper.startActivityOrToast(getActivity(), intent, resIdNoApp);
    }

    /**
     * Stores the dealer's id as the preferred one; a null dealer changes nothing.
     */
    protected void selectDealer(DealerInfo dealer) {
        if (dealer == null) {
            return;
        }
        getComponent().getAppPreferences().setPreferredId(dealer.getId());
    }

    /**
     * A null dealer is reported through onDetailsNotFound and nothing is bound. Otherwise the
     * interactive rows are wired before the text sections, and bindPreferred runs last so the
     * label and the appointment box reflect the stored preference.
     */
    protected void bindDealer(DealerInfo dealer, View details) {
        if (dealer == null) {
            listener.onDetailsNotFound();
            return;
        }

        TextViews.setTextOrHideById(dealer.getName(), details, R.id.DealerNameText);
        TextViews.setTextOrHideById(dealer.getAddress(), details, R.id.AddressText);

        bindDetails(dealer, details);

        TextViews.setTextOrHideById(buildServicesText(dealer), details, R.id.ServicesText);

        bindHoursSection(details, dealer.getSalesHours(), R.id.SalesHoursHeader, R.id.SalesHoursBox,
                R.id.SalesMonday, R.id.SalesTuesday, R.id.SalesWednesday, R.id.SalesThursday, R.id.SalesFriday,
                R.id.SalesSaturday, R.id.SalesSunday
        );
        bindHoursSection(details, dealer.getServiceHours(), R.id.ServiceHoursHeader, R.id.ServiceHoursBox,
                R.id.ServiceMonday, R.id.ServiceTuesday, R.id.ServiceWednesday, R.id.ServiceThursday, R.id.ServiceFriday,
                R.id.ServiceSaturday, R.id.ServiceSunday
        );

        bindPreferred(dealer, details);
    }

    /**
     * Sends a details/press analytics event labelled with what, such as "dial" or "web".
     */
    void trackDetailsPress(String what) {
        Analytics.getInstance(getActivity()).sendEvent("details", "press", what);
    }

    /**
     * Gives the base class the host application as its search provider.
     */
    @Override
    protected SearchProvider<?, DealerInfo> app() {
        return getComponent();
    }

    /**
     * Re-reads the preferred id on each call, so after selectDealer the label switches to
     * detail_is_preferred and the appointment box can appear without the whole view being rebound.
     */
    void bindPreferred(DealerInfo dealer, View details) {
        int preferredId = getComponent().getAppPreferences().getPreferredId();
        boolean isPreferred = preferredId == dealer.getId();
        TextView button = (TextView) details.findViewById(R.id.PreferredText);
        button.setText(isPreferred ? R.string.detail_is_preferred : R.string.detail_set_preferred);

        details.findViewById(R.id.AppointmentBox).setVisibility(canMakeAppointment(dealer) ? View.VISIBLE : View.GONE);
    }

    /**
     * Wires each interactive row. Each binder looks up its own view under root, and its click
     * listener captures dealer.
     */
    protected void bindDetails(final DealerInfo dealer, View root) {
        bindAddress(dealer, root);
        bindNavigation(dealer, root);
        bindAppointment(dealer, root);
        bindPhone(dealer, root);
        bindEmail(dealer, root);
        bindWeb(dealer, root);
        bindPreferredBox(dealer, root);
    }

    /**
     * Tapping the address asks the activity, through onMapRequested, to show this dealer on a map.
     */
    protected void bindAddress(final DealerInfo dealer, View root) {
        View addressText = root.findViewById(R.id.AddressText);
        addressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackDetailsPress("map");
                listener.onMapRequested(dealer);
            }
        });
    }

    /**
     * A blank number hides the row; otherwise the number is shown. The click listener is attached
     * in both cases, rebuilds the dial intent from the captured string, and passes
     * detail_error_no_phone for when the intent cannot be started.
     */
    protected void bindPhone(DealerInfo dealer, View root) {
        TextView phone = (TextView) root.findViewById(R.id.PhoneText);

        final String phoneString = dealer.getPhone();

        if (isBlank(phoneString)) {
            phone.setVisibility(View.GONE);
            phone.setClickable(false);
        } else {
            phone.setVisibility(View.VISIBLE);
            phone.setText(phoneString);
            Intent intent = IntentHelper.dialIntent(phoneString);
            phone.setClickable(resolves(intent));
        }

        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackDetailsPress("dial");
                Intent intent = IntentHelper.dialIntent(phoneString);
                launchIntent(intent, R.string.detail_error_no_phone);
            }
        });
    }

    /**
     * Follows the same pattern as bindPhone, but the address is shown through detail_email_format
     * and the mail intent uses detail_error_no_email.
     */
    protected void bindEmail(DealerInfo dealer, View root) {
        TextView email = (TextView) root.findViewById(R.id.EmailText);

        final String emailAddress = dealer.getEmail();
        if (isBlank(emailAddress)) {
            email.setVisibility(View.GONE);
            email.setClickable(false);
        } else {
            email.setVisibility(View.VISIBLE);
            email.setText(getString(R.string.detail_email_format, emailAddress));
            Intent intent = IntentHelper.mailIntent(emailAddress);
            email.setClickable(resolves(intent));
        }

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackDetailsPress("email");
                Intent intent = IntentHelper.mailIntent(emailAddress);
                launchIntent(intent, R.string.detail_error_no_email);
            }
        });
    }

    /**
     * Follows the same pattern for the website: the raw URL is shown and opened with a view-URL
     * intent, with detail_error_no_web as the failure message.
     */
    protected void bindWeb(DealerInfo dealer, View root) {
        TextView web = (TextView) root.findViewById(R.id.WebText);

        final String websiteUrl = dealer.getWebsiteUrl();
        if (isBlank(websiteUrl)) {
            web.setVisibility(View.GONE);
            web.setClickable(false);
        } else {
            web.setVisibility(View.VISIBLE);
            web.setText(websiteUrl);
            Intent intent = IntentHelper.viewUrlIntent(websiteUrl);
            web.setClickable(resolves(intent));
        }

        web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackDetailsPress("web");
                Intent intent = IntentHelper.viewUrlIntent(websiteUrl);
                launchIntent(intent, R.string.detail_error_no_web);
            }
        });
    }

    /**
     * A tap always makes this dealer the preferred one, then refreshes the label and the
     * appointment box in place; root is captured so the refresh reaches the same view tree.
     */
    protected void bindPreferredBox(final DealerInfo dealer, final View root) {
        final View preferredBox = root.findViewById(R.id.PreferredBox);
        preferredBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDealer(dealer);
                bindPreferred(dealer, root);
            }
        });
    }

    /**
     * Set in onAttach; bindDealer and the click handlers call it, so they rely on the fragment
     * being attached.
     */
    DetailsListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the hosting activity does not implement DetailsListener.
        listener = (DetailsListener) context;
    }

    /**
     * Only inflates the layout and applies fonts; the data is bound later through showDetails.
     * Headings get the bold font, and every value and day label gets the normal one.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.location_details, container, false);

        FontUtils.setFontFromResource(R.string.font_bold, root,
                new int[]{R.id.DealerNameText, R.id.ServicesHeader, R.id.SalesHoursHeader, R.id.ServiceHoursHeader});
        FontUtils.setFontFromResource(R.string.font_normal, root,
                new int[]{
                        R.id.AddressText, R.id.NavigationText, R.id.PhoneText, R.id.EmailText, R.id.WebText,
                        R.id.ServicesText,
                        R.id.SalesMonday, R.id.SalesMondayLabel, R.id.SalesTuesday, R.id.SalesTuesdayLabel,
                        R.id.SalesWednesday, R.id.SalesWednesdayLabel, R.id.SalesThursday, R.id.SalesThursdayLabel,
                        R.id.SalesFriday, R.id.SalesFridayLabel, R.id.SalesSaturday, R.id.SalesSaturdayLabel,
                        R.id.SalesSunday, R.id.SalesSundayLabel,
                        R.id.ServiceMonday, R.id.ServiceMondayLabel, R.id.ServiceTuesday, R.id.ServiceTuesdayLabel,
                        R.id.ServiceWednesday, R.id.ServiceWednesdayLabel, R.id.ServiceThursday, R.id.ServiceThursdayLabel,
                        R.id.ServiceFriday, R.id.ServiceFridayLabel, R.id.ServiceSaturday, R.id.ServiceSaturdayLabel,
                        R.id.ServiceSunday, R.id.ServiceSundayLabel,
                        R.id.PreferredText
                }
        );

        return root;
    }

    @Override
    protected int placeId() {
        // Reads the id written by newInstance; without those arguments getArguments returns null
        // and this throws.
        return getArguments().getInt(EXTRA_PLACE_ID);
    }

    /**
     * A null dealer ends up in onDetailsNotFound through bindDealer.
     */
    @Override
    protected void showDetails(DealerInfo dealer, View view) {
        // Null is passed on and clears the details.
        bindDealer(dealer, view);
    }
}
