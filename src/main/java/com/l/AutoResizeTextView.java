/*
 * A TextView that shrinks its text to fit its measured content area. It binary-searches pixel
 * sizes from a minimum (default 2sp) up to the requested size, and FitChecker tests each
 * candidate. Setters that affect layout store their values in fields and call refresh, which
 * reruns the search and then hands the view's layout params to the optional LayoutCallback. The
 * requested size lives only in textSize, and the fitted size reaches the base class through
 * super.setTextSize in pixels.
 */
package com.l;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Use an AutoResizeTextView to fit text to it's bounds by resizing the text
 * size to whatever fits within the view bounds.
 * <br/>
 * Use {@code AutoResizeTextView.setMinTextSize(float)} to set the minimum text
 * size in pixels to use, otherwise defaults to 2sp
 */
public class AutoResizeTextView extends TextView {
    private static final int NONE = -1;

    private interface SizeTester {
        /**
         * Negative means the text fits at suggestedSize, so larger sizes are tried; positive means
         * it is too big; zero ends the search at that size.
         */
        public int fits(final int suggestedSize, final RectF availableSpace);
    }

    private final RectF textBounds = new RectF();

    LayoutCallback layoutCallback;

    /**
     * Has no initializer, so a value that setMaxLines or setLines stores while the base
     * constructor runs survives; 0 afterwards means nothing was set.
     */
    private int maxLines;
    private float lineSpacingMultiplier = getLineSpacingMultiplier();
    private float lineSpacingExtra = getLineSpacingExtra();
    /**
     * False while the TextView constructor calls the overridden setters, so resizeText does
     * nothing before tester exists; the constructor sets it true at the end.
     */
    private boolean initialized = false;

    private float minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            2f, getResources().getDisplayMetrics());
    /**
     * Field initializers run after the base constructor returns, so this replaces any size that
     * setTextSize stored during it with the base class's current size.
     */
    private float textSize = getTextSize();

    private int layoutWidth;
    /**
     * A copy, so trial sizes in FitChecker never alter the view's own paint; resizeText recopies
     * it to pick up typeface or other paint changes.
     */
    private TextPaint textPaint = new TextPaint(getPaint());
    private final SizeTester tester;

    public AutoResizeTextView(Context context, LayoutCallback layoutCallback) {
        this(context, null, 0);
        // Assigned after the chained constructor, so refresh calls made during construction never
        // reach the callback.
        this.layoutCallback = layoutCallback;
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (maxLines == 0) {
            // no value was assigned during construction
            maxLines = NONE;
        }
        // prepare size tester:
        tester = new FitChecker();

        initialized = true;
    }

    /*
     *  Start lifecycle overrides
     */
    @Override
    public void setAllCaps(boolean allCaps) {
        super.setAllCaps(allCaps);
        refresh();
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        refresh();
    }

    @Override
    public void setTextSize(float size) {
        // Stored without unit conversion and later used as a pixel ceiling, so setTextSize(20)
        // caps the text at 20px.
        textSize = size;
        refresh();
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        refresh();
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public void setSingleLine() {
        super.setSingleLine();
        maxLines = 1;
    }

    void refresh() {
        resizeText();
        if (layoutCallback != null) {
            // The layout params must be FrameLayout.LayoutParams, otherwise the cast throws.
            layoutCallback.adjustLayout((FrameLayout.LayoutParams)getLayoutParams());
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);

        if (singleLine) {
            maxLines = 1;
        } else {
            maxLines = NONE;
        }
        refresh();
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
        maxLines = lines;
        refresh();
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = getContext();
        Resources r;

        if (c == null) {
            r = Resources.getSystem();
        } else {
            r = c.getResources();
        }

        // For example, SP 14 with a scaled density of 2 stores 28 pixels.
        textSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        refresh();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMultiplier = mult;
        lineSpacingExtra = add;
    }

    /**
     * Set the lower text size limit and invalidate the view
     *
     * @param minTextSize the minimum text size in pixels
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        refresh();
    }

    /*
     * Text resize
     */
    private void resizeText() {
        if (initialized) {
            final int minTextSize = (int)this.minTextSize;

            final int heightLimit = getMeasuredHeight() - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();

            layoutWidth = getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();

            // The measured width is 0 before the first measure pass, so nothing is fitted until
            // onSizeChanged calls refresh again.
            if (layoutWidth > 0) {
                textPaint = new TextPaint(getPaint());

                textBounds.right = layoutWidth;
                textBounds.bottom = heightLimit;

                applyTextSize(minTextSize);
            }
        }
    }

    private void applyTextSize(final int minTextSize) {
        // Calls the base setter directly so that the requested size in textSize is kept as the
        // search ceiling.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                searchFittingSize(minTextSize, (int)textSize, tester, textBounds));
    }

    // Binary search for the largest size that still fits the available space
    private int searchFittingSize(int low, int high, final SizeTester sizeTester,
                                  final RectF availableSpace) {
        int lastBest = low;
        // Candidates run from low to textSize − 1.
        --high;

        int suggestedSize;
        while (low <= high) {
            // + binds tighter than >>>, so this is (low + high) >>> 1, and the unsigned shift
            // stays non-negative even if the sum overflows.
            suggestedSize = low + high >>> 1;

            int result = sizeTester.fits(suggestedSize, availableSpace);
            if (result < 0) {
                // Trace for min 2, textSize 20, where sizes up to 13 fit: probes 10 fits, 15 too
                // big, 12 fits, 13 fits, 14 too big, and the loop ends returning 13.
                lastBest = low;
                low = suggestedSize + 1;
            } else if (result > 0) {
                high = suggestedSize - 1;
                lastBest = high;
            } else {
                return suggestedSize;
            }
        }
        return lastBest;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int before,
                                 final int after) {
        super.onTextChanged(text, start, before, after);
        refresh();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            refresh();
        }
    }
    /*
     * Private inner classes
     */
    class FitChecker implements SizeTester {
        final RectF bounds = new RectF();

        @Override
        @TargetApi(16)
        public int fits(final int suggestedSize, final RectF availableSpace) {
            int fits = 1;

            textPaint.setTextSize(suggestedSize);

            TransformationMethod method = getTransformationMethod();
            String localText;

            if (method != null) {
                localText = method.getTransformation(getText(), AutoResizeTextView.this).toString();
            } else {
                localText = getText().toString();
            }

            // A single line is never wrapped, so its width is the full measured text width and its
            // height is one font spacing.
            if (getMaxLines() == 1) {
                bounds.bottom = textPaint.getFontSpacing();
                bounds.right = textPaint.measureText(localText);
            } else {
                final StaticLayout layout = new StaticLayout(localText, textPaint, layoutWidth,
                        Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);

                // return early if we have more lines:
                if (getMaxLines() != NONE && layout.getLineCount() > getMaxLines()) {
                    return 1;
                }
                bounds.bottom = layout.getHeight();

                int globalMaxWidth = -1;
                for (int i = 0; i < layout.getLineCount(); ++i) {
                    if (globalMaxWidth < layout.getLineRight(i) - layout.getLineLeft(i)) {
                        globalMaxWidth = (int)layout.getLineRight(i) - (int)layout.getLineLeft(i);
                    }
                }
                bounds.right = globalMaxWidth;
            }
            // textBounds has its left and top at 0, so contains compares just the width and
            // height.
            bounds.offsetTo(0, 0);

            if (availableSpace.contains(bounds)) {
                // may be too small, don't worry we will find the best match
                fits = -1;
            }

            return fits;
        }
    }
}
