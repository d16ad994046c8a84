/*
 * Shows a grid of photo thumbnails taken from app assets, opens a detail screen when one is
 * tapped, and offers long-press actions to share a photo or set it as wallpaper. onCreate sizes
 * the cells from the display and attaches PhotoAdapter. Its ThumbnailHolder reports taps to
 * openContentAt and builds context menus in which the group id names the action and the item id
 * carries the adapter position. Setting a wallpaper may first need the storage permission, so the
 * chosen position waits in selectedPosition until onRequestPermissionsResult. setAsWallpaper
 * copies the asset to public storage through getPhotoUri, finds or adds it in MediaStore and hands
 * it to an ATTACH_DATA chooser, falling back to WallpaperManager; wallpaperPending ties those
 * attempts to WallpaperReceiver's success toast.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images;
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

public class Gallery111153 extends MivorioActivity implements PhotoClickListener {
	protected RecyclerView					recyclerView;
	protected RecyclerView.LayoutManager	layoutManager;
	PhotoAdapter							adapter;
	/**
	 * -1 means not yet resolved; onCreate asks IndexResolver only while it still holds -1, so a
	 * value already set is kept.
	 */
	int										initialIndex	= -1;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity; it only reacts while wallpaperPending is true.
		final IntentFilter filter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
		registerReceiver(wallpaperReceiver, filter);

		if (initialIndex == -1) {
			initialIndex = IndexResolver.resolve(this);
		}

		setActivityTitle(R.string.Gallery111153_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			// The cell size is a third of the shorter side. On a 1080x1920 portrait screen that is
			// min(360, 640) = 360, giving 3 columns of 360 px; on 1920x1080 landscape it is also
			// 360, giving 1920/360 = 5.
			final int minDimension = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / minDimension;
			// Rounds the column count up when the width does not divide evenly: in landscape 5 <
			// 5.33, so spanCount becomes 6 and itemWidth 1920/6 = 320, keeping cells no wider than
			// minDimension.
			if (spanCount < (double) display.getWidth() / minDimension) {
				spanCount++;
			}
			itemWidth = display.getWidth() / spanCount;
			recyclerView.setHasFixedSize(true);

			// layoutType is initialised to 1 (GridLayout), so the grid manager with spanCount
			// columns is the one normally used.
			switch (layoutType) {
				case LinearLayout:
					layoutManager = new LinearLayoutManager(this);
					break;
				case GridLayout:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new PhotoAdapter(this, itemWidth, this);
			// Spacing decoration is added only in grid mode, where cells sit side by side.
			if (layoutType == GridLayout) {
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}

			recyclerView.setAdapter(adapter);
		}
		AdBanner.load(this, findViewById(R.id.contentAdLayout));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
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

	@Override
	public final void refreshAds() {
		super.refreshAds();

		AdBanner.load(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery111153_activity_title);
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected final boolean isAdEnabled() {
		return adSettings.isAdEnabled(this, "none");
	}

	@Override
	protected final boolean isBackEnabled() {
		return false;
	}

	@Override
	protected final String getScreenName() {
		return "Photo Index";
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The item id is the adapter position put there by ThumbnailHolder.onCreateContextMenu;
		// the group id chooses the action below.
		final int position = item.getItemId();
		// -1 is RecyclerView.NO_POSITION, which getAdapterPosition returns when the holder is no
		// longer bound to a row.
		if (position != -1) {
			switch (item.getGroupId()) {
				case Context_Menu_Set_Wallpaper: {
					if (wallpaperEnabled) {
						// The same request code as the direct request and the one matched in
						// onRequestPermissionsResult.
						pendingPermissionCode = Permission_Code_Write_External_Storage;
						// Kept in a field because, when permission must be requested, the answer
						// arrives later in onRequestPermissionsResult, which reads this position.
						selectedPosition = position;

						// Writing to external storage needs the runtime permission
						int currentPermission = ContextCompat.checkSelfPermission(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (currentPermission != PackageManager.PERMISSION_GRANTED) {

							// If we have previously refused our permission request
							if (ActivityCompat
									.shouldShowRequestPermissionRationale(this,
											Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

								String msg = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener okButton = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(final DialogInterface dialogInterface, final int i) {
										// The same listener serves both dialog buttons; only the
										// positive one starts the request, so cancelling leaves
										// the wallpaper unchanged.
										if (i == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat
													.requestPermissions(
															Gallery111153.this,
															new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
															pendingPermissionCode);
										}
									}
								};

								new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, okButton).setNegativeButton(android.R.string.cancel, okButton).create().show();
							} else {
								// Request the permission without an explanation
								ActivityCompat.requestPermissions(this,
										new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
										Permission_Code_Write_External_Storage);
							}
						} else {
							// Permission is already held, so the wallpaper is set at once.
							setAsWallpaper(selectedPosition);
						}
					}

					break;
				}
				case Context_Menu_Set_Wallpaper_STUB: {
					break;
				}
				case Context_Menu_Share: {
					if (sharingEnabled) {
						Intent sharingIntent = null;
						if (sharingEnabled) {
							sharingIntent = new Intent(Intent.ACTION_SEND);
							sharingIntent.setType("image/jpeg");

							// The share URI is the asset path appended to the app's content
							// provider authority, so the receiving app reads the image through
							// that provider.
							final String sharingPath = getPhotoPath(position);
							if (sharingPath != "") {
								sharingIntent.putExtra(Intent.EXTRA_STREAM,
										Uri.parse("content://com.mivorio.dev623844.app692629.provider.FileAssetProvider/"
												+ sharingPath));
								/*
								 * Add a chooser to let the user choose which application to use to share the file.
								 */
								sharingIntent = Intent.createChooser(sharingIntent,
										getString(R.string.share_using));
							} else {
								// A blank photo entry yields no chooser and nothing is started.
								sharingIntent = null;
							}
						}

						if (sharingIntent != null) {
							startActivity(sharingIntent);
						}
					}

					break;
				}
				default: {
					return super.onContextItemSelected(item);
				}
			}
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case Permission_Code_Write_External_Storage:
				// grantResults can be empty when the request is interrupted, hence the length
				// check before reading the first entry.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Maps a position to an asset path under the gallery's asset folder, using the photo_files
	 * array; a blank entry returns an empty string, which callers treat as no photo.
	 */
	private String getPhotoPath(final int position) {
		String result = "";

		Resources res = getResources();
		final String[] photoArray = res
				.getStringArray(R.array.Gallery111153_photo_files);
		if (!"".equals(photoArray[position])) {
			result = ("Gallery111153" + "/" + "gallery_692629_623844_111153" + "/" + photoArray[position]);
		}

		return result;
	}

	private void setAsWallpaper(final int position) {
		if (wallpaperEnabled) {
			// On API 9 and above, or when WallpaperSupport reports set-as support, the photo is
			// offered to other apps; otherwise it is written directly with WallpaperManager in the
			// else branch.
			if (Build.VERSION.SDK_INT >= 9 || WallpaperSupport.isSetAsAvailable()) {
				if (wallpaperEnabled) {
					final String assetPath = getPhotoPath(position);
					if (assetPath != "") {
						// Copies the asset to a new file in public Pictures storage on every call
						// and returns its file URI.
						final Uri newWallpaperUri = getPhotoUri(position, wallpaperEnabled);
						final File newWallpaperFile = new File(newWallpaperUri.getPath());
						final String wallpaperFilePath = newWallpaperFile.getAbsolutePath();
						// Looks for a MediaStore row whose DATA column equals the copy's absolute
						// path, so an already indexed file is not added twice.
						Cursor c =
								getContentResolver().query(
										Images.Media.EXTERNAL_CONTENT_URI,
										new String[] { BaseColumns._ID },
										Images.ImageColumns.DATA + "=? ",
										new String[] { wallpaperFilePath }, null);
						Uri wallpaperUri = null;
						// An already indexed copy is reused by its _ID; otherwise a row is
						// inserted, but only if the copy exists on disk. If neither holds, wallpaperUri stays
						// null and nothing happens.
						if (c != null && c.moveToFirst()) {
							final int id = c.getInt(c.getColumnIndex(BaseColumns._ID));
							wallpaperUri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						} else if (newWallpaperFile.exists()) {
							final ContentValues values = new ContentValues();
							values.put(Images.Media.DATA, wallpaperFilePath);

							wallpaperUri = getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (c != null) {
							c.close();
						}
						if (wallpaperUri != null) {
							final Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							wallpaperIntent.setDataAndType(wallpaperUri, "image/*");
							wallpaperIntent.putExtra("mimeType", "image/*");
							// The receiving app gets read and write access to the MediaStore URI.
							wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
									| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							final Intent choosableIntent = Intent.createChooser(wallpaperIntent,
									getString(R.string.set_as_chooser_title));
							// The chooser is started in a new task.
							choosableIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(choosableIntent);
							} catch (final ActivityNotFoundException e) {
								// Reached when no app handles ATTACH_DATA: the system picker is
								// tried first, then the asset is written straight to the
								// wallpaper.
								if (WallpaperSupport.canOpenWallpaperPicker()) {
									WallpaperSupport.openWallpaperPicker(this);
								} else {
									try {
										if (assetPath != "") {
											try {
												// Set before setStream so the WALLPAPER_CHANGED
												// broadcast that follows shows the success toast;
												// cleared on failure so a later unrelated change
												// shows nothing.
												wallpaperPending = true;
												try (final InputStream stream =
														getResources().getAssets().open(assetPath)) {
													WallpaperManager.getInstance(this).setStream(stream);
												}
											} catch (final IOException ex) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper,
														Toast.LENGTH_LONG).show();
											}
										}
									} catch (final NullPointerException npe) {
										// Nothing more can be done here.
									}
								}
							}
						}
					}
				}
			} else {
				final String assetPath = getPhotoPath(position);
				if (assetPath != "") {
					try {
						wallpaperPending = true;
						try (final InputStream stream = getResources().getAssets().open(assetPath)) {
							WallpaperManager.getInstance(this).setStream(stream);
						}
					} catch (final IOException ex) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * For a wallpaper an asset such as p01.png is saved as wallpaper.png (or wallpaper1.png if
	 * that exists) in the public Pictures subfolder, and the media scanner is told about it.
	 * Returns the file URI, or null when the position has no photo.
	 */
	private Uri getPhotoUri(final int position, boolean asWallpaper) {
		final String path = getPhotoPath(position);
		File file = null;
		if (path != "") {
			final Uri assetUri = Uri.parse(path);
			if (assetUri != null) {
				String newFilePrefix = assetUri.getLastPathSegment();
				// The suffix includes the dot, e.g. ".png" from "p01.png".
				String newFileSuffix = newFilePrefix
						.substring(newFilePrefix.lastIndexOf("."));

				if (asWallpaper) {
					if (newFilePrefix == null || "".equals(newFilePrefix)) {
						newFilePrefix = "wallpaper";
						newFileSuffix = ".jpg";
					} else {
						// Keeps the asset's extension but replaces the name with "wallpaper", so
						// all wallpaper copies share one base name and differ only by
						// uniqueFileUri's counter.
						newFileSuffix = newFilePrefix.substring(newFilePrefix.lastIndexOf("."));
						newFilePrefix = "wallpaper";
					}
				} else {
					if (newFilePrefix == null || "".equals(newFilePrefix)) {
						newFilePrefix = "image";
						newFileSuffix = ".jpg";
					}
				}

				File storageDir;
				// API 8 added getExternalStoragePublicDirectory; older versions build the Pictures
				// path by hand under external storage.
				if (Build.VERSION.SDK_INT >= 8) {
					storageDir =
							new File(Environment
									.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
									File.separator + "99 Names of Allah" + " Wallpaper");
				} else {
					storageDir =
							new File((Environment.getExternalStorageDirectory() + File.separator
									+ "Pictures" + File.separator + "99 Names of Allah" + " Wallpaper"));
				}
				if (!storageDir.exists()) {
					storageDir.mkdirs();
				}
				String newFilePath = storageDir.getAbsolutePath();
				if (newFilePath != null) {
					newFilePath = uniqueFileUri(newFilePath, newFilePrefix, newFileSuffix);
				}
				Uri newFileUri = null;
				if (newFilePath != null) {
					newFileUri = Uri.parse(newFilePath);
					if (newFileUri != null) {
						file = new File(newFileUri.getPath());
					}
				}

				if (file != null) {
					try {
						final AssetFileDescriptor descriptor =
								getResources().getAssets().openFd(path);
						copyAssetToFile(descriptor, file);

						// Let the media scanner pick up the new file
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri);
						sendBroadcast(intent);

					} catch (final IOException ex) {
						// The URI is still returned after a failed copy, but a partial copy is
						// removed and the failure shown; setAsWallpaper checks that the file exists
						// before inserting it into MediaStore.
						ex.printStackTrace();
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				return newFileUri;
			}
		}

		return null;
	}

	private static String uniqueFileUri(String homeDirectory, final String newFilePrefix,
			final String newFileSuffix) {
		String newFileName = newFilePrefix + newFileSuffix;
		File newFile = new File(homeDirectory, newFileName);
		int fileCount = 0;
		while (newFile.exists()) {
			fileCount++;
			newFileName = newFilePrefix + fileCount + newFileSuffix;
			newFile = new File(homeDirectory, newFileName);
		}
		return "file://" + homeDirectory + File.separator + newFileName;
	}

	/**
	 * Streams the asset through an 8 KB buffer into the target file, overwriting it. IOExceptions
	 * are printed and rethrown so getPhotoUri can delete the partial file.
	 */
	private static void copyAssetToFile(final AssetFileDescriptor descriptor, final File asFile) throws IOException {
		InputStream is = null;
		OutputStream os = null;
		try {
			final byte[] buffer = new byte[8192];
			int read;
			is = new BufferedInputStream(descriptor.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(asFile));
			while ((read = is.read(buffer)) != -1) {
				os.write(buffer, 0, read);
			}
		} catch (final IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			// Both streams are closed even when the copy fails; a close failure is rethrown like a
			// copy failure.
			try {
				if (is != null) {
					is.close();
				}
				if (os != null) {
					os.close();
				}
			} catch (final IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}

	@Override
	public final void openContentAt(int position) {
		try {
			// The detail activity is looked up by name at run time; if the class is absent the tap
			// does nothing.
			final Class<?> contentClass = Class.forName("com.mivorio.dev623844.app692629.Gallery111153_Content");
			Intent intent = new Intent(this, contentClass);
			// CLEAR_TOP reuses an existing detail screen in the back stack instead of stacking
			// another.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen reads the tapped position from the "index_position" extra.
			intent.putExtra("index_position", position);
			Navigator.startActivity(this, intent);
		} catch (final ClassNotFoundException ex) {
			// The content activity is not part of this app.
		}
	}

	/**
	 * Supplies square thumbnails, one per entry of the photo_index_files array, and gives each row
	 * a holder that forwards taps and builds the context menu.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter  {
		private ImageLoader imageLoader = null;
		private final LayoutInflater inflater;
		String[] photoFiles;
		Resources resources;
		int photoArrayResId = R.array.Gallery111153_photo_index_files;
		private int columnWidth;
		private PhotoClickListener listener;

		public PhotoAdapter(final Context context, final int columnWidth, PhotoClickListener listener) {
			super();
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			// Thumbnails come from photo_index_files while share and wallpaper paths come from
			// photo_files, so the two arrays are matched by position and should stay in the same
			// order.
			photoFiles = resources.getStringArray(photoArrayResId);
			this.columnWidth = columnWidth;
			this.listener = listener;
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			final View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailHolder(view, columnWidth, listener);
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder vholder, int position) {
			final ThumbnailHolder holder = (ThumbnailHolder) vholder;

			if ((holder != null) && (holder.thumbnail != null)) {
				// Built the same way as getPhotoPath, but from the thumbnail array.
				final String path = "Gallery111153" + "/" + "gallery_692629_623844_111153" + "/" + photoFiles[position];
				final ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, path);
				// The tag holds the path while the image may still be loading; it is cleared when
				// the loader returns a bitmap at once and the drawable is set directly.
				holder.thumbnail.setTag(path);
				BitmapDrawable bitmap = imageLoader.load(path, callback);
				if (bitmap != null) {
					holder.thumbnail.setImageDrawable(bitmap);
					holder.thumbnail.setTag(null);
				}
			}
		}

		/**
		 * Wires a row's click to the shared PhotoClickListener and, when sharing or wallpaper is
		 * enabled, its long press to a context menu.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
				View.OnClickListener, View.OnCreateContextMenuListener {

			ImageView thumbnail = null;
			private PhotoClickListener listener;

			public ThumbnailHolder(final View rowView, int width, PhotoClickListener listener) {
				super(rowView);
				this.listener = listener;
				rowView.setOnClickListener(this);

				// With both features off no context menu is registered, so long presses show
				// nothing.
				if (wallpaperEnabled || sharingEnabled) {
					rowView.setOnCreateContextMenuListener(this);
				}

				thumbnail = rowView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Square cells of the column width computed in onCreate.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public final void onClick(final View view) {
				if (listener != null) {
					// The position is read at click time, so a row that moved still opens the
					// right photo.
					listener.openContentAt(getAdapterPosition());
				}
			}

			@Override
			public final void onCreateContextMenu(final ContextMenu menu, final View v,
					final ContextMenu.ContextMenuInfo menuInfo) {
				final int position = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The action goes in the group id and the position in the item id;
					// onContextItemSelected decodes them in the same way.
					menu.add(Context_Menu_Set_Wallpaper, position, 0,
							R.string.photo_context_menu_wallpaper);
				}
				if (sharingEnabled) {
					menu.add(Context_Menu_Share, position, 0, R.string.photo_context_menu_share);
				}
			}

		}
	}

	/**
	 * Shows a success toast on the next wallpaper change broadcast, but only for a change this
	 * screen started, as flagged by wallpaperPending.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(final Context context, final Intent unused) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
						.show();
				wallpaperPending = false;
			}
		}
	}

	private int spanCount = 0;
	private int itemWidth = 0;
	int pendingPermissionCode;
	/**
	 * 1 selects GridLayout in onCreate.
	 */
	private int layoutType = 1;
	private static boolean sharingEnabled = true;
	/**
	 * Static and read once when the class loads, so a change to the feature flag later is not seen
	 * by this screen.
	 */
	private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private static MivorioActivity.AdSettings adSettings = new MivorioActivity.AdSettings();
	private int selectedPosition;
	/**
	 * Context menu group ids; the values must stay equal to the case labels in
	 * onContextItemSelected.
	 */
	private static final int Context_Menu_Set_Wallpaper = 1;
	private static final int Context_Menu_Set_Wallpaper_STUB = 2;
	private static final int Context_Menu_Share = 3;
	private static final int GridLayout = 1;
	private static final int LinearLayout = 0;
	/**
	 * The request code used for the storage permission and matched in onRequestPermissionsResult.
	 */
	private static final int Permission_Code_Write_External_Storage = 2;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private int lastPosition = -1;
	private boolean wallpaperPending = false;
}
