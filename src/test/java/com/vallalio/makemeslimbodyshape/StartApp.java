/*
 * Finds the launcher activity from the package manager rather than naming a class. It builds that
 * activity through Robolectric's full lifecycle, draws its decor view into a bitmap and saves it
 * as a PNG.
 */
package com.vallalio.makemeslimbodyshape;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start under its host: launches the launcher activity, renders its window into
 * target/screens/home.png and prints which activity is showing. Run with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Returns the MAIN/LAUNCHER intent from the manifest; its class name is loaded by
        // reflection, hence the suppressed unchecked cast.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<Activity> main = (Class<Activity>) Class.forName(launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();

        View root = activity.getWindow().getDecorView();
        // After setup the decor view is laid out, so its size is the window size; createBitmap
        // throws if either side is zero.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        File out = new File("target/screens/home.png");
        // The path is relative to the working directory, and mkdirs creates target/screens on the
        // first run.
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Showing " + activity.getClass().getName() + " (" + out + ")");
    }
}
