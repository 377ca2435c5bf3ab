/*
 * Holds the single "pay/index" endpoint built on the base path.
 */
package com.quaronor.artdesign.http.url;

public class PayUrl extends Url {
    static final String ControllerPath = getBasePath() + "pay/";
    public static final String index = ControllerPath + "index";
}
