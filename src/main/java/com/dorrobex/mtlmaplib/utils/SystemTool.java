/*
 * Starts system intents for contacts, SMS and app store pages, and checks whether a package is
 * installed. isAvilible scans the full installed-package list for an exact name, and
 * NavigationUtils and MapManager rely on it. openAppStore and searchAppStore swallow a failed
 * launch, for example when there is no store app. The contact and SMS helpers let such exceptions
 * reach the caller.
 */
package com.dorrobex.mtlmaplib.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class SystemTool {
    private static final String TAG = "SystemTool";

    public static void addToPhoneRoster(Context context, String number) {
        // The contacts directory URI with the person directory type asks the contacts app to
        // create a new entry with the number prefilled.
        Intent intentRosterOper = new Intent(Intent.ACTION_INSERT,
                Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intentRosterOper.setType("vnd.android.cursor.dir/person");
        intentRosterOper.putExtra("phone", number);
        context.startActivity(intentRosterOper);
    }

    public static void editContract(Context context, String number) {
        Intent intentEdit = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        // Insert-or-edit lets the user pick an existing contact or create one; the number is filed
        // as a mobile number.
        intentEdit.setType("vnd.android.cursor.item/contact");
        intentEdit.putExtra("phone", number);
        intentEdit.putExtra("phone_type", Phone.TYPE_MOBILE);
        context.startActivity(intentEdit);
    }

    public static void sendMessage(Context context, String number, String content) {
        // The number is appended without encoding, so characters such as # or spaces change how
        // the URI parses.
        Uri uri = Uri.parse("smsto:" + number);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.putExtra("sms_body", content);
        context.startActivity(intent);
    }

    /**
     * 检测手机上是否安装了指定的软件
     *
     * @param context
     * @param packageName :应用包名
     * @return
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            /*
             * 获取当前手机已安装程序的包名
             */
            List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
            List<String> pName = new ArrayList<String>();
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    pName.add(pn);
                }
            }
            /*
             * 判断是否包含了要查询的包名
             */
            return pName.contains(packageName);
        } catch (Exception e) {
            // Any exception, including one from the package manager, reads as not installed.
            return false;
        }
    }

    /**
     * 根据包名跳转到应用商店详情
     *
     * @param mContext
     * @param packageName
     */
    public static void openAppStore(Context mContext, String packageName) {
        // The package name goes into the market URI as given.
        String strAppDetail = "market://details?id=" + packageName;
        Uri uri = Uri.parse(strAppDetail);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 根据关键字跳转到应用商店搜索
     *
     * @param mContext
     * @param query
     */
    public static void searchAppStore(Context mContext, String query) {
        // The query is not encoded, so spaces or & in it change the resulting search URI.
        String strAppDetail = "market://search?q=" + query;
        Uri uri = Uri.parse(strAppDetail);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uri);
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
