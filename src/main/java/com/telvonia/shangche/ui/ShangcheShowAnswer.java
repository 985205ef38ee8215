/*
 * Subclass of ShangcheGonggao that overrides only the title resource.
 */
package com.telvonia.shangche.ui;

import com.telvonia.shangche.R;

/**
 * 常见问题与解答页：打开 "web_url" 的网页查看器，只换标题。
 */
public class ShangcheShowAnswer extends ShangcheGonggao
{
	@Override
	protected int getTitleResId() {
		return R.string.showanswer_title;
	}
}
