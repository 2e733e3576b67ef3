package com.brideno.core.details_video.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The page strip of the detail screens. It remembers which tab is the comments tab (the "special"
 * one whose title shows the comment count once the comments load).
 */
public class LVATabLayout extends TabLayout {
    private int positionSpecialTab = -1;

    public LVATabLayout(Context context) {
        super(context);
    }

    public LVATabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUnderlineColor(int color) {
        setSelectedTabIndicatorColor(color);
        setTabTextColors(getTabTextColors() != null ? getTabTextColors().getDefaultColor() : color, color);
    }

    public void setPositionSpecialTab(int position) {
        positionSpecialTab = position;
    }

    public int getPositionSpecialTab() {
        return positionSpecialTab;
    }
}
