/*
 * Searches orders by a typed or scanned text, pages the matches into a pull-to-refresh list, and
 * lets the user open an order or act on it from its row. Each request is built as a parameter map
 * and run on a ShangcheRunnableApi thread. Search results come back through the public
 * getMyOrderListResult, which merges them into mDatas by orderID, sorts them, and redraws the
 * list. MyAdapter binds each row from the order's four status flags and wires the row buttons to
 * further requests or screens. mDatas, mRowViews, mSelectedPosition, the search-code fields and
 * the shared progress dialog are all held on the activity, so the adapter and every callback read
 * and write the same state.
 */
package com.telvonia.shangche.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheRunnableApi.GetMyOrderListSearchThread;
import com.telvonia.shangche.api.ShangcheRunnableApi.GetOrderQuestionThread;
import com.telvonia.shangche.api.ShangcheRunnableApi.SetOrderSignThread;
import com.telvonia.shangche.api.ShangcheRunnableApi.SubscribeInfoThread;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.http.HttpCallBack;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.ui.widget.xlistview.XListView;
import com.telvonia.shangche.ui.widget.xlistview.XListView.IXListViewListener;
import com.telvonia.shangche.utils.Area;
import com.telvonia.shangche.utils.Data.MyOrderInfoResponseData;
import com.telvonia.shangche.utils.Data.MyOrderInfoResponseDatas;
import com.telvonia.shangche.utils.Data.NormalResponseData;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements IXListViewListener so the list's pull-down and pull-up gestures arrive at onRefresh
 * and onLoadMore.
 */
public class ShangcheUserTaskSearch extends Activity implements IXListViewListener {

	/**
	 * Every order received so far, in display order. It has no duplicate orderIDs because
	 * getMyOrderListResult replaces a matching entry. The adapter, click handlers and onLoadMore
	 * all index into it directly.
	 */
	private List<MyOrderInfoResponseData> mDatas = new ArrayList<MyOrderInfoResponseData>();
	private Button mSearchBtn = null;
	private EditText mSearchEt = null;
	private XListView mOrdersLv = null;
	private MyAdapter mOrdersAdapter = null;
	/**
	 * One inflated row view per list position, filled by getView and never cleared here.
	 * setSelectPosition also uses its size as the upper bound for a selection.
	 */
	private SparseArray<View> mRowViews = new SparseArray<View>();

	private ShangcheHandler mHandler;
	/**
	 * False when the current search text is exactly 9 characters long and true otherwise. It is
	 * forwarded to the detail and construction screens.
	 */
	private boolean isHaveCode = true;
	/**
	 * Keeps the last 9-character search text. A later search of another length sets isHaveCode
	 * true but leaves this value as it was.
	 */
	private String invlidcode = "";
	/**
	 * One dialog field shared by every adapter request. Each request replaces it before showing
	 * it, and its callbacks dismiss whatever it holds at that moment.
	 */
	private ProgressDialog mProgressDlg;

	/**
	 * The page last requested by a new search or by onLoadMore. onRefresh does not change it.
	 */
	private int mPage = 1;
	/**
	 * Page size sent with every search request, and the divisor onLoadMore uses to work out the
	 * next page.
	 */
	private int mCount = 8;
	/**
	 * Index into mDatas of the highlighted row. getView paints that row's background and all other
	 * rows with the normal drawable.
	 */
	private int mSelectedPosition = 0;

	/**
	 * The question input of the open question dialog. questionUpload creates it, and the
	 * getOrderQuestion callback fills it once the stored question arrives.
	 */
	private EditText mQuestionEt;
 
	/**
	 * Views are looked up first and the handler is created second, so that initData can attach the
	 * adapter to the list and any request started below already has mHandler to post to.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheusertasksearch);
	 
		ShangcheActionBar actionBar = new ShangcheActionBar();
		actionBar.setActivityActionBar(this);
		actionBar.setActionBarTitle(getString(R.string.usertasksearch_title));
		actionBar.setActionBarShowBack();

		actionBar.setBackClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById();
		initHandler();
		initData();

		// A launch with action "scanner" searches for the "imei" extra at once. The extra must be
		// present, because its length is read without a check. This path skips the network check
		// in getMyOrderList and sends the current mPage, which is still 1 at creation.
		if (getIntent().getAction() != null) {
			if (getIntent().getAction().equals("scanner")) {
				String imei = getIntent().getStringExtra("imei");
				// Applies the same 9-character rule as getMyOrderList, so the scanned value fills
				// isHaveCode and invlidcode before any result arrives.
				if (imei.length() == 9) {
					isHaveCode = false;
					invlidcode = imei;
				} else {
					isHaveCode = true;
				}
				mSearchEt.setText(imei);
				Map<String, String> data = new HashMap<String, String>();
				data.put("search", imei);
				data.put("page", String.valueOf(mPage));
				data.put("count", String.valueOf(mCount));
				ShangcheRunnableApi api = new ShangcheRunnableApi();
				GetMyOrderListSearchThread thread = api.new GetMyOrderListSearchThread(
						mHandler, data);
				thread.start();
			}
		}
	}

	/**
	 * Binds the search box, the search button and the result list, and attaches their listeners.
	 * The adapter itself is attached later, in initData.
	 */
	private void findViewById() {
		mSearchEt = (EditText) this.findViewById(R.id.search_et);
		mSearchBtn = (Button) this.findViewById(R.id.search_btn);
		mSearchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text is checked only to block empty searches. getMyOrderList then
				// reads the untrimmed box, so surrounding spaces are sent and count toward the
				// 9-character rule.
				String tx = mSearchEt.getText().toString().trim();
				if (tx == null || tx.isEmpty()) {
					Other.tips(ShangcheUserTaskSearch.this, "请输入验证码/手机号", null);
				} else {
					// A new search drops the old rows and restarts at page 1, so results from the
					// previous text are not merged with the new ones.
					mDatas.clear();
					mOrdersAdapter.notifyDataSetChanged();
					mPage = 1;
					getMyOrderList(mPage, mCount);
				}
			}
		});
		mOrdersLv = (XListView) this.findViewById(R.id.usertasksearch_lv);
		mOrdersLv.setPullLoadEnable(true);
		mOrdersLv.setXListViewListener(this);
		// Opens the detail screen for a tapped order and highlights its row.
		mOrdersLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// An empty list ignores every tap.
				if (mDatas == null || mDatas.size() <= 0) {
					return;
				}
				// List positions run one higher than mDatas indexes, so position 1 maps to
				// mDatas[0]. Position 0 and positions past the end fall into the empty branch and
				// do nothing.
				if (position <= 0 || (position - 1) >= mDatas.size()) {

				} else {
					mOrdersAdapter.setSelectPosition(position - 1);
					MyOrderInfoResponseData data = mDatas.get(position - 1);
					getOrderDetails(data);
				}
			}
		});

	}

	private void initHandler() {
		mHandler = new ShangcheHandler(this);
	}

	/**
	 * Creates the adapter over mDatas and loads the shared Area instance used to turn city codes
	 * into names in getOrderDetails.
	 */
	private void initData() {
		mOrdersAdapter = new MyAdapter(this);
		mOrdersLv.setAdapter(mOrdersAdapter);
		Utils.AllArea = Area.getInstance();
	}

	/**
	 * Sends one search request for the given page if the network is up. Without a network it only
	 * closes the list's loading indicators, and no request or tip follows.
	 */
	private void getMyOrderList(int page, int count) {
		if (NetUtils.isNetworkAvailable()) {
			String keywords = mSearchEt.getText().toString();
			// For example, a 9-character text such as "123456789" sets isHaveCode false and stores
			// the text in invlidcode. An 11-character text sets isHaveCode true.
			if (keywords.length() == 9) {
				isHaveCode = false;
				invlidcode = keywords;
			} else {
				isHaveCode = true;
			}
			Map<String, String> data = new HashMap<String, String>();
			data.put("search", keywords);
			data.put("page", String.valueOf(page));
			data.put("count", String.valueOf(count));
			ShangcheRunnableApi api = new ShangcheRunnableApi();
			GetMyOrderListSearchThread thread = api.new GetMyOrderListSearchThread(
					mHandler, data);
			thread.start();
		} else {
			onLoad();
		}
	}

	/**
	 * Handles a search response. It always stops the list indicators first. When status is 1 it
	 * merges the returned orders into mDatas; any other status shows a not-found tip, and a null
	 * response shows a sync error. Existing rows are never removed on a failed response.
	 */
	public void getMyOrderListResult(MyOrderInfoResponseDatas data) {
		this.onLoad();
		if (data != null) {
			if (data.status == 1) {
				List<MyOrderInfoResponseData> responses = data.datas;
				// Merge by orderID: a returned order replaces an existing one with the same ID,
				// and new IDs are appended. For example, held A,B plus returned B,C gives A,B,C
				// before sorting, with B's fields taken from the response.
				for (MyOrderInfoResponseData response : responses) {
					// The removal is safe inside the for-each only because the break leaves the
					// inner loop at once. Removing and then continuing to iterate would throw
					// ConcurrentModificationException.
					for (MyOrderInfoResponseData existing : mDatas) {
						if (response.orderID.equals(existing.orderID)) {
							mDatas.remove(existing);
							break;
						}
					}
					mDatas.add(response);
				}
				// After every merge the whole list is re-sorted with Other's MyOrderTimeSort,
				// built with the argument "all", so page order from the server is not kept.
				if (mDatas != null && mDatas.size() > 0) {
					Other su = new Other();
					Comparator<MyOrderInfoResponseData> comp = su.new MyOrderTimeSort(
							"all");
					Collections.sort(mDatas, comp);
				}
				// mSelectedPosition is not adjusted after the sort, so the highlight stays on an
				// index rather than on an order.
				mOrdersAdapter.notifyDataSetChanged();
			} else {
				Other.tips(this, "没有找到订单，请尝试通过验证码和手机号搜索", null);
			}
		} else {
			Other.tips(this,
					getString(R.string.usermessage_order_synchronous_error),
					null);
		}
	}

	/**
	 * Opens the detail screen, passing the order's fields plus the activity's isHaveCode and
	 * invlidcode as extras. FLAG_ACTIVITY_CLEAR_TOP reuses an existing detail activity on the task
	 * stack rather than stacking another one.
	 */
	private void getOrderDetails(MyOrderInfoResponseData data) {
		Intent intent = new Intent(ShangcheUserTaskSearch.this,
				ShangcheUserTaskDetails.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("orderid", data.orderID);
		intent.putExtra("isQD", data.isQD);
		intent.putExtra("subscribed", data.subscribed);
		intent.putExtra("completed", data.completed);
		intent.putExtra("appraise", data.appraise);
		intent.putExtra("content", data.content);
		// Loads the Area instance again if it is still null. If it remains null, the "address"
		// extra is left out entirely.
		if (Utils.AllArea == null) {
			Utils.AllArea = Area.getInstance();
		}
		if (Utils.AllArea != null) {
			// City codes are parsed with Other.strToInt, which is given -1 as its fallback value,
			// and each code is looked up as an area name.
			String city1 = Utils.AllArea.getAreaName(Other.strToInt(data.city1,
					-1));
			String city2 = Utils.AllArea.getAreaName(Other.strToInt(data.city2,
					-1));
			String city3 = Utils.AllArea.getAreaName(Other.strToInt(data.city3,
					-1));

			// The address is the three area names followed by the street address, joined with no
			// separator.
			String addr = city1 + city2 + city3 + data.addr;
			intent.putExtra("address", addr);
		}
		intent.putExtra("user_msg", data.user_msg);
		intent.putExtra("username", data.username);
		intent.putExtra("phone", data.phone);
		intent.putExtra("support_phone", data.support_phone);
		intent.putExtra("addtime", data.addTime);
		intent.putExtra("paytime", data.payTime);
		intent.putExtra("yytime", data.yytime);
		intent.putExtra("completedtime", data.completedtime);
		intent.putExtra("commentedtime", data.commentedtime);
		intent.putExtra("installgral", data.installgral);
		intent.putExtra("score", data.score);
		intent.putExtra("install_fee", data.installFee);
		intent.putExtra("install_subsidy_fee", data.installSubsidyFee);
		intent.putExtra("install_type", data.install_type);
		intent.putExtra("goodstype", data.goodstype);
		intent.putExtra("images", data.images);
		// The search-code state sent here is that of the latest search, not the search that
		// returned this particular order.
		intent.putExtra("invlidcode", invlidcode);
		intent.putExtra("isHaveCode", isHaveCode);
		intent.putExtra("schxcode", data.schxcode);
		intent.putExtra("codestatus", data.codestatus);

		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The back key finishes the activity directly and consumes the event, like the action bar's
	 * back button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Closes both the refresh and the load-more indicators and stamps the refresh time label. It
	 * runs after every search response, and also when no request is sent because the network is
	 * down.
	 */
	private void onLoad() {
		mOrdersLv.stopRefresh();
		mOrdersLv.stopLoadMore();
		mOrdersLv.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// Requests page 1 but leaves mPage untouched. Merging by orderID keeps the refreshed page
		// from duplicating rows.
		getMyOrderList(1, mCount);
	}

	/**
	 * For example, 16 held rows give (16+7)/8+1 = 3, 10 rows give (10+7)/8+1 = 3, and 0 rows give
	 * page 1. The result is also stored in mPage.
	 */
	@Override
	public void onLoadMore() {
		// The page after those already held, so a page that did not arrive is asked for again.
		getMyOrderList(mPage = (mDatas.size() + mCount - 1) / mCount + 1, mCount);
	}

	/**
	 * Inner adapter, so it reads mDatas, mRowViews, the selection and the search-code state of the
	 * enclosing activity, and starts requests through the activity's handler.
	 */
	class MyAdapter extends BaseAdapter {
		/**
		 * The inflater and context are built from the Context given to the constructor, which here
		 * is the activity itself.
		 */
		private LayoutInflater mInflater;
		private Context mContext;

		public MyAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Caches the views of one inflated row so that rebinding does not repeat findViewById. It
		 * is stored as the row view's tag.
		 */
		public final class ViewHolder {
			public TextView orderId_tv;
			public TextView orderProject_tv;
			public TextView orderCar_tv;
			public TextView orderAddTimeTips_tv;
			public TextView orderAddTime_tv;
			public TextView orderOtherTimeTips_tv;
			public TextView orderOtherTime_tv;
			public TextView orderInstallFeeTips_tv;
			public TextView orderInstallFee_tv;
			public TextView orderCommentedTips_tv;
			public TextView orderCommented_tv;
			public TextView orderTypeTips_tv;
			public TextView orderType_tv;
			public TextView orderStateTips_tv;
			public TextView orderState_tv;
			public TextView orderInstallTypesm;
			public TextView orderInstallTypedd;
			public TextView orderFeedStar1;
			public TextView orderFeedStar2;
			public TextView orderFeedStar3;
			public TextView orderFeedStar4;
			public TextView orderFeedStar5;
			public ImageView orderBtncallTel;
			public TextView order_project_btn_yuyue;
			public TextView order_project_btn_qustup;
			public TextView order_project_btn_shigong;

		}

		/**
		 * Greys all five stars, then colours the first `feed` stars coral, so feed 3 colours stars
		 * 1 to 3. Values outside 1 to 5 leave every star grey.
		 */
		private void updateStarStatus(ViewHolder holder, int feed) {
			holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.moretask_grey));
			holder.orderFeedStar2.setTextColor(getResources().getColor(R.color.moretask_grey));
			holder.orderFeedStar3.setTextColor(getResources().getColor(R.color.moretask_grey));
			holder.orderFeedStar4.setTextColor(getResources().getColor(R.color.moretask_grey));
			holder.orderFeedStar5.setTextColor(getResources().getColor(R.color.moretask_grey));
			if (feed == 1) {
				holder.orderFeedStar1.setTextColor(getResources().getColor(
						R.color.coral));
			} else if (feed == 2) {
				holder.orderFeedStar1.setTextColor(getResources().getColor(
						R.color.coral));
				holder.orderFeedStar2.setTextColor(getResources().getColor(
						R.color.coral));

			} else if (feed == 3) {
				holder.orderFeedStar1.setTextColor(getResources().getColor(
						R.color.coral));
				holder.orderFeedStar2.setTextColor(getResources().getColor(
						R.color.coral));
				holder.orderFeedStar3.setTextColor(getResources().getColor(
						R.color.coral));
			} else if (feed == 4) {
				holder.orderFeedStar1.setTextColor(getResources().getColor(
						R.color.coral));
				holder.orderFeedStar2.setTextColor(getResources().getColor(
						R.color.coral));
				holder.orderFeedStar3.setTextColor(getResources().getColor(
						R.color.coral));
				holder.orderFeedStar4.setTextColor(getResources().getColor(
						R.color.coral));
			} else if (feed == 5) {
				holder.orderFeedStar1.setTextColor(getResources().getColor(
						R.color.coral));
				holder.orderFeedStar2.setTextColor(getResources().getColor(
						R.color.coral));
				holder.orderFeedStar3.setTextColor(getResources().getColor(
						R.color.coral));
				holder.orderFeedStar4.setTextColor(getResources().getColor(
						R.color.coral));
				holder.orderFeedStar5.setTextColor(getResources().getColor(
						R.color.coral));
			}
		}

		/**
		 * Records the highlighted row and redraws the list. It is called from the item click
		 * handler and from every row button before that button acts.
		 */
		public void setSelectPosition(int position) {

			// Accepts 0 up to and including the number of cached row views. For example, with 3
			// cached rows, positions 0 to 3 are accepted and 4 is ignored.
			if (position < 0 || position > mRowViews.size())
				return;

			mSelectedPosition = position;
			notifyDataSetChanged();
		}

		/**
		 * Opens the check-car screen for an order, with the vehicle fields sent empty or zero and
		 * the order's code fields copied from the row.
		 */
		private void startShiGong(MyOrderInfoResponseData data) {
			Intent intent = new Intent(ShangcheUserTaskSearch.this,
					ShangcheUserCheckCarDetails.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("orderid", data.orderID);
			intent.putExtra("order_type", data.order_type);
			intent.putExtra("goodstype", data.goodstype);
			intent.putExtra("license", ""); // 车牌号
			intent.putExtra("model", ""); // 车型号
			intent.putExtra("mileage", 0); // 公里数
			intent.putExtra("photograph", ""); // 品牌相
			intent.putExtra("valuables", ""); // 贵重物品
			intent.putExtra("build", "");

			// Here the code is sent under the key "validcode", whereas getOrderDetails uses
			// "invlidcode", so each receiving screen reads its own key.
			intent.putExtra("validcode", invlidcode);
			intent.putExtra("isHaveCode", isHaveCode);
			intent.putExtra("schxcode", data.schxcode);
			intent.putExtra("codestatus", data.codestatus);

			startActivity(intent);
		}

		/**
		 * Posts a sign request with the given flags and text, and shows the server's reply as a
		 * tip. If the network is down nothing happens, and an exception while starting the request
		 * is only printed.
		 */
		private void setOrderSign(int flags, String desc,
				final MyOrderInfoResponseData rdata) {
			if (NetUtils.isNetworkAvailable()) {
				try {
					// Replaces the shared progress dialog. The callback below dismisses and clears
					// whatever the field holds when the reply arrives.
					mProgressDlg = Other.progressTips(
							ShangcheUserTaskSearch.this,
							getString(R.string.loading));
					if (mProgressDlg != null) {
						mProgressDlg.show();
					}
					Map<String, String> data = new HashMap<String, String>();
					data.put("order_id", rdata.orderID);
					data.put("flags", String.valueOf(flags));
					data.put("desc", desc);
					ShangcheRunnableApi api = new ShangcheRunnableApi();
					// The result object is cast to NormalResponseData, so the thread must hand
					// back that type or null.
					SetOrderSignThread thread = api.new SetOrderSignThread(
							mHandler, data, new HttpCallBack() {

								@Override
								public void onSuccess(String data, Object result) {
									if (mProgressDlg != null) {
										mProgressDlg.dismiss();
										mProgressDlg = null;
									}
									NormalResponseData resultData = (NormalResponseData) result;
									if (resultData != null) {
										Other.tips(ShangcheUserTaskSearch.this,
												resultData.info, null);
									} else {
										Other.tips(ShangcheUserTaskSearch.this,
												"提交失败", null);
									}
								}

								@Override
								public void onFail(int code, String msg, String type) {
									// A failure reuses the success path with a null result, which
									// dismisses the dialog and shows the "提交失败" tip. The code and
									// message are not shown.
									onSuccess("" + code, null);
								}
							});
					thread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Opens an input dialog for the order's question and, at the same time, fetches any stored
		 * question to pre-fill it. Confirming a non-empty text submits it through setOrderSign
		 * with flags 2.
		 */
		private void questionUpload(final MyOrderInfoResponseData data) {// 问题件dialog
			EditText ewt = new EditText(ShangcheUserTaskSearch.this);
			// mQuestionEt must be assigned before getOrderQuestion runs, because that request's
			// callback writes into whichever field value is current when the reply arrives.
			mQuestionEt = new EditText(ShangcheUserTaskSearch.this);

			new AlertDialog.Builder(ShangcheUserTaskSearch.this)
					.setTitle("请输入问题")
					.setView(mQuestionEt)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									String question = mQuestionEt.getText()
											.toString();
									// An empty input only shows a toast. The dialog closes anyway
									// and no request is sent. Whitespace-only text is not trimmed,
									// so it counts as non-empty.
									if (!question.equals("")) {
										setOrderSign(2, question, data);
									} else {
										Toast.makeText(getApplicationContext(),
												"问题不能为空", Toast.LENGTH_LONG)
												.show();
									}

								}
							}).setNegativeButton("取消", null).show();
			// Called after show(), so the dialog is already on screen when the fetch starts.
			getOrderQuestion(data);// 获取问题
		}

		/**
		 * Fetches the stored question for the order by its ID, under the key "oid". Only a reply
		 * with status 1 fills the dialog's input. A failure, passed through onSuccess with null,
		 * just closes the progress dialog.
		 */
		private void getOrderQuestion(final MyOrderInfoResponseData rdata) {

			if (NetUtils.isNetworkAvailable()) {

				try {
					mProgressDlg = Other.progressTips(
							ShangcheUserTaskSearch.this,
							getString(R.string.loading));
					if (mProgressDlg != null) {
						mProgressDlg.show();
					}

					Map<String, String> data = new HashMap<String, String>();
					data.put("oid", rdata.orderID);

					ShangcheRunnableApi api = new ShangcheRunnableApi();
					GetOrderQuestionThread thread = api.new GetOrderQuestionThread(
							mHandler, data, new HttpCallBack() {

								@Override
								public void onSuccess(String data, Object result) {
									NormalResponseData resd = (NormalResponseData) result;
									if (mProgressDlg != null) {
										mProgressDlg.dismiss();
										mProgressDlg = null;
									}
									if (resd != null) {
										if (resd.status == 1) {
											if (mQuestionEt != null) {
												mQuestionEt.setText(resd.info);
											}
										}
									}
								}

								@Override
								public void onFail(int code, String msg, String type) {
									onSuccess("" + code, null);
								}
							});
					thread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		/**
		 * Posts a subscribe request for the order, stamped with the current time in whole seconds.
		 * On success it reloads the list and shows the reply text; on failure it shows a fixed
		 * error tip.
		 */
		private void setSubscribeTime(String mOrderId) {
			if (NetUtils.isNetworkAvailable()) {
				try {
					mProgressDlg = Other.progressTips(
							ShangcheUserTaskSearch.this,
							getString(R.string.loading));
					if (mProgressDlg != null) {
						mProgressDlg.show();
					}

					// Integer division drops the milliseconds. For example, 12345678 ms becomes
					// 12345.
					long mLong=System.currentTimeMillis()/1000;
					Map<String, String> data = ShangcheXmlApi.subscribeInfoData(mOrderId,
							String.valueOf(mLong));
					ShangcheRunnableApi api = new ShangcheRunnableApi();
					SubscribeInfoThread thread = api.new SubscribeInfoThread(
							mHandler, data, new HttpCallBack() {

								@Override
								public void onSuccess(String data, Object result) {

									// The list is reloaded whether or not the reply object is
									// null. Only the tip depends on the reply.
									NormalResponseData response = (NormalResponseData) result;

									if (mProgressDlg != null) {
										mProgressDlg.dismiss();
									}
									// Clearing mDatas before onRefresh means the list shows only
									// page 1 of the current search text afterwards, and mPage is
									// left unchanged.
									mDatas.clear();
									mOrdersAdapter.notifyDataSetChanged();
									onRefresh();
									mOrdersLv.deferNotifyDataSetChanged();

									if (response != null) {
										Other.tips(ShangcheUserTaskSearch.this,
												response.info, null);
									}

								}

								// Unlike onSuccess, this path also clears the dialog field after
								// dismissing the dialog.
								@Override
								public void onFail(int code, String msg, String type) {
									if (mProgressDlg != null) {
										mProgressDlg.dismiss();
										mProgressDlg = null;
									}
									Other.tips(ShangcheUserTaskSearch.this,
											getString(R.string.subscribe_sub_error), null);
								}
							});
					thread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The row count is the size of mDatas. Each row reads its order from mDatas by index, not
		 * through getItem.
		 */
		@Override
		public int getCount() {
			return mDatas != null ? mDatas.size() : 0;
		}

		/**
		 * Returns null for every position, so no code here relies on it.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		/**
		 * Every row reports ID 0.
		 */
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * The row is inflated with a null parent, which is what the lint suppression covers.
		 */
		@SuppressLint("InflateParams") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;

			// Rows are cached per list position in mRowViews rather than recycled through convertView.
			// The first bind of a position inflates the row and sets tags and typeface. Later
			// binds reuse that view and only recompute the highlight background before the shared
			// field binding below.
			if (mRowViews.get(position) == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.listview_item_usermoretask,
						null);
				// The highlight is chosen here as well as in the reuse branch, so a row is tinted
				// correctly on its first bind too.
				if (position == mSelectedPosition) {
					view.setBackgroundColor(Color.parseColor("#EFEFF4"));
				} else {
					view.setBackgroundResource(R.drawable.userinfo_item_background);
				}
				holder.orderId_tv = (TextView) view
						.findViewById(R.id.order_id_textview);
				holder.orderProject_tv = (TextView) view
						.findViewById(R.id.order_project_textview);
				holder.orderCar_tv = (TextView) view
						.findViewById(R.id.order_car_textview);
				holder.orderAddTimeTips_tv = (TextView) view
						.findViewById(R.id.order_addtime_tips_textview);
				holder.orderAddTime_tv = (TextView) view
						.findViewById(R.id.order_addtime_textview);
				holder.orderOtherTimeTips_tv = (TextView) view
						.findViewById(R.id.order_other_time_tips_textview);
				holder.orderOtherTime_tv = (TextView) view
						.findViewById(R.id.order_other_time_textview);
				holder.orderInstallFeeTips_tv = (TextView) view
						.findViewById(R.id.order_installfee_tips_textview);
				holder.orderInstallFee_tv = (TextView) view
						.findViewById(R.id.order_installfee_textview);
				holder.orderCommentedTips_tv = (TextView) view
						.findViewById(R.id.order_commented_tips_textview);
				holder.orderCommented_tv = (TextView) view
						.findViewById(R.id.order_commented_textview);
				holder.orderTypeTips_tv = (TextView) view
						.findViewById(R.id.order_type_tips_textview);
				holder.orderType_tv = (TextView) view
						.findViewById(R.id.order_type_textview);
				holder.orderStateTips_tv = (TextView) view
						.findViewById(R.id.order_state_tips_textview);
				holder.orderState_tv = (TextView) view
						.findViewById(R.id.order_state_textview);
				holder.orderInstallTypesm = (TextView) view
						.findViewById(R.id.order_project_instal_type_lebel2);
				holder.orderInstallTypedd = (TextView) view
						.findViewById(R.id.order_project_instal_type_lebel1);
				holder.orderFeedStar1 = (TextView) view
						.findViewById(R.id.order_project_show_star_1);
				holder.orderFeedStar2 = (TextView) view
						.findViewById(R.id.order_project_show_star_2);
				holder.orderFeedStar3 = (TextView) view
						.findViewById(R.id.order_project_show_star_3);
				holder.orderFeedStar4 = (TextView) view
						.findViewById(R.id.order_project_show_star_4);
				holder.orderFeedStar5 = (TextView) view
						.findViewById(R.id.order_project_show_star_5);
				holder.orderBtncallTel = (ImageView) view
						.findViewById(R.id.order_project_showbtn_tel);
				holder.order_project_btn_yuyue = (TextView) view
						.findViewById(R.id.order_project_btn_yuyue);
				// Positions are stored as tags only when a row is first inflated. Because
				// mRowViews keeps one view per position, the tag still equals that row's mDatas
				// index when the click handlers read it back.
				holder.order_project_btn_yuyue.setTag(position);
				holder.order_project_btn_qustup = (TextView) view
						.findViewById(R.id.order_project_btn_qustup);
				holder.order_project_btn_qustup.setTag(position);
				holder.order_project_btn_shigong = (TextView) view
						.findViewById(R.id.order_project_btn_shigong);
				holder.order_project_btn_shigong.setTag(position);
				// The icon font is loaded from assets once per newly inflated row. Only the five
				// star views use it.
				Typeface iconfont = Typeface.createFromAsset(
						getAssets(), "iconfont/iconfont.ttf");

				holder.orderFeedStar1.setTypeface(iconfont);
				holder.orderFeedStar2.setTypeface(iconfont);
				holder.orderFeedStar3.setTypeface(iconfont);
				holder.orderFeedStar4.setTypeface(iconfont);
				holder.orderFeedStar5.setTypeface(iconfont);
				// The row is cached before the shared binding below runs, so a later call for this
				// position takes the reuse branch.
				mRowViews.put(position, view);
				view.setTag(holder);
			} else {
				view = mRowViews.get(position);
				if (position == mSelectedPosition) {
					view.setBackgroundColor(Color.parseColor("#EFEFF4"));
				} else {
					view.setBackgroundResource(R.drawable.userinfo_item_background);
				}
				holder = (ViewHolder) view.getTag();
			}
			// score must be an integer string. Integer.parseInt throws for anything else,
			// including an empty string.
			updateStarStatus(holder,
					Integer.parseInt(mDatas.get(position).score));

			final MyOrderInfoResponseData data = mDatas.get(position);
			holder.orderId_tv.setText(data.orderID);
			// install_type "2" shows the store label. "1" and every other value show the door
			// label.
			if (data.install_type.equals("1")) {// 上门安装
				holder.orderType_tv.setText(mContext
						.getString(R.string.order_type_door_text));
				holder.orderInstallTypesm.setVisibility(View.VISIBLE);
				holder.orderInstallTypedd.setVisibility(View.GONE);

			} else if (data.install_type.equals("2")) {// 门店安装
				holder.orderInstallTypesm.setVisibility(View.GONE);
				holder.orderInstallTypedd.setVisibility(View.VISIBLE);
				holder.orderType_tv.setText(mContext
						.getString(R.string.order_type_store_text));
			} else {// 默认类型
				holder.orderType_tv.setText(mContext
						.getString(R.string.order_type_door_text));
				holder.orderInstallTypesm.setVisibility(View.VISIBLE);
				holder.orderInstallTypedd.setVisibility(View.GONE);

			}
			holder.orderCar_tv.setText(data.cartype);

			// goodstype chooses the project text ("1", "2", "3", anything else). order_type "1"
			// relabels the door badge, and "2" relabels the store badge and prefixes the project
			// text. Values "0" and anything else show the plain text.
			if (data.goodstype.equals("1")) {
				if (data.order_type.equals("0")) {// 普通
					holder.orderProject_tv.setText(Html
							.fromHtml(
									mContext.getString(R.string.order_goodstype_one)));
				} else if (data.order_type.equals("1")) {// 上门类型
					// The badge text set here is not reset for other order types, so a cached row
					// keeps the last text it was given.
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext
							.getString(R.string.order_goodstype_one)));
				} else if (data.order_type.equals("2")) { // 材料补助类型
					holder.orderInstallTypedd.setText("材料补助");
					holder.orderProject_tv.setText("【材料补助】"
							+ Html.fromHtml(mContext
									.getString(R.string.order_goodstype_one)));
				} else {// 默认类型
					holder.orderProject_tv.setText(Html
							.fromHtml(
									mContext.getString(R.string.order_goodstype_one)));
				}
			} else if (data.goodstype.equals("2")) {
				if (data.order_type.equals("0")) {// 普通
					holder.orderProject_tv.setText(Html.fromHtml(mContext
							.getString(R.string.order_goodstype_two)));
				} else if (data.order_type.equals("1")) {
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext
							.getString(R.string.order_goodstype_two)));
				} else if (data.order_type.equals("2")) {
					holder.orderInstallTypedd.setText("材料补助");
					holder.orderProject_tv.setText("【材料补助】"
							+ Html.fromHtml(mContext
									.getString(R.string.order_goodstype_two)));
				} else {
					holder.orderProject_tv.setText(Html
							.fromHtml(
									mContext.getString(R.string.order_goodstype_two)));
				}
			} else if (data.goodstype.equals("3")) {
				if (data.order_type.equals("0")) {// 普通
					holder.orderProject_tv.setText(Html.fromHtml(mContext
							.getString(R.string.order_goodstype_three)));
				} else if (data.order_type.equals("1")) {
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext
							.getString(R.string.order_goodstype_three)));
				} else if (data.order_type.equals("2")) {
					holder.orderInstallTypedd.setText("材料补助");
					holder.orderProject_tv.setText("【材料补助】"
							+ Html.fromHtml(mContext
									.getString(R.string.order_goodstype_three)));
				} else {
					holder.orderProject_tv.setText(Html.fromHtml(mContext
							.getString(R.string.order_goodstype_three)));
				}
			} else {
				if (data.order_type.equals("0")) {// 普通
					holder.orderProject_tv.setText(Html.fromHtml(mContext
							.getString(R.string.order_goodstype_four)));
				} else if (data.order_type.equals("1")) {
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext
							.getString(R.string.order_goodstype_four)));
				} else if (data.order_type.equals("2")) {
					holder.orderInstallTypedd.setText("材料补助");
					holder.orderProject_tv.setText("【材料补助】"
							+ Html.fromHtml(mContext
									.getString(R.string.order_goodstype_four)));
				} else {
					holder.orderProject_tv.setText(Html.fromHtml(mContext
							.getString(R.string.order_goodstype_four)));
				}
			}

			// The question button is wired and styled the same way in every state, so it is active
			// for every order.
			holder.order_project_btn_qustup
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The tag read here is the position set at inflation, so it is also
							// the mDatas index.
							int position = (Integer) v.getTag();
							setSelectPosition(position);
							final MyOrderInfoResponseData data = mDatas.get(position);
							questionUpload(data);

						}
					});
			// Restyled on every bind because, with cached rows, nothing else would restore these
			// attributes.
			holder.order_project_btn_qustup.setBackgroundResource(R.drawable.shap_btn_line_orange1);
			holder.order_project_btn_qustup.setTextColor(getResources().getColor(R.color.coral));
			// A cached row may have shown another order, so its fields are shown again and its
			// listeners dropped before the branch below sets them for this order.
			holder.orderOtherTimeTips_tv.setVisibility(View.VISIBLE);
			holder.orderOtherTime_tv.setVisibility(View.VISIBLE);
			holder.orderInstallFeeTips_tv.setVisibility(View.VISIBLE);
			holder.orderInstallFee_tv.setVisibility(View.VISIBLE);
			holder.orderCommentedTips_tv.setVisibility(View.VISIBLE);
			holder.orderCommented_tv.setVisibility(View.VISIBLE);
			holder.order_project_btn_yuyue.setOnClickListener(null);
			holder.order_project_btn_shigong.setOnClickListener(null);

			// The four flags pick exactly one row state: not grabbed, grabbed, subscribed,
			// completed, or appraised. Each state needs its exact combination of "0"/"1" values,
			// and any other combination falls to the last branch, which shows the not-grabbed
			// state. Only the grabbed and subscribed states attach a listener to an action button.
			// In all other states both buttons are grey and do nothing, because their listeners
			// were cleared above.
			if (data.isQD.equals("0") && data.subscribed.equals("0")
					&& data.completed.equals("0") && data.appraise.equals("0")) { // 未抢单

				holder.orderAddTimeTips_tv.setText(mContext
						.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setVisibility(View.GONE);
				holder.orderOtherTime_tv.setVisibility(View.GONE);
				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);
				holder.orderStateTips_tv.setText(mContext
						.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext
						.getString(R.string.order_state_ungrab)); // 未抢单
				holder.order_project_btn_shigong.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color.parseColor("#8E8D8D"));
				holder.order_project_btn_yuyue.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color.parseColor("#8E8D8D"));
	
			} else if (data.isQD.equals("1") && data.subscribed.equals("0")
					&& data.completed.equals("0") && data.appraise.equals("0")) {// "未预约"

				// Grabbed but not subscribed: only the appointment button is coloured and active,
				// and it starts setSubscribeTime for this row's order.
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setVisibility(View.GONE);
				holder.orderOtherTime_tv.setVisibility(View.GONE);
				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);
				holder.orderStateTips_tv.setText(mContext
						.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext
						.getString(R.string.order_state_grabed));

				// The appointment button is enabled only in this state. In every other state it is
				// grey with no listener.
				holder.order_project_btn_yuyue
						.setBackgroundResource(R.drawable.shap_btn_line_green1);
				holder.order_project_btn_yuyue
						.setTextColor(getResources().getColor(R.color.green));
				holder.order_project_btn_yuyue
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int position = (Integer) v.getTag();
								setSelectPosition(position);
								MyOrderInfoResponseData data = mDatas.get(position);

								setSubscribeTime(data.orderID);
							}
						});

				// The construction button stays grey here. It is enabled only once the order is
				// subscribed.
				holder.order_project_btn_shigong
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color
						.parseColor("#8E8D8D"));

			} else if (data.isQD.equals("1") && data.subscribed.equals("1")
					&& data.completed.equals("0") && data.appraise.equals("0")) {// "未结单"

				// Subscribed but not completed: the second time line shows the appointment time,
				// and only the construction button is active.
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setText(mContext
						.getString(R.string.order_subscribed_time_tips_text));
				holder.orderOtherTime_tv.setText(data.yytime);
				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);
				holder.orderStateTips_tv.setText(mContext
						.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext
						.getString(R.string.order_state_subscribed));		

				// The construction button opens startShiGong for this row's order. This is the
				// only state that gives it a listener.
				holder.order_project_btn_shigong
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								int position = (Integer) v.getTag();
								setSelectPosition(position);
								final MyOrderInfoResponseData data = mDatas.get(position);
								startShiGong(data);
							}
						});

				// The appointment button is greyed, and its listener is already null from the
				// reset above, so a second subscribe cannot be started from a subscribed order.
				holder.order_project_btn_yuyue
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color
						.parseColor("#8E8D8D"));

				holder.order_project_btn_shigong
						.setBackgroundResource(R.drawable.shap_btn_line_read1);
				holder.order_project_btn_shigong
						.setTextColor(getResources().getColor(R.color.redbar));

			} else if (data.isQD.equals("1") && data.subscribed.equals("1")
					&& data.completed.equals("1") && data.appraise.equals("0")) {// "未评价"

				// Completed but not appraised: the second time line shows the completion time, fee
				// and rating stay hidden, and both action buttons are inactive.
				holder.orderAddTimeTips_tv.setText(mContext
						.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setText(mContext
						.getString(R.string.order_completed_time_tips_text));
				holder.orderOtherTime_tv.setText(data.completedtime);
				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);
				holder.orderStateTips_tv.setText(mContext
						.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext
						.getString(R.string.order_state_uncomment));
			
				holder.order_project_btn_shigong
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color
						.parseColor("#8E8D8D"));
				holder.order_project_btn_yuyue
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color
						.parseColor("#8E8D8D"));

			} else if (data.isQD.equals("1") && data.subscribed.equals("1")
					&& data.completed.equals("1") && data.appraise.equals("1")) {// "已评价"

				// Appraised: the only state that keeps every field visible, adding the comment
				// time, the installation credit with its unit, and the score with its unit.
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setText(mContext.getString(R.string.order_commented_time_tips_text));
				holder.orderOtherTime_tv.setText(data.commentedtime);
				// These fields rely on the visibility reset above, since a cached row may have
				// hidden them for an earlier order.
				holder.orderInstallFeeTips_tv.setText(mContext.getString(R.string.order_installfee_tips_text));
				holder.orderInstallFee_tv.setText(data.installgral + mContext.getString(R.string.order_installfee_unit_text));
				holder.orderCommentedTips_tv.setText(mContext.getString(R.string.order_state_commented_tips_text));
				holder.orderCommented_tv.setText(data.score + mContext.getString(R.string.order_state_commented_unit));
				holder.orderStateTips_tv.setText(mContext.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext.getString(R.string.order_state_commented));
		
				holder.order_project_btn_shigong
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color
						.parseColor("#8E8D8D"));
				holder.order_project_btn_yuyue
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color
						.parseColor("#8E8D8D"));

			} else {
				// Any other flag combination is shown like a not-grabbed order, with both action
				// buttons grey and inactive.
				holder.orderAddTimeTips_tv.setText(mContext
						.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setVisibility(View.GONE);
				holder.orderOtherTime_tv.setVisibility(View.GONE);
				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);
				holder.orderStateTips_tv.setText(mContext
						.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext
						.getString(R.string.order_state_ungrab));

				holder.order_project_btn_shigong
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color
						.parseColor("#8E8D8D"));
				holder.order_project_btn_yuyue
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color
						.parseColor("#8E8D8D"));
			}

			// Returns the cached view for this position, so one position always gets the same view
			// object.
			return view;
		}
	}
}
