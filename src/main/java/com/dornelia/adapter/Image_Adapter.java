/*
 * Shows image paths as a grid of Glide thumbnails and reports the tapped path through the
 * SetImagePath callback given to the constructor. The view holder sizes each cell from the screen
 * size read in the constructor, and binding loads the path at the row's position. The callback is
 * the only way a tap leaves this adapter.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.vallalio.makemeslimbodyshape.R;
import com.vallalio.makemeslimbodyshape.SetImagePath;

import java.util.ArrayList;

public class Image_Adapter extends RecyclerView.Adapter<Image_Adapter.MyViewHolder> {

    /**
     * Receives the chosen path; if it is null, every tap throws NullPointerException.
     */
    SetImagePath mSetImagePath;
    Context context;
    ArrayList<String> Image_Path;
    DisplayMetrics metrics;
    int screenwidth, screenheight;

    public Image_Adapter(Context context, ArrayList<String> Image_Path, SetImagePath mSetImagePath) {
        this.context = context;
        this.Image_Path = Image_Path;
        this.mSetImagePath = mSetImagePath;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_main, img_main1;
        RelativeLayout relative_main;

        public MyViewHolder(View itemView) {
            super(itemView);
            relative_main = (RelativeLayout) itemView.findViewById(R.id.relative_main);
            img_main = (ImageView) itemView.findViewById(R.id.img_main);
            img_main1 = (ImageView) itemView.findViewById(R.id.img_main1);

            // The cast requires the relative_main root in card_image to sit inside a LinearLayout.
            LinearLayout.LayoutParams relative_mainlp = (LinearLayout.LayoutParams) relative_main.getLayoutParams();
            // The cell is 330 units on each axis of the 1080 by 1920 grid; a 720 by 1280 screen
            // gives 720*330/1080 = 220 by 1280*330/1920 = 220 pixels.
            relative_mainlp.width = screenwidth * 330 / 1080;
            relative_mainlp.height = screenheight * 330 / 1920;
            relative_mainlp.gravity = Gravity.CENTER;
            relative_main.setLayoutParams(relative_mainlp);

            RelativeLayout.LayoutParams img_mainlp = (RelativeLayout.LayoutParams) img_main.getLayoutParams();
            img_mainlp.width = screenwidth * 330 / 1080;
            img_mainlp.height = screenheight * 330 / 1920;
            img_mainlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_main.setLayoutParams(img_mainlp);

            // img_main1 gets the same size and centring as img_main, so it covers it exactly.
            // Binding never sets its image or visibility, so it keeps whatever the card_image
            // layout gives it.
            RelativeLayout.LayoutParams img1_mainlp = (RelativeLayout.LayoutParams) img_main1.getLayoutParams();
            img1_mainlp.width = screenwidth * 330 / 1080;
            img1_mainlp.height = screenheight * 330 / 1920;
            img1_mainlp.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_main1.setLayoutParams(img1_mainlp);

        }
    }

    @Override
    public Image_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_image, parent, false);
        return new Image_Adapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Image_Adapter.MyViewHolder holder, final int position) {

        // Disk caching is off and no placeholder is set, so each bind decodes the image from its
        // path again.
        Glide.with(context)
                .load(Image_Path.get(position))
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(holder.img_main);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the path is passed on; the SetImagePath implementer decides what selection
                // means.
                mSetImagePath.setPath(Image_Path.get(position));

            }
        });

    }

    @Override
    public int getItemCount() {
        // Logs the count at error level on every call, and RecyclerView asks for the count often.
        Log.e("size", "" + Image_Path.size());
        return Image_Path.size();
    }
}
