/*
 * Collects a free-text remark and returns it to the activity that started this one for a result.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvonia.shangche.R;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;

public class ShangcheUserCheckCarAdvice extends Activity{
	private EditText mAdvice;
	private Button mCommit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheusercheckcaradvice);
		
		ShangcheActionBar mActionBar = new ShangcheActionBar();
		mActionBar.setActivityActionBar(ShangcheUserCheckCarAdvice.this);
		mActionBar.setActionBarTitle(getString(R.string.userscheckcaradvice_title));
		mActionBar.setActionBarShowBack();
		
		mAdvice = (EditText)findViewById(R.id.check_car_advice_edittext);
		mCommit = (Button)findViewById(R.id.check_car_advice_commit);
		mCommit.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The result is set before finish so the caller receives it. An empty field still
				// returns RESULT_OK with an empty "advice" string, while leaving by the back
				// button sets no result, so the caller gets RESULT_CANCELED.
				onFeedback(mAdvice.getText().toString().trim());
				ShangcheUserCheckCarAdvice.this.finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 传回备注信息
	 */
	private void onFeedback(String advice) {
		// A fresh Intent carries only the advice extra.
		Intent data = new Intent();
		data.putExtra("advice", advice);
		setResult(RESULT_OK, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
