/*
 * Keeps a direct reference to one SkipActivity and calls its loadData on every broadcast it gets,
 * ignoring the intent's contents. Whoever registers the receiver decides which broadcasts reach
 * it.
 */
package tools.photo.video.apps.navigationkey.splashexit.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tools.photo.video.apps.navigationkey.splashexit.activity.SkipActivity;

/**
 * Reloads the skip screen's rows and publisher ads on every connectivity broadcast.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final SkipActivity activity;

    public NetworkChangeReceiver(SkipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadData();
    }
}
