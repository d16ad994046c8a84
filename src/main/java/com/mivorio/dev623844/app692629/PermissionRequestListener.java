/*
 * Answers the storage-permission explanation dialog that Gallery207704 shows before setting a
 * wallpaper: OK requests write access, while Cancel does nothing.
 */
package com.mivorio.dev623844.app692629;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Requests the storage permission when the user confirms the explanation dialog.
 */
final class PermissionRequestListener implements DialogInterface.OnClickListener
{
    private final Gallery207704 activity;

    PermissionRequestListener(final Gallery207704 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            // Reuses the code the activity stored before showing the dialog, so its
            // onRequestPermissionsResult handles the answer and sets the chosen wallpaper.
            ActivityCompat.requestPermissions(activity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, activity.permissionRequestCode);
        }
    }
}
