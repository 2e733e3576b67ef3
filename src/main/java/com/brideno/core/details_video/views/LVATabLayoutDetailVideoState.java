package com.brideno.core.details_video.views;

import com.brideno.core.Utilities;

/**
 * The pages of the video detail screen's strip, ordered by priority. The comments page carries the
 * comment count in its title: -1 while loading ("Comments...").
 */
public enum LVATabLayoutDetailVideoState {
    ABOUT(0), CHAPTER(1), UP_NEXT(2), RESOURCE(3), COMMENT(4);

    private final int priority;
    private int count = -1;

    LVATabLayoutDetailVideoState(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public LVATabLayoutDetailVideoState setText(int count) {
        this.count = count;
        return this;
    }

    public String getText() {
        switch (this) {
            case ABOUT:
                return Utilities.getVideoDetailsScreenAboutLabel();
            case CHAPTER:
                return Utilities.getVideoDetailsScreenChaptersLabel();
            case UP_NEXT:
                return Utilities.getVideoDetailsScreenUpNextLabel();
            case RESOURCE:
                return Utilities.getVideoDetailsScreenResourcesLabel();
            default:
                String label = Utilities.getVideoDetailsScreenCommentsLabel();
                return count < 0 ? label + "..." : label + " (" + count + ")";
        }
    }
}
