/*
 * Frame layout that is always square, with a side equal to the smaller of the width and height it
 * is offered, and lays out its children inside that square.
 */
package com.zalreren;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SquareFrameLayout extends FrameLayout
{

	public SquareFrameLayout(Context context)
	{
		super(context);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public SquareFrameLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	// Square layout sized by the smaller of width and height
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
	    int width = MeasureSpec.getSize(widthMeasureSpec);
	    int height = MeasureSpec.getSize(heightMeasureSpec);

	    // For an offer of 1080 by 700 the side is 700; spec modes are ignored and only the sizes
	    // count.
	    int size = width > height ? height : width;
	    // The children are measured to the square itself.
	    super.onMeasure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
	    setMeasuredDimension(size, size);
	}

}
