/*
 * Shows the photos of one album in MediaHelper.albumBuckets, chosen by albumIndex, with a
 * tap-to-toggle selection overlay on each cell. A photo's selection state lives in its item's
 * index field. A non-negative value is the order taken from PreferenceManager's counter, and -1
 * means unselected. Every toggle updates the static selectedCount and
 * MediaHelper.selectedPhotoCount, then asks peldario_DisplayAlbumActivity to refresh its title.
 * Cells scale in as they are bound until the last position has been shown; after that animateIn
 * stops animating.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.peldario.lovevideomaker.R;
import com.peldario.lovevideomaker.peldario_DisplayAlbumActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.MediaHelper;
import com.utils.PreferenceManager;

public class PhotoAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    ImageLoader imageLoader;
    private static final int TYPE_PHOTO = 1;
    private static final int TYPE_HEADER = 2;
    /**
     * One shared decelerate interpolator drives every cell's scale-in.
     */
    private static final Interpolator interpolator = new DecelerateInterpolator();
    /**
     * Static, so it counts toggles made through any PhotoAlbumAdapter instance, not just this one.
     */
    public static int selectedCount = 0;
    /**
     * Index into MediaHelper.albumBuckets of the album this adapter shows.
     */
    int albumIndex = 0;
    /**
     * The album's item count, set in the constructor; animateIn stops once the last position shows.
     */
    int maxPosition = 0;
    /**
     * The highest position bound so far; animateIn compares it with maxPosition - 1.
     */
    private int maxShownPosition = 0;
    /**
     * Once true, animateIn leaves cells at their normal scale.
     */
    private boolean suppressAnimation = false;
    private Context context;

    public PhotoAlbumAdapter(Context context, ImageLoader imageLoader, int albumIndex) {
        super();
        this.context = context;
        this.imageLoader = imageLoader;
        this.albumIndex = albumIndex;
        // Captured once, so it reflects the bucket's size at construction time.
        maxPosition = getItemCount();
    }

    @Override
    public int getItemCount() {
        // Only the first entry of albumBuckets is checked for emptiness, so albumIndex must be a
        // valid index whenever the list is non-empty.
        return MediaHelper.albumBuckets.size() > 0 ? MediaHelper.albumBuckets.get(albumIndex).items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType always returns TYPE_PHOTO, so the cast holds and bindHeader is never
        // reached.
        PhotoViewHolder holderMain = (PhotoViewHolder) holder;

        if (getItemViewType(position) == TYPE_PHOTO) {
            bindPhoto(position, holderMain);
        } else if (getItemViewType(position) == TYPE_HEADER) {
            bindHeader(holderMain);
        }
    }

    private void bindPhoto(int position, PhotoViewHolder holderMain) {
        // Loads the photo's URI asynchronously into the cell. It caches in memory and on disk,
        // honours EXIF orientation, and decodes as RGB_565, which uses 2 bytes per pixel instead
        // of 4.
        imageLoader.displayImage(MediaHelper.albumBuckets.get(albumIndex).items
                .get(position).uri.toString(),
                holderMain.photo, new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(android.R.color.transparent).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build());
        // The overlay's tag is the holder itself, so onClick can find the tapped position and the
        // views to update.
        holderMain.selectionView.setTag(holderMain);

        // animateIn runs before maxShownPosition is raised, so it sees the previous maximum. With
        // 10 photos, binding position 9 still animates and then sets the maximum to 9. The next
        // bind sees 9 == 9, suppresses later animations and animates only itself.
        animateIn(holderMain);
        if (maxShownPosition < position)
            maxShownPosition = position;

        // a non-negative order means the photo is selected
        if (MediaHelper.albumBuckets.get(albumIndex).items.get(position).index >= 0) {
            // Both branches set the icon and overlay, so a recycled cell never keeps another
            // photo's state.
            holderMain.selectionIcon
                    .setImageResource(R.drawable.ic_done);
            holderMain.selectionView.setBackgroundColor(Color
                    .parseColor("#66000000"));
        } else {
            holderMain.selectionIcon
                    .setImageBitmap(null);
            holderMain.selectionView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    private void bindHeader(PhotoViewHolder holderMain) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      int mainViewType) {
        PhotoViewHolder holderMain = null;
        switch (mainViewType) {
            case TYPE_PHOTO:
                View view = LayoutInflater.from(context).inflate(
                        R.layout.row_photo_list, viewGroup, false);
                holderMain = new PhotoViewHolder(view);
                holderMain.container = (FrameLayout) view
                        .findViewById(R.id.flGridCell);
                holderMain.photo = (ImageView) view
                        .findViewById(R.id.ivPhoto);
                // Photo height is fixed at a third of the screen width, for example 360 px on a
                // 1080 px screen. The overlay gets the same params, so it covers the photo
                // exactly.
                android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, MediaHelper.getScreenWidth()/3);
                holderMain.photo.setLayoutParams(layoutParams);

                holderMain.selectionView = (ImageView) view
                        .findViewById(R.id.ivSelection);
                // Only the overlay is clickable; onClick handles only its id.
                holderMain.selectionView.setOnClickListener(this);
                holderMain.selectionView.setLayoutParams(layoutParams);
                holderMain.selectionIcon = (ImageView) view
                        .findViewById(R.id.ivSelectionIcon);

                break;
            default:
                holderMain = null;
                break;
        }
        return holderMain;
    }

    public int getItemViewType(int position) {
        return TYPE_PHOTO;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.ivSelection:
                PhotoViewHolder holder = (PhotoViewHolder) v.getTag();
                // holder.getPosition() gives the tapped cell's current adapter position, which is
                // used to look up its item.
                if (MediaHelper.albumBuckets.get(albumIndex).items.get(holder.getPosition()).index >= 0) {
                    // Deselecting sets the order back to -1.
                    MediaHelper.albumBuckets.get(albumIndex).items.get(holder.getPosition()).index = -1;
                    selectedCount--;
                    holder.selectionIcon
                            .setImageBitmap(null);
                    holder.selectionView.setBackgroundColor(Color.TRANSPARENT);
                    // selectedPhotoCount and selectedCount are changed together on every toggle, so both
                    // must stay in step with selectionOrder.
                    MediaHelper.selectedPhotoCount--;
                    peldario_DisplayAlbumActivity.updateTitle();
                } else {
                    // Selecting takes the next order from the stored counter and saves the counter
                    // plus one. With a counter of 4, the photo gets 4 and 5 is stored, and the
                    // order does not go back down when a photo is deselected.
                    int count = PreferenceManager.getCounter();
                    MediaHelper.albumBuckets.get(albumIndex).items.get(holder.getPosition()).index = count;
                    count++;
                    PreferenceManager.setCounter(count);
                    selectedCount++;
                    holder.selectionIcon
                            .setImageResource(R.drawable.ic_done);
                    holder.selectionView.setBackgroundColor(Color
                            .parseColor("#66000000"));
                    MediaHelper.selectedPhotoCount++;
                    // Static call; the activity reads the updated counts for its title.
                    peldario_DisplayAlbumActivity.updateTitle();
                }
                break;
        }
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        FrameLayout container;
        ImageView photo;
        ImageView selectionView;
        ImageView selectionIcon;

        public PhotoViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * The cell starts at scale 0 and grows to full size over 200 ms after a 500 ms delay, slowing
     * as it finishes.
     */
    private void animateIn(PhotoViewHolder holder) {
        if (!suppressAnimation) {
            // When the last position has already been shown, later binds skip the animation,
            // though this cell still plays it.
            if (maxShownPosition == maxPosition - 1) {
                setSuppressAnimation(true);
            }
            holder.container.setScaleY(0);
            holder.container.setScaleX(0);
            holder.container.animate().scaleY(1).scaleX(1).setDuration(200)
                    .setInterpolator(interpolator).setStartDelay(500).start();
        }
    }

    /**
     * true stops animations. false turns them back on, but while maxShownPosition is still
     * maxPosition - 1, the next animateIn sets it to true again.
     */
    public void setSuppressAnimation(boolean suppress) {
        suppressAnimation = suppress;
    }
}
