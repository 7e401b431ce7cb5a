/*
 * Dialog and loading calls that fragments and custom views forward to their hosting BaseActivity.
 */
package com.obralix.weather.live.ui.base;

import android.content.Context;

public interface BaseView extends MvpView {
    void showLoadingWithMessage(String message);

    void showMessageDialog(String message);

    void showLoading();

    void hideLoading();

    Context getContext();

    void dismissMessageDialog();
}
