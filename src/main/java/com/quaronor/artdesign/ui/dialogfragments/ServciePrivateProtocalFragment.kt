/*
 * Holds the consent prompt whose two bracketed titles become tappable links.
 */
package com.quaronor.artdesign.ui.dialogfragments

const val servicePrivateProtocol = """　　您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意并继续”开始接受我们的服务。"""
