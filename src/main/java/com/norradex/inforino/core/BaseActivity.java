package com.norradex.inforino.core;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norradex.inforino.core.api.ApiService;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.database.StoCarDao;
import com.norradex.inforino.core.fragments.StoRegistrationFragment;

/**
 * The launcher and the host of the screens: a toolbar with the title and an add button that the
 * screens show and wire, and a container for the screen shown.
 */
public class BaseActivity extends AppCompatActivity {

    private View mAddButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);
        setSupportActionBar(findViewById(R.id.toolbar));
        mAddButton = findViewById(R.id.add_button);

        if (savedInstanceState == null) {
            performAction("start");
        }
    }

    /**
     * Hidden until a screen shows it.
     */
    public View getAddButton() {
        return mAddButton;
    }

    public ApiService getApiService() {
        return Core.getInstance().getApiService();
    }

    /**
     * "start" shows the start screen; "card2_sto" (order number, event number, VIN) shows the
     * sign-up form for the stored car with that VIN.
     */
    public void performAction(String action, String... args) {
        switch (action) {
            case "start":
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                show(StoCarsListFragment.newInstance(), false);
                break;
            case "card2_sto":
                final StoCar car = Core.getInstance().getDaoSession().getStoCarDao().queryBuilder()
                        .where(StoCarDao.Properties.Vin.eq(args[2]))
                        .limit(1)
                        .unique();
                show(car != null ? StoRegistrationFragment.newInstance(car.getId())
                        : StoRegistrationFragment.newInstance(), true);
                break;
        }
    }

    private void show(Fragment fragment, boolean addToBackStack) {
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
