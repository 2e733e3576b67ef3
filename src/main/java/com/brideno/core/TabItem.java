/*
 * Describes an entry that points by child id at either a tab or collection, or a video. Most
 * methods look that id up in the shared static maps LVATabUtilities.vidAppTabs or vidAppVideos,
 * choosing the map by a case-insensitive match of the type against "tab" or "collection". On a
 * missed lookup they return an empty string or fall back to this item's own title, duration or
 * thumbnail URL. Labels are built from localized strings read through the main activity. Purchase
 * checks go to Utilities by type and child id, and ordering follows position.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.helper.Config;
import com.brideno.helper.TextResourceProvider;
import com.brideno.refactor.core.data.TabHelper;

import java.util.Map;

public class TabItem extends CoreTabItem {

	public TabItem() {
	}

	public TabItem(String type, String childId) {
		setType(type);
		setChildId(childId);
	}

	public String getItemNameOrTitle() {
		// matches() must match the whole string, so only "tab" or "collection" in any case
		// qualify; every other type, including section headers, takes the video branch. A null
		// type throws here and in the other type checks.
		if (getType().toLowerCase().matches("tab|collection")) {
			Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
			if (tab != null) {
				return tab.getName();
			} else {
				return "";
			}
		} else // it is Video
		{
			Video video = LVATabUtilities.vidAppVideos.get(getChildId());
			if (video != null) {
				return video.getTitle();
			} else {
				return getTitle();
			}
		}
	}

	public String getMediumThumbnail() {
		if (getType().toLowerCase().matches("tab|collection")) {
			Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
			// The looked-up tab is passed even when it is null, so TabHelper decides the result
			// for a missing tab.
			return TabHelper.getMediumThumbnail(tab);
		} else // it is Video
		{
			Video video = LVATabUtilities.vidAppVideos.get(getChildId());
			if (video != null) {
				return video.getMediumThumbnail();
			} else {
				return Config.getThumbnailURI(getUrlThumbnail());
			}
		}
	}

	public String getThumbnailURI(String size) {
		if (getType().toLowerCase().matches("tab|collection")) {
			Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
			if (tab != null) {
				return tab.getThumbnailURI(size);
			} else {
				return "";
			}
		} else // it is Video
		{
			Video video = LVATabUtilities.vidAppVideos.get(getChildId());
			if (video != null) {
				return video.getThumbnailURI(size);
			} else {
				return Config.getThumbnailURI(getUrlThumbnail());
			}
		}
	}

	/**
	 * Example: 3725 seconds gives 1 hour, leaving 125, then 2 minutes, leaving 5, so "01:02:05".
	 * 125 seconds gives "02:05". Zero or negative gives "".
	 */
	public String getVideoEntryTimeText() {
		int seconds = getDurationSeconds();
		if (seconds > 0) {
			int hours = seconds / 3600;
			seconds = seconds - 3600 * hours;
			int mins = seconds / 60;
			seconds = seconds - 60 * mins;
			if (hours == 0) {
				return String.format("%02d", mins) + ":"
						+ String.format("%02d", seconds);
			} else {
				return String.format("%02d", hours) + ":"
						+ String.format("%02d", mins) + ":"
						+ String.format("%02d", seconds);
			}
		} else {
			return "";
		}
	}

	/**
	 * Videos get a minute count. Other types get their tab's child count, labelled by data source
	 * or content kind, or "" when the tab or its children are missing or the count is zero.
	 */
	public String getRunningTimeOrNumberOfItemsInSubTabs() {
		int count;
		// This is an exact, case-sensitive test, unlike the regex used elsewhere, so "Video" falls
		// to the tab branch.
		if (getType().equals("video")) {
			if (isPdfFile())
				return "";
			String mins = "";
			String min = "";
			Video video = LVATabUtilities.vidAppVideos.get(getChildId());
			min = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.min));
			mins = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.mins));
			if (video != null) {
				// The video stores its duration as text, so empty or unparsable values become "0
				// mins".
				if (TextUtils.isEmpty(video.getDurationSeconds()))
					return "0 " + mins;
				try {
					count = Integer.parseInt(video.getDurationSeconds());
				} catch (NumberFormatException e) {
					e.printStackTrace();
					return "0 " + mins;
				}
			} else {
				count = getDurationSeconds();
			}
			if (count > 0) {
				// Integer division plus one counts a started minute as whole: 59 s gives 1 min, 60
				// s gives 2 mins, and 125 s gives 3 mins. The singular label is used only for
				// exactly 1.
				int minuteCount = (count / 60) + 1;
				if (minuteCount == 1) {
					return minuteCount + " " + min;
				} else {
					return minuteCount + " " + mins;
				}
			} else {
				return "0 " + mins;
			}
		} else {
			Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
			if (tab != null && tab.getTabItems() != null) {
				count = tab.getTabItems().size();
				// The checks are tried in order: VHX source, then item collections, then tabs
				// holding a PDF-like child, then the video label. The first that applies wins.
				if (tab.getDataSource().equals("VHX")) {
					if (count > 1)
						return count + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.items));
					if (count == 0)
						return "";
					return count + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.item)); 
				}
				if (tab.isItems()) {   //item collection
					if (count > 1)
						return count + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collections));
					if (count == 0) {
						return "";
					} else {
						return count + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.collection));
					}
				}
				if (containsPdfFile(getChildId())) {
					if (count > 1) {
						return count + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.items));
					}
					if (count == 0)
						return "";
					return count + " " + LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.item));
				}

				if (count > 1)
					return count + TextResourceProvider.getLabelCollectionVideos(true);
				if (count == 0)
					return "";
				return count + TextResourceProvider.getLabelCollectionVideos(false);
			} else
				return "";
		}
	}

	/**
	 * Sets the tab id on the shared Video instance itself, with "VHXCollection" removed, so
	 * "VHXCollection42" becomes "42". Every later holder of that video sees the change.
	 */
	public Video getVideo() {
		Video video = LVATabUtilities.vidAppVideos.get(getChildId());
		if (video != null) {
			video.setTabId(getTabId().replace("VHXCollection", ""));
		}
		return video;
	}

	public Tab getTab() {
		Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
		if (tab != null) {
			return tab;
		}
		return null;
	}

	public String getProductId() {
		Video video = LVATabUtilities.vidAppVideos.get(getChildId());
		if (video == null)
			return "";
		return video.getProductId();
	}

	@Override
	public boolean isPurchased() {
		return Utilities.isItemPurchased(this.getType(), this.getChildId());
	}

	@Override
	public boolean isPurchasable() {
		return Utilities.isItemPurchasable(this.getType(), this.getChildId());
	}

	@Override
	public String getItemId() {
		return this.getChildId();
	}

	/**
	 * This check is broader than its name. It is true for PDFs, .mp3 or .wav files (extension
	 * matched in any case), or videos of type "post". It hides running time and drives
	 * containsPdfFile.
	 */
	public boolean isPdfFile() {
		Video video = LVATabUtilities.vidAppVideos.get(getChildId());

		if (video != null) {
			return (video.isPdfFile()
					|| video.getOriginalFilename().toLowerCase().endsWith(".mp3")
					|| video.getType().equals("post")
					|| video.getOriginalFilename().toLowerCase().endsWith(".wav"));
		} else
			return false;

	}

	public IItem getItem() {
		if (getType().toLowerCase().matches("tab|collection")) {
			return getTab();
		} else // it is Video
		{
			return getVideo();
		}
	}

	/**
	 * Only the video's own PDF flag is used, without the audio or post cases of isPdfFile.
	 */
	public boolean isPdfType() {
		Video video = LVATabUtilities.vidAppVideos.get(getChildId());

		if (video != null) {
			return video.isPdfFile();
		} else
			return false;

	}

	public boolean isPngType() {
		Video video = LVATabUtilities.vidAppVideos.get(getChildId());

		return video != null && video.getOriginalFilename().toLowerCase().endsWith(".png");

	}

	public boolean isWebViewCollection() {
		Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());

		// Both conditions are required: a tab or collection type, and a found tab whose template
		// is "About" or "Website".
		return getType().toLowerCase().matches("tab|collection") && (tab != null && (tab.getTemplateName().equals("About") || tab.getTemplateName().equals("Website")));
	}

	/**
	 * Returns true at the first child for which isPdfFile holds. An unknown tab id, missing
	 * children or an empty map give false.
	 */
	public boolean containsPdfFile(String tabId) {
		if (LVATabUtilities.vidAppTabs.get(tabId) != null && LVATabUtilities.vidAppTabs.get(tabId).getTabItems() != null) {
			Map<String, TabItem> tabitems = LVATabUtilities.vidAppTabs.get(tabId).getTabItems();
			for (Map.Entry<String, TabItem> entry : tabitems.entrySet()) {
				if (entry.getValue().isPdfFile())
					return true;
			}
		}
		return false;
	}


	public boolean isCollection() {
		return getType().toLowerCase().matches("tab|collection");
	}

	public boolean isVideo() {
		return getType().equals("video");
	}

	/**
	 * Subtracting positions sorts lower positions first, for example 3 against 5 gives -2.
	 */
	@Override
	public int compareTo(TabItem tabItem) {
		return this.getPosition() - tabItem.getPosition();
	}

	public boolean isSectionHeader() {
		return getType().equalsIgnoreCase("sectionheader");
	}

	// check the collection to see if we need to display only purchased items
	public boolean isOnlyDisplayPurchasedContent() {
		// Only the exact type "collection" is checked, so a "tab" item returns false even if its
		// tab carries the flag.
		if (this.getType().equals("collection")) {
			Tab tab = this.getTab();
			if (tab != null) {
				if (tab.isOnlyDisplayPurchasedContent())
					return true;
			}
		}
		return false;
	}

	/**
	 * Unlike getThumbnailURI, a missing tab here falls back to this item's stored thumbnail URL
	 * through Config.
	 */
	public String getPortraitThumbnail(String size) {
		if (getType().toLowerCase().matches("tab|collection")) {
			Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
			if (tab != null) {
				return tab.getPortraitThumbnailURI(size);
			} else {
				return Config.getThumbnailURI(getUrlThumbnail());
			}
		} else // it is Video
		{
			Video video = LVATabUtilities.vidAppVideos.get(getChildId());
			if (video != null) {
				return video.getPortraitThumbnailURI(size);
			} else {
				return Config.getThumbnailURI(getUrlThumbnail());
			}
		}
	}

	public String getSquareThumbnail(String size) {
		if (getType().toLowerCase().matches("tab|collection")) {
			Tab tab = LVATabUtilities.vidAppTabs.get(getChildId());
			if (tab != null) {
				return tab.getSquareThumbnailURI(size);
			} else {
				return Config.getThumbnailURI(getUrlThumbnail());
			}
		} else // it is Video
		{
			Video video = LVATabUtilities.vidAppVideos.get(getChildId());
			if (video != null) {
				return video.getSquareThumbnailURI(size);
			} else {
				return Config.getThumbnailURI(getUrlThumbnail());
			}
		}
	}

	/**
	 * Always false for this class.
	 */
	public boolean isPivotShareCarousel() {
		return false;
	}

	public boolean isPivotShareFeatureCollection() {
		return false;
	}
}
