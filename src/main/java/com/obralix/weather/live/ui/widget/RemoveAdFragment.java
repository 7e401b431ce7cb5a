/*
 * Dialog offering to remove ads: one button just closes it, and the other closes it and, when the
 * host is MainActivity, starts that activity's subscription purchase. Views and click handlers are
 * bound in onCreateView and released in onDestroyView.
 */
package com.obralix.weather.live.ui.widget;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.ui.main.MainActivity;

public class RemoveAdFragment extends DialogFragment {
    protected final String tag = getClass().getSimpleName();
    protected Unbinder unbinder;

    public static RemoveAdFragment newInstance() {
        RemoveAdFragment removeAdFragment = new RemoveAdFragment();
        Bundle args = new Bundle();

        removeAdFragment.setArguments(args);
        return removeAdFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The check skips unbinding when onCreateView never ran and so no binder was made.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_remove_ad, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick(R.id.btn_later)
    void later() {
        dismiss();
    }

    @OnClick(R.id.btn_ok)
    void ok() {
        dismiss();
        // Under any other host the ok button only closes the dialog.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).purchaseSubscription();
        }
    }
}
