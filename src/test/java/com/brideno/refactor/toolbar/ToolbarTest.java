/*
 * Checks the toolbar on the first main tab and on added tabs. It covers the title from
 * NavBarTitleText, a hidden back button at the root, the menu button opening the side drawer, the
 * search button opening FilterTab, and the notification bell with its dot. A second test checks
 * that a template 41 sub-tab shows its expand icon.
 */
package com.brideno.refactor.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.core.view.GravityCompat;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.LVAFragment;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.react.FilterTab;
import com.brideno.react.NotificationFragment;
import com.brideno.refactor.handler.TabHandler;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ToolbarTest extends AppTestBase {

    @Test
    public void theTabToolbarShowsItsTitleButtonsAndNotificationDot() {
        startApp();
        View toolbar = TabLayoutNavigator.getFragments()[0].getView().findViewById(R.id.toolbar);
        assertTrue(shownTexts(toolbar).contains(LVATabUtilities.getAppProperty("NavBarTitleText")));
        assertEquals(View.GONE, toolbar.findViewById(R.id.back_button).getVisibility());

        View menu = toolbar.findViewById(R.id.menu_button);
        assertEquals(View.VISIBLE, menu.getVisibility());
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        List<Integer> drawerStates = new ArrayList<>();
        // The listener records each drawer state change, so the effect of the menu click can be
        // seen without waiting for the animation.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
                drawerStates.add(newState);
            }
        });
        menu.performClick();
        // The click starts opening the drawer, so the only recorded state is STATE_SETTLING.
        // closeDrawer with animate false then shuts the drawer at once.
        assertEquals(Arrays.asList(DrawerLayout.STATE_SETTLING), drawerStates);
        drawer.closeDrawer(GravityCompat.START, false);

        View search = toolbar.findViewById(R.id.search_button);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.performClick();
        waitFor(() -> TabLayoutNavigator.getCurrentFragment() instanceof FilterTab);

        // The NotificationsView property is set before the fragment is built, so the t4 screen
        // shows the bell.
        LVATabUtilities.vidAppTabs.get("t4").getProperties().put("NotificationsView", "1");
        LVAFragment series = TabHandler.getFragment("t4", null, null);
        TabLayoutNavigator.add(series, "series");
        waitFor(() -> series.getView() != null);
        View bell = series.getView().findViewById(R.id.content_notifi);
        View dot = series.getView().findViewById(R.id.circle);
        assertEquals(View.VISIBLE, bell.getVisibility());
        assertEquals(View.GONE, dot.getVisibility());

        // commit writes synchronously, so the flag is stored before the broadcast asks the screen
        // to refresh the dot.
        activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("ReceivedNewNotification", true).commit();
        activity.sendBroadcast(new Intent("action_refresh_status_notification"));
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        bell.performClick();
        waitFor(() -> TabLayoutNavigator.getCurrentFragment() instanceof NotificationFragment);
    }

    @Test
    public void aSearchSubTabShowsItsExpandIconAsBack() {
        startApp();
        // c1 is given template 41 before CollectionOrVideoTab.newInstance reads the tab.
        LVATabUtilities.vidAppTabs.get("c1").setTemplateId("41");
        LVAFragment search = CollectionOrVideoTab.newInstance(LVATabUtilities.vidAppTabs.get("c1"));
        TabLayoutNavigator.add(search, "c1");
        waitFor(() -> search.getView() != null);
        assertEquals(View.VISIBLE, search.getView().findViewById(R.id.im_expand).getVisibility());
    }
}
