/*
 * A started service that downloads one file, named in the intent extras, into the external-storage
 * file prepared by FileUtils.createFile, and can show a progress notification under id 100. The
 * network transfer runs on DownloadFileThread, which posts its outcome to mHandler. The handler,
 * on the main thread, finishes the notification, launches the APK installer (type 1) or unpacks a
 * help archive (type 2), then stops the service. The worker and the handler share the fields
 * filled in onStartCommand and the static FileUtils.mDownloadFile.
 */
package com.telvonia.shangche.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.telvonia.shangche.R;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;
import com.telvonia.shangche.utils.Zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile extends Service {

	/**
	 * These are the message codes the worker sends to mHandler. A message the worker leaves unset
	 * keeps the code 0.
	 */
	private final static int DOWN_OK = 1000001;
	private final static int DOWN_ERROR = 1000002;
	private static final int TIMEOUT = 10000;// 超时

	private NotificationManager mNManager;
	private Notification mNotify;
	private RemoteViews mViews;

	private String mFileName;
	private String mDownUrl;
	private boolean mHasNotify;
	private int mFileType;
	private int mZipCode;
	
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DOWN_OK:
                if (mHasNotify) {
	                Uri uri = Uri.fromFile(FileUtils.mDownloadFile);
	                Intent intent = new Intent(Intent.ACTION_VIEW);
	                intent.setDataAndType(uri, "application/vnd.android.package-archive");

	                PendingIntent.getActivity(DownloadFile.this, 0, intent, 0);
	                // Switching from ONGOING to AUTO_CANCEL lets the user clear the notification.
	                // Reposting under the same id 100 updates the existing entry rather than
	                // adding a new one.
	                mNotify.flags = Notification.FLAG_AUTO_CANCEL;
	                mNManager.notify(100, mNotify);
                }
                if (mFileType == 1) {
                	installSoftwareApk();
                } else if (mFileType == 2) {
                	extractHelpZip();
                }
                stopSelf();
                break;
            case DOWN_ERROR:
                if (mHasNotify) {
                	mNotify.flags = Notification.FLAG_AUTO_CANCEL;
                	mNManager.notify(100, mNotify);
                }
                stopSelf();
                break;
            // This branch catches code 0, which the worker sends when the download finished
            // without an exception but wrote zero bytes.
            default:
                stopSelf();
                break;
            }
        }
    };

    @Override
    public void onCreate() {
		super.onCreate();
    }
    
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// These keys match the extras Update puts on the intent. A missing boolean or int extra
		// falls back to false or 0.
		mFileName = intent.getStringExtra("Key_File_Name");
		mDownUrl = intent.getStringExtra("Key_Down_Url");
		mHasNotify = intent.getBooleanExtra("Key_Has_Notify", false);
		mFileType = intent.getIntExtra("Key_File_Type", 0);
		mZipCode = intent.getIntExtra("Key_Zip_Code", 0);
		// createFile reports through the static fields mIsSuccess and mDownloadFile, so both must
		// be read right after this call.
		FileUtils.createFile(mFileName);
   		if (FileUtils.mIsSuccess) {
			if (mHasNotify) {
				mNotify = new Notification(R.drawable.ic_launcher, mFileName + getString(R.string.is_downing), System.currentTimeMillis());
				mNotify.flags = Notification.FLAG_ONGOING_EVENT;
				mViews = new RemoteViews(getPackageName(), R.layout.notification_download_item);
				mViews.setTextViewText(R.id.notificationTitle, mFileName + getString(R.string.is_downing));
				mViews.setTextViewText(R.id.notificationPercent, "0%");
				mViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
				mNotify.contentView = mViews;
				mNManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
				mNManager.notify(100, mNotify);
			}
	
	        // The transfer runs off the main thread, and this method returns without waiting for
	        // it to finish.
	        DownloadFileThread download = new DownloadFileThread();
	        download.start();
		} else {
			Toast.makeText(this, R.string.insert_card, Toast.LENGTH_LONG).show();
			stopSelf();
		}
        // NOT_STICKY means the system will not recreate the service if it is killed, so an
        // interrupted download is not resumed.
        return START_NOT_STICKY;
	}
    
    private class DownloadFileThread extends Thread {

        @Override
        public void run() {
            // msg.what stays 0 unless the download returns a positive count or throws.
            Message msg = Message.obtain();
            try {
                long downSize = downloadUpdateFile(mDownUrl, FileUtils.mDownloadFile.toString());
                if (downSize > 0) {
                    msg.what = DOWN_OK;
                }
            } catch (Exception e) {
                e.printStackTrace();
                msg.what = DOWN_ERROR;
            }
            mHandler.sendMessage(msg);
        }
    }
    
    private void installSoftwareApk() {
        Uri uri = Uri.fromFile(FileUtils.mDownloadFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
    
    private void extractHelpZip() {
    	try {
    		// The archive is unpacked into the directory that holds it. Only if extraction does
    		// not throw are Utils.HelpCode and Utils.HelpPath (its "help" subfolder) updated;
    		// otherwise both keep their earlier values.
    		String zipFileString = Uri.fromFile(FileUtils.mDownloadFile).getPath();
			String outPathString = Other.getParentFilePath(zipFileString);
			Zip.UnZipFolder(zipFileString, outPathString);
			Utils.HelpCode = mZipCode;
			Utils.HelpPath = outPathString + File.separator + "help";
			
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * The method copies the response body to saveFileName in 1024-byte chunks, updates the
     * notification in 5% steps along the way, and returns the number of bytes written.
     */
    public long downloadUpdateFile(String downloadUrl, String saveFileName) throws Exception {
        int downloadCount = 0;
        int totalSize = 0;
        int notifiedPercent = 0;

        URL url = new URL(downloadUrl);
        HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
        httpConnection.setConnectTimeout(TIMEOUT);
        httpConnection.setReadTimeout(TIMEOUT);
        // The content length is taken before the status is checked and later serves as the
        // denominator for the progress percentage.
        totalSize = httpConnection.getContentLength();
        // Only 404 is rejected here; for other error statuses, HttpURLConnection's getInputStream
        // throws instead.
        if (httpConnection.getResponseCode() == 404) {
            throw new Exception("HTTP 404 Error!");
        }

        InputStream is = httpConnection.getInputStream();
        // Passing false to FileOutputStream overwrites whatever createFile left at this path.
        OutputStream os = new FileOutputStream(saveFileName, false);
        byte buffer[] = new byte[1024];
        int readsize = 0;
        while ((readsize = is.read(buffer)) != -1) {
            os.write(buffer, 0, readsize);
            downloadCount += readsize;
            
            // refresh the notification in steps of 5 percent
            if (notifiedPercent == 0 || (downloadCount * 100L / totalSize) - 5 >= notifiedPercent) {
                notifiedPercent += 5;
                if (mHasNotify) {
	                mViews.setTextViewText(R.id.notificationPercent, notifiedPercent + "%");
	                mViews.setProgressBar(R.id.notificationProgress, 100, notifiedPercent, false);
	                mNotify.contentView = mViews;
	                mNManager.notify(100, mNotify);
                }
            }
        }
        if (httpConnection != null) {
            httpConnection.disconnect();
        }
        is.close();
        os.close();
        return downloadCount;
    }
}
