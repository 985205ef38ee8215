/*
 * Backs a ListView with a tree of Elements, flattened into the rows now visible: each root and
 * then, recursively, the children of every node that is flagged hasChildren and is expanded. The
 * constructor first pushes each selected node's state down to all its descendants, then builds the
 * visible list. toggleExpanded rebuilds that list before notifying, while toggleSelected changes
 * only flags. Each row is indented by level and has a check box wired to toggleSelected.
 */
package com.telvonia.shangche.tree;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvonia.shangche.R;

import java.util.ArrayList;

/**
 * 树形列表的适配器：只列出可见的节点（根节点，以及展开节点的子节点）。
 * 每行按级别缩进，显示节点文字和是否选中；点行尾的勾选框选中或取消该节点，子节点随之变化。
 */
public class TreeViewAdapter extends BaseAdapter {
	/**
	 * Kept as passed in, not copied; only these roots and their expanded descendants appear.
	 */
	private ArrayList<Element> mRoots;
	/**
	 * Rebuilt in full by refreshVisible; getItem and getItemId index into it by list position.
	 */
	private ArrayList<Element> mVisibleElements = new ArrayList<Element>();
	private LayoutInflater mInflater;
	private int mIndentPx;

	public TreeViewAdapter(ArrayList<Element> roots, ArrayList<Element> allElements, LayoutInflater inflater) {
		this.mRoots = roots == null ? new ArrayList<Element>() : roots;
		this.mInflater = inflater;
		// 24dp per level in pixels, e.g. 48px on a screen with density 2.0.
		this.mIndentPx = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
		// 已选中的节点代表它的全部子节点
		if (allElements != null) {
			for (Element e : allElements) {
				if (e.isSelected()) {
					// Only pushes down: a parent whose children are all selected is not marked
					// selected here.
					setDescendantsSelected(e, true);
				}
			}
		}
		refreshVisible();
	}

	private void refreshVisible() {
		mVisibleElements.clear();
		for (Element root : mRoots) {
			addVisible(root);
		}
	}

	/**
	 * Depth-first, so each node is followed by its visible subtree, matching the indentation; a
	 * collapsed node hides every descendant whatever their own expanded flags.
	 */
	private void addVisible(Element e) {
		mVisibleElements.add(e);
		if (e.isHasChildren() && e.isExpanded()) {
			for (Element child : e.getChildren()) {
				addVisible(child);
			}
		}
	}

	/**
	 * 展开或收起一个有子节点的节点
	 */
	public void toggleExpanded(Element e) {
		if (e == null || !e.isHasChildren()) {
			return;
		}
		// Collapsing keeps the children's flags, so a child that was expanded shows expanded again
		// when its parent reopens.
		e.setExpanded(!e.isExpanded());
		refreshVisible();
		notifyDataSetChanged();
	}

	/**
	 * 选中或取消一个节点：子节点跟随；取消时上级节点也不再是“整体选中”
	 */
	public void toggleSelected(Element e) {
		if (e == null) {
			return;
		}
		boolean selected = !e.isSelected();
		e.setSelected(selected);
		// Every descendant takes the new state, including ones under collapsed nodes that are not
		// on screen.
		setDescendantsSelected(e, selected);
		// Selecting never selects ancestors, even when it completes a set of siblings; clearing
		// walks all the way up, so no ancestor stays selected above a cleared node.
		if (!selected) {
			Element p = e.getParent();
			while (p != null) {
				p.setSelected(false);
				p = p.getParent();
			}
		}
		// The visible rows are unchanged, so only a redraw is needed.
		notifyDataSetChanged();
	}

	private void setDescendantsSelected(Element e, boolean selected) {
		for (Element child : e.getChildren()) {
			child.setSelected(selected);
			setDescendantsSelected(child, selected);
		}
	}

	@Override
	public int getCount() {
		return mVisibleElements.size();
	}

	@Override
	public Element getItem(int position) {
		return mVisibleElements.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mVisibleElements.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.treeview_item, parent, false);
			holder = new ViewHolder();
			holder.indicator = (TextView) convertView.findViewById(R.id.treeview_item_indicator);
			holder.text = (TextView) convertView.findViewById(R.id.treeview_item_text);
			holder.check = (CheckBox) convertView.findViewById(R.id.treeview_item_check);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Element e = mVisibleElements.get(position);
		// Only the left padding changes, so each bind overwrites the indent a recycled row had for
		// its previous node.
		convertView.setPadding(mIndentPx * e.getLevel(), convertView.getPaddingTop(),
				convertView.getPaddingRight(), convertView.getPaddingBottom());
		if (e.isHasChildren()) {
			// '-' when expanded, '+' when collapsed; nodes without the flag show nothing.
			holder.indicator.setText(e.isExpanded() ? "-" : "+");
		} else {
			holder.indicator.setText("");
		}
		holder.text.setText(e.getContentText());
		holder.check.setChecked(e.isSelected());
		// A fresh listener on each bind, so a recycled check box acts on this row's node and not
		// the one it showed before.
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSelected(e);
			}
		});
		return convertView;
	}

	private static class ViewHolder {
		TextView indicator;
		TextView text;
		CheckBox check;
	}
}
