/*
 * Stand-in for the WeChat payment screen; not the real payment SDK. Payment cannot be had here,
 * so it always answers unpaid.
 */
package com.telvonia.shangche.wxpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telvonia.shangche.ui.ShangcheUserStore;

/**
 * Started by ShangcheUserStore (request WXPAY_REQ_RESULT_CODE) with the order as String extras
 * out_trade_no, subject, body, notify_url, return_url, total_fee. Answers the way the store reads
 * a WeChat payment result: it brings ShangcheUserStore back (CLEAR_TOP | SINGLE_TOP, so the store
 * gets onNewIntent) with the int extra WXPAY_RESULT_CODE = WXPAY_RESQ_FAILURE_CODE, then finishes:
 * nothing is paid.
 */
public class WXPayActivity extends Activity
{
	private static final String TAG = "WXPayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String tradeNo = getIntent().getStringExtra("out_trade_no");
		String totalFee = getIntent().getStringExtra("total_fee");
		Log.i(TAG, "order " + tradeNo + ", fee " + totalFee + ": payment not available");

		Toast.makeText(this, "暂不支持微信支付", Toast.LENGTH_SHORT).show();

		Intent intent = new Intent(this, ShangcheUserStore.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("WXPAY_RESULT_CODE", ShangcheUserStore.WXPAY_RESQ_FAILURE_CODE);
		startActivity(intent);
		finish();
	}
}
