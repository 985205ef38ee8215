/*
 * Public static fields carry the login, profile, help-package, payout and points data from screen
 * to screen; any class reads and writes them directly, and the tests reset and set them by hand to
 * simulate a new start.
 */
package com.telvonia.shangche.utils;

import com.telvonia.shangche.tree.Element;

import java.util.List;

/**
 * The app's shared state. Cache.readCookie/writeCookie keep the login and profile fields between
 * starts; the rest lives for the process only. Strings start as "" so that callers may call
 * isEmpty() on them at once.
 */
public class Utils {
	/**
	 * Stays null until some caller assigns it, so readers must check for null first.
	 */
	public static Area AllArea = null;

	public static String PhpSessID = "";
	public static String UserID = "";
	public static String UserName = "";
	public static String UserPwd = "";
	public static String PhoneCode = "";
	public static boolean Login = false;
	/**
	 * A successful login leaves Login true and LoginTime above 0, as LoginTest checks.
	 */
	public static long LoginTime = 0;

	public static int ExchangeType = 1;
	public static String UserAreaID = "";
	public static String Province = "";
	public static String City = "";
	public static String Country = "";
	public static String UserNickName = "";
	public static String UserRank = "";
	public static String UserRankName = "";
	public static int UserWorkTime = 0;
	public static int UserServiceType = 0;
	public static String UserCard = "";
	public static String UserCardId = "";
	public static String UserServiceStoreName = "";
	public static String UserServiceStoreHeader = "";
	public static String UserServiceStoreStation = "";
	public static String UserServiceAddr = "";
	public static String UserServerAvatar = "";

	public static long HelpTime = 0;
	/**
	 * MainPageTest sets HelpCode to 0 against a server value of 5, sees the main page start the
	 * help download, and then finds 5 here, with HelpPath naming the folder that holds help.xml.
	 */
	public static int HelpCode = 0;
	public static String HelpPath = "";
	public static boolean ChangeFlag = true;
	public static String ErrorFilename = "";

	public static String UserRealName = "";
	public static String BankCard = "";
	public static String BankAddr = "";
	public static String Zhifubao = "";
	public static boolean BankOrZhifubaoExist = false;
	public static int Points = 0;

	public static String UserWorkIds = "";
	public static String UserCarIds = "";
	public static List<Element> UserWorkInfos = null;
	public static List<Element> UserCarInfos = null;
	public static boolean isNewAddWorkTypeFlag = false;

	public static List<String> NormalImageAddrs = null;

	// the store's web address
	public static final String MSCYPURL = "http://www.carapp.example";
}
