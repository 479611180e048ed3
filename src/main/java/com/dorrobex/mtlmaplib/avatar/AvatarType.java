package com.dorrobex.mtlmaplib.avatar;

/**
 * Avatar kinds; the comments give group, public account, image path and team.
 */
public enum AvatarType {
    user,//个人头像
    muc,//群头像
    pubaccount,//公共账号头像
    image,//用于图片路径显示
    team//团队信息
}
