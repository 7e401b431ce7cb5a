/*
 * Fragment base that binds to its host in onAttach when the host is a BaseActivity and forwards
 * loading and message-dialog calls to it. onDestroy closes the host's dialogs, then releases the
 * ButterKnife binding if a subclass stored one in unbinder.
 */
package com.obralix.weather.live.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.Unbinder;

import com.google.android.gms.ads.AdRequest;

public abstract class BaseFragment extends Fragment implements BaseView {
    /**
     * Subclasses build their views here; BaseFragment itself never calls it.
     */
    protected abstract void initViews(View parent);
    private BaseActivity activity;
    AdRequest adRequest = new AdRequest.Builder().build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment adds no options menu items unless a subclass turns this back on.
        setHasOptionsMenu(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stays unbound when the host is not a BaseActivity, and the calls that check for null
        // then do nothing.
        if (context instanceof BaseActivity) {
            activity = (BaseActivity) context;
            activity.onViewAttached();
        }
    }

    public BaseActivity getBaseActivity() {
        return activity;
    }

    @Override
    public void showLoading() {
        if (activity != null) {
            activity.showLoading();
        }
    }

    @Override
    public void showLoadingWithMessage(String message) {
        activity.showLoadingWithMessage(message);
    }

    @Override
    public void hideLoading() {
        if (activity != null) {
            activity.hideLoading();
        }
    }

    @Override
    public void showMessageDialog(String message) {
        if (activity != null) {
            activity.showMessageDialog(message);
        }
    }

    @Override
    public void dismissMessageDialog() {
        if (activity != null) {
            activity.dismissMessageDialog();
        }
    }

    /**
     * Stays null unless a subclass sets it; only then is it unbound.
     */
    Unbinder unbinder;

    @Override
    public void onDestroy() {
        if (activity != null) {
            activity.dismissMessageDialog();
        }
        if (activity != null) {
            activity.hideLoading();
        }

        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
