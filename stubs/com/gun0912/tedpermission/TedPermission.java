// Stand-in for the TedPermission library: check() looks at each permission; when all are granted
// it calls onPermissionGranted at once. Otherwise, from an Activity, it asks for the missing ones
// (ActivityCompat.requestPermissions) and, once the main thread has handled the request, checks
// again: all granted then -> onPermissionGranted, else onPermissionDenied with those still denied.
// From any other context the missing ones are reported denied without asking.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class TedPermission {
    private static final int REQUEST_CODE = 0x7ED;

    private final Context context;
    private String[] permissions = new String[0];
    private PermissionListener listener;

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        List<String> denied = deniedPermissions();
        if (denied.isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        // From a context that is not an Activity the missing permissions are reported denied at
        // once, whereas TedPermission asks for them from any context through its own activity.
        if (!(context instanceof Activity)) {
            listener.onPermissionDenied(denied);
            return;
        }
        ActivityCompat.requestPermissions((Activity) context, denied.toArray(new String[0]), REQUEST_CODE);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<String> stillDenied = deniedPermissions();
                if (stillDenied.isEmpty()) {
                    listener.onPermissionGranted();
                } else {
                    listener.onPermissionDenied(stillDenied);
                }
            }
        });
    }

    private List<String> deniedPermissions() {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
