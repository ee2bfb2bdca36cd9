/*
 * Builds the main menu: each button forwards its tap to the hosting activity's MainMenuListener
 * and logs a menu/press analytics event. Several buttons are hidden when their label is empty or a
 * condition based on the stored country or on telephony support fails. The highlighted button is
 * kept across recreation: onSaveInstanceState stores the selected id, onCreateView reads it back
 * into pendingView, and onResume applies it once the listener reports the menu as active.
 * Highlighting uses View.setSelected, and selectItem clears the others first, so at most one
 * button is selected.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.elneto.places.views.FontUtils;

public class MainMenuFragment extends Fragment {

    private static final String EXTRA_ACTIVE_MENU = "com.elneto.kia_dealerlocator.ACTIVE_MENU";

    interface MainMenuListener {
        boolean isMenuActive();

        void onSales();

        void onService();

        void onDashboard();

        void onAssistance();

        void onEmergency();

        void onMyDealer();

        void onAppointment();

        void onLocateCar();

        void onNews();

        void onWebsite();

        void onPrivacyPolicy();

        void onMainBanner();
    }

    /**
     * Buttons that take part in selection, font styling and state saving; getActiveMenuId returns
     * the first selected one in this order.
     */
    static final int[] MENU_BUTTON_IDS = {
            R.id.SalesButton,
            R.id.ServiceButton,
            R.id.ExplainDashboardButton,
            R.id.AssistanceButton,
            R.id.CallEmergencyButton,
            R.id.MyDealerButton,
            R.id.AppointmentButton,
            R.id.LocateCarButton,
            R.id.NewsButton,
            R.id.WebsiteButton,
            R.id.PrivacyPolicyButton
    };

    /**
     * Button to highlight once the menu is active; onCreateView sets it and onResume clears it
     * after applying it.
     */
    private View pendingView;

    MainMenuListener listener;

    private AppPreferences getAppPreferences() {
        return ((DealerLocatorHost) getActivity().getApplication()).getAppPreferences();
    }

    /**
     * Returns the id of the first selected button, or 0 when there is no view yet or nothing is
     * selected; onSaveInstanceState stores that 0 as is.
     */
    private int getActiveMenuId() {
        View root = getView();
        if (root == null) {
            return 0;
        }
        for (int buttonId : MENU_BUTTON_IDS) {
            View button = root.findViewById(buttonId);
            if (button != null && button.isSelected()) {
                return buttonId;
            }
        }
        return 0;
    }

    /**
     * Clears every menu button, then marks target only if the listener reports the menu as active,
     * so while the menu is inactive a tap leaves nothing highlighted.
     */
    protected void selectItem(View target) {
        View root = getView();
        if (root != null) {
            clearSelection(root);
        }
        target.setSelected(listener.isMenuActive());
    }

    protected void trackMenuPress(String name) {
        Analytics.getInstance(getActivity()).sendEvent("menu", "press", name);
    }

    /**
     * Ids that the layout does not contain are skipped.
     */
    protected void clearSelection(View rootView) {
        for (int buttonId : MENU_BUTTON_IDS) {
            View button = rootView.findViewById(buttonId);
            if (button != null) {
                button.setSelected(false);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement MainMenuListener.
        listener = (MainMenuListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The country is read once, so the assistance and appointment buttons show or hide
        // according to the country stored when the view was created.
        Country country = getAppPreferences().getCountry();

        View root = inflater.inflate(R.layout.main_menu, container, false);

        FontUtils.setFontFromResource(R.string.font_bold, root, MENU_BUTTON_IDS);

        int defaultActiveButton = R.id.SalesButton;

        View salesButton = root.findViewById(R.id.SalesButton);
        salesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(v);
                trackMenuPress("sales-map");
                listener.onSales();
            }
        });

        View serviceButton = root.findViewById(R.id.ServiceButton);
        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(v);
                trackMenuPress("service-map");
                listener.onService();
            }
        });

        Button dashboardButton = (Button) root.findViewById(R.id.ExplainDashboardButton);
        // An empty label hides the button, so a blank label in the layout is enough to remove it
        // from the menu.
        boolean showDashboardButton = dashboardButton.getText().length() != 0;
        dashboardButton.setVisibility(showDashboardButton ? View.VISIBLE : View.GONE);

        dashboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(v);
                trackMenuPress("dashboard");
                listener.onDashboard();
            }
        });

        Button assistanceButton = (Button) root.findViewById(R.id.AssistanceButton);
        // Assistance also needs country.hasPhone() to be true.
        boolean showAssistanceButton = assistanceButton.getText().length() != 0 && country.hasPhone();
        assistanceButton.setVisibility(showAssistanceButton ? View.VISIBLE : View.GONE);

        assistanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(v);
                trackMenuPress("assistance");
                listener.onAssistance();
            }
        });

        Button emergencyButton = (Button) root.findViewById(R.id.CallEmergencyButton);
        // Emergency also needs TelephonyUtil.hasTelephony to report a phone type other than none.
        boolean showEmergencyButton = emergencyButton.getText().length() != 0 && TelephonyUtil.hasTelephony(getActivity());
        emergencyButton.setVisibility(showEmergencyButton ? View.VISIBLE : View.GONE);

        // The emergency, website, banner and privacy handlers do not call selectItem, so the
        // current highlight stays.
        emergencyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMenuPress("emergency");
                listener.onEmergency();
            }
        });

        View myDealerButton = root.findViewById(R.id.MyDealerButton);
        myDealerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(v);
                trackMenuPress("my-dealer");
                listener.onMyDealer();
            }
        });

        Button bookingButton = (Button) root.findViewById(R.id.AppointmentButton);
        // Booking is hidden when the country's assistance type is NONE, the same type check
        // canMakeAppointment applies to a dealer's country.
        boolean showAppointmentButton = bookingButton.getText().length() != 0 && country.getAssistanceType() != Country.AssistanceType.NONE;
        bookingButton.setVisibility(showAppointmentButton ? View.VISIBLE : View.GONE);
        bookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(v);
                trackMenuPress("appointment");
                listener.onAppointment();
            }
        });

        View locateButton = root.findViewById(R.id.LocateCarButton);
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(v);
                trackMenuPress("locate-car");
                listener.onLocateCar();
            }
        });

        View newsButton = root.findViewById(R.id.NewsButton);
        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(v);
                trackMenuPress("news");
                listener.onNews();
            }
        });

        Button websiteButton = (Button) root.findViewById(R.id.WebsiteButton);
        boolean showWebsiteButton = websiteButton.getText().length() != 0;
        websiteButton.setVisibility(showWebsiteButton ? View.VISIBLE : View.GONE);
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMenuPress("website");
                listener.onWebsite();
            }
        });

        // When this boolean resource is false, the banner's image and click handling are left as
        // the layout defines them.
        boolean showBanner = getResources().getBoolean(R.bool.show_soul_ev_banner);
        if (showBanner) {
            ImageView banner = (ImageView) root.findViewById(R.id.BannerImageView);
            banner.setImageResource(R.drawable.kia_soul_banner);
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackMenuPress("main_banner");
                    listener.onMainBanner();
                }
            });
        }

        Button privacyPolicyButton = (Button) root.findViewById(R.id.PrivacyPolicyButton);
        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackMenuPress("privacy-policy");
                listener.onPrivacyPolicy();
            }
        });

        // Restores the saved button id, defaulting to SalesButton. A saved 0 from getActiveMenuId
        // matches no generated resource id, so pendingView becomes null and nothing is
        // highlighted.
        int activeButton = defaultActiveButton;
        if (savedInstanceState != null) {
            activeButton = savedInstanceState.getInt(EXTRA_ACTIVE_MENU, defaultActiveButton);
        }
        pendingView = root.findViewById(activeButton);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // If the menu is not active, pendingView is kept and tried again on the next resume. Once
        // applied it is cleared, so later resumes do not override the user's choice.
        if (pendingView != null && listener.isMenuActive()) {
            selectItem(pendingView);
            pendingView = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saves the highlighted button id, or 0 when none is highlighted, for onCreateView to
        // restore.
        int activeMenu = getActiveMenuId();
        outState.putInt(EXTRA_ACTIVE_MENU, activeMenu);
    }

}
