/*
 * Checks the screens that can come before the main tabs: onboarding pages, a launch by link that
 * skips them, and the update prompt. Each test edits AppProperties in the test server's catalogue
 * before startApp, so the app starts with those values. The @After step sets OnboardingScreens
 * back to an empty list and MinimumSuggestedAndroidVersion back to 0.
 */
package com.brideno.refactor.onBoarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.brideno.AppTestBase;
import com.brideno.core.R;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.updateVersion.SuggestUpdateVersionFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartScreensTest extends AppTestBase {
    private JsonObject properties() {
        return server.catalogue.getAsJsonObject("AppProperties");
    }

    @After
    public void restoreProperties() {
        properties().addProperty("OnboardingScreens", "[]");
        properties().addProperty("MinimumSuggestedAndroidVersion", "0");
    }

    @Test
    public void onboardingShowsTheCatalogueScreensUntilDone() {
        properties().addProperty("OnboardingScreens",
                "[{\"Title\":\"Train anywhere\",\"Description\":\"Short workouts.\"},{\"Title\":\"Track progress\"}]");
        startApp();
        // Onboarding runs as a separate activity started for result, so the test builds it here
        // with Robolectric from the recorded intent.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OnBoardingActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<OnBoardingActivity> controller = Robolectric.buildActivity(OnBoardingActivity.class, started).setup();
        OnBoardingActivity onboarding = controller.get();
        waitFor(() -> shownTexts(onboarding.getWindow().getDecorView()).contains("Train anywhere"));
        // With two pages, the first shows the Next label and the second the Done label. Pressing
        // continue on the last page finishes the activity with RESULT_OK.
        assertTrue(shownTexts(onboarding.getWindow().getDecorView()).contains(onboarding.getString(R.string.onboarding_next)));
        onboarding.findViewById(R.id.continue_button).performClick();
        waitFor(() -> shownTexts(onboarding.getWindow().getDecorView()).contains(onboarding.getString(R.string.onboarding_done)));
        onboarding.findViewById(R.id.continue_button).performClick();
        assertTrue(onboarding.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultCode());
    }

    @Test
    public void aFirstStartByLinkOpensItWithNoStartScreens() {
        properties().addProperty("OnboardingScreens", "[{\"Title\":\"Train anywhere\"}]");
        properties().addProperty("MinimumSuggestedAndroidVersion", "1");
        // Onboarding and a minimum version of 1 are both set. Even so, a first start by link
        // starts no activity and leaves just the detail screen on the full-screen stack.
        startApp("https://sample.example.com/open?$type=video&$id=v1");
        waitFor(() -> FullScreenNavigator.findFragmentByTag("DetailsScreen") != null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(1, FullScreenNavigator.getCountFragments());
    }

    @Test
    public void anOldVersionIsOfferedTheUpdate() {
        // A minimum of 999999 brings up SuggestUpdateVersionFragment on the full-screen stack
        // instead of any activity for result.
        properties().addProperty("MinimumSuggestedAndroidVersion", "999999");
        startApp();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof SuggestUpdateVersionFragment);
        SuggestUpdateVersionFragment prompt = (SuggestUpdateVersionFragment) FullScreenNavigator.getCurrentFragment();

        prompt.getView().findViewById(R.id.text_update).performClick();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), store.getData());

        prompt.getView().findViewById(R.id.text_no_update).performClick();
        // The no-update button removes the prompt.
        waitFor(() -> !prompt.isAdded());
    }
}
