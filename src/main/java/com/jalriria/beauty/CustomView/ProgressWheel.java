/*
 * Draws a circular progress indicator: a filled disc, a full rim, a bar arc whose sweep equals the
 * progress in degrees from the top, an optional outer contour and optional centred text. The
 * constructor reads colours, widths, text size and text from the ProgressWheel attributes.
 * setProgress stores the sweep and schedules a redraw. onDraw recomputes the wheel bounds from the
 * current size each time, so it needs no size callback.
 */
package com.jalriria.beauty.CustomView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalriria.beauty.R;

/**
 * A ring with a bar drawn clockwise from the top over the progress, in degrees from 0 to 360.
 */
public class ProgressWheel extends View {
    private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint contourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF wheelBounds = new RectF();
    private String text;
    /**
     * This is the sweep angle handed to drawArc, stored as given. It is volatile because
     * setProgress may write it from a worker thread while onDraw reads it on the UI thread.
     */
    private volatile int progress = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        barPaint.setColor(a.getColor(R.styleable.ProgressWheel_barColor, Color.BLUE));
        barPaint.setStrokeWidth(a.getDimension(R.styleable.ProgressWheel_barWidth, 20));
        rimPaint.setColor(a.getColor(R.styleable.ProgressWheel_rimColor, Color.LTGRAY));
        rimPaint.setStrokeWidth(a.getDimension(R.styleable.ProgressWheel_rimWidth, 20));
        circlePaint.setColor(a.getColor(R.styleable.ProgressWheel_circleColor, Color.TRANSPARENT));
        contourPaint.setColor(a.getColor(R.styleable.ProgressWheel_contourColor, Color.TRANSPARENT));
        contourPaint.setStrokeWidth(a.getDimension(R.styleable.ProgressWheel_contourSize, 0));
        textPaint.setColor(a.getColor(R.styleable.ProgressWheel_textColor, Color.BLACK));
        textPaint.setTextSize(a.getDimension(R.styleable.ProgressWheel_textSize, 20));
        text = a.getString(R.styleable.ProgressWheel_text);
        a.recycle();
        // Bar, rim and contour are outlines, while circlePaint keeps the default fill style and
        // paints the disc inside the rim.
        barPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStyle(Paint.Style.STROKE);
        contourPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * May be called from any thread; the wheel is redrawn on the UI thread.
     */
    public void setProgress(int degrees) {
        progress = degrees;
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The inset keeps the thicker of the bar and rim strokes inside the view, plus room for
        // the contour. With bar 20, rim 20 and contour 0 the inset is 10, so a 200 px view gets
        // bounds 10..190.
        float inset = Math.max(barPaint.getStrokeWidth(), rimPaint.getStrokeWidth()) / 2 + contourPaint.getStrokeWidth();
        wheelBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(wheelBounds, circlePaint);
        canvas.drawOval(wheelBounds, rimPaint);
        // A start of -90 degrees puts the arc at twelve o'clock, and a positive sweep runs
        // clockwise. Progress 90 ends at three o'clock.
        canvas.drawArc(wheelBounds, -90, progress, false, barPaint);
        if (contourPaint.getStrokeWidth() > 0) {
            float half = contourPaint.getStrokeWidth() / 2;
            // The contour hugs the view's edge, inset by half its own width so that its whole
            // stroke is visible.
            canvas.drawOval(half, half, getWidth() - half, getHeight() - half, contourPaint);
        }
        if (text != null) {
            // CENTER alignment centres the text horizontally on x. A baseline at (height +
            // textSize) / 2 puts it near the vertical middle; for example, height 200 and size 20
            // give a baseline of 110.
            canvas.drawText(text, getWidth() / 2f, (getHeight() + textPaint.getTextSize()) / 2, textPaint);
        }
    }
}
