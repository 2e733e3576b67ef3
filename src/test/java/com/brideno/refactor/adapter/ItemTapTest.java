/*
 * Checks where FexiableSetupTabItemHandler sends taps on list items while nothing is purchased:
 * view-all lists, video details, and a collection that needs sign-in. The tests call the handler
 * directly through an anonymous subclass with an empty updateAdapter. They then wait for fragment
 * tags in FullScreenNavigator, or for the current fragments of both navigators. Before each test,
 * a static click timestamp is reset so the tap debounce does not swallow the first tap.
 */
package com.brideno.refactor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brideno.AppTestBase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.R;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.TabLayoutNavigator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Where a tap on a list item goes, with every item unpaid. */
public class ItemTapTest extends AppTestBase {

    private static FexiableSetupTabItemHandler handler() {
        // A new handler for each call; updateAdapter is a no-op because no list needs refreshing
        // here.
        return new FexiableSetupTabItemHandler() {
            @Override
            public void updateAdapter() {
            }
        };
    }

    /**
     * Finds the item by child id in the tab's item list; a missing id fails the test with that id.
     */
    private static TabItem item(String tabId, String childId) {
        for (TabItem item : LVATabUtilities.vidAppTabs.get(tabId).getItemList()) {
            if (item.getChildId().equals(childId)) {
                return item;
            }
        }
        throw new AssertionError(childId);
    }

    private void startUnpaid() {
        startApp();
        // Waiting for the products makes the lock and purchase decisions use the loaded catalogue.
        waitFor(() -> BillingHandler.getInstance().hasProducts());
    }

    /** Utilities.openCollectionDetials takes one tap per 2 s, app-wide; a new test is a new tap. */
    @Before
    public void forgetEarlierTaps() throws Exception {
        // The field is private and static, so it is reached by reflection and set with a null
        // target; 0 makes the last tap look long past.
        Field lastClick = Utilities.class.getDeclaredField("mLastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    @Test
    public void viewAllListsTheCollectionInTheSectionsTemplateWithItsLocks() {
        startUnpaid();
        handler().handleClickViewAll(new TabItem("collection", "c1"), "Videos (Small Thumbnails)");
        RecyclerView[] list = new RecyclerView[1];
        // The assignment inside the condition keeps the list for the asserts; the wait ends when
        // the shown view-all list has its three rows.
        waitFor(() -> (list[0] = findList(activity.getWindow().getDecorView())) != null && list[0].getChildCount() == 3);
        assertTrue(shownTexts(list[0]).containsAll(Arrays.asList("Welcome", "Full Body Preview", "Stretching Basics")));
        // Welcome shows no lock and Stretching Basics does, so the view-all list applies the same
        // locks as the collection.
        assertEquals(View.GONE, row(list[0], "Welcome").findViewById(R.id.symbolLock).getVisibility());
        assertEquals(View.VISIBLE, row(list[0], "Stretching Basics").findViewById(R.id.symbolLock).getVisibility());
    }

    @Test
    public void unpaidVideoOpensItsDetailsUnlessTheAppLocksDetailScreens() {
        startUnpaid();
        Tab home = LVATabUtilities.vidAppTabs.get("t1");
        handler().handleClickItem(item("t1", "v2"), home);
        waitFor(() -> FullScreenNavigator.findFragmentByTag("DetailsScreen") != null);
        FullScreenNavigator.back();
        waitFor(() -> FullScreenNavigator.findFragmentByTag("DetailsScreen") == null);

        // With LockVideoDetailScreen set to "1", a tap on v4 must lead to a purchase or login
        // screen, never to details.
        LVATabUtilities.appProperties.put("LockVideoDetailScreen", "1");
        handler().handleClickItem(item("t1", "v4"), home);
        waitFor(() -> FullScreenNavigator.findFragmentByTag("newInstanceNotBoardCast") != null
                || FullScreenNavigator.findFragmentByTag("Login") != null);
        assertNull(FullScreenNavigator.findFragmentByTag("DetailsScreen"));
    }

    @Test
    public void collectionLockedUntilSignInOpensOnlyOnceSignedIn() {
        startUnpaid();
        TabItem locked = item("t2", "c2");
        ImageView lock = new ImageView(RuntimeEnvironment.getApplication());
        handler().setupLockIcon(locked, lock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        handler().handleClickItem(locked, LVATabUtilities.vidAppTabs.get("t2"));
        // The gate depends on the item: the purchase screen if it can be bought, the login screen
        // otherwise.
        String gate = locked.isPurchasable() ? "PurchaseScreenWithoutFadeIn" : "Login";
        waitFor(() -> FullScreenNavigator.findFragmentByTag(gate) != null);
        assertEquals(null, openedCollection());

        FullScreenNavigator.back();
        // Storing an access token counts as signed in, so the same tap now opens c2 itself.
        SharedPreferences.saveAccessToken("token-1001");
        handler().handleClickItem(locked, LVATabUtilities.vidAppTabs.get("t2"));
        waitFor(() -> "c2".equals(openedCollection()));
    }

    private static String openedCollection() {
        // Both the tab layout's current fragment and the full-screen one are checked, since c2 can
        // open in either.
        for (Object screen : new Object[]{TabLayoutNavigator.getCurrentFragment(), FullScreenNavigator.getCurrentFragment()}) {
            if (screen instanceof LVAFragment && ((LVAFragment) screen).isAdded()
                    && "c2".equals(((LVAFragment) screen).getTabId())) {
                return "c2";
            }
        }
        return null;
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shownTexts(list.getChildAt(i)).contains(title)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    private static RecyclerView findList(View view) {
        // Matches only a shown RecyclerView whose adapter is exactly VideoSmallThumbnailsAdapter,
        // so other lists such as the home list are skipped; the search is depth-first and the
        // first match wins.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null
                && ((RecyclerView) view).getAdapter().getClass() == VideoSmallThumbnailsAdapter.class
                && view.isShown()) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
