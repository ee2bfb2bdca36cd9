/*
 * Shows a country's assistance page in a WebView, with a flag spinner to change the country and a
 * button to call it. The chosen country lives in the app preferences: loadPage reads it to load
 * the page and update the call button, and picking a country in the spinner stores its code and
 * calls loadPage again. Links tapped in the page open in outside apps. Each load gets a fresh
 * one-count latch that onPageFinished releases.
 */
package com.elneto.kia_dealerlocator;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.elneto.places.ui.MarkerBitmaps;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

public class AssistanceFragment extends Fragment {
    /**
     * Replaced with a new one-count latch by loadPage before each load and counted down in
     * onPageFinished.
     */
    CountDownLatch pageLoaded;

    private void updateCallButton(View view) {
        // The button is shown only on devices with telephony, and only when the selected country
        // has a phone number and its code is not "NO".
        Country country = getSelectedCountry();
        boolean isVisible = TelephonyUtil.hasTelephony(getActivity()) && country.hasPhone() && !"NO".equals(country.getCode());

        View button = view.findViewById(R.id.CallAssistanceButton);
        button.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // The listener is set only when the button is shown; a hidden button can't be pressed.
        if (isVisible) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callAssistance();
                }
            });
        }
    }

    private AppPreferences getAppPreferences() {
        // The Application must implement DealerLocatorHost for this cast.
        DealerLocatorHost host = (DealerLocatorHost)getActivity().getApplication();

        return host.getAppPreferences();
    }

    protected Country getSelectedCountry() {
        return getAppPreferences().getCountry();
    }

    protected void loadPage(View view) {
        WebView assistanceWebView = (WebView)view.findViewById(R.id.AssistanceWebView);

        // Created before loadUrl so that onPageFinished finds a latch to count down.
        pageLoaded = new CountDownLatch(1);
        // Whatever getAssistanceText returns is loaded as a URL.
        assistanceWebView.loadUrl(getSelectedCountry().getAssistanceText(getActivity()));
        // The call button follows the same stored country as the page.
        updateCallButton(view);
    }

    @SuppressWarnings("deprecation")
    protected void setupCountrySpinner(Spinner spinner) {
        final List<Country> countries = new ArrayList<>();
        // Keeps every country that has a phone number, except DEFAULT.
        for (Country country : Country.values()) {
            if (country != Country.DEFAULT && country.hasPhone()) {
                countries.add(country);
            }
        }

        Collections.sort(countries, new Comparator<Country>() {
            // Orders names by the default locale's rules rather than by raw character codes.
            Collator collator = Collator.getInstance(Locale.getDefault());

            public int compareCountries(Country c1, Country c2) {
                // The same constant compares as equal without reading any names.
                if (c1 == c2) {
                    return 0;
                }
                String name1 = c1.getCountryName();
                String name2 = c2.getCountryName();

                return collator.compare(name1, name2);
            }

            @Override
            public int compare(Country c1, Country c2) {
                return compareCountries(c1, c2);
            }
        });

        spinner.setAdapter(new BaseAdapter() {
            // Density scale used by dpToPx; for example, 20dp at a scale of 1.5 becomes 30px.
            float density = MarkerBitmaps.getDensityScale(getActivity());
            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            protected int dpToPx(float dp) {
                return Math.round(dp * this.density);
            }

            public Country getCountry(int position) {
                return countries.get(position);
            }

            // Shows the flag left of the text, centred vertically in a 20dp line.
            protected void applyFlag(TextView view, int flagResource) {
                Drawable drawable = ContextCompat.getDrawable(getContext(), flagResource);

                int iconHeight = drawable.getIntrinsicHeight();
                int iconWidth = drawable.getIntrinsicWidth();
                // Example: at density 2 the line is 40px tall, so a 24px icon gets an 8px top
                // margin; an icon taller than the line gets a negative margin.
                int iconTopMargin = (dpToPx(20) - iconHeight) / 2;

                drawable.setBounds(0, iconTopMargin, iconWidth, iconTopMargin + iconHeight);
                view.setCompoundDrawables(drawable, null, null, null);
                // 8dp gap between the flag and the text.
                view.setCompoundDrawablePadding(dpToPx(8));
            }

            @Override
            public int getCount() {
                return countries.size();
            }

            @Override
            public View getDropDownView(int position, View view, ViewGroup viewGroup) {
                // A recycled view is reused only if it is a TextView; otherwise the platform
                // dropdown row is inflated, and its root is a TextView.
                TextView text = view instanceof TextView ? (TextView)view : null;

                if (text == null) {
                    view = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, viewGroup, false);
                    text = (TextView) view;
                }

                Country country = getCountry(position);
                // Rows in the open list show the name and the flag.
                text.setText(country.getCountryName());
                applyFlag(text, country.getFlagRes());
                return view;
            }

            @Override
            public Object getItem(int position) {
                return getCountry(position);
            }

            @Override
            public long getItemId(int position) {
                // Ids are list positions.
                return position;
            }

            @Override
            public View getView(int position, View view, ViewGroup viewGroup) {
                TextView text = view instanceof TextView ? (TextView)view : null;

                if (text == null) {
                    view = inflater.inflate(android.R.layout.simple_spinner_item, viewGroup, false);
                    text = (TextView) view;
                }

                Country country = getCountry(position);
                // The closed spinner shows the flag alone, with empty text.
                text.setText("");
                applyFlag(text, country.getFlagRes());
                return view;
            }
        });

        // indexOf gives -1 for DEFAULT or a country without a phone, since those were left out of
        // the list above.
        final int storedIndex = countries.indexOf(getSelectedCountry());
        spinner.setSelection(storedIndex);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // A stored country that is not listed leaves the spinner on the first item, which it
            // then reports once by itself. That report must not replace the stored country.
            boolean fellBack = storedIndex < 0;

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (fellBack) {
                    fellBack = false;
                    return;
                }
                // Stores the picked country's code, then reloads the page and the button.
                selectCountry(countries.get(i).getCode());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Stores an empty country code, then reloads.
                selectCountry("");
            }
        });
    }

    protected void selectCountry(String countryCode) {
        getAppPreferences().setCountryCode(countryCode);
        // Reloads into the fragment's current view.
        loadPage(getView());
    }

    protected void callAssistance() {
        Analytics.getInstance(getActivity()).sendEvent("assistance", "press", "call");

        String number = getSelectedCountry().getPhoneNumber(getActivity());
        // A tel: number opens the dialer with the number filled in; any other string is opened as
        // a plain URI by whatever app handles it.
        String action = number.startsWith("tel:") ? Intent.ACTION_DIAL : Intent.ACTION_VIEW;

        startActivity(new Intent(action, Uri.parse(number)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.assistance, container, false);


        WebView assistanceWebView = (WebView)view.findViewById(R.id.AssistanceWebView);
        assistanceWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                if (Log.isLoggable("AssistanceFragment", Log.DEBUG)) {
                    Log.d("AssistanceFragment", "onPageFinished " + url);
                }
                // Releases the latch set by the latest loadPage.
                pageLoaded.countDown();
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                if (Log.isLoggable("AssistanceFragment", Log.DEBUG)) {
                    Log.d("AssistanceFragment", "onPageStarted " + url);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the user follows opens in an outside app, and returning true keeps
                // the WebView on its page; the first page, loaded through loadUrl, does not pass
                // through here.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getActivity().startActivity(intent);
                return true;
            }
        });

        // The layout background shows through the page.
        assistanceWebView.setBackgroundColor(Color.TRANSPARENT);
        // The page loads before the spinner is set up, using the stored country.
        loadPage(view);
        setupCountrySpinner((Spinner)view.findViewById(R.id.CountrySpinner));
        return view;
    }
}
