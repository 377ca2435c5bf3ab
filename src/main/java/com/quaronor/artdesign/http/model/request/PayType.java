package com.quaronor.artdesign.http.model.request;

/**
 * Pairs the two payment channels with int codes, 1 for Wechat and 2 for Alipay. parse returns null
 * for any other code, such as ResConfig's -1 for an unknown type.
 */
public enum PayType
{
    Alipay(2),

    Wechat(1);

    private int value;
    PayType(int value)
    {
        this.value = value;
    }

    public static PayType parse(int i)
    {
        switch (i)
        {
            case 1:
                return Wechat;
            case 2:
                return Alipay;
            default:
                return null;
        }
    }


}
