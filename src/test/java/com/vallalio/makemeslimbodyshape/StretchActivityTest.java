/*
 * Opens StretchActivity on a generated 720x480 photo, as the gallery does, and checks what the
 * StretchView draws in stretch and squeeze modes. It also covers done and cancel, the help
 * overlays, saving, and the decoding, scaling, notch and bulge helpers. shown() draws the view and
 * crops it to the picture so that bitmaps can be compared with sameAs. openBar must come before
 * any use of a mode's range bar, because the first entry to a mode shows help overlays that have
 * to be dismissed.
 */
package com.vallalio.makemeslimbodyshape;

import static com.vallalio.makemeslimbodyshape.TestSupport.idle;
import static com.vallalio.makemeslimbodyshape.TestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The stretch editor opened as the gallery opens it, driven through its views. The
 * 960 px wide screen fits the 720x480 photo at scale 1 and makes every band a multiple of 4 px.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "+w320dp")
public class StretchActivityTest {
    /**
     * Rewritten in the cache directory before every test.
     */
    private File photo;
    private StretchActivity editor;
    private StretchView view;

    @Before
    public void openPhoto() throws IOException {
        // Each colour depends on position: red is x mod 256, green is y mod 256, and blue comes
        // from the 256-pixel block of x and y. For example, (300, 260) gives rgb(44, 4, 120). No
        // two rows or columns match, so sameAs can tell moved bands apart.
        Bitmap b = Bitmap.createBitmap(720, 480, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 720; x++)
                b.setPixel(x, y, Color.rgb(x % 256, y % 256, x / 256 * 80 + y / 256 * 40));
        photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // PNG is lossless, so decoding the file gives back exactly these pixels.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor = Robolectric.buildActivity(StretchActivity.class,
                new Intent().putExtra(Constant.EXTRA_IMAGE_PATH, photo.getPath())).setup().get();
        idle();
        // The StretchView all the assertions are made on.
        view = editor.findViewById(R.id.custom_view);
    }

    private View click(int id) {
        View v = editor.findViewById(id);
        v.performClick();
        idle();
        return v;
    }

    /**
     * Coordinates are local to the view, with event time 0 and no meta state.
     */
    private static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        idle();
    }

    /** What the editor shows: the view drawn, cut to its opaque picture. */
    private Bitmap shown() {
        Bitmap all = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(all));
        // Scanning starts at the centre and stops at the first transparent pixel along the middle
        // row and column. For a picture from 120 to 840 on a 960-wide view, l walks from 480 down
        // to 120 and r up to 840.
        int cx = all.getWidth() / 2, cy = all.getHeight() / 2, l = cx, t = cy, r = cx, b = cy;
        while (l > 0 && Color.alpha(all.getPixel(l - 1, cy)) != 0) l--;
        while (r < all.getWidth() && Color.alpha(all.getPixel(r, cy)) != 0) r++;
        while (t > 0 && Color.alpha(all.getPixel(cx, t - 1)) != 0) t--;
        while (b < all.getHeight() && Color.alpha(all.getPixel(cx, b)) != 0) b++;
        // r and b point one past the last opaque pixel, so r - l and b - t are the sizes.
        return Bitmap.createBitmap(all, l, t, r - l, b - t);
    }

    private static Bitmap rows(Bitmap b, int from, int to) {
        // A half-open range of rows [from, to) across the full width; columns() is the same for
        // columns.
        return Bitmap.createBitmap(b, 0, from, b.getWidth(), to - from);
    }

    private static Bitmap columns(Bitmap b, int from, int to) {
        return Bitmap.createBitmap(b, from, 0, to - from, b.getHeight());
    }

    /** Enters a mode through its button, the command button and both first-time overlays. */
    private void openBar(int mode) {
        // The first entry shows one overlay and the command button shows a second; after both are
        // dismissed the overlay is GONE.
        click(mode);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.help_view).getVisibility());
        click(R.id.help_view);
        click(R.id.imageView_command);
        click(R.id.help_view);
        assertEquals(View.GONE, editor.findViewById(R.id.help_view).getVisibility());
    }

    @Test
    public void openPhotoFitsItInThreeQuartersOfTheViewCentred() {
        Bitmap shown = shown();
        // 960 * 3 / 4 = 720, the photo's own width, so the photo is shown at scale 1 and equals
        // the decoded file.
        assertEquals(view.getWidth() * 3 / 4, shown.getWidth());
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(photo.getPath())));
        RectF pic = view.getPicRect();
        // The side margins are (960 - 720) / 2 = 120, and the vertical offset centres the 480 rows
        // using integer division.
        assertEquals(new RectF(120, (view.getHeight() - 480) / 2, 840, (view.getHeight() - 480) / 2 + 480), pic);
    }

    @Test
    public void stretchScalesTheMiddleRowsAndDoneKeepsIt() {
        Bitmap before = shown();
        openBar(R.id.layout_stretch);
        View bar = editor.findViewById(R.id.scale_verticle_range_bar);
        assertTrue(bar.isShown());
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 0); // top: 1.25
        Bitmap after = shown();
        // bands of rows 0-160, 160-320 and 320-480; the middle one becomes 200 high
        assertEquals(720, after.getWidth());
        assertEquals(520, after.getHeight());
        assertTrue(rows(after, 0, 160).sameAs(rows(before, 0, 160)));
        // The lower band moves down by 40 rows, from 320-480 to 360-520.
        assertTrue(rows(after, 360, 520).sameAs(rows(before, 320, 480)));
        assertFalse(rows(after, 160, 360).sameAs(rows(before, 160, 360)));

        // Done keeps the stretched picture as the result, leaves no stretch mode active and shows
        // the help button again.
        click(R.id.imageView_done);
        assertTrue(shown().sameAs(after));
        assertTrue(view.getResultBitmap().sameAs(after));
        assertEquals(StretchView.NONE, view.getStretchType());
        assertTrue(editor.findViewById(R.id.img_help).isShown());
    }

    @Test
    public void squeezeScalesTheMiddleColumnsAndCancelRestores() {
        Bitmap before = shown();
        openBar(R.id.layout_squeeze);
        View bar = editor.findViewById(R.id.scale_range_bar);
        assertTrue(bar.isShown());
        // At 0.75 the middle band shrinks from 240 to 180 columns, giving 240 + 180 + 240 = 660.
        touch(bar, MotionEvent.ACTION_DOWN, 0, bar.getHeight() / 2f); // left: 0.75
        Bitmap after = shown();
        // bands of columns 0-240, 240-480 and 480-720; the middle one becomes 180 wide
        assertEquals(660, after.getWidth());
        assertEquals(480, after.getHeight());
        assertTrue(columns(after, 0, 240).sameAs(columns(before, 0, 240)));
        // The right band moves left by 60 columns, from 480-720 to 420-660.
        assertTrue(columns(after, 420, 660).sameAs(columns(before, 480, 720)));

        // Cancel restores the picture from before the squeeze and shows the bottom bar again.
        click(R.id.imageView_cancel);
        assertTrue(shown().sameAs(before));
        assertTrue(view.getResultBitmap().sameAs(before));
        assertTrue(editor.findViewById(R.id.bottombar).isShown());
    }

    @Test
    public void anUnreadablePhotoGoesBackToTheGallery() throws IOException {
        File broken = new File(photo.getParentFile(), "broken.png");
        // Bytes that are not an image, so decoding fails.
        Files.write(broken.toPath(), "not a picture".getBytes());
        // A device shows no window for an activity that finishes in onCreate, so it is only created.
        StretchActivity opened = Robolectric.buildActivity(StretchActivity.class,
                new Intent().putExtra(Constant.EXTRA_IMAGE_PATH, broken.getPath())).create().get();
        assertTrue(opened.isFinishing());
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void helpShowsFivePages() {
        click(R.id.img_help);
        HelpActivity help = next(editor, HelpActivity.class);
        assertEquals(5, ((ViewPager) help.findViewById(R.id.viewpager1)).getAdapter().getCount());
    }

    @Test
    public void doneSavesThePngInTheAppFolderAndOpensTheEditor() {
        // The saved name is Img plus 8 digits, an underscore, 6 digits and .png. Because PNG is
        // lossless, the decoded file must equal the result bitmap.
        click(R.id.img_done);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(Edit_Image.class.getName(), intent.getComponent().getClassName());
        File saved = new File(intent.getStringExtra("ImagePath"));
        assertEquals(new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name)),
                saved.getParentFile());
        assertTrue(saved.getName().matches("Img\\d{8}_\\d{6}\\.png"));
        assertTrue(BitmapFactory.decodeFile(saved.getPath()).sameAs(view.getResultBitmap()));
        assertEquals("Image Saved in " + editor.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void decodeSamplesByPowersOfTwoAndFitKeepsTheAspect() {
        // The expected sample size is the smallest power of two that fits the request. Against
        // 300x300, size 2 gives 360x240, still too wide, so size 4 gives 180x120. Against 400x300,
        // size 2 fits, giving 360.
        Bitmap sampled = BitmapUtil.getBitmapFromUri(editor, 300, 300, true, Uri.fromFile(photo), null);
        assertEquals(180, sampled.getWidth());
        assertEquals(120, sampled.getHeight());
        assertEquals(360, BitmapUtil.getBitmapFromUri(editor, 400, 300, true, null, photo.getPath()).getWidth());

        Bitmap wide = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        // FIT keeps the 2:1 aspect. In a 300x300 box the width limits it to 300x150; in 1000x300
        // the height limits it to 600x300, which also scales the bitmap up.
        Bitmap fit = ScalingUtilities.createScaledBitmap(wide, 300, 300, ScalingUtilities.ScalingLogic.FIT);
        assertEquals(300, fit.getWidth());
        assertEquals(150, fit.getHeight());
        fit = ScalingUtilities.createScaledBitmap(wide, 1000, 300, ScalingUtilities.ScalingLogic.FIT);
        assertEquals(600, fit.getWidth());
        assertEquals(300, fit.getHeight());
    }

    @Test
    public void notchBandsCoverThePictureInOrderAndStayInside() {
        // 600 rows split into three 200-row bands, with notches at 220 and 420.
        RectF pic = new RectF(10, 20, 310, 620);
        NotchController rowsNotch = new NotchController(editor, pic, StretchView.STRETCH_VERTICAL);
        RectF[] parts = rowsNotch.getImageParts();
        assertEquals(new RectF(10, 20, 310, 220), parts[0]);
        assertEquals(new RectF(10, 220, 310, 420), parts[1]);
        assertEquals(new RectF(10, 420, 310, 620), parts[2]);

        // A press at 225 grabs the notch at 220, and the move to -50 stops at 21, keeping the
        // first band at least 1 px high. The press at 410 grabs the notch at 420, and the move to
        // 900 stops at 619.
        rowsNotch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 225, 0));
        rowsNotch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, -50, 0));
        rowsNotch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 410, 0));
        rowsNotch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 900, 0));
        parts = rowsNotch.getImageParts();
        assertEquals(new RectF(10, 20, 310, 21), parts[0]);
        assertEquals(new RectF(10, 21, 310, 619), parts[1]);
        assertEquals(new RectF(10, 619, 310, 620), parts[2]);

        NotchController columnsNotch = new NotchController(editor, pic, StretchView.STRETCH_HORIZONTAL);
        // Columns split at 110 and 210; a press at 120 grabs the notch at 110, and the move to 400
        // stops at 209, one pixel before the other notch, so notches never cross.
        columnsNotch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 120, 0, 0));
        columnsNotch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 400, 0, 0));
        parts = columnsNotch.getImageParts();
        assertEquals(new RectF(10, 20, 209, 620), parts[0]);
        assertEquals(new RectF(209, 20, 210, 620), parts[1]);
        assertEquals(new RectF(210, 20, 310, 620), parts[2]);
        // A press at 300 is 90 px from the nearest notch at 210, so nothing is grabbed and the
        // move leaves the third band unchanged.
        columnsNotch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 0, 0)); // far from both
        columnsNotch.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 250, 0, 0));
        assertEquals(new RectF(210, 20, 310, 620), columnsNotch.getImageParts()[2]);
    }

    @Test
    public void factorsOutsideThreeQuartersToFiveQuartersAreIgnored() {
        openBar(R.id.layout_stretch);
        Bitmap before = shown();
        // 1.3 and 0.7 lie outside 0.75 to 1.25 and change nothing. 0.75 is accepted, and the
        // middle band becomes 120 rows: 160 + 120 + 160 = 440.
        view.setStretchFactor(1.3f);
        view.setStretchFactor(0.7f);
        assertTrue(shown().sameAs(before));
        view.setStretchFactor(0.75f);
        assertEquals(440, shown().getHeight());
    }

    @Test
    public void bulgeCircleIsDrawnOverItsWholeSquare() {
        // Drawing on a 960x960 canvas must leave the 200x200 square unchanged; delta 0 demands
        // exact sizes.
        BuldgeCircleController circle = new BuldgeCircleController(editor, new Rect(0, 0, 200, 200), view.getPicRect());
        circle.draw(new Canvas(Bitmap.createBitmap(960, 960, Bitmap.Config.ARGB_8888)));
        assertEquals(200, circle.getRect().width(), 0);
        assertEquals(200, circle.getRect().height(), 0);
    }

    @Test
    public void eachHelpOverlayShowsOnlyOnce() {
        // Once the stretch help has been seen, entering stretch again goes straight to its range
        // bar with no overlay. The flag is kept per key, so squeeze, never opened, still reports a
        // first time.
        openBar(R.id.layout_stretch);
        click(R.id.imageView_cancel);
        click(R.id.layout_stretch);
        click(R.id.imageView_command);
        assertFalse(editor.findViewById(R.id.help_view).isShown());
        assertTrue(editor.findViewById(R.id.scale_verticle_range_bar).isShown());
        assertFalse(PreferenceUtil.getFirstTime(editor, "stretch"));
        assertTrue(PreferenceUtil.getFirstTime(editor, "squeeze"));
    }
}
