package com.obralix.weather.live.ui.base;

/**
 * Marker interface for views that a {@link BasePresenter} can be attached to.
 */
public interface MvpView {
}
