/*
 * Lists font files from the assets font folder, each row rendering a sample in its own typeface
 * and marking the chosen row. The adapter keeps the selection in its own pos field, and binding
 * shows the img1 marker only on that row. A tap moves pos, rebinds every row and calls
 * setFontStyle on the hosting activity, which must be an Edit_Text.
 */
package com.dornelia.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallalio.makemeslimbodyshape.Edit_Text;
import com.vallalio.makemeslimbodyshape.R;

public class FontStyle_Adapter extends RecyclerView.Adapter<FontStyle_Adapter.MyViewHolder> {


    /**
     * File names relative to the assets font folder; each entry needs a matching file there.
     */
    String[] fontstyle;
    Context context;
    /**
     * Starts at 0, so the first font is marked before any tap; the choice lasts only as long as
     * this adapter.
     */
    int pos = 0;
    String ttf;
    DisplayMetrics metrics;
    int screenwidth, screenheight;

    public FontStyle_Adapter(Context context, String[] fontstyle) {
        this.context = context;
        this.fontstyle = fontstyle;
        metrics = this.context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
    }

    @Override
    public int getItemCount() {
        return fontstyle.length;
    }

    @Override
    public void onBindViewHolder(final FontStyle_Adapter.MyViewHolder holder, final int position) {

        if (pos == position) {
            holder.img1.setVisibility(View.VISIBLE);
        } else {
            holder.img1.setVisibility(View.GONE);
        }

        // ttf holds only the path of the last row bound. A new Typeface is built from the asset on
        // every bind, including the rebind of all rows after each tap, and an entry naming a
        // missing file makes createFromAsset throw.
        ttf = "font/" + fontstyle[position];
        Typeface tf = Typeface.createFromAsset(context.getAssets(), ttf);
        holder.tv_font.setTypeface(tf);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The marker is shown at once for feedback; the rebind from notifyDataSetChanged
                // then hides it on the previously chosen row.
                if (context != null) {
                    holder.img1.setVisibility(View.VISIBLE);
                    pos = position;
                    notifyDataSetChanged();

                    ((Edit_Text) context).setFontStyle(position);
                }
            }
        });
    }

    @Override
    public FontStyle_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_font_style, parent, false);
        return new FontStyle_Adapter.MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_font;
        RelativeLayout main;
        ImageView img, img1;

        public MyViewHolder(View view) {
            super(view);

            tv_font = (TextView) view.findViewById(R.id.tv_font);
            main = (RelativeLayout) view.findViewById(R.id.main);
            img1 = (ImageView) view.findViewById(R.id.img1);
            img = (ImageView) view.findViewById(R.id.img);

            // The frame and the marker span 168 by 163 units while img spans 160 by 155, so on a
            // 1080 by 1920 screen the marker extends 4 pixels past img on every side.
            LinearLayout.LayoutParams mainlp = (LinearLayout.LayoutParams) main.getLayoutParams();
            mainlp.width = screenwidth * 168 / 1080;
            mainlp.height = screenheight * 163 / 1920;
            mainlp.gravity = Gravity.CENTER;
            main.setLayoutParams(mainlp);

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

}
