/*
 * Hosts a two-step confirmation flow in one container: a step that asks for the phone and a step
 * that checks the received code. onCreate picks the first step from the incoming hash, next moves
 * from the phone step to the code step, and confirmed or cancel ends the activity with a result.
 * On success the result carries phone, hash and code back to the caller; on cancel it carries
 * nothing.
 */
package com.norradex.inforino.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kaopiz.kprogresshud.KProgressHUD;

public class SmsConfirmationActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 767;

    public static final String ARG_CONFIRMATION_HASH = "ARG_CONFIRMATION_HASH";
    public static final String ARG_CONFIRMATION_PHONE = "ARG_CONFIRMATION_PHONE";
    public static final String ARG_CONFIRMATION_CODE = "ARG_CONFIRM_CODE";
    public static final String ARG_TITLE = "ARG_TITLE";

    public static Intent intent(Context context) {
        return intent(null, context);
    }

    /**
     * A null or empty title falls back to the confirmation string in onCreate. With no hash in the
     * intent, the flow starts at the phone step.
     */
    public static Intent intent(String title, Context context) {
        final Intent intent = new Intent(context, SmsConfirmationActivity.class);
        intent.putExtra(ARG_TITLE, title);

        return intent;
    }

    public static Intent intent(Context context, String phone, String hash) {
        return intent(null, context, phone, hash);
    }

    public static Intent intent(String title, Context context, String phone, String hash) {
        final Intent intent = new Intent(context, SmsConfirmationActivity.class);
        intent.putExtra(ARG_TITLE, title);
        intent.putExtra(ARG_CONFIRMATION_PHONE, phone);
        intent.putExtra(ARG_CONFIRMATION_HASH, hash);

        return intent;
    }

    /**
     * Passes a hash but no phone. The code step therefore starts with an empty phone and hides its
     * resend button and timer.
     */
    @Deprecated
    public static Intent intent(Context context, String hash) {
        final Intent intent = new Intent(context, SmsConfirmationActivity.class);
        intent.putExtra(ARG_CONFIRMATION_HASH, hash);

        return intent;
    }

    /**
     * The title is always the error string. The message body is added only when it is non-empty,
     * so a null message gives a title-only dialog with an OK button.
     */
    public void showErrorDialog(String message) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(R.string.error);

        if (!TextUtils.isEmpty(message)) {
            builder.content(message);
        }

        builder.positiveText(R.string.ok)
                .show();
    }

    /**
     * Creates a progress HUD bound to this activity and returns it without showing it.
     */
    public KProgressHUD showProgress() {
        return KProgressHUD.create(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sms_confirmation);

        String title = null;
        String phone = null;
        String hash = null;

        if (getIntent() != null) {
            title = getIntent().getStringExtra(ARG_TITLE);
            phone = getIntent().getStringExtra(ARG_CONFIRMATION_PHONE);
            hash = getIntent().getStringExtra(ARG_CONFIRMATION_HASH);
        }

        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.confirmation);
        }

        ((AppCompatTextView) findViewById(R.id.title)).setText(title);
        findViewById(R.id.cancel_button).setOnClickListener(this::cancel);

        // After a rotation the fragment manager restores the step that was shown.
        if (savedInstanceState != null) {
            return;
        }

        // Runs only on a fresh start. A non-empty hash opens the code step directly; otherwise the
        // phone step opens. For example, the four-argument intent with a hash skips the phone
        // step.
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        if (!TextUtils.isEmpty(hash))
            transaction.add(R.id.container, SmsConfirmationCodeFragment.newInstance(phone, hash), null);
        else
            transaction.add(R.id.container, SmsConfirmationPhoneFragment.newInstance(), null);

        transaction.commit();
    }

    /**
     * Replaces the current step with the code step and pushes it on the back stack, so Back
     * returns to the phone step instead of closing the activity.
     */
    public void next(String phone, String hash) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, SmsConfirmationCodeFragment.newInstance(phone, hash), null)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Returns RESULT_OK with the phone, hash and code under the same extra keys used for the input
     * intent.
     */
    public void confirmed(String phone, String hash, String code) {
        Intent intent = new Intent();
        intent.putExtra(ARG_CONFIRMATION_PHONE, phone);
        intent.putExtra(ARG_CONFIRMATION_HASH, hash);
        intent.putExtra(ARG_CONFIRMATION_CODE, code);

        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    public void cancel(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

}
