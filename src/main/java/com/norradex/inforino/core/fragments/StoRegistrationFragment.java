/*
 * Collects car and contact details for a service sign-up and sends them to the API. When built
 * with a car id, it fills the fields from that stored car. Without one, it hides the model, VIN
 * and e-mail fields and fills the form only from saved contact preferences. A submit click checks
 * the visible required fields, then the consent checkbox, then shows a blocking progress dialog
 * and enqueues the request. The callback either asks the host BaseActivity to perform "start" or
 * shows an error, and in both cases dismisses the progress dialog, so the success path needs the
 * host activity to be a BaseActivity.
 */
package com.norradex.inforino.core.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.BaseDialog;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PreferencesHelper;
import com.norradex.inforino.core.R;
import com.norradex.inforino.core.StyleHelper;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.ui.InforinoButton;
import com.norradex.inforino.core.ui.PersonalGroup;
import com.norradex.inforino.core.ui.PrefixedEditText;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoRegistrationFragment extends BaseFragment implements View.OnClickListener, DialogInterface.OnShowListener, MaterialDialog.SingleButtonCallback {

    /**
     * Bundle key for the car id; onCreate reads it back with -1 as the default when it is absent.
     */
    private static final String ARG_CAR_ID = "ARG_CAR_ID";

    private PrefixedEditText
            mAutoField,
            mNumberField,
            mVinField,
            mNameField,
            mPhoneField,
            mEmailField;
    private TextView mCheckboxText;
    private View mTermsView;
    private InforinoButton mSubmitButton;
    private MaterialDialog mProgressDialog;
    /**
     * -1 means no car was given; onViewCreated uses it to choose between the short form with
     * hidden fields and loading a stored car.
     */
    private long mCarId = -1;
    /**
     * Stays null when no car id was given or no stored car matched it; onClick then sends a null
     * car id.
     */
    private StoCar mCar;
    private CheckBox mCheckBox;

    private PersonalGroup.PhoneNumberTextWatcher mTextWatcher;

    public static Fragment newInstance() {
        return new StoRegistrationFragment();
    }

    /**
     * Stores the id under ARG_CAR_ID so onCreate can restore it, also when the fragment is
     * recreated from its arguments.
     */
    public static Fragment newInstance(final Long carId) {
        final Fragment fragment = new StoRegistrationFragment();
        final Bundle args = new Bundle();
        args.putLong(ARG_CAR_ID, carId);
        fragment.setArguments(args);
        return fragment;
    }

    public StoRegistrationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as from the no-argument newInstance, mCarId keeps -1.
        if (getArguments() != null) {
            mCarId = getArguments().getLong(ARG_CAR_ID, -1);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_sto_registration, container, false);
        StyleHelper.setBodyBackground(view);
        return view;
    }

    @Override
    public void onViewCreated(final View root, final Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        mAutoField = root.findViewById(R.id.auto);
        // onClick tests the required flag set here; the e-mail field gets no such call.
        mAutoField.setRequired(true);
        mNumberField = root.findViewById(R.id.number);
        mNumberField.setRequired(true);
        mVinField = root.findViewById(R.id.vin);
        mVinField.setRequired(true);
        mNameField = root.findViewById(R.id.name);
        mNameField.setRequired(true);
        mPhoneField = root.findViewById(R.id.phone);
        mPhoneField.setRequired(true);
        // The prefix is the country code plus a space, e.g. "+1 ". A stored car's phone has that
        // code stripped before it is shown, so the code is not repeated after the prefix.
        mPhoneField.setPrefix(Core.getInstance().getApplicationStyle().getCountryCode() + " ");
        // The watcher is built from the upper-cased country locale and attached before the prefill
        // below, so it also receives the text set there.
        mTextWatcher = new PersonalGroup.PhoneNumberTextWatcher(Core.getInstance().getApplicationStyle().getCountryLocale().toUpperCase(), requireContext());
        mPhoneField.addTextChangedListener(mTextWatcher);
        mEmailField = root.findViewById(R.id.email);

        // Saved contact values fill the form first, with "" for a missing key; a loaded car
        // overwrites them further down, so car data wins.
        final SharedPreferences prefs = PreferencesHelper.getContactPreferences();
        mAutoField.setText(prefs.getString(PreferencesHelper.Contact.AUTO_MODEL, ""));
        mNumberField.setText(prefs.getString(PreferencesHelper.Contact.AUTO_NUMBER, ""));
        mVinField.setText(prefs.getString(PreferencesHelper.Contact.AUTO_VIN, ""));
        mNameField.setText(prefs.getString(PreferencesHelper.Contact.NAME, ""));
        mPhoneField.setText(prefs.getString(PreferencesHelper.Contact.PHONE, ""));
        mEmailField.setText(prefs.getString(PreferencesHelper.Contact.EMAIL, ""));

        mCheckBox = root.findViewById(R.id.card_item_law_checkbox);
        mCheckboxText = root.findViewById(R.id.card_item_law_text);
        // Tapping the label text toggles the checkbox as well, not just the box itself.
        mCheckboxText.setOnClickListener(view -> mCheckBox.toggle());
        mTermsView = root.findViewById(R.id.card_item_law_clickable);
        // Opens the privacy terms from the application style under the checkout privacy title.
        mTermsView.setOnClickListener(view -> BaseDialog.show(this, getString(R.string.checkout_privacy), Core.getInstance().getApplicationStyle().getPrivacyTerms()));

        mSubmitButton = root.findViewById(R.id.send);
        mSubmitButton.setOnClickListener(this);

        // The fields hidden here are skipped by the required check in onClick, which looks only at
        // visible fields.
        if (mCarId == -1L) {
            mAutoField.setVisibility(View.GONE);
            mVinField.setVisibility(View.GONE);
            mEmailField.setVisibility(View.GONE);
        } else {
            // Loads the car by its id through the DAO; if none is found, the early return leaves
            // the preference values and all six fields visible.
            mCar = Core.getInstance().getDaoSession().getStoCarDao().load(mCarId);
            if (mCar == null) {
                return;
            }
            mAutoField.setText(mCar.getModel());
            // Commas are removed from the stored plate, e.g. "A1,23" becomes "A123".
            mNumberField.setText(mCar.getNumber().replace(",", ""));
            mVinField.setText(mCar.getVin());
            mNameField.setText(mCar.getName());
            // Example: with code "+1" and stored phone "+15550100", the field gets "5550100",
            // shown after the prefix "+1 ".
            mPhoneField.setText(mCar.getPhone().replace(Core.getInstance().getApplicationStyle().getCountryCode(), ""));
            mEmailField.setText(mCar.getEmail());
        }
    }

    @Override
    public void onClick(final View v) {
        // Array order decides which empty field takes focus: if name and phone are both empty,
        // both get errors and name is focused.
        final PrefixedEditText[] fields = new PrefixedEditText[] {
                mAutoField,
                mNumberField,
                mVinField,
                mNameField,
                mPhoneField,
                mEmailField,
        };

        boolean hasEmptyFields = false;
        PrefixedEditText firstEmpty = null;
        for (PrefixedEditText field : fields) {
            // A field fails only when it is visible, required and empty, so hidden fields never
            // block the submit.
            if (field.getVisibility() == View.VISIBLE && field.isRequired() && TextUtils.isEmpty(field.getText())) {
                field.setError(getString(R.string.required_field));
                // Every failing field gets the error, but only the first one requests focus.
                if (firstEmpty == null) {
                    field.requestFocus();
                    firstEmpty = field;
                }
                hasEmptyFields = true;
            }
        }

        // Nothing is sent without consent to the processing of personal data.
        if (!hasEmptyFields && !mCheckBox.isChecked()) {
            // Consent is checked only after all fields pass, so a form with empty fields shows
            // their errors and no consent dialog.
            showError(getString(R.string.law_required));
            return;
        }

        if (!hasEmptyFields) {
            // Null when no stored car was loaded; the request then carries no car id.
            String carId = mCar != null? mCar.getCarId() : null;
            // The dialog cannot be cancelled; only the request callbacks of the attached form
            // dismiss it.
            mProgressDialog = new MaterialDialog.Builder(requireActivity())
                    .content("Отправляю")
                    .progress(true, 0)
                    .cancelable(false)
                    .neutralText(R.string.ok)
                    .showListener(this)
                    .onAny(this)
                    .show();
            // Sends the app id, the fixed value 1, the car id, and the number, name and phone
            // field text in that order; enqueue runs the call asynchronously and reports through
            // the callback below.
            Core.getInstance().getApiService().stoRegister(
                    Core.getInstance().getInforinoAppsId(),
                    1,
                    carId,
                    mNumberField.getText().toString(),
                    mNameField.getText().toString(),
                    mPhoneField.getText().toString()
            ).enqueue(new Callback<ApiResponse<Boolean>>() {
                @Override
                public void onResponse(final Call<ApiResponse<Boolean>> call, final Response<ApiResponse<Boolean>> response) {
                    // A form that has left its activity (rotation) drops the answer.
                    if (!isAdded()) {
                        return;
                    }
                    // Only an accepted sign-up moves on to "start"; otherwise the form stays to be
                    // sent again.
                    if (response.body() != null && response.body().isSucceeded() && response.body().getPayload(Boolean.class)) {
                        ((BaseActivity) requireActivity()).performAction("start");
                    } else {
                        showError(getString(R.string.sto_register_failed));
                    }
                    // Runs after either branch, so the progress dialog closes on success and on an
                    // error response alike.
                    mProgressDialog.dismiss();
                }

                @Override
                public void onFailure(final Call<ApiResponse<Boolean>> call, final Throwable t) {
                    // A failed request is recorded, and the form stays with an error to be sent
                    // again.
                    FirebaseCrashlytics.getInstance().recordException(t);
                    // The exception is recorded before this check, so failures are logged even
                    // when the form has already left its activity.
                    if (!isAdded()) {
                        return;
                    }
                    showError(getString(R.string.sto_register_failed));
                    mProgressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Builds a one-button error dialog on the host activity. requireActivity throws when the
     * fragment is detached, which is why both callbacks check isAdded before reaching here.
     */
    private void showError(final String message) {
        new MaterialDialog.Builder(requireActivity())
                .title(R.string.error)
                .content(message)
                .positiveText(R.string.ok)
                .show();
    }

    @Override
    public void onShow(final DialogInterface dialog) {

    }

    @Override
    public void onClick(final MaterialDialog dialog, final DialogAction which) {

    }
}
