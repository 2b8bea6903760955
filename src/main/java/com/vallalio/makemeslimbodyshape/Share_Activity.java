/*
 * Shows the picture whose file path arrives in the "ImagePath" extra and shares that same file.
 * The share button sends a file Uri of the path as an image/png ACTION_SEND wrapped in a chooser.
 * Back does not just return to the previous screen: it starts MainActivity on a cleared stack and
 * finishes.
 */
package com.vallalio.makemeslimbodyshape;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a saved creation and shares it through a chooser.
 */
public class Share_Activity extends AppCompatActivity {
    ImageView img_back, img_main, img_share;
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_main = (ImageView) findViewById(R.id.img_main);
        img_share = (ImageView) findViewById(R.id.img_share);

        path = getIntent().getStringExtra("ImagePath");
        // BitmapFactory.decodeFile returns null when the file cannot be read, so a missing file
        // leaves the image empty rather than failing here.
        img_main.setImageBitmap(BitmapFactory.decodeFile(path));

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/png");
                // Built from the same path shown in onCreate, so the shared file is the one on
                // screen.
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                startActivity(Intent.createChooser(share, "Share image using"));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, MainActivity is started with NEW_TASK and CLEAR_TOP so
        // the user lands on the home screen, and this screen finishes.
        super.onBackPressed();
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }
}
