/*
 * Tracks a quantity for one purchasable entry and shows it either as an add-to-cart button or as a
 * minus/count/plus group. Each updateView clamps the amount between a minimum (0 by default) and a
 * maximum of 100. It writes the result to the shared Cart when that differs from the cart's count.
 * Clicks go through increase and decrease, which notify the optional Listener before the clamp.
 * setPurchasable binds the entry and loads its count from the Cart. In zero mode, the button
 * replaces the group while the amount is at the minimum.
 */
package com.norradex.inforino.core.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;

import java.util.Locale;

public class RoundPlusMinusControl extends LinearLayout {

    /**
     * updateView is called after each click changes the amount, before clamping. hideControls is
     * called when a decrease reaches the minimum, and calculatePrice on every updateView of the
     * control.
     */
    public interface Listener {
        void updateView();
        void hideControls();
        void calculatePrice();
    }

    private LinearLayout mGroup;
    private Button mAddToCartButton;
    private ImageButton mBtnPlus;
    private ImageButton mBtnMinus;
    private TextView mAmountView;
    private Integer mAmount = 0;
    private Integer mMinimum = 0;
    private Integer mMaximum = 100;
    private PurchasableHelper mEntry;
    private Listener mListener;
    /**
     * The default comes from the application style when the view is built; setZeroMode overrides
     * it.
     */
    private Boolean mZeroMode = Core.getInstance().getApplicationStyle().shouldUseToCartButton();

    public RoundPlusMinusControl(final Context context) {
        this(context, null);
    }

    public RoundPlusMinusControl(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundPlusMinusControl(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.component_plus_minus_control, this);

        mAddToCartButton = findViewById(R.id.btn_add_to_cart);
        // SRC_IN tints the background with the menu colour while keeping the drawable's shape.
        mAddToCartButton.getBackground().setColorFilter(Core.getInstance().getApplicationStyle().getMenuColor(), PorterDuff.Mode.SRC_IN);
        mAddToCartButton.setOnClickListener(view -> increase());
        mGroup = findViewById(R.id.group_plus_minus);
        mAmountView = findViewById(R.id.cart_count);
        mAmountView.getBackground().setColorFilter(Core.getInstance().getApplicationStyle().getMenuColor(), PorterDuff.Mode.SRC_IN);
        mAmountView.setOnClickListener(view -> increase());
        mBtnMinus = findViewById(R.id.btn_minus);
        mBtnMinus.setOnClickListener(view -> decrease());
        mBtnPlus = findViewById(R.id.btn_plus);
        mBtnPlus.setOnClickListener(view -> increase());

        // This first pass runs before any entry or listener is set, so it lays out amount 0 and
        // touches no Cart.
        updateView();
    }

    /**
     * Replaces the handlers of all three increase triggers, so a custom listener changes the
     * amount only if it calls increase or setAmount itself; null restores the default increase.
     */
    public void setIncreaseClickListener(final OnClickListener listener) {
        if (listener != null) {
            mAddToCartButton.setOnClickListener(listener);
            mBtnPlus.setOnClickListener(listener);
            mAmountView.setOnClickListener(listener);
        } else {
            mAddToCartButton.setOnClickListener(view -> increase());
            mBtnPlus.setOnClickListener(view -> increase());
            mAmountView.setOnClickListener(view -> increase());
        }
    }

    public void setDecreaseClickListener(final OnClickListener listener) {
        if (listener != null) {
            mBtnMinus.setOnClickListener(listener);
        } else {
            mBtnMinus.setOnClickListener(view -> decrease());
        }
    }

    public void setZeroMode(final boolean enable) {
        mZeroMode = enable;
        updateView();
    }

    public void updateView() {
        // Clamp example: amount 101 with maximum 100 becomes 100 and hides plus; amount -1 with
        // minimum 0 becomes 0 and hides minus.
        if(mAmount >= mMaximum) {
            mAmount = mMaximum;
            mBtnPlus.setVisibility(View.INVISIBLE);
        } else {
            mBtnPlus.setVisibility(View.VISIBLE);
        }
        if(mAmount <= mMinimum) {
            mAmount = mMinimum;
            mBtnMinus.setVisibility(View.INVISIBLE);
            // In zero mode at the minimum only the button shows; otherwise the group stays visible
            // with the count and the plus button.
            if (mZeroMode) {
                mAddToCartButton.setVisibility(View.VISIBLE);
                mGroup.setVisibility(View.INVISIBLE);
            } else {
                mAddToCartButton.setVisibility(View.INVISIBLE);
                mGroup.setVisibility(View.VISIBLE);
            }
        } else {
            mBtnMinus.setVisibility(View.VISIBLE);
            mAddToCartButton.setVisibility(View.INVISIBLE);
            mGroup.setVisibility(View.VISIBLE);
        }
        if (mListener != null)
            mListener.calculatePrice();
        mAmountView.setText(String.format(Locale.getDefault(), "%d", mAmount));
        // Compares with the int value, and writes only when the cart differs. Loading a count in
        // setPurchasable therefore writes nothing back unless it was clamped, e.g. a cart count of
        // 150 becomes 100 and is stored.
        if (mEntry != null && Cart.getInstance().getCount(mEntry) != mAmount.intValue()) {
            Cart.getInstance().setOrder(mEntry, mAmount);
        }
    }

    public void increase() {
        // For this one app id and these three menu category ids, the first step from 0 adds two,
        // so the amount goes 0 to 2. mEntry is read here, so setPurchasable must come first.
        if (Core.getInstance().getInforinoAppsId() == 74833 && mEntry.getMenuItem() != null && mAmount == 0)
            if (mEntry.getMenuItem().getMenuCategoryId() == 8858 || mEntry.getMenuItem().getMenuCategoryId() == 8885 || mEntry.getMenuItem().getMenuCategoryId() == 8890)
                ++mAmount;
        mAmount += 1;
        // The listener sees the raw value before clamping, e.g. 101 when the count view is tapped
        // at 100.
        if (mListener != null)
            mListener.updateView();
        updateView();
    }

    public void decrease() {
        // The mirror case: for the same app and categories, a decrease from 2 goes straight to 0.
        if (Core.getInstance().getInforinoAppsId() == 74833 && mEntry.getMenuItem() != null && mAmount == 2)
            if (mEntry.getMenuItem().getMenuCategoryId() == 8858 || mEntry.getMenuItem().getMenuCategoryId() == 8885 || mEntry.getMenuItem().getMenuCategoryId() == 8890)
                --mAmount;
        mAmount -= 1;
        if (mListener != null)
            mListener.updateView();
        // Tested after the decrement and before the clamp: from 1 with minimum 0, hideControls
        // runs. From 0 the amount becomes -1, no call is made, and updateView clamps it back to 0.
        if (mAmount.equals(mMinimum) && mListener != null)
            mListener.hideControls();
        updateView();
    }

    public void setAmount(final Integer amount) {
        mAmount = amount;
        updateView();
    }

    /**
     * Raising the minimum above the current amount raises the amount through updateView and writes
     * it to the Cart.
     */
    public void setMinimum(final Integer minimum) {
        mMinimum = minimum;
        updateView();
    }

    public Integer getAmount() {
        return mAmount;
    }

    public void setListener(final Listener listener) {
        mListener = listener;
    }

    public void setPurchasable(final PurchasableHelper orderEntry) {
        mEntry = orderEntry;
        // The cart count goes through setAmount, so it is clamped to the range and shown at once.
        setAmount(Cart.getInstance().getCount(mEntry));
    }
}
