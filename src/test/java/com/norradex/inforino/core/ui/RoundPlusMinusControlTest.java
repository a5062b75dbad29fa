/*
 * Robolectric tests for RoundPlusMinusControl, bound to one menu entry whose count in the shared
 * Cart starts at 3 before each test. Each test drives the control by button clicks or direct
 * calls. It then checks three things: the cart count, the shown text and button visibility, and
 * the exact order in which the control calls back into its Listener.
 */
package com.norradex.inforino.core.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.norradex.inforino.core.BaseActivity;
import com.norradex.inforino.core.Cart;
import com.norradex.inforino.core.PurchasableHelper;
import com.norradex.inforino.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundPlusMinusControlTest {

    private final PurchasableHelper mEntry = new PurchasableHelper(new PurchasableHelper.MenuItem(1));
    /**
     * Each listener callback appends its word and a space, so one string comparison checks which
     * callbacks ran and in what order.
     */
    private final StringBuilder mCalls = new StringBuilder();
    private RoundPlusMinusControl mControl;

    @Before
    public void bind() {
        mControl = new RoundPlusMinusControl(Robolectric.buildActivity(BaseActivity.class).setup().get());
        // Cart is a singleton that outlives each test, so its count is reset to 3 here. This
        // happens before setPurchasable, and the first test expects the control to show that 3 at
        // once.
        Cart.getInstance().setOrder(mEntry, 3);
        mControl.setPurchasable(mEntry);
        mControl.setListener(new RoundPlusMinusControl.Listener() {
            public void updateView() { mCalls.append("update "); }
            public void hideControls() { mCalls.append("hide "); }
            public void calculatePrice() { mCalls.append("price "); }
        });
    }

    private void click(int id) {
        mControl.findViewById(id).performClick();
    }

    private int visibility(int id) {
        return mControl.findViewById(id).getVisibility();
    }

    @Test
    public void plusAndMinusMoveTheAmountAndCartFollows() {
        assertEquals("3", ((TextView) mControl.findViewById(R.id.cart_count)).getText().toString());
        click(R.id.btn_plus);
        assertEquals(4, Cart.getInstance().getCount(mEntry));
        assertEquals("4", ((TextView) mControl.findViewById(R.id.cart_count)).getText().toString());
        click(R.id.btn_minus);
        assertEquals(3, Cart.getInstance().getCount(mEntry));
        // Each click is expected to call update and then price, so two clicks give that pair
        // twice.
        assertEquals("update price update price ", mCalls.toString());
    }

    @Test
    public void amountStaysWithinMinimumAndMaximumWithZeroMode() {
        // A request of 105 is expected to be held at 100, and the plus button is expected to hide
        // at that top.
        mControl.setAmount(105);
        assertEquals(100, Cart.getInstance().getCount(mEntry));
        assertEquals(View.INVISIBLE, visibility(R.id.btn_plus));

        // With minimum 2 and amount 3, one minus click reaches the minimum. The test expects hide
        // to fall between update and price, the minus button to hide, and add-to-cart to replace
        // the plus-minus group.
        mControl.setMinimum(2);
        mControl.setAmount(3);
        mCalls.setLength(0);
        click(R.id.btn_minus);
        assertEquals("update hide price ", mCalls.toString());
        assertEquals(View.INVISIBLE, visibility(R.id.btn_minus));
        assertEquals(View.VISIBLE, visibility(R.id.btn_add_to_cart));
        assertEquals(View.INVISIBLE, visibility(R.id.group_plus_minus));

        mCalls.setLength(0);
        // Calling decrease() at the minimum is expected to call update and price without hide, and
        // the amount stays 2.
        mControl.decrease();
        assertEquals("update price ", mCalls.toString());
        assertEquals(2, (int) mControl.getAmount());

        mControl.setZeroMode(false);
        assertEquals(View.VISIBLE, visibility(R.id.group_plus_minus));
        assertEquals(View.INVISIBLE, visibility(R.id.btn_add_to_cart));
        // performClick runs the click listener even on a hidden view. Here the test expects the
        // add button to take the count from 2 to 3.
        click(R.id.btn_add_to_cart);
        assertEquals(3, Cart.getInstance().getCount(mEntry));
    }
}
