/*
 * Shows a bottom sheet listing the stored repair orders for one car. newInstance puts the car id
 * into the fragment arguments, and onCreate loads the car from the local database. onViewCreated
 * fills the title, builds the adapter (which runs its own query), and chooses between the list and
 * the empty-state view. A one-shot layout listener then stretches the list to nearly full screen
 * height. Tapping a row opens that order's details sheet as a child dialog.
 */
package com.norradex.inforino.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.database.StoOrder;
import com.norradex.inforino.core.database.StoOrderDao;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class StoHistoryBottomSheet extends BottomSheetDialogFragment {

    private static final String ARG_CAR_ID = "ARG_CAR_ID";

    /**
     * Read in onCreate. The adapter's query filters by it, so it must be set before onViewCreated
     * builds the adapter.
     */
    private long mCarId;
    private StoCar mCar;
    private View mIconView;
    private AppCompatTextView mTitleView;
    private StoHistoryAdapter mAdapter;
    private RecyclerView mRecyclerView;

    public static StoHistoryBottomSheet newInstance(long carId) {
        StoHistoryBottomSheet dialog = new StoHistoryBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_CAR_ID, carId);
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
            mCar = Core.getInstance().getDaoSession().getStoCarDao().load(mCarId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_sto_history, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the first layout pass. By then onViewCreated has returned and mAdapter,
        // mIconView and mTitleView are assigned. It removes itself at once, so the resize happens
        // only once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // With no orders the list is GONE and the empty-state view shows, so the height is
                // left alone.
                if (mAdapter.getItemCount() == 0) {
                    return;
                }

                // Example: a 2000 px display, icon 100, title 60, double margin 32, padding 16 on
                // each side and half touch area 24 gives 2000 - 100 - 60 - 32 - 32 - 24 = 1752 px.
                int recyclerHeight = StyleHelper.getDisplaySize().y -
                        mIconView.getMeasuredHeight() - mTitleView.getMeasuredHeight() -
                        StyleHelper.getDimension(R.dimen.standard_margin_double) -
                        StyleHelper.getDimension(R.dimen.standard_padding) * 2 -
                        StyleHelper.getDimension(R.dimen.touch_area_halve);
                mRecyclerView.setMinimumHeight(recyclerHeight);
                // Setting both the minimum and the layout height fixes the list at that size.
                // requestLayout on the list and the root applies it.
                mRecyclerView.getLayoutParams().height = recyclerHeight;
                mRecyclerView.requestLayout();
                view.requestLayout();
            }
        });

        view.findViewById(R.id.close_button).setOnClickListener(v -> dismiss());

        mIconView = view.findViewById(R.id.icon);
        mTitleView = view.findViewById(R.id.title);
        // Commas are stripped from the number, so "AB,123" shows as "AB123".
        mTitleView.setText(getString(R.string.sto_history_title, mCar.getModel(), mCar.getNumber().replace(",", "")));

        mAdapter = new StoHistoryAdapter();

        mRecyclerView = view.findViewById(R.id.recyclerView);
        // Stops the parent from intercepting touches, so scrolling the list does not drag the
        // sheet. The event is passed to the list by hand, and returning true consumes it.
        mRecyclerView.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            v.onTouchEvent(event);
            return true;
        });
        mRecyclerView.setAdapter(mAdapter);
        // The item count is fixed when the adapter is built, so this choice is made once.
        mRecyclerView.setVisibility(mAdapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

        view.findViewById(R.id.no_records)
                .setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private class StoHistoryViewHolder extends RecyclerView.ViewHolder {

        private final AppCompatTextView mHistoryDate;
        private final AppCompatTextView mHistoryOrder;
        private final AppCompatTextView mHistoryBody;
        /**
         * Set on each bind and read when the row is tapped, so a recycled holder opens the order
         * it currently shows.
         */
        private long mOrderId;

        StoHistoryViewHolder(@NonNull View itemView) {
            super(itemView);

            itemView.setOnClickListener(view -> StoOrderDetailsBottomSheet.newInstance(mOrderId)
                    .show(getChildFragmentManager(), null));

            mHistoryDate = itemView.findViewById(R.id.history_date);
            mHistoryOrder = itemView.findViewById(R.id.history_order);
            mHistoryBody = itemView.findViewById(R.id.history_body);
        }

        void bind(StoOrder item, SimpleDateFormat dateFormat) {
            mOrderId = item.getId();
            mHistoryDate.setText(getString(R.string.sto_history_date, dateFormat.format(item.getOrderDate())));
            mHistoryOrder.setText(getString(R.string.sto_history_order, item.getNumber()));
            mHistoryBody.setText(item.getWorks());
        }
    }

    private class StoHistoryAdapter extends RecyclerView.Adapter<StoHistoryViewHolder> {

        private final List<StoOrder> mItems;
        private final SimpleDateFormat mDateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

        StoHistoryAdapter() {
            // Runs once, synchronously, while building the adapter. It selects orders for mCarId
            // whose Status equals the fixed literal, newest OrderDate first, and the list never
            // changes afterwards.
            mItems = Core.getInstance().getDaoSession().getStoOrderDao().queryBuilder()
                    .where(StoOrderDao.Properties.CarId.eq(mCarId))
                    .where(StoOrderDao.Properties.Status.eq("Закрыт"))
                    .orderDesc(StoOrderDao.Properties.OrderDate)
                    .list();
        }

        @NonNull
        @Override
        public StoHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_sto_history, parent, false);
            return new StoHistoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull StoHistoryViewHolder holder, int position) {
            holder.bind(mItems.get(position), mDateFormat);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
