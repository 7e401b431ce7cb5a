/*
 * Base activity implementing BaseView with one reusable MaterialDialog for messages and one
 * ProgressDialog for loading, both built by WeatherUtils and released in onDestroy. BaseFragment
 * and BaseCustomView forward their dialog calls here and call onViewAttached when they bind. It
 * also hides the soft keyboard when a tap ends outside the focused EditText, applies a slide-in
 * transition from Lollipop on, and shows DialogFragments so that one with the same tag replaces
 * the previous.
 */
package com.obralix.weather.live.ui.base;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.oortcloud.weather.forecast.live.R;
import com.obralix.seolib.SeoLib;
import com.obralix.weather.live.data.AppPrefs;
import com.obralix.weather.live.helpers.WeatherUtils;

public abstract class BaseActivity extends AppCompatActivity implements BaseView
{
    /**
     * Subclass's simple class name, used as the log tag.
     */
    protected final String tag = getClass().getSimpleName();
    private MaterialDialog materialDialog;
    private ProgressDialog progressDialog;

    AdRequest adRequest = new AdRequest.Builder().build();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //Hide keyboard when click outside editText
        View view = getCurrentFocus();
        // Focus is read before dispatch, so only a touch that began with an EditText focused can
        // hide the keyboard.
        boolean ret = super.dispatchTouchEvent(ev);

        if (view instanceof EditText) {
            View w = getCurrentFocus();
            // The tap may also have left no view focused.
            if (w == null)
                return ret;
            int[] scrcoords = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Maps the screen touch point into the view's parent coordinates to compare with its
            // bounds. For example, a view drawn at screen x 100 with left 20 and right 220 gets a
            // raw x of 50 mapped to 50 + 20 - 100 = -30, which is left of 20, so the tap counts as
            // outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            // Checked only on ACTION_UP, so the keyboard is hidden when the finger lifts, not
            // during the gesture.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                /*Hide the phone's keyboard*/
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Failures, such as no view holding focus, are swallowed and the keyboard
                    // stays.
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {

                }
            }
        }

        return ret;
    }

    public boolean isNetworkAvailable() {
        return WeatherUtils.isFreeUser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyActivityTransition();
        createMaterialDialog();
    }

    public AppPrefs getAppDataManager() {
        return AppPrefs.getInstance(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void createMaterialDialog() {
        materialDialog = WeatherUtils.createOkDialog(this);
    }

    public boolean isMaterialDialogShowing() {
        return materialDialog != null && materialDialog.isShowing();
    }

    public boolean isProgressDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void showLoading() {
        // Any open progress dialog is dismissed first, so the field holds only the newest one.
        hideLoading();
        progressDialog = WeatherUtils.createProgressLayoutDialog(this);
    }

    @Override
    public void showLoadingWithMessage(String message) {
        // Unlike showLoading, an open progress dialog is kept and the new message ignored.
        if (isProgressDialogShowing()) {
            return;
        }
        hideLoading();
        progressDialog = WeatherUtils.createProgressMessageDialog(this, message);
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected SeoLib getSeoHelper() {
        return SeoLib.getInstance(getApplicationContext());
    }

    @Override
    public void showMessageDialog(String message) {
        // Any open message dialog is closed first; a null or blank message then returns, so the
        // call acts as a plain dismiss.
        dismissMessageDialog();
        if (message == null || message.trim().isEmpty())
            return;
        if (materialDialog == null) {
            createMaterialDialog();
        }
        //noinspection ConstantConditions
        try {
            materialDialog.setContent(message);
            materialDialog.show();
        } catch (Exception e) {

        }
    }

    @Override
    public void dismissMessageDialog() {
        if (materialDialog != null && materialDialog.isShowing()) {
            //noinspection ConstantConditions
            try {
                materialDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are closed before the references are dropped, so none stays on screen after the
        // activity ends.
        hideLoading();
        dismissMessageDialog();
        materialDialog = null;
        progressDialog = null;
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void applyActivityTransition() {
        // Below Lollipop the default transition is kept.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out);
    }

    protected void showDialogFragment(DialogFragment dialogFragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        // An existing fragment with the same tag is removed in the same transaction, so only one
        // stays; the back stack entry lets Back pop the dialog, and show commits the transaction.
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        dialogFragment.show(ft, tag);
    }

    protected void showDialogFragment(DialogFragment dialogFragment) {
        try {
            // The class's simple name is the tag, so two dialogs of the same class replace each
            // other; any exception is logged rather than thrown.
            String tag = dialogFragment.getClass().getSimpleName();
            showDialogFragment(dialogFragment, tag);
        } catch (Exception ex) {
            Log.d(tag, "showDialogFragment: " + ex.getMessage());
        }
    }

    /**
     * Empty hook called by BaseFragment and BaseCustomView when they bind to this activity.
     */
    public void onViewAttached() {

    }

    @Override
    public Context getContext() {
        return this;
    }
}
