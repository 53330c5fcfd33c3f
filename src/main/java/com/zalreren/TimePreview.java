/*
 * Drives the slide-duration panel of the video maker screen: four fixed buttons for 2, 4, 6 and 8
 * seconds and a custom button that opens an input dialog. Each choice sets selectedSeconds,
 * multiplies it by the photo count read at construction to get totalTime, highlights the matching
 * button through selectSeconds and passes both values to the hosting peldario_VideoMakerActivity
 * via applyTime.
 */
package com.zalreren;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.peldario.lovevideomaker.R;
import com.peldario.lovevideomaker.peldario_VideoMakerActivity;
import com.utils.MediaHelper;

public class TimePreview
{
	Context context;
	TextView twoView;
	TextView fourView;
	TextView sixView;
	TextView eightView;
	TextView customView;
	LayoutInflater inflater;

	/**
	 * Per-slide duration last chosen in this panel; applyTime sends it.
	 */
	float selectedSeconds;
	/**
	 * Seconds per slide times itemCount.
	 */
	float totalTime;
	int itemCount = 0;

	View.OnClickListener customClick = new CustomTimeClick();
	View.OnClickListener eightClick = new EightSecondsClick();
	View.OnClickListener fourClick = new FourSecondsClick();
	View.OnClickListener sixClick = new SixSecondsClick();
	View.OnClickListener twoClick = new TwoSecondsClick();

	public TimePreview(Context context)
	{
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The item count is read once here. Later changes to MediaHelper.collectedPhotos are not
		// reflected in totals.
		itemCount = MediaHelper.collectedPhotos.size();
	}

	@SuppressLint("InflateParams")
	public View createView()
	{
		View view = inflater.inflate(R.layout.view_preview_time, null);

		twoView = (TextView)view.findViewById(R.id.tv_sec_two);
		twoView.setOnClickListener(twoClick);
		fourView = (TextView)view.findViewById(R.id.tv_sec_four);
		fourView.setOnClickListener(fourClick);
		sixView = (TextView)view.findViewById(R.id.tv_sec_six);
		sixView.setOnClickListener(sixClick);
		eightView = (TextView)view.findViewById(R.id.tv_sec_eight);
		eightView.setOnClickListener(eightClick);
		customView = (TextView)view.findViewById(R.id.tv_sec_custom);
		customView.setOnClickListener(customClick);

		return view;
	}

	public void onShown()
	{}

	public void onHidden()
	{}

	/**
	 * Enables or disables all five options together.
	 */
	void setOptionsEnabled(boolean enable)
	{
		twoView.setEnabled(enable);
		fourView.setEnabled(enable);
		sixView.setEnabled(enable);
		eightView.setEnabled(enable);
		customView.setEnabled(enable);
	}

	void resetOptions()
	{
		// Clears every highlight and resets the custom label to "?", so only one option appears
		// selected afterwards.
		twoView.setTextColor(Color.parseColor("#333333"));
		fourView.setTextColor(Color.parseColor("#333333"));
		sixView.setTextColor(Color.parseColor("#333333"));
		eightView.setTextColor(Color.parseColor("#333333"));
		customView.setTextColor(Color.parseColor("#333333"));

		twoView.setBackgroundResource(R.drawable.rect_sec);
		fourView.setBackgroundResource(R.drawable.rect_sec);
		sixView.setBackgroundResource(R.drawable.rect_sec);
		eightView.setBackgroundResource(R.drawable.rect_sec);
		customView.setBackgroundResource(R.drawable.rect_sec);

		customView.setText("?");
	}

	/**
	 * Exact comparisons pick the button: 2, 4, 6 or 8 highlight the fixed buttons, so a custom
	 * entry of 4 highlights the 4-second button; any other value highlights the custom button and
	 * shows it, e.g. 2.5 as "2.5" and 3 as "3.0".
	 */
	public void selectSeconds(float seconds, float totalTime)
	{
		if(seconds == 2)
		{
			resetOptions();
			twoView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
			twoView.setBackgroundResource(R.drawable.rect_sec_color);
		}
		else if(seconds == 4)
		{
			resetOptions();
			fourView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
			fourView.setBackgroundResource(R.drawable.rect_sec_color);
		}
		else if(seconds == 6)
		{
			resetOptions();
			sixView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
			sixView.setBackgroundResource(R.drawable.rect_sec_color);
		}
		else if(seconds == 8)
		{
			resetOptions();
			eightView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
			eightView.setBackgroundResource(R.drawable.rect_sec_color);
		}
		else
		{
			resetOptions();
			customView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
			customView.setBackgroundResource(R.drawable.rect_sec_color);
			customView.setText(""+seconds);
		}

		// Only totalTime is stored here; selectedSeconds is left as the caller set it.
		this.totalTime = totalTime;
	}

	public void onIndexChanged(int index)
	{

	}

	/**
	 * Sends the stored per-slide and total durations with a third argument of 0; context must be a
	 * peldario_VideoMakerActivity.
	 */
	public void applyTime()
	{
		((peldario_VideoMakerActivity)context).setPreviewDuration(selectedSeconds, totalTime, 0);
	}

	private void showCustomDialog()
	{
		// Untitled dialog with a transparent window background, 320 dp wide on screens at least
		// 720 pixels wide, otherwise full width, centred horizontally.
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setContentView(R.layout.dialog_get_slide_time);

		WindowManager.LayoutParams rcLayoutParams = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		rcLayoutParams.copyFrom(window.getAttributes());
		if (MediaHelper.getScreenWidth() >= 720)
		{
			rcLayoutParams.width = MediaHelper.dpToPx(320);
		} else
		{
			rcLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		}

		rcLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		rcLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		window.setAttributes(rcLayoutParams);

		final EditText text = (EditText)dialog.findViewById(R.id.edtTime);
		TextView save = (TextView)dialog.findViewById(R.id.tvSave);
		TextView cancel = (TextView)dialog.findViewById(R.id.tvCancel);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// Empty input shows a prompt and keeps the dialog open.
				if(text.getText().toString().equals(""))
				{
					Toast.makeText(context, "Please Enter Slide Time.", Toast.LENGTH_SHORT).show();
					text.setFocusable(true);
					text.setSelected(true);
				}
				else
				{
					// Text such as "abc" throws NumberFormatException and is treated as 0.
					float seconds;
					try {
						seconds = Float.parseFloat(text.getText().toString());
					} catch (NumberFormatException e) {
						seconds = 0;
					}
					// Zero, negative and unreadable values are rejected. There is no upper limit.
					if(seconds<=0)
					{
						Toast.makeText(context, "Minimum value Exceed.", Toast.LENGTH_SHORT).show();
						text.setFocusable(true);
						text.setSelected(true);
					}
					else
					{
						// A valid value follows the same path as a fixed button, then closes the
						// dialog: 3 seconds with 10 photos gives a totalTime of 30.
						selectedSeconds = seconds;
						totalTime = selectedSeconds * itemCount;

						selectSeconds(selectedSeconds, totalTime);

						applyTime();
						dialog.dismiss();
					}
				}
			}
		});
		dialog.show();
	}

	/**
	 * Opens the input dialog; nothing changes until Save accepts a value.
	 */
	class CustomTimeClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			showCustomDialog();
		}
	}

	class EightSecondsClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Fixed choice: 8 seconds with 5 photos gives a totalTime of 40; the other fixed
			// buttons differ only in the value.
			selectedSeconds = 8;
			totalTime = selectedSeconds * itemCount;

			selectSeconds(selectedSeconds, totalTime);
			applyTime();
		}
	}

	class FourSecondsClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			selectedSeconds = 4;
			totalTime = selectedSeconds * itemCount;

			selectSeconds(selectedSeconds, totalTime);
			applyTime();
		}
	}

	class SixSecondsClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			selectedSeconds = 6;
			totalTime = selectedSeconds * itemCount;

			selectSeconds(selectedSeconds, totalTime);
			applyTime();
		}
	}

	class TwoSecondsClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			selectedSeconds = 2;
			totalTime = selectedSeconds * itemCount;

			selectSeconds(selectedSeconds, totalTime);
			applyTime();
		}
	}

}
