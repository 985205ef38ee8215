/*
 * An ImageView whose two constructors both set FIT_CENTER, so the whole image is scaled to fit and
 * centred.
 */
package com.telvonia.shangche.photo.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 大图预览用的 ImageView：整张图片居中完整显示
 */
public class PhotoView extends ImageView {

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
