package com.obralix.weather.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The start, not a test (its name keeps it out of the default test run): starts the replacement
 * weather server from stubs/, points the app at it, launches the manifest's launcher activity under
 * Robolectric with a connected network, lets the main looper run until the first network answers
 * are in, and prints the visible texts of the screen. Run with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.useServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The system's part: a connected network, announced by the sticky broadcast.
            ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

            AtomicInteger requests = new AtomicInteger();
            AtomicInteger pending = new AtomicInteger();
            BaseApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    requests.incrementAndGet();
                    pending.incrementAndGet();
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    pending.decrementAndGet();
                }
            });

            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

            // Runs the main looper until requests were made and all are answered, then for a quiet
            // half second more.
            long[] quietSince = {0};
            TestSupport.idleUntil(() -> {
                if (requests.get() == 0 || pending.get() > 0) {
                    quietSince[0] = 0;
                } else if (quietSince[0] == 0) {
                    quietSince[0] = System.currentTimeMillis();
                }
                return quietSince[0] > 0 && System.currentTimeMillis() - quietSince[0] > 500;
            });
            System.out.println("== " + activity.getClass().getSimpleName());
            print(activity.getWindow().getDecorView());
        } finally {
            TestSupport.stopServer();
        }
    }

    /** Prints each shown text, with the name of the drawable behind it when it has one. */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String line = ((TextView) view).getText().toString();
            if (view.getBackground() != null) {
                int res = shadowOf(view.getBackground()).getCreatedFromResId();
                if (res > 0) line += "  [" + view.getResources().getResourceEntryName(res) + "]";
            }
            System.out.println(line);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
