/*
 * Lists the app's saved PNG creations, newest first, in a two-column grid. The files come from a
 * folder named after the app at the root of external storage, and the scan runs in an AsyncTask
 * behind a progress dialog. The back icon and the back key both open MainActivity with NEW_TASK
 * and CLEAR_TOP, then finish this activity. The path list is static and is cleared at the start of
 * each scan.
 */
package com.vallalio.makemeslimbodyshape;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dornelia.adapter.Creation_Adpter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

public class Mywork extends AppCompatActivity {

    ImageView img_back;
    ProgressDialog pd = null ;
    RecyclerView rcv_creation;
    int screenheight, screenwidth;
    DisplayMetrics metrics;
    public static File[] arr_files;
    /**
     * Static, so it outlives this activity; each scan clears it and refills it, and the grid's
     * adapter is given this same list object.
     */
    public static ArrayList<String> arr_paths = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        metrics = getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        img_back = (ImageView) findViewById(R.id.img_back);
        rcv_creation = (RecyclerView) findViewById(R.id.rcv_creation);
        LinearLayout.LayoutParams lparam_back = (LinearLayout.LayoutParams) img_back.getLayoutParams();
        // A 65-pixel icon at 1080×1920; a 720×1280 screen gives 43×43 after integer division.
        lparam_back.width = (screenwidth * 65) / 1080;
        lparam_back.height = (screenheight * 65) / 1920;
        lparam_back.gravity = Gravity.CENTER;
        img_back.setLayoutParams(lparam_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Mywork.this, MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        new loadCreation().execute();
    }

    // Collects the saved .png files, newest first
    private void getImageFromSd() {

        File directory = new File(Environment.getExternalStorageDirectory().toString(), getResources().getString(R.string.app_name));
        Log.e("file", "" + directory.getAbsolutePath());
        // Clearing before the directory check means a missing folder gives an empty grid rather
        // than the previous paths.
        arr_paths.clear();

        if (directory.isDirectory()) {
            arr_files = directory.listFiles();
            // listFiles gives null when the folder can't be read, as without storage permission.
            if (arr_files == null) {
                return;
            }
            // LASTMODIFIED_REVERSE puts the most recently modified files first.
            Arrays.sort(arr_files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

            for (int i = 0; i < arr_files.length; i++) {
                String  filename = arr_files[i].getName();

                // A name with no dot is skipped. The text from the last dot onward is lower-cased,
                // so "IMG.PNG" matches, "a.png.jpg" gives ".jpg" and is skipped, and ".png" alone
                // matches because its dot is at index 0.
                if (filename.lastIndexOf(".") < 0) {
                    continue;
                }
                String  extension = filename.substring(filename.lastIndexOf(".")).toLowerCase();
                Log.e("extension",""+extension);

                if (extension.equals(".png")) {
                    arr_paths.add(arr_files[i].getAbsolutePath());
                }
            }
        }

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed has already begun finishing this activity; a fresh MainActivity is
        // then started on top of a cleared stack.
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }


    @Override
    protected void onDestroy() {
        // A dialog still showing when the screen goes would leak its window.
        if (pd != null) {
            pd.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Shows a progress dialog on the main thread, scans in the background, then dismisses the
     * dialog and fills the grid. The dialog is the activity's pd, which onDestroy also dismisses.
     */
    public class loadCreation extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(Mywork.this);
            pd.setMessage("Loading Creation");
            pd.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the main thread, so the scan must not touch any views; the grid is filled
            // in onPostExecute.
            getImageFromSd();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread after the scan, so the adapter sees the
            // finished arr_paths.
            pd.dismiss();


            Creation_Adpter ca = new Creation_Adpter(Mywork.this, arr_paths);
            rcv_creation.setAdapter(ca);
            GridLayoutManager grid_layout = new GridLayoutManager(Mywork.this, 2);
            rcv_creation.setLayoutManager(grid_layout);

        }
    }
}
