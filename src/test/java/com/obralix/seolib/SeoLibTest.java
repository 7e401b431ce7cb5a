/*
 * Drives seolib's rate, exit and feedback dialogs through the real MainActivity under Robolectric.
 * setUp builds the activity with no current-location page and no upgrade offer. Each test presses
 * Back or clicks a drawer row, then checks the dialog shown, the stored SeoPreferences and the
 * next started Intent. Every action is followed by idleMainLooper, because fragment transactions
 * and posted click work take effect only once the main looper has run.
 */
package com.obralix.seolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.obralix.seolib.prefs.SeoPreferences;
import com.obralix.seolib.ui.AppUtils;
import com.obralix.weather.live.data.models.AppSettings;
import com.obralix.weather.live.ui.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * seolib's dialogs from their real triggers: Back on the main screen and the drawer menu's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SeoLibTest {
    private Application app;
    private SeoPreferences prefs;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = SeoPreferences.getInstance(app);
        // Only the saved places (none): no current-location page, which would start locating.
        AppSettings.setCurrentLocationEnabled(app, false);
        // setup() runs the activity through create, start and resume; idling lets its posted work
        // settle before the test begins.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleMainLooper();
        // Back's first branch, the upgrade offer every tenth start, is not seolib's.
        activity.getAppDataManager().setNeedAskUpgrade(false);
        // Drops the activities started during launch, so started() returns only what the test
        // itself triggers.
        shadowOf(app).clearNextStartedActivities();
    }

    /**
     * Looks the fragment up by its class's simple name as tag and returns it only while its Dialog
     * is showing. A dismissed or never-added dialog yields null, which the assertNull checks rely
     * on.
     */
    private DialogFragment dialog(Class<? extends DialogFragment> type) {
        idleMainLooper();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName());
        return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() ? dialog : null;
    }

    private void click(DialogFragment dialog, int id) {
        // Dialog views are found in the Dialog's own window, with ids from this package's R;
        // drawer rows use the app's R instead, see clickMenu's callers.
        dialog.getDialog().findViewById(id).performClick();
        idleMainLooper();
    }

    private void clickMenu(int id) {
        activity.findViewById(id).performClick();
        idleMainLooper();
    }

    /**
     * Pops the next started Intent from the shadow application, or null when none; each call
     * consumes one.
     */
    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void backWithTheRateDialogDueShowsItAndRateOpensTheStorePage() {
        // With the opened count one below the threshold read from seolib's ad data, Back brings up
        // the rate dialog, which the click below needs.
        int threshold = SeoLib.getInstance(app).getAdData().getCountThreshold();
        prefs.setSharingCountOpened(threshold - 1);

        activity.onBackPressed();
        DialogFragment rate = dialog(com.obralix.seolib.custom.RateDialogFragment.class);
        click(rate, R.id.btn_rate_me);

        // Rate opens the store page by its market: URI, keeps the app open and turns the prompt
        // off for the future.
        assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
        assertNull(dialog(com.obralix.seolib.custom.RateDialogFragment.class));
        assertFalse(activity.isFinishing());
        assertFalse(prefs.isShowRateDialogInFuture());
        // Rated: the next Back goes on to the exit dialog.
        activity.onBackPressed();
        assertNull(dialog(com.obralix.seolib.custom.RateDialogFragment.class));
        assertTrue(dialog(com.obralix.seolib.custom.ExitDialogFragment.class) != null);
    }

    @Test
    public void rateDialogLaterAsksAgainAfterFifteenMoreAndDislikeShowsMoreApps() {
        int threshold = SeoLib.getInstance(app).getAdData().getCountThreshold();
        prefs.setSharingCountOpened(threshold - 1);
        activity.onBackPressed();
        click(dialog(com.obralix.seolib.custom.RateDialogFragment.class), R.id.btn_nothank);
        assertTrue(prefs.isShowRateDialogInFuture());
        // No thanks moves the count back: stored as threshold - 15 rather than threshold - 1, so
        // 15 more are needed before the dialog is due again.
        assertEquals(threshold - 15, prefs.getSharingCountOpened());
        assertNull(started());

        // Puts the count one below the threshold again to get the dialog for the dislike branch.
        prefs.setSharingCountOpened(threshold - 1);
        activity.onBackPressed();
        click(dialog(com.obralix.seolib.custom.RateDialogFragment.class), R.id.btn_dislike);
        // Dislike opens the more-apps link instead of the store and also stops future prompts.
        assertEquals(app.getString(R.string.seo_more_apps_link), started().getDataString());
        assertFalse(prefs.isShowRateDialogInFuture());
    }

    @Test
    public void backWithTheExitDialogDueShowsItNoKeepsTheAppYesFinishesIt() {
        // The count is left at its start here, so the rate dialog is not due and the first Back
        // shows the exit dialog.
        activity.onBackPressed();
        click(dialog(com.obralix.seolib.custom.ExitDialogFragment.class), R.id.btn_no);
        assertNull(dialog(com.obralix.seolib.custom.ExitDialogFragment.class));
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        click(dialog(com.obralix.seolib.custom.ExitDialogFragment.class), R.id.btn_yes);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void neverShowAgainInTheExitDialogLetsTheNextBackFinish() {
        activity.onBackPressed();
        DialogFragment exit = dialog(com.obralix.seolib.custom.ExitDialogFragment.class);
        // ckTextView is the never-show-again check; the preference is written on the click itself,
        // before No closes the dialog.
        click(exit, R.id.ckTextView);
        assertTrue(prefs.isNeverShowExitDialog());
        click(exit, R.id.btn_no);

        // With that preference set, Back shows no dialog and finishes the activity directly.
        activity.onBackPressed();
        assertNull(dialog(com.obralix.seolib.custom.ExitDialogFragment.class));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsATextWithTheStoreLink() {
        // Drawer rows come from the app's R, not seolib's.
        clickMenu(com.oortcloud.weather.forecast.live.R.id.ll_share_app);

        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send Intent in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(
                "https://play.google.com/store/apps/details?id=" + app.getPackageName()));
    }

    @Test
    public void feedbackNeedsAProblemAndSendsItWithTheAppVersion() {
        clickMenu(com.oortcloud.weather.forecast.live.R.id.ll_feedback_setting_menu);
        DialogFragment feedback = dialog(com.obralix.seolib.custom.FeedbackDialogFragment.class);
        EditText problem = feedback.getDialog().findViewById(R.id.edt_problem);

        // An empty problem field blocks sending: the field gets the report-problem error text and
        // no mail Intent starts.
        click(feedback, R.id.btn_yes);
        assertEquals(app.getString(R.string.title_report_problem), String.valueOf(problem.getError()));
        assertNull(started());

        problem.setText("The radar does not load");
        click(feedback, R.id.btn_yes);
        // A filled field sends a mailto: SENDTO whose body starts with the user's text and
        // includes the package name and version name, then closes the dialog.
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + app.getString(R.string.seo_feedback_email), mail.getDataString());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body.startsWith("The radar does not load"));
        assertTrue(body.contains(app.getPackageName() + " " + AppUtils.getVersionName(app)));
        assertNull(dialog(com.obralix.seolib.custom.FeedbackDialogFragment.class));
    }

    @Test
    public void menuRateOpensTheStorePageAndMoreAppsTheMakersPage() {
        // The drawer's rate row opens the store page directly, with no dialog, and the more row
        // opens the same link as the dislike button.
        clickMenu(com.oortcloud.weather.forecast.live.R.id.ll_rate_setting_menu);
        assertEquals("market://details?id=" + app.getPackageName(), started().getDataString());
        clickMenu(com.oortcloud.weather.forecast.live.R.id.ll_more_setting_menu);
        assertEquals(app.getString(R.string.seo_more_apps_link), started().getDataString());
    }
}
