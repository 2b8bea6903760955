/*
 * Builds a two-pane image picker from the MediaStore: a list of albums on the left and a
 * two-column grid of one album's images on the right. The constructor scans every image newest
 * first, keeps one Album per folder name, sizes both panes from the screen width, sets up the
 * album list and fills the grid with the first album. Views, adapters, the album list and the
 * image list are static, so the static methods act on whichever instance was built last and need a
 * constructor to have run first. fillGallery rebuilds the grid each time it is called, and
 * fillAlbumFirst picks a starting album by name or by size.
 */
package com.vallalio.makemeslimbodyshape;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornelia.Modal.Album;
import com.dornelia.adapter.Album_Adapter;
import com.dornelia.adapter.Image_Adapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;

public class GalleryView {
    /**
     * Static, and replaced by each new instance; every Image_Adapter that fillGallery creates is
     * handed this value.
     */
    public static SetImagePath mSetImagePath;
    Context context;
    public static boolean isAlbumView;
    static RecyclerView listView;
    public static boolean scrolled = true;
    static RecyclerView mGridView;
    public ArrayList<String> mArrayUrl = new ArrayList<String>();
    /**
     * Paths of the grid's images for the album last passed to fillGallery, newest taken first;
     * fillGallery makes a new list on each call and checkCorruptImages appends to it.
     */
    public static ArrayList<String> imageUrls;
    public static TextView textViewEmpty;
    /**
     * One Album per distinct folder name, in the order first met in the newest-first scan;
     * refreshList and fillAlbumFirst index into this same list.
     */
    public static ArrayList<Album> mAlbumsList;
    public static RelativeLayout mView;
    static Album_Adapter album_adapter;
    int screenheight;
    int screenwidth;
    DisplayMetrics metrics;
    LinearLayout layout_album, layout_images;

    public GalleryView(Context context, RelativeLayout v, SetImagePath mSetImagePath) {
        // The static mView must be set before fillAlbums runs, since fillAlbums queries through
        // mView's context.
        this.mView = v;
        this.mSetImagePath = mSetImagePath;
        this.context = context;

        metrics = context.getResources().getDisplayMetrics();
        screenheight = metrics.heightPixels;
        screenwidth = metrics.widthPixels;
        fillAlbums();
        layout_album = mView.findViewById(R.id.layout_album);
        layout_images = mView.findViewById(R.id.layout_images);
        RelativeLayout.LayoutParams lparam_album = (RelativeLayout.LayoutParams) layout_album.getLayoutParams();
        // The two widths split the screen 335:745. On a 1080-pixel screen that gives 335 and 745.
        // On a 720-pixel screen integer division gives 223 and 496, one pixel short of 720.
        lparam_album.width = (screenwidth * 335) / 1080;
        // Multiplying and dividing by 1920 leaves the full screen height.
        lparam_album.height = (screenheight * 1920) / 1920;
        lparam_album.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layout_album.setLayoutParams(lparam_album);

        RelativeLayout.LayoutParams lparam_images = (RelativeLayout.LayoutParams) layout_images.getLayoutParams();
        lparam_images.width = (screenwidth * 745) / 1080;
        lparam_images.height = (screenheight * 1920) / 1920;
        // Places the image pane directly right of the album pane, which is pinned to the left
        // edge.
        lparam_images.addRule(RelativeLayout.RIGHT_OF, R.id.layout_album);
        layout_images.setLayoutParams(lparam_images);

        listView = (RecyclerView) mView.findViewById(R.id.rcv_album);
        mGridView = (RecyclerView) mView.findViewById(R.id.rcv_gallery);
        textViewEmpty = (TextView) mView.findViewById(R.id.textview_no_gallery_image);
        // The adapter gets the same list object as mAlbumsList, so the selection flags that
        // refreshList sets show after notifyDataSetChanged.
        album_adapter = new Album_Adapter(context, mAlbumsList);
        listView.setAdapter(album_adapter);

        LinearLayoutManager llm1 = new LinearLayoutManager(mView.getContext());
        listView.setLayoutManager(llm1);

        listView.setOnScrollListener(new listScroll());
        // The first album holds the newest image, because fillAlbums reads rows newest first and
        // keeps each folder's first row. A device with no images has no album and an empty grid.
        if (!mAlbumsList.isEmpty()) {
            fillGallery(mAlbumsList.get(0).albumId);
        }
    }

    /**
     * Marks only the album at position as selected, redraws the list and scrolls to it. position
     * must lie in 0..size-1 or get throws. The flags are changed even when the adapter or list is
     * not yet set.
     */
    public static void refreshList(final int position) {
        if (mAlbumsList==null || mAlbumsList.size() <=0)
            return;

        for (int i = 0; i < mAlbumsList.size(); i++) {
            mAlbumsList.get(i).setSelected(false);
        }
        mAlbumsList.get(position).setSelected(true);

        if (album_adapter == null || listView==null)
            return;

        album_adapter.notifyDataSetChanged();
        // Posting delays the scroll until the list has handled the data change just notified.
        listView.post(new Runnable() {
            @Override
            public void run() {
                listView.smoothScrollToPosition(position);
            }
        });
    }


    public void onBackPressed() {
        isAlbumView = true;
        listView.setAdapter(album_adapter);
    }

    /**
     * Queries images whose BUCKET_ID equals AlbumId, newest taken first, keeps the paths of
     * non-empty files, and installs a fresh adapter and two-column layout. An album whose files
     * are all skipped shows the empty text instead of the grid.
     */
    public static void fillGallery(String AlbumId) {

        Cursor c = mView.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID}, MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{AlbumId}, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        imageUrls = new ArrayList<String>();
        for (int i = 0; i < c.getCount(); i++) {
            c.moveToPosition(i);
            int path_colum_index = c.getColumnIndex(MediaStore.Images.Media.DATA);
            checkCorruptImages(c, path_colum_index);
        }
        c.close();
        // Shows the grid first so that the empty state left by an earlier album does not carry
        // over; the check below hides the grid again if nothing was kept.
        textViewEmpty.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);

        Image_Adapter imagePhotoAdapter = new Image_Adapter(mView.getContext(), imageUrls, mSetImagePath);
        mGridView.setAdapter(imagePhotoAdapter);

        GridLayoutManager gll = new GridLayoutManager(mView.getContext(), 2);
        mGridView.setLayoutManager(gll);

        // Example: an album of three zero-length files leaves imageUrls empty, so the text appears
        // and the grid turns INVISIBLE, which keeps its layout space.
        if (imageUrls == null || imageUrls.size() <= 0) {
            textViewEmpty.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.INVISIBLE);
        }
    }

    // Skips empty (corrupt) image files
    public static void checkCorruptImages(Cursor c, int path_colum_index) {
        File f1 = new File(c.getString(path_colum_index));

        // File.length() also returns 0 for a file that no longer exists, so rows whose file was
        // deleted are dropped too.
        if (f1.length() != 0) {
            imageUrls.add(c.getString(path_colum_index));
        }

    }

    /**
     * Scans all images newest first and adds one Album per folder, using the internal store only
     * when the external query returns null. Each album keeps its newest image's path and bucket
     * id. Example: rows Camera/a, Download/b, Camera/c give Camera(a) and Download(b).
     */
    public void fillAlbums() {
        isAlbumView = true;
        mAlbumsList = new ArrayList<Album>();
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID};
        Cursor cursor;

        cursor = mView.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (cursor == null) {
            cursor = mView.getContext().getContentResolver().query(MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        }
        HashSet<String> albumSet = new HashSet<String>();

        for (int count = 0; count < cursor.getCount(); count++) {
            Album album = new Album();
            cursor.moveToPosition(count);
            int path_colum_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            int albumfoldername_colum_index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int albumId_colum_index = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            cursor.getColumnIndex(MediaStore.Images.Media._ID);

            String folderName = cursor.getString(albumfoldername_colum_index);
            album.setAlbumName(folderName);

            album.setImageUrl(cursor.getString(path_colum_index));

            album.albumId = cursor.getString(albumId_colum_index);
            // HashSet.add returns false for a name already seen. Two folders with the same display
            // name in different paths therefore merge into one entry, which keeps the newer one's
            // id.
            if (albumSet.add(folderName)) {
                mAlbumsList.add(album);
            }
        }
        cursor.close();
    }

    // Selects the "camera" album, or else the album with the most images
    public void fillAlbumFirst() {
        // A case-insensitive "camera" match ends the loop even when an earlier album was larger;
        // otherwise the first album with the strictly highest count wins ties. Example: Download
        // with 10 and then Camera with 4 gives index 1. If no album is named camera and all counts
        // are 0 or -1, index stays -1 and nothing changes.
        int index = -1;
        if (mAlbumsList != null) {
            int maxCount = 0;
            for (int i = 0; i < mAlbumsList.size(); i++) {
                if (mAlbumsList.get(i).getAlbumName().equalsIgnoreCase("camera")) {
                    index = i;
                    break;
                }else if(getAlbumImageCount(mAlbumsList.get(i).albumId)> maxCount){
                    maxCount=getAlbumImageCount(mAlbumsList.get(i).albumId);
                    index = i;
                }
            }
        }
        if (index != -1 && listView!=null) {
            refreshList(index);
            fillGallery(mAlbumsList.get(index).albumId);
           // The anonymous Runnable needs a final copy because index is reassigned in the loop.
           final int position=index ;
            listView.post(new Runnable() {
                @Override
                public void run() {
                    listView.smoothScrollToPosition(position);
                }
            });
        }
    }

    /**
     * Extends RecyclerView's scroll listener and also implements AbsListView's; only the
     * AbsListView callbacks are overridden, and a scroll state change sets the shared scrolled
     * flag.
     */
    class listScroll extends RecyclerView.OnScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            scrolled = true;
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Counts every row in the bucket, including zero-length files that fillGallery would leave
     * out, so the count can exceed the grid's size. Returns -1 when the query gives no cursor.
     */
    public int getAlbumImageCount(String albumId) {
        Cursor c = mView.getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID}, MediaStore.Images.Media.BUCKET_ID + "=?"
                , new String[]{albumId}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        if (c != null) {
            int count = c.getCount();
            c.close();
            return count;
        }
        return -1;
    }

    public void setVisibility(boolean visibility) {
        if (visibility) {
            mView.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
            mView.setVisibility(View.GONE);
        }

    }

   public void refresh() {
        if (mArrayUrl != null) {
            mArrayUrl.clear();
        }
    }

    class AlbumNameComparator implements Comparator<Album> {

        public int compare(Album lhs, Album rhs) {

            // String.compareTo is case-sensitive, so uppercase names sort first: "Zoo" comes
            // before "camera".
            return lhs.getAlbumName().compareTo(rhs.getAlbumName());
        }

    }

    public void cleanMemory() {
    }

}
