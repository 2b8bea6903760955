/*
 * Runs the home screen. It sizes the buttons against a 1080×1920 reference and asks for both
 * storage permissions at launch. Share, rate, more apps and privacy open outside screens. Gallery
 * and creations go through handleButtonClicked, which starts the target and finishes this activity
 * only after the RequestPermissionHandler reports success. Permission results return through
 * onRequestPermissionsResult and are passed on to that handler.
 */
package com.vallalio.makemeslimbodyshape;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dornelia.handler.RequestPermissionHandler;

public class MainActivity extends Activity {
  ImageView  img_share_app,img_rate_app,img_more_app,img_creation,img_gallery,img_privacy;
    DisplayMetrics metrics;
    int screenheight,screenwidth;
    /**
     * The request code that every storage request uses; the results come back with it in
     * onRequestPermissionsResult.
     */
    public static final int  MY_PERMISSIONS_REQUEST_CODE = 123;
    /**
     * Read and write storage are asked for together in one request.
     */
    String[] permisions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    RequestPermissionHandler mRequestPermissionHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics= getResources().getDisplayMetrics();
        screenheight=metrics.heightPixels;
        screenwidth=metrics.widthPixels;
        mRequestPermissionHandler = new RequestPermissionHandler();
        // Storage permissions are requested on launch and again before opening the gallery or
        // creations, which open only once they are granted.
        handleButtonClicked(null);
        img_share_app=(ImageView) findViewById(R.id.img_share_app);
        img_rate_app=(ImageView) findViewById(R.id.img_rate_app);
        img_more_app=(ImageView) findViewById(R.id.img_more_app);
        img_privacy=(ImageView) findViewById(R.id.img_privacy);

        img_creation=(ImageView) findViewById(R.id.img_creation);
        img_gallery=(ImageView) findViewById(R.id.img_gallery);

        LinearLayout.LayoutParams lparam_gallery=(LinearLayout.LayoutParams)img_gallery.getLayoutParams();
        // Scaled from a 992×207 button at 1080×1920. A 720×1280 screen gives 661×138 after integer
        // division.
        lparam_gallery.width=(screenwidth*992)/1080;
        lparam_gallery.height=(screenheight*207)/1920;
        lparam_gallery.gravity= Gravity.CENTER;
        img_gallery.setLayoutParams(lparam_gallery);

        LinearLayout.LayoutParams lparam_creation=(LinearLayout.LayoutParams)img_creation.getLayoutParams();
        lparam_creation.width=(screenwidth*992)/1080;
        lparam_creation.height=(screenheight*207)/1920;
        lparam_creation.gravity= Gravity.CENTER;
        // Thirty raw pixels, not scaled for screen density, placed between the gallery and
        // creation buttons.
        lparam_creation.topMargin=30;
        img_creation.setLayoutParams(lparam_creation);

        LinearLayout.LayoutParams lparam_share=(LinearLayout.LayoutParams)img_share_app.getLayoutParams();
        lparam_share.width=(screenwidth*270)/1080;
        lparam_share.height=(screenheight*200)/1920;
        lparam_share.gravity= Gravity.CENTER;
        img_share_app.setLayoutParams(lparam_share);
        // The share button's LayoutParams object is set on all four small buttons, so they share
        // it, and a later change to one button's params affects all four.
        img_rate_app.setLayoutParams(lparam_share);
        img_more_app.setLayoutParams(lparam_share);
        img_privacy.setLayoutParams(lparam_share);

        img_share_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // The text is the download string, a tab, the app name, a tab, then the share link
                // with the package name added directly after it.
                i.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.download)+"\t"+ getResources().getString(R.string.app_name)+"\t"+getResources().getString(R.string.share_app_link) + getPackageName());
                startActivity(Intent.createChooser(i,getResources().getString(R.string.share_app_using)));
            }
        });
        img_rate_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // startActivity throws when no app can open the rate link, and the catch shows a
                // toast instead of crashing.
                try {
                    Uri uri = Uri.parse(getResources().getString(R.string.rate_app_link) + getPackageName());
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);

                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.google_play_app), Toast.LENGTH_LONG).show();
                }
            }
        });
        img_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this,WebActivity.class));
                finish();
            }
        });
        img_more_app.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = getResources().getString(R.string.more);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        img_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(MainActivity.this, GalleryActivity.class);
                // The new screen starts with NEW_TASK and CLEAR_TOP once storage is granted, and
                // this activity finishes right after.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                handleButtonClicked(i);
            }
        });

        img_creation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(MainActivity.this,Mywork.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                handleButtonClicked(i);
            }
        });

    }

    /**
     * With next null, as at launch, only the permissions are requested. On success the target
     * starts and this activity finishes. onFailed does nothing, so a denial leaves the user on
     * this screen.
     */
    private void handleButtonClicked(final Intent next) {
        mRequestPermissionHandler.requestPermission(MainActivity.this, permisions, MY_PERMISSIONS_REQUEST_CODE, new RequestPermissionHandler.RequestPermissionListener() {
          @Override
          public void onSuccess() {
              if (next != null) {
                  startActivity(next); finish();
              }
          }

          @Override
          public void onFailed() {

          }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands every permission result to mRequestPermissionHandler, which was given the listener
        // in handleButtonClicked.
        mRequestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already begun finishing this activity; the home intent then
        // sends the user to the launcher.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
