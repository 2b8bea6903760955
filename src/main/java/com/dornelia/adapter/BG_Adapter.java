/*
 * Lists background thumbnails from an array of drawable ids and records the tapped one in the
 * shared static Utils.bg_pos. Binding compares each row with Utils.bg_pos to pick its overlay
 * drawable. A tap updates that field, rebinds every row, and then calls setBG on the hosting
 * activity, which must be an Edit_Text.
 */
package com.dornelia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallalio.makemeslimbodyshape.Edit_Text;
import com.vallalio.makemeslimbodyshape.R;
import com.vallalio.makemeslimbodyshape.Utils;

public class BG_Adapter  extends RecyclerView.Adapter<BG_Adapter.MyViewHolder> {

    /**
     * Drawable resource ids, one per row; the array length is the item count.
     */
    int[] ic_bg ;
    Context context;
    DisplayMetrics metrics;
    int screenwidth, screenheight;

    public BG_Adapter(Context context, int[] bg) {
        this.context = context;
        this.ic_bg = bg;
        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img, img1;
        RelativeLayout relative;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            relative = (RelativeLayout) itemView.findViewById(R.id.relative);

            // The frame and the overlay are 168 by 163 units, while the thumbnail is 160 by 155.
            // On a 1080 by 1920 screen the overlay therefore reaches 4 pixels past each side of
            // the thumbnail.
            RelativeLayout.LayoutParams relativelp = (RelativeLayout.LayoutParams) relative.getLayoutParams();
            relativelp.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativelp.width = screenwidth * 168 / 1080;
            relativelp.height = screenheight * 163 / 1920;
            relative.setLayoutParams(relativelp);


            RelativeLayout.LayoutParams imglp = (RelativeLayout.LayoutParams) img.getLayoutParams();
            imglp.addRule(RelativeLayout.CENTER_IN_PARENT);
            imglp.width = screenwidth * 160 / 1080;
            imglp.height = screenheight * 155 / 1920;
            img.setLayoutParams(imglp);


            RelativeLayout.LayoutParams img1lp = (RelativeLayout.LayoutParams) img1.getLayoutParams();
            img1lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            img1lp.width = screenwidth * 168 / 1080;
            img1lp.height = screenheight * 163 / 1920;
            img1.setLayoutParams(img1lp);
        }
    }

    @Override
    public BG_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_bg, parent, false);
        return new BG_Adapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final BG_Adapter.MyViewHolder holder, final int position) {

        // Only the row whose position equals Utils.bg_pos gets R.drawable.unselect; every other
        // row gets R.drawable.select.
        if (Utils.bg_pos == position) {
            holder.img1.setImageResource(R.drawable.unselect);
        } else {
            holder.img1.setImageResource(R.drawable.select);
        }

        holder.img.setImageResource(ic_bg[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting the drawable directly gives the tapped row immediate feedback, before
                // the shared position changes.
                holder.img1.setImageResource(R.drawable.unselect);
                Utils.bg_pos = position;

                // Each row is rebound because the previously chosen row is not tracked; the rebind
                // switches it back. Afterwards the cast to Edit_Text throws ClassCastException if
                // the adapter was built with any other context.
                notifyDataSetChanged();

                // pass the chosen background to the editor
                ((Edit_Text) context).setBG(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return ic_bg.length;
    }

}
