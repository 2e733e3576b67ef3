/*
 * Builds the bottom-tab fragments from LVATabUtilities.vidAppTabs and serves them to a ViewPager.
 * On construction it filters and sorts the main tabs into LVATabUtilities.mainTabs and creates one
 * fragment per tab, plus an LVATabBarOverflowTab when the tabs do not all fit. It shares that
 * array through TabLayoutNavigator.fragments and adds a SignInToolbarFragment to loginContainer.
 * Only the first getMaxNumberOfTabIconsDisplaydAlongBottom fragments are paged; the rest are
 * reached through the overflow tab. Each time the primary page changes, the login container is
 * shown or hidden for it.
 */
package com.brideno.refactor.navigator;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.purchase_screen.SignInToolbarFragment;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.refactor.handler.TabHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class LVAPagerAdapter extends FragmentStatePagerAdapter {

	final private static String LOGIN_FRAGMENT_TAG = "login_fragment_tag_inside_tab_layout";

	/**
	 * Holds every tab fragment, including those beyond the bottom limit, which only the overflow
	 * list reaches.
	 */
	Fragment[] fragments;
	public FragmentManager fragmentManager;

	public LVAPagerAdapter(FragmentManager fm) {
		super(fm);

		fragments = setUpFragments();
		TabLayoutNavigator.fragments = fragments;

		fragmentManager = fm;

		// The sign-in toolbar is added once under LOGIN_FRAGMENT_TAG so willShowLoginScreen can
		// find it later. Any failure here is ignored.
		try {
			fm.beginTransaction()
					.add(R.id.loginContainer,
							SignInToolbarFragment.newInstanceToolbarInTab(),
							LOGIN_FRAGMENT_TAG).commitAllowingStateLoss();
		} catch (Throwable ignore) {
		}
	}

	@Override
	public int getCount() {
		// Caps the pager at the bottom-bar limit. With 8 fragments and a limit of 5, the pager
		// shows positions 0 to 4, and position 4 is the overflow tab.
		return Math.min(fragments.length, LVAConstants
				.getMaxNumberOfTabIconsDisplaydAlongBottom());
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	/**
	 * Return all the tabs fragments
	 * 
	 * @return Fragment[]
	 */
	public Fragment[] getFragments() {
		return fragments;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "Page " + position;
	}

	private Fragment[] setUpFragments() {

		ArrayList<Tab> tabs = new ArrayList<Tab>();
		// pull out the main tabs & save the search and My Library Tab Ids
		for (Map.Entry<String, Tab> entry : LVATabUtilities.vidAppTabs
				.entrySet()) {
			// Only main tabs whose template is not "6" are kept. If several tabs match "18"/"41"
			// or "33", the last one visited sets searchTabId or myLibraryTabId.
			if (entry.getValue().getIsMainTab()
					&& (!entry.getValue().getTemplateId().equals("6"))) {
				if (entry.getValue().getTemplateId()
						.equals("18")
						|| entry.getValue().getTemplateId()
								.equals("41"))
					LVATabUtilities.searchTabId = entry.getValue().getTabId();
				if (entry.getValue().getTemplateId()
						.equals("33"))
					LVATabUtilities.myLibraryTabId = entry.getValue().getTabId();
				tabs.add(entry.getValue());
			}

		}

		// Sort the tabs by position; browser web tabs go last
		Collections.sort(tabs, new Comparator<Tab>() {
			@Override
			public int compare(Tab tab, Tab tab1) {
				// A browser web tab sorts as Integer.MAX_VALUE, so it goes last. A position that
				// does not parse sorts the same way.
				int pos;
				// A position that does not parse sorts like a browser web tab, at
				// Integer.MAX_VALUE. Two such tabs compare as 0, and since Collections.sort is
				// stable, they keep their map order.
				try {
					pos = tab.isBrowerWebTab() ? Integer.MAX_VALUE
							: Integer.parseInt(tab.getPosition());
				} catch (NumberFormatException e) {
					pos = Integer.MAX_VALUE;
				}
				int pos1;
				try {
					pos1 = tab1.isBrowerWebTab() ? Integer.MAX_VALUE
							: Integer.parseInt(tab1.getPosition());
				} catch (NumberFormatException e) {
					pos1 = Integer.MAX_VALUE;
				}
				return pos - pos1;
			}
		});
		LVATabUtilities.mainTabs = tabs;

		// One extra slot is added for the overflow tab only when there are more main tabs than the
		// bottom bar shows.
		int sizeOfFragmentTabsArray = LVATabUtilities.mainTabs.size();

		// There will be just one overflow LVATabBarOverflowTab.java object that
		// exists.
		if (sizeOfFragmentTabsArray > LVAConstants
				.getMaxNumberOfTabIconsDisplaydAlongBottom())
			sizeOfFragmentTabsArray++; // this +1 accounts for the fake overflow
										// tab

		Fragment[] fragmentsArray = new Fragment[sizeOfFragmentTabsArray];

		// Slots from the limit onward read the tab one index earlier, because the overflow tab
		// sits in the last visible slot. With a limit of 5 and 7 tabs, the array has 8 slots: slot
		// 4 is the overflow tab and slots 5 to 7 hold tabs 4 to 6.
		for (int i = 0; i < fragmentsArray.length; i++) {
			int sortedIndex = i;
			if (i >= LVAConstants.getMaxNumberOfTabIconsDisplaydAlongBottom())
				sortedIndex = i - 1; // this is to make the listing item have the
										// accurate value

			String tabId = LVATabUtilities.mainTabs.get(sortedIndex).getTabId();
			String templateId = LVATabUtilities.mainTabs.get(sortedIndex)
					.getTemplateId();

			// The overflow tab replaces the fragment that slot limit-1 would otherwise get; that
			// tab is moved to the next slot by the index shift.
			if (sizeOfFragmentTabsArray > LVAConstants
					.getMaxNumberOfTabIconsDisplaydAlongBottom()
					&& i == LVAConstants
							.getMaxNumberOfTabIconsDisplaydAlongBottom() - 1) {
				fragmentsArray[i] = new LVATabBarOverflowTab();
			} else {
				LVAFragment fragment = TabHandler.getFragment(tabId, templateId,
						null);
				// When TabHandler has no fragment for this tab and template, the tab falls back to
				// a CollectionOrVideoTab.
				if (fragment == null)
					fragmentsArray[i] = CollectionOrVideoTab
							.newInstance(LVATabUtilities.mainTabs
									.get(sortedIndex));
				else {
					fragmentsArray[i] = fragment;
				}
			}
		}

		return fragmentsArray;

	}

	/**
	 * When the page that becomes primary is an LVAFragment asking for login, the login container
	 * is shown with its tab id. Otherwise it is hidden.
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		if (object instanceof LVAFragment) {
			LVAFragment fragment = (LVAFragment) object;
			if (fragment.isShowLoginScreen()) {
				willShowLoginScreen(true, fragment.getTabId());
				return;
			}
		}

		willShowLoginScreen(false, ((LVAFragment)object).getTabId());
	}

	/**
	 * Shows or hides R.id.loginContainer, and only when showing, passes the tab id to the
	 * SignInToolbarFragment added under LOGIN_FRAGMENT_TAG. Nothing happens if the container is
	 * not in the layout.
	 */
	public void willShowLoginScreen(boolean isShow, String tabId) {
		ViewGroup layout = LVATabUtilities.mainActivity
				.findViewById(R.id.loginContainer);
		if (layout != null) {
			if (isShow) {
				if (layout.getVisibility() == View.GONE)
					layout.setVisibility(View.VISIBLE);

				// Pass the current tab id to the login fragment
				Fragment fragment = fragmentManager
						.findFragmentByTag(LOGIN_FRAGMENT_TAG);
				if (fragment instanceof SignInToolbarFragment) {
					((SignInToolbarFragment) fragment).updateTabId(tabId);
				}
			} else {
				if (layout.getVisibility() == View.VISIBLE)
					layout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returning POSITION_NONE makes the pager treat every page as changed, so all pages are
	 * rebuilt on notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
