/*
 * A bottom sheet that shows one service order from the local database. newInstance stores only the
 * order id in the arguments. onCreate loads the order through the shared DAO session, and
 * onViewCreated fills the layout's three text views from it. The views therefore need onCreate to
 * have found an order first.
 */
package com.norradex.inforino.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.norradex.inforino.core.database.StoOrder;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Bottom sheet with one stored service order: its number, date and works.
 */
public class StoOrderDetailsBottomSheet extends BottomSheetDialogFragment {

    /**
     * Key under which newInstance stores the id and onCreate reads it back.
     */
    private static final String ARG_ORDER_ID = "ARG_ORDER_ID";

    private StoOrder mOrder;

    /**
     * The order id goes into the arguments so it is restored when the system recreates the
     * fragment.
     */
    public static StoOrderDetailsBottomSheet newInstance(long orderId) {
        StoOrderDetailsBottomSheet dialog = new StoOrderDetailsBottomSheet();
        Bundle args = new Bundle();
        args.putLong(ARG_ORDER_ID, orderId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getTheme() {
        // The style that gives this sheet its rounded corners.
        return R.style.bottom_sheet_dialog_round_corners;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // load returns null when no row has this id; mOrder also stays null when the fragment
            // has no arguments.
            mOrder = Core.getInstance().getDaoSession().getStoOrderDao().load(getArguments().getLong(ARG_ORDER_ID));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment adds the view to its own window.
        return inflater.inflate(R.layout.dialog_sto_order_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The close button only dismisses the sheet; nothing is saved.
        view.findViewById(R.id.close_button).setOnClickListener(v -> dismiss());

        // The date is shown as two-digit day, two-digit month and four-digit year, with the device
        // locale's digits.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        ((AppCompatTextView) view.findViewById(R.id.history_order))
                .setText(getString(R.string.sto_history_order, mOrder.getNumber()));
        ((AppCompatTextView) view.findViewById(R.id.history_date))
                .setText(getString(R.string.sto_history_date, dateFormat.format(mOrder.getOrderDate())));
        ((AppCompatTextView) view.findViewById(R.id.history_body)).setText(mOrder.getWorks());
    }
}
