/*
 * Shows a fixed set of photos from the app's assets in a swipeable pager, with one
 * PhotoViewerFragment per page, and offers share and set-as-wallpaper actions from the options and
 * context menus. Three parallel string arrays (files, titles, captions), indexed by page position,
 * feed both the adapter and the path lookup used for sharing and wallpaper export. One
 * captionsVisible flag is shared by every page and is pushed to loaded fragments through the
 * adapter's weak references. Setting a wallpaper passes a storage-permission check first. It then
 * either streams the asset to WallpaperManager or copies it to the Pictures folder and offers it
 * through an ATTACH_DATA chooser.
 */
package com.mivorio.dev623844.app692629;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery207704_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int selectedPosition = -1;
    /**
     * When true, onCreate jumps to the page named by the "index_position" intent extra.
     */
    private boolean useIntentPosition = true;
    /**
     * Read once when the activity is constructed; when false, the wallpaper menu entries are left
     * out and setWallpaper returns at once.
     */
    private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Final so that the instance registered in onCreate is the same one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or by the
     * receiver, so wallpaper changes not started here show no success toast.
     */
    private boolean wallpaperPending = false;

    /**
     * Static, so one AdSettings is shared by every instance of this activity.
     */
    private static AdSettings adSettings = new AdSettings();

    @Override
    protected final boolean isAdEnabled()
    {
        // Delegates to the shared AdSettings with the fixed key "none".
        return adSettings.isAdEnabled(this, "none");
    }

    @Override
    public final int getThemeResId() {
        // Swaps the two unpinned detail themes for their pinned counterparts; any other theme id
        // passes through unchanged.
        int id = super.getThemeResId();
        if (id == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (id == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        else
            return id;
    }

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Shows the toast only once per pending set, then clears the flag so later
            // WALLPAPER_CHANGED broadcasts stay silent.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Maps a page position to a weak reference to the fragment last instantiated there. The
         * reference is weak so it does not keep alive fragments the state adapter has dropped.
         * onOptionsItemSelected reads it to reach every loaded page.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final int getCount() {
            // The page count is the length of the file-name array, so the title and caption arrays
            // must be at least that long or getItem will index past their ends.
            return Gallery207704_Content.this.getResources().getStringArray(R.array.Gallery207704_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {

            // return appropriate photo based on position in pager
            String imageFile, title, caption;

            Resources res = Gallery207704_Content.this.getResources();
            if (res == null)
                return null;

            // The three arrays are parallel: entry i of each describes page i.
            String[] imageArray = res.getStringArray(R.array.Gallery207704_photo_files),
                    titleArray = res.getStringArray(R.array.Gallery207704_photo_titles),
                    captionArray = res.getStringArray(R.array.Gallery207704_photo_captions);

            if (imageArray == null || titleArray == null || captionArray == null)
                return null;
            else {
                imageFile = imageArray[position];
                title = titleArray[position];
                caption = captionArray[position];
            }

            // Uses the same folder prefix as getPhotoPath, so share and wallpaper actions refer to
            // the same asset that the page displays.
            String assetPath = "Gallery207704/" + "gallery_692629_623844_207704/" + imageFile;

            // Passes the current captionsVisible, so a page created after a caption toggle starts
            // in the same state as the pages already loaded.
            return PhotoViewerFragment.newInstance(assetPath, title, caption,
                    Gallery207704_Content.this.captionsVisible, Gallery207704_Content.this.imageLoader);
        }

        @Override
        public final void destroyItem (ViewGroup container, int position, Object object) {
            super.destroyItem(container,position,object);

            // Clears the weak reference but keeps the map entry, so later lookups of this position
            // get null from get() until instantiateItem stores a new reference.
            WeakReference<Fragment> oldFragment = fragmentRefs.get(position);
            if (oldFragment != null)
                oldFragment.clear();
        }

        @Override
        public final Object instantiateItem (ViewGroup container, int position) {
            // super.instantiateItem returns the fragment still held for this position, or creates
            // one through getItem; the cast assumes every page is a PhotoViewerFragment.
            PhotoViewerFragment fragment = (PhotoViewerFragment)super.instantiateItem(container, position);

            if (fragment != null) {
                // Clears any older reference before replacing it, so at most one live reference
                // exists per position.
                WeakReference<Fragment> oldFragment = fragmentRefs.get(position);
                if (oldFragment != null)
                    oldFragment.clear();

                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return fragment;
        }
    }
    
    /**
     * Both are created in onCreate; every later handler assumes they are set.
     */
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    
    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery207704_activity_title);
    }
    
    @Override
    protected final boolean shouldShowTitle() {
        return true;
    }    

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final void setContentLayout() {
        // The photo_main layout must contain R.id.pager and R.id.contentAdLayout, which onCreate
        // looks up.
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.Gallery207704_activity_title);

        // A saved "CaptionState" takes precedence over the default, so a rotation keeps the user's
        // toggle; the value defaults to true if the key is absent.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsVisible = captionsEnabled;

        // Must be set before the adapter is attached, because getItem hands imageLoader to each
        // new fragment.
        imageLoader = ImageLoader.getInstance(this);

        // Register for Wallpaper change events
        IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        // Paired with unregisterReceiver in onDestroy; without that call the receiver would
        // outlive the activity.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts 16 dp to pixels for the gap between pages; for example, at a display density of
        // 2.0 this gives 32 px.
        final int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin(pixels);
        pager.setAdapter(pagerAdapter);
        // The activity listens to page events so it can push caption state to pages as they scroll
        // into view.
        pager.setOnPageChangeListener(this);

        if (useIntentPosition) {
            int index_position = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                index_position = extras.getInt("index_position", -1);
            }

            // -1 means no extra was given, and the pager stays on page 0; the jump is not
            // animated, so the chosen page appears at once.
            if (index_position != -1) {
                pager.setCurrentItem(index_position, false);
            }
        }

        // refreshAds reloads the same placement into the same container.
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }        

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, both the page at the left edge and the next page are visible. For
        // example, dragging from page 3 toward page 4 reports position 3, so pages 3 and 4 are
        // updated. Past the last page, position + 1 is ignored by applyFragmentState.
        applyFragmentState(position, captionsVisible, false);
        applyFragmentState(position + 1, captionsVisible, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public final void onPageSelected(int position) {
        // Drops any scroll listener held by the PhotoViewPager each time a page is selected.
        pager.scrollListener = null;
        applyFragmentState(position, captionsVisible, false);
    }

    /**
     * Returns a chooser that wraps an ACTION_SEND intent pointing at the asset through the
     * FileAssetProvider content URI, or null when sharing is disabled or the position has no file.
     * The MIME type is always image/jpeg.
     */
    private Intent createShareIntent(final int position) {
        Intent result = null;
        if (shareEnabled) {
            if (shareEnabled) {
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String filePath = getPhotoPath(position);
                if (filePath != "") {
                    final Uri uri = Uri.parse("content://com.mivorio.dev623844.app692629.provider.FileAssetProvider/" + filePath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    result = shareIntent;
                }
            }
            if (result != null) {
                // Wraps the intent in a chooser so the user picks the target app each time.
                result = Intent.createChooser(result, getString(R.string.share_using));
            }
        }
        return result;
    }

    /**
     * Returns the asset path for a position, or "" when the position is outside the array or its
     * entry is empty; for example, position -1 yields "".
     */
    private String getPhotoPath(int position) {
        String result = "";
        final String[] imageArray = getResources().getStringArray(R.array.Gallery207704_photo_files);
        if (position >= 0 && position < imageArray.length && !"".equals(imageArray[position])) {
            result = "Gallery207704/" + "gallery_692629_623844_207704/" + imageArray[position];
        }
        return result;
    }

    /**
     * visible is the caption visibility and animate selects animation. Positions outside
     * 0..count-1 are ignored.
     */
    private void applyFragmentState(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            // instantiateItem returns the existing fragment or creates one, and it also refreshes
            // the fragmentRefs entry for this position.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager,position);
            if (fragment != null) {
                fragment.showCaption(visible, animate);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Inflates the full menu, then removes entries for disabled features.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Remove menu options according to features enabled
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code and always shown as an action-bar icon.
            final MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag; the current page animates, and the other loaded pages
                // change without animation.
                captionsVisible = !captionsVisible;

                final int currentPage = pager.getCurrentItem();
                applyFragmentState(currentPage, captionsVisible, true);

                // Apply new "captionVisibility" state to all loaded page representations
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // Only fragments whose weak reference still resolves are updated here; pages
                    // created later pick up the new state through getItem.
                    Fragment loaded = null;
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(i);
                    if (reference != null)
                        loaded = reference.get();
                    PhotoViewerFragment fragment = (PhotoViewerFragment)loaded;
                    if (i == currentPage)
                        continue;
                    if (fragment != null) {
                        fragment.showCaption(captionsVisible, false);
                    }
                }
                return true;

            case R.id.share:
                // Shares the page currently on screen; nothing happens if no intent could be
                // built.
                final Intent intent = createShareIntent(pager.getCurrentItem());
                if (intent != null)
                    startActivity(intent);
                return true;

            case R.id.set_as_wallpaper:
                startSetWallpaper();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void startSetWallpaper() {

        // Stored in a field because the rationale dialog's listener reads it later;
        // onRequestPermissionsResult handles code 2.
        permissionRequestCode = 2;

        // Writing to the public Pictures folder during export needs WRITE_EXTERNAL_STORAGE.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String explanation = getString(R.string.file_save_permission_request);
                // Both dialog buttons share this listener; only the positive button requests the
                // permission, and cancel does nothing.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery207704_Content.this,
                                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    permissionRequestCode);
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(explanation).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        else {
            // The permission is already held, so the wallpaper is set for the visible page
            // straight away.
            final int currentPage = pager.getCurrentItem();
            setWallpaper(currentPage);
        }

    }

    private int permissionRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The current page is read when the result arrives, so it uses the page shown
                    // then rather than the one shown when the request was made.
                    final int currentPage = pager.getCurrentItem();
                    setWallpaper(currentPage);
                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu (ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu,view,info);

        // Items are told apart by group id: group 1 sets the wallpaper and group 3 shares. Every
        // item id is 0.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if (shareEnabled)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = pager.getCurrentItem();
        if (position != -1) {
            Intent intent = null;
            switch (item.getGroupId()) {

                case 1:
                    if (wallpaperEnabled)
                        startSetWallpaper();
                    break;

                // onCreateContextMenu adds no group 2 item; if one arrives, it is consumed and
                // true is returned.
                case 2: {
                    break;
                }
                case 3: {
                    // Send to other app
                    if (shareEnabled)
                        intent = createShareIntent(position);
                    if (intent != null)
                        startActivity(intent);
                    break;
                }

                default:
                    // Any other group goes to the superclass.
                    return super.onContextItemSelected(item);
            } //switch
            return true;
        }
        else {
            return super.onContextItemSelected(item);
        }
    }

    private void setWallpaper(int position) {

        if (!wallpaperEnabled)
            return;

        // Before Gingerbread, where "set as" is not available, the wallpaper is set straight from
        // the asset stream. Otherwise the photo is exported and offered to other apps through
        // ATTACH_DATA.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isSetAsAvailable()) {

            if (wallpaperEnabled) {
                String filename = getPhotoPath(position);

                if (filename != "") {

                    try {
                        // The flag is set before setStream so the WALLPAPER_CHANGED receiver
                        // recognises the change as its own.
                        wallpaperPending = true;
                        // try-with-resources closes the asset stream even when setStream throws.
                        try (InputStream stream = getResources().getAssets().open(filename)) {
                            WallpaperManager manager = WallpaperManager.getInstance(this);
                            manager.setStream(stream);
                        }
                    } catch (final IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else {
            if (wallpaperEnabled) {
                // Get filename and copy to Gallery external location (Pictures)
                String filePath = getPhotoPath(position);

                if (filePath != "") {
                    // Get the URI of the photo to export (use the image proprietary file location in assets)
                    final Uri imageUri = exportToPictures(position, wallpaperEnabled);

                    // Get the actual file handle
                    File file = new File(imageUri.getPath());
                    // The absolute path matches the MediaStore DATA column used in the lookup
                    // below.
                    final String absPath = file.getAbsolutePath();

                    // Try converting the URI to a MediaStore URI, so that the image used for the Wallpaper stays in
                    //   the Gallery system database
                    Uri contentUri = null;
                    // Looks for an existing MediaStore row for this path, so repeated exports
                    // reuse a row instead of adding a new one.
                    Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                            new String[] { MediaStore.Images.ImageColumns._ID }, 
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[] { absPath }, null);
                    if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                        // For example, row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                        contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (file.exists()) {
                        // Adding the photo to the media content-provider
                        ContentValues value = new ContentValues();
                        value.put(MediaStore.Images.ImageColumns.DATA, absPath);
                        // A row is inserted only if the copy exists on disk, so a failed copy
                        // leaves contentUri null.
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
                    }
                    if (c != null)
                        c.close();

                    // Without a content URI the action ends here, with no toast beyond any the
                    // export itself showed.
                    if (contentUri == null)
                        return;

                    // Build the intent and launch it
                    final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(contentUri, "image/*");
                    // flag_grant_read_uri_permission = 0x00000001 / flag_grant_write_uri_permission = 0x00000002
                    intent.putExtra("mimeType", "image/*");
                    // Grants the receiving app read and write access to the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    final String chooserPrompt = getString(R.string.set_as_chooser_title);
                    final Intent chooser = Intent.createChooser(intent, chooserPrompt);
                    // NEW_TASK lets the chosen app run in its own task.
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // If no app takes ATTACH_DATA, open the wallpaper picker when it is
                    // available. Otherwise set the wallpaper directly from the asset.
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        // No app to handle the intent, use the wallpaper picker or the asset
                        if (WallpaperSupport.canOpenWallpaperPicker()) {
                            WallpaperSupport.openWallpaperPicker(this);
                        }
                        else {
                            try {
                                if (filePath != "") {
                                    try {
                                        // This is the same direct-stream path as the
                                        // pre-Gingerbread branch, including the pending flag and
                                        // the failure toast.
                                        wallpaperPending = true;
                                        try (InputStream stream = getResources().getAssets().open(filePath)) {
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(stream);
                                        }
                                    } catch (final IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException err) {
                            }
                        }
                    } //try-catch
                }
            }
        }
    }

    // Export the current image into the Gallery, and return the URI
    private Uri exportToPictures(int position, boolean rename) {
        // Copies the photo's asset into a unique file under the Pictures folder and returns its
        // file URI. It returns null when the position has no photo, and still returns the URI if
        // the copy fails.
        Uri result;
        File outputFile = null;
        AssetFileDescriptor imageFd = null;

        String sourceFilePath = getPhotoPath(position);
        if (sourceFilePath == "") {
            return null;
        }

        // The asset path is parsed as a URI only to take its last segment; for example,
        // "…/abc.jpg" gives "abc.jpg".
        result = Uri.parse(sourceFilePath);

        if (result != null) {
            String fileNameWithExt;
            String imageName = null, ext = null;

            fileNameWithExt = result.getLastPathSegment();
            // The extension keeps its dot, for example ".jpg".
            ext = fileNameWithExt.substring(fileNameWithExt.lastIndexOf("."));

            if (rename) {
                // In rename mode, the base name is fixed as "wallpaper" and only the extension
                // comes from the asset.
                imageName = "wallpaper";
                if (fileNameWithExt != null && !"".equals(fileNameWithExt)) {
                    ext = fileNameWithExt.substring(fileNameWithExt.lastIndexOf("."));
                } else {
                    ext = ".jpg";
                }
            }
            else if (fileNameWithExt == null || "".equals(fileNameWithExt)) {
                imageName = "image";
                ext = ".jpg";
            }
            else {
                imageName = fileNameWithExt;
            }

            // Build the folder to hold the image into, then ensure it exists
            File folder = null;
            // From Froyo on, the public Pictures directory comes from Environment; older builds
            // assemble the same path by hand under external storage. Both end in the same
            // subfolder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "99 Names of Allah Wallpaper");
            } else {
                folder =new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
                        File.separator + "99 Names of Allah Wallpaper");
            }
            if (!folder.exists()) {
                // mkdirs also creates any missing parent directories.
                folder.mkdirs();
            }

            // Build the appropriate unique filename
            String filename = folder.getAbsolutePath();
            if (filename != null) {
                filename = buildUniqueFileUrl(filename, imageName , ext);
            }

            // Parse the filename into a URI
            Uri uri = null;
            if (filename != null) {
                uri = Uri.parse(filename);
                if (uri != null) {
                    outputFile = new File(uri.getPath());
                }
            }

            // Copy the image to the output uri
            if (outputFile != null) {
                try {
                    // AssetManager.openFd works only on assets stored uncompressed in the package;
                    // otherwise it throws an IOException, which is handled below.
                    imageFd = getResources().getAssets().openFd(sourceFilePath);

                    copyAssetToFile(imageFd, outputFile);

                    // Ask the media scanner to add the generated image to the Gallery immediately.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (IOException e) {
                    // A failed copy is logged and shown, a partial copy removed, and the URI still
                    // returned. setWallpaper then inserts a MediaStore row only if the file exists.
                    e.printStackTrace();
                    // Removes any partially written file, so the file-exists check in setWallpaper
                    // fails and no MediaStore row is made.
                    outputFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            result = uri;
        }
        return result;
    }

    // File URL builder, that ensures a unique name, to avoid overwriting existing files
    private static String buildUniqueFileUrl(String folder, String basename, String ext) {
        // Tries basename+ext first, then appends 1, 2 and so on. For example, if wallpaper.jpg and
        // wallpaper1.jpg exist, it returns …/wallpaper2.jpg.
        String compoundName = basename + ext;
        File file = new File(folder, compoundName);
        int i = 0;
        while (file.exists()) {
            i++;
            compoundName = basename + i + ext;
            file = new File(folder, compoundName);
        } //loop 
        return "file://" + folder + File.separator + compoundName;
    } 

    // AssetFileDescriptor-based copy method
    private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destination));
            // Copies in 8 KB chunks, writing only the byte count actually read in each pass.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging, so the caller's catch can delete the partial file and report
            // the failure.
            throw e;
        }
        finally {
            // Closing the buffered output flushes its remaining bytes; a failure while closing is
            // rethrown as well.
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Uses the "CaptionState" key that onCreate and onRestoreInstanceState read back.
        if (savedInstanceState != null)
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Restores the flag before the superclass restores its state, with the same default of
        // true.
        if (savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * Field initialisers run in declaration order, so captionsEnabled is already true here;
     * onCreate overwrites this value from saved state or the default.
     */
    private boolean captionsVisible = captionsEnabled;

    /**
     * Assigned in onCreate from ImageLoader.getInstance and shared by every page fragment.
     */
    private ImageLoader imageLoader = null;
}
