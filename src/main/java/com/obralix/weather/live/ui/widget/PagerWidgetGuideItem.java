/*
 * Shows one guide step as a page. The step's text and image come from a WidgetGuide passed in the
 * arguments bundle; onCreate reads it, and onViewCreated puts it into the bound views. Views are
 * bound in onCreateView and released in onDestroyView.
 */
package com.obralix.weather.live.ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ui.widget.model.WidgetGuide;
import com.utility.DebugLog;

public class PagerWidgetGuideItem extends Fragment {
    private WidgetGuide guide;
    @BindView(R.id.iv_step_of_guide)
    AppCompatImageView ivStepOfGuide;
    @BindView(R.id.tv_step_description)
    TextView tvStepDescription;

    Unbinder unbinder;

    public static PagerWidgetGuideItem newInstance(WidgetGuide widgetGuide) {
        Bundle args = new Bundle();
        // WidgetGuide is stored as a Parcelable under the key "widgetGuide", which onCreate reads
        // back with the same key. Because the step lives in the arguments, it is available again
        // when the fragment is recreated.
        args.putParcelable("widgetGuide", widgetGuide);

        PagerWidgetGuideItem fragment = new PagerWidgetGuideItem();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments guide stays null; newInstance always sets them.
        if (getArguments() != null) {
            guide = getArguments().getParcelable("widgetGuide");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_widget_guide_item, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvStepDescription.setText(guide.text);
        setGuideImage(getContext(), guide.imageResId, ivStepOfGuide);
    }

    /**
     * Any exception from setting the image is logged and swallowed, so the step description set
     * just before still shows.
     */
    public void setGuideImage(Context context, int guideImageId, ImageView imageView) {
        try {
            imageView.setImageResource(guideImageId);
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
