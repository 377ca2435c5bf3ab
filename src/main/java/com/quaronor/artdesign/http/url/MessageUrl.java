/*
 * Holds notification endpoints under "note/", one for the message list and one for deleting a
 * message.
 */
package com.quaronor.artdesign.http.url;

public class MessageUrl extends Url {
    static final String ControllerPath = getBasePath() + "note/";
    public static final String getlist = ControllerPath + "getlist";// 通知消息列表
    public static final String delnote = ControllerPath + "delnote";// 删除消息
}
