package com.vallalio.makemeslimbodyshape;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Shared steps of the app's tests. */
final class TestSupport {

    private TestSupport() {
    }

    /** Runs what is posted to the main thread, layout passes included. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a PNG of w x h pixels, filled with one colour, and returns its file. */
    static File writePng(File file, int w, int h, int color) throws IOException {
        // Makes any missing folders so the stream can open the file; a folder that already exists
        // is fine.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The container the list holds its item views in, in position order. */
    static ViewGroup items(RecyclerView list) {
        // The list's first child's first child holds the item views, so this needs a layout
        // manager set first.
        return (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
    }

    static View item(RecyclerView list, int position) {
        return items(list).getChildAt(position);
    }

    /** Checks that from started an activity of the given class and starts it with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when nothing was started, which fails here with an exception rather than an
        // assertion.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume; idle() then runs what those posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
