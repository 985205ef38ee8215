package com.telvonia.shangche.machine.widget;

import android.content.Context;
import android.view.View;

/**
 * The wheel that OnWheelChangedListener, OnWheelClickedListener and OnWheelScrollListener report
 * on. Those listeners only name it as their parameter type; nothing in the app builds or drives a
 * wheel, so it holds no more than a plain View.
 */
public class WheelView extends View
{
	public WheelView(Context context)
	{
		super(context);
	}
}
