/*
 * Drives the watchlist and favourite buttons. The constructor builds a Toggle for each container
 * it is given. Each Toggle fetches its list when signed in and keeps "added" from the latest
 * server list. A tap then posts or deletes the item through BrowseRepository. Every success
 * re-renders the button from the returned list and broadcasts a refresh. Call dispose when the
 * screen goes away, so replies arriving later skip the detached views.
 */
package com.brideno.watchlistAndFavorites;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.IItem;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.response.BrowseResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.WatchlistAndFavoriteHelper;
import com.brideno.utilities.SendBroadcast;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The watchlist and favourite buttons of the V1 detail screen. Each shows whether the signed-in
 * customer's list on the server holds the video, and a tap adds or removes it there; the button
 * then shows the server's answer. Signed out, a tap opens sign-in.
 */
public class WatchlistAndFavoritesHandler {

    /**
     * Renders a button as "remove" when added is true and "add" otherwise.
     */
    public interface StateView {
        void showState(boolean added);
    }

    /** One add/remove button for one list; it is disabled while the server has not answered. */
    public static final class Toggle {
        private final IItem item;
        private final boolean watchlist;
        private View button;
        private StateView view;
        /**
         * The last state the server reported; it decides whether the next tap removes or adds. It
         * starts false.
         */
        private boolean added;

        public Toggle(IItem item, boolean watchlist, View button, StateView view) {
            this.item = item;
            this.watchlist = watchlist;
            this.button = button;
            this.view = view;
            // The button shows "add" until the list arrives, and keeps showing it if the fetch
            // fails or the user is signed out.
            view.showState(false);
            button.setOnClickListener(v -> onClick());
            if (Utilities.userIsSignedIn()) {
                setBusy(true);
                if (watchlist) {
                    // Errors only re-enable the button, leaving added false.
                    BrowseRepository.getInstance().getWatchList(r -> update(r.responses), e -> setBusy(false));
                } else {
                    BrowseRepository.getInstance().getFavourites(r -> update(r.responses), e -> setBusy(false));
                }
            }
        }

        private void setBusy(boolean busy) {
            // After dispose, button is null and the enable state is no longer touched.
            if (button != null) {
                button.setEnabled(!busy);
            }
        }

        private void update(List<BrowseResponse> entries) {
            setBusy(false);
            // The state is recomputed from the whole returned list, not flipped, so it matches the
            // server even if the list changed elsewhere.
            added = WatchlistAndFavoriteHelper.contains(entries, item);
            if (view != null) {
                view.showState(added);
            }
        }

        private void onClick() {
            // Signed out, a tap sends no request. Only the sign-in screen opens, chosen by whether
            // the item is a video.
            if (!Utilities.userIsSignedIn()) {
                if (item instanceof Video) {
                    Utilities.showLoginScreenForVideo();
                } else {
                    Utilities.showLoginScreenForCollection();
                }
                return;
            }
            // Disabling until an answer arrives keeps a double tap from sending two requests.
            setBusy(true);
            BrowseRepository repository = BrowseRepository.getInstance(item);
            if (added) {
                Callback<Object> callback = new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            // The Retrofit body is an untyped Gson object. Converting it to a tree
                            // and reading it as a WatchlistResponse yields its entries.
                            update(BrowseRepository.GSON.fromJson(BrowseRepository.GSON.toJsonTree(response.body()), WatchlistResponse.class).responses);
                            changed();
                        } else {
                            // A failed status or an empty body re-enables the button and keeps the
                            // previous state.
                            setBusy(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        setBusy(false);
                    }
                };
                if (watchlist) {
                    repository.deleteWatchList(callback);
                } else {
                    repository.deleteFavourites(callback);
                }
            } else if (watchlist) {
                // The repository instance carries the item for delete, but put needs it passed
                // again.
                repository.putWatchList(item, r -> { update(r.responses); changed(); }, e -> setBusy(false));
            } else {
                repository.putFavourites(item, r -> { update(r.responses); changed(); }, e -> setBusy(false));
            }
        }

        private void changed() {
            if (watchlist) {
                SendBroadcast.refreshWatchList();
            } else {
                SendBroadcast.refreshFavourite();
            }
        }

        /** Answers that arrive later no longer touch the views. */
        public void dispose() {
            // Nulling both makes setBusy and update skip the views. added still changes if a reply
            // comes in.
            view = null;
            button = null;
        }
    }

    private final Toggle watchlist;
    private final Toggle favourite;

    public WatchlistAndFavoritesHandler(Video video, ViewGroup contentWatchList, ViewGroup contentFavourite) {
        watchlist = bind(video, true, contentWatchList);
        favourite = bind(video, false, contentFavourite);
    }

    private static Toggle bind(Video video, boolean isWatchlist, ViewGroup content) {
        // A missing container leaves its Toggle null, which dispose checks.
        if (content == null) {
            return null;
        }
        ImageView icon = content.findViewById(R.id.iv_action_icon);
        TextView label = content.findViewById(R.id.tv_action_label);
        // The container itself is the clickable button, and it is made visible only when bound.
        content.setVisibility(View.VISIBLE);
        // The renderer picks the icon and label from the list kind and the state.
        return new Toggle(video, isWatchlist, content, added -> {
            if (isWatchlist) {
                if (added) { CustomizedAppProperty.setIconRemoveWatchlist(icon); CustomizedAppProperty.setLabelRemoveWatchlist(label); }
                else { CustomizedAppProperty.setIconAddWatchlist(icon); CustomizedAppProperty.setLabelAddWatchlist(label); }
            } else {
                if (added) { CustomizedAppProperty.setIconRemoveFavourite(icon); CustomizedAppProperty.setLabelRemoveFavorite(label); }
                else { CustomizedAppProperty.setIconAddFavourite(icon); CustomizedAppProperty.setLabelAddFavorite(label); }
            }
        });
    }

    public void dispose() {
        if (watchlist != null) {
            watchlist.dispose();
        }
        if (favourite != null) {
            favourite.dispose();
        }
    }
}
