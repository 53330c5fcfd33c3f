/*
 * Lists audio tracks from a MediaStore cursor in a RecyclerView and returns the tapped track to
 * the calling screen. Binding and clicks share one cursor, each moving it to a row before reading,
 * and each row's position is kept as its cell's tag so onClick can find the track again. On a tap,
 * the file path and a name go into a result intent, and the hosting peldario_AudioSelectActivity,
 * which the context must be, is finished.
 */
package com.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peldario.lovevideomaker.R;
import com.peldario.lovevideomaker.peldario_AudioSelectActivity;

public class AudioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_AD = 2;
    private Context context;
    private Cursor cursor;
    public AudioListAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }
    /**
     * Swaps only the reference and redraws all rows; the count and titles then come from the new
     * cursor.
     */
    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        // The cursor must be non-null before the RecyclerView first asks for the count.
        return cursor.getCount();
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final AudioViewHolder holder = (AudioViewHolder) viewHolder;
        if (getItemViewType(position) == TYPE_ITEM) {
            bindItem(position, holder);
        } else if (getItemViewType(position) == TYPE_AD) {
            bindEmptyHolder(holder);
        }
    }

    private void bindItem(int position, AudioViewHolder holder) {
        // The cursor is shared with onClick, so it must be moved to this row before every read.
        cursor.moveToPosition(position);
        holder.title.setText(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
        holder.cell.setTag(position);
        if (position % 2 == 0) {
            holder.parent.setBackgroundColor(Color.parseColor("#eae8e8"));
        } else {
            holder.parent.setBackgroundColor(Color.parseColor("#f1f0f0"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AudioViewHolder holder = null;
        switch (viewType) {
            case TYPE_ITEM:
                View view = LayoutInflater.from(context).inflate(R.layout.row_audio_list, parent, false);
                holder = new AudioViewHolder(view);
                holder.parent = (LinearLayout) view.findViewById(R.id.llGridParentCell);
                holder.cell = (RelativeLayout) view.findViewById(R.id.rlGridCell);
                holder.cell.setOnClickListener(this);
                holder.title = (TextView) view.findViewById(R.id.tvDisplayName);
                break;
        }
        return holder;
    }
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_ITEM;
        else
            return TYPE_ITEM;
    }
    private void bindEmptyHolder(AudioViewHolder holder) {
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rlGridCell:
                // Moves the shared cursor back to the tapped row, since binding may have left it
                // elsewhere.
                cursor.moveToPosition(Integer.parseInt(v.getTag().toString()));
                String audiopath= cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                Intent returnIntent = new Intent();
                returnIntent.putExtra("audiopath",audiopath);
                // The name is read from column index 2, whichever column the cursor's query placed
                // third.
                returnIntent.putExtra("audioname",cursor.getString(2));
                ((peldario_AudioSelectActivity)context).setResult(Activity.RESULT_OK,returnIntent);
                ((peldario_AudioSelectActivity)context).finish();
                break;
        }
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder {
        LinearLayout parent;
        RelativeLayout cell;
        TextView title;

        public AudioViewHolder(View itemView) {
            super(itemView);
        }
    }
}
