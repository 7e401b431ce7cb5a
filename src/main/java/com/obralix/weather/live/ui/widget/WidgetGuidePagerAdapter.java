/*
 * Feeds a ViewPager with one fragment per WidgetGuide, built on demand by
 * PagerWidgetGuideItem.newInstance from the guide at that index. The page count is the list size,
 * so the list must not be null.
 */
package com.obralix.weather.live.ui.widget;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obralix.weather.live.ui.widget.model.WidgetGuide;

import java.util.List;

public class WidgetGuidePagerAdapter extends FragmentStatePagerAdapter {

    List<WidgetGuide> guides;

    public WidgetGuidePagerAdapter(FragmentManager fm, List<WidgetGuide> guides) {
        super(fm);
        this.guides = guides;
    }

    @Override
    public Fragment getItem(int position) {
        return PagerWidgetGuideItem.newInstance(guides.get(position));
    }

    @Override
    public int getCount() {
        return guides.size();
    }
}
