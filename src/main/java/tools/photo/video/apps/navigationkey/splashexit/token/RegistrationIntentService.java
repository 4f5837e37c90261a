/*
 * Runs once for each started intent on IntentService's worker thread. It asks the push service's
 * instance id for the current token and writes that token, which can be null, to the preferences
 * that Globals wraps.
 */
package tools.photo.video.apps.navigationkey.splashexit.token;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

import tools.photo.video.apps.navigationkey.splashexit.util.Globals;

/**
 * Gets a registration token from the push service and stores it under "token".
 */
public class RegistrationIntentService extends IntentService {
    public RegistrationIntentService() {
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Globals.setString(this, "token", FirebaseInstanceId.getInstance().getToken());
    }
}
