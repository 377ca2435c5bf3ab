/*
 * Holds the two texts of the service and privacy agreement prompt: the first notice, and a second
 * one stating that refusing will affect use of the app.
 */
package com.quaronor.artdesign.ui.dialogfragment

/**
 *
 * 服务协议弹框, 隐私协议弹框 文案
 *
 */

const val servicePrivateProtocol =
  "　　欢迎您使用艺术与设计!\n" +
  "　　请充分阅读《服务协议》和《隐私政策》，点击“同意并继续”按钮代表您已同意前述协议及下列约定：\n" +
  "　　为了给您提供浏览服务和保障帐号安全，我们会申请系统收集设备信息；\n" +
  "　　为了给您提供缓存服务，我们会申请系统存储权限。"

const val servicePrivateProtocol_2 =
  "　　我们将严格按照《服务协议》和《隐私政策》向您提供服务并保护您个人信息。\n" +
  "　　若您仍不同意，将影响使用艺术与设计。"
