/*
 * Displays saved image paths as a grid of Glide thumbnails and opens Share_Activity for the tapped
 * one. The constructor keeps the caller's list and the screen size, and the view holder sizes each
 * cell from that size. A tap sends the position and the path to Share_Activity and then finishes
 * the hosting activity, which must be a Mywork.
 */
package com.dornelia.adapter;

import android.content.Context;
import android.content.Intent;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vallalio.makemeslimbodyshape.Mywork;
import com.vallalio.makemeslimbodyshape.R;
import com.vallalio.makemeslimbodyshape.Share_Activity;

import java.util.ArrayList;

public class Creation_Adpter extends RecyclerView.Adapter<Creation_Adpter.MyViewHolder> {
    Context context;
    DisplayMetrics metrics;
    int screenheight;
    int screenwidth;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * the caller makes to that list show up here once the adapter is notified.
     */
    ArrayList<String> arr_paths = new ArrayList<>();

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView galleryImage;
        ImageView img;
        RelativeLayout layout_main;

        public MyViewHolder(View view) {
            super(view);
            this.galleryImage = (ImageView) view.findViewById(R.id.galleryImage);
            this.img = (ImageView) view.findViewById(R.id.img);
            this.layout_main = (RelativeLayout) view.findViewById(R.id.main);
            // One LayoutParams object is given to both galleryImage and img, so both are 500 units
            // square and centred; a 720 by 1280 screen gives 720*500/1080 = 333 by 1280*500/1920 =
            // 333 pixels.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.galleryImage.getLayoutParams();
            layoutParams.width = (screenwidth * 500) / 1080;
            layoutParams.height = (screenheight * 500) / 1920;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.galleryImage.setLayoutParams(layoutParams);
            this.img.setLayoutParams(layoutParams);
            // The cast requires the main layout in single_album_row to sit inside a LinearLayout.
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) layout_main.getLayoutParams();
            layoutParams1.width = (screenwidth * 500) / 1080;
            layoutParams1.height = (screenheight * 500) / 1920;
            layoutParams1.gravity = Gravity.CENTER;
            this.layout_main.setLayoutParams(layoutParams1);
        }
    }

    public Creation_Adpter(Context context, ArrayList<String> arrayList) {
        this.arr_paths = arrayList;
        this.context = context;
        this.metrics = context.getResources().getDisplayMetrics();
        this.screenheight = this.metrics.heightPixels;
        this.screenwidth = this.metrics.widthPixels;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_album_row, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        // No placeholder and no disk cache, so the file at the path is decoded again on every
        // bind.
        Glide.with(this.context).load(this.arr_paths.get(position)).diskCacheStrategy(DiskCacheStrategy.NONE).into(myViewHolder.galleryImage);
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("path3", "" + arr_paths.get(position));
                Intent intent = new Intent(context,Share_Activity.class);
                // The position travels as a String, so the receiving activity has to read it with
                // getStringExtra.
                intent.putExtra("position", String.valueOf(position));
                intent.putExtra("ImagePath", arr_paths.get(position));
                // The new activity is started before this one finishes. The Mywork cast fails with
                // ClassCastException only after the start, if the context is any other class.
                context.startActivity(intent);
                ((Mywork) context).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.arr_paths.size();
    }
}
