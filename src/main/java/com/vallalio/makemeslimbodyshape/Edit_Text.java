/*
 * Builds a styled text sticker. The user types into et_text and commits it to the preview tv_text,
 * then adjusts size, font, colour, shadow and background through panels in the bottom bar.
 * makeSticker then renders tv_text into a bitmap. Only one panel is open at a time, because every
 * tool button calls hideAllPanels before showing its own. Every tool except the add panel refuses
 * to open while tv_text is empty, so committing text gates the styling flow. setFontStyle and
 * setBG take an index into font_list or bg_arr.
 */
package com.vallalio.makemeslimbodyshape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.dornelia.adapter.BG_Adapter;
import com.dornelia.adapter.FontStyle_Adapter;

import java.io.IOException;

/**
 * Text editor screen. The finished text is rendered into a bitmap and handed back through the
 * static textSticker with RESULT_OK; back paths return RESULT_CANCELED and leave textSticker
 * untouched.
 */
public class Edit_Text extends AppCompatActivity {

    ImageView img_back, img_done, img_style, img_size, img_color, img_add, img_shadow, img_bg, img_bg_0, img_bg_00, img_et_done;
    RelativeLayout layout_size, layout_style, layout_color, layout_bg, layout_add, layout_shadow;
    SeekBar seekBar_size, seekBar_shadow;
    EditText et_text;
    TextView tv_text;
    RelativeLayout bottombar;
    ColorSeekBar colorSeekBar;
    RecyclerView rcv_style, rcv_bg;
    BG_Adapter bg_adapter;
    /**
     * Asset file names under the font folder, which setFontStyle indexes into.
     */
    String[] font_list;
    int screenheight, screenwidth;
    DisplayMetrics metrics;

    /**
     * Last committed text. It is set only when the edit-done button copies et_text into the
     * preview.
     */
    String text = null;
    /**
     * Sixteen background drawables. setBG passes its index straight into this array, so the index
     * must fall in 0 to 15.
     */
    int[] bg_arr = new int[]{R.drawable.bg_0, R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3, R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6, R.drawable.bg_7, R.drawable.bg_8, R.drawable.bg_9, R.drawable.bg_10, R.drawable.bg_11, R.drawable.bg_12, R.drawable.bg_13, R.drawable.bg_14, R.drawable.bg_15};

    /**
     * Shadow colour used by the shadow bar. Nothing in this class reassigns it, so shadows stay
     * black.
     */
    int color = Color.BLACK;
    /**
     * Static so the calling screen can read the rendered sticker after this activity finishes. It
     * keeps the last bitmap until makeSticker overwrites it.
     */
    public static Bitmap textSticker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_text);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keep the screen on while editing
        // Screen size drives all the view sizing below, which scales a 1080 by 1920 reference
        // layout to the real screen.
        metrics =  getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;

        seekBar_shadow = (SeekBar) findViewById(R.id.seekbar_shadow);
        seekBar_size = (SeekBar) findViewById(R.id.seekbar_size);
        bottombar = (RelativeLayout) findViewById(R.id.bottombar);
        colorSeekBar = (ColorSeekBar) findViewById(R.id.colorSeekBar);
        layout_size = (RelativeLayout) findViewById(R.id.layout_size);
        layout_color = (RelativeLayout) findViewById(R.id.layout_color);
        layout_style = (RelativeLayout) findViewById(R.id.layout_style);
        layout_shadow = (RelativeLayout) findViewById(R.id.layout_shadow);
        layout_bg = (RelativeLayout) findViewById(R.id.layout_bg);
        layout_add = (RelativeLayout) findViewById(R.id.layout_add);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_done = (ImageView) findViewById(R.id.img_done);
        img_et_done = (ImageView) findViewById(R.id.img_et_done);
        img_color = (ImageView) findViewById(R.id.img_color);
        img_style = (ImageView) findViewById(R.id.img_style);
        img_size = (ImageView) findViewById(R.id.img_size);
        img_shadow = (ImageView) findViewById(R.id.img_shadow);
        img_add = (ImageView) findViewById(R.id.img_add);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        img_bg_0 = (ImageView) findViewById(R.id.img_bg_0);
        img_bg_00 = (ImageView) findViewById(R.id.img_bg_00);
        rcv_style = (RecyclerView) findViewById(R.id.rcv_style);
        rcv_bg = (RecyclerView) findViewById(R.id.rcv_bg);
        et_text = (EditText) findViewById(R.id.et_text);
        tv_text = (TextView) findViewById(R.id.tv_text);

        // Multiplying before dividing keeps integer precision. On a 720 by 1280 screen this gives
        // 720*160/1080 = 106 px wide and 1280*155/1920 = 103 px high, with the fractions
        // truncated.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img_bg_0.getLayoutParams();
        params.width = (screenwidth * 160) / 1080;
        params.height = (screenheight * 155) / 1920;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_bg_0.setLayoutParams(params);

        // img_bg_00 is sized slightly larger than img_bg_0 and centred in its parent. The
        // no-background click shows it, and setBG hides it.
        params= (RelativeLayout.LayoutParams) img_bg_00.getLayoutParams();
        params.width = (screenwidth * 168) / 1080;
        params.height = (screenheight * 163) / 1920;
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        img_bg_00.setLayoutParams(params);

        // This one LayoutParams object is shared by all six tool icons, so a later change to it
        // resizes every icon at once.
        LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) img_color.getLayoutParams();
        params1.width = (screenwidth * 180) / 1080;
        params1.height = (screenheight * 200) / 1920;
        params1.gravity = Gravity.CENTER;
        img_style.setLayoutParams(params1);
        img_color.setLayoutParams(params1);
        img_add.setLayoutParams(params1);
        img_shadow.setLayoutParams(params1);
        img_bg.setLayoutParams(params1);
        img_size.setLayoutParams(params1);

        // Panels span the full width (1080/1080) and 200/1920 of the height, the same height given
        // to the tool icons.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) layout_add.getLayoutParams();
        params2.width = (screenwidth * 1080) / 1080;
        params2.height = (screenheight * 200) / 1920;
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_add.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) layout_style.getLayoutParams();
        params3.width = (screenwidth * 1080) / 1080;
        params3.height = (screenheight * 200) / 1920;
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_style.setLayoutParams(params2);

        params3 = (RelativeLayout.LayoutParams) layout_size.getLayoutParams();
        params3.width = (screenwidth * 1080) / 1080;
        params3.height = (screenheight * 200) / 1920;
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_size.setLayoutParams(params3);

        params3 = (RelativeLayout.LayoutParams) layout_color.getLayoutParams();
        params3.width = (screenwidth * 1080) / 1080;
        params3.height = (screenheight * 200) / 1920;
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_color.setLayoutParams(params3);

        params3 = (RelativeLayout.LayoutParams) layout_shadow.getLayoutParams();
        params3.width = (screenwidth * 1080) / 1080;
        params3.height = (screenheight * 200) / 1920;
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_shadow.setLayoutParams(params3);

        params3 = (RelativeLayout.LayoutParams) layout_bg.getLayoutParams();
        params3.width = (screenwidth * 1080) / 1080;
        params3.height = (screenheight * 200) / 1920;
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout_bg.setLayoutParams(params2);

        params1 = (LinearLayout.LayoutParams) img_et_done.getLayoutParams();
        params1.width = (screenwidth * 88) / 1080;
        params1.height = (screenheight * 88) / 1920;
        params1.gravity = Gravity.CENTER;
        img_et_done.setLayoutParams(params1);

        // The back and done icons share this LayoutParams object, so both get 65/1080 by 65/1920
        // of the screen.
        params1 = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        params1.width = (screenwidth * 65) / 1080;
        params1.height = (screenheight * 65) / 1920;
        params1.gravity = Gravity.CENTER;
        img_back.setLayoutParams(params1);
        img_done.setLayoutParams(params1);

        // Listing assets can throw IOException. On failure font_list keeps its null value.
        try {
            font_list = getAssets().list("font");
        } catch (IOException e) {

        }

        // The size bar runs 0 to 70, but its listener keeps it at 25 or above, matching the
        // initial 25 sp text size.
        seekBar_size.setMax(70);
        seekBar_size.setProgress(25);
        tv_text.setTextSize(25);

        // Start with only the add panel open so the user types first.
        hideAllPanels();
        layout_add.setVisibility(View.VISIBLE);

        seekBar_shadow.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 removes the shadow, and 1 to 49 casts it 15 px below the text with a
                // 10 px blur. Above 50 casts it 15 px above, and exactly 50 gives an unoffset glow
                // with a 15 px blur. The bar picks one of these four shapes rather than a gradual
                // offset.
                if (progress == 0)
                    tv_text.setShadowLayer(0, 0, 0, 0);
                else if (progress < 50)
                    tv_text.setShadowLayer(10, 0, 15, color);
                else if (progress > 50)
                    tv_text.setShadowLayer(10, 0, -15, color);
                else if (progress == 50)
                    tv_text.setShadowLayer(15, 0, 0, color);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBar_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Values up to 25 snap the bar back to 25, so the text never drops below 25 sp.
                // For example, dragging to 10 calls setProgress(25), which re-enters this listener
                // once with 25. That call takes this branch again, where the repeated setProgress
                // no longer changes the value.
                if(progress > 25) {
                    tv_text.setTextSize(progress);
                } else {
                    seekBar_size.setProgress(25);
                    tv_text.setTextSize(25);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        img_bg_0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No-background choice: it resets the shared Utils.bg_pos to -1 and asks the
                // adapter to rebind its rows. The transparent colour then replaces any drawable
                // set by setBG.
                Utils.bg_pos = -1;
                bg_adapter.notifyDataSetChanged();
                img_bg_00.setVisibility(View.VISIBLE);
                tv_text.setBackgroundColor(Color.TRANSPARENT);
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches("") is true only for an empty string, so text made only of spaces still
                // passes and gets rendered.
                if (tv_text.getText().toString().matches("")) {
                    Toast.makeText(Edit_Text.this, getResources().getString(R.string.add_text_first), 100).show();
                } else {
                    makeSticker();
                }
            }
        });

        img_shadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_text.getText().toString().matches("")) {
                    Toast.makeText(Edit_Text.this, getResources().getString(R.string.add_text_first), 100).show();
                } else {
                    hideAllPanels();
                    layout_shadow.setVisibility(View.VISIBLE);
                }
            }
        });

        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                layout_add.setVisibility(View.VISIBLE);
            }
        });

        img_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_text.getText().toString().matches("")) {
                    Toast.makeText(Edit_Text.this, getResources().getString(R.string.add_text_first), 100).show();
                } else {
                    hideAllPanels();
                    layout_bg.setVisibility(View.VISIBLE);
                    // A fresh adapter and a horizontal layout manager are built each time this
                    // panel opens.
                    bg_adapter = new BG_Adapter(Edit_Text.this, bg_arr);
                    rcv_bg.setAdapter(bg_adapter);
                    LinearLayoutManager horizontalLayout = new LinearLayoutManager(Edit_Text.this, LinearLayoutManager.HORIZONTAL, false);
                    rcv_bg.setLayoutManager(horizontalLayout);
                }
            }
        });

        img_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_text.getText().toString().matches("")) {
                    Toast.makeText(Edit_Text.this, getResources().getString(R.string.add_text_first), 100).show();
                } else {
                    hideAllPanels();
                    layout_color.setVisibility(View.VISIBLE);
                }
            }
        });

        img_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_text.getText().toString().matches("")) {
                    Toast.makeText(Edit_Text.this, getResources().getString(R.string.add_text_first), 100).show();
                } else {
                    hideAllPanels();
                    layout_style.setVisibility(View.VISIBLE);
                    // font_list goes to the adapter as it is, so it is null here if the asset
                    // listing failed.
                    FontStyle_Adapter font_adapter = new FontStyle_Adapter(Edit_Text.this, font_list);
                    rcv_style.setAdapter(font_adapter);
                    LinearLayoutManager horizontalLayout = new LinearLayoutManager(Edit_Text.this, LinearLayoutManager.HORIZONTAL, false);
                    rcv_style.setLayoutManager(horizontalLayout);
                }
            }
        });

        img_size.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_text.getText().toString().matches("")) {
                    Toast.makeText(Edit_Text.this, getResources().getString(R.string.add_text_first), 100).show();
                } else {
                    hideAllPanels();
                    layout_size.setVisibility(View.VISIBLE);
                }
            }
        });

        img_et_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks et_text rather than tv_text, since this button is what first fills the
                // preview. The other tools unlock only after it succeeds.
                if (et_text.getText().toString().matches("")) {
                    Toast.makeText(Edit_Text.this, getResources().getString(R.string.add_text_first), 100).show();
                } else {
                    hideKeyBoard(et_text);
                    text = et_text.getText().toString();
                    tv_text.setText(text);
                }
            }
        });

        colorSeekBar.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // The callback's color parameter hides the field of the same name. Only the text
                // colour changes, and the shadow keeps using the field.
                tv_text.setTextColor(color);
            }
        });
    }

    /**
     * Hides the soft keyboard for the window that holds the given view, and ignores a null view.
     * Being static, it needs no activity instance.
     */
    public static void hideKeyBoard(View editText) {

        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * Applies bg_arr[i] as tv_text's background and hides img_bg_00, so i must lie in 0 to 15.
     * While the preview is empty it only shows a toast.
     */
    public void setBG(int i) {
        if (tv_text.getText().toString().matches("")) {
            Toast.makeText(this, getResources().getString(R.string.add_text_first), Toast.LENGTH_SHORT).show();
        } else {
            img_bg_00.setVisibility(View.GONE);
            tv_text.setBackgroundResource(bg_arr[i]);
        }
    }

    /**
     * Renders tv_text, as shown, into an ARGB_8888 bitmap of its current on-screen size; a 600 by
     * 120 px view gives a 600 by 120 bitmap. Its measured size is first pinned into its layout
     * params so the view keeps that size. It is then laid out at the origin and drawn onto a
     * canvas backed by the bitmap. It must run after tv_text has been laid out, since createBitmap
     * rejects a zero width or height.
     */
    public void makeSticker() {

        tv_text.clearComposingText();
        int height = tv_text.getHeight();
        int width = tv_text.getWidth();
        // The cast requires tv_text to sit inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_text.getLayoutParams();
        params.width = width;
        params.height = height;
        tv_text.setLayoutParams(params);

        Bitmap icon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(icon);
        // Re-laying out to exactly width by height makes the drawn content match the bitmap's
        // bounds.
        tv_text.layout(0, 0, width, height);
        tv_text.draw(canvas);
        if (icon != null) {
            // The bitmap is published through the static field before the result is set, so the
            // caller finds it when it receives RESULT_OK.
            textSticker = icon;
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Hides all six panels. Each tool button calls this before showing its own panel.
     */
    public void hideAllPanels() {
        layout_color.setVisibility(View.GONE);
        layout_size.setVisibility(View.GONE);
        layout_style.setVisibility(View.GONE);
        layout_bg.setVisibility(View.GONE);
        layout_shadow.setVisibility(View.GONE);
        layout_add.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Loads the font asset at font/ plus font_list[i] and applies it to the preview, creating a
     * new Typeface on each call. i must be a valid index into font_list.
     */
    public void setFontStyle(int i) {
        if (tv_text.getText().toString().matches("")) {
            Toast.makeText(this, getResources().getString(R.string.add_text_first), Toast.LENGTH_SHORT).show();
        } else {
            String path = "font/" + font_list[i];
            Typeface applyFont = Typeface.createFromAsset(getAssets(), path);
            tv_text.setTypeface(applyFont);
        }
    }
}
