/*
 * Stand-in for the Matisse image-picker library (com.zhihu.matisse), which no package registry
 * serves; not the real library. It hands the pick on to Android's own image-picking intent and
 * reads the chosen Uris back from its result. Only what this app calls is here.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {
	/** The maxSelectable of the last pick started; the system picker does not apply it. */
	static int sMaxSelectable = 1;

	private final Activity mActivity;

	private Matisse(Activity activity) {
		mActivity = activity;
	}

	public static Matisse from(Activity activity) {
		return new Matisse(activity);
	}

	public SelectionCreator choose(Set<MimeType> mimeTypes) {
		return new SelectionCreator(this, mimeTypes);
	}

	Activity getActivity() {
		return mActivity;
	}

	/**
	 * The Uris picked, in the order the picker returned them, at most the last pick's
	 * maxSelectable; empty when there are none.
	 */
	public static List<Uri> obtainResult(Intent data) {
		List<Uri> result = new ArrayList<Uri>();
		if (data == null) {
			return result;
		}
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount() && result.size() < sMaxSelectable; i++) {
				Uri uri = clip.getItemAt(i).getUri();
				if (uri != null) {
					result.add(uri);
				}
			}
		}
		if (result.isEmpty() && data.getData() != null) {
			result.add(data.getData());
		}
		return result;
	}
}
