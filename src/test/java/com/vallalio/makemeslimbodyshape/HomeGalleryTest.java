/*
 * Drives the home activity under Robolectric and checks what each of its buttons leads to: the
 * storage permission dialog, the gallery, the saved creations, the share, rate and more intents,
 * and the privacy page. Before each test a fresh MainActivity is fully set up, its startup
 * launches are cleared and storage is granted. That way each test reads only the intents its own
 * clicks start. Tests that need the dialog first deny storage and then answer it through
 * answerStorage. Gallery tests add photos to the media store with addPhoto before the gallery
 * activity is built, then check its albums and grid.
 */
package com.vallalio.makemeslimbodyshape;

import static com.vallalio.makemeslimbodyshape.TestSupport.idle;
import static com.vallalio.makemeslimbodyshape.TestSupport.item;
import static com.vallalio.makemeslimbodyshape.TestSupport.items;
import static com.vallalio.makemeslimbodyshape.TestSupport.next;
import static com.vallalio.makemeslimbodyshape.TestSupport.writePng;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** The home screen and what it opens, the gallery and the saved creations. */
@RunWith(RobolectricTestRunner.class)
public class HomeGalleryTest {
    /**
     * Both storage permissions in a fixed order; assertArrayEquals in the first test compares
     * order as well as content, and answerStorage pairs its results with this order.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /** The system's permission dialog, which a tap shows in place of its screen until storage is granted. */
    private static final String ASK = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Rebuilt for every test by startHome; click, string and answerStorage all act on this
     * instance.
     */
    private MainActivity home;

    @Before
    public void startHome() {
        // setup() runs create, start, resume and visible, so the home screen's startup work,
        // including its permission request, has happened before any test body runs.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Drops whatever the activity started during setup, so getNextStartedActivity in a test
        // returns only what that test's own clicks launched.
        shadowOf(home).clearNextStartedActivities();
        // Granted only after setup, so the request made at startup is still recorded for the first
        // test, while later clicks find storage already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /**
     * Resolves a string resource through the home activity, so expected texts follow the app's own
     * resources.
     */
    private String string(int id) {
        return home.getString(id);
    }

    /**
     * Returns the next intent the home screen started, or null when the click started none, which
     * the rate test relies on.
     */
    private Intent click(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Puts a photo into the media store as a device does, newest by dateTaken. */
    private File addPhoto(String folder, String name, long dateTaken, boolean empty) throws IOException {
        // Photos of one folder get the same BUCKET_ID, derived from folder.hashCode(), and
        // DATE_TAKEN carries the order the gallery tests check.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.hashCode()));
        Uri uri = home.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        File file;
        // Reads back the DATA path the media store assigned to the new row, so the image is
        // written where the row points; the cursor is closed by try-with-resources.
        try (Cursor c = home.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // A zero-byte file gives a row that holds no picture; mkdirs is needed because the folder
        // may not exist yet.
        if (empty) {
            file.getParentFile().mkdirs();
            file.createNewFile();
            return file;
        }
        return writePng(file, 40, 30, Color.BLUE);
    }

    @Test
    public void homeScreenSizesButtonsAsksForStorageAndBackGoesToDeviceHome() {
        View gallery = home.findViewById(R.id.img_gallery);
        // Fixed pixel expectations under the default Robolectric configuration, since this class
        // sets no qualifiers.
        assertEquals(992, gallery.getLayoutParams().width);
        assertEquals(207, gallery.getLayoutParams().height);
        assertEquals(270, home.findViewById(R.id.img_privacy).getLayoutParams().width);
        // The request made during setup, while storage was still ungranted, carries both
        // permissions and the activity's own request code.
        assertArrayEquals(STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertEquals(MainActivity.MY_PERMISSIONS_REQUEST_CODE, shadowOf(home).getLastRequestedPermission().requestCode);

        // Back is expected to start the device home screen through a CATEGORY_HOME intent and to
        // finish, not only to finish.
        home.onBackPressed();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertTrue(intent.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(home.isFinishing());
    }

    /** Answers the storage request that is showing, as the system hands the user's choice back. */
    private void answerStorage(int... results) {
        // Uses the platform's extra names for a permission result, with results[i] answering
        // STORAGE[i]. receiveResult delivers it as the result of the intent the pending permission
        // request started.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", STORAGE)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(home).receiveResult(home.getPackageManager().buildRequestPermissionsIntent(STORAGE), Activity.RESULT_OK, answer);
    }

    @Test
    public void galleryAndCreationsOpenOnlyOnceStorageIsGranted() {
        // Denied so that clicks open the permission dialog instead of a screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // Answers the request still pending from startup with a full denial; the home screen must
        // stay usable afterwards.
        answerStorage(denied, denied);

        // The dialog is itself recorded as a started activity, so click returns its intent with
        // the ASK action.
        assertEquals(ASK, click(R.id.img_creation).getAction());
        // Granting one of the two permissions is not enough: nothing starts and home stays open.
        answerStorage(granted, denied);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(home.isFinishing());

        assertEquals(ASK, click(R.id.img_gallery).getAction());
        // Only both granted opens the gallery, and home finishes.
        answerStorage(granted, granted);
        assertEquals(GalleryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareRateAndMoreSendTheirLinks() {
        // The SEND intent is wrapped in a chooser. Its text is the download string, the app name
        // and the share link joined by tabs, with the package name appended directly to the link.
        Intent chooser = click(R.id.img_share_app);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(string(R.string.download) + "\t" + string(R.string.app_name) + "\t"
                + string(R.string.share_app_link) + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));

        Intent rate = click(R.id.img_rate_app);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rate opens the store's market: URI for this package.
        assertEquals(Uri.parse("market://details?id=" + home.getPackageName()), rate.getData());

        Intent more = click(R.id.img_more_app);
        // More opens the URI held in the "more" string resource.
        assertEquals(Uri.parse(string(R.string.more)), more.getData());
    }

    @Test
    public void rateWithoutAStoreAppShowsToast() {
        // With checkActivities(true), startActivity throws ActivityNotFoundException for intents
        // no registered activity handles. The market intent therefore fails, nothing is started,
        // and the toast is the fallback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(click(R.id.img_rate_app));
        assertEquals(string(R.string.google_play_app), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPageLoadsTheShippedPolicyAndBackReturnsHome() throws IOException {
        home.findViewById(R.id.img_privacy).performClick();
        assertTrue(home.isFinishing());
        WebActivity web = next(home, WebActivity.class);
        // The WebView is taken as the first child of android.R.id.content, so it is expected to be
        // the activity's content view itself.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(page).getLastLoadedUrl());
        // read() returns -1 at end of stream, so a result above 0 shows the asset exists and is
        // not empty.
        try (InputStream html = web.getAssets().open("privacy_policy.html")) {
            assertTrue(html.read() > 0);
        }
        // Back from the privacy page returns to home with CLEAR_TOP rather than only finishing.
        web.onBackPressed();
        Intent back = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void galleryListsOneAlbumPerFolderAndFillsTheGridOfTheTappedOne() throws IOException {
        // Three albums are expected, ordered by each folder's newest photo: Camera at 3000,
        // Screens at 2000, Empty at 500. Camera's cover is b.png, and its grid lists b before a.
        File older = addPhoto("Camera", "a.png", 1000, false);
        File newest = addPhoto("Camera", "b.png", 3000, false);
        addPhoto("Screens", "c.png", 2000, false);
        addPhoto("Empty", "d.png", 500, true);
        Intent open = click(R.id.img_gallery);
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(home.isFinishing());
        // Built from the intent home sent, so the gallery gets the same extras and flags.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
        idle();

        RecyclerView albums = gallery.findViewById(R.id.rcv_album);
        RecyclerView grid = gallery.findViewById(R.id.rcv_gallery);
        assertEquals(3, items(albums).getChildCount());
        String[] names = new String[3];
        for (int i = 0; i < 3; i++) {
            names[i] = ((TextView) item(albums, i).findViewById(R.id.tv_name)).getText().toString();
        }
        assertArrayEquals(new String[]{"Camera", "Screens", "Empty"}, names);
        // mAlbumsList and imageUrls are read as static fields of GalleryView.
        assertEquals(newest.getPath(), GalleryView.mAlbumsList.get(0).getImageUrl());
        assertEquals(Arrays.asList(newest.getPath(), older.getPath()), GalleryView.imageUrls);
        assertEquals(2, ((GridLayout) items(grid)).getColumnCount());
        assertEquals(2, items(grid).getChildCount());

        // The Empty album's only photo is a zero-byte file. The expected result is the no-image
        // text shown and the grid INVISIBLE, which keeps its space. Only the tapped album carries
        // the img_main1 mark, and isAlbumView is false.
        item(albums, 2).performClick();
        TextView empty = gallery.findViewById(R.id.textview_no_gallery_image);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.INVISIBLE, grid.getVisibility());
        assertEquals(View.VISIBLE, item(albums, 2).findViewById(R.id.img_main1).getVisibility());
        assertEquals(View.GONE, item(albums, 0).findViewById(R.id.img_main1).getVisibility());
        assertFalse(GalleryView.isAlbumView);

        // Screens has one readable photo, so the empty text goes GONE and the grid shows one item.
        item(albums, 1).performClick();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, items(grid).getChildCount());

        gallery.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryOfADeviceWithNoPhotosOpensWithNoAlbums() {
        // With no photos inserted the album list is empty, and the gallery must stay open rather
        // than finish.
        home.findViewById(R.id.img_gallery).performClick();
        GalleryActivity gallery = next(home, GalleryActivity.class);
        assertTrue(GalleryView.mAlbumsList.isEmpty());
        assertFalse(gallery.isFinishing());
    }

    @Test
    public void tappingAPhotoOpensItInTheEditor() throws IOException {
        File photo = addPhoto("Camera", "a.png", 1000, false);
        home.findViewById(R.id.img_gallery).performClick();
        GalleryActivity gallery = next(home, GalleryActivity.class);
        // The first grid item's file path is expected under Constant.EXTRA_IMAGE_PATH in the
        // StretchActivity intent, and the gallery finishes.
        item((RecyclerView) gallery.findViewById(R.id.rcv_gallery), 0).performClick();
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(StretchActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photo.getPath(), edit.getStringExtra(Constant.EXTRA_IMAGE_PATH));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void myCreationsListsTheAppFoldersPngsNewestFirst() throws IOException {
        // Creations sit in a folder named after the app under external storage. Img2.PNG, with an
        // uppercase extension, is expected to be listed; Img3.png.jpeg ends in .jpeg and is
        // expected to be left out.
        File folder = new File(Environment.getExternalStorageDirectory(), string(R.string.app_name));
        File old = writePng(new File(folder, "Img1.png"), 10, 10, Color.RED);
        File recent = writePng(new File(folder, "Img2.PNG"), 10, 10, Color.GREEN);
        writePng(new File(folder, "Img3.png.jpeg"), 10, 10, Color.BLACK);
        // Modified times decide newest first: Img2 at 2000000 comes before Img1 at 1000000.
        old.setLastModified(1000000L);
        recent.setLastModified(2000000L);
        // Runs AsyncTask work on the calling thread, so any task the creations screen starts
        // completes before arr_paths is read.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        home.findViewById(R.id.img_creation).performClick();
        Mywork creations = next(home, Mywork.class);
        RecyclerView grid = creations.findViewById(R.id.rcv_creation);
        assertEquals(Arrays.asList(recent.getAbsolutePath(), old.getAbsolutePath()), Mywork.arr_paths);
        assertEquals(2, items(grid).getChildCount());

        // Tapping the newest creation opens Share_Activity with its absolute path under
        // "ImagePath" and finishes the list.
        item(grid, 0).performClick();
        Intent share = shadowOf(creations).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals(recent.getAbsolutePath(), share.getStringExtra("ImagePath"));
        assertTrue(creations.isFinishing());
    }
}
