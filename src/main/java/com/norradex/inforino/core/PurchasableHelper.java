package com.norradex.inforino.core;

/**
 * An entry that can be put in the Cart: a menu item.
 */
public class PurchasableHelper {

    private final MenuItem mMenuItem;

    public PurchasableHelper(MenuItem menuItem) {
        mMenuItem = menuItem;
    }

    public MenuItem getMenuItem() {
        return mMenuItem;
    }

    /**
     * A menu item, in its menu category.
     */
    public static class MenuItem {

        private final long mMenuCategoryId;

        public MenuItem(long menuCategoryId) {
            mMenuCategoryId = menuCategoryId;
        }

        public long getMenuCategoryId() {
            return mMenuCategoryId;
        }
    }
}
