/*
 * Lists the stages of an appeal, from not yet appealed through publishing, as an enum. Each stage
 * carries an int code, and getValue and parse convert between a constant and its code.
 */
package com.quaronor.artdesign.http.model.request;

public enum AppealStatus
{
    WaiteAppeal(0),//未申诉
    WaiteModify(1),
    WaitePay(2),//待支付
    WaitePublish(3),//待发布
    Publish(4);//已发布

    private final int value;


    AppealStatus(int value)
    {
        this.value = value;
    }


    public int getValue()
    {
        return value;
    }


    /**
     * Turns a code back into its constant. A 0, and also any code outside 1 to 4 such as -1 or 9,
     * falls through to WaiteAppeal.
     */
    public static AppealStatus parse(int i)
    {
        switch (i)
        {
            case 1:
                return WaiteModify;
            case 2:
                return WaitePay;
            case 3:
                return WaitePublish;
            case 4:
                return Publish;
            default:
                return WaiteAppeal;
        }
    }
}
