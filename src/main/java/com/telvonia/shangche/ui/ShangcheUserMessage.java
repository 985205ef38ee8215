/*
 * Shows a user's order messages in a pull-to-refresh XListView, eight orders per page. A pull-down
 * asks for page 1 and a pull-up asks for the page after the orders already held, each on a
 * GetOrderListThread given mHandler. The reply reaches getOrderListResult, which merges orders
 * into mDatas by orderID, sorts them and refreshes MyAdapter. Tapping a row sends that order's
 * fields to ShangcheUserMessageDetails, with an address built from the shared Utils.AllArea table.
 * The action bar back button and the back key both return to ShangcheUserInfo and finish this
 * screen.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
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

public class ShangcheUserMessage extends Activity implements XListView.IXListViewListener{
	
	private ShangcheHandler mHandler;
	//订单列表List
	private List<Data.OrderInfoResponseData> mDatas = new ArrayList<Data.OrderInfoResponseData>();
	//订单列表控件
	private XListView mOrdersLv = null;
	//订单列表控件适配器
	private MyAdapter mOrdersAdapter = null;
	//保存订单列表子项的控件
    private SparseArray<View> mRowViews = new SparseArray<View>();
    //每次获取订单列表时的 页码、每页数量
    private int mPage = 1, mCount = 8;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shangcheusermessage);
		
		ShangcheActionBar mShangcheActionBar = new ShangcheActionBar();
		mShangcheActionBar.setActivityActionBar(this);
		mShangcheActionBar.setActionBarTitle(getString(R.string.userinfo_user_message_text));		
		mShangcheActionBar.setActionBarShowBack();
		mShangcheActionBar.setBackClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				jumpToUserInfo();
			}
		});
		
		findViewById();
		initHandler();
		initData();		
	}
	
	private void findViewById()
	{	
		mOrdersLv = (XListView) findViewById(R.id.usermessage_lv);
		mOrdersLv.setPullLoadEnable(true);
		mOrdersLv.setXListViewListener(this);
		mOrdersLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				if (mDatas == null || mDatas.size() <= 0) {
					return;
				}
				// 列表第0项为头部，数据从第1项开始
				if (position <= 0 ||position - 1 >= mDatas.size()) {
					return;
				}
				Data.OrderInfoResponseData data = mDatas.get(position-1);
				getOrderDetails(data);
			    
			}
		});
	}
	
	private void initHandler()
	{
		mHandler = new ShangcheHandler(this);	
	}
	
	private void initData()
	{
		mOrdersAdapter = new MyAdapter(this);
		mOrdersLv.setAdapter(mOrdersAdapter);
		
		Utils.AllArea = Area.getInstance();
		// Area data is needed to build addresses; if it cannot be loaded, the first load is never
		// started and the list stays empty until the user pulls.
		if (Utils.AllArea == null) {
			return;
		}
		
		mOrdersLv.startOnRefresh();
		
	}
	
	/**
	 * 获取订单列表
	 * @param page 第几页(从1开头)
	 * @param count 每页显示几个
	 */
	private void getOrderList(int page, int count){
		// 网络是否可用
		if (NetUtils.isNetworkAvailable() == false) {
			// Passing null sends the offline case through the same path as a failed reply, which
			// stops the refresh or load-more animation and shows the sync error.
			getOrderListResult(null);
			return;
		}
		//请求参数
		Map<String, String> data = new HashMap<String, String>();
		// Page and count go into the request map as decimal strings, such as "2" and "8".
		data.put("page", String.valueOf(page));
		data.put("count", String.valueOf(count));
		//创建线程
		ShangcheRunnableApi api = new ShangcheRunnableApi();
		ShangcheRunnableApi.GetOrderListThread thread = api.new GetOrderListThread(
				mHandler, data);
		thread.start();
	}
	
	/**
	 * 服务端返回订单列表的返回结果
	 * @param info
	 */
	public void getOrderListResult(Data.OrderInfoResponseDatas info){
		//结束刷新动画等操作
		onLoad();
		if(info != null){
			if(info.status == 1){
				//将返回的订单信息整合到总的订单信息列表中，并更新界面
				List<Data.OrderInfoResponseData> responses = info.datas;
				// Each returned order replaces any held order with the same orderID and is then
				// appended, so fetching page 1 again updates entries without duplicating them. The
				// break right after remove ends the scan before the loop goes on. mDatas is never
				// cleared, so a refresh merges into the held list instead of replacing it.
				for(Data.OrderInfoResponseData response:responses){
					for(Data.OrderInfoResponseData existing:mDatas){
						if(response.orderID.equals(existing.orderID)){
							mDatas.remove(existing);
							break;
						}
					}
					mDatas.add(response);
				}
				if (mDatas != null && mDatas.size() > 0) {
					//将订单信息按时间排序
					Comparator<Data.OrderInfoResponseData> OrderTimeComparator = (new Other()).new OrderTimeSort();
					// The sort runs after every merge because appended orders land at the end
					// whatever their time.
					Collections.sort(mDatas, OrderTimeComparator);
		        }
				mOrdersAdapter.notifyDataSetChanged();
			}else{
				// A status other than 1 shows the server's message and leaves the list as it was.
				Other.tips(ShangcheUserMessage.this, info.info, null);
			}
		}else{
			Other.tips(ShangcheUserMessage.this, getString(R.string.usermessage_order_synchronous_error), null);
		}
	}
	
	/**
	 * 点击某单后，跳转到消息详情界面
	 * @param data
	 */
	private void getOrderDetails(Data.OrderInfoResponseData data){
		Intent intent = new Intent(ShangcheUserMessage.this, ShangcheUserMessageDetails.class);
        // With CLEAR_TOP, a details screen already in the task is cleared together with everything
        // above it before this one starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("orderid", data.orderID);
        intent.putExtra("function", "message");
        intent.putExtra("isQD", data.isQD);
        // function and appraise carry the same fixed values for every order opened from this list.
        intent.putExtra("appraise", 0);
        //地址解析
        if (Utils.AllArea == null) {
			Utils.AllArea = Area.getInstance();
		}
        if(Utils.AllArea != null){//判空
        	
        	// Each city code is parsed with -1 as the fallback and looked up in the area table;
        	// the three names and data.addr are joined with no separator. When no area data
        	// exists, the address extra is left out.
        	String city1 = Utils.AllArea.getAreaName(Other.strToInt(data.city1, -1));
            String city2 = Utils.AllArea.getAreaName(Other.strToInt(data.city2, -1));
            String city3 = Utils.AllArea.getAreaName(Other.strToInt(data.city3, -1));
            String addresse = city1 + city2 + city3 + data.addr;
            intent.putExtra("address", addresse);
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
		Intent intent = new Intent(ShangcheUserMessage.this, ShangcheUserInfo.class);
		// CLEAR_TOP with SINGLE_TOP brings an existing ShangcheUserInfo in the task forward and
		// reuses it instead of stacking a new one; finish removes this screen either way.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key takes the same path as the action bar back button instead of the default
		// finish.
		case KeyEvent.KEYCODE_BACK:
			jumpToUserInfo();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	//---------------订单列表下拉刷新等操作---------------------
	private void onLoad() {
		// Both stops are called because the same reply ends either a pull-down refresh or a
		// pull-up load; the header then shows the current time.
		mOrdersLv.stopRefresh();
		mOrdersLv.stopLoadMore();
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd-HH:mm:ss", Locale.CHINESE);
		mOrdersLv.setRefreshTime(dateFormat.format(new Date()));
	}

	@Override
	public void onRefresh() {
        // Refresh always asks for page 1. Load-more works out its page from the orders held.
        getOrderList(1, mCount);
	}
	
	@Override
	public void onLoadMore() {
        // The page after those already held, so a page that did not arrive is asked for again.
        getOrderList(mPage = (mDatas.size() + mCount - 1) / mCount + 1, mCount);		
	}

	//----------------订单列表适配器-------------------------
	class MyAdapter extends BaseAdapter{
        private LayoutInflater mInflater;//得到一个LayoutInfalter对象用来导入布局  
        private Context mContext;
        public MyAdapter(Context context) {
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
        }
 
        @Override
        public int getCount() {
            return mDatas!=null?mDatas.size():0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId give no data; the click listener reads mDatas directly
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	ViewHolder holder = null;
        	View lView = null;
                // 每个位置的子项控件缓存在mRowViews中
                if (mRowViews.get(position) == null) {
                    holder = new ViewHolder();
                    lView = mInflater.inflate(R.layout.listview_item_shangchemessage, null);
                    holder.orderId_tv = (TextView) lView.findViewById(R.id.order_id_textview);
                    holder.orderProject_tv = (TextView) lView.findViewById(R.id.order_project_textview);
                    holder.orderAddTime_tv = (TextView) lView.findViewById(R.id.order_addtime_textview);
                    holder.orderType_tv = (TextView) lView.findViewById(R.id.order_type_textview);
                    holder.orderState_tv = (TextView) lView.findViewById(R.id.order_state_textview);
                    mRowViews.put(position, lView);
                    lView.setTag(holder);                    
                    } else {
                        lView = mRowViews.get(position);
                        holder = (ViewHolder) lView.getTag();
                    }
                Data.OrderInfoResponseData data = mDatas.get(position);
                holder.orderId_tv.setText(data.orderID);
                // install_type "2" shows the store text; "1" and any other value show the door
                // text.
                if (data.install_type.equals("1")) {
                	holder.orderType_tv.setText(mContext.getString(R.string.order_type_door_text));
				}else if(data.install_type.equals("2")){
					holder.orderType_tv.setText(mContext.getString(R.string.order_type_store_text));
				}else{
					holder.orderType_tv.setText(mContext.getString(R.string.order_type_door_text));
					
				}
                // goodstype "1" to "3" each pick their own text; any other value falls to the
                // fourth.
                if(data.goodstype.equals("1")){
                	holder.orderProject_tv.setText(mContext.getString(R.string.order_goodstype_one));
                }else if(data.goodstype.equals("2")){
                	holder.orderProject_tv.setText(mContext.getString(R.string.order_goodstype_two));
                }else if(data.goodstype.equals("3")){
                    holder.orderProject_tv.setText(mContext.getString(R.string.order_goodstype_three));
                }else{
                	holder.orderProject_tv.setText(mContext.getString(R.string.order_goodstype_four));
                }
                holder.orderAddTime_tv.setText(data.addTime);
                // Only isQD "0" reads as not grabbed; any other value shows grabbed.
                if(data.isQD.equals("0")){
                	holder.orderState_tv.setText(mContext.getString(R.string.order_state_ungrab));
                }else{
                	holder.orderState_tv.setText(mContext.getString(R.string.order_state_grabed));
                }
                
            return lView;
        }
        
        public final class ViewHolder{
            public TextView orderId_tv;//订单号
            public TextView orderProject_tv;//项目
            public TextView orderAddTime_tv;//下单时间
            public TextView orderType_tv;//下单方式
            public TextView orderState_tv;//下单状态
    }
    }
}
