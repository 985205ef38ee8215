/*
 * One node of a tree list: a label, a depth, an id, the id of the parent and three flags, plus a
 * parent link and a child list that callers fill in. parentId and the parent link are set
 * independently, and hasChildren is a flag of its own that does not follow the child list.
 */
package com.telvonia.shangche.tree;

import java.util.ArrayList;

/**
 * 树形列表的一个节点（车型、工种）。level 从 0 开始，parentId 为 0 表示根节点。
 */
public class Element {
	private String contentText;
	private int level;
	private int id;
	private int parentId;
	/**
	 * TreeViewAdapter reads this flag, not the size of the child list, to decide whether a row can
	 * expand.
	 */
	private boolean hasChildren;
	private boolean isExpanded;
	private boolean isSelected;
	/**
	 * Null for a root; TreeViewAdapter walks these links upward when a selection is cleared.
	 */
	private Element parent = null;
	private ArrayList<Element> children = new ArrayList<Element>();

	public Element(String contentText, int level, int id, int parentId,
			boolean hasChildren, boolean isExpanded, boolean isSelected) {
		this.contentText = contentText;
		this.level = level;
		this.id = id;
		this.parentId = parentId;
		this.hasChildren = hasChildren;
		this.isExpanded = isExpanded;
		this.isSelected = isSelected;
	}

	public String getContentText() {
		return contentText;
	}

	public int getLevel() {
		return level;
	}

	public int getId() {
		return id;
	}

	public int getParentId() {
		return parentId;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public Element getParent() {
		return parent;
	}

	public void setParent(Element parent) {
		this.parent = parent;
	}

	/**
	 * The live list, so changes made through it skip the duplicate check in addChild.
	 */
	public ArrayList<Element> getChildren() {
		return children;
	}

	public void addChild(Element child) {
		// Ignores duplicates by equals, which is identity here because Element does not override
		// it; the child's parent link is not set.
		if (!children.contains(child)) {
			children.add(child);
		}
	}
}
