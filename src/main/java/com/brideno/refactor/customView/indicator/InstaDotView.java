/*
 * Custom view drawing a row of visibleDots circles for a pager. onMeasure sizes it from the dot
 * size and padding. setNoOfPages resets the active page and the window. onPageChange moves the
 * active page and slides windowStart only as far as needed to keep that page inside the window.
 * onDraw paints only the window's dots, and nothing at all with fewer than two pages.
 */
package com.brideno.refactor.customView.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Page dots that show at most a few dots at a time: the window follows the active page, and a
 * dot at an edge with more pages beyond it is drawn smaller.
 */
public class InstaDotView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private int activeColor = Color.BLACK;
    private int inactiveColor = 0xFFBBBBBB;
    private int noOfPages;
    private int visibleDots;
    private int activePage;
    private int windowStart;

    public InstaDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dotSize is 7 dp in pixels. Each dot gets a slot twice that wide, and a full dot's radius
        // is half of dotSize.
        dotSize = 7 * getResources().getDisplayMetrics().density;
    }

    public void setActiveColor(int color) {
        activeColor = color;
        invalidate();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        invalidate();
    }

    public void setNoOfPages(int noOfPages, int visibleDots) {
        this.noOfPages = Math.max(0, noOfPages);
        // Clamped to 1..noOfPages. For example, 3 pages with 5 requested give 3. With zero pages
        // it is still 1, so the view measures one slot while onDraw draws nothing.
        this.visibleDots = Math.max(1, Math.min(visibleDots, this.noOfPages));
        activePage = 0;
        windowStart = 0;
        requestLayout();
        invalidate();
    }

    public void onPageChange(int page) {
        if (page < 0 || page >= noOfPages) {
            return;
        }
        activePage = page;
        if (page < windowStart) {
            windowStart = page;
        }
        // For example, with visibleDots 5, windowStart 0 and page 6, windowStart becomes 2. Pages
        // 2 to 6 then show, with 6 as the last dot.
        if (page >= windowStart + visibleDots) {
            windowStart = page - visibleDots + 1;
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width reserves one slot for each visible dot. The measure spec may still override it
        // through resolveSize.
        int width = (int) (visibleDots * dotSize * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (dotSize * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (noOfPages < 2) {
            return;
        }
        float step = dotSize * 2;
        // Centres the run of slots in the view. startX is the centre of the first dot, half a slot
        // in from the left of that run.
        float startX = (getWidth() - visibleDots * step) / 2f + dotSize;
        float y = getHeight() / 2f;
        for (int i = 0; i < visibleDots; i++) {
            int page = windowStart + i;
            // An end dot counts as an edge only when pages lie beyond it. At the first or last
            // page the end dot keeps full size. With one visible dot, both tests apply to that
            // dot.
            boolean edge = (i == 0 && page > 0) || (i == visibleDots - 1 && page < noOfPages - 1);
            paint.setColor(page == activePage ? activeColor : inactiveColor);
            // Edge dots get a quarter of dotSize as radius, half the radius of a normal dot. The
            // active page's colour applies even to a shrunken dot.
            canvas.drawCircle(startX + i * step, y, edge ? dotSize / 4 : dotSize / 2, paint);
        }
    }
}
