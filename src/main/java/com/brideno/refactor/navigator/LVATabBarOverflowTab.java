/*
 * Fragment behind the overflow bottom tab: it lists the tabs that do not fit along the bottom bar
 * and opens the chosen one inside the tab layout. Rows come from LVATabBarOverflowTabAdapter. A
 * tap at row position maps to TabLayoutNavigator.fragments at the bottom-bar limit plus that
 * position, which matches the index shift LVAPagerAdapter uses when filling that array. When the
 * user is not logged in and the tab is locked until sign-in, a full-screen login opens instead.
 */
package com.brideno.refactor.navigator;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.brideno.core.AboutTab;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabBarOverflowTabAdapter;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.toolbar.BaseToolbarFragment;

public class LVATabBarOverflowTab extends BaseToolbarFragment {

    ListView listView;

    /**
     * Created lazily by getTab and then reused, so later calls return the same Tab.
     */
    Tab tab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("BRIDENO", "LVATabBarOverflowTab onCreateView");
        View rootView = inflater.inflate(R.layout.bar_overflow_tab_fragment, container, false);
        rootView.setBackgroundColor(GetPropertiesApp.getColorScheme());

        listView = rootView.findViewById(R.id.list_view);
        listView.setAdapter(new LVATabBarOverflowTabAdapter(getActivity()));

        //Set highlighted cell/arow color
        StateListDrawable highlightDrawable = new StateListDrawable();
        // StateListDrawable uses the first state that matches, so the pressed color must be added
        // before the wild-card transparent state.
        highlightDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(Color.parseColor("#111E1E1E")));
        highlightDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));
        listView.setSelector(highlightDrawable);

        listView.setDivider(getResources().getDrawable(R.drawable.recyclerview_divider));//Set divider color
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(true);

        //Set Padding for each 'row'
        int density = (int)LVATabUtilities.getScreenDensity();  //Scales dp to px.
        // The density is truncated to an int before scaling. At a density of 1.5, this gives 1, so
        // the padding is 20 px at the sides and 10 px above and below.
        int paddingSides = 20 * density;
        int paddingVerts = 10 * density;
        listView.setPadding(paddingSides, paddingVerts, paddingSides, paddingVerts);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
             Log.e("BRIDENO", "Clicked " + position + "!");

                try {
                    // Row 0 maps to the first fragment past the visible slots. With a limit of 5,
                    // row 0 is fragments[5], which holds sorted tab 4.
                    Fragment tabFragment = TabLayoutNavigator.fragments[LVAConstants
                            .getMaxNumberOfTabIconsDisplaydAlongBottom() + position];
                    if (tabFragment instanceof LVAFragment){
                        String tabId = ((LVAFragment)tabFragment).getTabId();

                        // A locked tab opens the full-screen login without fading in and returns,
                        // so the tab itself is not shown.
                        if (isShowLoginScreen(tabId)) {
                            FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null),
                                    "LoginWithoutFadeIn");
                            return;
                        }
                    }

                     // An AboutTab first gets its bottom margin set; every fragment, including the
                     // AboutTab, is then added with the "OverflowTab" tag.
                     if (tabFragment instanceof AboutTab){
                         ((AboutTab) tabFragment).setBottomMargin(true);
                         TabLayoutNavigator.add(tabFragment, "OverflowTab");
                        }
                    // Go to the selected tab from the overflow menu
                    else {
                        TabLayoutNavigator.add(tabFragment, "OverflowTab");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d("BRIDENO", "LVATabBarOverflowTab Config Changed!");
        // After a configuration change, the fragment TabLayoutNavigator reports as current is
        // refreshed.
        TabLayoutNavigator.refreshFragment(TabLayoutNavigator.getCurrentFragment());
    }

    /**
     * Logged-in users never see the login screen here; for others, isLockedUntilSignInTab decides
     * for this tab.
     */
    public boolean isShowLoginScreen(String tabId) {
        if (!CheckoutApp.loggedIn()) {
            return isLockedUntilSignInTab(tabId);
        }
        return false;
    }

    @Override
    public Tab getTab() {
        // The overflow fragment has no Tab of its own, so a blank one marked as a main tab is made
        // on first use.
        if (tab == null) {
            tab = new Tab();
            tab.setIsMainTab("1");
        }
        return tab;
    }
}
