/*
 * Runs a software update check. checkUpdate shows a loading dialog only for manual checks (isAuto
 * false), then starts the check thread with mHandler. getCheckSoftwareResult then receives the
 * server's response: it dismisses the dialog and compares the server's versionCode with the
 * installed one. If the server's is newer, a dialog offers to start DownloadFile for the APK.
 * Automatic checks stay silent unless an update exists.
 */
package com.telvonia.shangche.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.Other;

public class Update {
	
	private int mVersionCode;
	private Data.UpdateResponseData mResponseData;
	private ShangcheHandler mHandler;
	private Context mContext;
	private boolean mIsAuto = false;
	private ProgressDialog mProgressDlg;
	
	public Update(Context context, ShangcheHandler handler, boolean isAuto) {
		mContext = context;
		mHandler = handler;
		// getVersionCode returns 0 if the package lookup fails, so any positive server version
		// then counts as newer.
		mVersionCode = getVersionCode(mContext);
		mResponseData = null;
		mIsAuto = isAuto;
	}
	
	public void checkUpdate() {
		if (mIsAuto == false) {
			mProgressDlg = Other.progressTips(mContext, 
					mContext.getString(R.string.loading));
			if (mProgressDlg != null) {
				mProgressDlg.show();
			}
		}
		ShangcheRunnableApi.CheckUpdateSoftWareThread checkUpdateSoftWareThread = 
				new ShangcheRunnableApi().new CheckUpdateSoftWareThread(mHandler);
		checkUpdateSoftWareThread.start();
	}
	
	private int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	
	private void showUpdateSoftwareNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.update_soft_update_title);
		// The message uses the server's versionInfo when a response is present, and a fixed string
		// otherwise.
		if (mResponseData != null) {
			builder.setMessage(mResponseData.versionInfo);
		} else {
			builder.setMessage(R.string.update_soft_update_info);
		}
		builder.setPositiveButton(R.string.update_soft_update_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent mIntent = new Intent(mContext, DownloadFile.class);
						mIntent.putExtra("Key_File_Name", mResponseData.name);
						mIntent.putExtra("Key_Down_Url", mResponseData.url);
						// A notify flag of true shows download progress. File type 1 makes
						// DownloadFile open the package installer once the download succeeds.
						mIntent.putExtra("Key_Has_Notify", true);
						mIntent.putExtra("Key_File_Type", 1);
						mContext.startService(mIntent);
						dialog.cancel();// 取消对话框
					}
				});
		builder.setNegativeButton(R.string.update_soft_update_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();// 取消对话框
					}
				});
		Dialog noticeDialog = builder.create();
		noticeDialog.show();
	}
	
	public void getCheckSoftwareResult(Data.UpdateResponseData data) {
		// The progress dialog exists only for manual checks, so it is cleared only in that case.
		if (mIsAuto == false && mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		if (data != null) {
			mResponseData = data;
			// For example, with 12 installed, a server versionCode of 13 opens the dialog, while
			// 12 shows the "no update" tip, and only for a manual check.
			if (mResponseData != null && mResponseData.versionCode > mVersionCode) {
				showUpdateSoftwareNoticeDialog();
			} else if (mIsAuto == false) {
				Other.tips(mContext, mContext.getString(R.string.update_soft_no_update), 
						null);
			}
		} else if (mIsAuto == false) {
			// A null response means the check failed. Only a manual check tells the user; an
			// automatic one ignores it.
			Other.tips(mContext, mContext.getString(R.string.update_soft_get_update_info_error), 
					null);
		}
	}
}
