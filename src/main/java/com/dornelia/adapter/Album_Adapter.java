/*
 * Shows album cards in a RecyclerView, each with a Glide-loaded cover, a name and a selection
 * frame, all sized as fractions of the screen. The constructor reads the screen size once, the
 * view holder uses it to size each card as it is created, and onBindViewHolder fills a card from
 * the Album at its position. A tap hands control to static members of GalleryView: it calls
 * refreshList with the position, then fillGallery with that album's id, and then clears the
 * isAlbumView flag.
 */
package com.dornelia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dornelia.Modal.Album;
import com.vallalio.makemeslimbodyshape.GalleryView;
import com.vallalio.makemeslimbodyshape.R;
import com.vallalio.makemeslimbodyshape.SetImagePath;

import java.util.ArrayList;

public class Album_Adapter extends RecyclerView.Adapter<Album_Adapter.MyViewHolder> {

    SetImagePath mSetImagePath;
    Context context;
    ArrayList<Album> albumList;
    /**
     * The screen size is read once here, so every card made later uses the dimensions in force
     * when the adapter was built.
     */
    DisplayMetrics metrics;
    int screenwidth, screenheight;

    public Album_Adapter(Context context, ArrayList<Album> albumList) {
        this.context = context;
        this.albumList = albumList;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_main, img_main1;
        TextView tv_name;
        RelativeLayout relative_main;

        public MyViewHolder(View itemView) {
            super(itemView);
            relative_main = (RelativeLayout) itemView.findViewById(R.id.relative_main);
            img_main = (ImageView) itemView.findViewById(R.id.img_main);
            img_main1 = (ImageView) itemView.findViewById(R.id.img_main1);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);

            // The cast requires the card root in card_album to sit inside a LinearLayout; any
            // other parent type throws ClassCastException here.
            LinearLayout.LayoutParams relative_mainlp = (LinearLayout.LayoutParams) relative_main.getLayoutParams();
            // Sizes assume a 1080 by 1920 reference screen, and multiplying before dividing keeps
            // integer precision. On a 720 by 1280 screen the card is 720*270/1080 = 180 pixels
            // wide and 1280*290/1920 = 193 high after truncation.
            relative_mainlp.width = screenwidth * 270 / 1080;
            relative_mainlp.height = screenheight * 290 / 1920;
            relative_mainlp.gravity = Gravity.CENTER;
            relative_main.setLayoutParams(relative_mainlp);

            // The cover and the frame both get the full card size and are centred, so the frame
            // lies exactly over the cover.
            RelativeLayout.LayoutParams img_mainlp = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
            img_mainlp.width = screenwidth * 270 / 1080;
            img_mainlp.height = screenheight * 290 / 1920;
            img_mainlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_main.setLayoutParams(img_mainlp);

            RelativeLayout.LayoutParams img1_mainlp = (RelativeLayout.LayoutParams) img_main1.getLayoutParams();
            img1_mainlp.width = screenwidth * 270 / 1080;
            img1_mainlp.height = screenheight * 290 / 1920;
            img1_mainlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_main1.setLayoutParams(img1_mainlp);

            RelativeLayout.LayoutParams tv_mainlp = (RelativeLayout.LayoutParams) tv_name.getLayoutParams();
            tv_mainlp.width = screenwidth * 270 / 1080;
            // The name strip keeps the card width but only 100 of the 1920 height units, centred
            // over the card.
            tv_mainlp.height = screenheight * 100 / 1920;
            tv_mainlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            tv_name.setLayoutParams(tv_mainlp);

        }
    }

    @Override
    public Album_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_album, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Album_Adapter.MyViewHolder holder, final int position) {
        Log.e("imagepath", "+" + albumList.get(position).getImageUrl());

        // Disk caching is off, so each bind loads the image again from its URL or path; the
        // launcher icon shows until the load completes.
        Glide.with(context)
                .load(albumList.get(position).getImageUrl())
                .placeholder(R.mipmap.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.img_main);

        holder.tv_name.setText(albumList.get(position).getAlbumName());
        // img_main1 frames the album that refreshList marked as selected.
        holder.img_main1.setVisibility(albumList.get(position).isSelected() ? View.VISIBLE : View.GONE);

        // The GalleryView calls run in this order: the list is refreshed for this position before
        // fillGallery receives this album's id and the album-view flag is set to false.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryView.refreshList(position);
                GalleryView.fillGallery(albumList.get(position).albumId);
                GalleryView.isAlbumView = false;

            }
        });

    }

    @Override
    public int getItemCount() {
        // Logs the count at error level on every call, and RecyclerView asks for the count often.
        Log.e("size", "" + albumList.size());
        return albumList.size();
    }
}
