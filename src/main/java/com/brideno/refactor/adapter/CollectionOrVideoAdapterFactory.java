/*
 * Maps a template name string to the adapter class that renders that template, so callers choose a
 * row layout by name alone. The overloads chain downward: the four-argument form passes a null
 * handler, the five-argument form passes adaptive as false, and the six-argument form does the
 * selection. Most names map to exactly one adapter class. The two horizontal-scroll names also
 * inspect the tab: a tab that contains videos and is not an item list gets the large-thumbnail
 * no-button adapter in place of a scroll adapter. Every adapter built here receives the same
 * inflater, tab, category and handler.
 */
package com.brideno.refactor.adapter;

import android.view.LayoutInflater;

import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.core.video_tab.CollectionOrVideoAdapter;

public class CollectionOrVideoAdapterFactory {

    /**
     * templateName must not be null, since a switch on a null String throws NullPointerException.
     * Unknown names fall back to CollectionOrVideoAdapter, which does not receive the adaptive
     * flag. adaptive is only used by the two horizontal-scroll adapters.
     */
    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler fexiableSetupTabItemHandler,String templateName, boolean adaptive) {
        // Every branch, including default, assigns this variable, so the method never returns
        // null.
        BaseAdapter<TabItem, BaseHolder<TabItem>> collectionOrVideoAdapter;
        // Matching is exact and case-sensitive, so "videos (tile view)" or a name with extra
        // spaces falls through to the default adapter.
        switch (templateName) {

            case "Videos (Small Thumbnails)":
                collectionOrVideoAdapter = new VideoSmallThumbnailsAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                break;

            case "Videos (Large Thumbnails With Button)":
                collectionOrVideoAdapter = new VideosLargeThumbnailsWithButtonAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                break;

            case "Videos (Large Thumbnails With Button), No Title":
                collectionOrVideoAdapter = new VideoLargeThumbnailsWithButtonNoTitleAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                break;

            case "Videos (Horizontal Scroll)":

                // tabs that contain videos and are not item lists use the large thumbnail layout
                if (tab.isContainVideo() && !tab.isItems()) {
                    // In this branch the adaptive argument is ignored, because this adapter is
                    // built without it.
                    collectionOrVideoAdapter = new DetailsLargeThumbnailNoButtonAdapter(inflater,tab, mCategory,fexiableSetupTabItemHandler);

                } else {
                    VideosHorizontalScrollAdapter videosHorizontalScrollAdapter = new VideosHorizontalScrollAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                    // The flag is set after construction and before the adapter is returned, so
                    // the caller receives it already configured.
                    videosHorizontalScrollAdapter.setAdaptive(adaptive);
                    collectionOrVideoAdapter = videosHorizontalScrollAdapter;
                }
                break;

            case "Videos (Collection Details Horizontal Scroll)":
                // Same tab test and same fallback adapter as the plain horizontal-scroll case
                // above.
                if (tab.isContainVideo() && !tab.isItems()) {
                    collectionOrVideoAdapter = new DetailsLargeThumbnailNoButtonAdapter(inflater,tab, mCategory,fexiableSetupTabItemHandler);
                } else {
                    VideosCollectionDetailsHorizontalScrollAdapter videosCollectionDetailsHorizontalScrollAdapter = new VideosCollectionDetailsHorizontalScrollAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                    videosCollectionDetailsHorizontalScrollAdapter.setAdaptive(adaptive);
                    collectionOrVideoAdapter = videosCollectionDetailsHorizontalScrollAdapter;
                }
                break;

            case "Videos (Collection Details Small Thumbnail)":
                collectionOrVideoAdapter = new VideoCollectionDetailsSmallThumbnail(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                break;

            case "Videos (Large Thumbnails No Button)":
                collectionOrVideoAdapter = new VideosLargeThumbnailsNoButtonAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                break;
            case "Videos (Collection Details Large Thumbnail No Button)":
                // This name and both horizontal-scroll names can yield
                // DetailsLargeThumbnailNoButtonAdapter, whose getTemplateName reports this name.
                collectionOrVideoAdapter = new DetailsLargeThumbnailNoButtonAdapter(inflater,tab, mCategory,fexiableSetupTabItemHandler);
                break;
            case "Videos (Collection Details Large Thumbnail With Button)":
                collectionOrVideoAdapter = new DetailsLargeThumbnailWithButtonAdapter(inflater,tab, mCategory,fexiableSetupTabItemHandler);
                break;
            case "Videos (Large Thumbnails Transparent Label)":
                collectionOrVideoAdapter = new VideoLargeThumbnailTransparentLabelAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                break;

            case "Videos (Large Thumbnails Top Title)":
                collectionOrVideoAdapter = new VideosLargeThumbnailsTopTitleAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                break;

            case "Videos (Tile View)":
                collectionOrVideoAdapter = new VideosTileViewAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                break;
            case "Videos (Tile View - Title Below)":
                collectionOrVideoAdapter = new TileWithTitleBelowAdapter(inflater, tab, mCategory, fexiableSetupTabItemHandler);
                break;
            case "Videos (Landscape Tile View)":
                collectionOrVideoAdapter = new VideosLandscapeTileViewAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                break;
            case "Videos (Landscape Tile View - Title Below)":
                collectionOrVideoAdapter = new VideosLandscapeTileTitleBelowViewAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                break;
            case "Videos (Large Thumbnail Carousel)":
                collectionOrVideoAdapter = new CarouselAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                break;
            case "Videos (Large Thumbnail Carousel - Title Below)":
                // The carousel template with the title below uses CarouselTitleBelowAdapter here,
                // not CarouselTitleBelowItemAdapter.
                collectionOrVideoAdapter = new CarouselTitleBelowAdapter(inflater, tab, mCategory,fexiableSetupTabItemHandler);
                break;
            default:
                // The default case covers every unlisted name, including the empty string.
                collectionOrVideoAdapter = new CollectionOrVideoAdapter(inflater, tab, mCategory, fexiableSetupTabItemHandler);
                break;
        }

        return collectionOrVideoAdapter;
    }

    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(LayoutInflater inflater, Tab tab, int mCategory, FexiableSetupTabItemHandler fexiableSetupTabItemHandler,String templateName) {
        // Callers that do not pass adaptive get false, so horizontal-scroll adapters built through
        // this overload are never adaptive.
        return getAdapter(inflater,tab,mCategory,fexiableSetupTabItemHandler,templateName,false);
    }


    public static BaseAdapter<TabItem, BaseHolder<TabItem>> getAdapter(LayoutInflater inflater, Tab tab, int mCategory,String templateName) {
        // Passes a null handler, so every adapter built through this overload receives no setup
        // helper.
        return getAdapter(inflater,tab,mCategory,null, templateName);
    }

}
