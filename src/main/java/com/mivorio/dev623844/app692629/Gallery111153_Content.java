/*
 * Shows a swipeable gallery of bundled photo assets, with one viewer fragment per page, built from
 * three parallel string-array resources of file names, titles and captions. The pager adapter
 * creates the fragments and keeps weak references to them, so the caption toggle and the page
 * callbacks can push the shared captionsShown flag into pages that are still alive. Share and
 * set-as-wallpaper are offered from both the options menu and a context menu, and each resolves
 * the pager's current item to an asset path through getPhotoPath. Setting a wallpaper first needs
 * storage-write permission, then copies the asset into public Pictures storage, registers it with
 * MediaStore and offers an ATTACH_DATA chooser, falling back to the wallpaper picker or
 * WallpaperManager. A receiver registered in onCreate and unregistered in onDestroy reports
 * success while wallpaperPending is set, so that register and unregister pair must stay together.
 */
package com.mivorio.dev623844.app692629;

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

public class Gallery111153_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra instead of the
     * first page.
     */
    private boolean openAtIndex = true;
    /**
     * Read once when the activity is constructed; it decides whether the wallpaper menu entries
     * exist and whether applyWallpaper does anything at all.
     */
    private boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Created with the activity so that onCreate registers the same instance that onDestroy later
     * unregisters.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared either when
     * that call fails or when the receiver sees the wallpaper-changed broadcast, so a success
     * toast appears only for a wallpaper this screen set itself.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption visibility shared by every page: newly built fragments take it in getItem, and the
     * scroll, select and menu handlers push it into pages that already exist.
     */
    private boolean captionsShown = captionsEnabled;
    /**
     * Set to 2 in setAsWallpaper and read by the rationale dialog's listener;
     * onRequestPermissionsResult matches the literal 2, so the two values must stay equal.
     */
    private int permissionRequestCode;
    /**
     * Assigned in onCreate before the pager adapter is created, so fragments built by getItem
     * receive the loader rather than null.
     */
    private ImageLoader imageLoader = null;
    /**
     * Static, so every instance of this screen shares one ad settings object; isAdEnabled queries
     * it with the key "none".
     */
    private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

    @Override
    protected final boolean isAdEnabled() {
        return adSettings.isAdEnabled(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public final int getThemeResId() {
        // Pinned variants replace the unpinned ones, e.g. UnpinnedNoImage becomes PinnedNoImage;
        // any other style is returned unchanged.
        int themeStyle = super.getThemeResId();
        if (themeStyle == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            themeStyle = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (themeStyle == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return themeStyle;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean shouldShowTitle() {
        return true;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery111153_activity_title);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setActivityTitle(R.string.Gallery111153_activity_title);
        // A saved state bundle wins over the captionsEnabled default; a bundle without the
        // "CaptionState" key falls back to showing captions.
        if (bundle != null) {
            this.captionsShown = bundle.getBoolean("CaptionState", true);
        } else {
            this.captionsShown = this.captionsEnabled;
        }
        // The loader must exist before the adapter below starts building fragments, because
        // getItem hands it to each new page.
        this.imageLoader = ImageLoader.getInstance(this);
        registerReceiver(this.wallpaperReceiver, new IntentFilter("android.intent.action.WALLPAPER_CHANGED"));
        this.pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        this.viewPager = findViewById(R.id.pager);
        // A 16dp gap between pages, 32 px at density 2.0.
        this.viewPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setOnPageChangeListener(this);
        if (this.openAtIndex) {
            // -1 stands for "no position given", both when there are no extras and when the key is
            // missing, and in that case the pager stays on its first page.
            Bundle extras = getIntent().getExtras();
            int i = extras != null ? extras.getInt("index_position", -1) : -1;
            if (i != -1) {
                // Passing false jumps straight to the page without a scroll animation.
                this.viewPager.setCurrentItem(i, false);
            }
        }
        // Loads the content banner into contentAdLayout; refreshAds repeats this same call after
        // the base refresh.
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registerReceiver in onCreate; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (bundle != null) {
            // Stored under the same key that onCreate and onRestoreInstanceState read back.
            bundle.putBoolean("CaptionState", this.captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        if (bundle != null) {
            // Reads the same key as onCreate, again defaulting to true when it is absent.
            this.captionsShown = bundle.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(bundle);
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private Intent createShareIntent(int i) {
        // Returns null when sharing is off or the position has no photo file; otherwise returns an
        // ACTION_SEND chooser whose stream URI is the asset path appended to the app's
        // FileAssetProvider content URI.
        Intent intent;
        if (!this.shareEnabled) {
            return null;
        }
        if (this.shareEnabled) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String photoPath = getPhotoPath(i);
            if (photoPath != "") {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev623844.app692629.provider.FileAssetProvider/" + photoPath));
            } else {
                intent = null;
            }
        } else {
            intent = null;
        }
        if (intent != null) {
            return Intent.createChooser(intent, getString(R.string.share_using));
        }
        return intent;
    }

    private String getPhotoPath(int i) {
        // Gives "" for a position outside the array or for an empty entry, e.g. -1 or 3 with three
        // entries; otherwise it gives the gallery folder prefix plus the file name.
        String[] stringArray = getResources().getStringArray(R.array.Gallery111153_photo_files);
        return (i >= 0 && i < stringArray.length && !"".equals(stringArray[i])) ? "Gallery111153/gallery_692629_623844_111153/" + stringArray[i] : "";
    }

    /**
     * FragmentStatePagerAdapter builds pages through getItem and may destroy off-screen pages;
     * photoFragments maps each position to a weak reference so the caption toggle can reach live
     * pages without keeping destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * A destroyed page keeps its map entry, but with a cleared reference, so readers must
         * expect get() to return null.
         */
        Map<Integer, WeakReference<Fragment>> photoFragments = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            super.destroyItem(viewGroup, i, obj);
            WeakReference<Fragment> weakReference = this.photoFragments.get(i);
            if (weakReference != null) {
                // Clearing the reference makes the menu's caption loop skip this position until
                // instantiateItem stores a new fragment for it.
                weakReference.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int i) {
            // The base class returns the fragment already attached at this position or else calls
            // getItem, so this may or may not be a new fragment.
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) super.instantiateItem(viewGroup, i);
            if (photoViewerFragment != null) {
                WeakReference<Fragment> weakReference = this.photoFragments.get(i);
                if (weakReference != null) {
                    weakReference.clear();
                }
                // Replaces any earlier reference for the position, so each position points to at
                // most one fragment.
                this.photoFragments.put(i, new WeakReference<>(photoViewerFragment));
            }
            return photoViewerFragment;
        }

        @Override
        public final Fragment getItem(int i) {
            // The three arrays are indexed by the same position, and the page count comes from the
            // file array alone, so titles and captions need at least as many entries as files.
            Resources resources = Gallery111153_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery111153_photo_files);
                String[] titles = resources.getStringArray(R.array.Gallery111153_photo_titles);
                String[] captions = resources.getStringArray(R.array.Gallery111153_photo_captions);
                if (!(photoFiles == null || titles == null || captions == null)) {
                    // The caption flag is copied into the fragment when it is built, so a page
                    // recreated after a toggle already starts in the new state.
                    return PhotoViewerFragment.newInstance("Gallery111153/gallery_692629_623844_111153/" + photoFiles[i], titles[i], captions[i], Gallery111153_Content.this.captionsShown, Gallery111153_Content.this.imageLoader);
                }
            }
            return null;
        }

        @Override
        public final int getCount() {
            // The number of pages equals the number of entries in the file array, so an empty
            // array gives an empty pager.
            return Gallery111153_Content.this.getResources().getStringArray(R.array.Gallery111153_photo_files).length;
        }
    }

    /**
     * Positions outside 0..count-1 are ignored, e.g. position + 1 past the last page. Going through
     * instantiateItem returns the existing fragment or creates one.
     */
    private void applyCaptionState(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < this.pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment) this.pagerAdapter.instantiateItem(this.viewPager, position);
            if (photoViewerFragment != null) {
                photoViewerFragment.showCaption(visible, animate);
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Applies the current caption state to this page and the one after it, without the flag
        // that the menu toggle passes.
        applyCaptionState(position, this.captionsShown, false);
        applyCaptionState(position + 1, this.captionsShown, false);
    }

    @Override
    public final void onPageSelected(int i) {
        this.viewPager.scrollListener = null;
        // A newly selected page gets the current caption state without animation.
        applyCaptionState(i, this.captionsShown, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are removed after inflation according to the feature flags, so the menu resource
        // can list all options.
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!this.captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!this.wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        // Share is not part of the inflated resource; it is added here, in code, only when sharing
        // is enabled.
        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                // Share stays on the action bar rather than in the overflow.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.share:
                // Shares the photo on screen; if no intent can be built, the item is still
                // reported as handled and nothing opens.
                Intent shareIntent = createShareIntent(this.viewPager.getCurrentItem());
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            case R.id.set_as_wallpaper:
                setAsWallpaper();
                return true;
            case R.id.captions:
                // The current page animates to the new state, and every other page that is still
                // referenced switches at once without animation; pages whose references were
                // cleared pick up the new flag when getItem rebuilds them.
                this.captionsShown = !this.captionsShown;
                int currentItem = this.viewPager.getCurrentItem();
                applyCaptionState(currentItem, this.captionsShown, true);
                for (int i = 0; i < this.pagerAdapter.getCount(); i++) {
                    PhotoViewerFragment photoViewerFragment = null;
                    WeakReference<Fragment> weakReference = this.pagerAdapter.photoFragments.get(i);
                    if (weakReference != null) {
                        photoViewerFragment = (PhotoViewerFragment) weakReference.get();
                    }
                    if (!(i == currentItem || photoViewerFragment == null)) {
                        photoViewerFragment.showCaption(this.captionsShown, false);
                    }
                }
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    private void setAsWallpaper() {
        // Three outcomes: with permission already granted the wallpaper is applied at once; if a
        // rationale should be shown, a dialog asks first; otherwise the system prompt appears
        // directly and the answer arrives in onRequestPermissionsResult.
        this.permissionRequestCode = 2;
        // Without the permission, the copy to public storage cannot be done yet.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int i) {
                        // Only the positive button goes on to request the permission; any
                        // other button just closes the dialog.
                        if (i == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery111153_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Gallery111153_Content.this.permissionRequestCode);
                        }
                    }
                };
                // Both buttons share one listener, which acts only for BUTTON_POSITIVE, so
                // cancelling leaves the permission unrequested.
                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }
        applyWallpaper(this.viewPager.getCurrentItem());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array means the request was interrupted; only the first result
                // is checked because a single permission was requested. The photo used is whatever
                // page is current when the answer comes back.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(this.viewPager.getCurrentItem());
                    return;
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // The group id tells the entries apart, 1 for wallpaper and 3 for share, while every item
        // id is 0; onContextItemSelected dispatches on that group id.
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
        if (this.wallpaperSupported) {
            contextMenu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (this.shareEnabled) {
            contextMenu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        Intent createShareIntent;
        int currentItem = this.viewPager.getCurrentItem();
        // With no current page, the event goes to the base class untouched.
        if (currentItem == -1) {
            return super.onContextItemSelected(menuItem);
        }
        switch (menuItem.getGroupId()) {
            case 1:
                if (!this.wallpaperSupported) {
                    return true;
                }
                setAsWallpaper();
                return true;
            case 2:
                // Group 2 is consumed without any action, and no entry in that group is added by
                // onCreateContextMenu.
                return true;
            case 3:
                if (this.shareEnabled && (createShareIntent = createShareIntent(currentItem)) != null) {
                    startActivity(createShareIntent);
                    return true;
                }
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }
    }

    private void applyWallpaper(int i) {
        // Two routes: the first copies the photo into public storage, registers it in MediaStore
        // and lets the user choose a handler app; the other streams the asset straight into
        // WallpaperManager.
        if (!this.wallpaperSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 9 || WallpaperSupport.isSetAsAvailable()) {
            if (this.wallpaperSupported) {
                String photoPath = getPhotoPath(i);
                if (photoPath != "") {
                    Uri imageUri = copyImageToPictures(i, this.wallpaperSupported);
                    File file = new File(imageUri.getPath());
                    String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the copied
                    // file's absolute path, so repeating the action reuses a row instead of adding
                    // a duplicate.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
                    Uri uri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        // Builds the item URI from the row id; for example, _ID 42 gives the
                        // images content URI with "/42" appended.
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
                    } else if (file.exists()) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put(MediaStore.Images.Media.DATA, absolutePath);
                        // With no matching row, a new one is inserted holding only the file path,
                        // but only if the copy actually exists on disk.
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    if (cursor != null) {
                        // The cursor is closed whether or not a row was found.
                        cursor.close();
                    }
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // Lets the chosen app open the MediaStore URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chooser in its own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException e) {
                            // With no app to handle ATTACH_DATA, the wallpaper picker is preferred;
                            // otherwise the asset is streamed straight into WallpaperManager.
                            if (WallpaperSupport.canOpenWallpaperPicker()) {
                                WallpaperSupport.openWallpaperPicker(this);
                                return;
                            }
                            try {
                                String fallbackPath = getPhotoPath(i);
                                if (fallbackPath != "") {
                                    try {
                                        // The flag is set before setStream so that the
                                        // wallpaper-changed broadcast caused by this call produces
                                        // the success toast.
                                        this.wallpaperPending = true;
                                        try (InputStream stream = getResources().getAssets().open(fallbackPath)) {
                                            WallpaperManager.getInstance(this).setStream(stream);
                                        }
                                    } catch (IOException ioException) {
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException nullPointerException) {
                            }
                        }
                    }
                }
            }
        } else {
            // This route skips the chooser and the copy and writes the asset directly, with the
            // same pending-flag and failure handling as the fallback above.
            String assetPath = getPhotoPath(i);
            if (assetPath != "") {
                try {
                    this.wallpaperPending = true;
                    try (InputStream stream = getResources().getAssets().open(assetPath)) {
                        WallpaperManager.getInstance(this).setStream(stream);
                    }
                } catch (IOException ioException) {
                    this.wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private Uri copyImageToPictures(int position, boolean asWallpaper) {
        // For a wallpaper the base name becomes "wallpaper" and the extension is kept, e.g.
        // "a.png" gives "wallpaper.png"; otherwise the asset's own file name is used, and a
        // numbered name is picked if that file already exists.
        String photoPath = getPhotoPath(position);
        File file = null;
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String lastPathSegment = assetUri.getLastPathSegment();
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (asWallpaper) {
                    if (lastPathSegment == null || "".equals(lastPathSegment)) {
                        lastPathSegment = "wallpaper";
                        extension = ".jpg";
                    } else {
                        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                        lastPathSegment = "wallpaper";
                    }
                } else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    extension = ".jpg";
                    lastPathSegment = "image";
                }
                File directory;
                if (Build.VERSION.SDK_INT >= 8) {
                    // The target is a fixed subfolder inside the public Pictures directory,
                    // created below if it is missing.
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "99 Names of Allah Wallpaper");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "99 Names of Allah Wallpaper");
                }
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = findUniqueFilePath(absolutePath, lastPathSegment, extension);
                }
                Uri uri;
                if (absolutePath != null) {
                    uri = Uri.parse(absolutePath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                if (file != null) {
                    try {
                        // AssetManager.openFd works only on assets stored uncompressed; for a
                        // compressed asset it throws, which lands in the catch below: the failure
                        // is shown, a partial copy removed, and the URI still returned.
                        copyAssetToFile(getResources().getAssets().openFd(photoPath), file);
                        // The media scanner broadcast lets gallery apps index the new file.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        file.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                return uri;
            }
        }
        return null;
    }

    // Appends a counter to the name until no file of that name exists in the directory.
    private static String findUniqueFilePath(String directory, String name, String extension) {
        String fileName = name + extension;
        File file = new File(directory, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = name + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the asset in 8 KB chunks until read returns -1, closes both streams in finally and
     * rethrows any IOException, so the caller can delete a partial file.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(descriptor.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = input.read(buffer);
                if (read == -1) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Runs for every wallpaper-changed broadcast, from any app, but shows the toast only while
     * this screen has a set pending, then clears the flag so that one set gives one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery111153_Content.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery111153_Content.this.wallpaperPending = false;
            }
        }
    }
}
