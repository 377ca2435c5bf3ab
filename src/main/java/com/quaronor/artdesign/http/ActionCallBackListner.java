package com.quaronor.artdesign.http;

/**
 * Result callback for a business call; onStart and onFinish bracket the flow, and onFaile carries
 * a code and a message.
 */
public interface ActionCallBackListner<T> {
    /**
     * 调用成功回调
     *
     * @param data  成功调用的数据
     */
    void onSuccess(T data);

    /**
     * 调用失败回调
     *
     * @param ex 调用异常
     * @param errorCode 错误码
     * @param errMsg 错误信息
     */
    void onFaile(Throwable ex, int errorCode, String errMsg);

    /**
     * 业务方法流程开始
     */
    void onStart();

    /**
     * 业务方法流程结束
     */
    void onFinish();
}
