/*
 * Builds its whole screen in code as one centred TextView showing the app name, with no layout
 * file. It keeps no state and reads nothing from the intent that started it.
 */
package tools.photo.video.apps.navigationkey.splashexit.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import tools.photo.video.apps.navigationkey.R;

/**
 * The screen that skip leads to: the app's name.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView nameText = new TextView(this);
        nameText.setText(R.string.app_name);
        nameText.setGravity(Gravity.CENTER);
        setContentView(nameText);
    }
}
