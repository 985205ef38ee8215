/*
 * Stand-in for the Zhifubao (Alipay) payment screen; not the real payment SDK. Payment cannot be
 * had here, so it always answers unpaid.
 */
package com.telvonia.shangche.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telvonia.shangche.ui.ShangcheUserStore;

/**
 * Started by ShangcheUserStore (request ALIPAY_REQ_RESULT_CODE) with the order as String extras
 * out_trade_no, subject, body, notify_url, return_url, total_fee, partner, seller_email. Finishes at
 * once with ALIPAY_RESQ_FAILURE_CODE: nothing is paid.
 */
public class AlipayActivity extends Activity
{
	private static final String TAG = "AlipayActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		String tradeNo = getIntent().getStringExtra("out_trade_no");
		String totalFee = getIntent().getStringExtra("total_fee");
		Log.i(TAG, "order " + tradeNo + ", fee " + totalFee + ": payment not available");

		Toast.makeText(this, "暂不支持支付宝支付", Toast.LENGTH_SHORT).show();
		setResult(ShangcheUserStore.ALIPAY_RESQ_FAILURE_CODE);
		finish();
	}
}
