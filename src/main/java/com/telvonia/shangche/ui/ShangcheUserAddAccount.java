/*
 * Form for adding or changing the user's bank card and Zhifubao account. Fields are prefilled from
 * static values in Utils, and the title chooses add or change wording from
 * Utils.BankOrZhifubaoExist. On submit, the entries are checked and turned into a request map by
 * ShangcheXmlApi.addBankCardData, a progress dialog is shown, and a worker thread is started with
 * mHandler. The reply is handed to the public addUserAccountResult. The submitted values wait in
 * the mNew* fields and are copied into Utils only when the reply reports success, so a failed
 * request leaves the stored account unchanged.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.util.Map;

public class ShangcheUserAddAccount extends Activity {
	
	private EditText mUserName;
	private EditText mBankCard;
	private EditText mBankAddr;
	private EditText mZhifubao;
	private Button mAddAccount;
	
	/**
	 * Non-null only while a request is pending; addUserAccountResult and onDestroy dismiss it and
	 * reset it to null.
	 */
	private ProgressDialog mProgressDlg = null;
	private Map<String, String> mAddBankCardData = null;
	/**
	 * Values from the last submit, kept until the reply arrives so they can be written to Utils on
	 * success.
	 */
	private String mNewUserName;
	private String mNewBankCard;
	private String mNewBankAddr;
	private String mNewZhifubao;
	
	private ShangcheHandler mHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 设置Activity的layout视图
		this.setContentView(R.layout.activity_shangcheuseraddaccout);
		
		// 设置标题栏
        ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		// Title wording depends on whether an account is already stored: add when none exists,
		// change when one does.
		if (!Utils.BankOrZhifubaoExist) {
			actionBar.setActionBarTitle(this.getString(R.string.useraddaccount_title));
		} else {
			actionBar.setActionBarTitle(this.getString(R.string.userchangeaccount_title));
		}
		actionBar.setActionBarShowBack();
		actionBar.setBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShangcheUserAddAccount.this.finish();
			}
		});
		
		mHandler = new ShangcheHandler(this);
		
		mUserName = (EditText)this.findViewById(R.id.add_username_edittext);
		// Prefill from the stored values so a change starts from the current data.
		mUserName.setText(Utils.UserRealName);
		
		mBankCard = (EditText)this.findViewById(R.id.add_bank_card_edittext);
		mBankCard.setText(Utils.BankCard);
		
		mBankAddr = (EditText)this.findViewById(R.id.add_bank_address_edittext);
		mBankAddr.setText(Utils.BankAddr);
		
		mZhifubao = (EditText)this.findViewById(R.id.add_zhifubao_edittext);
		mZhifubao.setText(Utils.Zhifubao);
		
		mAddAccount = (Button)this.findViewById(R.id.add_useraccount_btn);
		mAddAccount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addUserAccount();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
     * 描述：新增银行账户.
     */
    private void addUserAccount() {
    	// Without a network the method returns silently, with no tip and no request.
    	if (NetUtils.isNetworkAvailable()) {
			String cardUserStr = mUserName.getText().toString().trim();
			String cardIDETStr = mBankCard.getText().toString().trim();
			String cardAddrStr = mBankAddr.getText().toString().trim();
			String zhifubaoStr = mZhifubao.getText().toString().trim();
			
			boolean param_error = false;
			// Name, card number and address are required after trimming, so input of only spaces
			// counts as empty; the Zhifubao field is optional.
			if (cardUserStr.isEmpty() || cardIDETStr.isEmpty() || cardAddrStr.isEmpty()) {
				param_error = true;
			}
			if (param_error) {
				Other.tips(ShangcheUserAddAccount.this, 
	    				getString(R.string.add_account_failure_text), null);
				return;
			}
			// && binds tighter than ||, and the return above guarantees card and address are
			// non-empty here, so this condition holds whatever the Zhifubao field contains.
			if (!cardIDETStr.isEmpty() && !cardAddrStr.isEmpty() || !zhifubaoStr.isEmpty()) {
				try {
					Map<String, String> data = ShangcheXmlApi.addBankCardData(Utils.UserPwd, cardUserStr, 
		    				cardIDETStr, cardAddrStr, zhifubaoStr);
		    		// A null or empty request map ends the submit with no dialog and no message.
		    		if (data == null || data.isEmpty()) {
		    			return;
		    		}
		    		
		    		// Other.progressTips may return null, hence the check before show.
		    		mProgressDlg = Other.progressTips(this, getString(R.string.loading));
					if (mProgressDlg != null) {
						mProgressDlg.show();
					}
					
		    		// Staged here, before the thread starts, so the reply handler finds the values
		    		// the request was built from.
		    		mAddBankCardData = data;
		    		mNewUserName = cardUserStr;
		    		mNewBankCard = cardIDETStr;
		    		mNewBankAddr = cardAddrStr;
		    		mNewZhifubao = zhifubaoStr;
		    		ShangcheRunnableApi shangcheRunnableApi = new ShangcheRunnableApi();
		    		// The worker is an inner class of ShangcheRunnableApi, so it needs an outer
		    		// instance created through the qualified new.
		    		ShangcheRunnableApi.AddOrUpdateUserBankCardThread thread = shangcheRunnableApi.new 
		    				AddOrUpdateUserBankCardThread(mHandler, mAddBankCardData);
		    		thread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
    }

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
     * 描述：新增银行账户回调.
     * @param data
     */
    public void addUserAccountResult(Data.NormalResponseData data) {
    	// stopProgressDialog
    	if (mProgressDlg != null) {
    		// Reset to null after dismiss so onDestroy does not dismiss the same dialog again.
    		mProgressDlg.dismiss();
			mProgressDlg = null;
		}
    	if (data != null) {
    		// Status 0 shows the server's info text and keeps the form open for correction; both
    		// branches show the same tip. Any status other than 0 or 1 only closes the progress
    		// dialog.
    		if (data.status == 0) {
    			if (!Utils.BankOrZhifubaoExist) {
    				Other.tips(ShangcheUserAddAccount.this, data.info, null);
    			} else {
    				Other.tips(ShangcheUserAddAccount.this, data.info, null);
    			}
    		} else if (data.status == 1) {
    			// Success: the staged values become the stored account, and the flag marks that an
    			// account now exists.
    			Utils.UserRealName = mNewUserName;
    			Utils.BankCard = mNewBankCard;
    			Utils.BankAddr = mNewBankAddr;
    			Utils.Zhifubao = mNewZhifubao;
    			Utils.BankOrZhifubaoExist = true;
    			
    			// The flag was set true just above, so the else branch runs; both branches show
    			// the server text and finish the activity when the tip is clicked.
    			if (!Utils.BankOrZhifubaoExist) {
    				Other.tips(ShangcheUserAddAccount.this, data.info, 
    						new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ShangcheUserAddAccount.this.finish();
						}
					});
    			} else {
    				Other.tips(ShangcheUserAddAccount.this, data.info, 
    						new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ShangcheUserAddAccount.this.finish();
						}
					});
    			}
    		}
    	} else {
    		// With no reply at all, the failure wording follows the flag: add failure when no
    		// account is stored, change failure otherwise.
    		if (!Utils.BankOrZhifubaoExist) {
    			Other.tips(ShangcheUserAddAccount.this, getString(R.string.add_account_failure), null);
    		} else {
    			Other.tips(ShangcheUserAddAccount.this, getString(R.string.change_account_failure), null);
    		}
    	}
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        boolean ret = true;
        // Back closes the form and returns true so the key is consumed; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
    		finish();
        }else {
        	ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
	
	@Override
    protected void onDestroy() {
		// Dismisses a dialog still showing when the activity is destroyed, so its window does not
		// outlive the activity.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		super.onDestroy();
	}
}
