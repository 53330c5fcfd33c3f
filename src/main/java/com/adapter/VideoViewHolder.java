/*
 * Holds one video row's views: the name, thumbnail, background layout and the delete and share
 * buttons, each looked up once by id in the constructor so binding code can reach them directly.
 */
package com.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldario.lovevideomaker.R;

public class VideoViewHolder extends RecyclerView.ViewHolder {

    TextView nameText;
    ImageView thumbnail,deleteButton,shareButton;
    LinearLayout background;

    public VideoViewHolder(View view,int mainViewType) {
        super(view);
            nameText= (TextView) view.findViewById(R.id.tv_videoName);
            thumbnail= (ImageView) view.findViewById(R.id.img_thumbnail);
            background=(LinearLayout)view.findViewById(R.id.ll_background);

            // The delete and share buttons are ImageButtons stored in ImageView fields, which
            // works because ImageButton extends ImageView.
            deleteButton=(ImageButton)view.findViewById(R.id.btn_del);
            shareButton=(ImageButton)view.findViewById(R.id.btn_share);
        }
}
