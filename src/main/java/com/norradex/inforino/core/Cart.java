package com.norradex.inforino.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The amounts ordered, per entry.
 */
public class Cart {

    private static Cart sInstance;

    private final Map<PurchasableHelper, Integer> mOrder = new HashMap<>();

    public static Cart getInstance() {
        if (sInstance == null) {
            sInstance = new Cart();
        }
        return sInstance;
    }

    /**
     * 0 for an entry that is not in the cart.
     */
    public int getCount(PurchasableHelper entry) {
        final Integer count = mOrder.get(entry);
        return count == null ? 0 : count;
    }

    /**
     * Sets the entry's amount; 0 takes it out of the cart.
     */
    public void setOrder(PurchasableHelper entry, Integer count) {
        if (count == null || count == 0) {
            mOrder.remove(entry);
        } else {
            mOrder.put(entry, count);
        }
    }
}
