/*
 * Edits the signed-in technician's profile, held in static fields of Utils. It fills the form from
 * those fields, offers cascading province, city and county spinners, uploads three picked images
 * one by one and sends the form in one update request. Network work runs on ShangcheRunnableApi
 * threads started with mHandler, and the public Result methods take their outcomes and close the
 * progress dialog. Only after the server accepts an update are the sent values copied back into
 * Utils; leaving then starts ShangcheUserInfo in a fresh task or just finishes, depending on the
 * register extra.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.tree.Element;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Area;
import com.telvonia.shangche.utils.Cache;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：修改技师资料界面。
 * Opened with "register"=true right after registering (saving then goes on to the main page) or
 * from the account screen (saving closes it).
 */
public class ShangcheUserChangeInfo extends Activity
{
	private static final String TAG = "ShangcheUserChangeInfo";
	/**
	 * When true, updateUserInfo logs the whole request map, names and card number included.
	 */
	private static final boolean DBG = true;

	// image slots: store front, store station, ID card (index 0 unused: a failed download has arg1 0)
	private static final int SLOT_STORE_HEADER = 1;
	/**
	 * Slots are indexes into mImages and mImageUrls and also the image picker's request codes, so
	 * they must stay 1 to 3 and contiguous; the loops run from SLOT_STORE_HEADER to SLOT_CARD.
	 */
	private static final int SLOT_STORE_STATION = 2;
	private static final int SLOT_CARD = 3;

	private EditText mUserName;
	private EditText mRealName;
	private EditText mWorkAge;
	private EditText mWorkType;
	private EditText mServiceAddr;
	private EditText mStoreName;
	private EditText mCardNum;
	private RadioGroup mServiceType;
	/**
	 * Index 0 province, 1 city, 2 county.
	 */
	private Spinner[] mAreaSpinners = new Spinner[3];
	/**
	 * Four entries so slot numbers index directly; entry 0 stays null.
	 */
	private ImageView[] mImages = new ImageView[4];

	// per area level (province, city, county): the nodes listed and the parent they were listed for
	private List<List<Data.AreaNode>> mAreaLists = new ArrayList<List<Data.AreaNode>>();
	/**
	 * The parent id each level was last filled for; -1 before the first fill, so any real parent
	 * id differs and causes a refill.
	 */
	private int[] mAreaParents = {-1, -1, -1};
	// server URLs of the three images, sent on save
	private String[] mImageUrls = {"", "", "", ""};
	/**
	 * Slot now being uploaded; 0 means none, which uploadStoreImageResult treats as nothing to
	 * place.
	 */
	private int mUploadSlot = 0;
	/**
	 * Kept to show and cache once the upload succeeds.
	 */
	private Bitmap mUploadBitmap = null;

	/**
	 * Decides where leave() goes.
	 */
	private boolean mRegister;
	/**
	 * Non-null while a dialog is open; getUserWorkType checks it to avoid opening a second one.
	 */
	private ProgressDialog mProgressDlg = null;
	private ShangcheHandler mHandler;

	// values sent with the last save, copied into Utils once the server accepts them
	private String mSentAreaId;
	/**
	 * The deepest area id and the three level titles, captured when sending, so a spinner change
	 * while the request runs does not alter what is stored on success.
	 */
	private String[] mSentAreaNames = new String[3];
	/**
	 * '1' door service, '2' store, empty when neither is checked.
	 */
	private String mSentServiceType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheuserchangeinfo);
		mRegister = getIntent().getBooleanExtra("register", false);

		ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(getString(R.string.changeinfo_title));
		actionBar.setActionBarShowBack();
		// The action bar back goes through leave(), as the hardware back key does in onKeyDown.
		actionBar.setBackClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				leave();
			}
		});

		// Created before fillForm, which may already start image downloads that report to it.
		mHandler = new ShangcheHandler(this);
		findViewById();
		// Must follow findViewById, which creates the three per-level area lists that fillForm
		// fills.
		fillForm();
	}

	private void findViewById()
	{
		mUserName = (EditText) findViewById(R.id.changeuserinfo_edittext_username);
		mRealName = (EditText) findViewById(R.id.changeuserinfo_edittext_realname);
		mWorkAge = (EditText) findViewById(R.id.changeuserinfo_edittext_workage);
		mServiceAddr = (EditText) findViewById(R.id.changeuserinfo_edittext_serviceaddr);
		mStoreName = (EditText) findViewById(R.id.changeuserinfo_edittext_storename);
		mCardNum = (EditText) findViewById(R.id.changeuserinfo_edittext_cardnum);
		mServiceType = (RadioGroup) findViewById(R.id.changeuserinfo_radiogroup_servicetype);

		// 工种：只读，点击进入已选工种界面
		mWorkType = (EditText) findViewById(R.id.changeuserinfo_edittext_worktype);
		// TYPE_NULL brings up no soft keyboard; the text is set only by getUserWorkTypeResult.
		mWorkType.setInputType(InputType.TYPE_NULL);
		mWorkType.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Coming back from that screen runs onResume, which reloads the work types.
				startActivity(new Intent(ShangcheUserChangeInfo.this, ShangcheUserSelectedWorkType.class));
			}
		});

		mAreaSpinners[0] = (Spinner) findViewById(R.id.changeuserinfo_spinner_province);
		mAreaSpinners[1] = (Spinner) findViewById(R.id.changeuserinfo_spinner_city);
		mAreaSpinners[2] = (Spinner) findViewById(R.id.changeuserinfo_spinner_country);
		// One empty node list per level is added before any listener can fire, since fillArea and
		// selectedArea index mAreaLists by level.
		for (int i = 0; i < 3; i++)
		{
			mAreaLists.add(new ArrayList<Data.AreaNode>());
			final int level = i;
			mAreaSpinners[i].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
				{
					// 上一级改变时重新列出下级地区
					for (int l = level + 1; l < 3; l++)
					{
						// Each lower level is filled under the one just refilled: a new province
						// refills the city list on its prompt, so the county parent becomes 0 and
						// the county list shrinks to its prompt.
						int parentId = selectedAreaId(l - 1);
						// Skipping unchanged parents keeps the user's lower choices and stops the
						// selection events that follow fillForm from undoing its preselection.
						if (mAreaParents[l] != parentId)
						{
							fillArea(l, parentId, 0);
						}
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent)
				{
				}
			});
		}

		mImages[SLOT_STORE_HEADER] = (ImageView) findViewById(R.id.changeuserinfo_image_storeheader);
		mImages[SLOT_STORE_STATION] = (ImageView) findViewById(R.id.changeuserinfo_image_storestation);
		mImages[SLOT_CARD] = (ImageView) findViewById(R.id.changeuserinfo_image_card);
		for (int i = SLOT_STORE_HEADER; i <= SLOT_CARD; i++)
		{
			final int slot = i;
			mImages[i].setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The slot is the request code, so onActivityResult knows which image was
					// picked.
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					startActivityForResult(intent, slot);
				}
			});
		}

		findViewById(R.id.changeuserinfo_btn_save).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				updateUserInfo();
			}
		});
	}

	/** 用当前资料填表 */
	private void fillForm()
	{
		mUserName.setText(Utils.UserName);
		mRealName.setText(Utils.UserRealName);
		// A work time of 0 or less leaves the field blank instead of showing 0.
		if (Utils.UserWorkTime > 0)
		{
			mWorkAge.setText(String.valueOf(Utils.UserWorkTime));
		}
		mServiceAddr.setText(Utils.UserServiceAddr);
		mCardNum.setText(Utils.UserCardId);
		mStoreName.setText(Utils.UserServiceStoreName);
		// 1 is door service and 2 is store; any other value leaves the group unchecked.
		if (Utils.UserServiceType == 1)
		{
			mServiceType.check(R.id.changeuserinfo_radio_door);
		} else if (Utils.UserServiceType == 2)
		{
			mServiceType.check(R.id.changeuserinfo_radio_store);
		}

		int[] chain = ShangcheUserInfo.areaChain(Other.strToInt(Utils.UserAreaID, 0));
		int parentId = 0;
		// Each level is filled under the id chosen one level up, preselecting that level's entry
		// from the chain; past the end of the chain a level stays on its prompt.
		for (int l = 0; l < 3; l++)
		{
			fillArea(l, parentId, l < chain.length ? chain[l] : 0);
			// If the chain's id is not listed, the level shows its prompt, selectedAreaId gives 0
			// and every lower level is left empty.
			parentId = selectedAreaId(l);
		}

		mImageUrls[SLOT_STORE_HEADER] = Utils.UserServiceStoreHeader;
		mImageUrls[SLOT_STORE_STATION] = Utils.UserServiceStoreStation;
		mImageUrls[SLOT_CARD] = Utils.UserCard;
		// Each slot shows a cached bitmap or starts a download; empty URLs are skipped.
		for (int i = SLOT_STORE_HEADER; i <= SLOT_CARD; i++)
		{
			showImage(i);
		}
	}

	/**
	 * Lists the areas of one level (0 province, 1 city, 2 county) under parentId, behind a prompt
	 * entry, and selects selectId when it is listed.
	 */
	private void fillArea(int level, int parentId, int selectId)
	{
		List<Data.AreaNode> nodes = mAreaLists.get(level);
		nodes.clear();
		List<String> titles = new ArrayList<String>();
		// The prompt sits at position 0, so spinner position p maps to node p - 1.
		titles.add(getString(level == 0 ? R.string.changeinfo_province_prompt
				: level == 1 ? R.string.changeinfo_city_prompt : R.string.changeinfo_country_prompt));
		int selection = 0;
		List<Data.AreaNode> all = Area.getInstance().getAreaNodes();
		// Cities and counties list nothing until a parent is chosen (parentId 0 or less).
		if (all != null && (level == 0 || parentId > 0))
		{
			for (Data.AreaNode node : all)
			{
				// Node type is level + 1 (1 province, 2 city, 3 county); provinces are not
				// filtered by parent.
				if (node.type == level + 1 && (level == 0 || node.parent == parentId))
				{
					nodes.add(node);
					titles.add(node.title);
					if (node.id == selectId)
					{
						// The position counts the prompt: the third matching node gives selection
						// 3.
						selection = nodes.size();
					}
				}
			}
		}
		// Recorded even when nothing was listed, so the listener does not refill this level for
		// the same parent.
		mAreaParents[level] = parentId;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, titles);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mAreaSpinners[level].setAdapter(adapter);
		// fillForm and the spinner listener read selectedAreaId right after this call to fill the
		// next level.
		mAreaSpinners[level].setSelection(selection);
	}

	/** The selected node of a level, or null on its prompt entry. */
	private Data.AreaNode selectedArea(int level)
	{
		int pos = mAreaSpinners[level].getSelectedItemPosition();
		List<Data.AreaNode> nodes = mAreaLists.get(level);
		// Position 0 is the prompt; the upper bound also covers a position past the node list.
		return (pos > 0 && pos <= nodes.size()) ? nodes.get(pos - 1) : null;
	}

	private int selectedAreaId(int level)
	{
		Data.AreaNode node = selectedArea(level);
		// 0 stands for no choice; fillArea lists no cities or counties under it.
		return node == null ? 0 : node.id;
	}

	/** 先显示缓存的图片，没有缓存时从服务器下载 */
	private void showImage(int slot)
	{
		String url = mImageUrls[slot];
		// No URL means no image yet; the view keeps its layout default.
		if (url.isEmpty())
		{
			return;
		}
		// Keyed by ShangcheUserInfo.cacheName of the server URL, the same key used by
		// getImageResult and uploadStoreImageResult.
		Bitmap bm = Cache.getBitmap(ShangcheUserInfo.cacheName(url));
		if (bm != null)
		{
			mImages[slot].setImageBitmap(bm);
		} else if (NetUtils.isNetworkAvailable())
		{
			// The slot goes with the request so the result can be placed; without a network the
			// view is left as it is.
			new ShangcheRunnableApi().new GetUserAvatarThread(mHandler, url, slot).start();
		}
	}

	public void getImageResult(Bitmap bitmap, int slot)
	{
		// Ignores a null bitmap and any slot outside 1 to 3.
		if (bitmap != null && slot >= SLOT_STORE_HEADER && slot <= SLOT_CARD)
		{
			// Cached under the slot's current URL, so the next showImage finds it without a
			// download.
			Cache.saveBitmap(this, ShangcheUserInfo.cacheName(mImageUrls[slot]), bitmap);
			mImages[slot].setImageBitmap(bitmap);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 回到本界面时按当前的工种编号刷新工种
		getUserWorkType();
	}

	private void getUserWorkType()
	{
		// Needs saved work ids and a network; otherwise the field keeps its text.
		if (Utils.UserWorkIds.isEmpty() || NetUtils.isNetworkAvailable() == false)
		{
			return;
		}
		// Reuses a dialog that is already open, such as one left by an upload, instead of stacking
		// another.
		if (mProgressDlg == null)
		{
			showProgress();
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("worktypeid", Utils.UserWorkIds);
		// The ids are sent as one worktypeid value, in whatever form Utils.UserWorkIds holds them.
		new ShangcheRunnableApi().new GetWorkTypeWithIDThread(mHandler, data).start();
	}

	public void getUserWorkTypeResult(List<Data.WorkInfoResponseData> data)
	{
		// Closed even on failure; a null list leaves Utils.UserWorkInfos as it was.
		hideProgress();
		if (data == null)
		{
			return;
		}
		// The existing list is cleared rather than replaced, so code holding it sees the new
		// entries.
		if (Utils.UserWorkInfos == null)
		{
			Utils.UserWorkInfos = new ArrayList<Element>();
		} else
		{
			Utils.UserWorkInfos.clear();
		}
		// Each work type becomes a selected, collapsed Element flagged hasChildren at level
		// nodetype - 1, e.g. nodetype 2 gives level 1 under its parentid; no child links are
		// built.
		for (Data.WorkInfoResponseData workInfo : data)
		{
			// nodetype 1 is a top-level type with parent 0
			Utils.UserWorkInfos.add(new Element(workInfo.workname, workInfo.nodetype - 1, workInfo.id,
					workInfo.nodetype == 1 ? 0 : workInfo.parentid, true, false, true));
		}
		if (Utils.UserWorkInfos.size() > 0)
		{
			// Shows only the first name followed by ' ...', even when there is just one type.
			mWorkType.setText(Utils.UserWorkInfos.get(0).getContentText() + " ...");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled picks and request codes that are not image slots.
		if (resultCode != RESULT_OK || data == null || requestCode < SLOT_STORE_HEADER || requestCode > SLOT_CARD)
		{
			return;
		}
		// A null bitmap from uploadImage leaves the pending slot and the dialog untouched.
		Bitmap bmp = ShangcheUserInfo.uploadImage(this, mHandler, data.getData(), "userinfo_store_upload.jpg");
		if (bmp != null)
		{
			// the reply does not say which image it was, so remember the slot
			mUploadSlot = requestCode;
			mUploadBitmap = bmp;
			showProgress();
		}
	}

	public void uploadStoreImageResult(Data.NormalResponseData data)
	{
		hideProgress();
		if (data == null)
		{
			// A null reply gets the generic upload error.
			Other.tips(this, getString(R.string.changeinfo_image_upload_error), null);
		} else if (data.status == 1 && mUploadSlot > 0)
		{
			// info 是图片在服务器上的地址，保存时提交
			mImageUrls[mUploadSlot] = data.info;
			if (mUploadBitmap != null)
			{
				Cache.saveBitmap(this, ShangcheUserInfo.cacheName(data.info), mUploadBitmap);
				mImages[mUploadSlot].setImageBitmap(mUploadBitmap);
			}
		} else if (data.status != 1)
		{
			// A refusal shows the server's info text; status 1 with no pending slot changes
			// nothing.
			Other.tips(this, data.info, null);
		}
		// Cleared in every case so a later reply does not act on a stale slot.
		mUploadSlot = 0;
		mUploadBitmap = null;
	}

	private void updateUserInfo()
	{
		// Without a network the save button does nothing, not even a tip.
		if (NetUtils.isNetworkAvailable() == false)
		{
			return;
		}
		Data.AreaNode[] area = {selectedArea(0), selectedArea(1), selectedArea(2)};
		mSentAreaId = "";
		// The deepest chosen level wins: a province alone sends the province id, a full chain
		// sends the county id, and no choice sends an empty string.
		for (int l = 0; l < 3; l++)
		{
			mSentAreaNames[l] = area[l] == null ? "" : area[l].title;
			if (area[l] != null)
			{
				mSentAreaId = String.valueOf(area[l].id);
			}
		}
		int checked = mServiceType.getCheckedRadioButtonId();
		mSentServiceType = checked == R.id.changeuserinfo_radio_door ? "1"
				: checked == R.id.changeuserinfo_radio_store ? "2" : "";
		try
		{
			Map<String, String> data = ShangcheXmlApi.updateUserInfoData(
					text(mUserName), text(mRealName), null, mSentAreaId, null, text(mWorkAge),
					null, null, null, null, null, null, null, null,
					mSentServiceType, mImageUrls[SLOT_CARD], text(mStoreName),
					mImageUrls[SLOT_STORE_HEADER], mImageUrls[SLOT_STORE_STATION],
					text(mServiceAddr), text(mCardNum), mSentAreaId);
			if (DBG)
			{
				Log.d(TAG, "update user info: " + data);
			}
			// An empty map is taken to mean the user filled in nothing, so no request is sent.
			if (data.isEmpty())
			{
				Other.tips(this, getString(R.string.userinfo_update_no_fill), null);
				return;
			}
			// The dialog opens only once a request is actually sent.
			showProgress();
			new ShangcheRunnableApi().new UpdateUserInfoThread(mHandler, data).start();
		} catch (Exception e)
		{
			// An exception while building the request is only printed; no dialog is open and no
			// tip is shown.
			e.printStackTrace();
		}
	}

	private static String text(EditText et)
	{
		// Trimmed, so input made of spaces alone counts as empty.
		return et.getText().toString().trim();
	}

	public void updateUserInfoResult(Data.NormalResponseData data)
	{
		hideProgress();
		if (data == null)
		{
			Other.tips(this, getString(R.string.userinfo_update_error), null);
			return;
		}
		if (data.status != 1)
		{
			Other.tips(this, data.info, null);
			return;
		}
		// 服务器已保存：只更新提交了的字段
		if (!text(mUserName).isEmpty())
		{
			// Blank fields keep their previous Utils values; a new user name also becomes the
			// nickname.
			Utils.UserName = text(mUserName);
			Utils.UserNickName = Utils.UserName;
		}
		if (!text(mRealName).isEmpty())
		{
			Utils.UserRealName = text(mRealName);
		}
		// The stored area changes only when at least a province was sent; levels not chosen get
		// empty names from the snapshot taken at send time.
		if (!mSentAreaId.isEmpty())
		{
			Utils.UserAreaID = mSentAreaId;
			Utils.Province = mSentAreaNames[0];
			Utils.City = mSentAreaNames[1];
			Utils.Country = mSentAreaNames[2];
		}
		// The current value is passed as strToInt's second argument for input that does not parse.
		Utils.UserWorkTime = Other.strToInt(text(mWorkAge), Utils.UserWorkTime);
		Utils.UserServiceType = Other.strToInt(mSentServiceType, Utils.UserServiceType);
		if (!text(mServiceAddr).isEmpty())
		{
			Utils.UserServiceAddr = text(mServiceAddr);
		}
		if (!text(mStoreName).isEmpty())
		{
			Utils.UserServiceStoreName = text(mStoreName);
		}
		if (!text(mCardNum).isEmpty())
		{
			Utils.UserCardId = text(mCardNum);
		}
		// Image URLs are copied every time, including unchanged ones and empty strings for slots
		// never set.
		Utils.UserServiceStoreHeader = mImageUrls[SLOT_STORE_HEADER];
		Utils.UserServiceStoreStation = mImageUrls[SLOT_STORE_STATION];
		Utils.UserCard = mImageUrls[SLOT_CARD];
		// Called after every Utils field has been updated.
		Cache.writeCookie();
		// The screen is left only when the success dialog's button is pressed.
		Other.tips(this, data.info, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				leave();
			}
		});
	}

	/** After registering go on to the main page; otherwise close. */
	private void leave()
	{
		if (mRegister)
		{
			// After registering, ShangcheUserInfo becomes the only activity in a new task, so back
			// cannot return to the registration screens.
			Intent intent = new Intent(this, ShangcheUserInfo.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}
		// Runs in both cases.
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back always goes through leave(), so after registering it opens the main page instead of
		// just closing.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showProgress()
	{
		// When progressTips returns null nothing is shown, and mProgressDlg stays null.
		mProgressDlg = Other.progressTips(this, getString(R.string.loading));
		if (mProgressDlg != null)
		{
			mProgressDlg.show();
		}
	}

	private void hideProgress()
	{
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
			// Null marks that no dialog is open, which getUserWorkType checks.
			mProgressDlg = null;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Dismisses any open dialog so it is not left attached to a destroyed activity.
		hideProgress();
		super.onDestroy();
	}
}
