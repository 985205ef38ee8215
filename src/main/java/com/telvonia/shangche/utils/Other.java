/*
 * Static helpers shared by the app's screens: prompt dialogs that also send the user to the login
 * screen on a re-login message, and conversions between date text and Unix seconds. It also
 * provides lenient number parsing with fallback defaults, MD5 hex hashing, file path helpers, and
 * navigation to login or the home screen. Apart from two comparators that sort order records
 * newest first, every method is static and keeps no state between calls. The dialog helpers do
 * nothing at all unless given an Activity.
 */
package com.telvonia.shangche.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.telvonia.shangche.R;
import com.telvonia.shangche.app.ScApplication;
import com.telvonia.shangche.ui.ShangcheLogin;
import com.telvonia.shangche.ui.widget.CustomDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class Other {

	/**
	 * Appends one line, prefixed with the current local time, to a per-day file under the Telvonia
	 * folder on external storage; the name carries the yyyyMMdd day, so each day starts a new
	 * file. FileWriter does not create that folder, so if it is absent the IOException is caught
	 * and printed and the message is dropped.
	 */
	@SuppressLint("SimpleDateFormat")
	public static void logToFile(String msg) {
		SimpleDateFormat dayFormat = new SimpleDateFormat("yyyyMMdd");
		String datetimeToday = dayFormat.format(new java.util.Date());
		
		File f = new File(Environment.getExternalStorageDirectory() + File.separator + "Telvonia" + File.separator + "log_" + datetimeToday + ".txt");
		try {
			// The true argument opens the file in append mode, so earlier lines from the same day
			// are kept.
			FileWriter fw = new FileWriter(f, true);
			fw.write(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()) + " : " + msg + "\n");
			fw.flush();
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a one-button prompt whose button runs listener, but only when ctx is an Activity that
	 * is not finishing. Whether or not the dialog appeared, a message exactly equal to the
	 * re-login text starts the login screen and finishes the calling Activity. A null tips with an
	 * Activity throws at that comparison.
	 */
	public static void tips(Context ctx, String tips, DialogInterface.OnClickListener listener) {
		if(ctx instanceof Activity) {
			if(!((Activity) ctx).isFinishing()) {
				CustomDialog.Builder builder = new CustomDialog.Builder(ctx);
				builder.setTitle(R.string.prompt);
				builder.setMessage(tips);
				builder.setPositiveButton(R.string.confirm, listener);
				builder.create().show();
			}
			if(tips.equals("请重新登录")) {
				Intent intent = new Intent(ctx, ShangcheLogin.class); // ctx 为调用该函数 的 Context
				ctx.startActivity(intent);
				((Activity) ctx).finish();
			}
		}
	}
	
	/**
	 * Same steps as tips, line for line: the same dialog, the same re-login check and the same
	 * redirect.
	 */
	public static void mytips(Context ctx, String tips, DialogInterface.OnClickListener listener) {
		if(ctx instanceof Activity) {
			if(!((Activity) ctx).isFinishing()) {
				CustomDialog.Builder builder = new CustomDialog.Builder(ctx);
				builder.setTitle(R.string.prompt);
				builder.setMessage(tips);
				builder.setPositiveButton(R.string.confirm, listener);
				builder.create().show();
			}
			if(tips.equals("请重新登录")) {
				Intent intent = new Intent(ctx, ShangcheLogin.class); // ctx 为调用该函数 的 Context
				ctx.startActivity(intent);
				((Activity) ctx).finish();
			}
		}
	}
	
	/**
	 * Two-button variant with caller-supplied labels, each button with its own listener; the
	 * re-login redirect works as in tips.
	 */
	public static void mytipstwo(Context ctx, String tips, String pos,String neg, DialogInterface.OnClickListener positiveListener,DialogInterface.OnClickListener negativeListener) {
		if(ctx instanceof Activity) {
			if(!((Activity) ctx).isFinishing()) {
				CustomDialog.Builder builder = new CustomDialog.Builder(ctx);
				builder.setTitle(R.string.prompt);
				builder.setMessage(tips);
				builder.setPositiveButton(pos, positiveListener);
				builder.setNegativeButton(neg, negativeListener);
				builder.create().show();
			}
			if(tips.equals("请重新登录")) {
				Intent intent = new Intent(ctx, ShangcheLogin.class); // ctx 为调用该函数 的 Context
				ctx.startActivity(intent);
				((Activity) ctx).finish();
			}
		}
	}
	
	/**
	 * A non-static inner class, so creating one needs an enclosing Other instance; the
	 * constructor's type argument is neither stored nor read.
	 */
	public class MyOrderTimeSort implements Comparator<Data.MyOrderInfoResponseData> {
		public MyOrderTimeSort(String type) {
		}

	    /**
	     * Comparing order2 against order1 reverses the natural order, giving newest first. With
	     * order1 at 10:00:00 and order2 at 09:00:00 on the same day, compare returns a negative
	     * number, so order1 sorts ahead. A null addTime throws.
	     */
	    public int compare(Data.MyOrderInfoResponseData order1, Data.MyOrderInfoResponseData order2) {
	    	// addTime is "yyyy-MM-dd HH:mm:ss", whose text order is its time order
	    	return order2.addTime.compareTo(order1.addTime);
	    }
	}
	
	/**
	 * Same newest-first ordering for the other order record type; this is also an inner class that
	 * needs an Other instance.
	 */
	public class OrderTimeSort implements Comparator<Data.OrderInfoResponseData> {
	    public int compare(Data.OrderInfoResponseData order1, Data.OrderInfoResponseData order2) {
	    	return order2.addTime.compareTo(order1.addTime);
	    }
	}
	
	/**
	 * Uses the platform AlertDialog rather than CustomDialog and places its single button in the
	 * negative slot. setCancelable(false) stops Back from dismissing it, so the user must press
	 * the button.
	 */
	public static void tipsForOrder(Context ctx, String msg, String btext, DialogInterface.OnClickListener listener) {
		if(ctx instanceof Activity) {
			if(!((Activity) ctx).isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(R.string.alert_info_title);
				builder.setMessage(msg);
				builder.setNegativeButton(btext, listener);
				builder.setCancelable(false);
				builder.show();
		    }
			if(msg.equals("请重新登录")) {
				Intent intent = new Intent(ctx, ShangcheLogin.class); // ctx 为调用该函数 的 Context
				ctx.startActivity(intent);
				((Activity) ctx).finish();
			}
		}
	}
	
	/**
	 * Both buttons share one listener, which can tell them apart by its which argument:
	 * DialogInterface.BUTTON_NEGATIVE for btext and BUTTON_POSITIVE for btext2.
	 */
	public static void tipsForOrderTwo(Context ctx, String msg, String btext, String btext2,DialogInterface.OnClickListener listener) {
		if(ctx instanceof Activity) {
			if(!((Activity) ctx).isFinishing()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setTitle(R.string.alert_info_title);
				builder.setMessage(msg);
				builder.setNegativeButton(btext, listener);
				builder.setPositiveButton(btext2, listener);
				builder.setCancelable(false);
				builder.show();
		    }
			if(msg.equals("请重新登录")) {
				Intent intent = new Intent(ctx, ShangcheLogin.class); // ctx 为调用该函数 的 Context
				ctx.startActivity(intent);
				((Activity) ctx).finish();
			}
		}
	}
	
	/**
	 * Builds a cancelable spinner dialog but does not show it, so the caller must call show().
	 * Returns null when ctx is not an Activity or is finishing, so the result needs a null check.
	 */
	public static ProgressDialog progressTips(Context ctx, String msg) {
		ProgressDialog mDialog = null;
		if(ctx instanceof Activity) {
			if(!((Activity) ctx).isFinishing()) {
				mDialog = new ProgressDialog(ctx, 3);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setMessage(msg);
				mDialog.setCancelable(true);
			}
		}
		return mDialog;
	}
	
	public static Date strToDate(String dateTime) {
        // The input must be in the form "EEE, dd-MMM-yyyy HH:mm:ss" with English day and month
        // names and no zone, since the zone is appended below.
        SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss z",Locale.US);
        // 按北京时间(+08:00)解析
        ParsePosition pos = new ParsePosition(0);
        // Parsing with a ParsePosition throws nothing: text that does not match yields null
        // instead of a ParseException.
        return formatter.parse(dateTime + " GMT+08:00", pos);
 }
	
	public static String changeTimeStampToStr(long  timeStamp) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // timeStamp is in seconds; multiplying by 1000L gives the milliseconds Date expects, so 90
        // becomes 90000. The text is formatted in the device's default time zone.
        return formatter.format(new Date(timeStamp*1000L));
	}
	
	/**
	 * Reads a yyyy-MM-dd day as midnight in the default time zone and returns its Unix seconds as
	 * text, or null when parsing fails. parse(String) may stop before the end, so trailing text
	 * such as a time is ignored.
	 */
	public static String getDateStamp(String date) {
		String reTime = null ;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
		Date d;
		try {
			d = sdf.parse(date);
			reTime = String.valueOf(d.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return reTime;	
	}
	
	/**
	 * Works like getDateStamp, but with hours and minutes; the parsed seconds are always zero, so
	 * the result has minute precision.
	 */
	public static String getTimeStamp(String time) {
		String reTime = null ;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
		Date d;
		try {
			d = sdf.parse(time);
			reTime = String.valueOf(d.getTime() / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return reTime;	
	}
	
	/**
	 * True when every char is a digit. An empty string passes because the loop never runs, a sign
	 * or decimal point fails, and Character.isDigit also accepts non-ASCII digits. A null s
	 * throws.
	 */
	public static boolean isNumeric(String s) {
		boolean flag = true;
		int s_len=s.length();
		for (int i = 0; i < s_len; i++) {
			if (!Character.isDigit(s.charAt(i))) {
				flag = false;
				break;
			}
		}
		return flag;
	}
    	
	public static int strToInt(String primitiveValue, int defaultValue) {
		if (primitiveValue != null) {
			String value = primitiveValue.trim();
			// The isEmpty test keeps a blank string away from parseInt, since isNumeric alone
			// returns true for it. A negative value such as -3 fails isNumeric and yields the
			// default. A digit string too large for int makes parseInt throw
			// NumberFormatException, which is not caught here.
			if (!value.isEmpty() && isNumeric(value)) {
				defaultValue = Integer.parseInt(value);
			}
		}

		return defaultValue;
	}
	
	public static long strToLong(String primitiveValue, long defaultValue) {
		if (primitiveValue != null) {
			String value = primitiveValue.trim();
			// Works like strToInt but for long, so digit strings up to Long.MAX_VALUE parse; a
			// leading minus sign still falls back to the default.
			if (!value.isEmpty() && isNumeric(value)) {
				defaultValue = Long.parseLong(value);
			}
		}

		return defaultValue;
	}
	
	public static double strToDouble(String primitiveValue, double defaultValue) {
		if (primitiveValue != null) {
			String value = primitiveValue.trim();
			// Has no digit-only check, so signs, decimals and exponents such as -1.5e3 are
			// accepted. Text that parseDouble rejects prints a stack trace and returns the
			// default.
			if (!value.isEmpty()) {
				try {
					defaultValue = Double.parseDouble(value);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}

		return defaultValue;
	}
	
	public static void jumpToLogin() {
		// Starting an activity from the application Context, not an Activity, needs
		// FLAG_ACTIVITY_NEW_TASK. FLAG_ACTIVITY_CLEAR_TASK also removes the activities already in
		// that task, so Back cannot return to them.
		Context ctx = ScApplication.getInstance();
		Intent intent = new Intent(ctx, ShangcheLogin.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		ctx.startActivity(intent);
	}
	
	public static void jumpToLauncher(Activity activity) {
		// Opens the home screen as a new task; the app's own activities are neither finished nor
		// cleared.
		Intent intent = new Intent(Intent.ACTION_MAIN);  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        intent.addCategory(Intent.CATEGORY_HOME);  
        activity.startActivity(intent); 
	}
	
	/**
	 * Returns the MD5 digest of plainText as 32 lowercase hex characters, or an empty string if
	 * MD5 is unavailable. A null plainText throws.
	 */
	public static String encryption(String plainText) {
		String reMd5 = "";

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();

			int i;

			StringBuffer buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];

				// Java bytes are signed, so a byte of -1 becomes 255 here and prints as ff.
				if (i < 0) {
					i += 256;
				}

				// Pads single-digit values so each byte always takes two characters: 10 prints as
				// 0a, not a.
				if (i < 16) {
					buf.append("0");
				}

				buf.append(Integer.toHexString(i));
			}

			reMd5 = buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return reMd5;
	}
	
	/**
	 * Cuts at the last '/': /a/b/c.txt gives /a/b, a/b/ gives a/b, and /x gives an empty string. A
	 * path with no slash, and a null or empty one, comes back unchanged.
	 */
	public static String getParentFilePath(String filePath) {
		if (filePath != null && filePath.length() > 0) {
			int i = filePath.lastIndexOf('/');

			if (i > -1 && i < filePath.length()) {
				filePath = filePath.substring(0, i);
			}
 		}
 		return filePath;
	}
	
	public static String getFileRoot(Context context) {
		// Prefers the app's own folder on mounted external storage. getExternalFilesDir can still
		// return null, and then the internal files folder is used.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}
	
}
