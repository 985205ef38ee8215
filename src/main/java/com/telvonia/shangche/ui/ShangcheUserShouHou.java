/*
 * Shows the signed-in user's after-sales work orders as a list that loads from the server in
 * pages, with pull-to-refresh and pull-up load-more. onCreate must run findViewById, initHandler
 * and initData in that order, because the first request needs both the list and mHandler. Each
 * request runs on a background thread that is given mHandler, and list results come back through
 * getOrderListResult, which merges them into mDatas by order id. The inner MyAdapter draws one row
 * per order and picks that row's state and buttons from four string flags. Those buttons start
 * more server threads with callbacks, or open other screens, and share mProgressDlg, mQuestionEt
 * and the selected position with the activity.
 */
package com.telvonia.shangche.ui;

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
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.ui.widget.xlistview.XListView;
import com.telvonia.shangche.utils.Area;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements IXListViewListener so that findViewById can register this activity and the list's
 * pull gestures call onRefresh and onLoadMore.
 */
public class ShangcheUserShouHou extends Activity implements XListView.IXListViewListener
{
	/**
	 * Passed to every request thread, so initHandler must have set it before initData sends the
	 * first list request.
	 */
	private ShangcheHandler mHandler;
	/**
	 * A single progress dialog shared by setOrderSign, getOrderQuestion and setSubscribeTime. Each
	 * request overwrites the field before it starts, and the callbacks dismiss whatever the field
	 * holds at that moment.
	 */
	private ProgressDialog mProgressDlg;

	/**
	 * Backing list for the adapter, and the index space for positions and button tags.
	 * getOrderListResult merges pages into it by orderID, and a subscribe or onClickYuyue clears
	 * it.
	 */
	private List<Data.MyOrderInfoResponseData> mDatas = new ArrayList<Data.MyOrderInfoResponseData>();

	/**
	 * The list reports item clicks one higher than the mDatas index, so the click handler
	 * subtracts one.
	 */
	private XListView mOrdersLv = null;
	private MyAdapter mOrdersAdapter = null;

	/**
	 * Holds one inflated row view per adapter position, keyed by position. Entries stay across
	 * notifyDataSetChanged calls, and getView binds the current order data into them each time.
	 */
	private SparseArray<View> mRowViews = new SparseArray<View>();

	/**
	 * mSelectedPosition is a 0-based mDatas index. mPage counts from 1, and mCount is the page size
	 * sent to the server.
	 */
	private int mSelectedPosition = 0;
	/**
	 * Only onLoadMore changes mPage. getOrderListResult reads it to decide which messages to show.
	 */
	private int mPage = 1;
	private int mCount = 20;

	/**
	 * The text box of the most recently opened question dialog. getOrderQuestion's callback writes
	 * the server's saved question into whatever box this field holds when the reply arrives.
	 */
	private EditText mQuestionEt;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheusermessage);

		// Sets up the action bar: a title, a back arrow that goes to the user info screen, and a
		// "more" item that opens the question web page.
		ShangcheActionBar sa = new ShangcheActionBar();
		sa.setActivityActionBar(this);
		sa.setActionBarTitle(getString(R.string.moretask_saled));
		sa.setActionBarShowBack();
		sa.setBackClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				jumpToUserInfo();
			}
		});
		// The "more" item's text is drawn in the icon font loaded from assets, so the string
		// resource and the font are used as a pair.
		Typeface tf = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
		sa.setActionBarMoreText(R.string.taskdetails_order_add);
		sa.setActionBarMoreTextTypeFace(tf);
		sa.setActionBarShowMore();
		sa.setMoreClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				upQuestByWebview();
			}
		});
		// The order matters: initData sets the adapter on mOrdersLv and may start a request that
		// carries mHandler, so both must already exist.
		findViewById();
		initHandler();
		initData();
	}

	/**
	 * A private overload with no parameters, separate from Activity.findViewById(int), which it
	 * calls. It binds the list, turns on pull-up loading and wires the item click handler.
	 */
	private void findViewById()
	{
		mOrdersLv = (XListView) findViewById(R.id.usermessage_lv);
		mOrdersLv.setPullLoadEnable(true);
		mOrdersLv.setXListViewListener(this);
		mOrdersLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is skipped, and position - 1 must fall inside mDatas. For example, a
				// tap on the first order arrives as position 1 and opens mDatas.get(0).
				if ((mDatas != null) && (mDatas.size() > 0))
				{
					if ((position > 0) && (position - 1 < mDatas.size()))
					{
						Data.MyOrderInfoResponseData data = mDatas.get(position - 1);

						// The row is highlighted before the details screen opens, so it still
						// shows as selected when the user comes back.
						mOrdersAdapter.setSelectPosition(position - 1);
						getOrderDetails(data);
					}
				}
			}
		});
	}

	/**
	 * 初始化数据Handler
	 */
	private void initHandler()
	{
		// The handler is built with this activity and is later handed to every request thread.
		mHandler = new ShangcheHandler(this);
	}

	private void initData()
	{
		// The adapter is attached before any data exists, so getCount returns 0 until the first
		// result is merged.
		mOrdersAdapter = new MyAdapter(this);
		mOrdersLv.setAdapter(mOrdersAdapter);
		// Loads the area table into the static Utils.AllArea. If getInstance returns null, no
		// request is sent and the list stays empty until the user pulls to refresh.
		Utils.AllArea = Area.getInstance();
		if (Utils.AllArea != null)
		{
			getOrderList(mPage, mCount);
			// Puts the list into its refreshing state. onLoad ends it when the result arrives, or
			// at once when there is no network.
			mOrdersLv.startOnRefresh();
		}
	}

	/**
	 * 同步服务器工单列表
	 */
	private void getOrderList(int page, int count)
	{
		// With no network nothing is sent and getOrderListResult is never called, so the
		// indicators are stopped here.
		if (NetUtils.isNetworkAvailable())
		{
			// Request parameters go as strings. flag is fixed at "5", and page and count come from
			// the arguments.
			Map<String, String> data = new HashMap<String, String>();
			data.put("flag", "5");
			data.put("page", String.valueOf(page));
			data.put("count", String.valueOf(count));

			ShangcheRunnableApi ra = new ShangcheRunnableApi();
			// The thread class is an inner class of ShangcheRunnableApi, so an instance is needed
			// to build it. The thread gets mHandler and the parameter map, and start runs it off
			// the UI thread.
			ShangcheRunnableApi.GetMyOrderListShouHouThread rt = ra.new GetMyOrderListShouHouThread(mHandler, data);
			rt.start();
		}
		else
		{
			onLoad();
		}
	}

	/**
	 * 获取工单列表
	 */
	public void getOrderListResult(Data.MyOrderInfoResponseDatas data)
	{
		// The refresh and load-more indicators stop before anything else, whatever the outcome.
		this.onLoad();
		if (data != null)
		{
			if (data.status == 0)
			{
				// A status-0 reply shows its info text only when mPage is above 1. Since onRefresh
				// leaves mPage unchanged, a refresh that follows a load-more also shows it.
				if (mPage > 1)
				{
					Other.tips(this, data.info, null);
				}
			}
			else if (data.status == 1)
			{
				List<Data.MyOrderInfoResponseData> responses = data.datas;
				// Each returned order first drops the held entry with the same orderID, then goes
				// to the end. For example, held [A,B,C] plus reply [B,D] gives [A,C,B,D]. The
				// break right after remove is needed, because going on with the for-each over
				// mDatas after a removal would throw ConcurrentModificationException.
				if ((mDatas != null) && (mDatas.size() > 0))
				{
					for (Data.MyOrderInfoResponseData response : responses)
					{
						for (Data.MyOrderInfoResponseData existing : mDatas)
						{
							if (response.orderID.equals(existing.orderID))
							{
								mDatas.remove(existing);
								break;
							}
						}
						mDatas.add(response);
					}
				}
				else
				{
					for (Data.MyOrderInfoResponseData response : responses)
					{
						mDatas.add(response);
					}
				}
				// A status other than 0 or 1 changes nothing beyond stopping the indicators.
				mOrdersAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			// A null reply is reported only while mPage is 1 or below, so failed load-more pages
			// fail silently.
			if (mPage <= 1)
			{
				Other.tips(this, getString(R.string.moretask_order_sync_error), null);
			}
		}
	}

	/**
	 * 查看工单详情
	 */
	private void getOrderDetails(Data.MyOrderInfoResponseData data)
	{
		// The order's isfrom is kept in a static field on ScApplication, outside the intent, and
		// is replaced on every detail launch.
		ScApplication.isfrom = "";
		ScApplication.isfrom = data.isfrom;
		Intent intent = new Intent(this, ShangcheUserTaskDetails.class);
		// With CLEAR_TOP, an existing ShangcheUserTaskDetails in the task is brought forward and
		// the activities above it are closed, instead of a second copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("orderid", data.orderID);
		intent.putExtra("order_type", data.order_type);
		intent.putExtra("isQD", data.isQD);
		intent.putExtra("subscribed", data.subscribed);
		intent.putExtra("completed", data.completed);
		intent.putExtra("appraise", data.appraise);
		intent.putExtra("content", data.content);// 留言

		// The area table is loaded on demand. If it is still null, the intent goes without an
		// "address" extra at all.
		if (Utils.AllArea == null)
		{
			Utils.AllArea = Area.getInstance();
		}
		if (Utils.AllArea != null)
		{
			// Each city code is parsed with -1 as the fallback. The three area names and the
			// street address are joined with no separator between them.
			String province = Utils.AllArea.getAreaName(Other.strToInt(data.city1, -1));
			String city = Utils.AllArea.getAreaName(Other.strToInt(data.city2, -1));
			String district = Utils.AllArea.getAreaName(Other.strToInt(data.city3, -1));

			String address = province + city + district + data.addr;
			intent.putExtra("address", address);
		}

		intent.putExtra("user_msg", data.user_msg);// 用户备注
		intent.putExtra("username", data.username);
		intent.putExtra("phone", data.phone);// 用户电话
		intent.putExtra("support_phone", data.support_phone);// 后台电话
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

		// These two extras are fixed values, not taken from the order.
		intent.putExtra("invlidcode", "");
		intent.putExtra("isHaveCode", true);
		intent.putExtra("schxcode", data.schxcode);
		intent.putExtra("codestatus", data.codestatus);
		startActivity(intent);
	}

	/**
	 * 查看工单详情
	 */
	private void getOrderDetails(Data.OrderInfoResponseData data)
	{
		// Builds a shorter intent for ShangcheUserMessageDetails from the other response type,
		// with function fixed to "message" and appraise fixed to 0. The address is derived the
		// same way as in the overload above.
		Intent intent = new Intent(this, ShangcheUserMessageDetails.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("orderid", data.orderID);
		intent.putExtra("function", "message");
		intent.putExtra("isQD", data.isQD);
		intent.putExtra("appraise", 0);

		if (Utils.AllArea == null)
		{
			Utils.AllArea = Area.getInstance();
		}
		if (Utils.AllArea != null)
		{
			String province = Utils.AllArea.getAreaName(Other.strToInt(data.city1, -1));
			String city = Utils.AllArea.getAreaName(Other.strToInt(data.city2, -1));
			String district = Utils.AllArea.getAreaName(Other.strToInt(data.city3, -1));

			String address = province + city + district + data.addr;
			intent.putExtra("address", address);
		}

		intent.putExtra("user_msg", data.user_msg);
		intent.putExtra("username", data.username);
		intent.putExtra("phone", data.phone);
		intent.putExtra("addtime", data.addTime);
		intent.putExtra("paytime", data.payTime);
		intent.putExtra("install_fee", data.installFee);
		intent.putExtra("install_subsidy_fee", data.installSubsidyFee);
		intent.putExtra("install_type", data.install_type);

		startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void jumpToUserInfo()
	{
		// Both the action bar back arrow and the hardware back key route here. CLEAR_TOP with
		// SINGLE_TOP reuses an existing ShangcheUserInfo instead of stacking a new one, and finish
		// closes this screen.
		Intent intent = new Intent(ShangcheUserShouHou.this, ShangcheUserInfo.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bret = true;

		// Returning true for back consumes the key, so Activity's default back handling does not
		// also run. Every other key goes to super.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.jumpToUserInfo();
		}
		else
		{
			bret = super.onKeyDown(keyCode, event);
		}

		return bret;
	};

	private void onLoad()
	{
		// Called after every list result and when offline. It stops both indicators and stamps the
		// refresh header with the current local time in the given pattern.
		mOrdersLv.stopRefresh();
		mOrdersLv.stopLoadMore();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss", Locale.CHINESE);
		mOrdersLv.setRefreshTime(df.format(new Date()));
	}

	public void upQuestByWebview()
	{
		// The page address ends with Utils.UserID as the engid query value, so the page is tied to
		// the user id held in Utils at the moment of the click.
		Intent intent = new Intent(ShangcheUserShouHou.this, ShangcheShowAnswer.class);
		intent.putExtra("web_url", "http://www.app-host.example/Home/Index/questionOrderlist?engid=" + Utils.UserID);
		startActivity(intent);
	}

	public void onClickYuyue()
	{
		// After dismissing, this follows the same clear-and-reload-page-1 path as a successful
		// subscribe.
		if (mProgressDlg != null)
		{
			mProgressDlg.dismiss();
		}
		// Clearing mDatas before the page-1 request means the merge in getOrderListResult rebuilds
		// the list from the server's first page only.
		mDatas.clear();
		mOrdersAdapter.notifyDataSetChanged();
		onRefresh();
		mOrdersLv.deferNotifyDataSetChanged();
	}

	@Override
	public void onRefresh()
	{
		// Refresh always asks for page 1 but leaves mPage as it is.
		getOrderList(1, mCount);
	}

	@Override
	public void onLoadMore()
	{
		// The page after those already held, so a page that did not arrive is asked for again.
		mPage = (mDatas.size() + mCount - 1) / mCount + 1;
		// With mCount 20: 0 held gives (19/20)+1 = 1, 20 held gives (39/20)+1 = 2, and 25 held
		// gives (44/20)+1 = 3. Integer division rounds a part page up to a whole page.
		getOrderList(mPage, mCount);
	}

	/**
	 * A non-static inner class, so it reads and writes the activity's mDatas, mRowViews,
	 * mSelectedPosition, mProgressDlg and mQuestionEt, and it uses the activity's resources and
	 * startActivity.
	 */
	class MyAdapter extends BaseAdapter
	{
		private LayoutInflater mInflater;
		private Context mContext;

		public MyAdapter(Context context)
		{
			// mContext supplies the row strings, and mInflater builds new row views in getView.
			mContext = context;
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * Kept as the tag of each inflated row, so a cached row can reach its child views without
		 * searching the layout again.
		 */
		public final class ViewHolder
		{
			public TextView orderId_tv;// 订单号
			public TextView orderProject_tv;// 施工项目
			public TextView orderCar_tv;// 车型
			public TextView orderAddTimeTips_tv;// 添加时间提示语
			public TextView orderAddTime_tv;// 添加时间
			public TextView orderOtherTimeTips_tv;// 其它时间提示语
			public TextView orderOtherTime_tv;// 其它时间
			public TextView orderInstallFeeTips_tv;// 施工费用提示语
			public TextView orderInstallFee_tv;// 施工费用
			public TextView orderCommentedTips_tv;// 评论提示语
			public TextView orderCommented_tv;// 评论
			public TextView orderTypeTips_tv;// 工单类型提示语
			public TextView orderType_tv;// 工单类型
			public TextView orderStateTips_tv;// 工单状态提示语
			public TextView orderState_tv;// 工单状态

			public TextView orderInstallTypesm;// 上门
			public TextView orderInstallTypedd;// 到店

			public TextView orderFeedStar1;// 评价星级1
			public TextView orderFeedStar2;// 评价星级2
			public TextView orderFeedStar3;// 评价星级3
			public TextView orderFeedStar4;// 评价星级4
			public TextView orderFeedStar5;// 评价星级5
			public ImageView orderBtncallTel;// 联系电话按钮

			public TextView order_project_btn_yuyue;// 预约按钮
			public TextView order_project_btn_qustup;// 提交问题按钮
			public TextView order_project_btn_shigong;// 进入施工单按钮
		}

		/**
		 * 根据评分更新星级显示
		 * 
		 * @param feed
		 */
		private void updateStarStatus(ViewHolder holder, int feed)
		{

			// All five stars are greyed, then stars 1 to feed are coloured. A feed of 0 or outside
			// 1 to 5 leaves every star grey.
			holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.moretask_grey));
			holder.orderFeedStar2.setTextColor(getResources().getColor(R.color.moretask_grey));
			holder.orderFeedStar3.setTextColor(getResources().getColor(R.color.moretask_grey));
			holder.orderFeedStar4.setTextColor(getResources().getColor(R.color.moretask_grey));
			holder.orderFeedStar5.setTextColor(getResources().getColor(R.color.moretask_grey));
			if (feed == 1)
			{
				holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.coral));
			}
			else if (feed == 2)
			{
				holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar2.setTextColor(getResources().getColor(R.color.coral));
			}
			else if (feed == 3)
			{
				holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar2.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar3.setTextColor(getResources().getColor(R.color.coral));
			}
			else if (feed == 4)
			{
				holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar2.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar3.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar4.setTextColor(getResources().getColor(R.color.coral));
			}
			else if (feed == 5)
			{
				holder.orderFeedStar1.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar2.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar3.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar4.setTextColor(getResources().getColor(R.color.coral));
				holder.orderFeedStar5.setTextColor(getResources().getColor(R.color.coral));
			}

		}

		/**
		 * Accepts a position from 0 up to and including the number of cached row views, and
		 * ignores any other value. The redraw lets getView repaint every row's background against
		 * the new mSelectedPosition.
		 */
		public void setSelectPosition(int position)
		{
			if ((position >= 0) && (position <= mRowViews.size()))
			{
				mSelectedPosition = position;
				MyAdapter.this.notifyDataSetChanged();
			}
		}

		private void startShiGong(Data.MyOrderInfoResponseData data)
		{
			// Opens the check-car screen with the order's id, type, goods type and code fields.
			// License, model, photograph, valuables and build are passed empty, and mileage is
			// passed as 0.
			Intent intent = new Intent(ShangcheUserShouHou.this, ShangcheUserCheckCarDetails.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("orderid", data.orderID);
			intent.putExtra("order_type", data.order_type);// 施工项目
			intent.putExtra("goodstype", data.goodstype);// 施工项目
			intent.putExtra("license", "");
			intent.putExtra("model", "");
			intent.putExtra("mileage", 0);
			intent.putExtra("photograph", "");
			intent.putExtra("valuables", "");
			intent.putExtra("build", "");

			intent.putExtra("schxcode", data.schxcode);
			intent.putExtra("codestatus", data.codestatus);
			startActivity(intent);
		}

		private void setOrderSign(int flags, String desc, final Data.MyOrderInfoResponseData rdata)
		{
			// When offline, nothing is sent and no message is shown.
			if (NetUtils.isNetworkAvailable())
			{
				try
				{
					// The dialog is stored in the shared field before the thread starts, so the
					// callback can dismiss it and set the field back to null.
					mProgressDlg = Other.progressTips(ShangcheUserShouHou.this, getString(R.string.loading));
					if (mProgressDlg != null)
					{
						mProgressDlg.show();
					}
					Map<String, String> data = new HashMap<String, String>();
					data.put("order_id", rdata.orderID);
					data.put("flags", String.valueOf(flags));
					data.put("desc", desc);

					ShangcheRunnableApi ra = new ShangcheRunnableApi();
					ShangcheRunnableApi.SetOrderSignThread rt = ra.new SetOrderSignThread(mHandler, data, new HttpCallBack()
					{
						@Override
						public void onSuccess(String data, Object object)
						{
							if (mProgressDlg != null)
							{
								mProgressDlg.dismiss();
								mProgressDlg = null;
							}
							// The result object is cast to NormalResponseData. When it is null, a
							// fixed failure text is shown instead of the server's info.
							Data.NormalResponseData response = (Data.NormalResponseData) object;
							if (response != null)
							{
								Other.tips(ShangcheUserShouHou.this, response.info, null);
							}
							else
							{
								Other.tips(ShangcheUserShouHou.this, "提交失败", null);
							}

						}

						@Override
						public void onFail(int code, String msg, String type)
						{
							// Failures are routed into onSuccess with a null object. They
							// therefore dismiss the dialog and show the same fixed failure text.
							onSuccess("" + code, null);
						}

					});
					rt.start();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		private void questionUpload(Data.MyOrderInfoResponseData rdata)
		{
			// A fresh text box is stored in mQuestionEt for every dialog, and the confirm handler
			// reads from that field.
			EditText et = new EditText(ShangcheUserShouHou.this);
			mQuestionEt = new EditText(ShangcheUserShouHou.this);
			final Data.MyOrderInfoResponseData data = rdata;
			new AlertDialog.Builder(ShangcheUserShouHou.this).setTitle("请输入问题").setView(mQuestionEt)
					.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							String input = mQuestionEt.getText().toString();
							// An empty entry only shows a toast and sends nothing. The dialog
							// still closes, since an AlertDialog button dismisses it after its
							// listener runs.
							if (input.equals(""))
							{
								Toast.makeText(getApplicationContext(), "问题不能为空", Toast.LENGTH_LONG).show();
							}
							else
							{
								// The question text is sent as desc, with flags 2, through
								// setOrderSign for this dialog's order.
								setOrderSign(2, input, data);
							}
						}
					}).setNegativeButton("取消", null).show();
			// Runs right after the dialog appears, so a question already saved on the server can
			// fill the box while the user is looking at it.
			getOrderQuestion(rdata);
		}

		private void getOrderQuestion(final Data.MyOrderInfoResponseData rdata)
		{
			if (NetUtils.isNetworkAvailable())
			{
				try
				{
					mProgressDlg = Other.progressTips(ShangcheUserShouHou.this, getString(R.string.loading));
					if (mProgressDlg != null)
					{
						mProgressDlg.show();
					}
					Map<String, String> data = new HashMap<String, String>();
					// The order id is sent as "oid" here, while setOrderSign sends it as
					// "order_id".
					data.put("oid", rdata.orderID);

					ShangcheRunnableApi ra = new ShangcheRunnableApi();
					ShangcheRunnableApi.GetOrderQuestionThread rt = ra.new GetOrderQuestionThread(mHandler, data, new HttpCallBack()
					{
						@Override
						public void onSuccess(String data, Object object)
						{
							Data.NormalResponseData resd = (Data.NormalResponseData) object;
							if (mProgressDlg != null)
							{
								mProgressDlg.dismiss();
								mProgressDlg = null;
							}
							if ((null != resd))
							{
								// Only a status-1 reply fills the box, using its info text. A
								// failure, which reaches here with a null object, just closes the
								// progress dialog.
								if (resd.status == 1)
								{
									if (null != mQuestionEt)
									{
										mQuestionEt.setText(resd.info);
									}
								}
							}
						}

						@Override
						public void onFail(int code, String msg, String type)
						{
							onSuccess("" + code, null);
						}

					});
					rt.start();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		/**
		 * 设置预约时间
		 */
		private void setSubscribeTime(String mOrderId)
		{
			if (NetUtils.isNetworkAvailable())
			{
				try
				{
					mProgressDlg = Other.progressTips(ShangcheUserShouHou.this, getString(R.string.loading));
					if (mProgressDlg != null)
					{
						mProgressDlg.show();
					}

					// 设置工单成功后获取新订单
					Map<String, String> data = ShangcheXmlApi.subscribeInfoData(mOrderId,
							String.valueOf(System.currentTimeMillis() / 1000));

					// The request map from ShangcheXmlApi.subscribeInfoData holds the order id and
					// the current time in whole seconds. For example, 1234567 ms becomes "1234".
					ShangcheRunnableApi ra = new ShangcheRunnableApi();
					ShangcheRunnableApi.SubscribeInfoThread rt = ra.new SubscribeInfoThread(mHandler, data, new HttpCallBack()
					{
						@Override
						public void onSuccess(String data, Object object)
						{

							Data.NormalResponseData normal = (Data.NormalResponseData) object;
							if (mProgressDlg != null)
							{
								mProgressDlg.dismiss();
							}

							// Any reply, including a null object, clears the list and reloads page
							// 1, so the row reflects its new state before the info text is shown.
							mDatas.clear();
							mOrdersAdapter.notifyDataSetChanged();
							onRefresh();
							mOrdersLv.deferNotifyDataSetChanged();

							if (normal != null)
							{
								Other.tips(ShangcheUserShouHou.this, normal.info, null);
							}
						}

						@Override
						public void onFail(int code, String msg, String type)
						{
							// On failure the list is left as it is and only the subscribe error
							// text is shown.
							if (mProgressDlg != null)
							{
								mProgressDlg.dismiss();
								mProgressDlg = null;
							}
							Other.tips(ShangcheUserShouHou.this, getString(R.string.subscribe_sub_error), null);
						}

					});
					rt.start();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public int getCount()
		{
			// The row count is the size of mDatas. Rows read mDatas directly by position, not
			// through getItem.
			return (null != mDatas) ? mDatas.size() : 0;
		}

		@Override
		public Object getItem(int position)
		{
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			View itemView = convertView;
			// One inflated view is cached per position in mRowViews and convertView is never used.
			// Once a position has a view, the code below only runs again on later calls. Button
			// tags therefore keep what they got at first inflation, the position itself.
			if (mRowViews.get(position) == null)
			{
				holder = new ViewHolder();
				itemView = mInflater.inflate(R.layout.listview_item_usermoretask, null);
				// The background is set on both the new and the cached path, because the selection
				// can move between calls.
				if (position == mSelectedPosition)
				{
					itemView.setBackgroundColor(Color.parseColor("#EFEFF4"));
				}
				else
				{
					itemView.setBackgroundResource(R.drawable.userinfo_item_background);
				}

				holder.orderId_tv = (TextView) itemView.findViewById(R.id.order_id_textview);
				holder.orderProject_tv = (TextView) itemView.findViewById(R.id.order_project_textview);
				holder.orderCar_tv = (TextView) itemView.findViewById(R.id.order_car_textview);
				holder.orderAddTimeTips_tv = (TextView) itemView.findViewById(R.id.order_addtime_tips_textview);
				holder.orderAddTime_tv = (TextView) itemView.findViewById(R.id.order_addtime_textview);
				holder.orderOtherTimeTips_tv = (TextView) itemView.findViewById(R.id.order_other_time_tips_textview);
				holder.orderOtherTime_tv = (TextView) itemView.findViewById(R.id.order_other_time_textview);
				holder.orderInstallFeeTips_tv = (TextView) itemView.findViewById(R.id.order_installfee_tips_textview);
				holder.orderInstallFee_tv = (TextView) itemView.findViewById(R.id.order_installfee_textview);
				holder.orderCommentedTips_tv = (TextView) itemView.findViewById(R.id.order_commented_tips_textview);
				holder.orderCommented_tv = (TextView) itemView.findViewById(R.id.order_commented_textview);
				holder.orderTypeTips_tv = (TextView) itemView.findViewById(R.id.order_type_tips_textview);
				holder.orderType_tv = (TextView) itemView.findViewById(R.id.order_type_textview);
				holder.orderStateTips_tv = (TextView) itemView.findViewById(R.id.order_state_tips_textview);
				holder.orderState_tv = (TextView) itemView.findViewById(R.id.order_state_textview);

				holder.orderInstallTypesm = (TextView) itemView.findViewById(R.id.order_project_instal_type_lebel2);
				holder.orderInstallTypedd = (TextView) itemView.findViewById(R.id.order_project_instal_type_lebel1);

				holder.orderFeedStar1 = (TextView) itemView.findViewById(R.id.order_project_show_star_1);
				holder.orderFeedStar2 = (TextView) itemView.findViewById(R.id.order_project_show_star_2);
				holder.orderFeedStar3 = (TextView) itemView.findViewById(R.id.order_project_show_star_3);
				holder.orderFeedStar4 = (TextView) itemView.findViewById(R.id.order_project_show_star_4);
				holder.orderFeedStar5 = (TextView) itemView.findViewById(R.id.order_project_show_star_5);
				holder.orderBtncallTel = (ImageView) itemView.findViewById(R.id.order_project_showbtn_tel);

				holder.order_project_btn_yuyue = (TextView) itemView.findViewById(R.id.order_project_btn_yuyue);
				// Each button stores the row position as its tag. The click listeners read it back
				// to find the order in mDatas.
				holder.order_project_btn_yuyue.setTag(position);
				holder.order_project_btn_qustup = (TextView) itemView.findViewById(R.id.order_project_btn_qustup);
				holder.order_project_btn_qustup.setTag(position);
				holder.order_project_btn_shigong = (TextView) itemView.findViewById(R.id.order_project_btn_shigong);
				holder.order_project_btn_shigong.setTag(position);

				// 设置五个星级
				Typeface tf = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
				holder.orderFeedStar1.setTypeface(tf);
				holder.orderFeedStar2.setTypeface(tf);
				holder.orderFeedStar3.setTypeface(tf);
				holder.orderFeedStar4.setTypeface(tf);
				holder.orderFeedStar5.setTypeface(tf);

				// The view is cached under its position, and the holder is attached as its tag for
				// the cached path below.
				mRowViews.put(position, itemView);
				itemView.setTag(holder);
			}
			else
			{
				// A cached row is reused as it is, and only its background and holder are looked
				// up again.
				itemView = mRowViews.get(position);
				if (position == mSelectedPosition)
				{
					itemView.setBackgroundColor(Color.parseColor("#EFEFF4"));
				}
				else
				{
					itemView.setBackgroundResource(R.drawable.userinfo_item_background);
				}
				holder = (ViewHolder) itemView.getTag();
			}

			// The score must parse as an int, or this throws NumberFormatException.
			updateStarStatus(holder, Integer.parseInt(mDatas.get(position).score));

			final Data.MyOrderInfoResponseData data = mDatas.get(position);
			// Orders whose isfrom is "6" get a fixed suffix after the order id. Every other value
			// shows the plain id.
			if (!data.isfrom.equals("6"))
			{
				holder.orderId_tv.setText(data.orderID);
			}
			else
			{
				holder.orderId_tv.setText(data.orderID + "（天猫订单）");
			}

			// install_type "1" shows the door label and "2" shows the store label. Any other value
			// is drawn the same way as "1".
			if (data.install_type.equals("1"))
			{
				holder.orderType_tv.setText(mContext.getString(R.string.order_type_door_text));
				holder.orderInstallTypesm.setVisibility(View.VISIBLE);
				holder.orderInstallTypedd.setVisibility(View.GONE);
			}
			else if (data.install_type.equals("2"))
			{

				holder.orderInstallTypesm.setVisibility(View.GONE);
				holder.orderInstallTypedd.setVisibility(View.VISIBLE);
				holder.orderType_tv.setText(mContext.getString(R.string.order_type_store_text));
			}
			else
			{

				holder.orderInstallTypesm.setVisibility(View.VISIBLE);
				holder.orderInstallTypedd.setVisibility(View.GONE);
				holder.orderType_tv.setText(mContext.getString(R.string.order_type_door_text));
			}

			holder.orderCar_tv.setText(data.cartype);

			// goodstype "1", "2" or "3" picks one of three HTML strings, and any other value picks
			// the fourth. Within each, only order_type "2" changes the output, by adding a fixed
			// prefix. "0", "1" and all other values show the string alone.
			if (data.goodstype.equals("1"))
			{
				if (data.order_type.equals("0"))
				{
					holder.orderProject_tv
							.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_one)));
				}
				else if (data.order_type.equals("1"))
				{
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_one)));
				}
				else if (data.order_type.equals("2"))
				{
					holder.orderProject_tv
							.setText("【材料补助】" + Html.fromHtml(mContext.getString(R.string.order_goodstype_one)));
				}
				else
				{
					holder.orderProject_tv
							.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_one)));
				}
			}
			else if (data.goodstype.equals("2"))
			{
				if (data.order_type.equals("0"))
				{
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_two)));
				}
				else if (data.order_type.equals("1"))
				{
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_two)));
				}
				else if (data.order_type.equals("2"))
				{
					holder.orderProject_tv
							.setText("【材料补助】" + Html.fromHtml(mContext.getString(R.string.order_goodstype_two)));
				}
				else
				{
					holder.orderProject_tv
							.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_two)));
				}
			}
			else if (data.goodstype.equals("3"))
			{
				if (data.order_type.equals("0"))
				{
					holder.orderProject_tv
							.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_three)));
				}
				else if (data.order_type.equals("1"))
				{
					holder.orderProject_tv
							.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_three)));
				}
				else if (data.order_type.equals("2"))
				{
					holder.orderProject_tv.setText(
							"【材料补助】" + Html.fromHtml(mContext.getString(R.string.order_goodstype_three)));
				}
				else
				{
					holder.orderProject_tv
							.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_three)));
				}
			}
			else
			{
				if (data.order_type.equals("0"))
				{
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_four)));
				}
				else if (data.order_type.equals("1"))
				{
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_four)));
				}
				else if (data.order_type.equals("2"))
				{
					holder.orderProject_tv
							.setText("【材料补助】" + Html.fromHtml(mContext.getString(R.string.order_goodstype_four)));
				}
				else
				{
					holder.orderProject_tv.setText(Html.fromHtml(mContext.getString(R.string.order_goodstype_four)));
				}
			}

			// The question button works in every row state. Its listener is set on every bind, so
			// it always reads the tag of the view that was clicked.
			holder.order_project_btn_qustup.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					int position = (Integer) view.getTag();
					setSelectPosition(position);
					Data.MyOrderInfoResponseData data = mDatas.get(position);
					questionUpload(data);
				}
			});

			holder.order_project_btn_qustup
					.setBackgroundResource(R.drawable.shap_btn_line_orange1);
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
			// The row state comes from four string flags, isQD, subscribed, completed and
			// appraise, each compared with "0" or "1". Five exact combinations are handled, and
			// any other combination falls to the last branch.
			if (data.isQD.equals("0") && data.subscribed.equals("0") && data.completed.equals("0")
					&& data.appraise.equals("0"))
			{/* 未抢单 */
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
			}
			else if (data.isQD.equals("1") && data.subscribed.equals("0") && data.completed.equals("0")
					&& data.appraise.equals("0"))
			{/* 已抢单,显示预约按钮 */
				// Grabbed but not yet subscribed: the two time and fee rows are hidden, and only
				// the subscribe button is styled active and given a listener.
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

				holder.order_project_btn_yuyue
						.setBackgroundResource(R.drawable.shap_btn_line_green1);
				holder.order_project_btn_yuyue.setTextColor(getResources().getColor(R.color.green));
				// The tag gives the order. The row is selected, then setSubscribeTime posts the
				// subscribe request, and on reply the list is cleared and reloaded.
				holder.order_project_btn_yuyue.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						int position = (Integer) view.getTag();
						setSelectPosition(position);
						Data.MyOrderInfoResponseData data = mDatas.get(position);
						String orderId = data.orderID;
						setSubscribeTime(orderId);
					}
				});
				// The start button is styled grey here, and its listener was cleared above, so
				// tapping it does nothing.
				holder.order_project_btn_shigong
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color.parseColor("#8E8D8D"));
			}
			else if (data.isQD.equals("1") && data.subscribed.equals("1") && data.completed.equals("0")
					&& data.appraise.equals("0"))
			{/* 已预约,显示施工按钮 */
				// Subscribed: yytime appears in the other-time row. Only the start button is
				// styled active and wired, and the subscribe button is grey with no listener.
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv
						.setText(mContext.getString(R.string.order_subscribed_time_tips_text));
				holder.orderOtherTime_tv.setText(data.yytime);

				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);
				holder.orderStateTips_tv.setText(mContext.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext.getString(R.string.order_state_subscribed));

				// Opens the check-car screen for the tagged order, after selecting its row.
				holder.order_project_btn_shigong.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						int position = (Integer) view.getTag();
						setSelectPosition(position);
						Data.MyOrderInfoResponseData data = mDatas.get(position);
						startShiGong(data);
					}
				});

				holder.order_project_btn_yuyue
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color.parseColor("#8E8D8D"));
				holder.order_project_btn_shigong
						.setBackgroundResource(R.drawable.shap_btn_line_read1);
				holder.order_project_btn_shigong.setTextColor(getResources().getColor(R.color.redbar));
			}
			else if (data.isQD.equals("1") && data.subscribed.equals("1") && data.completed.equals("1")
					&& data.appraise.equals("0"))
			{
				// Completed but not yet rated: completedtime appears in the other-time row, and
				// both action buttons are grey with no listeners.
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv
						.setText(mContext.getString(R.string.order_completed_time_tips_text));
				holder.orderOtherTime_tv.setText(data.completedtime);

				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);
				holder.orderStateTips_tv.setText(mContext.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext.getString(R.string.order_state_uncomment));
				holder.order_project_btn_shigong
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color.parseColor("#8E8D8D"));

				holder.order_project_btn_yuyue.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color.parseColor("#8E8D8D"));
			}
			else if (data.isQD.equals("1") && data.subscribed.equals("1") && data.completed.equals("1")
					&& data.appraise.equals("1"))
			{
				// Rated: every detail row stays visible, showing commentedtime, installgral with
				// its unit and score with its unit. Both action buttons are grey with no
				// listeners.
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setText(mContext.getString(R.string.order_commented_time_tips_text));
				holder.orderOtherTime_tv.setText(data.commentedtime);

				holder.orderInstallFeeTips_tv.setText(mContext.getString(R.string.order_installfee_tips_text));
				holder.orderInstallFee_tv
						.setText(data.installgral + mContext.getString(R.string.order_installfee_unit_text));

				holder.orderCommentedTips_tv
						.setText(mContext.getString(R.string.order_state_commented_tips_text));
				holder.orderCommented_tv
						.setText(data.score + mContext.getString(R.string.order_state_commented_unit));
				holder.orderStateTips_tv.setText(mContext.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext.getString(R.string.order_state_commented));
				holder.order_project_btn_shigong
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color.parseColor("#8E8D8D"));

				holder.order_project_btn_yuyue.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color.parseColor("#8E8D8D"));
			}
			else
			{
				/* 未抢单 */
				holder.orderAddTimeTips_tv.setText(mContext.getString(R.string.order_paytime_tips_text));
				// Any flag combination not matched above is drawn like an ungrabbed order, with
				// both action buttons grey and no listeners.
				holder.orderAddTime_tv.setText(data.addTime);
				holder.orderOtherTimeTips_tv.setVisibility(View.GONE);
				holder.orderOtherTime_tv.setVisibility(View.GONE);
				holder.orderInstallFeeTips_tv.setVisibility(View.GONE);
				holder.orderInstallFee_tv.setVisibility(View.GONE);
				holder.orderCommentedTips_tv.setVisibility(View.GONE);
				holder.orderCommented_tv.setVisibility(View.GONE);

				holder.orderStateTips_tv.setText(mContext.getString(R.string.order_state_tips_text));
				holder.orderState_tv.setText(mContext.getString(R.string.order_state_ungrab));
				holder.order_project_btn_shigong
						.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_shigong.setTextColor(Color.parseColor("#8E8D8D"));

				holder.order_project_btn_yuyue.setBackgroundResource(R.drawable.shap_btn_line_grel);
				holder.order_project_btn_yuyue.setTextColor(Color.parseColor("#8E8D8D"));
			}
			// The cached view for this position is returned, whether it was just inflated or
			// reused, and convertView plays no part.
			return itemView;
		}
	}
}
