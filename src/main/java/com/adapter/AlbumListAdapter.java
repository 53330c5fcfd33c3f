/*
 * Feeds a RecyclerView of photo albums: each row shows a rounded thumbnail, a title and a count
 * badge, with rows striped in two greys. The constructor copies the albums and fills the static
 * MediaHelper.adRows with ad positions, which bindItem checks to put a native ad into a row when a
 * network is available. Badge counts come from the item for the first two rows and from
 * MediaHelper.albumBuckets for the rest, so that static list must be filled before binding.
 * Tapping a row passes its position, kept as the cell's tag, to
 * peldario_AlbumListActivity.openAlbum, so the context must be that activity.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldario.lovevideomaker.R;
import com.peldario.lovevideomaker.peldario_AlbumListActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.media.AlbumItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.utils.MediaHelper;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_AD = 2;
    /**
     * The adapter's own list; the constructor copies the caller's references into it, so later
     * adds or removes on the caller's list are not seen here.
     */
    ArrayList<AlbumItem> items = new ArrayList<>();;
    ImageLoader imageLoader;
    private Context context;
    public AlbumListAdapter(Context context, ImageLoader imageLoader, ArrayList<AlbumItem> items) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.items.addAll(items);
        // adRows is static and shared, so it is cleared here before being refilled;
        // another adapter instance rebuilt later overwrites this list.
        MediaHelper.adRows.clear();
        // Ad slots every 10 rows, starting at row 1
        int index=1;
        // The loop runs only when there are at least two items, and each value is added before the
        // bound check, so one slot past the list can be added. With 25 items: add 1, then 11, then
        // 21, then 31; since 31 > 25 the loop stops, giving 1, 11, 21, 31.
        for(int j=1;j<this.items.size();j++){
            MediaHelper.adRows.add(index);
            if(index>this.items.size()){
                break;
            }
            index=index+10;
        }
    }
    /**
     * Changes the stored count and redraws every row; bindItem reads this field only for rows 0
     * and 1.
     */
    public void setItemValue(int index,int value){
        this.items.get(index).count=value;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        if (getItemViewType(position) == TYPE_ITEM) {
            bindItem(position, holder);
        } else if (getItemViewType(position) == TYPE_AD) {
            bindEmptyHolder(holder);
        }
    }
    private void bindItem(int position, final AlbumViewHolder holder) {
        // The 1000-pixel corner radius rounds the thumbnail's corners as far as its size allows.
        // RGB_565 takes 2 bytes per pixel instead of 4, and the result is cached in memory and on
        // disk.
        imageLoader.displayImage(items.get(position).uri.toString(), holder.photo, new DisplayImageOptions.Builder()
                .displayer(new RoundedBitmapDisplayer(1000))
                .showImageForEmptyUri(android.R.color.transparent).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build());
        holder.nameText.setText(items.get(position).title);
        // Hidden first so that a recycled holder that showed an ad earlier stays hidden unless
        // this position is an ad row.
        holder.adContainer.setVisibility(View.GONE);
        // onClick reads this tag back to know which album was tapped.
        holder.cell.setTag(position);
        if (position % 2 == 0) {
            holder.parent.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            holder.parent.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }

        int screenWidth = MediaHelper.getScreenWidth();
        if(MediaHelper.isNetworkAvailable(context)){
            if(MediaHelper.adRows.contains(position)){
                holder.adContainer.setVisibility(View.VISIBLE);
                NativeExpressAdView adView = new NativeExpressAdView(context);
                // The ad spans the full screen width, converted from pixels to dp, and is 88 dp
                // tall.
                adView.setAdSize(new AdSize(MediaHelper.pxToDp(screenWidth),88));
                adView.setAdUnitId(context.getResources().getString(R.string.nativelistcolor));
                AdRequest adRequest = new AdRequest.Builder().build();
                // A new ad view is built on every bind, so the container is emptied first to hold
                // only one ad.
                holder.adContainer.removeAllViews();
                holder.adContainer.addView(adView);
                adView.loadAd(adRequest);
            }
        }
        // Rows 0 and 1 take their badge count from the item itself; every other row looks its
        // count up in albumBuckets by matching id.
        if(position==0 || position==1){
            if(items.get(position).count==0){
                holder.countText.setText("");
                holder.countBadge.setBackgroundColor(Color.TRANSPARENT);

            }
            else{
                holder.countText.setText(items.get(position).count + "");
            }

        }else{
            // The badge is cleared before the search, so a row with no matching bucket shows no
            // count; the loop does not stop at a match, so if several buckets share the id, the
            // last one wins.
            int count = MediaHelper.albumBuckets.size();
            holder.countText.setText("");
            holder.countBadge.setBackgroundColor(Color.TRANSPARENT);
            if (count > 0) {
                for (int c=0;c<count;c++){
                    if (MediaHelper.albumBuckets.get(c).bucketId.equals(items.get(position).bucketId)){
                        if (MediaHelper.albumBuckets.get(c).count == 0) {
                            holder.countText.setText("");
                            holder.countBadge.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                        holder.countText.setText(String.valueOf(MediaHelper.albumBuckets.get(c).count));
                        }
                    }
                }

            }
        }

    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AlbumViewHolder holder = null;
        // Only TYPE_ITEM inflates a row; any other view type leaves the holder null.
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(context).inflate(R.layout.row_album_list, parent, false);
                holder = new AlbumViewHolder(view);
                holder.parent = (LinearLayout) view.findViewById(R.id.llGridParentCell);
                holder.cell = (LinearLayout) view.findViewById(R.id.llGridCell);
                holder.cell.setOnClickListener(this);
                holder.photo = (ImageView) view.findViewById(R.id.ivAlbumPhoto);
                holder.nameText = (TextView) view.findViewById(R.id.tvAlbumName);
                holder.countBadge = (FrameLayout) view.findViewById(R.id.flCount);
                holder.countText = (TextView) view.findViewById(R.id.tvCount);
                holder.adContainer = (LinearLayout) view.findViewById(R.id.lladdview);
                break;
        }
        return holder;
    }
    @Override
    public int getItemViewType(int position) {
        // Both branches return TYPE_ITEM, so every row is inflated and bound as an album row.
        if (position == 0)
            return TYPE_ITEM;
        else
            return TYPE_ITEM;
    }
    private void bindEmptyHolder(AlbumViewHolder holder) {
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.llGridCell:
                ((peldario_AlbumListActivity)context).openAlbum(Integer.parseInt(v.getTag().toString()));
                break;
        }
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView nameText;
        TextView countText;
        FrameLayout countBadge;
        LinearLayout cell;
        LinearLayout parent;
        LinearLayout adContainer;

        public AlbumViewHolder(View itemView) {
            super(itemView);
        }
    }
}
