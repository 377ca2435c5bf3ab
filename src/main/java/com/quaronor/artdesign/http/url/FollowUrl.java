/*
 * Holds follow endpoints under "follow/": follower and followee counts and lists, a list looked up
 * by user id, and follow/unfollow actions.
 */
package com.quaronor.artdesign.http.url;

public class FollowUrl extends Url {
    static final String ControllerPath = getBasePath() + "follow/";
    public static final String getFollowMeNum = ControllerPath + "getFollowMeNum";//获取自己的被关注数量
    public static final String getMyFollowNum = ControllerPath + "getMyFollowNum";//获取自己的关注数量
    public static final String getFollowMe = ControllerPath + "getFollowMe";// 粉丝列表
    public static final String getMyFollow = ControllerPath + "getMyFollow";// 关注列表
    public static final String getlist = ControllerPath + "getlist";//获取关注列表，根据userid获取
    public static final String follow = ControllerPath + "follow";// 关注
    public static final String unfollow = ControllerPath + "unfollow";// 取消关注
}
