/*
 * FrameLayout base that binds to its context when that context is a BaseActivity and forwards
 * loading and message-dialog calls to it; with any other context those calls do nothing.
 */
package com.obralix.weather.live.ui.base;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseCustomView extends FrameLayout implements BaseLayoutView {
    private BaseActivity activity;

    public BaseCustomView(Context context) {
        super(context);
        bindActivity(context);
    }

    private void bindActivity(Context context) {
        // A wrapping context such as a ContextThemeWrapper is not a BaseActivity, so such a view
        // stays unbound and getBaseActivity returns null.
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
        if (activity != null) {
            activity.showLoadingWithMessage(message);
        }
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
     * Closes the message dialog first, then the progress dialog.
     */
    public void dismissAllDialogs() {
        if (activity != null) {
            activity.dismissMessageDialog();
        }
        if (activity != null) {
            activity.hideLoading();
        }
    }

    /**
     * Empty hooks for subclasses to override.
     */
    public void onAttached() {
    }

    public void onDetached() {
    }

    protected void onInitView() {
    }
}
