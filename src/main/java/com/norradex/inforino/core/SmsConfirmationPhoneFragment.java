/*
 * Collects and checks a phone number as one step of SMS confirmation. The field is masked to a
 * fixed pattern. The verify button, or the keyboard's Done action, parses the number with
 * libphonenumber and validates it. A valid number is sent to the API to request a verification
 * hash. The fragment is its own Retrofit callback: on success it hands the number and hash to the
 * hosting confirmation activity's next step, and otherwise it asks that activity for an error
 * dialog.
 */
package com.norradex.inforino.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.norradex.inforino.core.api.ApiResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.parser.PhoneNumberUnderscoreSlotsParser;
import ru.tinkoff.decoro.parser.UnderscoreDigitSlotsParser;
import ru.tinkoff.decoro.slots.Slot;
import ru.tinkoff.decoro.watchers.FormatWatcher;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class SmsConfirmationPhoneFragment extends SmsConfirmationFragment implements View.OnClickListener, Callback<ApiResponse<String>> {
    /**
     * Created once in onCreate from the activity and used by onClick to parse and validate, so a
     * click can't reach it before the fragment is created.
     */
    private PhoneNumberUtil mPhoneUtil;
    private AppCompatEditText mPhoneField;
    private AppCompatButton mPhoneVerifyButton;

    public static SmsConfirmationPhoneFragment newInstance() {
        return new SmsConfirmationPhoneFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPhoneUtil = PhoneNumberUtil.createInstance(requireActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_confirmation_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPhoneField = view.findViewById(R.id.sms_confirm_phone);
        // Done is routed through the button so both paths share one validation. Returning true
        // consumes the action. mPhoneVerifyButton is assigned below, but the listener only fires
        // after this method has finished, so it is set by then.
        mPhoneField.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mPhoneVerifyButton.performClick();

                return true;
            }

            return false;
        });

        mPhoneVerifyButton = view.findViewById(R.id.sms_check_number);
        mPhoneVerifyButton.setOnClickListener(this);

        UnderscoreDigitSlotsParser digitSlotsParser = new PhoneNumberUnderscoreSlotsParser();
        Slot[] slots = digitSlotsParser.parseSlots("+7 (___) ___ __ __");
        // A terminated mask accepts no characters past its last underscore slot, so the field
        // can't hold extra digits.
        MaskImpl mask = MaskImpl.createTerminated(slots);
        FormatWatcher formatWatcher = new MaskFormatWatcher(mask);
        formatWatcher.installOnAndFill(mPhoneField);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Focus is requested on every resume, not only the first, so the field is active again
        // after returning from another screen.
        mPhoneField.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // The text includes the mask's spaces and parentheses; parse accepts this formatted form.
        final String phoneNumber = mPhoneField.getText().toString();
        boolean isValid;
        try {
            // libphonenumber expects an upper-case region code. The region is only used for
            // numbers that do not start with '+'.
            Phonenumber.PhoneNumber phoneNumberProto = mPhoneUtil.parse(phoneNumber,
                    Core.getInstance().getApplicationStyle().getCountryLocale().toUpperCase());
            isValid = mPhoneUtil.isValidNumber(phoneNumberProto);
        } catch (NumberParseException e) {
            e.printStackTrace();

            isValid = false;
        }

        // A parse error and a number that parses but is not valid both end here, and no request is
        // sent.
        if (!isValid) {
            getSmsConfirmationActivity().showErrorDialog(getString(R.string.invalid_phone_format));

            return;
        }

        // The keyboard is hidden before the request so it doesn't cover the error dialog or the
        // next step.
        mPhoneField.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mPhoneField.getWindowToken(), 0);
        Core.getInstance().getApiService()
                .getVerificationHash(Core.getInstance().getInforinoAppsId(),
                        4, "android", Core.getInstance().getAndroidId(), phoneNumber)
                .enqueue(this);
    }

    @Override
    public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
        // A step that has left its activity (cancel, rotation) drops the answer.
        if (!isAdded()) {
            return;
        }

        // A null body (Retrofit gives one for non-2xx responses) and a body flagged unsuccessful
        // both show the dialog without a specific message.
        if (response.body() == null || !response.body().isSucceeded()) {
            getSmsConfirmationActivity().showErrorDialog(null);
        } else {
            // The number passed on is the validated one the hash was issued for, not the field's
            // text, which may have been edited during the request.
            getSmsConfirmationActivity().next(call.request().url().queryParameter("phone"), response.body().getPayload(String.class));
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
        // The dialog needs an attached activity, but the URL and exception are logged to
        // Crashlytics whether or not the fragment is still added.
        if (isAdded()) {
            getSmsConfirmationActivity().showErrorDialog(null);
        }
        FirebaseCrashlytics.getInstance().log(call.request().url().toString());
        FirebaseCrashlytics.getInstance().recordException(t);
    }
}
