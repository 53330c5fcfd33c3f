/*
 * Lists theme cards, each a thumbnail over a shared background image. A card shows a download
 * badge when its item needs a download, and a tick when it is the current theme. When the network
 * is available, items flagged showAd show a native ad in place of the card. The selected theme is
 * matched by name: the constructor derives selectedThemeName from MediaHelper.themePath, and
 * bindTheme compares it with each item's fileName after stripping ".png" and "thumb_". Holders are
 * stored as view tags so onClick can reach the tapped row. A tap on a ticked thumbnail clears the
 * theme fields in MediaHelper; any other thumbnail tap hands the theme to
 * peldario_ThemeOnlineActivity.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldario.lovevideomaker.R;
import com.peldario.lovevideomaker.peldario_ThemeOnlineActivity;
import com.google.android.gms.ads.NativeExpressAdView;
import com.model.ThemeItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.MediaHelper;

import java.io.File;
import java.util.ArrayList;

public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_AD = 2;
    ArrayList<ThemeItem> items = new ArrayList<>();
    /**
     * An empty string means no theme is selected, so no card shows the tick.
     */
    String selectedThemeName="";
    ImageLoader imageLoader;
    private final Context context;
    /**
     * Local image drawn behind every thumbnail.
     */
    String placeholderPath;

    public ThemeAdapter(Context context, ArrayList<ThemeItem> items, ImageLoader imageLoader) {
        this.context = context;
        this.items.addAll(items);
        this.imageLoader = imageLoader;
        if(MediaHelper.themePath!=null) {
            File selectedFile=new File(MediaHelper.themePath.replace("file://",""));
            if(selectedFile.exists()){
            // For example, "n_thumb_rose.png" becomes "thumb_rose.png", then "thumb_rose", then
            // "rose". The ^ anchor removes "n_" only at the start of the name.
            selectedThemeName=selectedFile.getName().replaceFirst("^n_","").replace(".png","").replace("thumb_","");
        }
        }
        // Built once from the external storage root, the foldername string resource, a fixed
        // subfolder and a fixed file name.
        placeholderPath=Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+this.context.getResources().getString(R.string.foldername)+"/"+ "QyzxcTmp/"+"0.jpg";
    }

    public void setItems(ArrayList<ThemeItem> items)
    {
        // Replaces the list with a fresh copy of the given items and then redraws every row.
        this.items=new ArrayList<ThemeItem>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeViewHolder holderMain = (ThemeViewHolder) holder;

        if (getItemViewType(position) == TYPE_ITEM) {
            bindTheme(position, holderMain);
        } else if (getItemViewType(position) == TYPE_AD) {
            bindAd(holderMain);
        }
    }

    private void bindTheme(int position, ThemeViewHolder holderMain) {
        // Shared load options: a transparent image for empty URIs, memory and disk caching, and
        // RGB_565 decoding.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(android.R.color.transparent)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoader.displayImage(items.get(position).thumbUrl,holderMain.thumbnail,options);
        imageLoader.displayImage("file://"+placeholderPath,holderMain.backgroundImage,options);

        // INVISIBLE, unlike GONE, keeps the badge's space in the layout when no download is
        // needed.
        if(items.get(position).needsDownload)
        {
            holderMain.downloadLayout.setVisibility(View.VISIBLE);
            holderMain.downloadButton.setImageResource(R.drawable.ic_file_download);
        }
        else {
            holderMain.downloadLayout.setVisibility(View.INVISIBLE);
        }

        // Case-insensitive, so an item with fileName "thumb_Rose.png" reduces to "Rose" and
        // matches a selectedThemeName of "rose".
        if(selectedThemeName.equalsIgnoreCase((items.get(position).fileName.replace(".png","").replace("thumb_",""))))
        {
            holderMain.selectionIcon.setVisibility(View.VISIBLE);
        }
        else
        {
            holderMain.selectionIcon.setVisibility(View.GONE);
        }


        // Resets to the card first, so a recycled holder that last showed an ad shows the card
        // again.
        holderMain.cardLayout.setVisibility(View.VISIBLE);
        holderMain.adContainer.setVisibility(View.GONE);
        // ad slots replace the card with a native ad when online
        if(MediaHelper.isNetworkAvailable(context) && items.get(position).showAd) {
            holderMain.cardLayout.setVisibility(View.GONE);
            holderMain.adContainer.setVisibility(View.VISIBLE);
            NativeExpressAdView adView = new NativeExpressAdView(context);
            // The screen width less a 16 dp margin, converted to dp because AdSize takes dp; the
            // ad is square.
            int mAdWidth = MediaHelper.pxToDp((float) (MediaHelper.getScreenWidth() - MediaHelper.dpToPx(16)));

            com.google.android.gms.ads.AdSize adSize = new com.google.android.gms.ads.AdSize(mAdWidth, mAdWidth);

            adView.setAdSize(adSize);
            // The ad unit id comes from the nativebox string resource.
            adView.setAdUnitId(context.getResources().getString(R.string.nativebox));
            // Create an ad request.
            com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();

            // Start loading the ad.

            com.google.android.gms.ads.AdRequest adRequest = adRequestBuilder.build();
            // Empties the container so a recycled row holds only the new ad view.
            holderMain.adContainer.removeAllViews();
            holderMain.adContainer.addView(adView);
            adView.loadAd(adRequest);
        }
        // Tags hold the holder so onClick can read the row's views and position.
        holderMain.thumbnail.setTag(holderMain);
        holderMain.downloadButton.setTag(holderMain);
        holderMain.thumbnail.setTag(holderMain);
        holderMain.selectionIcon.setTag(holderMain);
        holderMain.cardFrame.setTag(holderMain);
    }

    private void bindAd(ThemeViewHolder holderMain) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      int mainViewType) {
        ThemeViewHolder holderMain = null;
        switch (mainViewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(context).inflate(
                        R.layout.row_card_themelist, viewGroup, false);
                holderMain = new ThemeViewHolder(view);
                holderMain.cardView = (CardView) view
                        .findViewById(R.id.card_view);
                holderMain.cardLayout=(LinearLayout)view.findViewById(R.id.llCard);
                holderMain.selectionIcon = (ImageView) view.findViewById(R.id.ivSelection);

                // The card is a square of screen width minus 16 dp, and its 8 dp margins on each
                // side take up that 16 dp, so the card spans the row.
                int w = MediaHelper.getScreenWidth() - MediaHelper.dpToPx(16);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                layoutParams.setMargins(MediaHelper.dpToPx(8), MediaHelper.dpToPx(8), MediaHelper.dpToPx(8), MediaHelper.dpToPx(8));
                holderMain.cardView.setLayoutParams(layoutParams);

                holderMain.cardLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The ad container is a centred square of screen width minus 4 dp.
                int adWidth=MediaHelper.getScreenWidth()-MediaHelper.dpToPx(4);
                FrameLayout.LayoutParams adLayoutParams=new FrameLayout.LayoutParams(adWidth,adWidth);
                adLayoutParams.gravity = Gravity.CENTER;
                holderMain.adContainer = (LinearLayout) view.findViewById(R.id.ll_addview);

                holderMain.adContainer.setLayoutParams(adLayoutParams);


                holderMain.backgroundImage=(ImageView) view
                        .findViewById(R.id.ivBCard);
                holderMain.thumbnail = (ImageView) view
                        .findViewById(R.id.ivCard);
                // Both the thumbnail and cardFrame use this adapter as their listener; onClick
                // acts only on the thumbnail's id.
                holderMain.thumbnail.setOnClickListener(this);

                holderMain.downloadLayout= (LinearLayout) view
                        .findViewById(R.id.llBtnCard);
                holderMain.downloadButton = (ImageButton) view
                        .findViewById(R.id.ivBtnCard);
                holderMain.cardFrame=(FrameLayout)view.findViewById(R.id.flCard);
                holderMain.cardFrame.setOnClickListener(this);
                holderMain.titleText=(TextView)view.findViewById(R.id.tvCard);

                // The title stays hidden, although onClick still reads its text.
                holderMain.titleText.setVisibility(View.GONE);
                break;
            default:
                holderMain = null;
                break;
        }
        return holderMain;
    }

    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }

    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        LinearLayout cardLayout;
       ImageView thumbnail,backgroundImage;
        FrameLayout cardFrame;
        LinearLayout adContainer;
        TextView titleText;
        ImageView selectionIcon;
       LinearLayout downloadLayout;
        ImageButton downloadButton;

        public ThemeViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both click views carry the holder as their tag, set in bindTheme.
        ThemeViewHolder holder= (ThemeViewHolder) v.getTag();
        switch (id) {
            case R.id.ivCard:
                // A visible tick means this theme is selected, so the tap deselects it by clearing
                // themeTitle, themePath, the filter (set to -1) and the local name. Otherwise the
                // activity is asked to select the theme by its thumbnail URL with "_thumb"
                // removed, for example ".../rose_thumb.png" becomes ".../rose.png", and the
                // context must be that activity.
                if(holder.selectionIcon.getVisibility()==View.VISIBLE)
                {
                    MediaHelper.themeTitle=null;
                    holder.selectionIcon.setVisibility(View.GONE);
                    MediaHelper.themePath=null;
                    MediaHelper.selectedFilter=-1;
                    selectedThemeName="";
                }
                else {
                    // titleText is hidden but its text still feeds themeTitle.
                    MediaHelper.themeTitle = (String) holder.titleText.getText();
                    ((peldario_ThemeOnlineActivity) context).selectTheme(items.get(holder.getPosition()).thumbUrl.replace("_thumb",""));
                }
                break;
        }
    }
}
