package com.norradex.inforino.core.database;

import android.content.Context;

import com.google.gson.Gson;
import com.norradex.inforino.core.Core;
import com.norradex.inforino.core.R;

import org.greenrobot.greendao.database.Database;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Stores what the server sends in the local database.
 */
public class DatabaseHelper {

    public static final String DATABASE_NAME = "inforino.db";

    /**
     * Rows with the same id are replaced.
     */
    public static void updateStoCars(StoCar[] stoCars) {
        Core.getInstance().getDaoSession().getStoCarDao().insertOrReplaceInTx(stoCars);
    }

    /**
     * Stores the orders and their recommendations. Each recommendation is linked to its order and
     * to the order's car, which the sheets and badges query by.
     */
    public static void updateStoOrders(StoOrder[] stoOrders) {
        final DaoSession session = Core.getInstance().getDaoSession();
        session.getStoOrderDao().insertOrReplaceInTx(stoOrders);
        for (StoOrder order : stoOrders) {
            if (order.getRecommendations() == null) continue;

            for (StoEvent event : order.getRecommendations()) {
                event.setCarId(order.getCarId());
                event.setOrderId(order.getId());
            }
            session.getStoEventDao().insertOrReplaceInTx(order.getRecommendations());
        }
    }

    /**
     * Creates the tables and stores the service's addresses that ship with the app
     * (res/raw/sto_addresses.json).
     */
    public static class OpenHelper extends DaoMaster.OpenHelper {

        private final Context mContext;

        public OpenHelper(Context context) {
            super(context, DATABASE_NAME);
            mContext = context;
        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);

            final Address[] addresses = new Gson().fromJson(new InputStreamReader(
                    mContext.getResources().openRawResource(R.raw.sto_addresses), StandardCharsets.UTF_8),
                    Address[].class);
            new DaoMaster(db).newSession().getAddressDao().insertInTx(addresses);
        }
    }
}
