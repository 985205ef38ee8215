/*
 * Training menu with three items. Each opens ShangcheShowRule with a web address in the "web_url"
 * extra. The first two items open fixed pages. The third builds a login address from Utils.UserID
 * and the user's name. Each click does nothing when NetUtils reports no network. Both the action
 * bar back button and the hardware Back key simply finish the screen.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.telvonia.shangche.R;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Utils;

public class ShangcheUserTrain extends Activity {
    private static final String TAG = "ShangcheUserTrain";
    /**
     * Always true, so every item click writes a debug log line under TAG.
     */
    private static final boolean DBG = true;
    private View mEngineerRuleItem;
    private View mEngineerManualItem;
    private View mEngineerDemoItem;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangcheusertrain);
        // action bar initialization
        ShangcheActionBar mActionBar = new ShangcheActionBar();
        mActionBar.setActivityActionBar(this);
        mActionBar.setActionBarTitle(this.getString(R.string.usertrain_title));
        mActionBar.setActionBarShowBack();
        // The back button gets an explicit listener that finishes this activity.
        mActionBar.setBackClickListener(
                new android.view.View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ShangcheUserTrain.this.finish();
                    }
                }
                );

        // item initialization
        mEngineerRuleItem = findViewById(R.id.userinfo_engineer_rule_item);
        // The rule and manual items differ only in the page address they pass.
        mEngineerRuleItem.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (DBG) Log.d(TAG, "engineer rule item click!");
                        if (NetUtils.isNetworkAvailable()) {
                            Intent intent = new Intent(ShangcheUserTrain.this, ShangcheShowRule.class);
                            // set extra message
                            intent.putExtra(
                                    "web_url",
                                    "http://www.company.example/home/news/Singlepage/id/73"
                                    );
                            ShangcheUserTrain.this.startActivity(intent);
                        }
                    }
                }
                );
        mEngineerManualItem = findViewById(R.id.userinfo_engineer_manual_item);
        mEngineerManualItem.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (DBG) Log.d(TAG, "engineer manual item click!");
                        if (NetUtils.isNetworkAvailable()) {
                            Intent intent = new Intent(ShangcheUserTrain.this, ShangcheShowRule.class);
                            // set extra message
                            intent.putExtra(
                                    "web_url",
                                    "http://www.company.example/home/news/Singlepage/id/74"
                                    );
                            ShangcheUserTrain.this.startActivity(intent);
                        }
                    }
                }
                );
        mEngineerDemoItem = findViewById(R.id.userinfo_engineer_demo_item);
        mEngineerDemoItem.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (DBG) Log.d(TAG, "user engineer demo item click!");
                        String username = Utils.UserName;
                        // The real name is preferred. Utils.UserName is used when the real name is
                        // null or empty.
                        if (Utils.UserRealName != null && !Utils.UserRealName.isEmpty()) {
                            username = Utils.UserRealName;
                        }
                        // Uri.encode percent-encodes the name, so spaces or '&' cannot break the
                        // query; for example, "Li Ming" becomes "Li%20Ming". UserID is appended
                        // without encoding.
                        String engineerDemoUrl = "http://bbs.company.example/index.php?app=public&mod=Passport&act=doLogin&userid="
                                + Utils.UserID + "&username=" + Uri.encode(username) + "&utype=2";
                        // The address is built before the network check and is dropped when
                        // offline.
                        if (NetUtils.isNetworkAvailable()) {

                            Intent intent = new Intent(ShangcheUserTrain.this, ShangcheShowRule.class);
                            // set extra message
                            intent.putExtra(
                                    "web_url",
                                    engineerDemoUrl
                                    );
                            ShangcheUserTrain.this.startActivity(intent);
                        }
                    }
                }
        );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key is consumed here, so the default handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
