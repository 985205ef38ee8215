/*
 * Runs a two-step car inspection form and submits it with photos. The first step lists the check
 * items from string-array resources, and the user answers each with a yes/no radio pair and an
 * optional remark from ShangcheUserCheckCarAdvice. The second step collects two to five photos
 * from the Matisse gallery picker or the system camera. Submitting uploads the photos one at a
 * time: each successful uploadImageResult appends the returned path and calls uploadInfo again.
 * Once every photo is uploaded, uploadCheckCarInfo sends the encoded answers and the comma-joined
 * paths, and checkCarDetailsResult reports the outcome.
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
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheHttpApi;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.app.ScApplication;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Cache;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangcheUserCheckCarDetails extends Activity {
	private final static String TAG = "ShangcheUserCheckCarDetails";

	/**
	 * Request codes for the gallery picker and the camera. They are kept well above the small row
	 * indices that the remark screen uses as request codes, so onActivityResult can tell them
	 * apart.
	 */
	private static final int REQUEST_CODE_CHOOSE = 100010;
	private static final int CALL_SYSTEM_CAMERA = 100011;

	
	public static Bitmap mBitmap;
	
	private ShangcheHandler mHandler;
	private ProgressDialog mProgressDlg;
	private ListView mCheckCarLv;
	private GridView mCheckCarImageGv;

	private LinearLayout mListViewPost;
	private LinearLayout mGridViewPost;
	
	private LvAdapter mCheckCarAdapter;
	private GvAdapter mCheckCarImageAdapter;
	
	private EditText mServiceCodeEt;
	private EditText mVehicleNumEt;
	
	private Button mCommitBtn;

	private int mDisplayWidth;

	// 保存从 Camera Album 读出的图片
	public ArrayList<Bitmap> mSelectBitmap;

	/**
	 * Backing list that LvAdapter, checkNoFill and the remark result in onActivityResult all read.
	 * addCheckData points it at mGoodsDatas.
	 */
	private List<Data.CheckCarInfoResponseData> mCheckDatas = new ArrayList<Data.CheckCarInfoResponseData>();

	private String mOrderId;
	private String mOrderType;
	private String mLicense;
	private String mModel;
	private int mMileage;
	private String mPhotograph;
	private String mValuables;
	private String mBuild;
	/**
	 * Comma-joined server paths of the photos uploaded so far, built up by uploadImageResult and
	 * sent by uploadCheckCarInfo.
	 */
	private String mImgPath;
	/**
	 * Index of the next photo in mSelectBitmap to upload. uploadInfo increments it before each
	 * upload starts.
	 */
	private int mImgIndex;

	private String[] mGoodsItems;
	private String[] mGoodsItemsYes;
	private String[] mGoodsItemsNo;
	
	/**
	 * Yes/no radio labels, indexed by row position and parallel to mCheckDatas. An empty label
	 * hides that radio button for the row.
	 */
	private String[] mCheckItemsYes = null;
	private String[] mCheckItemsNo = null;
	
	private String mStep;
	/**
	 * Two step names: index 0 is the checklist page and index 1 is the photo page. mStep holds one
	 * of them, and the commit button compares it by value.
	 */
	private String[] mSteps;
	
	// 车辆拍照，车辆物品，车辆内饰
	private List<Data.CheckCarInfoResponseData> mBeforeDatas = new ArrayList<Data.CheckCarInfoResponseData>();
	private List<Data.CheckCarInfoResponseData> mGoodsDatas = new ArrayList<Data.CheckCarInfoResponseData>();

	private List<Uri> mSelected;

	
	private boolean isHaveCode = true;
	
	private String invlidcode = "";
	private String schxcode = "";
	private String codestatus = "";
	/**
	 * Sent to the server as the install type. It becomes "2" when goods item 4 is answered with
	 * its "no" label.
	 */
	private String installType = "1";

	private String tmall_code; 
	private String vehicle_identinum; 
	private String mOrderFrom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheusercheckcardetails);
		
		// add action bar
		ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(ShangcheUserCheckCarDetails.this);
		actionBar.setActionBarTitle(getString(R.string.userscheckcar_title));
		actionBar.setActionBarShowBack();
		actionBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ShangcheUserCheckCarDetails.this.finish();

            }
        });
		mServiceCodeEt = (EditText) findViewById(R.id.check__advice_edittext);
		mVehicleNumEt = (EditText) findViewById(R.id.check__advice_edittext1);
		mHandler = new ShangcheHandler(this);
		mSteps = new String[2];
		mSteps[0] = "goods";
		mSteps[1] = "post";
		mSelectBitmap = new ArrayList<Bitmap>();

		
		mOrderFrom = ScApplication.isfrom;
		Log.i("TAG=", mOrderFrom);
		if (!"6".equals(mOrderFrom)) {
			mServiceCodeEt.setVisibility(View.VISIBLE);
			Log.i("TAG=", "----");
		}else{
			mServiceCodeEt.setVisibility(View.VISIBLE);
			Log.i("TAG=", "----111");
		}
		// getdata from intent
		mOrderId = getIntent().getStringExtra("orderid");
		mOrderType = getIntent().getStringExtra("order_type");
		mLicense = getIntent().getStringExtra("license");
		mModel = getIntent().getStringExtra("model");
		mMileage = getIntent().getIntExtra("mileage", 0);
		mPhotograph = getIntent().getStringExtra("photograph");
		mValuables = getIntent().getStringExtra("valuables");
		mBuild = getIntent().getStringExtra("build");
		// If validcode is present it fills the service code field. A codestatus of "1" is checked
		// afterwards, so schxcode overwrites it.
		isHaveCode = getIntent().getBooleanExtra("isHaveCode", true);
		schxcode = getIntent().getStringExtra("schxcode");
		codestatus = getIntent().getStringExtra("codestatus");
		if(!isHaveCode){
			mServiceCodeEt.setText(getIntent().getStringExtra("validcode"));
		}
		if(codestatus.equals("1")){
			mServiceCodeEt.setText(schxcode);
		}
	  
		
		mImgPath = "";
		mImgIndex = 0;
		
		// The three before-items come from the intent extras and are only sent, never shown. The
		// goods items drive the list that is displayed.
		addBeforeData(getResources());
		addGoodsData(getResources());
		
		mStep = mSteps[0];
		addCheckData(mGoodsDatas, mGoodsItemsYes, mGoodsItemsNo);

		mListViewPost = (LinearLayout) findViewById(R.id.listview_post);
		mGridViewPost = (LinearLayout) findViewById(R.id.gridview_post);
		mListViewPost.setVisibility(View.VISIBLE);
		mGridViewPost.setVisibility(View.GONE);
		
		mCheckCarLv = (ListView) findViewById(R.id.usercheckcar_listview);
		mCheckCarAdapter = new LvAdapter(this);
		mCheckCarLv.setAdapter(mCheckCarAdapter);
		
		mCheckCarImageGv = (GridView) findViewById(R.id.usercheckcar_gridview);
		mCheckCarImageGv.setSelector(new ColorDrawable(0)); // 去除默认focus效果
		mCheckCarImageAdapter = new GvAdapter(this);
		mCheckCarImageGv.setAdapter(mCheckCarImageAdapter);
		
		mCheckCarImageGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// The grid's only non-image cell sits at index mSelectBitmap.size(), so only that
				// cell opens the picker. With five photos there is no such cell, because getCount
				// returns 5.
				if (mSelectBitmap != null && position == mSelectBitmap.size()) {
					showImageSelectionDialog();
				}	
			}
		});
		
		mCommitBtn = (Button) findViewById(R.id.check_car_info_commit);
		mCommitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Validation runs on both steps, but only the checklist rows are checked. The
				// photo count is checked separately below.
				if (checkNoFill()) {
					Other.tips(ShangcheUserCheckCarDetails.this, getString(R.string.check_car_info_not_fill), null);
					return;
				}

				if (mStep.equals(mSteps[0])) {
					// 第一页点击下一步
					mStep = mSteps[1];
					mCommitBtn.setText(R.string.check_car_info_commit_text);
					mListViewPost.setVisibility(View.GONE);
					mGridViewPost.setVisibility(View.VISIBLE);
				} else {
					// Example: with one photo selected the tip is shown and nothing is uploaded.
					// Two to five photos go ahead.
					if (mSelectBitmap != null && mSelectBitmap.size()<2) {
						Other.mytips(ShangcheUserCheckCarDetails.this, "请上传至少两张图片", null);
						return;
					}
					
					tmall_code = mServiceCodeEt.getText().toString().trim();
					vehicle_identinum = mVehicleNumEt.getText().toString();
					
					// each press sends every image again, so a retry after a failure misses none
					mImgIndex = 0;
					mImgPath = "";
					uploadInfo();
				
				}
			}
		});
		
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The screen width in pixels is read once here and stored in mDisplayWidth.
		mDisplayWidth = metric.widthPixels;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Final step of the submit chain, reached from uploadInfo after the last photo has been
	 * uploaded. It does nothing when the network check fails. The request is sent only if
	 * ShangcheXmlApi builds the params without throwing.
	 */
	private void uploadCheckCarInfo() {
		if(NetUtils.isNetworkAvailable()){
			mProgressDlg = Other.progressTips(ShangcheUserCheckCarDetails.this, getString(R.string.loading));
			if (mProgressDlg != null)
				mProgressDlg.show();
			Map<String, String> params = null;
			// 判定安装类型
			if(mGoodsDatas.get(4).checkResult.equals(mCheckItemsNo[4])){
				installType = "2";
			}
			try {
				// The remark text is checkInfo's URL-encoded summary followed by "用户留言：", the
				// vehicle number field and "|". That tail is appended after encoding, so it is
				// sent as typed.
				params = ShangcheXmlApi.checkCarInfoData(mOrderId, mLicense,
		                mModel, mMileage, mImgPath,tmall_code,checkInfo()+"用户留言："+vehicle_identinum+"|",vehicle_identinum,installType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (params != null) {
				ShangcheRunnableApi rapi = new ShangcheRunnableApi();
				ShangcheRunnableApi.UploadCheckCarInfoThread thread = rapi.new UploadCheckCarInfoThread(mHandler, params);
				thread.start();
			}
		}
	}
	
	/**
	 * Swaps the data the list shows: the item list and its per-row yes/no labels. The three arrays
	 * must stay the same length, because getView indexes all of them by row position.
	 */
	private void addCheckData(List<Data.CheckCarInfoResponseData> items, String[] yesLabels, String[] noLabels) {
		mCheckDatas = items;
		mCheckItemsYes = yesLabels;
		mCheckItemsNo = noLabels;
	}

	/**
	 * Builds one blank item per entry of check_car_goods_items, with empty result and advice.
	 * Empty results are what checkNoFill treats as unanswered until a row is bound or answered.
	 */
	private void addGoodsData(Resources res) {
		mGoodsItems = res.getStringArray(R.array.check_car_goods_items);
		mGoodsItemsYes = res.getStringArray(R.array.check_car_goods_items_yes);
		mGoodsItemsNo = res.getStringArray(R.array.check_car_goods_items_no);
		
		mGoodsDatas.clear();
		
		for (int i = 0; i < mGoodsItems.length; i++) {
			Data.CheckCarInfoResponseData data = new Data().new CheckCarInfoResponseData();
			data.checkName = mGoodsItems[i];
			data.checkResult = "";
			data.checkAdvice = "";
			mGoodsDatas.add(data);
		}
	}
	
	/**
	 * Makes three fixed items (photograph, valuables, build) whose results are the intent extras.
	 * checkInfo puts them ahead of the goods items in the uploaded summary.
	 */
	private void addBeforeData(Resources res) {
		mBeforeDatas.clear();
		Data.CheckCarInfoResponseData photographData = new Data().new CheckCarInfoResponseData();
		photographData.checkName = getString(R.string.check_car_item_photograph_text);
		photographData.checkResult = mPhotograph;
		photographData.checkAdvice = "";
		mBeforeDatas.add(photographData);
		
		Data.CheckCarInfoResponseData valuablesData = new Data().new CheckCarInfoResponseData();
		valuablesData.checkName = getString(R.string.check_car_item_valuables_text);
		valuablesData.checkResult = mValuables;
		valuablesData.checkAdvice = "";
		mBeforeDatas.add(valuablesData);
		
		Data.CheckCarInfoResponseData buildData = new Data().new CheckCarInfoResponseData();
		buildData.checkName = getString(R.string.check_car_item_build_text);
		buildData.checkResult = mBuild;
		buildData.checkAdvice = "";
		mBeforeDatas.add(buildData);	
	}

	/**
	 * Keeps one inflated row per position in mRowViews and ignores convertView. This means each
	 * row keeps its own RadioGroup state while the list scrolls. Every bind replaces the row's
	 * listeners with ones that hold the current item.
	 */
	class LvAdapter extends BaseAdapter {
		
		private LayoutInflater mInflater;
		private SparseArray<View> mRowViews;
		
		public LvAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			mRowViews = new SparseArray<View>();
		}

		@Override
		public int getCount() {
			return mCheckDatas == null ? 0 : mCheckDatas.size();
		}
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View v = null;

			// The first bind of a position inflates and caches its row. Later binds reuse the
			// cached view and only refresh its texts, visibility and listeners.
			if (mRowViews.get(pos) == null) {
				holder = new ViewHolder();

				v = mInflater.inflate(R.layout.listview_item_shangchecheckcar, null);
				holder.checkItem_tv = (TextView) v.findViewById(R.id.check_car_item_textview);
				holder.checkItem_rg = (RadioGroup) v.findViewById(R.id.check_car_item_radiogroup);
				holder.checkItemYes_rb = (RadioButton) v.findViewById(R.id.check_car_item_yes_rb);
				holder.checkItemNo_rb = (RadioButton) v.findViewById(R.id.check_car_item_no_rb);
				holder.checkItemAdvice_tv = (TextView) v.findViewById(R.id.check_car_advice_textview);
				holder.checkItemAdvice_btn = (Button) v.findViewById(R.id.check_car_advice_btn);
				
				mRowViews.put(pos, v);
				
				v.setTag(holder);
			} else {
				v = mRowViews.get(pos);
				holder = (ViewHolder) v.getTag();
			}

			final int position = pos;
			final Data.CheckCarInfoResponseData data = mCheckDatas.get(position);
			holder.checkItem_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton rb = (RadioButton) group.findViewById(checkedId);
					String sr = null;
					
					if (rb != null) {
						sr = rb.getText().toString();
						if (rb.isChecked()) {
							// The checked button's visible text is what gets stored and sent. For
							// that reason yes/no labels from resources are compared against
							// checkResult elsewhere, as in the install type check.
							data.checkResult = sr;
							// Choosing "no" opens the remark screen with the row position as
							// request code, and onActivityResult writes the returned advice into
							// that row. Row 4 is excluded.
							if (checkedId == R.id.check_car_item_no_rb && position != 4) {
								Intent intent = new Intent(ShangcheUserCheckCarDetails.this, ShangcheUserCheckCarAdvice.class);
				            	startActivityForResult(intent, position);
							}
						}
					}
				}
			});
			
			// When a row is bound and its item has a "yes" label but no answer yet, the result is
			// set to that label. Items without one stay empty until they are answered, and
			// checkNoFill enforces that.
			if (!mCheckItemsYes[position].isEmpty() && data.checkResult.isEmpty()) {
				data.checkResult = mCheckItemsYes[position];
			}
			
			// Rows are numbered from 1. For example, position 0 shows "1." followed by the item
			// name.
			holder.checkItem_tv.setText((position + 1) + "." + data.checkName);
			
			if (mCheckItemsYes[position].isEmpty()) {
				holder.checkItemYes_rb.setVisibility(View.GONE);
			} else {
				holder.checkItemYes_rb.setVisibility(View.VISIBLE);
				holder.checkItemYes_rb.setText(mCheckItemsYes[position]);
			}
			
			if (mCheckItemsNo[position].isEmpty()) {
				holder.checkItemNo_rb.setVisibility(View.GONE);
			} else {
				holder.checkItemNo_rb.setVisibility(View.VISIBLE);
				holder.checkItemNo_rb.setText(mCheckItemsNo[position]);
			}
					
			if (data.checkAdvice.isEmpty()) {
				holder.checkItemAdvice_tv.setVisibility(View.GONE);
			} else {
				holder.checkItemAdvice_tv.setVisibility(View.VISIBLE);
				holder.checkItemAdvice_tv.setText(data.checkAdvice);
			}
			
			holder.checkItemAdvice_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(ShangcheUserCheckCarDetails.this, ShangcheUserCheckCarAdvice.class);
	            	startActivityForResult(intent, position);
				}
			});
			
			return v;
		}

		public final class ViewHolder {
			public TextView checkItem_tv;
			public RadioGroup checkItem_rg;
			public RadioButton checkItemYes_rb;
			public RadioButton checkItemNo_rb;
			public TextView checkItemAdvice_tv;
			public Button checkItemAdvice_btn;
		}
	}

	// 读取所选图片，按宽度缩放后加入列表
	private void setImageSelection(Uri uri) {
		ContentResolver cr = this.getContentResolver();
		
		
         try {
        	BufferedInputStream bis = new BufferedInputStream(cr.openInputStream(uri));
        	byte[] imgByte = ShangcheHttpApi.toByteArray(bis);
        	bis.close();
        	
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;	
			BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
			
			int maxWidth = 1000;
			int i = 0;
			// Finds the smallest shift i with width >> i <= 1000. Example: width 3000 gives 3000,
			// then 1500, then 750, so i = 2 and inSampleSize = 4. A width of 800 leaves i = 0 and
			// a sample size of 1.
			while (true) {
				if ((options.outWidth >> i) <= maxWidth) {
					break;
				}
				i++;
			}
			
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			Bitmap bmp = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, options);
																
			if (bmp != null && mSelectBitmap != null) {
				mSelectBitmap.add(bmp);
				mCheckCarImageAdapter.notifyDataSetChanged();	
			} else {
				Other.mytips(ShangcheUserCheckCarDetails.this, "图片选择失败，请重新选择", null);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Other.mytips(ShangcheUserCheckCarDetails.this, "图片选择失败，请重新选择", null);
		}
        
	}
	
	/**
	 * Drives the upload chain one photo per call. While photos remain it uploads the next and
	 * advances mImgIndex; once mImgIndex reaches the list size it sends the form. Example with
	 * three photos: calls upload 0, 1 and 2, and the fourth call submits. With an empty list it
	 * only shows a tip.
	 */
	private void uploadInfo() {
		if (mSelectBitmap != null && mSelectBitmap.size() > 0) {
			if (mImgIndex < mSelectBitmap.size()) {
				uploadImage(mSelectBitmap.get(mImgIndex++));
			} else {
				uploadCheckCarInfo();
			}
		} else {
			Other.mytips(ShangcheUserCheckCarDetails.this, "请上传图片", null);
		}	
	}
	
	/**
	 * Writes the bitmap to a cache file under one fixed name and starts the upload thread with
	 * that path as "filedata". The chain continues only when uploadImageResult receives status 1.
	 * The chain also ends here if the save fails, the bitmap is null or there is no network.
	 */
	private void uploadImage(Bitmap bitmap) {  
		if (bitmap != null) {
			String picPath = null;
					
			picPath = Cache.saveBitmap(this, "test.jpg", bitmap);
			
			if (picPath == null || picPath.isEmpty()) {
				// The retry dialog's handler recycles and drops every selected bitmap and clears
				// the collected paths. The user then has to pick all photos again before the next
				// submit.
				Other.mytips(ShangcheUserCheckCarDetails.this, "图片错误，请重新选择", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	// delete selected image
                    	if (mSelectBitmap != null && mSelectBitmap.size() > 0) {
            				for (int i = 0; i < mSelectBitmap.size(); i++) {
            					if (mSelectBitmap.get(i) != null && !mSelectBitmap.get(i).isRecycled()) {
            						mSelectBitmap.get(i).recycle();;
            						mSelectBitmap.set(i, null);
            					}
            				}
            				mSelectBitmap.clear();
            			}
            			
            			mCheckCarImageAdapter.notifyDataSetChanged();
            			mImgPath = "";
                    }
                });
				
				return;
			}
			
			if (NetUtils.isNetworkAvailable()) {
				// mImgIndex was already incremented in uploadInfo, so the count shown starts at 1
				// for the first photo.
				mProgressDlg = Other.progressTips(ShangcheUserCheckCarDetails.this, "上传图片 " + mImgIndex);
				if (mProgressDlg != null)
					mProgressDlg.show();
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("filedata", picPath);
				
				ShangcheRunnableApi rapi = new ShangcheRunnableApi();
				rapi.new UpdateUserAvatarThread(mHandler, params, null).start();
			} else {
				Other.mytips(ShangcheUserCheckCarDetails.this, "网络错误，请检查是否联网", null);
			}
		} else {
				Other.mytips(ShangcheUserCheckCarDetails.this, "图片错误，请重新选择", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	// delete selected image
	            	if (mSelectBitmap != null && mSelectBitmap.size() > 0) {
	    				for (int i = 0; i < mSelectBitmap.size(); i++) {
	    					if (mSelectBitmap.get(i) != null && !mSelectBitmap.get(i).isRecycled()) {
	    						mSelectBitmap.get(i).recycle();;
	    						mSelectBitmap.set(i, null);
	    					}
	    				}
	    				mSelectBitmap.clear();
	    			}
	    			
	    			mCheckCarImageAdapter.notifyDataSetChanged();
	    			mImgPath = "";
	            }
	        });
		}
	}
	
	/**
	 * Public callback for a photo upload response. It always closes the progress dialog. Status 0
	 * shows the server message and stops the chain, while other non-null statuses besides 1 do
	 * nothing further. A null response offers a dialog that discards every selected photo.
	 */
	public void uploadImageResult(Data.NormalResponseData data) {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		
		if (data != null) {
			if (data.status == 0) {
				Other.mytips(ShangcheUserCheckCarDetails.this, data.info, null);
			} else if (data.status == 1) {
				// Builds the comma list in upload order. Example: "a.jpg" after the first photo,
				// then "a.jpg,b.jpg" after the second.
				if (mImgPath != null && !mImgPath.isEmpty()) {
					mImgPath += "," + data.info;
				} else {
					mImgPath = data.info;
				}
				uploadInfo();
			}
		} else {
			Other.mytips(ShangcheUserCheckCarDetails.this, "上传图片失败，请重新上传", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                	// delete selected image
                	if (mSelectBitmap != null && mSelectBitmap.size() > 0) {
        				for (int i = 0; i < mSelectBitmap.size(); i++) {
        					if (mSelectBitmap.get(i) != null && !mSelectBitmap.get(i).isRecycled()) {
        						mSelectBitmap.get(i).recycle();;
        						mSelectBitmap.set(i, null);
        					}
        				}
        				mSelectBitmap.clear();
        			}
        			
        			mCheckCarImageAdapter.notifyDataSetChanged();
        			mImgPath = "";
                }
            });
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Nothing happens unless the result is RESULT_OK, so a cancelled pick, photo or remark
		// leaves the state unchanged.
		if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_CHOOSE:
				mSelected = Matisse.obtainResult(data);
				// Each chosen URI is decoded and appended in the order Matisse returns them. The
				// picker's limit keeps the total at five or fewer.
				for(Uri img : mSelected) {
					setImageSelection(img);
				}
				break; 
			case CALL_SYSTEM_CAMERA:
				// mPhotoUri is the MediaStore entry created in showImageSelectionDialog, and the
				// camera wrote the photo into it.
				if (mPhotoUri != null)
					setImageSelection(mPhotoUri);
				break;
			default:
				// the remark of the row that opened ShangcheUserCheckCarAdvice (request code = row)
				mCheckDatas.get(requestCode).checkAdvice = data.getStringExtra("advice");
				mCheckCarAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	/**
	 * Returns true as soon as any item in the current list has an empty result. Results are filled
	 * in only when LvAdapter binds a row or a radio button is checked. An item whose row has not
	 * been displayed, or whose row has no "yes" label and no answer, therefore counts as empty.
	 */
	private boolean checkNoFill() {
		boolean hasEmpty = false;
		//全部检查列表信息填充完毕
		for (Data.CheckCarInfoResponseData d : mCheckDatas) {
			if (d.checkResult.isEmpty()) {
				hasEmpty = true;
				break;
			}
		}
		
		return hasEmpty;
	}

	/**
	 * Flattens the before-items and then the goods items into
	 * "title1:name|title2:result|title3:advice|" groups, one group per item, and URL-encodes the
	 * whole string as UTF-8. If the encoding were unsupported, the raw string would be returned
	 * instead.
	 */
	private String checkInfo() {
		String sr = "";

		List<Data.CheckCarInfoResponseData> checkData = new ArrayList<Data.CheckCarInfoResponseData>();
		for (Data.CheckCarInfoResponseData d : mBeforeDatas) {
			checkData.add(d);
		}
		for (Data.CheckCarInfoResponseData d : mGoodsDatas) {
			checkData.add(d);
		}
		for (Data.CheckCarInfoResponseData d : checkData) {
			sr = sr + getText(R.string.check_car_title_1);
			sr = sr + ":" + d.checkName + "|";
			
			sr = sr + getText(R.string.check_car_title_2);
			sr = sr + ":" + d.checkResult + "|";
			
			sr = sr + getText(R.string.check_car_title_3);
			sr = sr + ":" + d.checkAdvice + "|";
		}
		
		try {
			sr = URLEncoder.encode(sr, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sr;
	}

	// 检测车辆信息上传 服务器端返回代码回调
	public void checkCarDetailsResult(Data.NormalResponseData data) {
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		
		if (data != null) {
			if (data.status == 0) {
				Log.d("ddd", data.info);
				Other.mytips(ShangcheUserCheckCarDetails.this, data.info, null);
			} else if (data.status == 1) {	
				if (mOrderType != null && mOrderType.equals("0")) {
					Other.mytips(ShangcheUserCheckCarDetails.this, data.info,
							new DialogInterface.OnClickListener(){

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									jumpToUserTaskPage();
								}
						
					});
				} else {					
					Other.mytips(ShangcheUserCheckCarDetails.this, data.info,
							new DialogInterface.OnClickListener(){
		
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									jumpToUserTaskPage();
								}
						
					});
				}

			} else {
				Other.mytips(ShangcheUserCheckCarDetails.this,
                        getString(R.string.check_car_info_upload_error), null);
			}
		}
	}
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes any activities stacked above an existing
	 * ShangcheUserMoreTaskA and shows that one. This screen then finishes itself.
	 */
	private void jumpToUserTaskPage() {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(ShangcheUserCheckCarDetails.this, ShangcheUserMoreTaskA.class);	
		startActivity(intent);
		finish();
	}
	
	/**
	 * Shows the selected photos plus one trailing "add" cell. Each photo cell carries a close
	 * button that removes that photo.
	 */
	public class GvAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		
		public GvAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			// Example: three photos give 4 cells, three photos and the add cell. Five photos give
			// exactly 5 cells with no add cell, and a null list gives 0.
			return mSelectBitmap == null ? 0 : mSelectBitmap.size() == 5 ? 5 : mSelectBitmap.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View rowView = null;

			if (convertView == null) {
				rowView = inflater.inflate(R.layout.activity_plugin_photo_main_item, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) rowView.findViewById(R.id.plugin_photo_main_image);
				holder.closeImage = (ImageView) rowView.findViewById(R.id.plugin_photo_main_image_close);
				rowView.setTag(holder);
			} else {
				rowView = convertView;
				holder = (ViewHolder) rowView.getTag();
			}
			
		    if (mSelectBitmap != null) {
		    	if (position == mSelectBitmap.size()) {	
		    		holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.plugin_camera_icon_addpic_unfocused));
		    		if (position == 5)
		    			holder.image.setVisibility(View.GONE);
		    		// 去掉 关闭按钮
		    		holder.closeImage.setVisibility(View.GONE);
		    	} else {
		    		holder.closeImage.setVisibility(View.VISIBLE);
		    		// The close button carries its photo's index as a tag, and the click handler
		    		// reads the index back from that tag.
		    		holder.closeImage.setTag(position);
		    		holder.image.setImageBitmap(mSelectBitmap.get(position));
		    	}
		    	
		    	holder.closeImage.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                	int pos = (Integer) v.getTag();
	                	// Removing a photo shifts later photos down one index. The adapter refresh
	                	// that follows rebinds every cell, so each tag is set again to match.
	                	if (mSelectBitmap.size() != pos) {
	                		mSelectBitmap.remove(pos);
	                		mCheckCarImageAdapter.notifyDataSetChanged();
	                	}                
	                }
	            });
		    }
		    
			return rowView;
		}
		
		public class ViewHolder {
			public ImageView image;
			public ImageView closeImage;
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_CODE_CHOOSE: {
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Offers two sources. The gallery picker is limited to 5 minus the photos already chosen; for
	 * example, with 2 selected it allows at most 3 more. The camera option first inserts an empty
	 * MediaStore image entry and asks the camera to write into it, and onActivityResult reads the
	 * photo back through mPhotoUri.
	 */
	private void showImageSelectionDialog() {
		CharSequence[] items = {
				getText(R.string.userinfo_user_header_image_select_local_item).toString(),
				getText(R.string.userinfo_user_header_image_select_camera_item).toString()
		};
		AlertDialog.Builder dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.userinfo_user_header_image_select_dialog_title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								Matisse.from(ShangcheUserCheckCarDetails.this)
										.choose(MimeType.of(MimeType.JPEG, MimeType.PNG))
										.countable(true)
										.theme(R.style.Matisse_scyp)
										.maxSelectable(5 - mSelectBitmap.size())
										.gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.gridview_column_width))
										.restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
										.thumbnailScale(0.85f)
										.imageEngine(new PicassoEngine())
										.forResult(REQUEST_CODE_CHOOSE);
								break;

							case 1:
								Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								ContentValues values = new ContentValues();
								mPhotoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
								intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
								startActivityForResult(intentFromCapture, CALL_SYSTEM_CAMERA);
								break;
						}
					}
				});
		dialog.show();
	}
	/**
	 * Target URI of the last camera request. onActivityResult reads it when CALL_SYSTEM_CAMERA
	 * returns.
	 */
	private Uri mPhotoUri;
	
	@Override
	protected void onDestroy() {
		// Dismissing the dialog here keeps it from staying attached to a window that is going
		// away.
		if (mProgressDlg != null) {
			mProgressDlg.dismiss();
			mProgressDlg = null;
		}
		
		// 内存泄漏
		if(mSelectBitmap!=null&&mSelectBitmap.size()>0){
			for(int i=0;i<mSelectBitmap.size();i++){
				if(mSelectBitmap.get(i)!=null&&!mSelectBitmap.get(i).isRecycled()){
					mSelectBitmap.get(i).recycle();
					mSelectBitmap.set(i,null);
				}
			}
			mSelectBitmap.clear();
			// After this the list is null. The adapters report zero items and the upload and
			// selection paths skip their work.
			mSelectBitmap = null;
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen directly and consumes the key. Other keys keep their default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Returns false at the first character that Character.isDigit rejects; that method also
	 * accepts non-ASCII Unicode digits. An empty string returns true because the loop never runs.
	 * Each character is printed to standard output as it is checked.
	 */
	public static boolean isNumeric(String str){ 
		    for (int i = 0; i < str.length(); i++){ 
		        System.out.println(str.charAt(i)); 
		        if (!Character.isDigit(str.charAt(i))){ 
		            return false; 
		        } 
		    } 
		    return true; 
		} 
}
