package com.ixvatra.xiaoyoulite.utils;

import android.content.Context;

/**
 * @description:小柚助手推送的消息
 */
public class HolderFactory {
    /**
     * IDs for message card templates. Values must stay unique because isNewItem switches on them.
     */
    public static final int TEXT_LEFT_MODEL_id = 0x01; //文本模版 能小游说
    /**
     * Decimal 1002, placed just after TEXT_WELCOME_MODEL_id (1001) and before HELP_LIST_ID (1003).
     */
    public static final int TEXT_RIGHT_MODEL_id = 0x3ea; //文本模版  响应请求

    public static final int IMAGE_MODEL_ID = 0x02; //根据我的发现
    public static final int TEXT_IMAGE_MODEL_ID = 0x03; //是否要查看  请点击查看
    public static final int TEXT_LIST_MODEL_ID = 0x04; //附近展示
    public static final int TEXT_IMAGE_LIST_MODEL_ID = 0x05; //条件哈
    public static final int QUESTION_LIST_MODEL_ID = 0x06; //您最想的内容
    public static final int WEATHER_MODEL_ID = 0x07; //天气
    public static final int COMMAND_MODEL_ID = 0x08; //指令
    public static final int QUERY_BUG_MODEL_ID = 0x09; //反馈问题类型
    public static final int SEARCH_CONTACTS_ID = 0x0A; //常用联系人数据
    public static final int SEARCH_APP_ID = 0x0B; //应用查询
    public static final int CREATE_SCHEDULE = 0x0C; // 创建日程
    public static final int CREATE_MEETING = 0x0D; // 创建会议
    //在json read_data 中type 四种标识  list_text_image 图 文 标题 列表集合
    //list_text 文 列表集合
    //image 单个图片
    //text 单个文本
    //select_list 去除 图片 image

    //文本能小游说   左
    public static final int TEXT_WELCOME_MODEL_id = 0x3e9; //文本模版  能小游说
    public static final int TEXT_MODEL_ID = 0x65; //正常文本经过查询接口

    public static final int TEST_MODEL_id = 0x3f2; //测试模版

    public static final int SELECT_LIST_MODEL_ID = 0x66; //以下问题

    //经过本地接口的卡片
    public static final int LIST_TEXT_MODEL_ID = 0x68; //列表展示   标题+小文本

    public static final int WEATHER_MODEL_New_ID = 0x75; //全能 天气

    //拓展类型
    public static final int FIND_PICTURES_ID = 0x71;//查看图片
    public static final int HELP_LIST_ID = 0x3eb;//帮助列表展示


    //新增类型
    //无需比传  查询联系人传的为list
    public static final int NEW_CONTACTS_CALL_BUMBER = 0x18; //打电话
    public static final int NEW_CONTACTS_LIST_ID = 0x0F;//联系人列表
    public static final int NEW_CONTACTS_ID = 0x10; //查询联系人成功
    public static final int NEW_SCHEDULE_ID = 0x11; //新增日程
    public static final int NEW_SELECT_LIST_ID = 0x16; //是否创建会议
    public static final int NEW_MEETING_ID = 0x13; //新增会议
    public static final int OPEN_SIGN_APP_ID = 0x12; //打开签到
    public static final int NEW_CONTACTS_SEND_ID = 0x14; //发送消息
    public static final int NEW_OPEN_APP_ID = 0x17; //打开应用
    public static final int SCHEDULE_LIST_ID = 0x19;//日程列表
    public static final int QUESTION_AUDIO_ID = 0x1b; //问答音频播放
    public static final int QUESTION_VIDEO_ID = 0x1c; //问答视频播放

    /**
     * Equals 0x100001.
     */
    public static final int BUSINESS_TRIP_CARD = 1048577;


    private static final String TAG = HolderFactory.class.getName();

    /**
     * Always returns an empty string, whatever model is passed.
     */
    public static String getModelView(Context context, int model) {
        return "";
    }

    /**
     * 转发的消息解析
     *
     * @param type
     * @return 是否是感应区需要的参数
     */
    private static boolean isNewItem(int type) {
        // True only for the ten NEW_* message types, including OPEN_SIGN_APP_ID and
        // SCHEDULE_LIST_ID.
        switch (type) {
            case NEW_CONTACTS_ID:
            case NEW_SCHEDULE_ID:
            case NEW_SELECT_LIST_ID:
            case NEW_MEETING_ID:
            case OPEN_SIGN_APP_ID:
            case NEW_OPEN_APP_ID:
            case NEW_CONTACTS_CALL_BUMBER:
            case NEW_CONTACTS_LIST_ID:
            case SCHEDULE_LIST_ID:
            case NEW_CONTACTS_SEND_ID:
                return true;
            default:
                return false;
        }
    }
}
