/*
 * Shows a toolbar screen whose frame holds a single guide fragment, and the toolbar's navigation
 * icon triggers the same handling as the back key. The toolbar listener is set after binding,
 * since the field is empty until then.
 */
package com.obralix.weather.live.ui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oortcloud.weather.forecast.live.R;

public class AppWidgetsGuideActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_widgets_guide);
        ButterKnife.bind(this);

        loadFragment();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public synchronized void loadFragment() {
        replaceFragment(AppWidgetsGuideFragment.newInstance(), R.id.frame);
    }

    /**
     * Replaces whatever the container holds and tags the fragment with its simple class name; no
     * back stack entry is added, and commit runs the transaction later on the main thread.
     */
    protected void replaceFragment(Fragment fragment, int containerId) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(containerId, fragment, fragment.getClass().getSimpleName())
                .commit();
    }
}
