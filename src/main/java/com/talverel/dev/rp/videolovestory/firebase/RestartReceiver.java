/*
 * Starts both notify services again whenever a broadcast reaches it. Each service's onCreate then
 * rebooks its alarm, but only if that service was not already running.
 */
package com.talverel.dev.rp.videolovestory.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class RestartReceiver extends BroadcastReceiver {

    Context context = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Restart Receiver :: ", "Service Restarted...");
        this.context = context;
        Intent morningService = new Intent(this.context, MorningNotifyService.class);
        Intent eveningService = new Intent(this.context, EveningNotifyService.class);
        // start both notification services again
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Oreo, background apps are restricted from calling startService, so foreground
            // starts are requested instead.
            ContextCompat.startForegroundService(context, morningService);
            ContextCompat.startForegroundService(context, eveningService);
        } else {
            this.context.startService(morningService);
            this.context.startService(eveningService);
        }
    }
}
