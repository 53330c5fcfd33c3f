/*
 * Feeds a RecyclerView with cards for saved videos, each showing a thumbnail, a title and delete
 * and share buttons, or a native ad in place of the content for flagged items when the network is
 * up. setVideos supplies the list and keeps a copy that filterVideos searches by title. Clicks on
 * a card's views are mapped back to items through position tags set at bind time and handed to the
 * hosting peldario_MyCreationActivity for deletion, sharing and playback. Thumbnails scale in with
 * a short animation until the item count recorded by setVideos has been reached.
 */
package com.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldario.lovevideomaker.R;
import com.peldario.lovevideomaker.peldario_MyCreationActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.media.Folder;
import com.utils.MediaHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener
{

	public static final int TYPE_ITEM = 1;
	/**
	 * Rows currently shown; after setVideos this is the caller's own list object, which
	 * filterVideos clears and refills in place.
	 */
	ArrayList<Folder> videos		= new ArrayList<Folder>();
	private Context context;
	/**
	 * Item count recorded by setVideos; animateThumb compares against it, and filtering does not
	 * change it.
	 */
	int itemCount = 0;

	private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();
	/**
	 * Highest position bound so far; bindItem raises it after each animation call.
	 */
	private int lastAnimatedPosition = 0;
	private boolean animationsBlocked = false;
	Dialog dialog;

	ImageLoader imageLoader;

	/**
	 * Full copy taken in setVideos, used as the source for every filter pass.
	 */
	ArrayList<Folder> allVideos		= new ArrayList<Folder>();

	public static class VideoViewHolder extends RecyclerView.ViewHolder
	{
		CardView cardView;
		ImageView thumbView;
		TextView titleView;
		ImageButton deleteButton;
		ImageButton shareButton;

		LinearLayout adContainer;
		LinearLayout contentView;

		public VideoViewHolder(View itemView)
		{
			super(itemView);

		}
	}

	public VideoListAdapter(Context context, ImageLoader imageLoader)
	{
		this.context = context;
		this.imageLoader = imageLoader;
	}

	/**
	 * Must run before filtering: allVideos stays empty until then, so a filter would show nothing.
	 */
	public void setVideos(ArrayList<Folder> videos)
	{
		this.videos = videos;
		this.allVideos = new ArrayList<Folder>(videos);
		this.itemCount = getItemCount();

		notifyDataSetChanged();
	}

	public void filterVideos(String filter)
    {
        // Matching is a case-insensitive substring test on the title, e.g. "Trip" becomes "trip"
        // and keeps a title such as "MyTrip.mp4". An empty filter restores every video.
        filter = filter.toLowerCase(Locale.getDefault());
        videos.clear();
        if (filter.length() == 0) {
            videos.addAll(allVideos);
        } else {
            for (Folder video : allVideos) {
                if (video.title.toLowerCase(Locale.getDefault()).contains(filter)) {
                	videos.add(video);
                }
            }
        }

        notifyDataSetChanged();
    }

	@Override
	public int getItemCount()
	{
		return videos.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		VideoViewHolder videoViewHolder = (VideoViewHolder)holder;
		bindItem(position, videoViewHolder);
    }


	private void bindItem(int position, final VideoViewHolder holder)
	{
		Uri path = videos.get(position).uri;

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.color.trans)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.delayBeforeLoading(100)
				.displayer(new SimpleBitmapDisplayer())
				.build();

		// NonViewAware loads without binding to the ImageView; the listener below sets the bitmap
		// on this holder's thumbnail, cropped toward a 320 by 280 dp target.
		imageLoader.displayImage(path.toString(),
				new NonViewAware(new ImageSize(MediaHelper.dpToPx(320), MediaHelper.dpToPx(320-40)), ViewScaleType.CROP),
				options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1)
			{

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2)
			{

			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2)
			{
				holder.thumbView.setImageBitmap(arg2);
				holder.thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1)
			{

			}
		});

		String videoTitle = videos.get(position).title;

		// Both panes are reset first because holders are recycled: one that last showed an ad
		// would otherwise keep its content hidden.
		holder.contentView.setVisibility(View.VISIBLE);
		holder.adContainer.setVisibility(View.GONE);

		// Items flagged as ad slots show a native ad instead of the video when online
		if(MediaHelper.isNetworkAvailable(context))
		{
			if(videos.get(position).checked)
			{
				holder.contentView.setVisibility(View.GONE);
				holder.adContainer.setVisibility(View.VISIBLE);

				NativeExpressAdView mAdView = new NativeExpressAdView(context);
				mAdView.setAdSize(new AdSize(320, 320));
		        mAdView.setAdUnitId(context.getResources().getString(R.string.nativebox));

				AdRequest adRequest = new AdRequest.Builder().build();

		        // Clearing the container keeps a reused holder to a single ad view instead of
		        // stacking a new one on each bind.
		        holder.adContainer.removeAllViews();
                holder.adContainer.addView(mAdView);

                mAdView.loadAd(adRequest);
			}
		}

		// Strips the extension for display, e.g. "trip.mp4" shows as "trip".
		holder.titleView.setText(videoTitle.replace(".mp4", ""));
		// Positions are stored on the clickable views so the shared onClick can find the item;
		// they are refreshed on every bind.
		holder.thumbView.setTag(position);
		holder.deleteButton.setTag(position);
		holder.shareButton.setTag(position);

		// Runs before lastAnimatedPosition is raised, so the block check sees the previous highest
		// position. With 3 items, binds 0, 1 and 2 all animate; the next bind finds 2 equal to
		// itemCount - 1, blocks later animations and still animates itself.
		animateThumb(holder);
		if (lastAnimatedPosition < position) {
			lastAnimatedPosition = position;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater.from(context).inflate(R.layout.row_cardvideo_list, parent, false);

		VideoViewHolder holder = new VideoViewHolder(v);

		holder.cardView = (CardView)v.findViewById(R.id.card_view);
		// Cards are a fixed 320 dp wide and centred by equal side margins: if dpToPx(320) is 960
		// on a 1080-pixel-wide screen, each margin is 60.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(MediaHelper.dpToPx(320), ViewGroup.LayoutParams.WRAP_CONTENT);
		int margin = (MediaHelper.getScreenWidth() - MediaHelper.dpToPx(320)) / 2;
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.setMargins(margin, MediaHelper.dpToPx(8), margin, MediaHelper.dpToPx(8));
		holder.cardView.setLayoutParams(layoutParams);

		holder.thumbView = (ImageView)v.findViewById(R.id.ivVideoThumb);
		// The adapter itself handles clicks on the thumbnail, delete and share buttons; onClick
		// tells them apart by view id.
		holder.thumbView.setOnClickListener(this);
		holder.titleView = (TextView)v.findViewById(R.id.tvVideoTitle);

		holder.adContainer = (LinearLayout) v.findViewById(R.id.ll_addView);
		holder.contentView = (LinearLayout) v.findViewById(R.id.ll_contentView);

		holder.deleteButton = (ImageButton)v.findViewById(R.id.ivBtnDelete);
		holder.deleteButton.setOnClickListener(this);

		holder.shareButton = (ImageButton)v.findViewById(R.id.ivBtnShare);
		holder.shareButton.setOnClickListener(this);

		return holder;
	}

	@Override
	public int getItemViewType(int position)
	{
		// Every row uses the same view type and layout.
		return 0;
	}

	@Override
	public void onClick(View v)
	{
		// Reads back the position tag set in bindItem; it is captured at click time and reused
		// when the delete dialog's OK is pressed.
		final int position = Integer.parseInt(v.getTag().toString());
		switch (v.getId())
		{
		case R.id.ivBtnDelete:

			if(context != null)
			{
				android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(context);
				alertDialog.setMessage("Are you sure to delete this video?");
				alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Deletes the file, then its media store entry, where a failure is only
						// printed. The activity's deleteVideo runs even if the file was already
						// gone.
						String path = videos.get(position).path;
						Uri uri = videos.get(position).uri;

						File file = new File(path);
						if (file.exists())
						{
							file.delete();
							try
							{
								context.getContentResolver().delete(uri , null, null);
							}
							catch(Exception e) {
								e.printStackTrace();
							}
						}

						((peldario_MyCreationActivity)context).deleteVideo(position);

						dialog.dismiss();
					}
				});
				alertDialog.setNegativeButton("Cancel", new CancelListener());

				Dialog dialog = alertDialog.create();
				dialog.show();

				WindowManager.LayoutParams rcLayoutParams = new WindowManager.LayoutParams();
				Window window = dialog.getWindow();
				rcLayoutParams.copyFrom(window.getAttributes());
				// The dialog is 320 dp wide on screens at least 720 pixels wide, otherwise full
				// width.
				if(MediaHelper.getScreenWidth() >= 720)
				{
					rcLayoutParams.width = MediaHelper.dpToPx(320);
				}
				else
				{
					rcLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
					rcLayoutParams.horizontalMargin = MediaHelper.dpToPx(8);
				}

				rcLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(rcLayoutParams);
			}

			break;

		// Sharing and playback are handed to the hosting activity with the item's file path;
		// context must be a peldario_MyCreationActivity for these casts.
		case R.id.ivBtnShare:
			((peldario_MyCreationActivity)context).shareVideo(videos.get(position).path);
			break;

		case R.id.ivVideoThumb:
			((peldario_MyCreationActivity)context).openVideo(videos.get(position).path);
			break;

		default:
			break;
		}
	}

	class CancelListener implements DialogInterface.OnClickListener
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			dialog.dismiss();
		}

	}

	private void animateThumb(VideoViewHolder holder) {
		if (!animationsBlocked)
		{
			if (lastAnimatedPosition == itemCount - 1)
			{
				setAnimationsBlocked(true);
			}

			// Starts from zero scale and grows to full size over 200 ms after a 500 ms delay,
			// slowing toward the end.
			holder.thumbView.setScaleY(0);
			holder.thumbView.setScaleX(0);

			holder.thumbView.animate()
			.scaleY(1)
			.scaleX(1)
			.setDuration(200)
			.setInterpolator(INTERPOLATOR)
			.setStartDelay(500)
			.start();
		}
	}

	/**
	 * Can also be called from outside to stop or re-enable the entrance animation.
	 */
	public void setAnimationsBlocked(boolean blocked) {
		animationsBlocked = blocked;
	}

}
