/*
 * Gives the rest of the app three private SharedPreferences stores and keeps the string keys used
 * inside them. Each store is opened by a fixed file name through the Core singleton's context. The
 * getters log the store name at debug level and hand the store back, and callers read and write it
 * themselves. The nested classes only hold key strings, so nothing here ties a key to a particular
 * store.
 */
package com.norradex.inforino.core;

import android.content.Context;
import android.content.SharedPreferences;

import trikita.log.Log;

public class PreferencesHelper {

    private static final String TAG = "PreferencesHelper";

    /**
     * These keys sit at the top level, not in a nested group, so the caller decides which store
     * they go into.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String LAST_RECOMMENDATION_SHOWN = "last_recommendation_shown";
    public static final String NOTIFICATION_TOKEN = "notificationToken";

    /**
     * File names of the three stores. Changing one of these strings opens a new, empty file, and
     * values saved under the old name are no longer read.
     */
    private static final String PREFERENCES_CONTACT = "PreferencesContact";
    private static final String PREFERENCES_CHECKOUT_ADDRESS = "PreferencesCheckoutAddress";
    private static final String PREFERENCES_APPLICATION = "PreferencesApplication";

    /**
     * Opens the store under its fixed name with MODE_PRIVATE. Android returns the same cached
     * instance for the same name, so repeated calls are cheap and all callers share one object.
     */
    public static SharedPreferences getCheckoutAddressPreferences() {
        Log.d(TAG, PREFERENCES_CHECKOUT_ADDRESS);

        return Core.getInstance().getSharedPreferences(PREFERENCES_CHECKOUT_ADDRESS, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getContactPreferences() {
        Log.d(TAG, PREFERENCES_CONTACT);

        return Core.getInstance().getSharedPreferences(PREFERENCES_CONTACT, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getApplicationPreferences() {
        Log.d(TAG, PREFERENCES_APPLICATION);

        return Core.getInstance().getSharedPreferences(PREFERENCES_APPLICATION, Context.MODE_PRIVATE);
    }

    /**
     * A constant's name and its stored string can differ: FIRST_LAUNCH is stored as launch and
     * FIRST_MENU as first_menu_open. Only the string is persisted, so a constant can be renamed,
     * but its value must stay the same to keep existing data.
     */
    public static class Application {

        public static final String FIRST_LAUNCH = "launch";
        public static final String FIRST_INSTALL_UNIXTIME = "FIRST_INSTALL_UNIXTIME";
        public static final String FIRST_ORDER = "order";
        public static final String FIRST_MENU = "first_menu_open";
        public static final String SELECTED_CITY = "selected_city_id";
        public static final String SELECTED_ADDRESS = "selected_address_id";
        public static final String CLIENT_FIELDS = "client_fields";
        public static final String LOYALTY_CARD = "loyalty_card";
        public static final String LOYALTY_CARD_SETTINGS = "loyalty_card_settings";
        public static final String ACCOUNT_UID = "account_uid";
        public static final String APPLICATION_STYLE = "application_style";
        public static final String CURRENT_NOTIFICATION = "current_notification";
        public static final String CURRENT_NOTIFICATION_TITLE = "current_notification_title";
        public static final String CURRENT_NOTIFICATION_MESSAGE = "current_notification_message";
        public static final String CURRENT_NOTIFICATION_UNREAD = "current_notification_unread";

        public static final String PROMO_SHOWN = "PROMO_SHOWN";
        public static final String PROMO_PHONE = "PROMO_PHONE";

        public static final String SURUZ_FAV_SCHEDULE_KEY = "SURUZ_FAV_SCHEDULE_KEY";
        public static final String SURUZ_FAV_SCHEDULE_HINT = "SURUZ_FAV_SCHEDULE_HINT";
        public static final String SURUZ_FAV_SCHEDULE_TYPE = "SURUZ_FAV_SCHEDULE_TYPE";

        public static final String UNIVERSITY_NEW_SCHEDULE = "UNIVERSITY_NEW_SCHEDULE";

        public static final String GCM_REGISTRATION_ID = "gcm_registration_id";
        public static final String GCM_REGISTRATION_APP_VER = "gcm_registration_app_ver";

        public static final String LAST_SHOWED_NOTIFICATION = "last_notification_id";
    }

    /**
     * Keys of one flat map: CITY, SUBWAY and HISTORY sit beside the street parts as ordinary keys.
     */
    public static class CheckoutAddress {

        public static final String STREET = "street";
        public static final String HOUSE = "house";
        public static final String HOUSING = "housing";
        public static final String BUILDING = "building";
        public static final String APARTMENT = "apartment";
        public static final String PORCH = "porch";
        public static final String FLOOR = "floor";
        public static final String INTERCOM = "intercom";

        public static final String CITY = "city";
        public static final String SUBWAY = "subway";

        public static final String HISTORY = "history";
    }

    /**
     * The personal name is split across NAME, NAME_LAST and NAME_MIDDLE, which are stored as name,
     * last and middle.
     */
    public static class Contact {

        public static final String PHONE = "phone";
        public static final String EMAIL = "email";
        public static final String NAME = "name";
        public static final String NAME_LAST = "last";
        public static final String NAME_MIDDLE = "middle";
        public static final String AUTO = "auto";
        public static final String AUTO_MODEL = "auto_model";
        public static final String AUTO_NUMBER = "auto_number";
        public static final String AUTO_VIN = "auto_vin";
        public static final String PROMO_CODE = "promo_code";
        public static final String BDAY = "bday";
        public static final String GENDER = "gender";
        // discount card
        public static final String DISCOUNT_CARD = "discount_card";
    }
}
