/*
 * Shows an about screen: the app name, the installed version read from the package manager, and a
 * back label that closes the screen. All the work happens in onCreate.
 */
package com.talverel.dev.rp.videolovestory;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class InfoActivity extends AppCompatActivity {

    TextView backText, appNameText, versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        backText = (TextView) findViewById(R.id.txt_back);
        appNameText = (TextView) findViewById(R.id.txt_app_name);
        versionText = (TextView) findViewById(R.id.txt_version);

        appNameText.setText(R.string.app_name);
        try {
            // Reads this package's own versionName. On NameNotFoundException the version label
            // keeps its layout text.
            versionText.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
