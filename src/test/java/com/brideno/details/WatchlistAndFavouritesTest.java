/*
 * Drives the details screen's watchlist and favourite buttons for video v1 and checks both the
 * button labels and what the server stores. Each helper blocks with waitFor until its asynchronous
 * result arrives: opening the screen, reading a label, fetching the server watchlist and signing
 * in. One test signs in, then adds and removes the watchlist entry and adds a favourite. The other
 * stays signed out and checks that a tap routes to the login screen without sending any watchlist
 * request.
 */
package com.brideno.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brideno.AppTestBase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.requestApi.LoginCustomer;
import com.brideno.utilities.SendBroadcast;
import com.brideno.watchlistAndFavorites.BrowseRepository;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The detail screen's watchlist and favourite buttons against the server stand-in. */
public class WatchlistAndFavouritesTest extends AppTestBase {

    /**
     * showDetailsScreen returns before the fragment exists, so this waits until the fragment
     * tagged DetailsScreen is found and has built its view. Later lookups search the returned
     * root.
     */
    private View openV1() {
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get("v1"), LVATabUtilities.vidAppTabs.get("t1"));
        waitFor(() -> {
            Fragment f = FullScreenNavigator.findFragmentByTag("DetailsScreen");
            return f != null && f.getView() != null;
        });
        return FullScreenNavigator.findFragmentByTag("DetailsScreen").getView();
    }

    /**
     * Each action button is a container with its own tv_action_label, so the label is looked up
     * inside the given container rather than from the root.
     */
    private static String label(View root, int containerId) {
        return ((TextView) root.findViewById(containerId).findViewById(R.id.tv_action_label)).getText().toString();
    }

    /**
     * Resolves the resource and passes it through getLocalizedString, so expected labels are
     * compared in localized form.
     */
    private static String text(int resId) {
        return LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(resId));
    }

    /**
     * getWatchList answers through a callback, so an AtomicReference carries the list out and
     * waitFor polls until it is set. An empty list is still non-null, so an empty watchlist also
     * ends the wait.
     */
    private static List<BrowseResponse> serverWatchlist() {
        AtomicReference<List<BrowseResponse>> list = new AtomicReference<>();
        BrowseRepository.getInstance().getWatchList(r -> list.set(r.responses), null);
        waitFor(() -> list.get() != null);
        return list.get();
    }

    /**
     * Login success is detected by polling CheckoutApp.loggedIn, not through the callback, which
     * is left empty.
     */
    private void signIn() {
        Utilities.saveCustomerEmail("viewer@example.com");
        SharedPreferences.storePassword(LVATabUtilities.context, "watch-1234");
        LoginCustomer.customerLogin(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
            }
        });
        waitFor(CheckoutApp::loggedIn);
    }

    @Test
    public void watchlistAndFavouriteToggleThroughTheServer() {
        startApp();
        signIn();
        View root = openV1();
        // Both buttons are read and tapped only after they report enabled.
        waitFor(() -> root.findViewById(R.id.content_watchlist).isEnabled() && root.findViewById(R.id.content_favourite).isEnabled());
        assertEquals(text(R.string.dv_add_watchlist), label(root, R.id.content_watchlist));

        root.findViewById(R.id.content_watchlist).performClick();
        waitFor(() -> label(root, R.id.content_watchlist).equals(text(R.string.dv_remove_watchlist)));
        // After the add, v1 must be the first entry the server returns.
        assertEquals("v1", serverWatchlist().get(0).itemId);

        root.findViewById(R.id.content_favourite).performClick();
        waitFor(() -> label(root, R.id.content_favourite).equals(text(R.string.dv_remove_favorite)));

        // The watchlist button is awaited enabled again before the second tap, which removes the
        // entry.
        waitFor(() -> root.findViewById(R.id.content_watchlist).isEnabled());
        root.findViewById(R.id.content_watchlist).performClick();
        waitFor(() -> label(root, R.id.content_watchlist).equals(text(R.string.dv_add_watchlist)));
        assertTrue(serverWatchlist().isEmpty());
        // Only ACTION_REFRESH_WATCHLIST intents are counted. The add and the remove make two, so
        // the favourite tap must not send one.
        assertEquals(2, shadowOf(activity.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> SendBroadcast.ACTION_REFRESH_WATCHLIST.equals(intent.getAction())).count());
    }

    @Test
    public void signedOutTapOpensSignInAndChangesNothing() {
        startApp();
        View root = openV1();
        // The log size is taken before the tap, so only requests made afterwards are searched.
        int requests = server.log.size();
        root.findViewById(R.id.content_watchlist).performClick();
        waitFor(() -> FullScreenNavigator.findFragmentByTag("Login") != null);
        assertFalse(server.log.subList(requests, server.log.size()).stream().anyMatch(line -> line.contains("/watchlist")));
    }
}
