/*
 * Tests the car list screen of BaseActivity against the in-process server. addMyCars runs the
 * whole flow: add button, check button, the SMS confirmation run separately through confirmPhone,
 * its result handed back, and then a wait until four StoEvent rows are in the database. The row
 * helper measures and lays out a RecyclerView by hand at 480×4000 so its rows exist to be looked
 * up, and sheet waits until a bottom sheet of the given type has a view. Tests cover the rows, the
 * recommendations and history sheets, signing up from a recommendation, dialing, reporting a
 * recommendation done and recreation while answers are pending.
 */
package com.norradex.inforino.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.StoEvent;
import com.norradex.inforino.core.database.StoEventDao;
import com.norradex.inforino.core.fragments.StoRegistrationFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

public class StoCarsTest extends ServerTest {

    /**
     * Kept so that tests can recreate the activity; mActivity must be read again from it after
     * each recreate.
     */
    private ActivityController<BaseActivity> mController;
    private BaseActivity mActivity;

    @Before
    public void startApp() {
        // JUnit runs the superclass @Before first, so the server is already listening when the
        // activity starts.
        mController = Robolectric.buildActivity(BaseActivity.class).setup();
        mActivity = mController.get();
    }

    /**
     * Looked up again on every call, because navigation replaces the fragment in the container.
     */
    private Fragment screen() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Add button, check button, SMS confirmation, then the cars and their orders arrive. */
    private void addMyCars() {
        mActivity.getAddButton().performClick();
        mActivity.findViewById(R.id.check_button).performClick();
        // The check button starts SmsConfirmationActivity; the test checks that intent, runs the
        // confirmation itself and delivers the result as if the activity had returned it.
        final Intent confirmation = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(SmsConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        shadowOf(mActivity).receiveResult(confirmation, Activity.RESULT_OK, confirmPhone(confirmation));
        // The cars and their orders arrive asynchronously after the result, so the database's
        // event count is used as the signal that loading is done.
        await(() -> Core.getInstance().getDaoSession().getStoEventDao().count() == 4);
    }

    /** Lays the list out and returns its row. */
    private static View row(View parent, int position) {
        final RecyclerView list = parent.findViewById(R.id.recyclerView);
        // Rows only exist after measure and layout; 4000 pixels of height leaves room for every
        // row these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // getChildAt counts laid-out children, which matches the adapter position only because the
        // list has not been scrolled.
        return list.getChildAt(position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T sheet(FragmentManager manager, Class<T> type) {
        // Waits for a fragment of the type that already has a view, since showing a sheet attaches
        // it asynchronously; after that, the findFirst().get() below cannot come up empty.
        await(() -> manager.getFragments().stream().anyMatch(f -> type.isInstance(f) && f.getView() != null));
        return manager.getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    private View openCarSheet(int position, int button, Class<? extends Fragment> type) {
        // Car sheets open in the list fragment's child fragment manager, not in the activity's.
        row(screen().requireView(), position).findViewById(button).performClick();
        return sheet(screen().getChildFragmentManager(), type).requireView();
    }

    @Test
    public void startShowsCarListTitleAndAddButton() {
        assertTrue(screen() instanceof StoCarsListFragment);
        assertEquals("История и Рекомендации", mActivity.getTitle().toString());
        assertEquals(View.VISIBLE, mActivity.getAddButton().getVisibility());
        // With no cars stored, the empty-list view is shown.
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.no_records).getVisibility());
    }

    @Test
    public void addMyCarsListsThePhonesCarsWithPlannedCounts() {
        addMyCars();

        assertEquals(View.GONE, mActivity.findViewById(R.id.no_records).getVisibility());
        final View first = row(screen().requireView(), 0);
        assertEquals("Lada Vesta", text(first, R.id.car_title));
        // The plate is split over four views; joining them with spaces gives "А 123 ВС 77".
        assertEquals("А 123 ВС 77", text(first, R.id.car_plate_number_1) + " " + text(first, R.id.car_plate_number_2)
                + " " + text(first, R.id.car_plate_number_3) + " " + text(first, R.id.car_plate_region));
        // The markers show how many planned recommendations each car has: 2 for the first car and
        // 1 for the second.
        assertEquals("2", text(first, R.id.recommendation_marker));
        final View second = row(screen().requireView(), 1);
        assertEquals("Hyundai Solaris", text(second, R.id.car_title));
        assertEquals("1", text(second, R.id.recommendation_marker));
        assertEquals(View.VISIBLE, second.findViewById(R.id.recommendation_marker).getVisibility());
        assertEquals(2, ((RecyclerView) mActivity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void recommendationsSheetListsPlannedEarliestFirst() {
        addMyCars();
        final View sheet = openCarSheet(0, R.id.car_recommendation_button, StoRecommendationsBottomSheet.class);

        // The title joins the model with the plate without spaces, and the first row has the
        // earliest date.
        assertEquals("Рекомендации: Lada Vesta А123ВС77", text(sheet, R.id.title));
        assertEquals("Рекомендовано с 15.07.2026", text(row(sheet, 0), R.id.recommendation_date));
        assertEquals("Заменить щётки стеклоочистителя", text(row(sheet, 0), R.id.recommendation_body));
        assertEquals("Заменить тормозные колодки", text(row(sheet, 1), R.id.recommendation_body));
        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // Opens a sheet for the single stored event 201 in the activity's manager; its title is
        // taken from that event's car.
        StoRecommendationsBottomSheet.newInstance(Core.getInstance().getDaoSession().getStoEventDao().load(201L))
                .show(mActivity.getSupportFragmentManager(), null);
        final View single = sheet(mActivity.getSupportFragmentManager(), StoRecommendationsBottomSheet.class).requireView();
        assertEquals("Рекомендации: Hyundai Solaris О456ОР99", text(single, R.id.title));
        assertEquals("Заменить ремень ГРМ", text(row(single, 0), R.id.recommendation_body));
    }

    @Test
    public void enlistOpensSignUpFormForThatCar() {
        addMyCars();
        final View sheet = openCarSheet(1, R.id.car_recommendation_button, StoRecommendationsBottomSheet.class);
        // Enlisting from the second car's recommendation puts the sign-up form in the container,
        // filled with that car's model and VIN.
        row(sheet, 0).findViewById(R.id.enlist_button).performClick();
        await(() -> screen() instanceof StoRegistrationFragment && screen().getView() != null);

        assertEquals("Hyundai Solaris", text(screen().requireView(), R.id.auto));
        assertEquals("Z94CB41AAGR323020", text(screen().requireView(), R.id.vin));
    }

    @Test
    public void callDialsTheShippedPhone() {
        addMyCars();
        final View sheet = openCarSheet(0, R.id.car_recommendation_button, StoRecommendationsBottomSheet.class);
        row(sheet, 0).findViewById(R.id.call_button).performClick();

        final Intent dial = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The phone button opens the dialer with a tel: URI rather than placing the call.
        assertEquals("tel:+74951234567", dial.getDataString());

        // With every stored address marked deleted, a second click starts nothing, so the dial
        // depends on an address that is not deleted.
        for (Address address : Core.getInstance().getDaoSession().getAddressDao().loadAll()) {
            address.setDeleted(true);
            Core.getInstance().getDaoSession().getAddressDao().update(address);
        }
        row(sheet, 0).findViewById(R.id.call_button).performClick();
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void rotationWhileOrdersLoadKeepsTheListWorking() {
        addMyCars();
        // The orders request is held by the server's lock, so its answer arrives only after the
        // activity has been recreated.
        whileServerWaits(() -> {
            row(screen().requireView(), 0).findViewById(R.id.car_recommendation_button).performClick();
            mController.recreate();
        });
        mActivity = mController.get();
        // The answer meant for the old list did not open a sheet in the new one, and the button
        // below still works.
        assertTrue(screen().getChildFragmentManager().getFragments().isEmpty());
        openCarSheet(0, R.id.car_recommendation_button, StoRecommendationsBottomSheet.class);
    }

    @Test
    public void reportedRecommendationIsNoLongerPlanned() {
        addMyCars();
        final View sheet = openCarSheet(1, R.id.car_recommendation_button, StoRecommendationsBottomSheet.class);
        // Reporting the recommendation as done goes to the server; the reported mark and the
        // confirm button appear only after its answer.
        row(sheet, 0).findViewById(R.id.self_made).performClick();
        await(() -> sheet.findViewById(R.id.recommendation_reported).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.confirm).getVisibility());
        sheet.findViewById(R.id.confirm).performClick();
        // Confirm closes the sheet, leaving the list fragment's child manager empty.
        await(() -> screen().getChildFragmentManager().getFragments().isEmpty());

        final View again = openCarSheet(1, R.id.car_recommendation_button, StoRecommendationsBottomSheet.class);
        assertEquals(View.VISIBLE, again.findViewById(R.id.no_records).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.recyclerView).getVisibility());
        // One of the planned events has left status "Запланировано", so two remain planned in the
        // database.
        assertEquals(2, Core.getInstance().getDaoSession().getStoEventDao().queryBuilder()
                .where(StoEventDao.Properties.Status.eq("Запланировано")).count());

        // The list is only refreshed when the activity resumes again; the second car then has no
        // planned work, so its marker turns invisible.
        mController.pause().resume();
        assertEquals(View.INVISIBLE, row(screen().requireView(), 1).findViewById(R.id.recommendation_marker).getVisibility());

        // The server refuses an event it doesn't know, so the sheet doesn't claim it was reported.
        final StoEvent unknown = new StoEvent(999L, 1L, 11L, "Р-999", new Date(), "Проверить фары", "Запланировано");
        Core.getInstance().getDaoSession().getStoEventDao().insert(unknown);
        StoRecommendationsBottomSheet.newInstance(unknown).show(mActivity.getSupportFragmentManager(), null);
        final View refused = sheet(mActivity.getSupportFragmentManager(), StoRecommendationsBottomSheet.class).requireView();
        // The report is sent while the server's lock is held and gets a second to arrive; the
        // reported mark must then still be hidden.
        whileServerWaits(() -> row(refused, 0).findViewById(R.id.self_made).performClick());
        assertEquals(View.GONE, refused.findViewById(R.id.recommendation_reported).getVisibility());
    }

    @Test
    public void historyListsClosedOrdersNewestFirstAndOpensDetails() {
        addMyCars();
        final View sheet = openCarSheet(0, R.id.car_history_button, StoHistoryBottomSheet.class);

        assertEquals(2, ((RecyclerView) sheet.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Closed orders come newest first: ЗН-0012 from 02.10.2026 comes before ЗН-0011.
        assertEquals("Заказ-наряд № ЗН-0012", text(row(sheet, 0), R.id.history_order));
        assertEquals("Дата: 02.10.2026", text(row(sheet, 0), R.id.history_date));
        assertEquals("Заказ-наряд № ЗН-0011", text(row(sheet, 1), R.id.history_order));

        row(sheet, 0).performClick();
        final StoHistoryBottomSheet historySheet = sheet(screen().getChildFragmentManager(), StoHistoryBottomSheet.class);
        // The details sheet opens in the history sheet's own child manager, one level below the
        // history sheet itself.
        final StoOrderDetailsBottomSheet details = sheet(historySheet.getChildFragmentManager(), StoOrderDetailsBottomSheet.class);
        assertEquals("Заказ-наряд № ЗН-0012", text(details.requireView(), R.id.history_order));
        assertEquals("Дата: 02.10.2026", text(details.requireView(), R.id.history_date));
        assertEquals("Шиномонтаж", text(details.requireView(), R.id.history_body));
        details.requireView().findViewById(R.id.close_button).performClick();
        // Close dismisses only the details sheet, leaving the history sheet open.
        await(() -> historySheet.getChildFragmentManager().getFragments().isEmpty());
    }
}
