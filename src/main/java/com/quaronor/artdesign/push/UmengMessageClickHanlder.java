package com.quaronor.artdesign.push;

import com.umeng.message.UmengMessageHandler;

/**
 * 友盟推送不同消息的处理类
 *
 */

public class UmengMessageClickHanlder extends UmengMessageHandler {
}
