package com.brideno.refactor.navigator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

/**
 * The main tab pages and the screens opened inside the tab area (above the bottom bar). Screens
 * opened here share the activity's back stack with FullScreenNavigator.
 */
public class TabLayoutNavigator {

    public static Fragment[] fragments;

    public static Fragment[] getFragments() {
        return fragments == null ? new Fragment[0] : fragments;
    }

    public static int getLengthFragments() {
        return getFragments().length;
    }

    public static void add(Fragment fragment, String tag) {
        LVATabUtilities.mainActivity.getSupportFragmentManager().beginTransaction()
                .add(R.id.tab_content, fragment, tag)
                .addToBackStack(tag).commitAllowingStateLoss();
    }

    public static void addOnContentView(LVAFragment fragment, String tag) {
        add(fragment, tag);
    }

    /**
     * The top screen of the tab area, else the selected main tab page.
     */
    public static Fragment getCurrentFragment() {
        FragmentManager fm = LVATabUtilities.mainActivity.getSupportFragmentManager();
        Fragment top = fm.findFragmentById(R.id.tab_content);
        if (top != null) {
            return top;
        }
        ViewPager pager = LVATabUtilities.mainActivity.findViewById(R.id.main_pager);
        if (pager == null || pager.getCurrentItem() >= getLengthFragments()) {
            return null;
        }
        return fragments[pager.getCurrentItem()];
    }

    public static void refreshFragment() {
        refreshFragment(getCurrentFragment());
    }

    /**
     * Detaches and attaches the fragment so its view is built again.
     */
    public static void refreshFragment(Fragment fragment) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNowAllowingStateLoss();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNowAllowingStateLoss();
    }
}
