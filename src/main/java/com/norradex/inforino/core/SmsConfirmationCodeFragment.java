/*
 * Runs the code-entry step. It takes the phone and session hash from its arguments, limits input
 * to a six-slot mask, and sends the code with the hash for verification. A per-second timer counts
 * down until the resend button can be used again; each resend lengthens the wait and swaps in a
 * new hash from the server. When no phone was given, resending is hidden and the timer does
 * nothing. A successful check goes to the host activity's confirmed method, and a failure goes to
 * its error dialog.
 */
package com.norradex.inforino.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.norradex.inforino.core.api.ApiResponse;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.tinkoff.decoro.MaskImpl;
import ru.tinkoff.decoro.TextUtils;
import ru.tinkoff.decoro.parser.PhoneNumberUnderscoreSlotsParser;
import ru.tinkoff.decoro.watchers.MaskFormatWatcher;

public class SmsConfirmationCodeFragment extends SmsConfirmationFragment {

    private AppCompatEditText mCodeField;
    private AppCompatButton mResendCodeButton;
    private AppCompatTextView mResendCodeTimer;

    private String mPhone;
    private String mSessionHash;

    /**
     * Seconds before the first resend; each further resend adds 30 to this.
     */
    private final int INITIAL_TIMER = 60;

    /**
     * Remaining seconds, used by both the timer thread and the resend handler. It keeps its value
     * across pause and resume, because only the timer is recreated.
     */
    private int mCounter = INITIAL_TIMER;
    /**
     * Number of resends so far, which sets the growing wait in resendSms.
     */
    private int mTry = 0;

    private Timer mTimer;

    public SmsConfirmationCodeFragment() {
    }

    public static SmsConfirmationCodeFragment newInstance(String phone, String hash) {
        SmsConfirmationCodeFragment fragment = new SmsConfirmationCodeFragment();
        Bundle args = new Bundle();
        args.putString(SmsConfirmationActivity.ARG_CONFIRMATION_PHONE, phone);
        args.putString(SmsConfirmationActivity.ARG_CONFIRMATION_HASH, hash);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPhone = getArguments().getString(SmsConfirmationActivity.ARG_CONFIRMATION_PHONE);
            mSessionHash = getArguments().getString(SmsConfirmationActivity.ARG_CONFIRMATION_HASH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_confirmation_code, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCodeField = view.findViewById(R.id.sms_confirm_code);

        // The terminated mask has six underscore slots and accepts nothing past them, which
        // matches the six-character check in checkCode.
        final MaskImpl codeMask = MaskImpl.createTerminated(new PhoneNumberUnderscoreSlotsParser()
                .parseSlots("______"));
        final MaskFormatWatcher maskFormatWatcher = new MaskFormatWatcher(codeMask);
        maskFormatWatcher.installOnAndFill(mCodeField);

        view.findViewById(R.id.sms_check_code).setOnClickListener(this::checkCode);

        mResendCodeButton = view.findViewById(R.id.sms_resend_sms);
        mResendCodeButton.setOnClickListener(this::resendSms);
        mResendCodeTimer = view.findViewById(R.id.sms_resend_counter);

        mResendCodeTimer.setText(getString(R.string.resend_sms_in, mCounter));

        // Если скрытое подтверждение, кнопка переотправки кода и таймер не нужны
        if (TextUtils.isEmpty(mPhone)) {
            mResendCodeButton.setVisibility(View.GONE);
            mResendCodeTimer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new Timer is created on each resume and cancelled in onPause. The countdown therefore
        // stops while the fragment is paused and continues from mCounter.
        mTimer = new Timer();
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mPhone)) {
                    return;
                }

                // When the count is zero and the button is disabled, the button is enabled and the
                // timer hidden through post. The post is needed because TimerTask runs on the
                // Timer's own thread, not the UI thread.
                if (mCounter == 0 && !mResendCodeButton.isEnabled()) {
                    mResendCodeButton.post(() -> {
                        mResendCodeButton.setEnabled(true);
                        mResendCodeTimer.setVisibility(View.GONE);
                    });

                    return;
                }

                // Shows the current value, then lowers it. Starting from 90, the text reads 90, 89
                // and so on, one step per second, and the first tick runs at once.
                mResendCodeTimer.post(() ->
                        mResendCodeTimer.setText(getString(R.string.resend_sms_in, mCounter)));

                mCounter--;
            }
        }, 0, 1000);

        mCodeField.requestFocus();
    }

    @Override
    public void onPause() {
        super.onPause();

        mTimer.cancel();
    }

    private void checkCode(View view) {
        final String code = mCodeField.getText().toString();

        // Codes shorter than six characters are rejected before any request is made.
        if (code.length() < 6) {
            getSmsConfirmationActivity().showErrorDialog(getString(R.string.invalid_confirmation_code));
            return;
        }

        mCodeField.clearFocus();

        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mCodeField.getWindowToken(), 0);

        // Sends the typed code with whatever hash mSessionHash holds now, which may be one
        // replaced by a resend.
        final Call<ApiResponse<Boolean>> request = Core.getInstance().getApiService()
                .verifyConfirmCode(Core.getInstance().getInforinoAppsId(), 4, mSessionHash, code);

        request.enqueue(new Callback<ApiResponse<Boolean>>() {
            @Override
            public void onResponse(Call<ApiResponse<Boolean>> call, Response<ApiResponse<Boolean>> response) {
                // A step that has left its activity (cancel, rotation) drops the answer.
                if (!isAdded()) {
                    return;
                }

                // Success needs a body, a succeeded flag and a true payload. Any other answer,
                // including an HTTP error with no body, shows the invalid-code message.
                if (response.body() != null && response.body().isSucceeded() && response.body().getPayload(Boolean.class)) {
                    getSmsConfirmationActivity().confirmed(mPhone, mSessionHash, code);
                } else {
                    getSmsConfirmationActivity().showErrorDialog(getString(R.string.invalid_confirmation_code));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<Boolean>> call, Throwable t) {
                // The dialog appears only while the fragment is attached, but the failing URL and
                // the exception are logged either way.
                if (isAdded()) {
                    getSmsConfirmationActivity().showErrorDialog(getString(R.string.invalid_confirmation_code));
                }
                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });
    }

    /**
     * Disables the button and restarts the countdown at 60 plus 30 per try: 90 seconds after the
     * first resend, 120 after the second.
     */
    private void resendSms(View view) {
        mResendCodeTimer.setVisibility(View.VISIBLE);
        mResendCodeButton.setEnabled(false);

        mTry++;
        mCounter =  INITIAL_TIMER + mTry * 30;
        mResendCodeTimer.setText(getString(R.string.resend_sms_in, mCounter));

        // Asks for a new hash for the same phone. The timer is reset before this, whether or not
        // the request succeeds.
        final Call<ApiResponse<String>> request = Core.getInstance().getApiService()
                .getVerificationHash(Core.getInstance().getInforinoAppsId(), 4, "android", Core.getInstance().getAndroidId(), mPhone);

        request.enqueue(new Callback<ApiResponse<String>>() {
            @Override
            public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                // Only a successful answer replaces the hash; after a failure checkCode keeps
                // using the old one.
                if (response.body() != null && response.body().isSucceeded()) {
                    mSessionHash = response.body().getRawData();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
                FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                FirebaseCrashlytics.getInstance().recordException(t);
            }
        });

    }

}
