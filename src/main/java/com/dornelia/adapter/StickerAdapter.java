/*
 * Shows sticker drawables from an array of resource ids in a RecyclerView and highlights the most
 * recently tapped one. A tap stores its position in pos, rebinds every row so only that row shows
 * the selected border, and passes the position to the hosting Edit_Image's addSticker, so the
 * context must be an Edit_Image. Cell sizes come from the screen size read once in the
 * constructor.
 */
package com.dornelia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallalio.makemeslimbodyshape.Edit_Image;
import com.vallalio.makemeslimbodyshape.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
    Context context;
    int[] stickerarr;
    /**
     * Starts at -1, which matches no adapter position, so no sticker is highlighted until the
     * first tap.
     */
    int pos = -1;
    DisplayMetrics metrics;
    int screenheight, screenwidth;

    public StickerAdapter(Context context, int[] stickerarr) {
        this.context = context;
        this.stickerarr = stickerarr;
        // Screen size is read once here, so every holder created later uses these same dimensions.
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public StickerAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_sticker, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerAdapter.MyViewHolder holder, final int position) {


        // Every bind compares against pos, so recycled views always get the right border.
        if (pos == position)
            holder.img_select.setImageResource(R.drawable.select_borer);
        else
            holder.img_select.setImageResource(R.drawable.unselect_border);
        holder.img_sticker.setImageResource(stickerarr[position]);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is stored; notifyDataSetChanged then rebinds
                // all rows so the old selection loses its border.
                pos = position;
                holder.img_select.setImageResource(R.drawable.select_borer);
                notifyDataSetChanged();
                ((Edit_Image) context).addSticker(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty array gives zero rows and no clicks.
        return stickerarr.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout layout;
        ImageView img_sticker;
        ImageView img_select;

        public MyViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            img_sticker = (ImageView) view.findViewById(R.id.img_sticker);
            img_select = (ImageView) view.findViewById(R.id.img_select);

            // Sizes are scaled from a 1080x1920 reference screen
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // On a 720x1280 screen this gives 720*180/1080 = 120 by 1280*180/1920 = 120;
            // multiplying first keeps integer division from dropping precision.
            layoutParams.width = screenwidth * 180 / 1080;
            layoutParams.height = screenheight * 180 / 1920;
            layoutParams.gravity = Gravity.CENTER;
            layout.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) img_select.getLayoutParams();
            layoutParams1.width = screenwidth * 180 / 1080;
            layoutParams1.height = screenheight * 180 / 1920;
            layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_select.setLayoutParams(layoutParams1);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) img_sticker.getLayoutParams();
            // At 140 against the 180 frame, the centred sticker leaves (180-140)/2 = 20 reference
            // pixels of border on each side.
            layoutParams2.width = screenwidth * 140 / 1080;
            layoutParams2.height = screenheight * 140 / 1920;
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_sticker.setLayoutParams(layoutParams2);
        }
    }
}
