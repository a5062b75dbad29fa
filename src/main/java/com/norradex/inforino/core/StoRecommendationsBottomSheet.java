/*
 * Shows a bottom sheet of planned service recommendations for a car. It is opened either for a
 * whole car or for a single event. onCreate resolves the car, taking it from the event when an
 * event id is given. The adapter then lists either that one event or every planned event for the
 * car. Each row can book a repair through the hosting activity, dial a stored phone number, or
 * report the work as already done to the server. A successful report swaps the list for a
 * confirmation view whose button closes the sheet.
 */
package com.norradex.inforino.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.database.Address;
import com.norradex.inforino.core.database.AddressDao;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.database.StoEvent;
import com.norradex.inforino.core.database.StoEventDao;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoRecommendationsBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_CAR_ID = "ARG_CAR_ID";
    private static final String ARG_EVENT_ID = "ARG_EVENT_ID";

    private long mCarId;
    private long mEventId;
    private StoCar mCar;
    private StoEvent mEvent;
    private View mIconView;
    private View mReportedView;
    private AppCompatButton mConfirmButton;
    private AppCompatTextView mTitleView;
    private StoRecommendationsAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Stores only the car id. ARG_EVENT_ID is then absent and reads back as 0, so onCreate treats
     * the sheet as car-wide.
     */
    public static StoRecommendationsBottomSheet newInstance(long carId) {
        StoRecommendationsBottomSheet dialog = new StoRecommendationsBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_CAR_ID, carId);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Stores only the event id. onCreate derives the car from the loaded event, so the car id
     * argument is not needed.
     */
    public static StoRecommendationsBottomSheet newInstance(StoEvent event) {
        StoRecommendationsBottomSheet dialog = new StoRecommendationsBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_EVENT_ID, event.getId());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getTheme() {
        return R.style.bottom_sheet_dialog_round_corners;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mCarId = getArguments().getLong(ARG_CAR_ID);
            // A missing key yields 0, so an id above zero means the event constructor was used.
            // The event's car id then overrides mCarId before the car is loaded.
            mEventId = getArguments().getLong(ARG_EVENT_ID);
            if (mEventId > 0) {
                mEvent = Core.getInstance().getDaoSession().getStoEventDao().load(mEventId);
                mCarId = mEvent.getCarId();
            }
            mCar = Core.getInstance().getDaoSession().getStoCarDao().load(mCarId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sto_recommendations, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Same one-shot sizing as the history sheet. It runs after onViewCreated has assigned
        // mAdapter, mIconView and mTitleView, and it removes itself on the first callback.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (mAdapter.getItemCount() == 0) {
                    return;
                }

                // Example: a 2000 px display, icon 100, title 60, double margin 32, padding 16 on
                // each side and half touch area 24 gives a 1752 px list.
                int recyclerHeight = StyleHelper.getDisplaySize().y -
                        mIconView.getMeasuredHeight() - mTitleView.getMeasuredHeight() -
                        StyleHelper.getDimension(R.dimen.standard_margin_double) -
                        StyleHelper.getDimension(R.dimen.standard_padding) * 2 -
                        StyleHelper.getDimension(R.dimen.touch_area_halve);
                mRecyclerView.setMinimumHeight(recyclerHeight);
                mRecyclerView.getLayoutParams().height = recyclerHeight;
                mRecyclerView.requestLayout();
                view.requestLayout();
            }
        });

        view.findViewById(R.id.close_button).setOnClickListener(v -> dismiss());

        mIconView = view.findViewById(R.id.icon);
        mTitleView = view.findViewById(R.id.title);
        // Commas are removed from the number, so "AB,123" becomes "AB123".
        mTitleView.setText(getString(R.string.sto_recommendation_title, mCar.getModel(), mCar.getNumber().replace(",", "")));

        mAdapter = new StoRecommendationsAdapter();

        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Keeps the sheet from intercepting touches so the list scrolls instead of dragging the
        // sheet. The event is forwarded by hand and consumed.
        mRecyclerView.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            v.onTouchEvent(event);
            return true;
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

        view.findViewById(R.id.no_records)
                .setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

        // Both views are looked up here because showRecommendationReported reads them later from
        // the network callback.
        mReportedView = view.findViewById(R.id.recommendation_reported);
        mConfirmButton = view.findViewById(R.id.confirm);
        mConfirmButton.setOnClickListener(v -> dismiss());
    }

    private void showRecommendationReported() {
        // INVISIBLE rather than GONE keeps the list's space, so the sheet's fixed height does not
        // collapse. The whole list is hidden, not just the reported row.
        mRecyclerView.setVisibility(View.INVISIBLE);
        mReportedView.setVisibility(View.VISIBLE);
        mConfirmButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hands the booking to the activity under the action key "card2_sto", with the order number,
     * event number and the car's VIN. It dismisses only when an activity is attached; otherwise
     * the click does nothing.
     */
    private void onEnlistClicked(String orderNumber, String eventNumber) {
        BaseActivity activity = (BaseActivity) getActivity();
        if (activity != null) {
            activity.performAction(
                    "card2_sto",
                    orderNumber,
                    eventNumber,
                    mCar.getVin()
            );

            dismiss();
        }
    }

    private class StoRecommendationViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView mDateView;
        private final AppCompatTextView mContentView;
        /**
         * Assigned on each bind. All three click listeners read it at click time, so they act on
         * the row's current event.
         */
        private StoEvent mStoEvent;

        StoRecommendationViewHolder(@NonNull View itemView) {
            super(itemView);

            mDateView = itemView.findViewById(R.id.recommendation_date);
            mContentView = itemView.findViewById(R.id.recommendation_body);
            // The order number comes from the event's related order, and the event number
            // identifies the recommendation itself.
            itemView.findViewById(R.id.enlist_button)
                    .setOnClickListener(view -> {
                        // запись на ремонт
                        onEnlistClicked(
                                mStoEvent.getOrder().getNumber(),
                                mStoEvent.getNumber()
                        );
                    });
            itemView.findViewById(R.id.call_button)
                    .setOnClickListener(StoRecommendationsBottomSheet.this::onCallClicked);
            // Sends the event id with the app id and a fixed 1 to the server. The call is queued
            // asynchronously, so the sheet stays open while it runs.
            itemView.findViewById(R.id.self_made)
                    .setOnClickListener(view -> // уже отремонтировано
                            Core.getInstance().getApiService()
                                    .reportStoEventClosed(Core.getInstance().getInforinoAppsId(), 1, mStoEvent.getId())
                                    .enqueue(new Callback<ApiResponse<Boolean>>() {
                                        @Override
                                        public void onResponse(Call<ApiResponse<Boolean>> call, Response<ApiResponse<Boolean>> response) {
                                            // Shown only when the server accepted the report.
                                            if (response.body() != null && response.body().isSucceeded() && response.body().getPayload(Boolean.class)) {
                                                showRecommendationReported();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ApiResponse<Boolean>> call, Throwable t) {
                                            // A failure is only logged, and the list stays as it
                                            // was.
                                            FirebaseCrashlytics.getInstance().recordException(t);
                                        }
                                    }));
        }

        void bind(StoEvent item, SimpleDateFormat dateFormat) {
            mStoEvent = item;
            mDateView.setText(getString(R.string.sto_recommendation_date, dateFormat.format(item.getDateBegin())));
            mContentView.setText(item.getContent());
        }
    }

    private class StoRecommendationsAdapter extends RecyclerView.Adapter<StoRecommendationViewHolder> {

        private final List<StoEvent> mItems;
        /**
         * Pattern gives a two-digit day and month and a four-digit year joined by dots. One
         * instance is shared by every row.
         */
        private final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        /**
         * Chooses the source once. A single-event sheet shows just that event. Otherwise the query
         * returns the car's events whose Status equals the fixed literal, earliest DateBegin
         * first.
         */
        StoRecommendationsAdapter() {
            if (mEvent != null) {
                mItems = new ArrayList<>();
                mItems.add(mEvent);
            } else {
                mItems = Core.getInstance().getDaoSession().getStoEventDao().queryBuilder()
                        .where(StoEventDao.Properties.CarId.eq(mCarId))
                        .where(StoEventDao.Properties.Status.eq("Запланировано"))
                        .orderAsc(StoEventDao.Properties.DateBegin)
                        .list();
            }
        }

        @NonNull
        @Override
        public StoRecommendationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_sto_recommendation, parent, false);
            return new StoRecommendationViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StoRecommendationViewHolder holder, int position) {
            holder.bind(mItems.get(position), mDateFormat);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * Dials the first non-deleted address in query order; with none stored nothing happens. The
     * number gets the tel: scheme for the dial intent.
     */
    private void onCallClicked(View view) {
        Address address = Core.getInstance().getDaoSession().getAddressDao()
                .queryBuilder()
                .where(AddressDao.Properties.Deleted.eq(false))
                .limit(1)
                .unique();
        if (address != null) {
            startActivity(IntentUtil.dialIntent("tel:" + address.getPhoneNumber()));
        }
    }
}
