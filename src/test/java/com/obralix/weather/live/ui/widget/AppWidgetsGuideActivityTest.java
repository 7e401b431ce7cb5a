/*
 * Runs the widget guide screen under Robolectric. The first test checks that the next button walks
 * the four-page pager, changes its label on the last page and then finishes the activity. The
 * second checks that the guide fragment redraws its first page after its view is torn down and
 * built again.
 */
package com.obralix.weather.live.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.oortcloud.weather.forecast.live.R;
import com.obralix.weather.live.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetsGuideActivityTest {

    @Test
    public void nextStepsThroughTheFourPagesAndTheLastOneCloses() {
        AppWidgetsGuideActivity activity = Robolectric.buildActivity(AppWidgetsGuideActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager_widget_guide);
        assertEquals(4, pager.getAdapter().getCount());

        // Each click should move the pager one page, so after clicks one to three the current item
        // equals the loop counter; the fourth click is tested separately below.
        for (int page = 1; page <= 3; page++) {
            activity.findViewById(R.id.ll_next_page).performClick();
            // Drains the main looper so that any page change or label update posted by the click
            // has run before the assertion reads the pager.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(page, pager.getCurrentItem());
        }
        // On the fourth page, item 3, the next label switches to the "got it" text, and the
        // activity must still be open.
        assertEquals(activity.getString(R.string.lbl_ok_got_it), TestSupport.text(activity.getWindow().getDecorView(), R.id.tv_next_guide));
        assertFalse(activity.isFinishing());

        // A click on the last page ends the guide, so the activity is expected to be finishing.
        activity.findViewById(R.id.ll_next_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGuideShowsItsPagesAgainWhenItsViewIsRecreated() {
        AppWidgetsGuideActivity activity = Robolectric.buildActivity(AppWidgetsGuideActivity.class).setup().get();
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment guide = fragments.findFragmentByTag("AppWidgetsGuideFragment");
        // Detaching and then attaching keeps the same fragment but destroys its view and creates
        // it again, which exercises the code that fills the pager a second time.
        fragments.beginTransaction().detach(guide).commitNow();
        fragments.beginTransaction().attach(guide).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = activity.findViewById(R.id.pager_widget_guide);
        // After the rebuild, the pager must again show the step-0 description, not an empty page.
        assertEquals(activity.getString(R.string.lbl_guide_app_widgets_step_0), TestSupport.text(pager, R.id.tv_step_description));
    }
}
