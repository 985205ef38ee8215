/*
 * Builds the app's modal prompt from R.layout.dialog_custom. The Builder collects the title, the
 * message, the button texts and their listeners, and create() inflates the layout and wires both
 * buttons through setButton. A button whose text was never set is removed from the layout, so the
 * prompt can have two, one or no buttons. The prompt cannot be cancelled.
 */
package com.telvonia.shangche.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvonia.shangche.R;

// the app's own prompt: a title, a message and up to two buttons; each button dismisses it
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context mContext;
		private String mTitle;
		private String mMessage;
		private String mPositiveText;
		private String mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * The string is looked up right away through the builder's context.
		 */
		public Builder setTitle(int resId) {
			mTitle = mContext.getString(resId);
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(mContext.getString(resId), listener);
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			mPositiveText = text;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			mNegativeText = text;
			mNegativeListener = listener;
			return this;
		}

		@SuppressLint("InflateParams")
		public CustomDialog create() {
			// Each call makes a new dialog from the builder's current values, so the same builder
			// can create several.
			final CustomDialog dialog = new CustomDialog(mContext);
			View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom, null);
			((TextView) layout.findViewById(R.id.dialog_title)).setText(mTitle);
			((TextView) layout.findViewById(R.id.dialog_message)).setText(mMessage);
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_positive_btn), mPositiveText,
					mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_negative_btn), mNegativeText,
					mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			// Back presses and taps outside do nothing, so a button is the only way to close it.
			dialog.setCancelable(false);
			return dialog;
		}

		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A null text, which is what a never-called setter leaves, removes the button with
			// GONE so it takes up no room.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses before the listener runs, so the listener gets an already closed
					// dialog along with BUTTON_POSITIVE or BUTTON_NEGATIVE as which.
					dialog.dismiss();
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
