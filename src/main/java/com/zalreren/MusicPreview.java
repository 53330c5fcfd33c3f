/*
 * Drives the music panel of the video maker screen, which shows either a menu for picking online
 * or offline audio or, once a track is set, its name and a seek bar. showMusic switches to the
 * track view and loads duration and position in milliseconds, and a time label follows the seek
 * bar thumb. Seek changes, menu choices and removal are passed to the hosting
 * peldario_VideoMakerActivity.
 */
package com.zalreren;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peldario.lovevideomaker.R;
import com.peldario.lovevideomaker.peldario_VideoMakerActivity;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

public class MusicPreview implements SeekBar.OnSeekBarChangeListener
{
	Context context;
	LinearLayout menuLayout;
	LinearLayout musicView;
	SeekBar seekBar;
	TextView thumbLabel;
	TextView nameView;
	RelativeLayout.LayoutParams labelParams;
	/**
	 * Handler on the creating thread, used to delay placing the label until layout has run.
	 */
	Handler handler = new Handler();

	View.OnClickListener onlineClick = new OnlineMusicClick();
	View.OnClickListener offlineClick = new OfflineMusicClick();
	View.OnClickListener removeClick = new RemoveMusicClick();

	Runnable placeLabelTask = new PlaceLabelTask();

	LayoutInflater inflater;

	public MusicPreview(Context context)
	{
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@SuppressLint("InflateParams")
	public View createView()
	{
		View view = inflater.inflate(R.layout.view_preview_music, null);

		menuLayout = (LinearLayout) view.findViewById(R.id.ll_music_menu);
		musicView = (LinearLayout) view.findViewById(R.id.ll_music_view);

		Button offlineButton = (Button) view.findViewById(R.id.ivbtn_preview_music_offline);
		offlineButton.setOnClickListener(offlineClick);

		Button onlineButton = (Button) view.findViewById(R.id.ivbtn_preview_music_online);
		onlineButton.setOnClickListener(onlineClick);

		nameView = (TextView) view.findViewById(R.id.tv_music_name);
		thumbLabel = (TextView) view.findViewById(R.id.tv_thumb_view);
		labelParams = (RelativeLayout.LayoutParams) thumbLabel.getLayoutParams();

		Button removeButton = (Button) view.findViewById(R.id.btn_remove_music);
		removeButton.setOnClickListener(removeClick);

		seekBar = (SeekBar) view.findViewById(R.id.seek_music);
		seekBar.setOnSeekBarChangeListener(this);

		// Starts in menu mode: both panes hidden, then only the menu shown.
		hideMenus();
		menuLayout.setVisibility(View.VISIBLE);

		return view;
	}

	public void onShown()
	{

	}

	public void onHidden()
	{

	}

	/**
	 * Hides both panes; callers then show the one they need.
	 */
	void hideMenus()
	{
		menuLayout.setVisibility(View.GONE);
		musicView.setVisibility(View.GONE);
	}

	public void showMusic(String musicPath, String musicName, int position, int duration)
	{
		hideMenus();
		musicView.setVisibility(View.VISIBLE);

		nameView.setText(musicName);

		// Max and progress are in milliseconds, the unit formatTime expects.
		seekBar.setMax(duration);
		seekBar.setProgress(position);

		// Delayed 100 ms so the thumb bounds and label width have been measured before the label
		// is positioned.
		handler.postDelayed(placeLabelTask, 100);
	}

	@SuppressLint("NewApi")
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Centres the label under the thumb: with the thumb centre at 200 px and a label 80 px
		// wide, the left margin is 160. fromUser is not checked, so progress set by showMusic also
		// reaches setSeekPosition.
		labelParams.addRule(RelativeLayout.BELOW, seekBar.getId());
		labelParams.setMargins(seekBar.getThumb().getBounds().centerX() - thumbLabel.getWidth()/2, 0, 0, 0);
		thumbLabel.setLayoutParams(labelParams);

		try {
			thumbLabel.setText(formatTime(progress));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		((peldario_VideoMakerActivity)context).setSeekPosition(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{

	}

	/**
	 * Formats milliseconds as minutes and remaining seconds: 125000 gives 2 minutes and 125 - 120
	 * = 5 seconds, "02:05". Minutes past 99 print more digits, e.g. "100:00".
	 */
	public static String formatTime(long millis) throws ParseException
	{
		return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}

	/**
	 * The online and offline buttons open the activity's audio selector with 0 and 1 respectively.
	 */
	class OnlineMusicClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			((peldario_VideoMakerActivity)context).openAudioSelector(0);
		}
	}

	class OfflineMusicClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			((peldario_VideoMakerActivity)context).openAudioSelector(1);
		}
	}

	class RemoveMusicClick implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Returns to menu mode and tells the activity to drop the track.
			hideMenus();
			menuLayout.setVisibility(View.VISIBLE);
			((peldario_VideoMakerActivity)context).clearAudioTrack();
		}
	}

	// Places the time label under the seek bar thumb once the layout is ready
	class PlaceLabelTask implements Runnable
	{
        @SuppressLint("NewApi")
		@Override
		public void run()
        {
        	labelParams.addRule(RelativeLayout.BELOW, seekBar.getId());
    		labelParams.setMargins(seekBar.getThumb().getBounds().centerX() - thumbLabel.getWidth()/2, 0, 0, 0);
    		thumbLabel.setLayoutParams(labelParams);

    		try {
    			thumbLabel.setText(formatTime(seekBar.getProgress()));
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
    		// Also clears any other pending posts of this task, so quick repeated showMusic calls
    		// place the label once.
    		handler.removeCallbacks(placeLabelTask);
        }
	}
	
}
