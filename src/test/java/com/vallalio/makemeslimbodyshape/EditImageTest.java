/*
 * Robolectric tests that drive the photo editor, the text screen and the share screen through
 * their views and touch events. Before each test a 600x600 blue PNG is written and Edit_Image is
 * opened on its path; relative_mask is the container that receives stickers. Touches go to that
 * container rather than to one sticker, so the tests exercise how stacked stickers pass a missed
 * touch on to the one beneath. showsHandles renders a view and looks for the delete handle's
 * colour to tell whether a sticker is in edit. returnFrom delivers the text screen's result by
 * hand.
 */
package com.vallalio.makemeslimbodyshape;

import static com.vallalio.makemeslimbodyshape.TestSupport.idle;
import static com.vallalio.makemeslimbodyshape.TestSupport.item;
import static com.vallalio.makemeslimbodyshape.TestSupport.items;
import static com.vallalio.makemeslimbodyshape.TestSupport.next;
import static com.vallalio.makemeslimbodyshape.TestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dornelia.sticker.StickerView;
import com.dornelia.sticker.TextSticker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** Stickers, overlays and text on the photo, saving it and sharing the creation. */
@RunWith(RobolectricTestRunner.class)
public class EditImageTest {
    /** The colour StickerView fills its delete handle with. */
    private static final int HANDLE = Color.parseColor("#ff5a54");
    private File photo;
    private Edit_Image edit;
    private ViewGroup mask;

    /** Opens the editor as StretchActivity does, on a 600x600 blue photo in the app folder. */
    @Before
    public void openEditor() throws IOException {
        // These are static fields and outlive a test within one process, so each test resets them.
        Utils.overlay = 0;
        Utils.bg_pos = 0;
        photo = writePng(new File(Environment.getExternalStorageDirectory(), "Body Stretch Photo Editor/Img1.png"),
                600, 600, Color.BLUE);
        // Only the path is passed; the editor reads the file itself.
        Intent intent = new Intent().putExtra("ImagePath", photo.getAbsolutePath());
        edit = Robolectric.buildActivity(Edit_Image.class, intent).setup().get();
        idle();
        mask = edit.findViewById(R.id.relative_mask);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps a sticker in the open strip and returns the view it adds over the photo. */
    private StickerView addSticker(int position) {
        item(edit.findViewById(R.id.rcv_sticker), position).performClick();
        idle();
        // Added views go at the end of the child list, so the newest sticker is the last child.
        return (StickerView) mask.getChildAt(mask.getChildCount() - 1);
    }

    private Bitmap decode(int id) {
        return BitmapFactory.decodeResource(edit.getResources(), id);
    }

    private static Bitmap bitmapOf(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap();
    }

    /** Sends one touch event to the stickers' container at (x, y); true when a sticker takes it. */
    private boolean touch(int action, float x, float y) {
        // The arguments are down time 0, event time 0, the action, x, y and meta state 0.
        // ViewGroup offers the event to its children from the top down, so a sticker that refuses
        // ACTION_DOWN lets the one below try.
        return mask.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private boolean drag(float x0, float y0, float x1, float y1) {
        // Only the ACTION_DOWN result is kept, because that is where a StickerView decides whether
        // to take the gesture.
        boolean taken = touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
        return taken;
    }

    private static boolean contains(Bitmap bitmap, int color) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Anti-aliased edges blend colours, but the filled handle's interior holds the exact
        // colour, so an exact match is enough.
        for (int pixel : pixels) {
            if (pixel == color) {
                return true;
            }
        }
        return false;
    }

    /** Whether the view, drawn as it is now, shows a delete handle (it does so only in edit). */
    private static boolean showsHandles(View view) {
        // A sticker view is the size of the photo, so this bitmap is 600x600.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return contains(bitmap, HANDLE);
    }

    private Edit_Text openText() {
        click(edit, R.id.img_text);
        return next(edit, Edit_Text.class);
    }

    private static void type(Edit_Text text, String words) {
        ((TextView) text.findViewById(R.id.et_text)).setText(words);
        click(text, R.id.img_et_done);
    }

    /** Hands the text screen's result back to the editor, as the system does when it finishes. */
    private void returnFrom(Edit_Text text) {
        // Robolectric does not hand a finished activity's result back on its own; receiveResult
        // passes on the code and data the text screen set.
        shadowOf(edit).receiveResult(new Intent(edit, Edit_Text.class), shadowOf(text).getResultCode(),
                shadowOf(text).getResultIntent());
        idle();
    }

    @Test
    public void stickerFromTheStripMovesScalesRotatesAndDeletesByTouch() {
        click(edit, R.id.img_sticker);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.relative_sticker).getVisibility());
        assertEquals(20, items(edit.findViewById(R.id.rcv_sticker)).getChildCount());
        StickerView sticker = addSticker(0);
        // Stickers span the whole photo-sized container, not just their bitmap.
        assertEquals(600, sticker.getWidth());
        // A newly added sticker starts in edit.
        assertTrue(showsHandles(sticker));

        // The 360px sticker starts centred (120..480); moved by (-30, +30) its scale handle sits at
        // (450, 510). Dragged to (30, 570) it turns 90 degrees and grows 4/3 about the centre, which
        // brings the delete handle to (510, 90).
        assertTrue(drag(300, 300, 270, 330));
        // Scale 4/3 is within 0.3 to 4, so it is applied along with the 90-degree turn.
        assertTrue(drag(450, 510, 30, 570));
        // A down on the delete handle is enough; the listener then removes the view and its list
        // entry.
        touch(MotionEvent.ACTION_DOWN, 510, 90);
        assertEquals(0, mask.getChildCount());
        assertTrue(Edit_Image.mViews_stickers.isEmpty());
    }

    @Test
    public void editorOpenedWithoutAPhotoClosesInsteadOfCrashing() {
        // No "ImagePath" extra is given here.
        assertTrue(Robolectric.buildActivity(Edit_Image.class).setup().get().isFinishing());
    }

    @Test
    public void overlayStripLaysTheChosenOverlayAtFortyPercentAndTheFirstClearsIt() {
        click(edit, R.id.img_overlay);
        RecyclerView strip = edit.findViewById(R.id.rcv_overlay);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.relative_overlay).getVisibility());
        assertEquals(16, items(strip).getChildCount());

        // The click goes to the inner img_overlay view of item 3, which shows overlay_03.
        item(strip, 3).findViewById(R.id.img_overlay).performClick();
        ImageView over = edit.findViewById(R.id.img_over);
        assertEquals(0.4f, over.getAlpha(), 0);
        assertTrue(bitmapOf(over.getDrawable()).sameAs(decode(R.drawable.overlay_03)));
        Bitmap selected = decode(R.drawable.select_borer);
        // select_borer marks only the chosen item.
        assertTrue(bitmapOf(((ImageView) item(strip, 3).findViewById(R.id.img_select)).getDrawable()).sameAs(selected));
        assertFalse(bitmapOf(((ImageView) item(strip, 0).findViewById(R.id.img_select)).getDrawable()).sameAs(selected));

        item(strip, 0).findViewById(R.id.img_overlay).performClick();
        assertNull(over.getDrawable());
    }

    @Test
    public void typedTextComesBackAsATextStickerWhileEmptyTextToastsAndBackAddsNothing() {
        Edit_Text text = openText();
        // Done with no text shows a toast and keeps the screen open.
        click(text, R.id.img_done);
        assertEquals(text.getString(R.string.add_text_first), ShadowToast.getTextOfLatestToast());
        assertFalse(text.isFinishing());
        text.onBackPressed();
        // A result after back adds no sticker.
        returnFrom(text);
        assertEquals(0, mask.getChildCount());

        text = openText();
        type(text, "Hello");
        assertEquals("Hello", ((TextView) text.findViewById(R.id.tv_text)).getText().toString());
        click(text, R.id.img_done);
        assertTrue(text.isFinishing());
        returnFrom(text);
        // The mask was empty, so the text sticker is its first child.
        TextSticker sticker = (TextSticker) mask.getChildAt(0);
        assertEquals(Edit_Image.mViews_TextSticker.get(0), sticker);
        assertTrue(showsHandles(sticker));
    }

    @Test
    public void doneWritesThePhotoWithOverlayAndStickerButNoHandlesAndOpensShare() {
        click(edit, R.id.img_overlay);
        // Item 1 of the overlay strip shows overlay_01, which the pixel check below uses.
        item(edit.findViewById(R.id.rcv_overlay), 1).findViewById(R.id.img_overlay).performClick();
        click(edit, R.id.img_sticker);
        assertTrue(showsHandles(addSticker(0)));

        // Done writes over the same file the editor opened.
        click(edit, R.id.img_done);
        Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
        assertEquals(600, saved.getWidth());
        // The saved image is drawn with no sticker in edit, so no handle pixels appear.
        assertFalse(contains(saved, HANDLE));
        // The sticker covers the centre; elsewhere the overlay lies over the blue photo at 0.4.
        assertEquals(edit.stickerList.get(0).getPixel(180, 180), saved.getPixel(300, 300));
        int overlay = decode(R.drawable.overlay_01).getPixel(0, 0);
        // Shifts 0, 8 and 16 take the blue, green and red channels. Color.BLUE has blue 255 and 0
        // elsewhere, so for example an overlay blue of 100 expects 40 + 153 = 193, within 3 for
        // rounding.
        for (int shift = 0; shift < 24; shift += 8) {
            assertEquals((overlay >> shift & 255) * 0.4 + (Color.BLUE >> shift & 255) * 0.6,
                    saved.getPixel(2, 2) >> shift & 255, 3);
        }

        Share_Activity share = next(edit, Share_Activity.class);
        assertEquals(photo.getAbsolutePath(), share.getIntent().getStringExtra("ImagePath"));
        assertTrue(edit.isFinishing());
        // Done puts the chosen overlay back to none.
        assertEquals(0, Utils.overlay);
    }

    @Test
    public void shareScreenShowsTheCreationSendsItThroughAChooserAndBackGoesHome() {
        // The share screen is opened directly on the photo's path.
        Intent intent = new Intent(edit, Share_Activity.class).putExtra("ImagePath", photo.getAbsolutePath());
        Share_Activity share = Robolectric.buildActivity(Share_Activity.class, intent).setup().get();
        ImageView picture = share.findViewById(R.id.img_main);
        assertTrue(bitmapOf(picture.getDrawable()).sameAs(BitmapFactory.decodeFile(photo.getPath())));

        click(share, R.id.img_share);
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The stream is a file Uri of the same photo.
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.onBackPressed();
        Intent home = shadowOf(share).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void onlyTheTouchedStickerIsInEditAndTouchesBesideStickersPassThrough() {
        click(edit, R.id.img_sticker);
        StickerView first = addSticker(0);
        // Adding the second sticker takes edit away from the first.
        StickerView second = addSticker(1);
        assertFalse(showsHandles(first));
        assertTrue(showsHandles(second));

        // The second, on top, moves right to 320..680; a touch at x 150 passes it to the first.
        assertTrue(drag(300, 300, 500, 300));
        // Both stickers start at 120..480. The second now covers 320..680, so x 150 misses it and
        // lands on the first.
        assertTrue(drag(150, 300, 150, 300));
        assertTrue(showsHandles(first));
        assertFalse(showsHandles(second));
        // The touched sticker is brought to the front, last of the two children, and the list
        // order follows.
        assertSame(first, mask.getChildAt(1));
        assertSame(first, Edit_Image.mViews_stickers.get(1));

        // (20, 590) lies outside both bitmaps and far from the first sticker's handles at (120,
        // 120) and (480, 480), so neither sticker takes the touch.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 20, 590));
    }

    @Test
    public void textSizeStaysAtTwentyFiveOrMoreAndShadowFollowsItsSteps() {
        Edit_Text text = openText();
        SeekBar size = text.findViewById(R.id.seekbar_size);
        TextView shown = text.findViewById(R.id.tv_text);
        size.setProgress(10);
        // A progress below 25 is raised to 25.
        assertEquals(25, size.getProgress());
        // The progress is the text size in sp.
        assertEquals(sp(text, 25), shown.getTextSize(), 0.01);
        size.setProgress(60);
        assertEquals(sp(text, 60), shown.getTextSize(), 0.01);

        SeekBar shadow = text.findViewById(R.id.seekbar_shadow);
        // progress, shadow radius, shadow dy
        int[][] steps = {{20, 10, 15}, {80, 10, -15}, {50, 15, 0}, {0, 0, 0}};
        for (int[] step : steps) {
            shadow.setProgress(step[0]);
            assertEquals(step[1], shown.getShadowRadius(), 0);
            assertEquals(step[2], shown.getShadowDy(), 0);
        }
    }

    private static float sp(Activity activity, int size) {
        // getTextSize reports pixels, so sizes in sp are converted with the screen's metrics
        // before comparing.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, activity.getResources().getDisplayMetrics());
    }

    @Test
    public void chosenBackgroundIsDrawnBehindTheTextAndNoneClearsIt() {
        Edit_Text text = openText();
        type(text, "Hi");
        click(text, R.id.img_bg);
        RecyclerView strip = text.findViewById(R.id.rcv_bg);
        assertEquals(16, items(strip).getChildCount());
        TextView shown = text.findViewById(R.id.tv_text);

        item(strip, 4).performClick();
        // The chosen position is kept in the shared static field, and item 4 shows bg_4.
        assertEquals(4, Utils.bg_pos);
        assertEquals(View.GONE, text.findViewById(R.id.img_bg_00).getVisibility());
        assertTrue(bitmapOf(shown.getBackground()).sameAs(decode(R.drawable.bg_4)));

        click(text, R.id.img_bg_0);
        // img_bg_0 stands for no background: the position becomes -1 and the text background turns
        // transparent.
        assertEquals(-1, Utils.bg_pos);
        assertEquals(View.VISIBLE, text.findViewById(R.id.img_bg_00).getVisibility());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) shown.getBackground()).getColor());
    }

    @Test
    public void chosenFontAndColourStyleTheText() throws IOException {
        Edit_Text text = openText();
        type(text, "Hi");
        TextView shown = text.findViewById(R.id.tv_text);
        click(text, R.id.img_style);
        RecyclerView fonts = text.findViewById(R.id.rcv_style);
        // One font item is shown for each file in the assets font folder.
        assertEquals(text.getAssets().list("font").length, items(fonts).getChildCount());
        Typeface before = shown.getTypeface();
        item(fonts, 1).performClick();
        assertNotSame(before, shown.getTypeface());
        // Only the chosen font item shows its img1 marker.
        assertEquals(View.VISIBLE, item(fonts, 1).findViewById(R.id.img1).getVisibility());
        assertEquals(View.GONE, item(fonts, 0).findViewById(R.id.img1).getVisibility());

        click(text, R.id.img_color);
        ((SeekBar) text.findViewById(R.id.colorSeekBar)).setProgress(120);
        // Progress 120 on the colour bar gives pure green.
        assertEquals(Color.GREEN, shown.getCurrentTextColor());
    }
}
