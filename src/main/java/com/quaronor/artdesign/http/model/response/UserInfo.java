package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Server response for a user. Flag fields arrive as strings, and the is/bind helpers treat only
 * "1" as true, so null, "0" or any other value reads as false. The head field also accepts the key
 * "headimg".
 */
public class UserInfo {
    /**
     * uid : string 用户id
     * account : string 账号
     * username : string 用户名
     * sex : 0:女 1:男
     * birthday : 2000-01-01 生日
     * head : string 头像地址
     * token : 鉴权码
     * wechat : 微信号
     * intro : string 个人简介
     * qquid : string
     * password : 密码
     * unionid : string qq openid
     * tencent_on : 0:未开通 1:已开通 腾讯云
     * wechat_on : 是否已绑定微信号 0:未绑定 1:已绑定
     * is_blogger : 0:否 1:是
     * fans_sum : 粉丝数
     * follow_sum : 正在关注用户的博主数
     */

    //用户id
    @SerializedName("uid")
    public String uid;
    //账号
    @SerializedName("account")
    public String account;
    //用户名
    @SerializedName("username")
    public String username;
    //性别
    @SerializedName("sex")
    public String sex; //(性别 0:女 1:男)
    //生日
    @SerializedName("birthday")
    public String birthday;
    //头像地址
    @SerializedName(value = "head", alternate = "headimg")
    public String head;
    //鉴权码
    @SerializedName("token")
    public String token;
    //微信号
    @SerializedName(value = "wechat")
    public String wechat;
    //个人简介
    @SerializedName("intro")
    public String intro;
    //qquid QQ用户id
    @SerializedName("qquid")
    public String qquid;
    //密码
    @SerializedName(value = "password")
    public String password;
    //unionid QQ openid
    @SerializedName("unionid")
    public String unionid;
    //是否为腾讯云用户  0:未开通 1:已开通 腾讯云
    @SerializedName(value = "tencent_on")
    public String tencentOn;
    @SerializedName(value = "tencent")
    public String tencent;
    @SerializedName(value = "wechat_on")
    public String wechatOn;
    @SerializedName(value = "is_blogger")
    public String isBlogger;
    @SerializedName(value = "is_live_admin")
    public String is_live_admin; // 是否为直播助手
    @SerializedName(value = "article_sum")
    public String articleSum;
    @SerializedName(value = "fans_sum")
    public String fansSum;
    @SerializedName(value = "follow_sum")
    public String followSum;
    @SerializedName(value = "province")
    public String province;//所在省份
    @SerializedName(value = "city")
    public String city;//所在城市
    @SerializedName(value = "district")
    public String district;//所在地区
    @SerializedName(value = "blogger_time")
    public String bloggerTime;//变为博主时间

    /**
     * outTime and status are primitives, so a response without these keys leaves them at 0.
     */
    @SerializedName(value = "out_time")
    public long outTime;//token过期时间

    @SerializedName(value = "status")
    public int status;

    @SerializedName(value = "explan")
    public String explan; //博主说明

    /**
     * isBindWechat reads this bind_wechat key only, not wechat_on.
     */
    @SerializedName(value = "bind_wechat")
    public String bindWechat; //是否已绑定微信号 0:未绑定 1:已绑定

    @SerializedName(value = "last_time")
    public String lastTime; //上次登录时间

    @SerializedName(value = "last_ip")
    public String lastIp; //上次登录ip

    @SerializedName(value = "bind_qq")
    public String bindQq; //是否已绑定qq号 0:未绑定 1:已绑定

    @SerializedName(value = "create_time")
    public String createTime; //创建时间


    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns a display label, not the raw code. Only "1" maps to 男; everything else, including
     * null, maps to 女.
     */
    public String getSex() {
        return "1".equals(sex) ? "男" : "女";
    }

    public boolean isBindWechat() {
        return "1".equals(bindWechat);
    }

    /**
     * These bind and unbind methods only set the local flag; they send nothing to the server.
     */
    public void unBindWechat() {
        bindWechat = "0";
    }

    public void bindWechat() {
        bindWechat = "1";
    }

    public boolean isBindQQ() {
        return "1".equals(bindQq);
    }

    public void unBindQQ() {
        bindQq = "0";
    }

    public void bindQQ() {
        bindQq = "1";
    }

    public boolean isBlogger() {
        return "1".equals(isBlogger);
    }

    public boolean isLiveAdmin() {
        return "1".equals(is_live_admin);
    }
}
