/*
 * Shows a paged, pull-to-refresh list of orders in an XListView and lets each row start actions on
 * its order. onRefresh and onLoadMore, the list view's listener callbacks, call getMyOrderList,
 * which starts a background request that reports to the handler of the host ShangcheUserMoreTaskA.
 * getMyOrderListResult takes a returned page: it clears or keeps mDatas according to mFirstFlag,
 * merges the page by orderID, sorts the list and redraws it. MyAdapter builds one row view per
 * position, keeps it in mRowViews, and on each getView rebinds the row's text, star colors and
 * buttons from the order's state flags. Item clicks and row buttons open detail screens or send
 * requests that share the mProgressDlg field and use mHandler, which onActivityCreated creates.
 */
package com.telvonia.shangche.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.api.ShangcheXmlApi;
import com.telvonia.shangche.app.ScApplication;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.http.HttpCallBack;
import com.telvonia.shangche.ui.widget.xlistview.XListView;
import com.telvonia.shangche.utils.Area;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ShangcheUserMoreTaskF extends Fragment implements XListView.IXListViewListener {

	/**
	 * Inflated in onCreateView; findViewById reads the list view from it, so it must be set before
	 * onActivityCreated runs.
	 */
	private View mRootView;
	private MyAdapter mMoreTaskAdapter;
	/**
	 * Shared by all row requests: each request method replaces it with a new dialog, its callback
	 * dismisses it, and onResume dismisses any dialog still open.
	 */
	private ProgressDialog mProgressDlg;
	private XListView mMoreTaskLv;
	/**
	 * Backing list for MyAdapter, created in initData. getMyOrderListResult keeps at most one
	 * entry per orderID and sorts the list after each result that reaches sortMoreTaskDatas.
	 */
	private List<Data.MyOrderInfoResponseData> mDatas;
	/**
	 * Created in onActivityCreated and passed to every per-row request thread; it stays null if
	 * the fragment had no activity at that point.
	 */
	private ShangcheHandler mHandler;
	/**
	 * Sent as the "flag" parameter of every list request. It defaults to 1 and only affects
	 * requests made after setFlag.
	 */
	private int mFlag = 1;
	/**
	 * A new box is made on each questionUpload call, and getOrderQuestion fills it with text from
	 * the server.
	 */
	private EditText mQuestionEt;					// 用于提问题时的输入框。
	/**
	 * Row view per adapter position. Entries are only ever added here, so a position keeps its
	 * view across data changes and getView rebinds the fields each time.
	 */
	private SparseArray<View> mRowViews = new SparseArray<View>();
	/**
	 * Page last asked for: 1 after onRefresh, recomputed by onLoadMore from the list size.
	 * getMyOrderListResult reads it to choose which tips to show.
	 */
	private int mPage = 1;
	/**
	 * Page size sent as "count" and used by onLoadMore to work out the next page number.
	 */
	private int mCount = 20;
	/**
	 * onLoadMore sets it to false, so that page is added to the existing rows instead of replacing
	 * them.
	 */
	private boolean mFirstFlag = true;				// 第一次为true，用于刷新页面是清空数据。
	/**
	 * Index into mDatas of the highlighted row; getView gives that row the parsed color background
	 * and every other row the drawable background.
	 */
	private int mSelectedPosition = 0;				// 默认选择行。

	/**
	 * Only stores the value. Nothing is reloaded here, so the new flag takes effect with the next
	 * list request.
	 */
	public void setFlag(int flag) {
		this.mFlag = flag;
	}

	/**
	 * Inflates with a null parent, so the root's layout parameters do not come from container.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mRootView = inflater.inflate(R.layout.fragment_usermoretask, null);
		return mRootView;
	}

	/**
	 * Without an activity it returns at once, leaving the handler, list view and adapter unset.
	 * findViewById must run before initData, because initData sets the adapter on the list view
	 * that findViewById looks up.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getActivity() == null) {
			return;
		}
		mHandler = new ShangcheHandler(getActivity());
		findViewById();
		initData();
	}

	/**
	 * Runs each time the fragment comes back to the front. It marks the next result as a full
	 * replacement, closes any request dialog left open, and asks the list view to start a refresh.
	 */
	@Override
	public void onResume(){
		super.onResume();
		mFirstFlag = true;
		if(mProgressDlg != null)
			mProgressDlg.dismiss();
		mMoreTaskLv.startOnRefresh();
		mMoreTaskLv.deferNotifyDataSetChanged();
	}

	/**
	 * Position 0 is never treated as an order: a click at position p opens mDatas.get(p-1), so a
	 * tap at position 3 opens the third order. Positions past the end of the list are ignored.
	 */
	protected void findViewById() {
		mMoreTaskLv = (XListView) mRootView.findViewById(R.id.moretask_lv);
		mMoreTaskLv.setPullLoadEnable(true);
		mMoreTaskLv.setXListViewListener(this);
		mMoreTaskLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if((mDatas != null) && (mDatas.size() > 0) && (position > 0) && (position-1 < mDatas.size())){
					mMoreTaskAdapter.setSelectPosition(position-1);
					Data.MyOrderInfoResponseData data = mDatas.get(position-1);
					getOrderDetails(data);
				}
			}
		});
	}

	/**
	 * Must run after findViewById, because the adapter is set on mMoreTaskLv.
	 */
	protected void initData() {
		mDatas = new ArrayList<Data.MyOrderInfoResponseData>();
		mMoreTaskAdapter = new MyAdapter(this.getActivity());
		mMoreTaskLv.setAdapter(mMoreTaskAdapter);
	}

	/**
	 * Returns a fragment with the default flag 1; call setFlag on it to request a different list.
	 */
	public static ShangcheUserMoreTaskF newInstance(String title) {
		ShangcheUserMoreTaskF fragment = new ShangcheUserMoreTaskF();

		return fragment;
	}

	/**
	 * Copies the order's fields into extras for ShangcheUserTaskDetails and stores the order's
	 * isfrom in the shared ScApplication.isfrom before starting it.
	 */
	private void getOrderDetails(Data.MyOrderInfoResponseData data) {
		ScApplication.isfrom = "";
		ScApplication.isfrom = data.isfrom;
		Intent intent = new Intent(getActivity(), ShangcheUserTaskDetails.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("orderid", data.orderID);			// 订单号
		intent.putExtra("order_type", data.order_type);
		intent.putExtra("isQD", data.isQD);
		intent.putExtra("subscribed", data.subscribed);
		intent.putExtra("completed", data.completed);
		intent.putExtra("appraise", data.appraise);
		intent.putExtra("content", data.content);
		// The shared area table is created on first use. If it is still null afterwards, the
		// intent goes out without an "address" extra.
		if(Utils.AllArea == null){
			Utils.AllArea = Area.getInstance();
		}
		if(Utils.AllArea != null){
			// Each city code string is parsed with -1 as the value for unparsable text. The three
			// names and the street are joined with no separator, so the codes "12", "34" and "56"
			// give name(12)+name(34)+name(56)+addr.
			String city1 = Utils.AllArea.getAreaName(Other.strToInt(data.city1, -1));
			String city2 = Utils.AllArea.getAreaName(Other.strToInt(data.city2, -1));
			String city3 = Utils.AllArea.getAreaName(Other.strToInt(data.city3, -1));
			String addr = city1 + city2 + city3 + data.addr;
			intent.putExtra("address", addr);						// 地址。
		}
		intent.putExtra("user_msg", data.user_msg);
		intent.putExtra("username", data.username);					// 车主姓名
		intent.putExtra("phone", data.phone);						// 车主电话
		intent.putExtra("support_phone", data.support_phone);		// 客服电话
		intent.putExtra("addtime", data.addTime);					// 订单生成时间
		intent.putExtra("paytime", data.payTime);					// 支付时间
		intent.putExtra("yytime", data.yytime);						// 预约时间
		intent.putExtra("completedtime", data.completedtime);		// 完成时间
		intent.putExtra("commentedtime", data.commentedtime);		// 评论时间
		intent.putExtra("installgral", data.installgral);
		intent.putExtra("score", data.score);						// 客户评分
		intent.putExtra("install_fee", data.installFee);			// 安装金额
		intent.putExtra("install_subsidy_fee", data.installSubsidyFee);// 安装补贴费用
		intent.putExtra("install_type", data.install_type);			// 安装类型，1代表上门安装，2代表门店安装。
		intent.putExtra("goodstype", data.goodstype);
		intent.putExtra("images", data.images);
		// These two extras are fixed for every order opened from this list: an empty code and
		// true.
		intent.putExtra("invlidcode", "");
		intent.putExtra("isHaveCode", true);
		intent.putExtra("schxcode", data.schxcode);
		intent.putExtra("codestatus", data.codestatus);
		startActivity(intent);
	}

	/**
	 * Called for every list result and when there is no network, so both the pull-down and the
	 * load-more indicators stop in either case.
	 */
	private void onLoad() {
		mMoreTaskLv.stopRefresh();
		mMoreTaskLv.stopLoadMore();
		// 设置刷新时间：
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINESE);
		mMoreTaskLv.setRefreshTime(format.format(new Date()));
	}

	/**
	 * Starts over from page 1 and marks the result as a replacement for the whole list.
	 */
	@Override
	public void onRefresh() {
		mFirstFlag = true;
		mPage = 1;
		getMyOrderList(1, mCount);
	}

	@Override
	public void onLoadMore() {
		// Worked example of the page number below: 40 rows held gives (40+19)/20+1 = 3, 45 rows
		// gives 64/20+1 = 4, and an empty list gives 19/20+1 = 1.
		mFirstFlag = false;
		// The page after those already held, so a page that did not arrive is asked for again.
		getMyOrderList(mPage = (mDatas.size() + mCount - 1) / mCount + 1, mCount);
	}

	/**
	 * Without a network no request is sent and no result ever arrives, so the indicators are
	 * stopped here.
	 */
	private void getMyOrderList(int page, int count) {
		// With no activity nothing is sent and the indicators are left as they are.
		if(getActivity() == null){
			return;
		}
		if (NetUtils.isNetworkAvailable()) {
			Map<String, String> data = new HashMap<>();
			data.put("flag", String.valueOf(mFlag));
			data.put("page", String.valueOf(page));
			data.put("count", String.valueOf(count));
			ShangcheRunnableApi api = new ShangcheRunnableApi();
			// The thread is given the host activity's handler, not this fragment's, so the host
			// must be a ShangcheUserMoreTaskA or the cast throws ClassCastException.
			ShangcheRunnableApi.GetMyOrderListThread thread = api.new GetMyOrderListThread(
					((ShangcheUserMoreTaskA) getActivity()).getMoreTaskHandler(), data);
			thread.start();
		} else {
			onLoad();
		}
	}

	/**
	 * Stops the indicators first, so they stop whatever the outcome. The clear runs before data is
	 * checked, so a refresh that returns null or status 0 leaves the list empty.
	 */
	public void getMyOrderListResult(Data.MyOrderInfoResponseDatas data) {
		onLoad();
		if(mFirstFlag){
			mDatas.clear();
		}
		if (data != null) {
			if (data.status == 0) {
				// mPage was already set by onLoadMore, so this tip only shows for later pages. A
				// status 0 on page 1 shows nothing.
				if(mPage > 1){
					Other.tips(getActivity(), data.info, null);
				}
				sortMoreTaskDatas();
			} else if (data.status == 1) {
				// Each returned order replaces any held order with the same orderID and goes to
				// the end of the list; the sort that follows fixes the order. Two pages that both
				// carry order "A" therefore leave a single "A", taken from the later page.
				List<Data.MyOrderInfoResponseData> responses = data.datas;
				for(Data.MyOrderInfoResponseData response : responses){
					for(Data.MyOrderInfoResponseData existing : mDatas){
						if(response.orderID.equals(existing.orderID)){
							// The break right after the remove ends the inner loop before the
							// iterator advances again, which avoids a
							// ConcurrentModificationException.
							mDatas.remove(existing);
							break;
						}
					}
					mDatas.add(response);
				}
				sortMoreTaskDatas();
			}
		} else {
			// A missing result shows the sync error tip only on the first page; a failed load-more
			// stays silent.
			if (mPage <= 1) {
				Other.tips(getActivity(), getString(R.string.moretask_order_sync_error), null);
			}
			sortMoreTaskDatas();
		}
	}
	/** 对列表进行排序。*/
	private void sortMoreTaskDatas() {
		// On an empty list nothing is sorted.
		if ((mDatas != null) && (mDatas.size() > 0)) {
			// The ordering comes from Other's MyOrderTimeSort built with "all". Collections.sort
			// is stable, so orders that compare equal keep their merge order.
			Comparator<Data.MyOrderInfoResponseData> comp = new Other().new MyOrderTimeSort("all");
			Collections.sort(mDatas, comp);
		}
		// Runs even for an empty list, so a refresh that cleared every row is redrawn empty.
		mMoreTaskAdapter.notifyDataSetChanged();
	}

	/**
	 * Binds mDatas to row views and holds the per-row actions (dial, question, subscribe and the
	 * check-car screen), each of which reads its order from mDatas by position.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private Context mContext;
		public MyAdapter(Context context) {
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
		}
		/**
		 * Accepts positions from 0 up to and including the number of built rows, so with 5 rows
		 * built, 0 to 5 pass. It then starts a list refresh and redraws, so getView repaints each
		 * row's background for the new selection.
		 */
		public void setSelectPosition(int position) {
			if (position >= 0 && position <= mRowViews.size()) {
				mSelectedPosition = position;
				mMoreTaskLv.startOnRefresh();
				mMoreTaskLv.deferNotifyDataSetChanged();
				notifyDataSetChanged();
			}
		}
		/**
		 * Cached rows are bound again for other scores, so every star has to be reset before the
		 * new score is applied.
		 */
		private void updateStarStatus(ViewHolder holder, int feed){
			// Greys all five stars, then highlights the first feed stars. Values outside 1..5,
			// including 0, leave every star grey.
			holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.moretask_grey));
			holder.orderFeedStar2.setTextColor(getResources().getColor(R.color.moretask_grey));
			holder.orderFeedStar3.setTextColor(getResources().getColor(R.color.moretask_grey));
			holder.orderFeedStar4.setTextColor(getResources().getColor(R.color.moretask_grey));
			holder.orderFeedStar5.setTextColor(getResources().getColor(R.color.moretask_grey));
			if (feed == 1) {
				holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.coral));
			} else if (feed == 2) {
				holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar2.setTextColor(getResources().getColor(R.color.coral));
			} else if (feed == 3) {
				holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar2.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar3.setTextColor(getResources().getColor(R.color.coral));
			} else if (feed == 4) {
				holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar2.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar3.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar4.setTextColor(getResources().getColor(R.color.coral));
			} else if (feed == 5) {
				holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar2.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar3.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar4.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar5.setTextColor(getResources().getColor(R.color.coral));
			}
		}
		/**
		 * Opens ShangcheUserCheckCarDetails for the order, with empty or zero defaults for the
		 * vehicle fields and the order's schxcode and codestatus.
		 */
		private void startShiGong(Data.MyOrderInfoResponseData data){
			Intent intent = new Intent(getActivity(), ShangcheUserCheckCarDetails.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("orderid", data.orderID);				// 订单号
			intent.putExtra("order_type", data.order_type);
			intent.putExtra("goodstype", data.goodstype);					// 订单项目。
			intent.putExtra("license", "");								// 车牌。
			intent.putExtra("model", "");								// 车型。
			intent.putExtra("mileage", 0);								// 几公里。
			intent.putExtra("photograph", "");
			intent.putExtra("valuables", "");							// 贵重物品。
			intent.putExtra("build", "");								// 是否施工。
			intent.putExtra("schxcode", data.schxcode);
			intent.putExtra("codestatus", data.codestatus);
			startActivity(intent);
		}
		/**
		 * Sends order_id, flags and desc. Without a network nothing is sent and no tip is shown.
		 * onFail passes null to onSuccess, so every failure shows the fixed failure text, and any
		 * exception thrown while the request is being built is printed and not rethrown.
		 */
		private void setOrderSign(int flags, String desc, final Data.MyOrderInfoResponseData rdata){
			if (NetUtils.isNetworkAvailable()) {
				try {
					mProgressDlg = Other.progressTips(getActivity(),
							getString(R.string.loading));
					if (mProgressDlg != null) {
						mProgressDlg.show();
					}
					Map<String, String> data = new HashMap<String, String>();
					data.put("order_id", rdata.orderID);
					data.put("flags", String.valueOf(flags));
					data.put("desc", desc);
					ShangcheRunnableApi api = new ShangcheRunnableApi();
					ShangcheRunnableApi.SetOrderSignThread thread = api.new SetOrderSignThread(mHandler,
							data, new HttpCallBack() {
						@Override
						public void onSuccess(String data, Object o) {
							if (mProgressDlg != null) {
								mProgressDlg.dismiss();
								mProgressDlg = null;
							}

							Data.NormalResponseData response = (Data.NormalResponseData)o;

							if(response != null){
								Other.tips(getActivity(), response.info, null);
							} else{
								Other.tips(getActivity(), "提交失败", null);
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
		 * Shows an input dialog and then fetches the order's current question to put in the box.
		 * OK sends the text through setOrderSign with flags 2, and an empty text shows a toast and
		 * sends nothing.
		 */
		private void questionUpload(final Data.MyOrderInfoResponseData data){
			new EditText(getActivity());
			mQuestionEt = new EditText(getActivity());
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("请输入问题").setView(mQuestionEt)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String question = mQuestionEt.getText().toString();
							if(!question.equals("")){
								setOrderSign(2, question, data);
							} else {
								Toast.makeText(getActivity().getApplicationContext(), "问题不能为空", Toast.LENGTH_LONG).show();
							}
						}
					})
					.setNegativeButton("取消", null)
					.show();
			getOrderQuestion(data);
		}
		/**
		 * Sends the order id as "oid". When the reply has status 1, its info replaces whatever is
		 * in the question box, including text the user has already typed. onFail goes through
		 * onSuccess with null, which only dismisses the dialog.
		 */
		private void getOrderQuestion(final Data.MyOrderInfoResponseData rdata){
			if(NetUtils.isNetworkAvailable()){
				try {
					mProgressDlg = Other.progressTips(getActivity(),
							getString(R.string.loading));
					if (mProgressDlg != null) {
						mProgressDlg.show();
					}
					Map<String, String> data = new HashMap<String, String>();
					data.put("oid", rdata.orderID);
					ShangcheRunnableApi api = new ShangcheRunnableApi();
					ShangcheRunnableApi.GetOrderQuestionThread thread = api.new GetOrderQuestionThread(mHandler,
							data, new HttpCallBack() {
						@Override
						public void onSuccess(String data, Object o) {
							Data.NormalResponseData resd = (Data.NormalResponseData)o;
							if (mProgressDlg != null) {
								mProgressDlg.dismiss();
								mProgressDlg = null;
							}
							if (resd != null && resd.status == 1) {
								if(mQuestionEt != null){
									mQuestionEt.setText(resd.info);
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
		 * Sends the order id with the current Unix time in whole seconds (5,999 ms becomes 5). On
		 * success it dismisses the dialog, restarts the list refresh so the row shows its new
		 * state, and shows the server's info. On failure it dismisses the dialog and shows the
		 * subscribe error tip.
		 */
		private void setSubscribeTime(String mOrderId) {
			if (NetUtils.isNetworkAvailable()) {
				try {
					mProgressDlg = Other.progressTips(getActivity(),
							getString(R.string.loading));
					if (mProgressDlg != null) {
						mProgressDlg.show();
					}
					Map<String, String> data = ShangcheXmlApi.subscribeInfoData(
							mOrderId, String.valueOf(System.currentTimeMillis() / 1000));
					ShangcheRunnableApi api = new ShangcheRunnableApi();
					ShangcheRunnableApi.SubscribeInfoThread thread = api.new SubscribeInfoThread(mHandler,
							data, new HttpCallBack() {
						@Override
						public void onSuccess(String data, Object o) {
							Data.NormalResponseData response = (Data.NormalResponseData)o;

							// 取消等待加载的Dialog
							if (mProgressDlg != null) {
								mProgressDlg.dismiss();
							}
							mMoreTaskLv.startOnRefresh();
							mMoreTaskLv.deferNotifyDataSetChanged();

							if (response != null) {
								Other.tips(getActivity(), response.info, null);
							}

						}

						@Override
						public void onFail(int code, String msg, String type) {
							if (mProgressDlg != null) {
								mProgressDlg.dismiss();
								mProgressDlg = null;
							}
							Other.tips(getActivity(), getString(R.string.subscribe_sub_error), null);
						}
					});
					thread.start();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}

		/**
		 * Gives 0 until initData has created the list.
		 */
		@Override
		public int getCount() {
			return mDatas != null ? mDatas.size() : 0;
		}

		/**
		 * Callers in this class read orders from mDatas by position, not through this method.
		 */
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
			View view ;
			ViewHolder holder;
			// Each position gets its own row view, built once and kept in mRowViews. Later calls reuse
			// it and refresh only the background and the fields bound below. convertView is never
			// used.
			if (mRowViews.get(position) == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.listview_item_usermoretask, null);

				// Chooses the background for a new row. The reuse branch makes the same choice
				// again, because mSelectedPosition can change after the row was built.
				if (position == mSelectedPosition) {
					view.setBackgroundColor(Color.parseColor("#EFEFF4"));
				} else {
					view.setBackgroundResource(R.drawable.userinfo_item_background);
				}
				holder.orderId_tv = (TextView)view.findViewById(R.id.order_id_textview);
				holder.orderProject_tv = (TextView)view.findViewById(R.id.order_project_textview);
				holder.orderCar_tv = (TextView)view.findViewById(R.id.order_car_textview);
				holder.orderAddTimeTips_tv = (TextView)view.findViewById(R.id.order_addtime_tips_textview);
				holder.orderAddTime_tv = (TextView)view.findViewById(R.id.order_addtime_textview);
				holder.orderOtherTimeTips_tv = (TextView)view.findViewById(R.id.order_other_time_tips_textview);
				holder.orderOtherTime_tv = (TextView)view.findViewById(R.id.order_other_time_textview);
				holder.orderInstallFeeTips_tv = (TextView)view.findViewById(R.id.order_installfee_tips_textview);
				holder.orderInstallFee_tv = (TextView)view.findViewById(R.id.order_installfee_textview);
				holder.orderCommentedTips_tv = (TextView)view.findViewById(R.id.order_commented_tips_textview);
				holder.orderCommented_tv = (TextView)view.findViewById(R.id.order_commented_textview);
				holder.orderTypeTips_tv = (TextView)view.findViewById(R.id.order_type_tips_textview);
				holder.orderType_tv = (TextView)view.findViewById(R.id.order_type_textview);
				holder.orderStateTips_tv = (TextView)view.findViewById(R.id.order_state_tips_textview);
				holder.orderState_tv = (TextView)view.findViewById(R.id.order_state_textview);

				holder.orderInstallTypesm = (TextView)view.findViewById(R.id.order_project_instal_type_lebel2);
				holder.orderInstallTypedd = (TextView)view.findViewById(R.id.order_project_instal_type_lebel1);
				holder.orderFeedStar1 = (TextView)view.findViewById(R.id.order_project_show_star_1);
				holder.orderFeedStar2 = (TextView)view.findViewById(R.id.order_project_show_star_2);
				holder.orderFeedStar3 = (TextView)view.findViewById(R.id.order_project_show_star_3);
				holder.orderFeedStar4 = (TextView)view.findViewById(R.id.order_project_show_star_4);
				holder.orderFeedStar5 = (TextView)view.findViewById(R.id.order_project_show_star_5);

				holder.orderBtncallTel = (ImageView)view.findViewById(R.id.order_project_showbtn_tel);
				holder.orderBtncallTel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads mDatas when the button is tapped, using the position the row was
						// built for, so after a re-sort it dials the phone of whichever order now
						// holds that position. ACTION_DIAL only opens the dialer with the number
						// filled in.
						Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+mDatas.get(position).phone));
						it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(it);
					}
				});
				holder.order_project_btn_yuyue = (TextView)view.findViewById(R.id.order_project_btn_yuyue);
				// The buttons carry their row position as a tag, and the click listeners unbox it
				// with an int cast.
				holder.order_project_btn_yuyue.setTag(position);
				holder.order_project_btn_qustup = (TextView)view.findViewById(R.id.order_project_btn_qustup);
				holder.order_project_btn_qustup.setTag(position);
				holder.order_project_btn_shigong = (TextView)view.findViewById(R.id.order_project_btn_shigong);
				holder.order_project_btn_shigong.setTag(position);

				// The star views use a glyph font from assets, so the color changes in
				// updateStarStatus show as lit or grey stars. The font is loaded again for each
				// new row.
				Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "iconfont/iconfont.ttf");
				holder.orderFeedStar1.setTypeface(typeface);
				holder.orderFeedStar2.setTypeface(typeface);
				holder.orderFeedStar3.setTypeface(typeface);
				holder.orderFeedStar4.setTypeface(typeface);
				holder.orderFeedStar5.setTypeface(typeface);
				// The dial listener and the button tags are set only when the row for this
				// position is first built.
				mRowViews.put(position, view);
				view.setTag(holder);// 把ViewHolder对象保存起来
			}else {
				view = mRowViews.get(position);
				if (position == mSelectedPosition) {
					view.setBackgroundColor(Color.parseColor("#EFEFF4"));
				} else {
					view.setBackgroundResource(R.drawable.userinfo_item_background);
				}
				holder = (ViewHolder) view.getTag();
			}

			// An empty score counts as 0 stars. A score that is not an integer, such as "4.5",
			// makes parseInt throw NumberFormatException.
			String score = mDatas.get(position).score;
			if (score.isEmpty()){
				score = "0";
			}
			updateStarStatus(holder, Integer.parseInt(score));

			Data.MyOrderInfoResponseData data = mDatas.get(position);
			// When isfrom is "6", a suffix is added after the order id; any other value shows the
			// id alone.
			if(!data.isfrom.equals("6")){
				holder.orderId_tv.setText(data.orderID);
			}else {
				holder.orderId_tv.setText(data.orderID+"（天猫订单）");
			}
			// install_type decides which of the two install labels is visible: "2" shows the
			// second one and any other value shows the first.
			if(data.install_type.equals("1")){
				holder.orderType_tv.setText(mContext.getString(R.string.order_type_door_text));
				holder.orderInstallTypesm.setVisibility(View.VISIBLE);
				holder.orderInstallTypedd.setVisibility(View.GONE);
			} else if(data.install_type.equals("2")){
				holder.orderInstallTypesm.setVisibility(View.GONE);
				holder.orderInstallTypedd.setVisibility(View.VISIBLE);
				holder.orderType_tv.setText(mContext.getString(R.string.order_type_store_text));
			} else {
				holder.orderInstallTypesm.setVisibility(View.VISIBLE);
				holder.orderInstallTypedd.setVisibility(View.GONE);
				holder.orderType_tv.setText(mContext.getString(R.string.order_type_door_text));
			}
			holder.orderCar_tv.setText(data.cartype);

			// goodstype picks one of four project strings, and any value other than "1" to "3"
			// gets the fourth. order_type "2" adds a bracketed prefix and sets the text of the
			// second label, while every other value sets the first label's text. Label visibility
			// comes from install_type, not from order_type, so the two can disagree: install_type
			// "2" with order_type "0" shows the second label but sets text only on the first.
			if(data.goodstype.equals("1")) {
				if(data.order_type.equals("0")){ // 0 （上门）
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_one)));
				}else if(data.order_type.equals("1")){  // 1（上门）
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_one)));
				}else if(data.order_type.equals("2")){  // 2（到店）
					holder.orderInstallTypedd.setText("到店");
					holder.orderProject_tv.setText("【材料补助】"+Html.fromHtml(mContext.getString(R.string.order_goodstype_one)));
				}else{
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_one)));
				}
			}else if(data.goodstype.equals("2")){
				if(data.order_type.equals("0")){ // 0 （上门）
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_two)));
				}else if(data.order_type.equals("1")){  // 1（上门）
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_two)));
				}else if(data.order_type.equals("2")){  // 2（到店）
					holder.orderInstallTypedd.setText("到店");
					holder.orderProject_tv.setText("【材料补助】"+Html.fromHtml(mContext.getString(R.string.order_goodstype_two)));
				}else{
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_two)));
				}
			}else if(data.goodstype.equals("3")){
				if(data.order_type.equals("0")){ // 0 （上门）
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_three)));
				}else if(data.order_type.equals("1")){  // 1（上门）
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_three)));
				}else if(data.order_type.equals("2")){  // 2（到店）
					holder.orderInstallTypedd.setText("到店");
					holder.orderProject_tv.setText("【材料补助】"+Html.fromHtml(mContext.getString(R.string.order_goodstype_three)));
				}else{
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_three)));
				}
			}else{
				if(data.order_type.equals("0")){ // 0 （上门）
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_four)));
				}else if(data.order_type.equals("1")){  // 1（上门）
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_four)));
				}else if(data.order_type.equals("2")){  // 2（到店）
					holder.orderInstallTypedd.setText("到店");
					holder.orderProject_tv.setText("【材料补助】"+Html.fromHtml(mContext.getString(R.string.order_goodstype_four)));
				}else{
					holder.orderInstallTypesm.setText("上门");
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_four)));
				}
			}

			// The listener is set again on every bind and reads its position from the tag. It
			// highlights the row and then opens the question dialog. This button gets the active
			// style in every state.
			holder.order_project_btn_qustup.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final int position = (int)v.getTag();
					setSelectPosition(position);
					Data.MyOrderInfoResponseData data = mDatas.get(position);
					questionUpload(data);
				}
			});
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

			// The state comes from isQD, subscribed, completed and appraise, each "0" or "1": 0000
			// is not taken, 1000 is taken, 1100 is subscribed, 1110 is waiting for a comment and
			// 1111 is commented. Any other combination falls to the last branch, which shows the
			// not-taken state with both action buttons grey.
			if (data.isQD.equals("0") && data.subscribed.equals("0") &&
					data.completed.equals("0") && data.appraise.equals("0")) {
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setVisibility(View.GONE);
				holder.orderOtherTime_tv.setVisibility(View.GONE);
				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);
				holder.orderStateTips_tv.setText(mContext.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext.getString(R.string.order_state_ungrab));
			} else if (data.isQD.equals("1") && data.subscribed.equals("0") &&
					data.completed.equals("0") && data.appraise.equals("0")) {
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setVisibility(View.GONE);
				holder.orderOtherTime_tv.setVisibility(View.GONE);
				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);
				holder.orderStateTips_tv.setText(mContext.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext.getString(R.string.order_state_grabed));

				// Only in the taken state is the subscribe button styled active and given a
				// listener; it sends a subscribe time for the order at its tagged position.
				holder.order_project_btn_yuyue.setBackgroundResource(R.drawable.shap_btn_line_green1);
				holder.order_project_btn_yuyue.setTextColor(getResources().getColor(R.color.green));
				holder.order_project_btn_yuyue.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final int pos = (int)v.getTag();
						setSubscribeTime(mDatas.get(pos).orderID);
					}
				});
				holder.order_project_btn_shigong.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color.parseColor("#8E8D8D"));
			} else if (data.isQD.equals("1") && data.subscribed.equals("1") &&
					data.completed.equals("0") && data.appraise.equals("0")) {
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setText(mContext.getString(R.string.order_subscribed_time_tips_text));
				holder.orderOtherTime_tv.setText(data.yytime);
				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);
				holder.orderStateTips_tv.setText(mContext.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext.getString(R.string.order_state_subscribed));

				// Only in the subscribed state does this button get a listener and the active
				// style, and it opens the check-car screen for the order.
				holder.order_project_btn_shigong.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final int position = (int)v.getTag();
						Data.MyOrderInfoResponseData data = mDatas.get(position);
						startShiGong(data);
					}
				});

				holder.order_project_btn_yuyue.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color.parseColor("#8E8D8D"));

				holder.order_project_btn_shigong.setBackgroundResource(R.drawable.shap_btn_line_read1);
				holder.order_project_btn_shigong.setTextColor(getResources().getColor(R.color.redbar));
			} else if (data.isQD.equals("1") && data.subscribed.equals("1") &&
					data.completed.equals("1") && data.appraise.equals("0")) {
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setText(mContext.getString(R.string.order_completed_time_tips_text));
				holder.orderOtherTime_tv.setText(data.completedtime);
				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);
				holder.orderStateTips_tv.setText(mContext.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext.getString(R.string.order_state_uncomment));

				holder.order_project_btn_shigong.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color.parseColor("#8E8D8D"));
				holder.order_project_btn_yuyue.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color.parseColor("#8E8D8D"));
			} else if (data.isQD.equals("1") && data.subscribed.equals("1") &&
					data.completed.equals("1") && data.appraise.equals("1")) {
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setText(mContext.getString(R.string.order_commented_time_tips_text));
				holder.orderOtherTime_tv.setText(data.commentedtime);
				// Only the commented state shows the fee and score rows, each value followed by
				// its unit string.
				holder.orderInstallFeeTips_tv.setText(mContext.getString(R.string.order_installfee_tips_text));
				holder.orderInstallFee_tv.setText(data.installgral+mContext.getString(R.string.order_installfee_unit_text));
				holder.orderCommentedTips_tv.setText(mContext.getString(R.string.order_state_commented_tips_text));
				holder.orderCommented_tv.setText(data.score+mContext.getString(R.string.order_state_commented_unit));
				holder.orderStateTips_tv.setText(mContext.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext.getString(R.string.order_state_commented));

				holder.order_project_btn_shigong.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color.parseColor("#8E8D8D"));
				holder.order_project_btn_yuyue.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color.parseColor("#8E8D8D"));
			} else {
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setVisibility(View.GONE);
				holder.orderOtherTime_tv.setVisibility(View.GONE);
				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);
				holder.orderStateTips_tv.setText(mContext.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext.getString(R.string.order_state_ungrab));

				holder.order_project_btn_shigong.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color.parseColor("#8E8D8D"));
				holder.order_project_btn_yuyue.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color.parseColor("#8E8D8D"));
			}
			return view;
		}

		/**
		 * Holds the views of one row, found once when the row is built and stored as the row
		 * view's tag, so later binds skip the lookups.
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
			public TextView order_project_btn_qustup;
			public TextView order_project_btn_yuyue;
			public TextView order_project_btn_shigong;
		}
	}
}
