/*
 * Tests the sign-up form StoRegistrationFragment in BaseActivity's container against the
 * in-process server, which prints a "Sign-up:" line for each registration it records. The form is
 * reached in two ways: through performAction with an order, a recommendation and a VIN once cars
 * are stored, which fills in the car and owner fields, or by placing it in the container directly,
 * which fills it from the contact preferences. Tests cover consent, the privacy dialog,
 * required-field checks, recreation while a send is pending and failure once the server is
 * stopped.
 */
package com.norradex.inforino.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.fragments.StoRegistrationFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StoRegistrationTest extends ServerTest {

    private ActivityController<BaseActivity> mController;
    /**
     * Must be read again from mController after each recreate.
     */
    private BaseActivity mActivity;

    @Before
    public void startApp() {
        mController = Robolectric.buildActivity(BaseActivity.class).setup();
        mActivity = mController.get();
    }

    private Fragment screen() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private EditText field(int id) {
        // requireView throws if the current screen has no view, so tests wait for the form to be
        // shown before they use this.
        return screen().requireView().findViewById(id);
    }

    private void open(Fragment form) {
        // commitNow runs the transaction at once, so the form's view exists when this returns.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.container, form).commitNow();
    }

    /** Saves a number, name and phone as contact preferences and opens the form without a car. */
    private void openFormFromContactPreferences() {
        // commit() writes the values synchronously, so the form reads them when it is created just
        // below.
        PreferencesHelper.getContactPreferences().edit()
                .putString(PreferencesHelper.Contact.AUTO_NUMBER, "Е789КХ50")
                .putString(PreferencesHelper.Contact.NAME, "Мария")
                .putString(PreferencesHelper.Contact.PHONE, "9031112233")
                .commit();
        open(StoRegistrationFragment.newInstance());
    }

    @Test
    public void filledFormIsRecordedAndReturnsToStart() throws Exception {
        // Fetches the cars for the phone synchronously and stores them, so that performAction can
        // find the car for the VIN.
        DatabaseHelper.updateStoCars(Core.getInstance().getApiService().stoCarsByPhone(Core.getInstance().getInforinoAppsId(),
                1, "android", null, "+79123456789").execute().body().getPayload(StoCar[].class));
        mActivity.performAction("card2_sto", "ЗН-0011", "Р-101", "XTA210990Y1234567");
        // performAction opens the form asynchronously, so the test waits for it to have a view.
        await(() -> screen() instanceof StoRegistrationFragment && screen().getView() != null);

        assertEquals("Lada Vesta", field(R.id.auto).getText().toString());
        assertEquals("А123ВС77", field(R.id.number).getText().toString());
        assertEquals("XTA210990Y1234567", field(R.id.vin).getText().toString());
        assertEquals("Иван Петров", field(R.id.name).getText().toString());
        // The phone is shown without the country code, formatted as "912 345-67-89".
        assertEquals("912 345-67-89", field(R.id.phone).getText().toString());
        assertEquals("ivan@example.org", field(R.id.email).getText().toString());

        // Clicking the consent text also ticks the box.
        screen().requireView().findViewById(R.id.card_item_law_text).performClick();
        assertTrue(((CheckBox) screen().requireView().findViewById(R.id.card_item_law_checkbox)).isChecked());
        // The clickable part of the consent text opens the privacy terms from the application
        // style.
        screen().requireView().findViewById(R.id.card_item_law_clickable).performClick();
        final MaterialDialog terms = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(mActivity.getString(R.string.checkout_privacy), terms.getTitleView().getText().toString());
        assertEquals(Core.getInstance().getApplicationStyle().getPrivacyTerms(), terms.getContentView().getText().toString());

        // Email is left empty on purpose: it is not required, and the send must still go through.
        field(R.id.email).setText("");
        screen().requireView().findViewById(R.id.send).performClick();
        await(() -> screen() instanceof StoCarsListFragment);
        // The server recorded the car's id, the number, the name and the formatted phone; after
        // sending, the form gave way to the car list.
        assertEquals("Sign-up: car C-1001, number А123ВС77, name Иван Петров, phone 912 345-67-89", console().trim());
    }

    @Test
    public void formWithoutCarIsFilledFromContactPreferences() {
        openFormFromContactPreferences();

        assertEquals("Е789КХ50", field(R.id.number).getText().toString());
        assertEquals("Мария", field(R.id.name).getText().toString());
        // Without a car the model, VIN and email fields are hidden, and the stored phone is
        // formatted just as on the other path.
        assertEquals("903 111-22-33", field(R.id.phone).getText().toString());
        assertEquals(View.GONE, field(R.id.auto).getVisibility());
        assertEquals(View.GONE, field(R.id.vin).getVisibility());
        assertEquals(View.GONE, field(R.id.email).getVisibility());
    }

    private String dialogContent() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString();
    }

    private void consentAndSend(boolean consent) {
        ((CheckBox) screen().requireView().findViewById(R.id.card_item_law_checkbox)).setChecked(consent);
        screen().requireView().findViewById(R.id.send).performClick();
    }

    @Test
    public void sendingNeedsConsentAndStaysOnTheFormWhenNotAccepted() {
        openFormFromContactPreferences();
        consentAndSend(false);
        // Without consent a dialog stops the send, and the empty console shows that nothing
        // reached the server.
        assertEquals(mActivity.getString(R.string.law_required), dialogContent());
        assertEquals("", console());

        // The send is held by the server's lock while the activity is recreated; its late answer
        // must not take the new form back to the car list.
        whileServerWaits(() -> {
            consentAndSend(true);
            mController.recreate();
        });
        mActivity = mController.get();
        assertTrue(screen() instanceof StoRegistrationFragment);

        // With the server stopped the send fails, and the form stays open behind a failure dialog.
        stopServer();
        consentAndSend(true);
        await(() -> mActivity.getString(R.string.sto_register_failed).equals(dialogContent()));
        assertTrue(screen() instanceof StoRegistrationFragment);
    }

    @Test
    public void emptyRequiredFieldsGetErrorAndFirstGetsFocus() {
        open(StoRegistrationFragment.newInstance());
        screen().requireView().findViewById(R.id.send).performClick();

        final String required = mActivity.getString(R.string.required_field);
        // Number, name and phone are required; model and email are not, so they get no error.
        assertEquals(required, field(R.id.number).getError().toString());
        assertEquals(required, field(R.id.name).getError().toString());
        assertEquals(required, field(R.id.phone).getError().toString());
        assertNull(field(R.id.auto).getError());
        assertNull(field(R.id.email).getError());
        // Focus goes to the number field, the first of the empty required fields.
        assertTrue(field(R.id.number).hasFocus());
        assertTrue(screen() instanceof StoRegistrationFragment);
        assertEquals("", console());
    }
}
