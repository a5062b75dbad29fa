/*
 * Drives SmsConfirmationActivity through its phone step and its code step against the in-process
 * server that ServerTest starts, reading each SMS code from the server's console output with
 * lastCode. Tests build the activity from three intent factories: no arguments opens the phone
 * step, a phone and a hash open the code step directly, and a hash alone opens a mode without
 * resend controls. requestHash asks the server for a hash outside the activity, and the server
 * then prints a code, so lastCode returns the code that belongs to that hash. Rotation and resend
 * tests rely on whileServerWaits and await to decide when server answers reach the main thread.
 */
package com.norradex.inforino.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class SmsConfirmationTest extends ServerTest {

    /**
     * The number as the phone field shows it after "9123456789" is typed; it is also sent in
     * direct hash requests and expected back in the result extras.
     */
    private static final String PHONE = "+7 (912) 345 67 89";

    /**
     * setup() takes the activity through create, start and resume, so its views can be looked up
     * as soon as this returns.
     */
    private SmsConfirmationActivity start(Intent intent) {
        return Robolectric.buildActivity(SmsConfirmationActivity.class, intent).setup().get();
    }

    /**
     * Calls the API synchronously on the test thread through execute(), without the activity, so a
     * test can open the code step directly; the server prints an SMS line for this request, which
     * lastCode then reads.
     */
    private String requestHash() throws Exception {
        return Core.getInstance().getApiService().getVerificationHash(Core.getInstance().getInforinoAppsId(), 4,
                "android", null, PHONE).execute().body().getRawData();
    }

    /**
     * Casts the most recent dialog to MaterialDialog, so it only works after the activity has
     * shown one of those.
     */
    private static String latestDialogContent() {
        final Dialog dialog = ShadowDialog.getLatestDialog();
        return ((MaterialDialog) dialog).getContentView().getText().toString();
    }

    /**
     * The field starts with the typed-in prefix "+7 (" and formats ten digits into PHONE; the code
     * field only appears once the server's answer has been handled, hence the await.
     */
    @Test
    public void validPhoneReachesCodeStepWithServersHash() {
        final SmsConfirmationActivity activity = start(SmsConfirmationActivity.intent(RuntimeEnvironment.getApplication()));
        final EditText phone = activity.findViewById(R.id.sms_confirm_phone);
        assertEquals("+7 (", phone.getText().toString());

        phone.setText("9123456789");
        assertEquals(PHONE, phone.getText().toString());
        activity.findViewById(R.id.sms_check_number).performClick();
        await(() -> activity.findViewById(R.id.sms_confirm_code) != null);

        // The hash that the code step received in its arguments is the one the finished activity
        // must return.
        final String hash = activity.getSupportFragmentManager().findFragmentById(R.id.container).getArguments()
                .getString(SmsConfirmationActivity.ARG_CONFIRMATION_HASH);
        // The console holds exactly one line, so the phone step made exactly one SMS request, and
        // it was made for the formatted number.
        assertEquals("SMS to " + PHONE + ": code " + lastCode(), console().trim());
        ((EditText) activity.findViewById(R.id.sms_confirm_code)).setText(lastCode());
        activity.findViewById(R.id.sms_check_code).performClick();
        await(activity::isFinishing);
        assertEquals(hash, shadowOf(activity).getResultIntent().getStringExtra(SmsConfirmationActivity.ARG_CONFIRMATION_HASH));
    }

    @Test
    public void rightCodeFinishesWithPhoneHashAndCode() throws Exception {
        // The hash is requested before the activity starts, so the code printed for it is the
        // latest one when the code is typed.
        final String hash = requestHash();
        final SmsConfirmationActivity activity = start(SmsConfirmationActivity.intent(RuntimeEnvironment.getApplication(), PHONE, hash));
        ((EditText) activity.findViewById(R.id.sms_confirm_code)).setText(lastCode());
        activity.findViewById(R.id.sms_check_code).performClick();
        await(activity::isFinishing);

        // A successful confirmation returns RESULT_OK along with the phone, the hash and the code
        // that was typed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        final Intent result = shadowOf(activity).getResultIntent();
        assertEquals(PHONE, result.getStringExtra(SmsConfirmationActivity.ARG_CONFIRMATION_PHONE));
        assertEquals(hash, result.getStringExtra(SmsConfirmationActivity.ARG_CONFIRMATION_HASH));
        assertEquals(lastCode(), result.getStringExtra(SmsConfirmationActivity.ARG_CONFIRMATION_CODE));
    }

    @Test
    public void countdownEnablesResendAndNewCodeConfirms() throws Exception {
        final String hash = requestHash();
        // Kept so the test can later check that a resend produced a different code.
        final String firstCode = lastCode();
        final SmsConfirmationActivity activity = start(SmsConfirmationActivity.intent(RuntimeEnvironment.getApplication(), PHONE, hash));
        final View resend = activity.findViewById(R.id.sms_resend_sms);
        final TextView counter = activity.findViewById(R.id.sms_resend_counter);
        // Resend starts disabled while the first countdown runs.
        assertEquals(false, resend.isEnabled());

        final long started = System.currentTimeMillis();
        await(resend::isEnabled);
        // The wait is measured in wall-clock seconds and must come to 60, give or take 2; await
        // gives up after 80 seconds, so a 60-second countdown fits inside its limit.
        assertEquals(60, (System.currentTimeMillis() - started) / 1000, 2);
        // The countdown text is hidden once resend becomes possible.
        assertEquals(View.GONE, counter.getVisibility());

        resend.performClick();
        assertEquals(false, resend.isEnabled());
        // After a resend the button is disabled again and the counter restarts at 90 seconds, not
        // 60.
        assertEquals(activity.getString(R.string.resend_sms_in, 90), counter.getText().toString());
        // The new hash is taken once the server's answer reaches the main thread.
        final Object codeStep = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Reads the fragment's private field mSessionHash by reflection, so renaming that field
        // breaks this test.
        await(() -> !hash.equals(ReflectionHelpers.getField(codeStep, "mSessionHash")));
        assertNotEquals(firstCode, lastCode());

        ((EditText) activity.findViewById(R.id.sms_confirm_code)).setText(lastCode());
        activity.findViewById(R.id.sms_check_code).performClick();
        await(activity::isFinishing);
        final Intent result = shadowOf(activity).getResultIntent();
        // The result carries the hash from the resend, not the original one, along with the newest
        // code.
        assertNotEquals(hash, result.getStringExtra(SmsConfirmationActivity.ARG_CONFIRMATION_HASH));
        assertEquals(lastCode(), result.getStringExtra(SmsConfirmationActivity.ARG_CONFIRMATION_CODE));
    }

    @Test
    public void rotationKeepsOneStepAndDropsAnswersToTheOldOne() {
        final ActivityController<SmsConfirmationActivity> controller = Robolectric.buildActivity(
                SmsConfirmationActivity.class, SmsConfirmationActivity.intent(RuntimeEnvironment.getApplication())).setup();
        // The server cannot answer the number check while its lock is held, so the activity is
        // recreated before the answer arrives; the answer then lands on the new instance within
        // the second that follows.
        whileServerWaits(() -> {
            ((EditText) controller.get().findViewById(R.id.sms_confirm_phone)).setText("9123456789");
            controller.get().findViewById(R.id.sms_check_number).performClick();
            controller.recreate();
        });
        // One fragment and no code field: the late answer to the destroyed phone step neither
        // added a second step nor moved the new one forward.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertNull(controller.get().findViewById(R.id.sms_confirm_code));

        ((EditText) controller.get().findViewById(R.id.sms_confirm_phone)).setText("9123456789");
        controller.get().findViewById(R.id.sms_check_number).performClick();
        await(() -> controller.get().findViewById(R.id.sms_confirm_code) != null);
        // Same situation for the code check: the answer arrives only after recreation.
        whileServerWaits(() -> {
            ((EditText) controller.get().findViewById(R.id.sms_confirm_code)).setText(lastCode());
            controller.get().findViewById(R.id.sms_check_code).performClick();
            controller.recreate();
        });
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
        assertNotNull(controller.get().findViewById(R.id.sms_confirm_code));
        // The late answer to the old code step did not finish the recreated activity.
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void cancelAndHiddenMode() {
        final SmsConfirmationActivity activity = start(SmsConfirmationActivity.intent(RuntimeEnvironment.getApplication()));
        // Cancel ends the activity with RESULT_CANCELED.
        activity.findViewById(R.id.cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // The one-argument factory takes only a hash; in that mode both resend controls are gone.
        final SmsConfirmationActivity hidden = start(SmsConfirmationActivity.intent(RuntimeEnvironment.getApplication(), "hash"));
        assertEquals(View.GONE, hidden.findViewById(R.id.sms_resend_sms).getVisibility());
        assertEquals(View.GONE, hidden.findViewById(R.id.sms_resend_counter).getVisibility());
    }

    @Test
    public void invalidPhoneShortAndWrongCodeShowErrors() throws Exception {
        final SmsConfirmationActivity activity = start(SmsConfirmationActivity.intent(RuntimeEnvironment.getApplication()));
        ((EditText) activity.findViewById(R.id.sms_confirm_phone)).setText("12345");
        activity.findViewById(R.id.sms_check_number).performClick();
        assertEquals(activity.getString(R.string.invalid_phone_format), latestDialogContent());
        assertEquals("", console());

        final SmsConfirmationActivity codeStep = start(SmsConfirmationActivity.intent(RuntimeEnvironment.getApplication(), PHONE, requestHash()));
        final EditText code = codeStep.findViewById(R.id.sms_confirm_code);
        // A five-digit code is likewise rejected on the device without waiting for the server.
        code.setText("12345");
        codeStep.findViewById(R.id.sms_check_code).performClick();
        assertEquals(codeStep.getString(R.string.invalid_confirmation_code), latestDialogContent());

        // Clears the recorded dialogs so that the await below waits for a new dialog rather than
        // finding the earlier one.
        ShadowDialog.reset();
        // Any six-digit code other than the real one will do; if the real code is 000000, 111111
        // is used instead.
        code.setText(lastCode().equals("000000") ? "111111" : "000000");
        codeStep.findViewById(R.id.sms_check_code).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(codeStep.getString(R.string.invalid_confirmation_code), latestDialogContent());
        // A code refused by the server shows the same message and leaves the activity open.
        assertEquals(false, codeStep.isFinishing());
    }
}
