/*
 * Acts as the home screen: it shows the name, rank, points and avatar held in the static Utils
 * fields, opens a screen for each menu row, and lets the user replace the avatar from the gallery
 * or the camera. Network work runs on ShangcheRunnableApi threads that are each handed mHandler.
 * The public ...Result methods take parsed responses, copy them into Utils, persist them with
 * Cache.writeCookie and redraw. When NetUtils reports no network nothing is fetched, and the
 * screen shows only what Utils already holds. areaChain, cacheName, uploadImage and loadImage are
 * static and use no instance state.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.update.DownloadFile;
import com.telvonia.shangche.update.Update;
import com.telvonia.shangche.utils.Area;
import com.telvonia.shangche.utils.Cache;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 技师主页：头像、姓名、等级和积分，以及各功能入口。
 * Loads the profile, points and payout account into Utils on every resume; at start it also checks
 * for a new version, new guide pages and a pending error log.
 */
public class ShangcheUserInfo extends Activity
{
	private static final String TAG = "ShangcheUserInfo";
	private static final boolean DBG = true;

	/**
	 * Request codes checked in onActivityResult; any other code, or a result other than RESULT_OK,
	 * is ignored there.
	 */
	private static final int REQUEST_CODE_CHOOSE = 100020;
	private static final int CALL_SYSTEM_CAMERA = 100021;

	private ImageView mAvatarIv;
	private TextView mNameTv;
	private TextView mRankTv;
	private TextView mPointsTv;

	/**
	 * Created in onCreate before any thread or the Update manager is started, since each of them
	 * is given it.
	 */
	private ShangcheHandler mHandler;
	/**
	 * Non-null while a loading dialog is up; hideProgress dismisses it and sets it back to null so
	 * the next load can show a fresh one.
	 */
	private ProgressDialog mProgressDlg = null;
	private Update mUpdateManager = null;
	/**
	 * MediaStore entry created just before the camera starts; onActivityResult reads the photo
	 * from here, because the camera result intent is not used for its location.
	 */
	private Uri mPhotoUri = null;
	// the picked avatar, shown once the server has taken it
	private Bitmap mNewAvatar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheuserinfo);
		ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(getString(R.string.userinfo_title));
		// 主页没有上一级，返回键离开应用
		actionBar.setActionBarHideBack();

		mHandler = new ShangcheHandler(this);

		mAvatarIv = (ImageView) findViewById(R.id.userinfo_user_avatar);
		mNameTv = (TextView) findViewById(R.id.userinfo_user_name);
		mRankTv = (TextView) findViewById(R.id.userinfo_user_rank);
		mPointsTv = (TextView) findViewById(R.id.userinfo_user_points);
		mAvatarIv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showImageSelectionDialog();
			}
		});

		// Each row opens its screen through bindItem; only the store row also gets an extra.
		bindItem(R.id.userinfo_user_message_item, ShangcheUserMessage.class);
		bindItem(R.id.userinfo_user_task_item, ShangcheUserMoreTaskA.class);
		bindItem(R.id.userinfo_user_shouhou_item, ShangcheUserShouHou.class);
		bindItem(R.id.userinfo_user_signin_item, ShangcheUserSignIn.class);
		bindItem(R.id.userinfo_user_exchange_item, ShangcheUserExchange.class);
		bindItem(R.id.userinfo_user_train_item, ShangcheUserTrain.class);
		bindItem(R.id.userinfo_user_gonggao_item, ShangcheGonggao.class);
		bindItem(R.id.userinfo_user_community_item, ShangcheShowCommunity.class);
		bindItem(R.id.userinfo_user_store_item, ShangcheUserStore.class);
		bindItem(R.id.userinfo_user_settings_item, ShangcheUserSettings.class);

		// 保存登录状态，下次启动直接进入主页
		Cache.writeCookie();
		// Drawn from Utils before any reply arrives so the screen is filled at once;
		// getUserInfoResult redraws when fresh data comes in.
		showUserInfo();
		showAvatar();

		// The update check, the guide-page check and the error-log upload run once per creation,
		// unlike the profile refresh that onResume repeats.
		if (NetUtils.isNetworkAvailable())
		{
			mUpdateManager = new Update(this, mHandler, true);
			mUpdateManager.checkUpdate();
			new ShangcheRunnableApi().new GetHelpInfoThread(mHandler).start();
			uploadErrorLog();
		}
	}

	/**
	 * Makes the view with this id start cls as a new activity when tapped; cls is final so the
	 * anonymous listener can capture it.
	 */
	private void bindItem(int id, final Class<?> cls)
	{
		findViewById(id).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (DBG)
				{
					Log.d(TAG, cls.getSimpleName() + " item click!");
				}
				Intent intent = new Intent(ShangcheUserInfo.this, cls);
				// Only ShangcheUserStore receives the web_url extra; every other screen starts
				// with a bare intent.
				if (cls == ShangcheUserStore.class)
				{
					intent.putExtra("web_url", Utils.MSCYPURL);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 每次回到主页都刷新资料、积分和收款账户
		loadUserData();
	}

	private void loadUserData()
	{
		// With no network it returns before the dialog is created, so no spinner waits for replies
		// that were never requested.
		if (NetUtils.isNetworkAvailable() == false)
		{
			return;
		}
		// The null check stops a second dialog from being created when onResume runs again while
		// one is still showing.
		if (mProgressDlg == null)
		{
			mProgressDlg = Other.progressTips(this, getString(R.string.loading));
			if (mProgressDlg != null)
			{
				mProgressDlg.show();
			}
		}
		// The three requests run side by side and only getUserInfoResult hides the dialog, so the
		// points and payout replies may land before or after it closes.
		ShangcheRunnableApi api = new ShangcheRunnableApi();
		api.new GetUserInfoThread(mHandler).start();
		api.new GetUserPointsThread(mHandler).start();
		api.new GetUserBankCardOrZhifubaoThread(mHandler).start();
	}

	private void showUserInfo()
	{
		// Falls back to the phone number when no name is set, and to the numeric rank when the
		// rank name is empty; isEmpty is called on these fields, so they must be non-null.
		mNameTv.setText(Utils.UserName.isEmpty() ? Utils.PhoneCode : Utils.UserName);
		mRankTv.setText(getString(R.string.userinfo_rank_text,
				Utils.UserRankName.isEmpty() ? Utils.UserRank : Utils.UserRankName));
		mPointsTv.setText(getString(R.string.userinfo_points_text, Utils.Points));
	}

	/** 先显示缓存的头像，没有缓存时从服务器下载 */
	private void showAvatar()
	{
		// With no server avatar URL the image the layout already shows is kept.
		if (Utils.UserServerAvatar.isEmpty())
		{
			return;
		}
		// The cache name is derived from the URL, so a changed avatar URL misses the cache and
		// leads to a new download.
		Bitmap bm = Cache.getBitmap(cacheName(Utils.UserServerAvatar));
		if (bm != null)
		{
			mAvatarIv.setImageBitmap(bm);
		}
		else if (NetUtils.isNetworkAvailable())
		{
			new ShangcheRunnableApi().new GetUserAvatarThread(mHandler, Utils.UserServerAvatar, 0).start();
		}
	}

	public void getUserInfoResult(Data.UserInfoResponseData data)
	{
		// Dismissed first so the dialog also closes on both error paths below.
		hideProgress();
		if (data == null)
		{
			Other.tips(this, getString(R.string.userinfo_get_info_error), null);
			return;
		}
		// A status of 1 means success; any other status shows the server's info text and leaves
		// Utils unchanged.
		if (data.status != 1)
		{
			Other.tips(this, data.info, null);
			return;
		}
		Utils.UserID = data.userId;
		Utils.UserName = data.userName;
		// The nickname gets the same value as the name.
		Utils.UserNickName = data.userName;
		Utils.UserRank = data.userRank;
		Utils.UserRankName = data.userRankName;
		Utils.UserAreaID = data.userAreaId;
		// 由地区编号向上查出省、市、区县
		String[] names = {"", "", ""};
		// An id that does not parse becomes 0; areaChain then returns an empty array and all three
		// names stay empty. A city id gives a two-entry chain, so Country stays empty.
		int[] chain = areaChain(Other.strToInt(data.userAreaId, 0));
		for (int i = 0; i < chain.length; i++)
		{
			names[i] = Area.getInstance().getAreaName(chain[i]);
		}
		Utils.Province = names[0];
		Utils.City = names[1];
		Utils.Country = names[2];
		// Compared before the field is overwritten, so showAvatar, and with it a possible
		// download, runs only when the URL actually changed.
		boolean newAvatar = !Utils.UserServerAvatar.equals(data.userAvatar);
		Utils.UserServerAvatar = data.userAvatar;
		Utils.UserWorkTime = Other.strToInt(data.userWorkAge, 0);
		Utils.UserServiceType = Other.strToInt(data.userServiceType, 0);
		Utils.UserCard = data.userCard;
		Utils.UserCardId = data.userCardId;
		Utils.UserServiceStoreName = data.userServiceStoreName;
		Utils.UserServiceStoreHeader = data.userServiceStoreHeader;
		Utils.UserServiceStoreStation = data.userServiceStoreStation;
		Utils.UserServiceAddr = data.userServiceAddr;
		Utils.UserWorkIds = data.userWorkType;
		Utils.UserCarIds = data.userCarType;
		// Persists the refreshed values the same way onCreate does.
		Cache.writeCookie();
		showUserInfo();
		if (newAvatar)
		{
			showAvatar();
		}
	}

	/**
	 * Returns the ids from the province down to the given area (at most three), or an empty array
	 * for 0 or an unknown id.
	 */
	static int[] areaChain(int areaId)
	{
		// Walks upward through getParentId and collects at most three ids. It stops at 0 or a
		// negative id, or at the first id with no name. Example: with 30 → 20 → 10 → 0, ids
		// becomes [30, 20, 10] and the returned chain is [10, 20, 30]. For a chain four levels
		// deep, the lowest three are kept and the topmost level is dropped.
		int[] ids = new int[3];
		int n = 0;
		for (int id = areaId; id > 0 && n < 3; id = Area.getInstance().getParentId(id))
		{
			if (Area.getInstance().getAreaName(id).isEmpty())
			{
				break;
			}
			ids[n++] = id;
		}
		int[] chain = new int[n];
		// Reverses the collected ids so index 0 holds the topmost ancestor found.
		for (int i = 0; i < n; i++)
		{
			chain[i] = ids[n - 1 - i];
		}
		return chain;
	}

	public void getUserPointsResult(Data.NormalResponseData data)
	{
		// info carries the points as text, parsed with 0 as the fallback; a failed or null reply
		// leaves the old points on screen.
		if (data != null && data.status == 1)
		{
			Utils.Points = Other.strToInt(data.info, 0);
			showUserInfo();
		}
	}

	public void getUserBankCardOrZhifubaoResult(Data.BankCardResponseData data)
	{
		if (data == null)
		{
			return;
		}
		if (data.status == 1)
		{
			// An empty real name keeps the one already stored instead of clearing it.
			if (!data.realName.isEmpty())
			{
				Utils.UserRealName = data.realName;
			}
			Utils.BankCard = data.bankCard;
			Utils.BankAddr = data.bankAddr;
			Utils.Zhifubao = data.alipay;
			// A payout account counts as present when either the bank card or the Alipay account
			// is non-empty.
			Utils.BankOrZhifubaoExist = !data.bankCard.isEmpty() || !data.alipay.isEmpty();
		}
		else
		{
			// Any status other than 1 marks no payout account, while a null reply changes nothing
			// at all.
			Utils.BankOrZhifubaoExist = false;
		}
	}

	public void getUserAvatarResult(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			// Cached under the name derived from Utils.UserServerAvatar as it stands when the
			// reply arrives, so a later showAvatar for that URL finds it without downloading.
			Cache.saveBitmap(this, cacheName(Utils.UserServerAvatar), bitmap);
			mAvatarIv.setImageBitmap(bitmap);
		}
	}

	/** Cache file name for an image kept on the server under this URL. */
	static String cacheName(String url)
	{
		// Example: a URL whose hashCode is 255 maps to "userinfo_ff.jpg", and a hashCode of -1
		// maps to "userinfo_ffffffff.jpg" because toHexString treats the value as unsigned.
		return "userinfo_" + Integer.toHexString(url.hashCode()) + ".jpg";
	}

	private void showImageSelectionDialog()
	{
		CharSequence[] items = {
				getText(R.string.userinfo_user_header_image_select_local_item),
				getText(R.string.userinfo_user_header_image_select_camera_item)
		};
		new AlertDialog.Builder(this)
				.setTitle(R.string.userinfo_user_header_image_select_dialog_title)
				.setItems(items, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Item 0 is the gallery; any other index opens the camera.
						if (which == 0)
						{
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							startActivityForResult(intent, REQUEST_CODE_CHOOSE);
						}
						else
						{
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// 相机把照片写入预先建好的 MediaStore 条目
							mPhotoUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
							intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
							startActivityForResult(intent, CALL_SYSTEM_CAMERA);
						}
					}
				}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
		{
			return;
		}
		Uri uri = null;
		// A gallery result that comes without an intent fails this test and then falls through to
		// the final else, so it is ignored.
		if (requestCode == REQUEST_CODE_CHOOSE && data != null)
		{
			uri = data.getData();
		}
		else if (requestCode == CALL_SYSTEM_CAMERA)
		{
			uri = mPhotoUri;
		}
		else
		{
			return;
		}
		// Every pick is written under the same fixed cache name before the upload.
		Bitmap bmp = uploadImage(this, mHandler, uri, "userinfo_avatar_upload.jpg");
		if (bmp != null)
		{
			// Kept until uploadUserAvatarResult, which shows it only on success; that method's
			// hideProgress closes the dialog shown here.
			mNewAvatar = bmp;
			mProgressDlg = Other.progressTips(this, getString(R.string.loading));
			if (mProgressDlg != null)
			{
				mProgressDlg.show();
			}
		}
	}

	/**
	 * Decodes the picked image, saves it in the cache under fileName and starts uploading it (the
	 * reply goes to handler). Returns the image when the upload started; otherwise null, after a tip
	 * when the image could not be read.
	 */
	static Bitmap uploadImage(Context context, ShangcheHandler handler, Uri uri, String fileName)
	{
		// A null path from saveBitmap is taken to mean the image could not be read, and it leads
		// to the tip.
		Bitmap bmp = loadImage(context, uri);
		String path = Cache.saveBitmap(context, fileName, bmp);
		if (path == null)
		{
			Other.tips(context, context.getString(R.string.userinfo_image_select_error), null);
			return null;
		}
		// Without network the image stays cached but nothing is uploaded and no tip appears; the
		// caller then shows no dialog.
		if (NetUtils.isNetworkAvailable() == false)
		{
			return null;
		}
		// The request is built from the cached file's path; an exception while building or
		// starting it returns null, so the caller shows no dialog.
		try
		{
			new ShangcheRunnableApi().new UpdateUserAvatarThread(handler,
					ShangcheXmlApi.updateUserAvatarData(path), null).start();
			return bmp;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes the picked image, halving its size until it is at most 1000 px wide. Returns null when
	 * it cannot be read.
	 */
	static Bitmap loadImage(Context context, Uri uri)
	{
		if (uri == null)
		{
			return null;
		}
		ContentResolver cr = context.getContentResolver();
		try
		{
			// The first pass with inJustDecodeBounds reads only the size, so the stream is
			// reopened for the real decode. Example: a 4000 px wide image goes through sample 1 →
			// 2 (2000 px) → 4 (1000 px, not over 1000) and decodes at 1000 px; an image 1000 px
			// wide keeps sample 1.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream is = cr.openInputStream(uri);
			BitmapFactory.decodeStream(is, null, options);
			is.close();
			int sample = 1;
			while (options.outWidth / sample > 1000)
			{
				sample *= 2;
			}
			options.inSampleSize = sample;
			options.inJustDecodeBounds = false;
			is = cr.openInputStream(uri);
			Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
			is.close();
			return bmp;
		} catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}

	public void uploadUserAvatarResult(Data.NormalResponseData data)
	{
		// Closes the dialog from onActivityResult on every outcome.
		hideProgress();
		if (data == null)
		{
			Other.tips(this, getString(R.string.userinfo_avatar_upload_error), null);
		} else if (data.status == 1)
		{
			// info 是头像在服务器上的地址
			Utils.UserServerAvatar = data.info;
			// Saved at once, before the separate profile update below is even started.
			Cache.writeCookie();
			// 把新头像记入资料（face）；结果不回到主页，不必等待
			try
			{
				// Only the fifth argument, the new avatar URL, is set; all the others are null.
				new ShangcheRunnableApi().new UpdateUserInfoThread(mHandler, ShangcheXmlApi.updateUserInfoData(
						null, null, null, null, data.info, null, null, null, null, null, null,
						null, null, null, null, null, null, null, null, null, null, null)).start();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			if (mNewAvatar != null)
			{
				// Cached under the new URL's name, so a later showAvatar with this URL loads it
				// from the cache without a download.
				Cache.saveBitmap(this, cacheName(data.info), mNewAvatar);
				mAvatarIv.setImageBitmap(mNewAvatar);
			}
		} else
		{
			Other.tips(this, data.info, null);
		}
		// Cleared on every outcome so a later reply cannot show an old pick.
		mNewAvatar = null;
	}

	public void getCheckSoftwareResult(Data.UpdateResponseData data)
	{
		// mUpdateManager exists only if onCreate saw a network; otherwise the reply is dropped.
		if (mUpdateManager != null)
		{
			mUpdateManager.getCheckSoftwareResult(data);
		}
	}

	/** 有新的引导页时在后台下载并解压（DownloadFile 类型 2） */
	public void getHelpInfoResult(Data.HelpInfoResponseData data)
	{
		// The download starts only when the server's check code differs from Utils.HelpCode and a
		// non-empty URL is given; the new code is passed along as Key_Zip_Code.
		if (data != null && data.checkCode != Utils.HelpCode && data.checkUrl != null
				&& !data.checkUrl.isEmpty())
		{
			Intent intent = new Intent(this, DownloadFile.class);
			intent.putExtra("Key_File_Name", "help.zip");
			intent.putExtra("Key_Down_Url", data.checkUrl);
			intent.putExtra("Key_Has_Notify", false);
			intent.putExtra("Key_File_Type", 2);
			intent.putExtra("Key_Zip_Code", data.checkCode);
			startService(intent);
		}
	}

	/** 上传上次留下的错误日志 */
	private void uploadErrorLog()
	{
		// Loads the saved log path into Utils.ErrorFilename before the check; an empty path, or a
		// path whose file no longer exists, uploads nothing.
		Cache.readErrorFileName();
		if (Utils.ErrorFilename.isEmpty() || !new File(Utils.ErrorFilename).exists())
		{
			return;
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("filedata", Utils.ErrorFilename);
		new ShangcheRunnableApi().new UpdateUserErrorLogThread(mHandler, data, null).start();
	}

	public void uploadErrorLogResult(Data.NormalResponseData data)
	{
		if (data != null && data.status == 1)
		{
			// Only a successful upload deletes the file and clears the stored name. On failure
			// both stay, so the next creation with network tries again.
			new File(Utils.ErrorFilename).delete();
			Utils.ErrorFilename = "";
			Cache.writeErrorFileName();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back goes to the launcher instead of finishing this activity, and the key event is
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Other.jumpToLauncher(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void hideProgress()
	{
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		// The dialog is closed before the window goes away, which avoids a leaked-window error.
		hideProgress();
		super.onDestroy();
	}
}
