/*
 * Shows sticker images from a list of paths in a grid with single selection. Tapping a cell's
 * select overlay marks it and clears the mark from the previously marked view. selectedPosition
 * records the choice, and getSelectedSticker returns its path, or an empty string when nothing is
 * chosen. bindSticker re-applies the mark from selectedPosition, so recycled cells show the right
 * state, and keeps selectedView pointing at the view that currently shows it.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.peldario.lovevideomaker.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.MediaHelper;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    ImageLoader imageLoader;
    public static int counter = 0;
    /**
     * The most recently created holder, reset and set in onCreateViewHolder.
     */
    StickerViewHolder tempHolder = null;
    /**
     * The adapter's own copy of the paths, replaced as a whole by setStickers.
     */
    ArrayList<String> stickerPaths=new ArrayList<String>();
    /**
     * The overlay showing the mark, kept so the next tap can clear it.
     */
    ImageView selectedView=null;
    /**
     * -1 means no sticker has been chosen.
     */
    int selectedPosition=-1;

    public StickerAdapter(Context context, ImageLoader imageLoader) {
        super();
        this.context = context;
        this.imageLoader = imageLoader;
    }

    public void setStickers(ArrayList<String> stickerPaths)
    {
        this.stickerPaths.clear();
        this.stickerPaths.addAll(stickerPaths);
        // Redraws every cell so each one reloads its image and mark.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return stickerPaths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StickerViewHolder holderMain = (StickerViewHolder) holder;
        bindSticker(position, holderMain);
    }

    private void bindSticker(int position, StickerViewHolder holderMain) {
        // Loads the sticker asynchronously with memory and disk caching, a transparent image for
        // empty URIs and RGB_565 decoding.
        imageLoader.displayImage(stickerPaths.get(position),
                holderMain.stickerImage, new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(android.R.color.transparent).cacheInMemory(true)
                        .cacheOnDisk(true).considerExifParams(true)
                        .bitmapConfig(Bitmap.Config.RGB_565).build());
        // Only the selected position shows the mark; resource id 0 clears it from recycled cells.
        holderMain.selectIcon.setImageResource(position == selectedPosition ? R.drawable.select_sticker : 0);
        // When the marked position is rebound into a different holder, selectedView follows it so
        // a later tap clears the right view.
        if (position == selectedPosition) selectedView = holderMain.selectIcon;
        // Tags carry the position that StickerClickListener parses back.
        holderMain.stickerImage.setTag(position);
        holderMain.selectIcon.setTag(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      int mainViewType) {
        StickerViewHolder holderMain = null;
        tempHolder = null;
        View view = LayoutInflater.from(context).inflate(
                R.layout.row_sticker, viewGroup, false);
        holderMain = new StickerViewHolder(view);
        holderMain.stickerImage = (ImageView) view.findViewById(R.id.iv_sticker);
        holderMain.stickerImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        holderMain.selectIcon=(ImageView)view.findViewById(R.id.iv_select);
        // A new cell starts with no mark; resource id 0 shows nothing.
        holderMain.selectIcon.setImageResource(0);
        holderMain.layout=(FrameLayout)view.findViewById(R.id.fl_layout);
        holderMain.selectIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // Each cell is a square a third of the screen width on a side with 5 px margins, for
        // example 360 by 360 px on a 1080 px screen.
        int w = MediaHelper.getScreenWidth() / 3;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
        layoutParams.setMargins(5,5,5,5);
        holderMain.layout.setLayoutParams(layoutParams);
        // Each holder gets its own listener instance, but all of them read and write the adapter's
        // selection fields.
        holderMain.selectIcon.setOnClickListener(new StickerClickListener());
        tempHolder = holderMain;
        return holderMain;
    }

    public String getSelectedSticker() {
        if(selectedPosition!=-1)
        {
         // selectedPosition must still be inside stickerPaths; setStickers leaves it unchanged.
         return stickerPaths.get(selectedPosition);
        }
        else
        {
            return "";
        }
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerImage;
        ImageView selectIcon;
        FrameLayout layout;
        public StickerViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single view type, so every holder is built the same way.
        return 0;
    }

    class StickerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Clears the old mark first. Tapping the marked cell again clears it and marks it
            // again, so it stays selected.
            if(selectedView!=null)
            {
                selectedView.setImageResource(0);
            }
            ImageView imageView=(ImageView)v;
            imageView.setImageResource(R.drawable.select_sticker);
            // The position comes from the tag set in bindSticker.
            selectedPosition=Integer.parseInt(v.getTag().toString());
            selectedView=imageView;
        }
    }


}
