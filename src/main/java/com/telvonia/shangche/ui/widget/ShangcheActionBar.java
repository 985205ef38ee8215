/*
 * Inflates a custom action bar layout with a title, a back button and a "more" button into a given
 * activity, and keeps references to those views so later calls can change them.
 * setActivityActionBar must run first, because every other method dereferences fields that are
 * null until it fills them. By default back finishes the activity and "more" does nothing; callers
 * replace either action through the listener setters.
 */
package com.telvonia.shangche.ui.widget;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telvonia.shangche.R;

public class ShangcheActionBar {
	private TextView title = null;
	private ImageButton back = null;
	private Button more = null;
	
	@SuppressLint("InflateParams")
	public void setActivityActionBar(final Activity activity) {
		// Inflating with a null root drops the XML root's layout params, so the size and gravity
		// are supplied explicitly when the view is attached below.
		View custom =LayoutInflater.from(activity).inflate(R.layout.actionbar_shangchetitle, null);
		title = (TextView) custom.findViewById(R.id.action_title);
		back = (ImageButton) custom.findViewById(R.id.action_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		more = (Button) custom.findViewById(R.id.action_more);
		more.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				
			}
		});
		// MATCH_PARENT in both directions with centre gravity lets the custom view take the whole
		// bar, not just its own measured size.
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 
				ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
		activity.getActionBar().setCustomView(custom, params);
		// These calls hide the home icon and the default title and leave only the custom view
		// visible, so the layout's own title and buttons are all that shows.
		activity.getActionBar().setDisplayShowHomeEnabled(false);
		activity.getActionBar().setDisplayShowTitleEnabled(false);
		activity.getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		activity.getActionBar().setDisplayShowCustomEnabled(true);
	}
	
	public void setActionBarTitle(String text) {
		title.setText(text);
	}
	
	public void setActionBarHideBack() {
		back.setVisibility(View.INVISIBLE);
	}
	
	public void setActionBarShowBack() {
		back.setVisibility(View.VISIBLE);
	}
	
	/**
	 * This replaces the default listener that finishes the activity, so a caller that still wants
	 * to close the screen must do it itself.
	 */
	public void setBackClickListener(View.OnClickListener listener) {
		back.setOnClickListener(listener);
	}
	
	public void setActionBarBackIcon(int resId) {
		back.setImageResource(resId);
	}
	
	public void setActionBarHideMore() {
		more.setVisibility(View.INVISIBLE);
	}
	
	public void setActionBarShowMore() {
		more.setVisibility(View.VISIBLE);
	}
	
	public void setMoreClickListener(View.OnClickListener listener) {
		more.setOnClickListener(listener);
	}

	public void setActionBarMoreText(int resId) {
		more.setText(resId);
	}
	
	/**
	 * Besides the typeface, this always forces a text size of 25 dp, overriding any size set in
	 * the layout.
	 */
	public void setActionBarMoreTextTypeFace(Typeface typeFace) {
		more.setTypeface(typeFace);
		more.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
	}
}
