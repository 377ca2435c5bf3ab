// Stand-in for Umeng push, which no registry serves: the handler for arriving messages, which
// the app subclasses without changes.
package com.umeng.message;

public class UmengMessageHandler {
}
