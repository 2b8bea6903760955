/*
 * Loads the photo named by the "ImagePath" extra and lets the user decorate it with image
 * stickers, text stickers and one translucent overlay, then saves the result over the same file.
 * Two strips, one of stickers and one of overlays, are toggled by buttons so that at most one is
 * shown. setOverLay and addSticker take positions into overlay_arr and stickerList, and text
 * stickers come back from Edit_Text through onActivityResult. Every sticker is added to
 * relative_mask, which is sized to the photo. Saving snapshots relative_main, writes it as a PNG
 * and hands the path to Share_Activity.
 */
package com.vallalio.makemeslimbodyshape;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dornelia.adapter.OverLayAdapter;
import com.dornelia.adapter.StickerAdapter;
import com.dornelia.sticker.StickerView;
import com.dornelia.sticker.TextSticker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Edit_Image extends AppCompatActivity {
    DisplayMetrics metrics;
    int screenheight, screenwidth;
    RecyclerView rcv_sticker, rcv_overlay;
    RelativeLayout relative_overlay, relative_mask, relative_main, relative_sticker;
    String path;
    /**
     * Request code for Edit_Text; onActivityResult adds a text sticker only for this code.
     */
    private static final int TEXT = 111;
    ImageView img_main, img_over, img_overlay, img_sticker, img_back, img_done, img_text;
    /**
     * Positions in this array match positions in stickerList, which addSticker indexes.
     */
    static int sticker_arr[] = {
            R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03, R.drawable.emoji_04, R.drawable.emoji_05,
            R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08, R.drawable.emoji_09, R.drawable.emoji_10,
            R.drawable.emoji_11, R.drawable.emoji_12, R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15,
            R.drawable.emoji_16, R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20
    };

    /**
     * Index 0 is the "none" entry: setOverLay treats position 0 as clearing the overlay, so this
     * drawable is never loaded onto img_over.
     */
    static int overlay_arr[] = {
            R.drawable.none, R.drawable.overlay_01, R.drawable.overlay_02, R.drawable.overlay_03, R.drawable.overlay_04,
            R.drawable.overlay_05, R.drawable.overlay_06, R.drawable.overlay_07, R.drawable.overlay_08, R.drawable.overlay_09,
            R.drawable.overlay_10, R.drawable.overlay_11, R.drawable.overlay_12, R.drawable.overlay_13, R.drawable.overlay_14,
            R.drawable.overlay_15
    };

    /**
     * Bitmaps decoded from sticker_arr in the same order; it is filled in onCreate before any
     * sticker button can be tapped.
     */
    public ArrayList<Bitmap> stickerList;
    /**
     * Toggle state for the two strips; each click handler clears the other flag, so both are never
     * true together.
     */
    boolean is_sticker = false;
    boolean is_overlay = false;
    /**
     * Decoded photo; its pixel width and height size img_over and relative_mask.
     */
    Bitmap bmp;
    /**
     * Static, but recreated in every onCreate, so a new instance starts with empty lists; onTop
     * reorders entries by moving the tapped one to the end.
     */
    public static ArrayList<View> mViews_stickers, mViews_TextSticker;
    /**
     * Selected image sticker; null until the first addSticker, and tracked separately from
     * text_currentView.
     */
    StickerView mCurrentView;
    TextSticker text_currentView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        /// keep the screen on while editing
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        /// getting screen metrics for all devices
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        rcv_sticker = (RecyclerView) findViewById(R.id.rcv_sticker);

        rcv_overlay = (RecyclerView) findViewById(R.id.rcv_overlay);

        relative_overlay = (RelativeLayout) findViewById(R.id.relative_overlay);
        relative_mask = (RelativeLayout) findViewById(R.id.relative_mask);
        relative_main = (RelativeLayout) findViewById(R.id.relative_main);
        relative_sticker = (RelativeLayout) findViewById(R.id.relative_sticker);

        img_main = (ImageView) findViewById(R.id.img_main);
        img_over = (ImageView) findViewById(R.id.img_over);

        img_sticker = (ImageView) findViewById(R.id.img_sticker);

        img_text = (ImageView) findViewById(R.id.img_text);

        img_overlay = (ImageView) findViewById(R.id.img_overlay);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_done = (ImageView) findViewById(R.id.img_done);

        /// setting layout params
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Sizes are scaled from a 1080x1920 reference, multiplying before the integer division to
        // keep precision: on a 720x1280 screen, 65*720/1080 gives 43 and 65*1280/1920 gives 43.
        params.width = (65 * screenwidth) / 1080;
        params.height = (65 * screenheight) / 1920;
        params.gravity = Gravity.CENTER;
        img_back.setLayoutParams(params);
        // Both buttons share one params object, so a later change to it affects both.
        img_done.setLayoutParams(params);

        LinearLayout.LayoutParams ivIconParams = (LinearLayout.LayoutParams) img_sticker.getLayoutParams();
        ivIconParams.width = (360 * screenwidth) / 1080;
        ivIconParams.height = (200 * screenheight) / 1920;
        ivIconParams.gravity = Gravity.CENTER;
        img_sticker.setLayoutParams(ivIconParams);
        img_text.setLayoutParams(ivIconParams);
        img_overlay.setLayoutParams(ivIconParams);


        RelativeLayout.LayoutParams rlStripsParamas = (RelativeLayout.LayoutParams) relative_overlay.getLayoutParams();
        // 1080*w/1080 is just the full screen width; the height is 220/1920 of the screen, e.g.
        // 220*1280/1920 = 146 on a 1280-pixel-high screen.
        rlStripsParamas.width = (1080 * screenwidth) / 1080;
        rlStripsParamas.height = (220 * screenheight) / 1920;
        rlStripsParamas.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The sticker and overlay strips share this single centred params object.
        relative_sticker.setLayoutParams(rlStripsParamas);
        relative_overlay.setLayoutParams(rlStripsParamas);


        // Decodes all sticker bitmaps up front, so addSticker only indexes stickerList.
        getStickerBmp();

        /// initilizing array list
        mViews_stickers = new ArrayList<>();
        mViews_TextSticker = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString("ImagePath");
            Log.e("path", "" + path);
            // decodeFile returns null when the file is missing or undecodable, which the check
            // below handles.
            bmp = BitmapFactory.decodeFile(path);
            img_main.setImageBitmap(bmp);
        }
        // Without a readable photo there is nothing to edit, so the screen closes.
        if (bmp == null) {
            finish();
            return;
        }

        RelativeLayout.LayoutParams overParamas = (RelativeLayout.LayoutParams) img_over.getLayoutParams();
        // The overlay view takes the photo's raw pixel size rather than the size of the screen or
        // of img_main.
        overParamas.width = bmp.getWidth();
        overParamas.height = bmp.getHeight();
        overParamas.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_over.setLayoutParams(overParamas);

        img_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening one strip clears the other's flag, so the other button's next tap opens
                // its strip again.
                if (is_sticker == false) {
                    is_sticker = true;
                    is_overlay = false;
                    relative_overlay.setVisibility(View.GONE);
                    relative_sticker.setVisibility(View.VISIBLE);
                } else {
                    is_sticker = false;
                    relative_sticker.setVisibility(View.GONE);
                    relative_overlay.setVisibility(View.GONE);
                }

                // The adapter and layout manager are rebuilt on every tap, including the tap that
                // hides the strip.
                StickerAdapter adapter = new StickerAdapter(Edit_Image.this, sticker_arr);
                rcv_sticker.setAdapter(adapter);
                LinearLayoutManager manager = new LinearLayoutManager(Edit_Image.this);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rcv_sticker.setLayoutManager(manager);
            }
        });

        /// intialize overlay on click
        img_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the sticker toggle: opening overlays clears is_sticker, and a second tap
                // hides both strips.
                if (is_overlay == false) {
                    is_overlay = true;
                    is_sticker = false;
                    relative_overlay.setVisibility(View.VISIBLE);
                    relative_sticker.setVisibility(View.GONE);
                } else {
                    is_overlay = false;
                    relative_sticker.setVisibility(View.GONE);
                    relative_overlay.setVisibility(View.GONE);
                }

                OverLayAdapter adapter = new OverLayAdapter(Edit_Image.this, overlay_arr);
                rcv_overlay.setAdapter(adapter);
                LinearLayoutManager manager = new LinearLayoutManager(Edit_Image.this);
                manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                rcv_overlay.setLayoutManager(manager);

            }
        });

        /// click to goback to previous screen
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        /// click to add a new text
        img_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit_Text is expected to leave its bitmap in the static Edit_Text.textSticker,
                // which addTextSticker reads when the result is RESULT_OK.
                Intent text_intnt = new Intent(Edit_Image.this, Edit_Text.class);
                startActivityForResult(text_intnt, TEXT);
            }
        });

        /// click to save the edited image
        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both selected stickers leave edit mode and the strips are hidden before
                // relative_main is captured.
                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }

                if (text_currentView != null) {
                    text_currentView.setInEdit(false);
                }

                relative_sticker.setVisibility(View.GONE);
                relative_overlay.setVisibility(View.GONE);
                relative_main.setDrawingCacheEnabled(true);
                relative_main.buildDrawingCache();
                // createBitmap copies the drawing cache into a separate bitmap before it is
                // written out.
                Bitmap bitmap = Bitmap.createBitmap(relative_main.getDrawingCache());
                // Writes over the photo's own path, replacing the original file.
                store(bitmap, path);
                Utils.overlay = 0;
                Utils.bg_pos = 0;
            }
        });
    }

    /**
     * Replaces stickerList with a new list rather than appending, so repeated calls do not
     * duplicate entries; with 20 drawables it ends with 20 bitmaps.
     */
    public void getStickerBmp() {
        stickerList = new ArrayList<>();
        stickerList.clear();
        for (int i = 0; i < sticker_arr.length; i++) {
            Bitmap b = BitmapFactory.decodeResource(getResources(), sticker_arr[i]);
            stickerList.add(b);
        }
    }

    /**
     * Position 0 removes the image; any other position sets alpha 0.4 and loads that overlay, e.g.
     * 3 gives overlay_03. Positions above 15 fall outside overlay_arr.
     */
    public void setOverLay(int postion) {
        if (postion == 0) {
            img_over.setImageResource(0);
        } else {
            img_over.setAlpha(0.4f);
            img_over.setImageResource(overlay_arr[postion]);
        }
    }

    /**
     * pos indexes stickerList, whose order matches sticker_arr. The new view is wired to the
     * selection and list tracking, added to relative_mask and made the current edit.
     */
    public void addSticker(int pos) {
        final StickerView stickerView = new StickerView(Edit_Image.this);
        stickerView.setStickerBitmap(stickerList.get(pos));
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting removes the sticker from both the tracking list and the layout.
                mViews_stickers.remove(stickerView);
                relative_mask.removeView(stickerView);
            }
            @Override
            public void onEdit(StickerView stickerView) {
                // Moves edit mode from the previously selected sticker to the tapped one.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }
            @Override
            public void onTop(StickerView stickerView) {
                // Only the list order changes here: the tapped sticker is moved to the end of
                // mViews_stickers, and this code does not reorder views in relative_mask.
                int position = mViews_stickers.indexOf(stickerView);
                StickerView stickerView1 = (StickerView) mViews_stickers.remove(position);
                mViews_stickers.add(mViews_stickers.size(), stickerView1);
            }
        });
        // One params object from relative_mask both resizes the mask to the photo and lays out the
        // new sticker, so each sticker covers the photo-sized, centred area.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_mask.getLayoutParams();
        params.width = bmp.getWidth();
        params.height = bmp.getHeight();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relative_mask.setLayoutParams(params);
        relative_mask.addView(stickerView, params);
        mViews_stickers.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Image stickers and text stickers use separate overloads and separate current fields, so one
     * of each can be in edit mode at the same time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == TEXT) {
            // bg_pos is set to -1 whenever Edit_Text returns, even if cancelled; only RESULT_OK
            // adds a sticker.
            Utils.bg_pos = -1;
            System.gc();
            if (resultCode == Activity.RESULT_OK) {
                addTextSticker();
            }
        }
    }

    /// add text sticker on the image
    private void addTextSticker() {
        // Text stickers follow the same steps as addSticker, but use their own list and selection
        // field.
        final TextSticker stickerView = new TextSticker(Edit_Image.this);
        stickerView.setStickerBitmap(Edit_Text.textSticker);
        stickerView.setOperationListener(new TextSticker.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews_TextSticker.remove(stickerView);
                relative_mask.removeView(stickerView);
            }
            @Override
            public void onEdit(TextSticker editTextSticker) {
                text_currentView.setInEdit(false);
                text_currentView = editTextSticker;
                text_currentView.setInEdit(true);
            }
            @Override
            public void onTop(TextSticker stickerView) {
                // As with image stickers, only the text list order changes; the layout is left as
                // it is.
                int position = mViews_TextSticker.indexOf(stickerView);
                TextSticker stickerView1 = (TextSticker) mViews_TextSticker.remove(position);
                mViews_TextSticker.add(mViews_TextSticker.size(), stickerView1);
            }
        });
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relative_mask.getLayoutParams();
        params.width = bmp.getWidth();
        params.height = bmp.getHeight();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        relative_mask.setLayoutParams(params);
        relative_mask.addView(stickerView, params);
        mViews_TextSticker.add(stickerView);
        setCurrentEdit(stickerView);
    }

    private void setCurrentEdit(TextSticker stickerView) {
        if (text_currentView != null) {
            text_currentView.setInEdit(false);
        }
        text_currentView = stickerView;
        stickerView.setInEdit(true);
    }

/// storing the edited image
    private void store(Bitmap bm, String path) {
        // The old file is deleted first, then rewritten with the composed image. PNG is lossless,
        // so the quality value 100 has no effect.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            boolean complete = bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            // The media scanner is notified whether or not compress succeeded.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(file.getAbsolutePath()))));
            // On success the share screen opens with the saved path and this activity finishes;
            // the stream is flushed and closed only after that.
            if (complete==true) {
                Intent share = new Intent(Edit_Image.this, Share_Activity.class);
                share.putExtra("ImagePath", file.getAbsolutePath());
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(share);
                finish();
                Toast.makeText(getApplicationContext(), "Image Saved in "+getResources().getString(R.string.app_name), Toast.LENGTH_SHORT).show();
            }
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
        }
    }

}
