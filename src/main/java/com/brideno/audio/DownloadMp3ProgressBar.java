/*
 * Draws a circular download progress indicator: a highlight-tinted stop icon as wide as the view,
 * a grey full ring, and a highlight arc over the ring that grows clockwise from the top. setValue
 * stores the progress and invalidates the view. onDraw then recomputes all sizes from the current
 * view size before drawing.
 */
package com.brideno.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;

public class DownloadMp3ProgressBar extends View {

    private int width, height;
    final int highlightColor = GetPropertiesApp.getHighlightHEX();
    private RectF rectFCancel = new RectF();
    private RectF rectArc = new RectF();
    private Paint paintCenter, paintCircle, paintArcDownloaded, paintArc;
    private Bitmap icCancel;

    /**
     * Progress in percent; onDraw turns each unit into 3.6 degrees of arc.
     */
    private int progress;

    private int  leftRectCancel, topRectCancel,
                rightRectCancel, bottomRectCancel,
                leftRectArc, topRectArc,
                rightRectArc, bottomRectArc;

    public DownloadMp3ProgressBar(Context context) {
        super(context);
        init();
    }

    public DownloadMp3ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadMp3ProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintArcDownloaded = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintArc = new Paint(Paint.ANTI_ALIAS_FLAG);

        icCancel = BitmapFactory.decodeResource(getResources(), R.drawable.template_stop_square);

        paintCircle.setColor(Color.TRANSPARENT);
        paintCenter.setColor(highlightColor);
        // SRC_IN recolors the icon's opaque pixels with the highlight color and keeps its shape.
        paintCenter.setColorFilter(new PorterDuffColorFilter(highlightColor, PorterDuff.Mode.SRC_IN));

        paintArcDownloaded.setColor(highlightColor);
        paintArcDownloaded.setStyle(Paint.Style.STROKE);
        paintArcDownloaded.setStrokeCap(Paint.Cap.BUTT);
        paintArc.setColor(Color.LTGRAY);
        paintArc.setStyle(Paint.Style.STROKE);
        paintArc.setStrokeCap(Paint.Cap.BUTT);

        // Clears the will-not-draw flag so the framework calls onDraw.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Sizes are recomputed on every draw, so the ring follows layout changes without an
        // onSizeChanged override.
        setupDimens();

        rectFCancel.set(leftRectCancel, topRectCancel, rightRectCancel, bottomRectCancel);

        canvas.drawBitmap(icCancel, null, rectFCancel, paintCenter);

        rectArc.set(leftRectArc, topRectArc, rightRectArc, bottomRectArc);
        // Angles start at -90, which is the top, and sweep clockwise; this call draws the full
        // grey track.
        canvas.drawArc(rectArc, -90, 360, false, paintArc);

        // At progress 0 nothing is drawn over the track; progress 25, for example, sweeps 90
        // degrees, a quarter ring.
        if (progress != 0)
            canvas.drawArc(rectArc, -90, 3.6f * progress, false, paintArcDownloaded);

        super.onDraw(canvas);
    }

    private void setupDimens() {
        width = getWidth();
        height = getHeight();

        // Uses integer division, so width 48 gives an inset of 4. The inset pulls the arc in from
        // every edge and is also the stroke width of both arcs.
        int ringInset = (int) Math.ceil(this.width / 12);


        int halfWidth = width / 2;

        int cx = getWidth() / 2;
        int cY = getHeight() / 2;

        // The icon square is as wide as the view and centered vertically. For a 48 by 48 view it
        // spans 0,0 to 48,48, and the arc box spans 4,4 to 44,44.
        leftRectCancel = cx - halfWidth;
        topRectCancel = cY - halfWidth;
        rightRectCancel = cx + halfWidth;
        bottomRectCancel = cY + halfWidth;

        leftRectArc = ringInset;
        topRectArc = ringInset;
        rightRectArc = width - ringInset;
        bottomRectArc = height - ringInset;
        paintArcDownloaded.setStrokeWidth(ringInset);
        paintArc.setStrokeWidth(ringInset);
    }

    public void setValue(int value) {
        progress = value;
        invalidate();
    }
}
