/*
 * Downloads the list of work types and shows it as a selectable tree. When the user leaves, the
 * chosen entries are written into the shared static list Utils.UserWorkInfos. getWorkType starts a
 * GetWorkTypeInfoThread with mHandler, and the public getWorkTypeResult takes the flat reply.
 * initData turns the reply into Element nodes, links parents and children, and marks nodes already
 * in Utils.UserWorkInfos. initView then hands the nodes to TreeViewAdapter. The action bar back
 * button, its "enter" button and the hardware Back key all run goBack, which saves the selection
 * once data has loaded.
 */
package com.telvonia.shangche.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.telvonia.shangche.R;
import com.telvonia.shangche.api.ShangcheRunnableApi;
import com.telvonia.shangche.handler.ShangcheHandler;
import com.telvonia.shangche.tree.Element;
import com.telvonia.shangche.tree.TreeViewAdapter;
import com.telvonia.shangche.tree.TreeViewItemClickListener;
import com.telvonia.shangche.ui.widget.ShangcheActionBar;
import com.telvonia.shangche.utils.Data;
import com.telvonia.shangche.utils.NetUtils;
import com.telvonia.shangche.utils.Other;
import com.telvonia.shangche.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShangcheUserWorkType extends Activity {
    /**
     * Flat list exactly as received; initData reads it.
     */
    private List<Data.WorkInfoResponseData> mAllDatas;
    /**
     * Top-level nodes only (nodetype 1), passed to the adapter as the starting visible rows.
     */
    private ArrayList<Element> mElements;
    /**
     * Every node at every level. The tree links, preselection and goBack's selection scan all work
     * on this list.
     */
    private ArrayList<Element> mElementsData;
    private ShangcheHandler mHandler;
    private ProgressDialog mProgressDlg = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangcheworktype);
        // action bar initialization
        ShangcheActionBar mActionBar = new ShangcheActionBar();
        mActionBar.setActivityActionBar(this);
        mActionBar.setActionBarTitle(this.getString(R.string.worktype_title));
        mActionBar.setActionBarShowBack();
        mActionBar.setBackClickListener(
                new android.view.View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
        }
        );
        mActionBar.setActionBarShowMore();
        mActionBar.setActionBarMoreText(R.string.worktype_enter);
        mActionBar.setMoreClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        mHandler = new ShangcheHandler(ShangcheUserWorkType.this);
        getWorkType();
    }

    /**
     * With no network, nothing loads, no message appears, and the list stays empty.
     */
    private void getWorkType() {
        if (NetUtils.isNetworkAvailable()) {
            mProgressDlg = Other.progressTips(ShangcheUserWorkType.this,
                    this.getText(R.string.loading).toString());
            if (mProgressDlg != null) {
                mProgressDlg.show();
            }
            ShangcheRunnableApi api = new ShangcheRunnableApi();
            ShangcheRunnableApi.GetWorkTypeInfoThread thread = api.new GetWorkTypeInfoThread(
                    mHandler
                    );
            thread.start();
        }
    }

    public void getWorkTypeResult(List<Data.WorkInfoResponseData> responseData) {
        // dismiss progress dialog
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        // A null or empty list only shows an error tip, and the tree is not built.
        if (responseData == null || responseData.size() <= 0) {
            Other.tips(ShangcheUserWorkType.this,
                    this.getString(R.string.worktype_download_error),
                    null);
        } else {
            // init data and view
            mAllDatas = responseData;
            initData();
            initView();
        }
    }

    /**
     * 把mElementsData中父节点为e的元素挂到e下
     */
    private void addChildren(Element e) {
        // Only nodes at level 0 or 1 collect children, so the tree is at most three levels deep.
        // Each call scans the whole list, so initData does about n² comparisons for n nodes.
        if (e.getLevel() < 2) {
            boolean hasChildren = false;// 判断是否有子节点
            Iterator<Element> it = mElementsData.iterator();
            while (it.hasNext()) {
                Element element = it.next();
                if (element.getParentId() == e.getId()) {
                    // 得到这个节点的所有子节点加入
                    e.addChild(element);
                    // The back-link is needed because goBack reads getParent to decide which
                    // selected nodes to store.
                    element.setParent(e);// 注意要反向把父节点也加入
                    hasChildren = true;
                }
            }
            if (hasChildren) {
                e.setHasChildren(true);// 判断该节点是否含有子节点
            }
        }
    }

    private void initData() {
        mElements = new ArrayList<Element>();//显示传入数据
        mElementsData = new ArrayList<Element>();//全部的数据源
        // 把从mAllDatas中得到的所有数据源转换成Element结构,目的是给它成为树形结构做准备
        for (Data.WorkInfoResponseData data : mAllDatas) {
            // The level is nodetype minus 1, so nodetypes 1, 2 and 3 become levels 0, 1 and 2,
            // matching the level < 2 check in addChildren.
            Element e = new Element(
                    data.workname,
                    data.nodetype-1,
                    data.id,
                    data.parentid,
                    false,
                    false,
                    false
                    );
            mElementsData.add(e);
            if (data.nodetype == 1) {
                //只把一级节点数据传入
                mElements.add(e);
            }
        }
        // 调用addChildren方法自动获取自己的子节点
        Iterator<Element> it = mElementsData.iterator();
        while (it.hasNext()) {
            Element element = it.next();
            addChildren(element);
        }

        // 如果已有选中的工种，标记为选中
        if (Utils.UserWorkInfos != null && Utils.UserWorkInfos.size() > 0) {
            it = mElementsData.iterator();
            while (it.hasNext()) {
                Element element = it.next();
                Iterator<Element> selectedIt = Utils.UserWorkInfos.iterator();
                while (selectedIt.hasNext()) {
                    Element selected = selectedIt.next();
                    if (element.getId() == selected.getId()) {
                        element.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    private void initView() {
        ListView mTreeview = (ListView) findViewById(R.id.worktype_treeview);
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter gets the visible roots and the full node set, and the click listener works
        // through that adapter.
        TreeViewAdapter mTreeViewAdapter = new TreeViewAdapter(mElements, mElementsData, mLayoutInflater);
        TreeViewItemClickListener mTreeViewItemClickListener = new TreeViewItemClickListener(mTreeViewAdapter);
        mTreeview.setAdapter(mTreeViewAdapter);
        mTreeview.setOnItemClickListener(mTreeViewItemClickListener);
    }

    private void goBack() {
        // If the data never loaded, Utils.UserWorkInfos keeps its previous contents.
        if (mElementsData != null && mElementsData.size() > 0) {
            // init Utils.UserWorkInfos
            if (Utils.UserWorkInfos == null) {
                Utils.UserWorkInfos = new ArrayList<Element>();
            } else {
                Utils.UserWorkInfos.clear();
            }
            Iterator<Element> it = mElementsData.iterator();
            while (it.hasNext()) {
                Element element = it.next();
                // A selected node is stored only if it has no parent or its parent is not
                // selected. Example: A and its child B both selected stores only A; A unselected
                // and B selected stores B.
                if (element.isSelected()) {
                    if (element.getParent() != null && element.getParent().isSelected() == false) {
                        Utils.UserWorkInfos.add(element);
                    }
                    if (element.getParent() == null) {
                        Utils.UserWorkInfos.add(element);
                    }
                }
            }
        }
        ShangcheUserWorkType.this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware Back saves the selection through goBack, just like the action bar buttons, and
        // the event is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Closes a loading dialog that is still open if the screen closes before the reply
        // arrives.
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
        super.onDestroy();
    }
}
