/*
 * Marker for custom layout views; adds nothing to BaseView.
 */
package com.obralix.weather.live.ui.base;

public interface BaseLayoutView extends BaseView{
}
