/*
 * Defines action strings for schedule and meeting cards, plus a lazily created single instance
 * that keeps the first context it is given.
 */
package com.ixvatra.xiaoyoulite.utils;

import android.content.Context;

public class XYIMConfig {
	public final static String ACTION_SCHEDULE_CARD = "schedule_card";
	public final static String ACTION_SCHEDULE_CONFIRM = "schedule_confirm";
	public final static String ACTION_SCHEDULE_CANCEL = "schedule_cancel";
	public final static String ACTION_SCHEDULE_SELECT_CONFIRM = "schedule_select_confirm";
	public final static String ACTION_SCHEDULE_CONFIRM_CARD = "schedule_confirm_card";
	public final static String ACTION_SCHEDULE_SELECT_LIST_ITEM = "schedule_select";

	/**
	 * Meeting keys mirror the schedule keys above with a meeting_ prefix.
	 */
	public final static String ACTION_MEETING_CARD = "meeting_card";
	public final static String ACTION_MEETING_CONFIRM = "meeting_confirm";
	public final static String ACTION_MEETING_CANCEL = "meeting_cancel";
	public final static String ACTION_MEETING_SELECT_CONFIRM = "meeting_select_confirm";
	public final static String ACTION_MEETING_CONFIRM_CARD = "meeting_confirm_card";
	/**
	 * Unlike its schedule counterpart, whose value is schedule_select, this value keeps the full
	 * select_list_item suffix.
	 */
	public final static String ACTION_MEETING_SELECT_LIST_ITEM = "meeting_select_list_item";

	private static XYIMConfig xyConfig;
	private Context mContext;

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static XYIMConfig getInstance(Context context) {
		if (xyConfig == null) {
			xyConfig = new XYIMConfig(context);
		}
		return xyConfig;
	}

	private XYIMConfig(Context context) {
		mContext = context;
	}

}
