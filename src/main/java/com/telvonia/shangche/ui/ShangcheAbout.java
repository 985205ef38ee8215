/*
 * Shows the about screen: an action bar with a title and back button, and the app's version name
 * filled into a string resource. The version is read from the package manager for this app's own
 * package.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;

/**
 * 关于：应用名称与版本号
 */
public class ShangcheAbout extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangcheabout);
        // action bar initialization
        ShangcheActionBar mActionBar = new ShangcheActionBar();
        mActionBar.setActivityActionBar(this);
        mActionBar.setActionBarTitle(
                this.getString(R.string.about_title));
        mActionBar.setActionBarShowBack();

        // set version name
        TextView versionTv = (TextView) this.findViewById(
                R.id.about_tv_version
                );
        // The version name fills the about_version_text format; an empty string is used when the
        // name cannot be read.
        versionTv.setText(getString(R.string.about_version_text, getVersionName()));
    }

    private String getVersionName() {
        String versionName = "";
        try {
            // NameNotFoundException leaves the empty default, and a null versionName is turned
            // into an empty string on return.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return (versionName != null) ? versionName : "";
    }
}
