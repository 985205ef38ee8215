/*
 * Lets a user write a forum post with a title, body text and a limited number of photos, taken
 * with the camera or picked through other screens, then sends it. Submitting starts a chain in
 * which onUploadImage and upload send one image on a worker thread, and mHandler receives each
 * reply and either sends the next image or calls setBbsContent to post the text. Uploaded image
 * URLs collect in Utils.NormalImageAddrs, and the selection lives in the static
 * Bimp.tempSelectBitmap list shared with the gallery and album screens. finishPhoto closes every
 * screen registered in PublicWay.activityList and empties the selection.
 */
package com.telvonia.shangche.photo.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.photo.utils.Bimp;
import com.telvonia.shangche.photo.utils.FileUtils;
import com.telvonia.shangche.photo.utils.ImageItem;
import com.telvonia.shangche.photo.utils.PublicWay;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Cache;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.Messages;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PluginPhotoMainActivity extends Activity {
	/**
	 * Request code that onActivityResult matches to recognise a camera result.
	 */
	private static final int TAKE_PICTURE = 10021;
	/**
	 * Message code for progress text only; it is kept apart from the Messages codes the upload
	 * threads send.
	 */
	private static final int PROGRESS_UPDATE = 10000;
    private GridView mNoScrollGrid;
    private GridAdapter mAdapter;
    private View mParentView;
    private PopupWindow mPopup;
    private LinearLayout mPopupLl;
	private ProgressDialog mUploadDialog;
	/**
	 * Index of the next image to send; onUploadImage advances it right after each upload starts,
	 * so it is one ahead of the image whose reply is pending.
	 */
	private int mIndex = 0;
    private EditText mTitleEt;
    private EditText mContentEt;
    /**
     * Upper bound on selected photos, read from the "total" extra; static so the adapter and other
     * code read one value.
     */
    public static int mTotalPhotos = 0;
    private String mUserId;
    private String mWeibaId;
    private String mBbsTitle;
    private String mBbsContent;
    public static Bitmap mBitmap = null;

	/**
	 * The handler is built on the main thread, so every reply and every onUploadImage call it
	 * makes runs there, one message at a time.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mUploadDialog != null) {
					mUploadDialog.cancel();
					mUploadDialog = null;
				}
				mIndex = 0;
				break;
			// onUploadImage posts this before upload creates the dialog, but the message is
			// handled only after that call returns, so the dialog exists by then.
			case PROGRESS_UPDATE:
				String fileName = (String) msg.obj;
				if (mUploadDialog != null && fileName != null
						&& !fileName.isEmpty())
					mUploadDialog.setMessage(getString(R.string.plugin_upload_image_tips) + " "
							+ fileName);
				break;
			// For three images: upload(0) sets mIndex to 1, and each success sends the next until
			// mIndex is 3, so the third success meets 3 >= 3 and posts the text.
			case Messages.MSG_UPLOAD_BBS_IMAGE_SUCCESS: {
				Data.UploadBbsImageResponseData nRData = (Data.UploadBbsImageResponseData) msg.obj;
				if (nRData != null) {
					if (nRData.mError != null
							&& nRData.mError.equals("0")) {// 图片上传成功
						if (Utils.NormalImageAddrs != null)
							Utils.NormalImageAddrs.add(nRData.mUrl);
						if (mIndex >= Bimp.tempSelectBitmap.size()) {
							if (mUploadDialog != null) {
								mUploadDialog.cancel();
								mUploadDialog = null;
							}
							setBbsContent();
							mIndex = 0;
						} else {
							onUploadImage();
						}
					} else {
						if (mUploadDialog != null) {
							mUploadDialog.cancel();
							mUploadDialog = null;
						}
						Other.tips(PluginPhotoMainActivity.this, getString(R.string.plugin_upload_image_failure),
								null);
						mIndex = 0;
					}
				} else {
					if (mUploadDialog != null) {
						mUploadDialog.cancel();
						mUploadDialog = null;
					}
					Other.tips(PluginPhotoMainActivity.this, getString(R.string.plugin_upload_image_failure),
							null);
					mIndex = 0;
				}
			}
				break;
			case Messages.MSG_UPLOAD_BBS_IMAGE_FAILURE:
				if (mUploadDialog != null) {
					mUploadDialog.cancel();
					mUploadDialog = null;
				}
				Other.tips(PluginPhotoMainActivity.this, getString(R.string.plugin_upload_image_failure), null);
				mIndex = 0;
				break;
			// Status 1 counts as success; only then does the tip's button close all photo screens,
			// and on failure the screen stays so the user can retry.
			case Messages.MSG_SET_BBS_CONTENT_SUCCESS: {
				if (mUploadDialog != null) {
					mUploadDialog.cancel();
					mUploadDialog = null;
				}
				Data.BbsContentResponseData bbsData = (Data.BbsContentResponseData) msg.obj;
				if (bbsData != null
						&& bbsData.mStatus == 1) {
					Other.tips(PluginPhotoMainActivity.this, getString(R.string.plugin_upload_bbs_content_success),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finishPhoto();
								}
							});
				} else {
					Other.tips(PluginPhotoMainActivity.this, getString(R.string.plugin_upload_bbs_content_failure),
							null);
				}
			}
				break;
			case Messages.MSG_SET_BBS_CONTENT_FAILURE:
				if (mUploadDialog != null) {
					mUploadDialog.cancel();
					mUploadDialog = null;
				}
				Other.tips(PluginPhotoMainActivity.this, getString(R.string.plugin_upload_bbs_content_failure), null);
				break;

			}
		}
	};

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShangcheActionBar actionBar=new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(getString(R.string.photomain_title));
		actionBar.setActionBarShowBack();
		actionBar.setBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishPhoto();
			}
		});
		actionBar.setActionBarShowMore();
		actionBar.setActionBarMoreText(R.string.submit);
		// Submit requires a non-empty trimmed title and then body; the collected URLs are cleared
		// before the chain starts so a retry does not repeat earlier URLs.
		actionBar.setMoreClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mBbsTitle = mTitleEt
						.getText().toString().trim();
				if(mBbsTitle != null
						&& !mBbsTitle.equals("")) {
					mBbsContent = mContentEt
							.getText().toString().trim();
					if(mBbsContent != null
							&& !mBbsContent.equals("")) {
						Utils.NormalImageAddrs.clear();
						onUploadImage();
					} else {
						Other.tips(PluginPhotoMainActivity.this, getString(R.string.plugin_photo_no_content),
								null);
					}
				} else {
					Other.tips(PluginPhotoMainActivity.this, getString(R.string.plugin_photo_no_title),
							null);
				}
			}
		});
		// Intent extras give the poster, the target board and the photo limit, which defaults to
		// 10.
		mUserId = getIntent().getStringExtra("userid");
		mWeibaId = getIntent().getStringExtra("weibaid");
		mTotalPhotos = getIntent().getIntExtra("total", 10);
		mIndex = 0;
		mBitmap = BitmapFactory.decodeResource(
				getResources(),
				R.drawable.plugin_camera_icon_addpic_unfocused);
		mParentView=this.getLayoutInflater().inflate(R.layout.activity_plugin_photo_main, null);
        setContentView(mParentView);
        // Registering here lets finishPhoto close this screen together with the others in the
        // list.
        PublicWay.activityList.add(this);  
        // Starts each visit with an empty URL list, creating it on first use.
        if(Utils.NormalImageAddrs == null)
        	Utils.NormalImageAddrs = new ArrayList<String>();
        else 
        	Utils.NormalImageAddrs.clear();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        init();
    }
    
    /**
     * Uploads run one at a time: this sends the image at mIndex, then advances mIndex, and the
     * reply handler calls back here until every selected image has been sent. With an empty
     * selection the post body is sent at once.
     */
    private void onUploadImage() {
    	// With no photos the text is posted at once, and no image reply ever arrives.
    	if (Bimp.tempSelectBitmap.isEmpty()) {
    		setBbsContent();
    		return;
    	}
    	// Progress text is posted only for an index inside the list; upload performs the same
    	// check itself.
    	if (mIndex < Bimp.tempSelectBitmap.size()) {
			Message msg = Message.obtain();
			msg.obj = getFileName(Bimp.tempSelectBitmap.get(mIndex).imagePath);
			msg.what = PROGRESS_UPDATE;
			mHandler.sendMessage(msg);
		}
		upload(mIndex, 0);
		mIndex = mIndex + 1;
    }

	/**
	 * Builds the source-picker popup and wires the grid; it must run after setContentView, because
	 * it looks up the fields' views in that layout.
	 */
	public void init() {
		mPopup= new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.popwindow_plugin_photo, null);
		mPopupLl = (LinearLayout) view.findViewById(R.id.popup_ll);
		mPopup.setWidth(WindowManager.LayoutParams.FILL_PARENT);
		mPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		mPopup.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mPopup.setFocusable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		Button btnCamera = (Button) view.findViewById(R.id.plugin_item_popupwindows_camera);
		Button btnAlbum = (Button) view.findViewById(R.id.plugin_item_popupwindows_photo);
		Button btnCancel = (Button) view.findViewById(R.id.plugin_item_popupwindows_cancel);
		// The popup's outer layout also dismisses it, so tapping the dimmed area around the
		// buttons acts like cancel.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup.dismiss();
           	    mPopupLl.clearAnimation();		
			}
		});
		btnCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				photo();
				mPopup.dismiss();
           	    mPopupLl.clearAnimation();
			}
		});
		btnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PluginPhotoMainActivity.this, PluginPhotoAlbumActivity.class);
				startActivity(intent);
				mPopup.dismiss();
           	    mPopupLl.clearAnimation();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopup.dismiss();
	            mPopupLl.clearAnimation();
			}
		});
        mTitleEt = (EditText) findViewById(R.id.plugin_photo_title_textview);
        mContentEt = (EditText) findViewById(R.id.plugin_photo_intro_textview);
        mNoScrollGrid = (GridView) findViewById(R.id.plugin_no_scroll_gridview);
        mNoScrollGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mAdapter = new GridAdapter(this);
		mNoScrollGrid.setAdapter(mAdapter);
        // The cell at position size is the add tile, which opens the picker; any other cell opens
        // the gallery at that photo's index, with "main" as its source.
        mNoScrollGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				if (position == Bimp.tempSelectBitmap.size()) {
					mPopup.showAtLocation(PluginPhotoMainActivity.this.mParentView, Gravity.BOTTOM, 0, 0);
				} else {
					Intent intent = new Intent(PluginPhotoMainActivity.this, PluginPhotoGalleryActivity.class);
					intent.putExtra("source", "main");
					intent.putExtra("location", position);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onRestart() {
	    super.onRestart();
	}

	/**
	 * Refreshes the grid so it matches the shared selection list when the activity is brought back
	 * with a new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	    mAdapter.notifyDataSetChanged();
	}
	
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// A photo is added only if the limit is not yet reached and the camera returned OK; a
			// cancelled capture adds nothing.
			if (Bimp.tempSelectBitmap.size() < mTotalPhotos && resultCode == Activity.RESULT_OK) {
				// The current time in milliseconds names the saved file, and the item's path is
				// built from that same name plus ".JPEG".
				String fileName = String.valueOf(System.currentTimeMillis());
				// Without an output location the capture intent returns a small bitmap in the
				// "data" extra, and that bitmap is what the grid shows.
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				FileUtils.saveBitmap(bm, fileName);
				ImageItem takePhoto = new ImageItem();
				takePhoto.setBitmap(bm);
				takePhoto.setImagePath(FileUtils.SDPATH + fileName + ".JPEG");
				Bimp.tempSelectBitmap.add(takePhoto);
				mAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

    public class GridAdapter extends BaseAdapter {
    	private boolean shape;
        private LayoutInflater inflater;
    	private int selectedPosition = -1;

    	public boolean isShape() {
        	return shape;
    	}
    	
        public void setShape(boolean shape) {
            this.shape = shape;
        }

        public GridAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * With a limit of 10, three photos give four cells, the three plus the add tile; ten
         * photos give ten cells and no add tile.
         */
        public int getCount() {
               return Bimp.tempSelectBitmap.size() == mTotalPhotos ? mTotalPhotos
	        		: Bimp.tempSelectBitmap.size() + 1;
        }
        
        public Object getItem(int position) {
                return null;
        }

        public long getItemId(int position) {
                return 0;
        }
    	
    	public void setSelectedPosition(int position) {
    		selectedPosition = position;
    	}
    	
    	public int getSelectedPosition() {
    		return selectedPosition;
    	}

    	public class ViewHolder {
            public ImageView image;
    	}

        /**
         * Rows are recycled: a fresh row stores its ViewHolder as the view tag, and a reused row
         * takes it back, so the image is looked up once.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder;
        	if (convertView == null) {
        		convertView = inflater.inflate(
        				R.layout.activity_plugin_photo_main_item, parent, false);
        		holder = new ViewHolder();    
        		holder.image = (ImageView) convertView.findViewById(R.id.plugin_photo_main_image);
        		convertView.setTag(holder);
        	} else {
        		holder = (ViewHolder) convertView.getTag();
        	}
        	// The cell just past the last photo shows the add icon, matching the click handler's
        	// test.
        	if (position == Bimp.tempSelectBitmap.size()) {
        		holder.image.setImageBitmap(BitmapFactory.decodeResource(
        				getResources(),
                        R.drawable.plugin_camera_icon_addpic_unfocused));
        		if (position == mTotalPhotos) {
        			holder.image.setVisibility(View.GONE);
        		}
        	} else {
        		holder.image.setImageBitmap(Bimp.tempSelectBitmap.get(position).getBitmap());
        	}
        	
        	return convertView;
        }
    }

	/**
	 * Back is consumed and closes all photo screens, clearing the selection, rather than only this
	 * one.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishPhoto();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each image is resized and written under the single name test.jpg, and the upload map points
	 * at test.jpg in the app's external files directory. Reusing one name works only because the
	 * next image is written after the previous reply arrives.
	 */
	private void upload(int position, int id) {
		Map<String, String> fileMap = new HashMap<String, String>();
		if (position < Bimp.tempSelectBitmap.size()) {
			String imagePath = Bimp.tempSelectBitmap.get(position).imagePath;		
			try {
				Cache.saveBitmap(PluginPhotoMainActivity.this, "test.jpg", Bimp.revitionImageSize(imagePath));
			} catch (IOException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Messages.MSG_UPLOAD_BBS_IMAGE_FAILURE);
				return;
			}
			fileMap.put("Filedata", getExternalFilesDir(null).getPath() + "/test.jpg");
		}

		// An out-of-range index leaves the map empty; then no thread starts and no reply follows.
		if (fileMap.size() > 0) {
			// The dialog is created only when none exists, so one dialog stays up across the whole
			// chain of uploads.
			if(mUploadDialog == null)
				mUploadDialog = Other.progressTips(PluginPhotoMainActivity.this, getString(R.string.loading));
			if(mUploadDialog != null)
				mUploadDialog.show(); 
			new ShangcheRunnableApi().new UpdateBbsImageThread(mHandler,
					fileMap, null).start();
		}
	}
	
	/**
	 * The success handler closes the upload dialog before calling this, so a new dialog with the
	 * posting text is made.
	 */
	private void setBbsContent() {
		if(mUploadDialog == null)
			mUploadDialog = Other.progressTips(PluginPhotoMainActivity.this, getString(R.string.plugin_upload_bbs_content));
		if(mUploadDialog != null)
			mUploadDialog.show();
		if(Utils.NormalImageAddrs != null
				&& Utils.NormalImageAddrs.size() > 0) {
			// Each URL is appended as an HTML image tag: body "hi" with URL u becomes hi<img
			// src="u" alt="">.
			for (String imgUrl : Utils.NormalImageAddrs) {
			    mBbsContent += "<img src=\"" + imgUrl + "\" alt=\"\">";
			}
		}
		Map<String, String> data = new HashMap<String, String>();
		data.put("user_id", mUserId);
		data.put("weiba_id", mWeibaId);
		data.put("title", mBbsTitle);
		data.put("content", mBbsContent);
		// The reply comes back to mHandler as one of the set-content messages.
		new ShangcheRunnableApi().new SetBbsContentThread(mHandler, data).start();
	}

	/**
	 * "/sdcard/pics/a.jpg" gives "a.jpg"; a path with no slash gives null, which the progress case
	 * ignores.
	 */
	private String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		if (start != -1) {
			return pathandname.substring(start + 1, pathandname.length());
		} else {
			return null;
		}
	}
	
	/**
	 * Closes every screen in the shared list, this one included, and empties the selection so the
	 * next visit starts with no photos.
	 */
	private void finishPhoto() {
		for (int i = 0; i < PublicWay.activityList.size(); i++) {
	         if (null != PublicWay.activityList.get(i)) {
	        	 PublicWay.activityList.get(i).finish();
	         }
	    }
		Bimp.tempSelectBitmap.clear();
	}
}
