package com.norradex.inforino.core;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.norradex.inforino.core.api.ApiService;
import com.norradex.inforino.core.database.DaoMaster;
import com.norradex.inforino.core.database.DaoSession;
import com.norradex.inforino.core.database.DatabaseHelper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The application. Its instance is set in onCreate and holds what the screens share: the
 * application style, the server's service and the database session.
 */
public class Core extends Application {

    private static Core sInstance;

    private ApplicationStyle mApplicationStyle;
    private ApiService mApiService;
    private DaoSession mDaoSession;

    public static Core getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
    }

    public ApplicationStyle getApplicationStyle() {
        if (mApplicationStyle == null) {
            mApplicationStyle = new ApplicationStyle(getResources());
        }
        return mApplicationStyle;
    }

    /**
     * Built once with the base URL setting. Callbacks are delivered on the main thread, so they
     * can change views.
     */
    public ApiService getApiService() {
        if (mApiService == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            mApiService = new Retrofit.Builder()
                    .baseUrl(getString(R.string.api_base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build()
                    .create(ApiService.class);
        }
        return mApiService;
    }

    public int getInforinoAppsId() {
        return getResources().getInteger(R.integer.inforino_apps_id);
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The database is opened, and made with the service's addresses, on the first call.
     */
    public DaoSession getDaoSession() {
        if (mDaoSession == null) {
            mDaoSession = new DaoMaster(new DatabaseHelper.OpenHelper(this).getWritableDb()).newSession();
        }
        return mDaoSession;
    }
}
