/*
 * Displays the feedback left on an order: a text comment and three star ratings. onCreate reads
 * the order id and immediately calls getUserComment, which builds the request map with
 * ShangcheXmlApi and starts a background thread with mHandler behind a progress dialog.
 * getUserCommentResult closes the dialog and, on status 1, fills the views through setUserComment.
 * Status 0 shows the server's info, and a null reply shows the network-failure tip.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;

import java.util.Map;

public class ShangcheUserComment extends Activity {
	private TextView mComment;
	private RatingBar mZzyb;
	private RatingBar mSgzl;
	private RatingBar mServtd;
	
	private ProgressDialog mProgressDlg;
	private ShangcheHandler mHandler;
	
	private String mOrderId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheusercomment);

		ShangcheActionBar mActionBar = new ShangcheActionBar();
		mActionBar.setActivityActionBar(ShangcheUserComment.this);
		mActionBar.setActionBarTitle(getString(R.string.usercomment_title));
		mActionBar.setActionBarShowBack();
		
		mHandler = new ShangcheHandler(ShangcheUserComment.this);
		
		mComment = (TextView)findViewById(R.id.usercomment_textview);
		mZzyb = (RatingBar)findViewById(R.id.usercomment_zzyb_ratingbar);
		mSgzl = (RatingBar)findViewById(R.id.usercomment_sgzl_ratingbar);
		mServtd = (RatingBar)findViewById(R.id.usercomment_servtd_ratingbar);
		mOrderId = getIntent().getStringExtra("orderid");
		// The request runs once per creation; onResume does not repeat it.
		getUserComment();
	}

	//=================user comment=====================
	private void getUserComment() {
		// With no network nothing is requested and the views keep their layout defaults.
		if (NetUtils.isNetworkAvailable()) {
			mProgressDlg = Other.progressTips(ShangcheUserComment.this, getString(R.string.loading));
			if (mProgressDlg!=null) mProgressDlg.show();
			
			try {
				Map<String, String> data = ShangcheXmlApi.MyOrderInfoCommentData(mOrderId);
				ShangcheRunnableApi.GetOrderFeedbackThread  getOrderFeedback = new ShangcheRunnableApi().new GetOrderFeedbackThread(mHandler, data);
				getOrderFeedback.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Copies the response's content into the text view and its three values into the rating bars,
	 * in the same order the views were found.
	 */
	private void setUserComment(Data.MyOrderInfoCommentResponseData myOrderFeedback) {
		mComment.setText(myOrderFeedback.content);
		mZzyb.setRating(myOrderFeedback.zzyb);
		mSgzl.setRating(myOrderFeedback.sgzl);
		mServtd.setRating(myOrderFeedback.servtd);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	//user comment
	public void getUserCommentResult(Data.MyOrderInfoCommentResponseData myOrderFeedback){
		if (mProgressDlg!=null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		// Statuses other than 0 and 1 only close the dialog.
		if ((myOrderFeedback != null)){
			if (myOrderFeedback.status == 0){//failure
				Other.tips(ShangcheUserComment.this, myOrderFeedback.info, null);
			} else if (myOrderFeedback.status == 1){//success
				setUserComment(myOrderFeedback);
			}
		} else {
			Other.tips(ShangcheUserComment.this, getString(R.string.login_network_failure_info_message), null);
		}
	}
	
	@Override
	protected void onDestroy() {
		if (mProgressDlg!=null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
	
}
