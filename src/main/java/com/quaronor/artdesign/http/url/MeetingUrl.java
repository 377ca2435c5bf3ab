/*
 * Holds meeting endpoints under "meeting/" for pass details, categories, the user's purchased
 * passes, listing and search, the user's own meetings, and share info, each fixed once at class
 * initialization.
 */
package com.quaronor.artdesign.http.url;

public class MeetingUrl extends Url {
    static final String ControllerPath = getBasePath() + "meeting/";
    public static final String getmyticket = ControllerPath + "getmyticket";//获取我买的同学证信息
    public static final String getMeeting = ControllerPath + "getMeeting";//获取同学证详情
    public static final String getcategory = ControllerPath + "getcategory";//获取同学证种类

    public static final String getlist = ControllerPath + "getlist";//会议列表
    public static final String search = ControllerPath + "search";
    public static final String getmylist = ControllerPath + "getmylist";//我的会议列表

    public static final String getshareinfo= ControllerPath + "getshareinfo";//获取同学证分享信息
}
