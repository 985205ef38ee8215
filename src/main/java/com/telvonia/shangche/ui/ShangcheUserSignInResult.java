/*
 * Shows the sign-in message handed over by ShangcheUserSignIn in the "tips" intent extra, under
 * the sign-in title with a back button in the action bar.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;

public class ShangcheUserSignInResult extends Activity {
    private TextView mUserSignInResultTextView = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangcheusersigninresult);
        // action bar initialization
        ShangcheActionBar mActionBar = new ShangcheActionBar();
        mActionBar.setActivityActionBar(this);
        mActionBar.setActionBarTitle(this.getString(R.string.usersignin_title));
        mActionBar.setActionBarShowBack();

        mUserSignInResultTextView = (TextView) this.findViewById(
               R.id.usersigninresult_textview
               );
        // getStringExtra returns null when "tips" is absent, and TextView.setText treats null as
        // empty text.
        String tips = this.getIntent().getStringExtra("tips");
        mUserSignInResultTextView.setText(tips);
    }
}
