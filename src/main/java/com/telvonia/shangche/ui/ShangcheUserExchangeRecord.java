/*
 * Shows the user's exchange records in a pull-to-refresh list that loads pages of mCount entries.
 * Requests run on a ShangcheRunnableApi thread that is given mHandler. getUserExchangeRecordResult
 * merges the returned records into mDatas by recordID and tells the adapter to redraw. The
 * activity acts as the list's XListViewListener: pulling down asks for page 1, and pulling up
 * works out the next page from how many records are held. Each request path ends in onLoad, which
 * stops the list's refresh and load-more indicators. The adapter reads mDatas directly and keeps
 * one row view per position in mRowViews.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.ui.widget.xlistview.XListView;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangcheUserExchangeRecord extends Activity implements XListView.IXListViewListener
{

	private XListView mRecordlv = null;
	private MyAdapter mRecordAdapter = null;
	private ShangcheHandler mHandler = null;

	private List<Data.MyExchangeRecordResponseData> mDatas = new ArrayList<Data.MyExchangeRecordResponseData>();
	/**
	 * Row views by position, made once and reused for that position; convertView is not used, so
	 * each position keeps its own view for as long as the activity lives.
	 */
	private SparseArray<View> mRowViews = new SparseArray<View>();

	private int mPage = 1; // 获取记录列表第一页
	private int mCount = 8; // 每页获取8条

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shangcheuserexchangerecord);

		ShangcheActionBar mActionBar = new ShangcheActionBar();
		mActionBar.setActivityActionBar(this);
		mActionBar.setActionBarTitle(getString(R.string.userexchangerecord_title));
		mActionBar.setActionBarShowBack();

		mHandler = new ShangcheHandler(this);

		mRecordlv = (XListView) findViewById(R.id.exchangerecord_listview);
		// Enables the pull-up footer, which calls onLoadMore.
		mRecordlv.setPullLoadEnable(true);
		mRecordlv.setXListViewListener(this);

		mRecordAdapter = new MyAdapter(this);
		mRecordlv.setAdapter(mRecordAdapter);

		// The first page is requested at once; the list stays empty until the answer arrives.
		getUserExchangeRecord(mPage, mCount);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	private void getUserExchangeRecord(int page, int count)
	{
		if (!NetUtils.isNetworkAvailable())
		{
			// No request is made, but onLoad still stops any running indicator so the list does
			// not stay in its loading state.
			onLoad();
			return;
		}

		Map<String, String> data = new HashMap<String, String>();
		data.put("page", String.valueOf(page));
		data.put("count", String.valueOf(count));

		ShangcheRunnableApi api = new ShangcheRunnableApi();
		ShangcheRunnableApi.GetExchangePointsRecordThread thread = api.new GetExchangePointsRecordThread(mHandler, data);
		thread.start();
	}

	/**
	 * Every answer, failed or not, first ends the loading indicators.
	 */
	public void getUserExchangeRecordResult(Data.MyExchangeRecordResponseDatas mResDatas)
	{
		onLoad();
		if (mResDatas != null)
		{
			if (mResDatas != null && mResDatas.status == 1)
			{
				List<Data.MyExchangeRecordResponseData> responses = mResDatas.datas;
				// A held record with the same recordID is removed and the new copy appended, so
				// mDatas keeps each recordID once; a refreshed record moves to the end of the list
				// instead of keeping its place.
				for (Data.MyExchangeRecordResponseData response : responses)
				{
					for (Data.MyExchangeRecordResponseData data : mDatas)
					{
						if (response.recordID.equals(data.recordID))
						{
							mDatas.remove(data);
							break;
						}
					}
					mDatas.add(response);
				}

				mRecordAdapter.notifyDataSetChanged();
			}
			else
			{
				// Any status other than 1 shows the server's info text and leaves mDatas
				// unchanged.
				Other.tips(this, mResDatas.info, null);
			}
		}
		else
		{
			Other.tips(this, getString(R.string.get_exchange_type_error), null);
		}
	}

	private void onLoad()
	{
		mRecordlv.stopRefresh();
		mRecordlv.stopLoadMore();
		// The refresh-time label gets the same fixed text after every load, whether or not data
		// came back.
		mRecordlv.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh()
	{
		// Refresh asks for page 1 but leaves mPage alone.
		getUserExchangeRecord(1, mCount);
	}

	@Override
	public void onLoadMore()
	{
		// The page after those already held, so a page that did not arrive is asked for again.
		mPage = (mDatas.size() + mCount - 1) / mCount + 1;
		getUserExchangeRecord(mPage, mCount);
	}

	class MyAdapter extends BaseAdapter
	{

		private LayoutInflater mInflater;
		private Context mContext;

		public MyAdapter(Context context)
		{
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// mDatas is set when the activity is built, so the count is simply the number of
			// merged records.
			return mDatas == null ? 0 : mDatas.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Rows take their data from mDatas by position, not through getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			View view = null;

			// A position's row is inflated only once; later calls take the cached view and get its
			// ViewHolder from the tag.
			if (mRowViews.get(position) == null)
			{
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.listview_item_shangcheexchangerecord, null);

				holder.recordGral_tv = (TextView) view.findViewById(R.id.record_gral_textview);
				holder.recordMoney_tv = (TextView) view.findViewById(R.id.record_money_textview);
				holder.recordAddTime_tv = (TextView) view.findViewById(R.id.record_add_time_textview);
				holder.recordUpTime_tv = (TextView) view.findViewById(R.id.record_up_time_textview);
				holder.recordStatus_tv = (TextView) view.findViewById(R.id.record_status_textview);

				mRowViews.put(position, view);
				view.setTag(holder);
			}
			else
			{
				view = mRowViews.get(position);
				holder = (ViewHolder) view.getTag();
			}

			// The texts are rewritten on every call, so a cached row shows whatever record now
			// sits at its position.
			Data.MyExchangeRecordResponseData data = mDatas.get(position);

			holder.recordGral_tv.setText(mContext.getString(R.string.record_gral_text) + "：" + String.valueOf(data.gral));
			holder.recordMoney_tv.setText(mContext.getString(R.string.record_money_text) + "：" + String.valueOf(data.money)
					+ getString(R.string.record_money_text_unit));
			holder.recordAddTime_tv.setText(mContext.getString(R.string.record_add_time_text) + "：" + data.addTime);
			holder.recordUpTime_tv.setText(mContext.getString(R.string.record_up_time_text) + "：" + data.upTime);
			
			// Status 0, 1 and 2 each map to a label; any other value leaves the status text as it
			// was.
			if (data.status == 0)
			{
				holder.recordStatus_tv.setText(mContext.getString(R.string.record_status_text) + "："
						+ mContext.getString(R.string.recode_status_unexchang_text));
			}
			else if (data.status == 1)
			{
				holder.recordStatus_tv.setText(mContext.getString(R.string.record_status_text) + "："
						+ mContext.getString(R.string.recode_status_exchanged_success_text));
			}
			else if (data.status == 2)
			{
				holder.recordStatus_tv.setText(mContext.getString(R.string.record_status_text) + "："
						+ mContext.getString(R.string.recode_status_exchanged_failure_text));
			}

			return view;
		}

		/**
		 * Holds the five text views of one row so getView can reach them without a lookup on every
		 * call.
		 */
		public final class ViewHolder
		{
			public TextView recordGral_tv = null;
			public TextView recordMoney_tv = null;
			public TextView recordAddTime_tv = null;
			public TextView recordUpTime_tv = null;
			public TextView recordStatus_tv = null;
		}

	}
}
