/*
 * Shows the installed version name on the about layout, read from the package manager for the
 * app's own package. The activity registers with ExitApp on create and unregisters on destroy.
 */
package com.jalbetro.jalbetro;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.garreria.app.tools.ExitApp;
import com.garreria.app.tools.Manipulate;
import com.jalbetro.jalbetro.base.ActivityBase;

/**
 * 关于：应用名称和版本
 */
public class ActivityAbout extends ActivityBase {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setColor(this);
        // If the package lookup fails, the exception is only logged and the version view keeps its
        // layout text.
        try {
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((TextView) findViewById(R.id.aboutVersion)).setText(getString(R.string.about_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitApp.getInstance().removeActivity(this);
    }
}
