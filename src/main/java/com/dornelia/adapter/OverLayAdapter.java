/*
 * Lists overlay drawables and records the tapped one in the shared static Utils.overlay. Binding
 * gives the row matching Utils.overlay the select_borer border and every other row
 * unselect_border. A tap on the image updates Utils.overlay, rebinds every row and calls
 * setOverLay on the hosting activity, which must be an Edit_Image.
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
import com.vallalio.makemeslimbodyshape.Utils;

public class OverLayAdapter extends RecyclerView.Adapter<OverLayAdapter.MyViewHolder> {

    /**
     * Drawable resource ids, one per row; the array length is the item count.
     */
    int[] overlayarr;
    Context context;
    DisplayMetrics metrics;
    int screenwidth, screenheight;
    int pos = 0;

    public OverLayAdapter(Context context, int[] overlayarr) {
        this.context = context;
        this.overlayarr = overlayarr;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public OverLayAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_overlay, parent, false);
        return new OverLayAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final OverLayAdapter.MyViewHolder holder, final int position) {

        if (Utils.overlay == position) {
            holder.img_select.setImageResource(R.drawable.select_borer);
        } else {
            holder.img_select.setImageResource(R.drawable.unselect_border);
        }

        holder.img_overlay.setImageResource(overlayarr[position]);

        // The listener sits on img_overlay rather than on the whole row, so a tap counts only if
        // it reaches that view.
        holder.img_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.overlay = position;

                // The border is set directly for immediate feedback; notifyDataSetChanged then
                // rebinds every row, so the previously chosen row reverts to unselect_border.
                holder.img_select.setImageResource(R.drawable.select_borer);

                notifyDataSetChanged();

                // pass the chosen overlay to the editor
                ((Edit_Image) context).setOverLay(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        return overlayarr.length;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_overlay, img_select;
        RelativeLayout layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.layout);
            img_overlay = (ImageView) itemView.findViewById(R.id.img_overlay);
            img_select = (ImageView) itemView.findViewById(R.id.img_select);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            // Cells are 180 units on each axis; a 720 by 1280 screen gives 720*180/1080 = 120 by
            // 1280*180/1920 = 120 pixels.
            layoutParams.width = screenwidth * 180 / 1080;
            layoutParams.height = screenheight * 180 / 1920;
            layoutParams.gravity = Gravity.CENTER;
            layout.setLayoutParams(layoutParams);

            // CENTER_CROP fills the whole cell while keeping the drawable's aspect ratio, cropping
            // whatever overflows.
            img_overlay.setScaleType(ImageView.ScaleType.CENTER_CROP);

            RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) img_overlay.getLayoutParams();
            overlayParams.width = screenwidth * 180 / 1080;
            overlayParams.height = screenheight * 180 / 1920;
            overlayParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            img_overlay.setLayoutParams(overlayParams);
            // The same LayoutParams object goes to img_select, so the border always matches the
            // overlay's size and centring.
            img_select.setLayoutParams(overlayParams);

        }
    }

}
