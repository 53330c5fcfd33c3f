package com.mibebex;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.l.EllipsizeTextView;

/**
 * The tag tool: the text from TextAdd on a dark strip across the picture, which a drag moves up
 * and down.
 */
public class SnapActivity extends StickerText {

	@Override
	TextView createTextView(int width, int height) {
		// The strip spans the full width and only moves up and down.
		dragSideways = false;
		getSupportActionBar().setTitle("Tag");
		EllipsizeTextView view = new EllipsizeTextView(this);
		view.setLayoutCallback(this);
		view.setBackgroundColor(0x99000000);
		view.setMaxLines(1);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height / 6);
		// The strip is a sixth of the height. A top margin of 5/12 leaves 5/12 below it as well,
		// so it sits centred.
		params.topMargin = height * 5 / 12;
		view.setLayoutParams(params);
		return view;
	}
}
