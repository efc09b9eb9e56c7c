/*
 * Shows photos stored in the app's assets as a grid or list of thumbnails, opens a separate
 * content activity when one is tapped, and offers a long-press menu to share a photo or set it as
 * wallpaper. The adapter takes its names from one string array, while getPhotoPath turns an
 * adapter position into an asset path using a second array. Setting a wallpaper first checks the
 * write-storage permission, then copies the asset into a public Pictures subfolder, finds or
 * creates its MediaStore row and offers an ACTION_ATTACH_DATA chooser, falling back to
 * WallpaperManager.setStream. The wallpaperPending flag links the direct-set paths to a receiver
 * registered in onCreate and unregistered in onDestroy, which shows a success toast when the
 * system reports a wallpaper change.
 */
package com.SymeVik.apps;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery43221 extends AndromoActivity implements OnPhotoSelectedListener {
    /**
     * Set to 2 just before a write-permission request; onRequestPermissionsResult handles only
     * that code itself and passes every other code to the superclass.
     */
    int permissionRequestCode;
    /**
     * Static so the static nested PhotoViewHolder can read it when deciding whether to register a
     * context menu and whether to add the Share item.
     */
    private static boolean shareEnabled = true;
    /**
     * Read once, when the class is loaded; the context menu, the permission flow and
     * setAsWallpaper all check it again before acting.
     */
    private static boolean wallpaperEnabled = !AppFlags.isWallpaperDisabled();

    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter photoAdapter;
    /**
     * -1 means not yet known; onCreate fills it from GalleryIdProvider only while it still holds
     * -1.
     */
    int galleryIndex = -1;
    /**
     * Keeps the adapter position of the long-pressed photo so the permission callback, which gets
     * no position of its own, can set the same photo later.
     */
    private int selectedItemId;
    private int pendingIndex = -1;
    /**
     * True from the start of a direct WallpaperManager.setStream call until the change receiver
     * shows its toast or an IOException clears it; the chooser path never sets it.
     */
    private boolean wallpaperPending = false;

    private Uri exportPhotoToGallery(int index, boolean isWallpaper) {
        String photoFileName = getPhotoPath(index);
        Uri destinationUri = null;

        if (photoFileName != "") {
            Uri sourceUri = Uri.parse(photoFileName);

            if (sourceUri != null) {
                String fileName = sourceUri.getLastPathSegment();
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));

                // A wallpaper copy always gets the base name "wallpaper" and keeps the source
                // extension, so "rose.png" becomes "wallpaper.png", or "wallpaper1.png" if that
                // name is taken; other exports keep their own name.
                if (isWallpaper) {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    } else {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }

                File picturesFolder = null;

                // getExternalStoragePublicDirectory exists only from API 8, so older builds put
                // together the same Pictures path from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesFolder = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Love Quotes Wallpapers");
                } else {
                    picturesFolder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator + "Love Quotes Wallpapers");
                }

                // mkdirs also creates any missing parent folders, so the copy below has a
                // directory to write into.
                if (!picturesFolder.exists()) {
                    picturesFolder.mkdirs();
                }

                String absolutePath = picturesFolder.getAbsolutePath();

                if (absolutePath != null) {
                    absolutePath = uniqueFileUrl(absolutePath, fileName, fileExtension);
                }

                File targetFile = null;

                if (absolutePath != null) {
                    destinationUri = Uri.parse(absolutePath);

                    if (destinationUri != null) {
                        targetFile = new File(destinationUri.getPath());
                    }
                }

                if (targetFile != null) {
                    try {
                        // openFd throws FileNotFoundException, which is an IOException, for assets
                        // stored compressed in the package; that failure also lands in the catch
                        // below.
                        copyStream(getResources().getAssets().openFd(photoFileName), targetFile);
                        // Media Scan now
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        // The broadcast lets MediaStore index the new file, which the DATA lookup
                        // in setAsWallpaper relies on to find a content Uri.
                        mediaScanIntent.setData(destinationUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partial copy is removed, so setAsWallpaper finds no file to offer.
                        targetFile.delete();
                    }
                }
            }
        }

        return destinationUri;
    }

    private static String uniqueFileUrl(String resultPath, String name, String fileExtension) {
        int index = 0;
        String fileName = name + fileExtension;
        File destFile = new File(resultPath, fileName);

        while (destFile.exists()) {
            // try the next numbered file name
            index++;
            fileName = name + index + fileExtension;
            destFile = new File(resultPath, fileName);
        }

        return "file://" + resultPath + File.separator + fileName;
    }

    /**
     * Copies the asset into targetFile in 8 KB chunks until read returns -1. Any IOException is
     * logged and thrown again, so the caller can delete a partly written target.
     */
    private static void copyStream(AssetFileDescriptor assetFileDescriptor, File targetFile) throws IOException {
        OutputStream output = null;
        InputStream input = null;

        try {
            byte[] buffer = new byte[8192];

            input = new BufferedInputStream(assetFileDescriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(targetFile));

            while (true) {
                int read = input.read(buffer);

                if (read != -1) {
                    output.write(buffer, 0, read);
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

            // Throwing again instead of swallowing is what sends exportPhotoToGallery into its
            // cleanup branch.
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                if (output != null) {
                    output.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();

                throw ex;
            }
        }
    }

    /**
     * Looks up the photo_files array at index and prefixes it with the gallery's asset folder. A
     * blank entry gives "", which callers treat as "no photo"; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        String result = "";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery43221_photo_files);

        if (!"".equals(photoFiles[index])) {
            result = "Gallery43221/gallery_378458_390721_43221/" + photoFiles[index];
        }

        return result;
    }

    /**
     * Either hands the photo to a system chooser or sets it directly. The chooser path runs from
     * Gingerbread on, or whenever forceChooser() returns true; older builds set the wallpaper
     * straight from the asset stream, with no copy to external storage.
     */
    private void setAsWallpaper(int index) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.forceChooser()) {
                if (wallpaperEnabled) {
                    String photoFileName = getPhotoPath(index);

                    if (photoFileName != "") {
                        // The flag passed here is true inside this branch, so the exported copy is
                        // named after "wallpaper".
                        Uri photoUri = exportPhotoToGallery(index, wallpaperEnabled);
                        File photoFile = new File(photoUri.getPath());
                        String path = photoFile.getAbsolutePath();
                        String mimeType = "image/*";
                        InputStream inputStream = null;

                        // Cursor to get image uri to display
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                                new String[]{path}, null);
                        Uri uri = null;

                        // Reuses the MediaStore row whose DATA column equals the copied file's
                        // path if the scanner has already indexed it. Otherwise it inserts a row
                        // holding only that path, which is done only when the file really exists;
                        // if neither case applies, uri stays null and nothing is offered.
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (photoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        // The cursor is closed only after the content Uri has been built from it.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            // Show user a list of apps that can handle this MIME type
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            // ACTION_ATTACH_DATA with a MediaStore content Uri asks other apps to
                            // use the image, for example as a wallpaper; the grant flags let the
                            // receiving app open that Uri.
                            intent.setDataAndType(uri, mimeType);
                            intent.putExtra("mimeType", mimeType);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // Needed because the chooser is started with this activity's context
                            // but should run as its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                this.startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // Reached only when no activity can take the chooser intent. In
                                // that case the helper's alternative is used, or the asset is set
                                // directly through WallpaperManager.
                                if (WallpaperHelper.hasAlternative()) {
                                    WallpaperHelper.openAlternative(this);
                                } else {
                                    try {
                                        if (photoFileName != "") {
                                            try {
                                                // Set before setStream so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows a
                                                // successful set leads to the success toast; the
                                                // catch clears it so a later, unrelated change shows
                                                // no toast.
                                                wallpaperPending = true;
                                                inputStream = this.getResources().getAssets().open(photoFileName);
                                                WallpaperManager wallpaperManager =
                                                        WallpaperManager.getInstance(this);
                                                wallpaperManager.setStream(inputStream);
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            } finally {
                                                if (inputStream != null) {
                                                    try {
                                                        inputStream.close();
                                                    } catch (IOException e3) {
                                                    }
                                                }
                                            }
                                        }
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Older-platform path: the wallpaper is set from the asset stream directly, with
                // the same pending-flag handling as the fallback above.
                if (wallpaperEnabled) {
                    String photoFileName = getPhotoPath(index);

                    if (photoFileName != "") {
                        InputStream inputStream = null;

                        try {
                            wallpaperPending = true;
                            inputStream = this.getResources().getAssets().open(photoFileName);
                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                            wallpaperManager.setStream(inputStream);
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                        } finally {
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                } catch (IOException e2) {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the content activity of this gallery at the selected photo.
     */
    @Override
    public final void onPhotoSelected(int photoIndex) {
        // Looks up the content activity by class name at runtime. If that class cannot be loaded
        // the exception is ignored, so the tap does nothing. CLEAR_TOP reuses an existing instance
        // on the back stack, and "index_position" carries the tapped adapter position.
        try {
            Class<?> contentClass =
                    Class.forName("com.SymeVik.apps.Gallery43221_Content");
            Intent contentIntent = new Intent(this, contentClass);
            contentIntent.addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", photoIndex);
            ActivityLauncher.start(this, contentIntent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery43221_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        // The parent screen can be reached only when the material theme is active.
        return themeHelper.isTheme(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item's id holds the adapter position and its group id holds the action (1 =
        // wallpaper, 3 = share), both set in PhotoViewHolder.onCreateContextMenu.
        int position = item.getItemId();

        // -1 is RecyclerView's NO_POSITION, which means the holder was no longer bound when the
        // menu was built; such items go to the superclass.
        if (position != -1) {
            switch (item.getGroupId()) {
                case 1: //Wallpaper
                {
                    if (wallpaperEnabled) {
                        // Must match case 2 in onRequestPermissionsResult, which resumes the
                        // wallpaper flow once access is granted.
                        permissionRequestCode = 2;
                        selectedItemId = position;

                        // Without write access the method returns true and setting the wallpaper
                        // is left to the permission callback. If the user has denied before, a
                        // dialog explains why first, and only its OK button sends the request, so
                        // Cancel sets nothing.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionRequestStr = getString(R.string.file_save_permission_request);

                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Both dialog buttons share this listener, so the button
                                        // id decides whether the request is made.
                                        if (i != DialogInterface.BUTTON_POSITIVE) {
                                            return;
                                        }

                                        ActivityCompat.requestPermissions(Gallery43221.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                    }
                                };

                                new AlertDialog.Builder(this)
                                        .setMessage(permissionRequestStr)
                                        .setPositiveButton(android.R.string.ok, listener)
                                        .setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            }

                            return true;
                        }

                        // The permission is already granted, so the wallpaper is set at once.
                        setAsWallpaper(selectedItemId);
                    }
                }
                return true;
                case 2:
                {

                }
                return true;

                case 3: //Share
                {
                    // Shares the asset through a content URI whose path is the asset path from
                    // getPhotoPath; the type is always image/jpeg, whatever the file's extension.
                    if (shareEnabled) {
                        Intent intent = null;

                        if (shareEnabled) {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String photoFileName = getPhotoPath(position);

                            if (photoFileName != "") {
                                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.SymeVik.apps.provider.FileAssetProvider/" + photoFileName));
                                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                        }

                        // intent stays null for a blank photo entry, so nothing is started.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                }
                return true;
            }
        }

        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver registered here must be unregistered in onDestroy; the two calls are paired
        // one to one.
        super.onCreate(savedInstanceState);

        IntentFilter changeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(this.wallpaperReceiver, changeFilter);

        if (galleryIndex == -1) {
            galleryIndex = GalleryIdProvider.getGalleryId(this);
        }

        setToolbarTitle(R.string.Gallery43221_activity_title);
        recyclerView = this.findViewById(R.id.recycler);

        if (recyclerView != null) {
            // Sizes the thumbnails to fill the screen width exactly. For 1000x2000: min(333, 666)
            // = 333, span = 1000/333 = 3, and since 3 < 3.003 the span becomes 4, so the thumbnail
            // size is 1000/4 = 250. For 1080x1920 the span stays 3 and the size stays 360.
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            thumbnailSize = Math.min((display.getWidth()) / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / thumbnailSize;

            if (spanCount < (double) display.getWidth() / thumbnailSize) {
                spanCount++;
            }

            thumbnailSize = display.getWidth() / spanCount;

            recyclerView.setHasFixedSize(true);

            // layoutMode is 1 by default, which gives a grid with spanCount columns; 0 or any
            // other value gives a one-column list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            // Spacing is added only between grid cells.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);
        }

        AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the ad again into the same container when the superclass reports a delayed ad
        // load.
        AdManager.loadAd(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering here pairs with the registration in onCreate; leaving it out would leak
        // the receiver together with this activity.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only code 2 is handled here, and only a grant retries the wallpaper for selectedItemId;
        // a denial or a cancelled request does nothing.
        switch (requestCode) {
            case 2: {//Wallpaper
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    setAsWallpaper(selectedItemId);
                }
            }
            break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Runs for every wallpaper change on the device, but toasts only while wallpaperPending is set
     * and then clears it, so one direct set gives at most one toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Created when the activity is constructed, so it already exists when onCreate registers it.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * 1 selects the grid layout and spacing in onCreate; 0 selects the list.
     */
    private int layoutMode = 1;

    /**
     * Binds one thumbnail per entry of the photo index array and passes taps to the listener. It
     * is static, so it reaches the activity only through that listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        Resources resources;
        String[] photoFiles;
        /**
         * This array differs from the photo_files array that getPhotoPath reads; adapter positions
         * index both, so the two arrays must list the photos in the same order.
         */
        int photoIndexArrayId = R.array.Gallery43221_photo_index_files;
        private int thumbnailSize;
        private OnPhotoSelectedListener mListener;

        public PhotoAdapter(Context context, int thumbnailSize,
                            OnPhotoSelectedListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            this.thumbnailSize = thumbnailSize;
            this.mListener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Holds one grid cell. It reports a tap to the listener and builds the context menu whose
         * group and item ids onContextItemSelected decodes.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoSelectedListener mListener;


            public PhotoViewHolder(View view, int thumbnailSize, OnPhotoSelectedListener listener) {
                super(view);
                mListener = listener;
                view.setOnClickListener(this);

                // The context menu is registered only if at least one action is enabled, so with
                // both off a long press shows nothing.
                if (wallpaperEnabled || shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // Makes every cell a thumbnailSize square, which is the size derived from the
                    // screen in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // getAdapterPosition can return -1 while the layout is changing; that value is
                    // passed on to onPhotoSelected unchanged.
                    int position = getAdapterPosition();
                    mListener.onPhotoSelected(position);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
                    // The group id selects the action and the item id carries the position,
                    // matching the switch in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder photoVH = (PhotoViewHolder) viewHolder;

            if (photoVH != null) {
                if (photoVH.thumbnail != null) {
                    // The view's tag is set to the requested path before loading. It is cleared
                    // when loadDrawable returns a drawable at once, so a non-null tag is left only
                    // while that image is still outstanding.
                    String photoFileName = "Gallery43221/gallery_378458_390721_43221/" + photoFiles[position];
                    ImageLoadTask task = new ImageLoadTask(photoVH.thumbnail, photoFileName);
                    photoVH.thumbnail.setTag(photoFileName);
                    // A null result leaves the drawable that was there before, and the task keeps
                    // the view and path for a later update.
                    BitmapDrawable bitmap = imageLoader.loadDrawable(photoFileName, task);

                    if (bitmap != null) {
                        photoVH.thumbnail.setImageDrawable(bitmap);
                        photoVH.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View photoView = inflater.inflate(R.layout.index_grid_entry, parent, false);
            // Each holder gets the same thumbnail size and listener that the adapter was created
            // with.
            return new PhotoViewHolder(photoView, thumbnailSize, mListener);
        }
    }
}
