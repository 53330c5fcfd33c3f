package com.l;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

public class EllipsizeTextView extends TextView {
    private static final String ELLIPSIS = "\u2026";

    private RedrawTask refreshTask = new RedrawTask();
    private float maxTextSize;
    private float minTextSize;
    LayoutCallback listener;
    private float lineSpacingMultiplier = getLineSpacingMultiplier();
    private float lineSpacingExtra = getLineSpacingExtra();

    public void setLayoutCallback(LayoutCallback listener) {
        this.listener = listener;
    }

    public EllipsizeTextView(Context context) {
        // Both chained constructors also call init, so it can run up to three times. It only
        // assigns maxTextSize.
        this(context, null);
        init(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context);
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    void refresh() {
        resizeText();
        if (listener != null) {
            listener.adjustLayout((FrameLayout.LayoutParams)getLayoutParams());
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            refresh();
        }
    }

    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Any size request resets the search start to 720 px. The requested size only applies
        // until resizeText runs.
        maxTextSize = 720;
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        super.setEllipsize(where);
    }

    public void setMinTextSize(float minTextSize) {
        // Takes sp and stores pixels using scaledDensity. The minimum stays 0 until this is
        // called.
        this.minTextSize = toPixels(minTextSize);
    }

    public float getMinTextSizePixels() {
        return minTextSize;
    }

    private void init(Context context) {
        maxTextSize = 720;
    }

    private void resizeText() {
        final int heightLimit = getHeight() - getCompoundPaddingBottom() - getCompoundPaddingTop();
        final int widthLimit = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        final CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no
        // text or if the text size has not been set
        if (text == null || text.length() <= 0 || heightLimit <= 0 || widthLimit <= 0
                || maxTextSize <= 0) {
            return;
        }

        // The current text size and minimum text size
        float currentTextSize = maxTextSize;
        final float minTextSize = this.minTextSize;

        // Reduce the current text size to the minimum and measure the height of
        // the text
        int textHeight = measureHeight(text, widthLimit, currentTextSize);
        // Steps down 2 px per pass, clamped at the minimum. From 720 to a minimum of 8 that is up
        // to 356 layouts.
        while (textHeight > heightLimit && currentTextSize > minTextSize) {
            currentTextSize = Math.max(currentTextSize - 2f, minTextSize);
            textHeight = measureHeight(text, widthLimit, currentTextSize);
        }

        final TextUtils.TruncateAt ellipsize = getEllipsize();

        // Ellipsizing only happens when the minimum size still overflows the height.
        if (ellipsize != null && currentTextSize == minTextSize && textHeight > heightLimit) {
            final TextPaint paint = new TextPaint(getPaint());
            paint.setTextSize(currentTextSize);
            final StaticLayout layout = new StaticLayout(text, paint, widthLimit,
                    Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, false);
            if (layout.getLineCount() > 0) {
                // The line at heightLimit is partly cut off, so the line above it is the last
                // fully visible one.
                int lastLine = layout.getLineForVertical(heightLimit) - 1;
                if (lastLine >= 0) {
                    int start = layout.getLineStart(lastLine);
                    int end = layout.getLineEnd(lastLine);
                    float lineWidth = layout.getLineWidth(lastLine);
                    float ellipseWidth = paint.measureText(ELLIPSIS);
                    // Drops one character at a time from the end of that line until the line plus
                    // the ellipsis fits the width.
                    while (widthLimit < lineWidth + ellipseWidth) {
                        lineWidth = paint.measureText(text.subSequence(start, --end + 1).toString());
                    }
                    // Replaces the view's text with the shortened copy. onTextChanged refits that
                    // copy, which fits at the minimum size or is shortened again.
                    setText(text.subSequence(0, end) + ELLIPSIS);
                }
            }
        }

        // Apply the computed text size in pixels and re-apply the line spacing
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
        // The arguments are in TextView's (add, mult) order.
        super.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
    }

    /**
     * Measures the text height of the text as it flows within the given width
     *
     * @param text the text to measure the height of
     * @param widthLimit the width limit in pixels
     * @param currentTextSize the text size when measuring the height of the text
     * @return the height of the laid out text in pixels
     */
    private int measureHeight(CharSequence text, int widthLimit, float currentTextSize) {
        TextPaint textPaint = new TextPaint(getPaint());
        textPaint.setTextSize(currentTextSize);
        StaticLayout layout = new StaticLayout(text, textPaint, widthLimit, Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMultiplier, lineSpacingExtra, true);
        return layout.getHeight();
    }

    private float toPixels(final float scaledPixels) {
        return scaledPixels * getContext().getResources().getDisplayMetrics().scaledDensity;
    }

    private class RedrawTask implements Runnable {

        @Override
        public void run() {
            invalidate();
            resizeText();
            removeCallbacks(this);
        }

    }
}
