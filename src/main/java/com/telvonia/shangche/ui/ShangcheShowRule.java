/*
 * Subclass of ShangcheGonggao that overrides only the title resource.
 */
package com.telvonia.shangche.ui;

import com.telvonia.shangche.R;

/**
 * 规则、协议与培训等说明页：打开 "web_url" 的网页查看器，只换标题。
 */
public class ShangcheShowRule extends ShangcheGonggao
{
	@Override
	protected int getTitleResId() {
		return R.string.showrule_title;
	}
}
