/*
 * Shows an appointment form for one dealer and sends it as an e-mail through the device's mail
 * app. onCreateView wires up the work-type spinner, the date button and the send box, then
 * loadDealerInfo reads the saved user details and the dealer on a background task and fills in the
 * form when it is done. The date picker starts from the chosen date or a default workday, and
 * setWorkDate stores and shows the picked date. sendEmail checks the dealer's address, the name
 * and the phone before building the mail, and onPause writes the user's fields back to the app
 * preferences.
 */
package com.elneto.kia_dealerlocator;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.elneto.kia_dealerlocator.dashboard2.DealerInfo;
import com.elneto.kia_dealerlocator.view.DialogHelper;
import com.elneto.kia_dealerlocator.view.DatePickerFragment;
import com.elneto.kia_dealerlocator.view.TextArrayAdapter;
import com.elneto.places.ui.TextViews;
import com.elneto.places.views.FontUtils;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Appointment form for one dealer. Sending builds a mailto intent to the dealer's e-mail address,
 * with the form contents as subject and body.
 */
public class AppointmentFragment extends Fragment {
    /**
     * The host activity must implement this, since onAttach casts its context to it;
     * onDetailsNotFound is called when there are no arguments or the dealer came back null.
     */
    public interface AppointmentCallbacks extends DatePickerFragment.DateSelectedListener {
        void onDetailsNotFound();
    }

    /**
     * Set in onAttach; it is the host activity itself.
     */
    protected AppointmentCallbacks callbacks;
    /**
     * Null until the background load finishes, and still null when the load fails; sendEmail then
     * stops at the e-mail check.
     */
    protected DealerInfo selectedDealer;
    /**
     * Null until setWorkDate runs; while it is null the mail has an empty date and the picker
     * opens at defaultWorkDate.
     */
    protected Calendar selectedDate;

    public static AppointmentFragment newInstance(int placeId) {
        AppointmentFragment fragment = new AppointmentFragment();

        Bundle args = new Bundle();
        // loadDealerInfo reads the id back under this same key.
        args.putInt("com.elneto.places.place_id", placeId);
        fragment.setArguments(args);

        return fragment;
    }

    // One week from today, moved to the following Monday when it falls on a weekend.
    static Calendar defaultWorkDate() {
        // Example: on a Thursday this gives next Thursday unchanged; on a Saturday it gives next
        // Saturday, which then moves to the Monday after it.
        Calendar defaultWorkDate = Calendar.getInstance();
        defaultWorkDate.add(Calendar.DAY_OF_MONTH, 7);
        if (defaultWorkDate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            defaultWorkDate.add(Calendar.DAY_OF_MONTH, 2);
        } else if (defaultWorkDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            defaultWorkDate.add(Calendar.DAY_OF_MONTH, 1);
        }
        return defaultWorkDate;
    }

    private boolean validateField(int viewContainerId, int errorMessageId) {
        // Only an empty string fails, so text made only of spaces counts as filled in.
        if (!"".equals(getFieldText(viewContainerId))) {
            return true;
        }

        DialogHelper.showErrorDialog(getFragmentManager(),
            R.string.appointment_validation_title, errorMessageId);

        // Moves focus to the failed field, so the user lands on it after closing the alert.
        getView().findViewById(viewContainerId).requestFocus();

        return false;
    }

    private String getCheckBoxText(int viewId) {
        CheckBox checkBox = (CheckBox)getView().findViewById(viewId);
        // Gives the localized yes or no text for the mail body.
        return getString(checkBox.isChecked() ? R.string.yes : R.string.no);
    }

    private View.OnClickListener createSendClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is sent on every press, before any check, so it also counts presses
                // that end in an alert.
                Analytics.getInstance(getActivity()).sendEvent("appointment", "press", "send");
                sendEmail();
            }
        };
    }

    public void loadDealerInfo(final View view) {
        // The task runs load on a worker thread and onDealerLoaded on the main thread; the four
        // user fields are written in load and read later in showFields.
        AsyncTask<Integer, Void, DealerInfo> dealerLoader = new AsyncTask<Integer, Void, DealerInfo>() {
            protected String name;
            protected String phone;
            protected String carModel;
            protected String licensePlate;

            protected DealerInfo load(Integer... args) {
                int id = args[0];

                try {
                    // The saved user details are read here, off the main thread, along with the
                    // dealer.
                    AppPreferences store = getApp().getAppPreferences();
                    name = store.getUserName();
                    phone = store.getUserPhoneNumber();
                    carModel = store.getCarModelName(getResources());
                    licensePlate = store.getLicensePlate();

                    return getApp().getSource().getItem(id);
                } catch (Exception e) {
                    Log.e("AppointmentFragment", "error loading " + id, e);
                    return null;
                }
            }

            protected void showFields() {
                // A null dealer sends the host to onDetailsNotFound instead of filling in the
                // form.
                if(selectedDealer == null) {
                    callbacks.onDetailsNotFound();
                    return;
                }

                // Writes into the view passed to loadDealerInfo, which is the one inflated in
                // onCreateView.
                TextViews.setTextById(selectedDealer.getName(), view, R.id.DealerNameText);

                TextViews.setTextById(name, view, R.id.MyNameEdit);
                TextViews.setTextById(phone, view, R.id.MyPhoneNrEdit);
                TextViews.setTextById(licensePlate, view, R.id.CarLicensePlateEdit);
                TextViews.setTextById(carModel, view, R.id.CarModelEdit);
            }

            protected void onDealerLoaded(DealerInfo info) {
                selectedDealer = info;

                // The dealer is stored even when the view is gone, but the fields are filled in,
                // and a missing dealer reported, only while the fragment still has a view.
                if(getView() != null) {
                    showFields();
                }
            }

            @Override
            protected DealerInfo doInBackground(Integer... args) {
                return load(args);
            }

            @Override
            protected void onPostExecute(DealerInfo result) {
                onDealerLoaded(result);
            }
        };

        Bundle args = getArguments();
        // Arguments are missing when the fragment was created without newInstance; the host is
        // told at once and no task starts.
        if (args == null) {
            callbacks.onDetailsNotFound();
        } else {
            dealerLoader.execute(args.getInt("com.elneto.places.place_id"));
        }
    }

    public void setWorkDate(Calendar newDate) {
        selectedDate = newDate;

        // Uses the device's long date style, so the text follows the user's locale.
        DateFormat dateFormat = android.text.format.DateFormat.getLongDateFormat(getActivity());
        TextView textView = (TextView)getView().findViewById(R.id.WorkDateText);
        textView.setText(dateFormat.format(selectedDate.getTime()));
        textView.setTextAppearance(getActivity(), android.R.style.TextAppearance);
    }

    @SuppressWarnings("deprecation")
    protected String getFieldText(int viewId) {
        CharSequence text = ((TextView)getView().findViewById(viewId)).getText();
        // Null text is read as empty, so callers can compare the result with "".
        return text == null ? "" : text.toString();
    }

    @SuppressWarnings("deprecation")
    protected void sendEmail() {
        // Checks run in this order: e-mail address, then name, then phone. The first one that
        // fails shows its alert and stops the send.
        String email = selectedDealer == null ? null : selectedDealer.getEmail();
        if (email == null || email.length() == 0) {
            DialogHelper.showErrorDialog(getFragmentManager(),
                R.string.appointment_no_email_title, R.string.appointment_no_email_message);
            return;
        }

        if (!validateField(R.id.MyNameEdit, R.string.appointment_my_name_hint)) {
            return;
        }

        if (!validateField(R.id.MyPhoneNrEdit, R.string.appointment_my_phone_nr_hint)) {
            return;
        }

        try {
            String myName = getFieldText(R.id.MyNameEdit);
            String myPhone = getFieldText(R.id.MyPhoneNrEdit);
            String carModelText = getFieldText(R.id.CarModelEdit);
            String licensePlateText = getFieldText(R.id.CarLicensePlateEdit);
            String mileageText = getFieldText(R.id.CarMileageEdit);
            String action = getSpinnerText(R.id.WorkTypeSpinner);
            // WorkDateText is read only once setWorkDate has stored a date; before that the date
            // in the mail is empty.
            String workDate = selectedDate == null ? "" : getFieldText(R.id.WorkDateText);
            String rental = getCheckBoxText(R.id.WorkRentalCheck);
            String remarks = getFieldText(R.id.WorkRemarksEdit);
            // selectedDealer is non-null here, because the e-mail check above returns otherwise.
            String dealer = selectedDealer.getName();
            String dealerAddress = selectedDealer.getAddress();
            // The subject's format arguments are name, car model and licence plate, in that order.
            String subject = getString(R.string.appointment_email_subject,
                    myName, carModelText, licensePlateText);

            // Copy recipients come from a resource array, not from the dealer.
            String cc[] = getResources().getStringArray(R.array.appointment_email_cc);
            // Twelve arguments fill in the body format in this order; the last is the send time as
            // given by Date.toString.
            String message = getString(R.string.appointment_email_body, myName, myPhone, carModelText,
                    licensePlateText, mileageText, action, workDate, rental, remarks,
                    dealer, dealerAddress, new Date().toString());

            // The e-mail address becomes the mailto recipient. ACTION_SENDTO with a mailto URI offers
            // only apps that handle e-mail.
            String uriText =  "mailto:" + email;
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            emailIntent.setData(Uri.parse(uriText));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_CC, cc);
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(emailIntent);

            // Reached only when startActivity did not throw, so it counts mails handed to an app.
            Analytics.getInstance(getActivity()).sendEvent("appointment", "prepared", "send");
        } catch (ActivityNotFoundException ex) {
            // Thrown when no installed app handles mailto; a toast is shown instead of a crash.
            Toast.makeText(getActivity(), R.string.detail_error_no_email, Toast.LENGTH_LONG).show();
        }
    }

    protected View.OnClickListener createDatePickerListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long currentTime = System.currentTimeMillis();
                // Opens at the chosen date if there is one, otherwise at the default workday.
                Calendar startDate = selectedDate == null ? defaultWorkDate() : selectedDate;

                // The current time in milliseconds is passed along with the start date.
                DatePickerFragment picker = DatePickerFragment.newInstance(startDate, currentTime);
                picker.show(getFragmentManager(), "workDatePicker");
            }
        };
    }

    protected String getSpinnerText(int viewId) {
        Spinner spinner = (Spinner)getView().findViewById(viewId);
        Object text = spinner.getSelectedItem();
        // No selection gives an empty string rather than null.
        return text == null ? "" : text.toString();
    }

    protected DealerLocatorHost getApp() {
        // The Application must implement DealerLocatorHost, or this cast throws.
        return (DealerLocatorHost)getActivity().getApplication();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Throws ClassCastException when the host activity does not implement
        // AppointmentCallbacks.
        callbacks = (AppointmentCallbacks)context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.appointment, container, false);

        // The normal font goes on the whole view first and the bold one then on the dealer name
        // only, so this order matters.
        FontUtils.setFontFromResource(R.string.font_normal, view);
        FontUtils.setFontFromResource(R.string.font_bold, view, R.id.DealerNameText);

        Spinner spinner = (Spinner)view.findViewById(R.id.WorkTypeSpinner);
        spinner.setAdapter(TextArrayAdapter.fromResource(getActivity(), R.array.appointment_work_types));
        view.findViewById(R.id.WorkDateButton).setOnClickListener(createDatePickerListener());

        view.findViewById(R.id.AppointmentBox).setOnClickListener(createSendClickListener());

        // The new view is passed in because getView still returns null until onCreateView returns.
        loadDealerInfo(view);

        return view;
    }

    @Override
    public void onPause() {
        AppPreferences store = getApp().getAppPreferences();
        // Stores the current text of the four user fields, empty text included, in the preferences
        // that loadDealerInfo reads from.
        store.setUserName(getFieldText(R.id.MyNameEdit));
        store.setUserPhoneNumber(getFieldText(R.id.MyPhoneNrEdit));
        store.setLicensePlate(getFieldText(R.id.CarLicensePlateEdit));
        store.setCarModelText(getFieldText(R.id.CarModelEdit));

        super.onPause();
    }
}
