package com.quaronor.artdesign.http.model.request;

/**
 * Holds shared paging defaults and code constants. Interface fields are implicitly public, static
 * and final, so the modifiers on some lines change nothing. Pages start at 1 with 50 items each.
 */
public interface ResConfig
{
    int PAGE_START = 1;
    int PAGE_SIZE = 50;


    public static final int FOLLOWS_TYPE_FANS = 0;
    public static final int FOLLOWS_TYPE_FOLLOW = 1;

    public static final int PAYTYPE_UNKNOWN=-1;
    public static final int PAYTYPE_WECHAT=1;
    public static final int PAYTYPE_ALIPAY=2;
}
