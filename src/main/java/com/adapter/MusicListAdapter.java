/*
 * Shows track file names in a RecyclerView. Each row has a name and a download button, and the
 * button is hidden when MusicFragment.downloadedFiles already holds that exact name. Both
 * clickable views in a row store the row's position as a view tag, and the shared onClick reads it
 * back. Tapping a row returns the track's path on external storage and its display name to
 * peldario_AudioSelectActivity as the result, then finishes that activity. Tapping the download
 * button starts a MusicFragment.DownloadTask for that name.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarevex.MusicFragment;
import com.peldario.lovevideomaker.R;
import com.peldario.lovevideomaker.peldario_AudioSelectActivity;

import java.io.File;
import java.util.ArrayList;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static final int TYPE_AUDIO = 1;
    private static final int TYPE_HEADER = 2;

    /**
     * The adapter's own list of names. The constructor and replaceItems copy elements into it, so
     * later edits to the caller's list show up only after another replaceItems.
     */
    ArrayList<String> items = new ArrayList<String>();
    MusicFragment callback;
    /**
     * onClick casts this to peldario_AudioSelectActivity, so the adapter must be created with that
     * activity as its context.
     */
    private Context context;


    public MusicListAdapter(Context context, ArrayList<String> items, MusicFragment cb) {
        super();
        this.context = context;
        callback = cb;
        this.items.addAll(items);
    }

    public void replaceItems(ArrayList<String> items) {
        this.items.clear();
        this.items.addAll(items);
        // Redraws every row, because any position may now hold a different name.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType always returns TYPE_AUDIO, so every holder here is an AudioViewHolder
        // and the header branch is never taken.
        AudioViewHolder holderMain = (AudioViewHolder) holder;

        if (getItemViewType(position) == TYPE_AUDIO) {
            bindAudio(position, holderMain);
        } else if (getItemViewType(position) == TYPE_HEADER) {
            bindHeader(holderMain);
        }
    }

    private void bindAudio(int position, AudioViewHolder holderMain) {
        String name = items.get(position);
        // Strips the extension for display, so "song.mp3" shows as "song".
        holderMain.nameText.setText(name.replaceAll(".mp3", ""));
        if (MusicFragment.downloadedFiles.contains(name)) {
            holderMain.downloadButton.setVisibility(View.GONE);
        } else {
            holderMain.downloadButton.setVisibility(View.VISIBLE);
        }
        // Even and odd rows get two different background shades, so neighbouring rows stand apart.
        if (position % 2 == 0) {
            holderMain.parentCell.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            holderMain.parentCell.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }
        // Tags are reset on every bind because a recycled holder may now show a different
        // position.
        holderMain.cellLayout.setTag(position);
        holderMain.downloadButton.setTag(position);
    }

    private void bindHeader(AudioViewHolder holderMain) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
                                                      int mainViewType) {
        AudioViewHolder holderMain = null;
        // Only TYPE_AUDIO builds a holder; any other type would return null.
        switch (mainViewType) {
            case TYPE_AUDIO:
                View view = LayoutInflater.from(context).inflate(
                        R.layout.row_audio_list, viewGroup, false);
                holderMain = new AudioViewHolder(view);
                holderMain.parentCell = (LinearLayout) view.findViewById(R.id.llGridParentCell);
                holderMain.cellLayout = (RelativeLayout) view.findViewById(R.id.rlGridCell);
                // Both clickable views share this adapter as their listener; onClick tells them
                // apart by view id.
                holderMain.cellLayout.setOnClickListener(this);
                holderMain.nameText = (TextView) view
                        .findViewById(R.id.tvDisplayName);
                holderMain.downloadButton = (ImageButton) view.findViewById(R.id.ivBtnDownload);

                holderMain.downloadButton.setOnClickListener(this);

                break;
            default:
                holderMain = null;
                break;
        }
        return holderMain;
    }

    public int getItemViewType(int position) {
        return TYPE_AUDIO;
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageButton downloadButton;
        LinearLayout parentCell;
        RelativeLayout cellLayout;

        public AudioViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rlGridCell:
                // The tag is the position stored by bindAudio.
                int position = Integer.parseInt(v.getTag().toString());
                // The path is the external storage root, "/", the foldername string resource,
                // "/music/" and the file name, for example <root>/<folder>/music/song.mp3.
                String path = new StringBuilder().append(Environment.getExternalStorageDirectory().getPath()).append("/").append(context.getResources().getString(R.string.foldername)).toString() + "/music/" + items.get(position);
                // only already downloaded tracks can be picked
                if (new File(path).exists()) {
                    // The result carries the full path under "audiopath" and the name without
                    // ".mp3" under "audioname".
                    Intent data = new Intent();
                    data.putExtra("audiopath", path);
                    data.putExtra("audioname", items.get(position).replace(".mp3", ""));
                    ((peldario_AudioSelectActivity) context).setResult(Activity.RESULT_OK, data);
                    ((peldario_AudioSelectActivity) context).finish();
                }
                break;
            case R.id.ivBtnDownload:
                // DownloadTask is an inner class of MusicFragment, so it is created through the
                // callback instance and is given the tapped file name.
                callback.new DownloadTask(items.get(Integer.parseInt(v.getTag().toString()))).execute();
                break;
        }
    }
}
