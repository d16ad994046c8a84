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

/**
 * An activity showing a grid of photo thumbnails taken from the app's assets.
 */
public class Gallery207704 extends MivorioActivity implements PhotoClickListener
{
    /** Represents the result of receiving a permissions request callback */
    private static final int PERMISSIONS_REQUEST_WRITE_STORAGE = 0x2;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives exactly as long as this
     * activity. It only reacts while wallpaperPending is set.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();
    /**
     * Set just before this activity hands a stream to WallpaperManager, and cleared on IOException
     * or when the change broadcast arrives. The success toast therefore appears only for wallpaper
     * changes started here.
     */
    private boolean wallpaperPending = false;
    /**
     * Both values are computed once in onCreate from the display size and passed to the adapter.
     */
    private int columnWidth = 0;
    private int columnCount = 0;
    /** Android Support: The RecyclerView which loads the image grid */
    protected RecyclerView recyclerView;
    /** Android Support: The LayoutManager which takes care of arranging the item views in the RecyclerView.  This is mandatory whenever using a RecyclerView. */
    protected RecyclerView.LayoutManager layoutManager;
    /** Android Support: The Adapter which arranges the image data for the RecyclerView */
    PhotoAdapter gridAdapter;
    /** 0 = list, 1 = grid */
    private int layoutMode = 1;
    /** The position of the photo when handling context menu actions */
    private int selectedPosition;
    /**
     * Static so the static nested view holder can read it when deciding which context menu entries
     * to add.
     */
    private static boolean SHARE_ENABLED = true;
    /**
     * Evaluated once when the class loads. Later changes to the feature flag are not seen until
     * the process restarts.
     */
    private static boolean WALLPAPER_ENABLED = !FeatureFlags.isWallpaperDisabled();
    /**
     * Holds the permission request code for PermissionRequestListener. It is set to
     * PERMISSIONS_REQUEST_WRITE_STORAGE before any request, so dialog-driven requests reach the
     * same case in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    /**
     * -1 means not resolved yet. onCreate resolves it only while it still holds -1.
     */
    int activityIndex = -1;
    private int unused = -1;
    private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();

    /**
     *  Returns a flag for whether an ad should be requested for the activity.
     */
    @Override
    protected final boolean isAdEnabled()
    {
        return adSettings.isAdEnabled(this, "none");
    }

    /**
     *  Returns an array of fully-qualified activity class names
     *
     * @return class names as fully qualified Strings - e.g. {@code com.example.FirstActivity}
     */
    @Override
    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     *  Returns the activity's title text
     *
     *  @return the activity's title text
     */
    @Override
    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery207704_activity_title);
    }

    /** Sets the activity layout. */
    @Override
    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_index_main);
    }

    /** Register the wallpaper changed receiver and set up the photo grid. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregisterReceiver call in onDestroy.
        final IntentFilter wallpaperFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (activityIndex == -1) {
            activityIndex = IndexResolver.resolve(this);
        }

        setActivityTitle(R.string.Gallery207704_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null)
        {
            // Calculate the number of grid columns needed to display the images on
            // screen and scale them as evenly as possible across the screen width
            final Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The column width starts at a third of the shorter screen side, giving at least three
            // columns across it. Example: on 1920x1080, min(640, 360) = 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // True when the width is not a whole multiple of columnWidth. Example: 1920 / 360 =
            // 5.33, so 5 columns become 6.
            if (columnCount < ((double) display.getWidth() / columnWidth))
            {
                // if we have a fractional number of columns, round it up but reduce starting column width a little
                columnCount++;
            }
            // Shrinks the columns to fill the width. Example: 1920 / 6 = 320 pixels each. Any
            // integer remainder stays unused.
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // layoutMode is initialised to 1, so the grid branch is taken. Unknown modes fall back
            // to a list.
            switch (layoutMode)
            {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            gridAdapter = new PhotoAdapter(this, columnWidth, this);
            // Spacing is added only in grid mode, matching the layout manager chosen above.
            if (layoutMode == 1)
            {
                // space the grid cells a little
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(gridAdapter);
        }
        // The same container is reloaded in refreshAds.
        // Request and display the layout's banner ad
        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    /** Unregister the wallpaper changed receiver. */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /** Re-request and display the layout's banner ad */
    @Override
    public final void refreshAds()
    {
        super.refreshAds();

        AdBanner.load(this, findViewById(R.id.contentAdLayout));
    }

    /**
     * Handles the share and wallpaper items chosen from a photo's context menu.
     */
    public boolean onContextItemSelected(final MenuItem menuItem)
    {
        // The item id carries the adapter position set by menu.add in onCreateContextMenu. The
        // group id selects the action: 1 sets the wallpaper, 3 shares, and 2 is consumed without
        // action.
        final int menuPosition = menuItem.getItemId();
        // -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns for a holder that is
        // not bound.
        if (menuPosition != -1)
        {
            switch (menuItem.getGroupId())
            {
                case 3:
                    if (SHARE_ENABLED)
                    {
                        Intent shareIntent = null;
                        if (SHARE_ENABLED)
                        {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String path = getPhotoPath(menuPosition);
                            if (path != "")
                            {
                                // The asset-relative path is appended to the provider authority,
                                // and the chooser wraps the send intent. An empty path yields no
                                // intent, so nothing starts.
                                Uri photoPath = Uri.parse("content://com.mivorio.dev623844.app692629.provider.FileAssetProvider/" + path);
                                shareIntent.putExtra(Intent.EXTRA_STREAM, photoPath);
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            }
                            else
                            {
                                shareIntent = null;
                            }
                        }
                        if (shareIntent != null)
                        {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                case 1:
                {
                    if (WALLPAPER_ENABLED)
                    {
                        // Stored before any branch so a request made later from the rationale
                        // dialog uses the code handled below.
                        permissionRequestCode = PERMISSIONS_REQUEST_WRITE_STORAGE;
                        // Kept in a field because the permission result arrives later without the
                        // position.
                        selectedPosition = menuPosition;
                        // Check if we have sufficient permissions to save the wallpaper. Request permissions if not already granted.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                        {
                            setWallpaper(selectedPosition);
                        }
                        else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        {
                            // Shows an explanation first. The listener requests the permission
                            // only when the positive button is pressed.
                            String message = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener listener = new PermissionRequestListener(this);
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener);
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        }
                        else
                        {
                            // the result is handled by onRequestPermissionsResult
                            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, PERMISSIONS_REQUEST_WRITE_STORAGE);
                        }
                    }
                    break;
                }
                case 2:
                    break;
                default:
                    // Groups not added by this activity are left to the superclass.
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        else
        {
            // item not added to context menu
            return super.onContextItemSelected(menuItem);
        }
    }

    /**
     * Sets the wallpaper once the storage permission has been granted.
     * @param requestCode The request code of the request
     * @param permissions The permissions requested
     * @param grantResults The responses to the permissions requested
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case PERMISSIONS_REQUEST_WRITE_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Uses the position stored when the wallpaper item was chosen.
                    setWallpaper(selectedPosition);
                }
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private int columnWidth;
        private PhotoClickListener clickListener;
        /**
         * String-array resource of file names for the grid, read once in the constructor. The
         * field initialiser runs before the constructor body, so the value is in place by then.
         */
        int photoArrayResId = R.array.Gallery207704_photo_index_files;

        /**
         * The ViewHolder used by the grid to display views.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            private PhotoClickListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int columnWidth, PhotoClickListener clickListener)
            {
                super(itemView);
                this.clickListener = clickListener;

                itemView.setOnClickListener(this);
                // The context menu is attached only when it would contain at least one entry.
                if (WALLPAPER_ENABLED || SHARE_ENABLED)
                {
                    itemView.setOnCreateContextMenuListener(this);
                }
                // Store the view for each thumbnail image - this is used when reassigning the bitmap
                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null)
                {
                    // Make the thumbnail a square the width of a column
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, columnWidth));
                }
            }

            @Override
            public final void onClick(final View itemView)
            {
                // Pass event to click listener
                if (clickListener != null)
                {
                    int position = this.getAdapterPosition();
                    // The position is passed unchanged, including NO_POSITION.
                    clickListener.openContentAt(position);
                }
            }

            public final void onCreateContextMenu(final ContextMenu menu, final View itemView, final ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes the menu item id that onContextItemSelected reads back.
                final int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (WALLPAPER_ENABLED)
                {
                    // Group ids 1 and 3 must match the cases in onContextItemSelected.
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (SHARE_ENABLED)
                {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
        {
            final PhotoViewHolder photoHolder = (PhotoViewHolder) holder;
            if ((photoHolder != null) && (photoHolder.thumbnail != null))
            {
                // Thumbnails come from the index file array. Share and wallpaper read the photo
                // file array through getPhotoPath at the same position, so both arrays must list
                // photos in the same order.
                String path = "Gallery207704/gallery_692629_623844_207704/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(photoHolder.thumbnail, path);
                // The tag records the path this view is waiting for. It is cleared below when the
                // drawable is returned at once.
                photoHolder.thumbnail.setTag(path);
                // A null result leaves the tag in place for the callback created above.
                BitmapDrawable bitmap = imageLoader.load(path, callback);
                if (bitmap != null)
                {
                    photoHolder.thumbnail.setImageDrawable(bitmap);
                    photoHolder.thumbnail.setTag(null);
                }
            }
        }

        public PhotoAdapter(final Context context, final int columnWidth, final PhotoClickListener clickCallback)
        {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            // getItemCount reports this array's length.
            photoFiles = resources.getStringArray(photoArrayResId);
            this.columnWidth = columnWidth;
            this.clickListener = clickCallback;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
        {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            final View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, columnWidth, clickListener);
        }
    }

    /**
     * Starts the Content activity for the tapped grid image.
     */
    @Override
    public final void openContentAt(final int position)
    {
        try
        {
            // Looked up by name. If the class is missing, the tap is silently ignored.
            Class contentClass = Class.forName("com.mivorio.dev623844.app692629.Gallery207704_Content");
            Intent intent = new Intent(this, contentClass);
            // If the content activity is already in the task, the activities above it are finished
            // rather than a new copy being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            Navigator.startActivity(this, intent);
        }
        catch (ClassNotFoundException e)
        {
            return;
        }
    }

    /** Gets the path of the specified photo from the resources */
    private String getPhotoPath(int position)
    {
        // A position outside the array throws ArrayIndexOutOfBoundsException. An empty returned
        // path means there is no photo, and callers skip the action.
        final String[] fileList = this.getResources().getStringArray(R.array.Gallery207704_photo_files);
        String path = "";
        if (!"".equals(fileList[position]))
        {
            path = "Gallery207704/gallery_692629_623844_207704/" + fileList[position];
        }
        return path;
    }

    /**
     * Determines the most appropriate method for setting the wallpaper and passes the path to the relevant method.
     */
    private void setWallpaper(final int position)
    {
        if (WALLPAPER_ENABLED)
        {
            // Builds older than Gingerbread without "set as" support write the asset directly to
            // the wallpaper.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.isSetAsAvailable())
            {
                String path = getPhotoPath(position);
                if (path != "")
                {
                    try
                    {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast caused by this
                        // call shows the success toast.
                        wallpaperPending = true;
                        try (InputStream instream = getResources().getAssets().open(path))
                        {
                            WallpaperManager.getInstance(this).setStream(instream);
                        }
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else
            {
                if (WALLPAPER_ENABLED)
                {
                    String path = getPhotoPath(position);
                    if (path != "")
                    {
                        // The photo is copied to public storage so the media store can index it
                        // and another app can receive a content URI for it.
                        final Uri copiedPhoto = buildSharedUri(position, WALLPAPER_ENABLED);
                        final File file = new File(copiedPhoto.getPath());
                        final String realPath = file.getAbsolutePath();
                        // Look up the media store ID of the copied file, or insert it if it isn't there yet
                        Uri photoUri = null;
                        Cursor photoCursor;
                        // Reuses an existing media row for the same file path. Otherwise a row is
                        // inserted, but only if the copy exists on disk.
                        photoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
                                new String[] { realPath }, null);
                        if (photoCursor != null && photoCursor.moveToFirst())
                        {
                            int id = photoCursor.getInt(photoCursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (file.exists())
                        {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, realPath);
                            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (photoCursor != null)
                        {
                            photoCursor.close();
                        }
                        if (photoUri != null)
                        {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(photoUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Lets the app chosen from the "set as" chooser open the media URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // Needed because the chooser may be started into a separate task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try
                            {
                                startActivity(chooser);
                            }
                            catch (ActivityNotFoundException ex)
                            {
                                // No activity handles the "set as" chooser - use the wallpaper picker
                                // if available, otherwise set the wallpaper directly
                                if (WallpaperSupport.canOpenWallpaperPicker())
                                {
                                    WallpaperSupport.openWallpaperPicker(this);
                                }
                                else
                                {
                                    try
                                    {
                                        if (path != "")
                                        {
                                            try
                                            {
                                                // Same direct path as the legacy branch, used when
                                                // neither the chooser nor the picker is available.
                                                wallpaperPending = true;
                                                try (InputStream instream = getResources().getAssets().open(path))
                                                {
                                                    WallpaperManager.getInstance(this).setStream(instream);
                                                }
                                            }
                                            catch (IOException e)
                                            {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException e)
                                    {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the photo at the given position from the assets to the public pictures directory
     * and returns a file URI to the copy, or null if there is no photo path.
     */
    private Uri buildSharedUri(final int position, final boolean wallpaperOnly)
    {
        String sourcePath = getPhotoPath(position);
        if (sourcePath != "")
        {
            Uri sourceUri = Uri.parse(sourcePath);
            if (sourceUri != null)
            {
                Uri outputUri = null;
                File outputFile = null;
                String filename = sourceUri.getLastPathSegment();
                // The extension includes the dot. Example: "photo_01.jpg" gives ".jpg".
                String ext = filename.substring(filename.lastIndexOf("."));
                if (wallpaperOnly)
                {
                    if (null != filename && ! "".equals(filename))
                    {
                        ext = filename.substring(filename.lastIndexOf("."));
                        // Wallpaper copies are always named wallpaper plus the original extension,
                        // e.g. wallpaper.jpg.
                        filename = "wallpaper";
                    }
                    else
                    {
                        filename = "wallpaper";
                        ext = ".jpg";
                    }
                }
                else if (null == filename || "".equals(filename))
                {
                    filename = "image";
                    ext = ".jpg";
                }
                File newPath;
                // getExternalStoragePublicDirectory exists from Froyo. Older builds assemble the
                // same Pictures location by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    newPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "99 Names of Allah Wallpaper");
                }
                else
                {
                    newPath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "99 Names of Allah Wallpaper");
                }
                if (!newPath.exists())
                {
                    newPath.mkdirs();
                }
                String outPath = null;
                if (newPath != null)
                {
                    // Existing files are never overwritten. Example: if wallpaper.jpg exists, the
                    // copy becomes wallpaper1.jpg, then wallpaper2.jpg.
                    outPath = uniqueFilePath(newPath.getAbsolutePath(), filename, ext);
                }
                if (outPath != null)
                {
                    outputUri = Uri.parse(outPath);
                    if (outputUri != null)
                    {
                        outputFile = new File(outputUri.getPath());
                    }
                }
                if (outputFile != null)
                {
                    try
                    {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package. Compressed assets throw IOException here.
                        copyStream(getResources().getAssets().openFd(sourcePath), outputFile);
                        // Inform the media scanner that the file has been added.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, outputUri);
                        sendBroadcast(intent);
                    }
                    catch (final IOException ex)
                    {
                        ex.printStackTrace();
                        outputFile.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
                // Returned even when the copy failed, after the failure is shown and a partial
                // copy removed. setWallpaper checks that the file exists before inserting it.
                return outputUri;
            }
        }
        return null;
    }

    /**
     * Scans the specified directory for a unique file - in other words, we have 0 results containing the same base name
     * and extension
     * @param dir directory for which to determine a unique file path
     * @param baseName base name of the file before appending an index number
     * @param ext extension to be appended on file
     * @return a string representing a unique file path not existing on the file system
     */
    private static String uniqueFilePath(final String dir, String baseName, final String ext)
    {
        File newFile;
        // Index 0 is never used in a name, so the first candidate carries no number.
        int index = 0;
        String fileName = baseName + ext;
        newFile = new File(dir, fileName);
        while (newFile.exists())
        {
            index++;
            fileName = baseName + index + ext;
            newFile = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Copies the contents of an asset to a given file.
     * @param assetdescriptor The asset to read from (e.g. PNG or JPG)
     * @param outFile The file to which the data is saved
     * @throws IOException If the input stream cannot be read or the file cannot be opened
     */
    private static void copyStream(final AssetFileDescriptor assetdescriptor, final File outFile) throws IOException
    {
        InputStream is = null;
        OutputStream os = null;
        try
        {
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int length;
            is = new BufferedInputStream(assetdescriptor.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outFile));
            while ((length = is.read(buffer)) != -1)
            {
                os.write(buffer, 0, length);
            }
        }
        catch (final IOException ex)
        {
            ex.printStackTrace();
            // Rethrown after logging so buildSharedUri's catch sees the failure.
            throw ex;
        }
        finally
        {
            try
            {
                if (is != null)
                {
                    is.close();
                }
                if (os != null)
                {
                    // Closing the buffered stream flushes its remaining bytes. Without it, the
                    // tail of the file would be lost.
                    os.close();
                }
            }
            catch (final IOException ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Shows a confirmation once a pending wallpaper change has been reported.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(final Context context, final Intent intent)
        {
            // Changes not started by this activity are ignored.
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     *  Returns false for this activity.
     */
    @Override
    protected final boolean isBackEnabled()
    {
        // Reports that no back navigation is offered for this screen.
        return false;
    }

    /**
     *  Returns a distinct name identifying the activity screen
     *
     *  @return activity screen name
     */
    @Override
    protected final String getScreenName()
    {
        return "Photo Index";
    }
}
