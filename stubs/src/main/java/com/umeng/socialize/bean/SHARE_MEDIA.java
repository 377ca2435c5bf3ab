// Stand-in for Umeng share, which no registry serves: the platforms the app shares to and logs in
// with.
package com.umeng.socialize.bean;

/**
 * Only four platforms, where Umeng's enum has many more.
 */
public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
