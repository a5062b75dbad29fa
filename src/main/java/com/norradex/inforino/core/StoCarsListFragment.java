/*
 * Lists the service cars stored in the local database. Each card shows the plate split into four
 * fields and a badge counting that car's events that have one particular status. The add button
 * opens a hint leading to SMS phone confirmation. The confirmed phone is used to download that
 * number's cars and store them, then each car's orders are fetched and the list reloaded. A card's
 * history or recommendations button downloads the car's orders, stores them and only then opens
 * the matching bottom sheet; mDidFetchHistory coordinates this. The add button belongs to the host
 * activity, so it is wired in onResume and released in onPause.
 */
package com.norradex.inforino.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norradex.inforino.core.api.ApiResponse;
import com.norradex.inforino.core.database.DatabaseHelper;
import com.norradex.inforino.core.database.StoCar;
import com.norradex.inforino.core.database.StoEventDao;
import com.norradex.inforino.core.database.StoOrder;
import com.norradex.inforino.core.fragments.BaseFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import trikita.log.Log;

public class StoCarsListFragment extends BaseFragment {
    /**
     * Reloads straight from the DAO each time, so the list always mirrors the database rather than
     * the last server response.
     */
    private StoCarsAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Shown until a reload finds at least one car; reload then hides it and shows the list.
     */
    private View mNoRecords;

    /**
     * Set only after a successful orders download for a sheet. The show methods clear it when they
     * open a sheet, so every open fetches orders again, unless the list was off screen when the
     * download ended; the next open then shows those orders.
     */
    private boolean mDidFetchHistory = false;
    /**
     * Guards the hint so repeated taps on the add button don't restart the slide, and so the OK
     * button does nothing while the hint is hidden.
     */
    private boolean mHintShowed;

    /**
     * Shared by all three fetch paths; opening a new fetch replaces the reference to the previous
     * dialog.
     */
    private MaterialDialog mProgressDialog;
    private View mHint;
    /**
     * Dims the screen behind the hint; only its alpha is animated, between 0 and 1.
     */
    private View mOverlay;

    public static StoCarsListFragment newInstance() {
        return new StoCarsListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sto_cars_list, container, false);
        StyleHelper.setBodyBackground(view);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mAdapter = new StoCarsAdapter();
        mRecyclerView = view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        mNoRecords = view.findViewById(R.id.no_records);

        mOverlay = view.findViewById(R.id.overlay);
        mHint = view.findViewById(R.id.hint);
        View button = view.findViewById(R.id.ok_button);
        // OK only closes the hint; the check button below also starts confirmation.
        button.setOnClickListener(v -> {
            if (!mHintShowed) return;

            hideHint();
        });

        button = view.findViewById(R.id.check_button);
        button.setOnClickListener(v -> {
            // onActivityResult matches the request code. The confirmation screen returns the
            // phone under ARG_CONFIRMATION_PHONE.
            startActivityForResult(SmsConfirmationActivity.intent("История и Рекомендации", requireActivity()), SmsConfirmationActivity.REQUEST_CODE);
            hideHint();
        });
    }

    private void hideHint() {
        mHintShowed = false;
        // The hint slides up by its own height, ending just above its laid-out position, while the
        // overlay fades out over the same 250 ms.
        mOverlay.animate().alpha(0.0f).setDuration(250);
        mHint.animate().translationY(-mHint.getHeight()).setDuration(250);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title and add button belong to the activity and other screens share them, so they
        // are set on every resume and undone in onPause.
        getBaseActivity().setTitle("История и Рекомендации");
        getBaseActivity().getAddButton().setVisibility(View.VISIBLE);
        getBaseActivity().getAddButton().setOnClickListener(view -> {
            showHint();

        });
        // Picks up rows written while the list was away, such as orders saved after the list
        // stopped being resumed.
        mAdapter.reload();
    }

    private void showHint() {
        if (mHintShowed) return;

        mHintShowed = true;
        // The hint is placed one height above before animating to 0, so it always slides down from
        // above, even if an earlier hide had not finished.
        mHint.setTranslationY(-mHint.getHeight());
        mOverlay.animate().alpha(1.0f).setDuration(250);
        mHint.animate().translationY(0).setDuration(250);
    }

    @Override
    public void onPause() {
        super.onPause();

        getBaseActivity().getAddButton().setOnClickListener(null);
        getBaseActivity().getAddButton().setVisibility(View.GONE);
    }

    /**
     * The car's client code and VIN identify it to the API. On a failed or unsuccessful download
     * the dialog closes, no sheet opens and the flag stays false, so the next tap tries again.
     */
    public void showRecommendations(StoCar stoCar) {
        // Orders are fetched first; on success this method runs again and shows the sheet
        if (!mDidFetchHistory) {
            mProgressDialog = new MaterialDialog.Builder(requireActivity())
                    .content("Получаю данные")
                    .progress(true, 0)
                    .cancelable(false)
                    .show();

            Core.getInstance().getApiService().getStoCarDetails(Core.getInstance().getInforinoAppsId(), 1, stoCar.getClientCode(), stoCar.getVin())
                    .enqueue(new Callback<ApiResponse<StoOrder[]>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<StoOrder[]>> call, Response<ApiResponse<StoOrder[]>> response) {
                            Log.d(call.request().url().toString());
                            mProgressDialog.dismiss();
                            if (response.body() != null && response.body().isSucceeded()) {
                                mDidFetchHistory = true;
                                // Orders are stored before the sheet opens because the sheet
                                // receives only the car's id and reads its data from the database.
                                DatabaseHelper.updateStoOrders(response.body().getPayload(StoOrder[].class));
                                // The flag is already true, so this call skips the fetch and opens
                                // the sheet. Only a list still on screen can open it; a detached
                                // or stopped one can't.
                                if (isResumed()) {
                                    showRecommendations(stoCar);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<StoOrder[]>> call, Throwable t) {
                            mProgressDialog.dismiss();
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });

            return;
        }

        mDidFetchHistory = false;
        // The sheet is added to the child fragment manager, so it belongs to this list fragment.
        StoRecommendationsBottomSheet.newInstance(stoCar.getId()).show(getChildFragmentManager(), null);
    }

    /**
     * Mirrors showRecommendations but opens the history sheet. The two methods share one flag,
     * which is not tied to any particular car.
     */
    public void showHistory(StoCar stoCar) {
        if (!mDidFetchHistory) {
            mProgressDialog = new MaterialDialog.Builder(requireActivity())
                    .content("Получаю данные")
                    .progress(true, 0)
                    .cancelable(false)
                    .show();

            Core.getInstance().getApiService().getStoCarDetails(Core.getInstance().getInforinoAppsId(), 1, stoCar.getClientCode(), stoCar.getVin())
                    .enqueue(new Callback<ApiResponse<StoOrder[]>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<StoOrder[]>> call, Response<ApiResponse<StoOrder[]>> response) {
                            Log.d(call.request().url().toString());
                            mProgressDialog.dismiss();
                            if (response.body() != null && response.body().isSucceeded()) {
                                mDidFetchHistory = true;
                                DatabaseHelper.updateStoOrders(response.body().getPayload(StoOrder[].class));
                                if (isResumed()) {
                                    showHistory(stoCar);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<StoOrder[]>> call, Throwable t) {
                            mProgressDialog.dismiss();
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });

            return;
        }

        mDidFetchHistory = false;
        StoHistoryBottomSheet.newInstance(stoCar.getId()).show(getChildFragmentManager(), null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Confirmation is treated as complete only with the matching request code, RESULT_OK and
        // an intent. A cancel or any other result falls through to super.
        if (requestCode == SmsConfirmationActivity.REQUEST_CODE
                && resultCode == Activity.RESULT_OK
                && data != null) {
            final String phoneNumber = data.getStringExtra(SmsConfirmationActivity.ARG_CONFIRMATION_PHONE);
            mProgressDialog = new MaterialDialog.Builder(requireActivity())
                    .content("Получаю данные")
                    .progress(true, 0)
                    .cancelable(false)
                    .show();
            getBaseActivity().getApiService()
                    .stoCarsByPhone(Core.getInstance().getInforinoAppsId(),
                            1, "android",
                            Core.getInstance().getAndroidId(), phoneNumber)
                    .enqueue(new Callback<ApiResponse<StoCar[]>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<StoCar[]>> call, Response<ApiResponse<StoCar[]>> response) {
                            // A null body or an unsuccessful flag leads to the else branch, which
                            // only closes the dialog and shows no error.
                            if (response.body() != null && response.body().isSucceeded()) {
                                StoCar[] stoCars = response.body().getPayload(StoCar[].class);
                                // Cars are stored before any order request is sent, so each reload
                                // below already has the cars to bind.
                                DatabaseHelper.updateStoCars(stoCars);

                                // One orders request per car, and each success reloads the list so
                                // badge counts catch up. An empty array sends no requests. Late
                                // answers close this dialog, not one that a later fetch opened.
                                final MaterialDialog progressDialog = mProgressDialog;
                                for (StoCar stoCar : stoCars) {
                                    Core.getInstance().getApiService().getStoCarDetails(Core.getInstance().getInforinoAppsId(), 1, stoCar.getClientCode(), stoCar.getVin())
                                            .enqueue(new Callback<ApiResponse<StoOrder[]>>() {
                                                @Override
                                                public void onResponse(Call<ApiResponse<StoOrder[]>> call, Response<ApiResponse<StoOrder[]>> response) {
                                                    Log.d(call.request().url().toString());
                                                    progressDialog.dismiss();
                                                    if (response.body() != null && response.body().isSucceeded()) {
                                                        DatabaseHelper.updateStoOrders(response.body().getPayload(StoOrder[].class));
                                                        mAdapter.reload();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<ApiResponse<StoOrder[]>> call, Throwable t) {
                                                    progressDialog.dismiss();
                                                    FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                                                    FirebaseCrashlytics.getInstance().recordException(t);
                                                }
                                            });

                                }

                                // The dialog closes and the list reloads as soon as the order
                                // requests are queued, without waiting for them. Cars appear at
                                // once, and their badges update as each order answer arrives.
                                mProgressDialog.dismiss();
                                mAdapter.reload();
                            } else {
                                mProgressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<StoCar[]>> call, Throwable t) {
                            // Only the car list download reaches this handler. Order failures are
                            // logged by the per-car callbacks above.
                            mProgressDialog.dismiss();
                            FirebaseCrashlytics.getInstance().log(call.request().url().toString());
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    });

        }

        // super runs for every result, including the one handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An inner class, because reload toggles the fragment's views. It must not be reloaded before
     * onViewCreated has set them.
     */
    private class StoCarsAdapter extends RecyclerView.Adapter<StoCarViewHolder> {
        private List<StoCar> mItems = new ArrayList<>();

        public void reload() {
            // loadAll replaces the whole list on each call. notifyDataSetChanged then rebinds
            // every card, which also recounts every badge.
            mItems = Core.getInstance().getDaoSession().getStoCarDao().loadAll();
            if (mItems.size() > 0) {
                mNoRecords.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }

            notifyDataSetChanged();
        }

        @Override
        public StoCarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.card_sto_car, parent, false);

            return new StoCarViewHolder(view);
        }

        @Override
        public void onBindViewHolder(StoCarViewHolder holder, int position) {
            holder.bind(mItems.get(position));
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }

    /**
     * One car card. The plate widths are fixed once per holder, so the plate fields line up across
     * cards whatever text they hold.
     */
    private class StoCarViewHolder extends RecyclerView.ViewHolder {
        private StoCar mItem;
        private final AppCompatButton mRecommendationsButton;
        private final AppCompatTextView mRecommendationsBadge;

        private final AppCompatTextView mTitle;
        private final AppCompatTextView mPlate1;
        private final AppCompatTextView mPlate2;
        private final AppCompatTextView mPlate3;
        private final AppCompatTextView mRegion;

        public StoCarViewHolder(View itemView) {
            super(itemView);

            mRecommendationsBadge = itemView.findViewById(R.id.recommendation_marker);
            mRecommendationsBadge.bringToFront();

            mRecommendationsButton = itemView.findViewById(R.id.car_recommendation_button);
            // The listeners read mItem when clicked, not when created, so a recycled holder acts
            // on the car it currently shows.
            mRecommendationsButton.setOnClickListener(view -> showRecommendations(mItem));

            itemView.findViewById(R.id.car_history_button).setOnClickListener(view -> showHistory(mItem));

            mTitle = itemView.findViewById(R.id.car_title);
            mPlate1 = itemView.findViewById(R.id.car_plate_number_1);
            mPlate2 = itemView.findViewById(R.id.car_plate_number_2);
            mPlate3 = itemView.findViewById(R.id.car_plate_number_3);
            mRegion = itemView.findViewById(R.id.car_plate_region);

            // The paint copies the first plate field's size and typeface, so the measured widths
            // match how that field draws text. Each sample string sets the width of one field: one
            // letter, three digits, two letters and three digits, truncated to whole pixels.
            final Paint textPaint = new Paint();
            textPaint.setTextSize(mPlate1.getTextSize());
            textPaint.setTypeface(mPlate1.getTypeface());

            mPlate1.setWidth((int) textPaint.measureText("щ"));
            mPlate2.setWidth((int) textPaint.measureText("999"));
            mPlate3.setWidth((int) textPaint.measureText("щщ"));
            mRegion.setWidth((int) textPaint.measureText("999"));
        }

        public void bind(StoCar item) {
            mItem = item;

            mTitle.setText(item.getModel());

            // The stored number must hold at least four comma-separated parts. For example,
            // "X,111,YY,22" fills the fields with X, 111, YY and 22. Fewer parts throw
            // ArrayIndexOutOfBoundsException.
            String[] parts = item.getNumber().split(",");
            mPlate1.setText(parts[0]);
            mPlate2.setText(parts[1]);
            mPlate3.setText(parts[2]);
            mRegion.setText(parts[3]);

            // The count is queried from the database on every bind, so it reflects orders stored
            // by the latest fetch once the adapter reloads.
            long count = Core.getInstance().getDaoSession().getStoEventDao().queryBuilder()
                    .where(StoEventDao.Properties.CarId.eq(item.getId()))
                    .where(StoEventDao.Properties.Status.eq("Запланировано"))
                    .count();

            ColorStateList backgroundTint;
            // Both branches set the badge, the text color and the tint. A recycled holder
            // therefore never keeps the previous car's look. INVISIBLE keeps the badge's space in
            // the layout, whereas GONE would not.
            if (count > 0) {
                mRecommendationsBadge.setText(String.valueOf(count));
                mRecommendationsBadge.setVisibility(View.VISIBLE);
                mRecommendationsButton.setTextColor(Color.parseColor("#ffffff"));

                backgroundTint = ColorStateList.valueOf(Color.parseColor("#F16161"));
            } else {
                mRecommendationsBadge.setVisibility(View.INVISIBLE);
                mRecommendationsButton.setTextColor(Color.parseColor("#000000"));

                backgroundTint = ColorStateList.valueOf(Color.parseColor("#FFFFFF"));
            }

            mRecommendationsButton.setBackgroundTintList(backgroundTint);
        }
    }
}
