/*
 * Robolectric tests that drive the gallery grid and its photo screen through the UI, each on a
 * fresh Gallery43221. They cover the tiles and thumbnails, the stale-load guard in ImageLoadTask,
 * and opening a photo and going Up. They also cover wallpaper export with and without storage
 * permission, the rationale dialog, setting the wallpaper directly, and sharing. Image checks poll
 * the main looper, because the loader decodes on its own thread. Tiles 0 to 2 map to photos 1 to 3
 * under DIR.
 */
package com.SymeVik.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Gallery43221Test {
    /**
     * Same folder prefix that Gallery43221_Content builds photo paths from.
     */
    static final String DIR = "Gallery43221/gallery_378458_390721_43221/";
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private Gallery43221 activity;
    private ShadowActivity shadowActivity;
    private RecyclerView recycler;

    @Before
    public void startApp() {
        // setup() runs the lifecycle through resume and makes the activity visible, so the grid
        // has laid out its children before each test.
        activity = Robolectric.buildActivity(Gallery43221.class).setup().get();
        shadowActivity = shadowOf(activity);
        recycler = activity.findViewById(R.id.recycler);
    }

    /** Runs the main looper until the loader has set every view's image (its tag is cleared), 5 s at most. */
    static void awaitImages(ImageView... views) throws InterruptedException {
        // 500 tries with 10 ms sleeps bound the wait; on timeout it returns without failing and
        // leaves the assertions to fail.
        for (int tries = 0; tries < 500; tries++) {
            // Idling runs the results the loader posted to the main looper; without it no image
            // would ever be set.
            shadowOf(Looper.getMainLooper()).idle();
            boolean done = true;
            for (ImageView view : views) {
                // A view counts as done only once its tag is cleared, which happens after its
                // image is set.
                done &= view.getTag() == null;
            }
            if (done) {
                return;
            }
            Thread.sleep(10);
        }
    }

    static ImageView thumbnail(RecyclerView recycler, int position) {
        // Takes a child index, not an adapter position, so it is valid only while the children sit
        // in adapter order.
        return recycler.getChildAt(position).findViewById(R.id.thumbnail);
    }

    private void assertShows(ImageView view, String asset) throws IOException {
        // Compares decoded pixels with sameAs rather than drawable identity, since the view holds
        // a separately decoded bitmap.
        Bitmap expected = BitmapFactory.decodeStream(activity.getAssets().open(DIR + asset));
        assertTrue(asset, view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected));
    }

    private static byte[] read(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = input.read(buffer)) != -1; ) {
            output.write(buffer, 0, n);
        }
        input.close();
        return output.toByteArray();
    }

    private byte[] asset(String name) throws IOException {
        return read(activity.getAssets().open(DIR + name));
    }

    /** Long-presses a tile and picks an item of the context menu that PhotoViewHolder builds. */
    private void choose(int position, int item) {
        // The long click must be handled, or the menu read below would not exist.
        assertTrue(recycler.getChildAt(position).performLongClick());
        // The menu is a framework AlertDialog, unlike the support-library one the rationale test
        // reads.
        android.app.AlertDialog menu = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.photo_context_menu_title), shadowOf(menu).getTitle());
        // Item 0 is the wallpaper entry and item 1 is share, as the tests below use them.
        shadowOf(menu).clickOnItem(item);
    }

    private File wallpaperFile(String name) {
        // Exported wallpapers land in the public Pictures folder, in the app's own subfolder.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Love Quotes Wallpapers/" + name);
    }

    @Test
    public void opensWithTitleAndEachTilesOwnThumbnail() throws Exception {
        assertEquals(activity.getString(R.string.Gallery43221_activity_title), activity.getSupportActionBar().getTitle());
        // Masking keeps only the Up bit; zero means the grid shows no Up arrow.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertEquals(3, recycler.getAdapter().getItemCount());
        assertEquals(3, recycler.getChildCount());
        // The left decoration width of 4 px checks the spacing between tiles.
        assertEquals(4, recycler.getLayoutManager().getLeftDecorationWidth(recycler.getChildAt(1)));
        ImageView[] tiles = {thumbnail(recycler, 0), thumbnail(recycler, 1), thumbnail(recycler, 2)};
        awaitImages(tiles);
        for (int i = 0; i < 3; i++) {
            // Tile i shows thumb_(i+1).jpg, for example position 0 shows thumb_1.jpg.
            assertShows(tiles[i], "thumb_" + (i + 1) + ".jpg");
        }
    }

    @Test
    public void loadedImageSkipsViewThatMovedOnToAnotherPath() throws Exception {
        ImageView tile = thumbnail(recycler, 0);
        // Waits for the real load first, so the check below runs against a settled image.
        awaitImages(tile);
        BitmapDrawable newer = (BitmapDrawable) tile.getDrawable();
        // Makes the tile look like a recycled view now waiting for another path.
        tile.setTag(DIR + "thumb_2.jpg");
        // A late result for thumb_1 arrives; because the tag names thumb_2, it must be dropped.
        new ImageLoadTask(tile, DIR + "thumb_1.jpg").onImageLoaded(new BitmapDrawable(activity.getResources(),
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        assertSame(newer, tile.getDrawable());
        // The tag stays as it was, so the pending thumb_2 load can still land.
        assertEquals(DIR + "thumb_2.jpg", tile.getTag());
    }

    @Test
    public void tapOpensThatPhotoAndUpReturnsToGrid() throws Exception {
        recycler.getChildAt(1).performClick();
        Intent open = shadowActivity.getNextStartedActivity();
        assertEquals(Gallery43221_Content.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index_position", -1));
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // Builds the photo screen from the very intent the grid sent, so the extra travels as it
        // does in the app.
        Gallery43221_Content content = Robolectric.buildActivity(Gallery43221_Content.class, open).setup().get();
        ImageView photo = content.findViewById(R.id.photo);
        awaitImages(photo);
        // Index 1 resolves to photo_2.jpg, the second entry of the photo list.
        assertShows(photo, "photo_2.jpg");

        // Up is shown and works here only because the theme is material and activity_000_classes
        // names Gallery43221 first.
        shadowOf(content).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Gallery43221.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(content.isFinishing());
    }

    @Test
    public void wallpaperIsExportedWithoutOverwritingAndOfferedToOtherApps() throws Exception {
        // Granted up front, so the export runs without a permission prompt.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        choose(0, 0);
        Intent chooser = shadowActivity.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // Without a preset cursor, any media-store image URI is accepted.
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));

        // A row the scanner has already indexed is reused, and its cursor closed.
        RoboCursor indexed = new RoboCursor();
        indexed.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
        indexed.setResults(new Object[][]{{7}});
        // Any query on the external images table now returns one row with _ID 7.
        shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, indexed);
        choose(1, 0);
        attach = shadowActivity.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared URI is built from that row's _ID.
        assertEquals("content://media/external/images/media/7", attach.getData().toString());
        assertTrue(indexed.isClosed());
        // The first export keeps the name wallpaper.jpg; the second finds it taken and becomes
        // wallpaper1.jpg instead of overwriting it.
        assertArrayEquals(asset("photo_1.jpg"), read(new FileInputStream(wallpaperFile("wallpaper.jpg"))));
        assertArrayEquals(asset("photo_2.jpg"), read(new FileInputStream(wallpaperFile("wallpaper1.jpg"))));
    }

    @Test
    public void wallpaperWaitsForStoragePermission() throws Exception {
        // Without a grant, choosing wallpaper asks for storage with request code 2 instead of
        // saving.
        choose(2, 0);
        assertEquals(2, shadowActivity.getLastRequestedPermission().requestCode);
        // Feeding back a denied result must write no file.
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(wallpaperFile("wallpaper.jpg").exists());

        // The grant is set in the shadow as well as passed in the result, so a recheck of the
        // permission also passes.
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result resumes the pending export of tile 2's photo_3.jpg and then starts an
        // activity.
        assertArrayEquals(asset("photo_3.jpg"), read(new FileInputStream(wallpaperFile("wallpaper.jpg"))));
        assertNotNull(shadowActivity.getNextStartedActivity());
    }

    @Test
    public void rationaleDialogRequestsPermissionOnlyOnOk() {
        // Forces the rationale path, so a dialog appears before any request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        choose(0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Negative dismisses without a request; idling first runs any posted work.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowActivity.getLastRequestedPermission());

        choose(0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Positive goes on to the same request code 2 that the plain path uses.
        assertEquals(2, shadowActivity.getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutChooserAppWallpaperIsSetDirectlyAndToastShownOnce() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // checkActivities makes an intent that no app resolves fail, so the app falls back to
        // setting the wallpaper through WallpaperManager.
        shadowOf(activity.getApplication()).checkActivities(true);
        choose(2, 0);
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The first wallpaper-changed broadcast shows the success toast.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // A second broadcast must not show the toast again, so the count stays at 1.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void shareSendsTheTilesPhotoThroughTheAssetProvider() throws Exception {
        choose(2, 1);
        Intent chooser = shadowActivity.getNextStartedActivity();
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The bytes read back through the content resolver must equal the asset, so the URI
        // resolves to photo_3.jpg itself.
        assertArrayEquals(asset("photo_3.jpg"), read(activity.getContentResolver().openInputStream(stream)));
    }
}
