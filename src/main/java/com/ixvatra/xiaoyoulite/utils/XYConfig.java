/*
 * Collects the string constants of the chat service: request paths and action keys for schedule,
 * meeting, contact, call, message, app, web, order and insight handling. It also keeps a lazily
 * created single instance that holds a context. The instance fields memberId and qzid start as
 * empty strings, and the public statics deletePosition and key are mutable state shared across the
 * process.
 */
package com.ixvatra.xiaoyoulite.utils;

import android.content.Context;

/**
 * Holds the request paths and action keys used for the chat service; the paths are relative and
 * are appended to IXVATRA_BASEURL.
 */
public class XYConfig {
	public final static String IXVATRA_BASEURL = "";//线上
	public static final String IXVATRA_CHAT_URL = "/apppro/v2/robot/chat";//对话接口
	public static final String IXVATRA_FORGET_URL = "/apppro/v2/robot/forget";
	public static final String IXVATRA_WELCOM_URL = "/apppro/v2/listAllWelcomeAndHelp";

	/**
	 * Values in this block are lowercase names without separators, except ROBOT_SCHEDULE_SELECT,
	 * whose value uses underscores.
	 */
	public static final String LAUNCH_VIDEO_MEETING = "launchvideomeeting";//发起视频会议
	public static final String SCHEDULE_CREATE = "schedulecreate";//创建日程
	public static final String ROBOT_SCHEDULE_CREATE = "robotschedulecreate";//创建日程
	public static final String ROBOT_SCHEDULE_SELECT = "robot_schedule_select";//选择日程
	public static final String OPEN_SCHEDULE_SETTING = "openschedulesetting";//打开日程设置程序
	public static final String OPEN_SCHEDULE_SEARCH = "openschedulesearch";//打开日程查询程序
	public static final String OPEN_SCHEDULE_DETAIL = "openscheduledetail";//打开日程详情程序
	public static final String OPEN_SCHEDULE_EDIT = "openscheduleedit";//打开日程编辑程序
	public static final String OPEN_SCHEDULE_SHARE = "openscheduleshare";//打开日程分享程序
	public static final String OPEN_SCHEDULE_UNTREATED = "openscheduleuntreated";//打开未处理程序
	public static final String PHONECALL = "phonecall";//打电话
	public static final String SENDMESSAGE = "sendmessage";//发送短信
	public static final String SEARCHAPP = "searchapp";//查看应用
	public static final String SEARCHPEOPLE = "searchpeople";//查看联系人
	public static final String CLOSE_XYWEB = "close_xywebmodule";//关闭Web模块
	public static final String OPEN_SIGNIN = "opensignin";//打卡
	
	/**
	 * The constant name and its value are spelled differently, so search by both when tracing
	 * where it is used.
	 */
	public static final String FILLTER_GARMMAR = "filtter_garmmar";

	public static final String OPEN_HHT_PERSONALPAY = "openhhtpersonalpay";//打开资金总览个人收支
	public static final String OPEN_HHT_DEPARTMENTPAY = "openhhtdepartmentpay";//打开资金总览部门统收支

	/**
	 * Values in this group are snake_case; ACTION_YRCHR_LEAVE's value is yrc_leave, which is not
	 * its lowercased name.
	 */
	public final static String ACTION_CMD_GARMMAR = "command_garmmar";//语法
	public final static String ACTION_CONTACTS_CARD = "contacts_card";
	public final static String ACTION_CONTACTS_CHAT = "contacts_chat";
	public final static String ACTION_CONTACTS_CALL = "contacts_call";
	public final static String ACTION_CALL_PHONE = "action_call_phone";
	public final static String ACTION_SEND_MESSAGE = "action_send_message";
	public final static String ACTION_OPEN_APP = "action_open_app";
	public final static String ACTION_OPEN_WEBAPP = "action_open_webapp";
	public final static String ACTION_YRCHR_LEAVE = "yrc_leave";
	public final static String ACTION_ORDER_CONFIRM = "order_confirm";
	public final static String ACTION_ORDER_CANCEL = "order_cancel";
	public final static String ACTION_ORDER_CARD_INFO = "order_card_info";
	public final static String ACTION_ROBOT_INPUT = "robot_input_origin_insight";//知匹录入框
	public final static String ACTION_ROBOT_OPEN = "robot_open_origin_insight";//知匹是否可用
	/**
	 * Has the same value, robot_open_web_app, as ROBOT_OPEN_WEB_APP below, so a string comparison
	 * cannot tell the two apart.
	 */
	public final static String ACTION_ROBOT_WEB = "robot_open_web_app";//跳转webview的知匹图

	/**
	 * The three contact keys are the ACTION_ contact values with a robot_ prefix; the message key
	 * instead prefixes action_send_message.
	 */
	public final static String ROBOT_CONTACTS_CARD = "robot_contacts_card";
	public final static String ROBOT_CONTACTS_CHAT = "robot_contacts_chat";
	public final static String ROBOT_CONTACTS_CALL = "robot_contacts_call";
	public final static String ROBOT_CONTACTS_MESSAGE = "robot_action_send_message";
	public final static String ROBOT_OPEN_ORIGIN_APP = "robot_open_origin_app";//知匹打开app
	public final static String ROBOT_OPEN_BOOK = "robot_book_origin_insight";//知匹打开机票
	public final static String ROBOT_OPEN_WEB_APP = "robot_open_web_app";//知匹新跳转WebView接口



	/**
	 * 订单会议
	 */
	public final static String ROBOT_PAGE_ORDER_CONFERENCE = "ROBOT_PAGE_ORDER_CONFERENCE";//知匹打开订单会议
	/**
	 * As on the line above, the value equals the constant's own name.
	 */
	public final static String ROBOT_PAGE_MEETING_DETAIL = "ROBOT_PAGE_MEETING_DETAIL";//知匹打开会议详情



	/**
	 * Starts at -1 and can be read and written by any caller, so all of them share one value.
	 */
	public static int deletePosition = -1;
	public static final int XY_Welcome = 1;

	private static XYConfig  xyConfig;
	private Context mContext;
	private String memberId = "";
	private String qzid = "";
	/**
	 * Null until a caller assigns it, and shared across the process.
	 */
	public static String key;

	/**
	 * Creates the instance on the first call and returns that same object afterwards; the context
	 * passed on later calls is ignored, and the first one is kept.
	 */
	public static XYConfig getInstance(Context context) {
		if (xyConfig == null) {
			xyConfig = new XYConfig(context);
		}
		return xyConfig;
	}

	private XYConfig(Context context) {
		mContext = context;
	}
}
