package com.norradex.inforino.core;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

/**
 * The app's look and regional settings, which ship with it as resources (res/values/settings.xml).
 */
public class ApplicationStyle {

    private final Resources mResources;

    public ApplicationStyle(Resources resources) {
        mResources = resources;
    }

    /**
     * Whether amount steppers show an add-to-cart button while nothing is ordered.
     */
    public boolean shouldUseToCartButton() {
        return mResources.getBoolean(R.bool.use_to_cart_button);
    }

    public int getMenuColor() {
        return ResourcesCompat.getColor(mResources, R.color.menu_color, null);
    }

    /**
     * The phone country code, e.g. "+7".
     */
    public String getCountryCode() {
        return mResources.getString(R.string.country_code);
    }

    /**
     * The region of phone numbers, e.g. "ru".
     */
    public String getCountryLocale() {
        return mResources.getString(R.string.country_locale);
    }

    public String getPrivacyTerms() {
        return mResources.getString(R.string.privacy_terms);
    }
}
