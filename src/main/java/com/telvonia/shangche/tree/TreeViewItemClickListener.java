/*
 * Routes a row click through the adapter: a node flagged hasChildren toggles its expansion, and
 * any other node toggles its selection.
 */
package com.telvonia.shangche.tree;

import android.view.View;
import android.widget.AdapterView;

/**
 * 点击树形列表的一行：有子节点的展开或收起，没有子节点的选中或取消。
 */
public class TreeViewItemClickListener implements AdapterView.OnItemClickListener {
	private TreeViewAdapter mTreeViewAdapter;

	public TreeViewItemClickListener(TreeViewAdapter treeViewAdapter) {
		this.mTreeViewAdapter = treeViewAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Ignores positions that fall outside the visible rows.
		if (position < 0 || position >= mTreeViewAdapter.getCount()) {
			return;
		}
		Element element = mTreeViewAdapter.getItem(position);
		if (element.isHasChildren()) {
			mTreeViewAdapter.toggleExpanded(element);
		} else {
			mTreeViewAdapter.toggleSelected(element);
		}
	}
}
