/*
 * Runs a four-step paged guide in which each step is a text and image pair on its own page. A dot
 * indicator tracks the current page, and a single next control either advances or, on the last
 * page, closes the guide. The guide list is rebuilt each time the view is created and is shared
 * with the pager adapter. A page change listener keeps the next control's label in step with the
 * selected page. Views are bound in onCreateView and released in onDestroyView.
 */
package com.obralix.weather.live.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ui.custom.CirclePageIndicator;
import com.obralix.weather.live.ui.widget.model.WidgetGuide;

import java.util.ArrayList;
import java.util.List;

public class AppWidgetsGuideFragment extends Fragment {
    private Context context;
    private WidgetGuidePagerAdapter pagerAdapter;

    /**
     * Created once per fragment instance and handed to the adapter, so it outlives each view and
     * is refilled rather than replaced.
     */
    private List<WidgetGuide> guides = new ArrayList<>();
    @BindView(R.id.pager_widget_guide)
    ViewPager pagerWidgetGuide;
    @BindView(R.id.circle_pager)
    CirclePageIndicator circlePager;
    @BindView(R.id.tv_next_guide)
    TextView tvNextGuide;
    @BindView(R.id.iv_next_guide)
    AppCompatImageView ivNextGuide;

    private Unbinder unbinder;

    public static AppWidgetsGuideFragment newInstance() {
        Bundle args = new Bundle();
        AppWidgetsGuideFragment fragment = new AppWidgetsGuideFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_widget_guide, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        circlePager.setStrokeColor(Color.BLUE);
        circlePager.setFillColor(Color.BLUE);
        // Pager widget guide
        loadGuides();
        pagerAdapter = new WidgetGuidePagerAdapter(getChildFragmentManager(), guides);
        pagerWidgetGuide.setAdapter(pagerAdapter);
        circlePager.setViewPager(pagerWidgetGuide);
        // The first page gets its label directly here; the listener below only reacts to later
        // page selections.
        updateNextButton(0);
        pagerWidgetGuide.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateNextButton(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadGuides() {
        // Clearing first keeps the list at four entries, not eight, when the view is created again
        // for the same fragment instance.
        guides.clear();
        guides.add(new WidgetGuide(getString(R.string.lbl_guide_app_widgets_step_0), R.drawable.guide_step_0));
        guides.add(new WidgetGuide(getString(R.string.lbl_guide_app_widgets_step_1), R.drawable.guide_step_1));
        guides.add(new WidgetGuide(getString(R.string.lbl_guide_app_widgets_step_2), R.drawable.guide_step_2));
        guides.add(new WidgetGuide(getString(R.string.lbl_guide_app_widgets_step_3), R.drawable.guide_step_3));
    }

    private void updateNextButton(int position) {
        // With four guides the last index is 3, so page 3 shows the got-it label with a check
        // icon, while pages 0 to 2 show next with a right arrow.
        if (position == guides.size() - 1) {
            tvNextGuide.setText(getString(R.string.lbl_ok_got_it));
            ivNextGuide.setImageResource(R.drawable.ic_check_black_24dp);
        } else {
            tvNextGuide.setText(getString(R.string.lbl_next));
            ivNextGuide.setImageResource(R.drawable.ic_arrow_right_black_24dp);
        }
    }

    @OnClick(R.id.ll_next_page)
    void onNextGuide() {
        // On the last page the tap goes to the activity's back handling; otherwise the pager moves
        // one page forward, e.g. from 1 to 2. That move fires onPageSelected(2), which updates the
        // label.
        if (pagerWidgetGuide.getCurrentItem() == guides.size() - 1) {
            getActivity().onBackPressed();
        } else {
            pagerWidgetGuide.setCurrentItem(pagerWidgetGuide.getCurrentItem() + 1);
        }
    }

    /**
     * Having a click handler makes the container clickable, so taps on its empty space are
     * consumed here and do nothing.
     */
    @OnClick(R.id.rl_container)
    void fakeClick() { }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings, leaving the bound fields null until onCreateView binds them
        // again.
        unbinder.unbind();
    }
}
