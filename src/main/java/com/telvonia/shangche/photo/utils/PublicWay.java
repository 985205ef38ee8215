/*
 * Keeps one shared static list of activities so callers can finish them together.
 */
package com.telvonia.shangche.photo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖选图时打开的各个界面，发帖结束时一起关闭
 */
public class PublicWay {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
