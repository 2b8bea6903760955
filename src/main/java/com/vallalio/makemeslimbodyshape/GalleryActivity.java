/*
 * Hosts a photo picker. A GalleryView is built inside layoutGalleryPhoto and given this activity
 * as its SetImagePath. setPath is where a chosen file path arrives; it opens StretchActivity with
 * that path and closes the gallery. onResume refreshes the GalleryView, and onDestroy asks it to
 * clean its memory. Back, by button or key, returns to MainActivity.
 */
package com.vallalio.makemeslimbodyshape;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class GalleryActivity extends AppCompatActivity implements SetImagePath {

    private GalleryView mGalleryPhoto;
    private RelativeLayout mLayoutGalleryPhotos;
    ImageView img_back;
    RecyclerView rcv_gallery;
    /**
     * Static, and reset to 0 each time this screen is created.
     */
    public static int finish;
    int screenheight, screenwidth;
    DisplayMetrics metrics;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); // Keep the screen on while browsing
        metrics =  getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        mLayoutGalleryPhotos = (RelativeLayout) findViewById(R.id.layoutGalleryPhoto);
        img_back = (ImageView) findViewById(R.id.img_back);
        rcv_gallery = (RecyclerView) findViewById(R.id.rcv_gallery);
        finish = 0;

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // Scaled from an 88 px icon on a 1080 by 1920 reference. On a 720 px wide screen the width
        // is 720*88/1080 = 58 px.
        params.width = (screenwidth * 88) / 1080;
        params.height = (screenheight * 88) / 1920;
        img_back.setLayoutParams(params);

        mGalleryPhoto = new GalleryView(this, mLayoutGalleryPhotos, this);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GalleryActivity.this, MainActivity.class);
                // CLEAR_TOP brings back an existing MainActivity in the task and closes the
                // activities above it, rather than adding another copy.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        // The refresh also runs on first display, since onResume follows onCreate.
        mGalleryPhoto.refresh();
        super.onResume();
    }

    @Override
    public void setPath(String filepath) {
        Intent i = new Intent(this, StretchActivity.class);
        // The path travels under Constant.EXTRA_IMAGE_PATH. Finishing the gallery keeps it off the
        // back stack, so back from StretchActivity does not return here.
        i.putExtra(Constant.EXTRA_IMAGE_PATH, filepath);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // mGalleryPhoto is null only if onCreate stopped before creating it.
        if (mGalleryPhoto != null) {
            mGalleryPhoto.cleanMemory();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
