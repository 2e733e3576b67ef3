/*
 * Static helpers that add, pop, replace and query fragments in the R.id.full_content container of
 * the activity in LVATabUtilities.mainActivity, using its support FragmentManager. Each open
 * variant skips a null or already added fragment and pauses the fragment now in full_content
 * through handleBeforeOpeningNewScreen. It then adds the new fragment on the back stack with
 * commitAllowingStateLoss, so back and popToRoot can undo it. The tag given to open(fragment, tag)
 * picks the animation in addAnimationTransaction, and openSingleFragment and findFragmentByTag
 * later look up that same tag. Only openSingleFragment checks mainActivity for null; the other
 * methods that use it assume it is set.
 */
package com.brideno.refactor.navigator;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brideno.audio.Audio;
import com.brideno.audio.podcast.PodcastFragment;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.download.mp3.Mp3Downloader;
import com.brideno.refactor.fragment.BaseFragment;

import java.util.List;

/**
* Used to manage Fragments that do not have tabs across the bottom (full screen fragments)
*
* */
public class FullScreenNavigator {

    /**
     * Opens with explicit enter, exit, popEnter and popExit animation resources and tags the
     * fragment with its class name. It also does nothing when the fragment now in full_content has
     * exactly the same class, so a screen cannot be stacked on another instance of itself.
     */
    public static void open(LVAFragment fragment, int enter, int exit, int popEnter, int popExit) {
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        LVAFragment lvaFragment = getCurrentFragment();
        if (lvaFragment != null && lvaFragment.getClass().equals(fragment.getClass())) {
            return;
        }
        FragmentTransaction transaction = LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);

        // The covered screen is paused before the transaction is committed, so it is still the one
        // found in full_content at that point.
        handleBeforeOpeningNewScreen();

        transaction.add(R.id.full_content, fragment, fragment.getClass().getName())
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Calls onPauseFragment on the LVAFragment now in full_content, if there is one, so the screen
     * being covered can react before the new one is added. An empty container or a fragment of
     * another type is skipped.
     */
    private static void handleBeforeOpeningNewScreen() {
        LVAFragment lvaFragment = getCurrentFragment();
        if(lvaFragment != null){
            lvaFragment.onPauseFragment();
        }
    }

    /**
     * Has no custom animation and no same-class check, and always uses the tag "Preview", so
     * findFragmentByTag("Preview") finds a fragment opened this way.
     */
    public static void open(LVAFragment fragment) {
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        handleBeforeOpeningNewScreen();
        LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction()
                .add(R.id.full_content, fragment, "Preview")
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Opens only when no fragment with this tag is known to the manager. For example, a second
     * podcast request while a "Podcast" fragment exists does nothing. Nothing happens at all when
     * mainActivity is null.
     */
    public static void openSingleFragment(LVAFragment fragment, String fragmentTag) {
        if (LVATabUtilities.mainActivity != null) {
            Fragment lvaFragment = LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (lvaFragment == null) {
                open(fragment, fragmentTag);
            }
        }
    }

    public static void openForResult(LVAFragment fragment, String fragmentTag, int resultCode) {
        if (fragment == null) {
            return;
        }

        // Puts resultCode under BaseFragment.RESULT_CODE, keeping any arguments already set or
        // creating a new bundle. It then opens the screen through the single-instance path, so the
        // same tag rule applies.
        if (fragment.getArguments() != null) {
            fragment.getArguments().putInt(BaseFragment.RESULT_CODE, resultCode);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt(BaseFragment.RESULT_CODE,resultCode);
            fragment.setArguments(bundle);
        }
        openSingleFragment(fragment,fragmentTag);
    }

    public static void open(LVAFragment fragment, String fragmentTag) {
        if (fragment == null || fragment.isAdded()) {
            return;
        }

        FragmentTransaction transaction = LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction();
        // The animation is chosen from the tag before the current screen is paused and the
        // fragment is added under that tag.
        addAnimationTransaction(transaction, fragmentTag);

        handleBeforeOpeningNewScreen();
        
        transaction.add(R.id.full_content, fragment, fragmentTag)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Maps a tag to the four enter, exit, popEnter and popExit animations. "NewScreen" leaves the
     * transaction's defaults. Any tag not listed, such as a class name, slides in from the right.
     * A null tag throws NullPointerException because of the string switch.
     */
    public static void addAnimationTransaction(FragmentTransaction transaction,
            String fragmentTag) {
        switch (fragmentTag) {
            case "Login":
                transaction.setCustomAnimations(R.anim.slide_in_down_and_fade_in, R.anim.fade_out,
                        R.anim.slide_in_down_and_fade_in, R.anim.fade_out);
                break;
            case "LoginWithoutFadeIn":
            case "PurchaseScreenWithoutFadeIn":
            case "OverviewWO":
            case "NotificationsView":
            case "Podcast":
            case "SearchView":
            case "FilterView":
            case "DetailsScreen":
            case "StartFreeTrial":
                transaction.setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down,
                        R.anim.slide_in_down, R.anim.slide_out_down);
                break;
            case "NewScreen":
                // no custom animation
                break;
            case "PurchaseScreen":
                transaction.setCustomAnimations(R.anim.slide_in_down_and_fade_in, R.anim.fade_out,
                        R.anim.slide_in_down_and_fade_in, R.anim.fade_out);
                break;
            default: // default should be slide_in_right animation
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                        R.anim.slide_in_right, R.anim.slide_out_right);
                break;
        }
    }

    /**
     * popBackStack is asynchronous, so the top entry is removed when the manager next runs its
     * pending operations. Any exception is printed and swallowed.
     */
    public static void back() {
        try {
            LVATabUtilities.mainActivity.getSupportFragmentManager().popBackStack();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public static int getCountFragments() {
        return LVATabUtilities.mainActivity.getSupportFragmentManager().getBackStackEntryCount();
    }

    /**
     * True when the activity's back stack has no entries, whichever method added them.
     */
    public static boolean isRootFragmentVisible() {
        return (LVATabUtilities.mainActivity.getSupportFragmentManager().getBackStackEntryCount() <= 0);
    }

    /**
     * Returns null when full_content is empty, when the fragment found there is not added, or when
     * it is not an LVAFragment.
     */
    public static LVAFragment getCurrentFragment() {
        Fragment fragment = LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentById(R.id.full_content);

        if (fragment == null
                || !fragment.isAdded()) {
            return null;
        }


        if (fragment instanceof LVAFragment) {
            return (LVAFragment) fragment;
        } else {
            return null;
        }
    }

    /**
     * Rebuilds the fragment's view by detaching and then attaching it in two separate
     * transactions. On Android O and above, the detach transaction is marked as not reorderable.
     * Failures are swallowed and a fragment that is not added is ignored.
     */
    public static void refreshFragment(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        try {
            FragmentTransaction transaction = fragment.getFragmentManager().beginTransaction();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                transaction.setReorderingAllowed(false);
            }

            transaction.detach(fragment).commitAllowingStateLoss();

            fragment.getFragmentManager().beginTransaction().attach(fragment).commitAllowingStateLoss();
        } catch (Exception ignore) {

        }
    }

    public static void popToRoot() {
        FragmentManager fm = LVATabUtilities.mainActivity.getSupportFragmentManager();

        // The entry count is read once before the loop, and each pass pops up to and including the
        // entry at index i by its id.
        final int count = fm.getBackStackEntryCount();

        for (int i = 0; i < count; ++i) {
            fm.popBackStack(fm.getBackStackEntryAt(i).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Removes the fragment without a back-stack entry, so back does not bring it back.
     */
    public static void removeFragment(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        try {
            fragment.getFragmentManager().beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    public static void removeFragmentWithAnimation(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }

        try {
            // Uses commit rather than commitAllowingStateLoss. After the activity has saved its
            // state, this throws IllegalStateException, which the empty catch swallows.
            fragment.getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_down, R.anim.slide_out_down,
                            R.anim.slide_in_down, R.anim.slide_out_down)
                    .remove(fragment)
                    .commit();
        } catch (Exception ignore) {
        }
    }

    /**
     * Replace removes whatever is in full_content before adding the fragment. Since it goes on the
     * back stack, back restores them. A null fragment or an empty tag is rejected.
     */
    public static void replace(Fragment fragment, String fragmentTag) {
        if (fragment == null || TextUtils.isEmpty(fragmentTag)) {
            return;
        }

        try {
            LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.full_content, fragment, fragmentTag)
                    .addToBackStack(null).commitAllowingStateLoss();
        } catch (Exception ignore) {
        }
    }

    /**
     * Compares exact class names, so a subclass of fragmentClass does not match, and an empty
     * container gives false.
     */
    public static boolean isTypeCurrentFragmentInstanceof(Class fragmentClass) {
        LVAFragment lvaFragment = getCurrentFragment();
        return lvaFragment != null && lvaFragment.getClass().getName()
                .equals(fragmentClass.getName());
    }

    /**
     * Returns null when no fragment has the tag, and throws ClassCastException when the tagged
     * fragment is not an LVAFragment.
     */
    public static LVAFragment findFragmentByTag(String tag) {
        return (LVAFragment)LVATabUtilities.mainActivity
                .getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static List<Fragment> getFragments() {
        return LVATabUtilities.mainActivity.getSupportFragmentManager()
                .getFragments();
    }

    /**
     * Unlike getCurrentFragment, this checks neither isAdded nor the type; any fragment found in
     * full_content counts.
     */
    public static boolean isCurrentScreenFullScreen() {
        Fragment fragment = LVATabUtilities.mainActivity.getSupportFragmentManager().findFragmentById(R.id.full_content);

        return fragment != null;
    }

    public static void openPodCast(Audio audio) {
        if (audio == null) {
            return;
        }

        // When online, the podcast screen always opens. When offline, it opens only if
        // Mp3Downloader already holds the audio; otherwise a short localized check-connection
        // toast is shown.
        if (LVATabUtilities.isConnected()) {
            PodcastFragment podcastFragment = PodcastFragment.newInstance(audio);
            openSingleFragment(podcastFragment, "Podcast");
        } else {
            if (Mp3Downloader.getInstance().hasDownloaded(audio)) {
                PodcastFragment podcastFragment = PodcastFragment.newInstance(audio);
                openSingleFragment(podcastFragment, "Podcast");
            } else {
                Toast.makeText(LVATabUtilities.context,
                        LVATabUtilities.getLocalizedString(LVATabUtilities.context
                                .getString(com.brideno.core.R.string.check_connection_and_try_again)),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
