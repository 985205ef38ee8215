/*
 * Shows the user's stored payout details (real name, bank card, bank address and Zhifubao
 * account), read from static fields on Utils. Each field falls back to a shared "no account"
 * string resource when its value is empty, so the row shows a placeholder instead of being blank.
 * The values are read only in onCreate and nothing refreshes them in onResume, so a change to
 * Utils appears only after the screen is created again. The remaining lifecycle overrides only
 * call through to Activity.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Utils;

public class ShangcheUserShowAccount extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or those lookups find no
        // views.
        setContentView(R.layout.activity_shangcheusershowaccout);
        // action bar initialization
        ShangcheActionBar mActionBar = new ShangcheActionBar();
        mActionBar.setActivityActionBar(this);
        mActionBar.setActionBarTitle(
                this.getString(R.string.usershowaccount_title));
        mActionBar.setActionBarShowBack();

        // set account name data
        TextView usernameTv = (TextView) this.findViewById(
                R.id.show_username_textview
                );
        // The same empty check repeats for each field below. Passing a resource id to setText
        // makes the platform resolve the placeholder text for the current locale.
        if (!Utils.UserRealName.isEmpty()) {
            usernameTv.setText(Utils.UserRealName);
        } else {
            usernameTv.setText(R.string.show_no_account_text);
        }

        // set bank card
        TextView bankCardTv = (TextView) this.findViewById(
                R.id.show_bank_card_textview
                );
        if (!Utils.BankCard.isEmpty()) {
            bankCardTv.setText(Utils.BankCard);
        } else {
            bankCardTv.setText(R.string.show_no_account_text);
        }

        // set bank address
        TextView bankAddrTv = (TextView) this.findViewById(
                R.id.show_bank_address_textview
                );
        if (!Utils.BankAddr.isEmpty()) {
            bankAddrTv.setText(Utils.BankAddr);
        } else {
            bankAddrTv.setText(R.string.show_no_account_text);
        }

        // set zhifubao account
        TextView zhifubaoTv = (TextView) this.findViewById(
                R.id.show_zhifubao_textview
                );
        if (!Utils.Zhifubao.isEmpty()) {
            zhifubaoTv.setText(Utils.Zhifubao);
        } else {
            zhifubaoTv.setText(R.string.show_no_account_text);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
