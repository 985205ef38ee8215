/*
 * Stand-in for the Matisse image-picker library (com.zhihu.matisse), which no package registry
 * serves; not the real library. Only what this app calls is here.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.ImageEngine;

import java.util.Set;

/**
 * Collects the picking options, then starts Android's image-picking intent. Options the
 * system picker has no way to honour (countable, theme, grid size, orientation, thumbnails,
 * engine) are accepted and ignored.
 */
public final class SelectionCreator {
	private final Matisse mMatisse;
	private final Set<MimeType> mMimeTypes;
	private int mMaxSelectable = 1;

	SelectionCreator(Matisse matisse, Set<MimeType> mimeTypes) {
		mMatisse = matisse;
		mMimeTypes = mimeTypes;
	}

	public SelectionCreator countable(boolean countable) {
		return this;
	}

	public SelectionCreator theme(int themeId) {
		return this;
	}

	public SelectionCreator maxSelectable(int maxSelectable) {
		mMaxSelectable = Math.max(1, maxSelectable);
		return this;
	}

	public SelectionCreator gridExpectedSize(int size) {
		return this;
	}

	public SelectionCreator restrictOrientation(int orientation) {
		return this;
	}

	public SelectionCreator thumbnailScale(float scale) {
		return this;
	}

	public SelectionCreator imageEngine(ImageEngine imageEngine) {
		return this;
	}

	/**
	 * Starts the system image picker; the result comes back to the activity's
	 * onActivityResult with this request code.
	 */
	public void forResult(int requestCode) {
		Activity activity = mMatisse.getActivity();
		if (activity == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		if (mMimeTypes != null && !mMimeTypes.isEmpty()) {
			String[] types = new String[mMimeTypes.size()];
			int i = 0;
			for (MimeType type : mMimeTypes) {
				types[i++] = type.toString();
			}
			intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
		}
		Matisse.sMaxSelectable = mMaxSelectable;
		if (mMaxSelectable > 1) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		activity.startActivityForResult(intent, requestCode);
	}
}
