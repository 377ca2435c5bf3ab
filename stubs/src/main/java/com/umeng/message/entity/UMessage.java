// Stand-in for Umeng push, which no registry serves: a push message and its custom fields.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public Map<String, String> extra;
}
