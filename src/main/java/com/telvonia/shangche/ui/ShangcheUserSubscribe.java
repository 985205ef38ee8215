/*
 * Lets the user pick an appointment date and time for an order and submit it. The order id arrives
 * in the "orderid" extra. The text field opens a ShangcheDateTimeView picker instead of a
 * keyboard. Submit converts the text with Other.getTimeStamp, builds parameters with
 * ShangcheXmlApi.subscribeInfoData, and starts a SubscribeInfoThread with mHandler. The public
 * setSubscribeTimeResult takes the reply: it closes the progress dialog, shows the message, and on
 * status 1 goes to ShangcheUserMoreTaskA once the tip is clicked. mProgressDlg is shared by the
 * submit, result and onDestroy paths.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.ui.widget.ShangcheDateTimeView;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;

import java.util.Map;

public class ShangcheUserSubscribe extends Activity {
    private ShangcheHandler mHandler;
    private EditText mDateTimeSetEt;
    private Button mSubmitBtn;
    /**
     * Read once in onCreate and passed unchanged into the request parameters; it is null if the
     * extra was not supplied.
     */
    private String mOrderId;
    /**
     * Set while a request is in flight. It is nulled after dismissal so the result and onDestroy
     * paths never dismiss it twice.
     */
    private ProgressDialog mProgressDlg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangcheusersubscribe);
        // action bar initialization
        ShangcheActionBar mActionBar = new ShangcheActionBar();
        mActionBar.setActivityActionBar(this);
        mActionBar.setActionBarTitle(this
                .getString(R.string.usersubscribe_title));
        mActionBar.setActionBarShowBack();
        mOrderId = this.getIntent().getStringExtra("orderid");
        mHandler = new ShangcheHandler(ShangcheUserSubscribe.this);

        mDateTimeSetEt = (EditText)findViewById(R.id.subscribed_datetime_set_et);
        // TYPE_NULL keeps the soft keyboard from appearing, so the field is filled only through
        // the picker.
        mDateTimeSetEt.setInputType(InputType.TYPE_NULL);
        mDateTimeSetEt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ShangcheDateTimeView dateTimeView = new ShangcheDateTimeView(
                        ShangcheUserSubscribe.this
                        );
                // The clicked view is handed to the picker dialog, which is given that EditText
                // directly.
                dateTimeView.dateTimePickDialog((EditText) v);
            }
        });
        mSubmitBtn = (Button) findViewById(R.id.subscribe_submit_btn);
        mSubmitBtn.setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            public void onClick(View v) {
                setSubscribeTime();
            }
        });
    }

    private void setSubscribeTime() {
        // With no network, submitting does nothing and shows no message.
        if (NetUtils.isNetworkAvailable()) {
            String dateTimeStr = mDateTimeSetEt.getText().toString().trim();
            // The text is trimmed first, so a field holding only spaces counts as unfilled. That
            // case shows a tip with no click action and sends no request.
            if (dateTimeStr.isEmpty()) {
                Other.tips(ShangcheUserSubscribe.this,
                        this.getString(R.string.subscribe_time_no_fill),
                        null);
            } else {
                // Any exception while building the parameters or starting the thread is printed
                // and not reported to the user.
                try {
                    mProgressDlg = Other.progressTips(ShangcheUserSubscribe.this,
                            this.getString(R.string.loading));
                    // Other.progressTips may return null, so the dialog is shown only when one was
                    // created.
                    if (mProgressDlg != null) {
                        mProgressDlg.show();
                    }
                    Map<String, String> parameters = ShangcheXmlApi
                            .subscribeInfoData(mOrderId, Other.getTimeStamp(dateTimeStr));
                    ShangcheRunnableApi subscribeInfoApi = new ShangcheRunnableApi();
                    ShangcheRunnableApi.SubscribeInfoThread thread = subscribeInfoApi.new SubscribeInfoThread(
                            mHandler,
                            parameters
                            );
                    thread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The dialog is closed before any tip appears, so it never stays on top of the result message.
     */
    public void setSubscribeTimeResult(Data.NormalResponseData responseData) {
        // dismiss progress dialog
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        if (responseData == null) {
            Other.tips(ShangcheUserSubscribe.this,
                    this.getString(R.string.subscribe_sub_error),
                    null);
        } else {
            // Status 0 shows the server text with no action. Status 1 attaches a click listener,
            // so confirming the tip opens the task page.
            if (responseData.status == 0) {
                // the message is responseData.info
                Other.tips(
                        ShangcheUserSubscribe.this,
                        responseData.info,
                        null
                        );
            } else if (responseData.status == 1) {
                // jump to the task page
                Other.tips(
                        ShangcheUserSubscribe.this,
                        responseData.info,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                jumpToUserTaskPage();
                            }
                        }
                        );
            }
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP: if ShangcheUserMoreTaskA is already in the back stack, the
     * activities above it are cleared and it is brought forward. finish closes this screen either
     * way.
     */
    private void jumpToUserTaskPage() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(ShangcheUserSubscribe.this, ShangcheUserMoreTaskA.class);
        ShangcheUserSubscribe.this.startActivity(intent);
        ShangcheUserSubscribe.this.finish();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy so its window is not left attached to a
        // destroyed activity.
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        super.onDestroy();
    }
}
