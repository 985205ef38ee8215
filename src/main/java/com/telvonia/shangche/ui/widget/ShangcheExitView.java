/*
 * A bottom-sheet style popup that offers a user-exit button and a cancel button. Cancel dismisses
 * the popup by default, while the exit action is supplied by the caller through setOnExitUser. The
 * popup spans the full width, wraps its content height, takes focus, and dismisses when the user
 * lifts a finger above the pop_layout block.
 */
package com.telvonia.shangche.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.telvonia.shangche.R;

public class ShangcheExitView extends PopupWindow {
	
	private Button mBtnUserExit;
	private Button mBtnCancel;
	private View mMenuView;

	@SuppressLint("InflateParams")
	public ShangcheExitView(Activity context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_shangcheexitview, null);
		mBtnUserExit = (Button) mMenuView.findViewById(R.id.btn_user_exit);
		mBtnCancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		
		// This default can be replaced through setOnExitCancel, and the replacement then has to
		// dismiss the popup itself.
		mBtnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// The ColorDrawable takes an ARGB value, so this is black at low alpha: a faint tint
		// rather than a solid background.
		ColorDrawable dw = new ColorDrawable(0x20000000);
		this.setBackgroundDrawable(dw);
		mMenuView.setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top is measured in mMenuView coordinates, the same space as
				// event.getY(). For example, with popTop 300, lifting at y=120 dismisses, while
				// lifting at y=450 inside the buttons does not.
				int popTop = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < popTop) {
						dismiss();
					}
				}
				// Every touch on the root view is consumed, whether or not it dismissed the popup.
				return true;
			}
		});
	}
	
	public void setOnExitUser(OnClickListener clickListener) {
		mBtnUserExit.setOnClickListener(clickListener);
	}
	
	public void setOnExitCancel(OnClickListener clickListener) {
		mBtnCancel.setOnClickListener(clickListener);
	}
}
