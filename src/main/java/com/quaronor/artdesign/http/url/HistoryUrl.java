/*
 * Holds the two history endpoints under "history/", one to fetch history and one to clear it.
 */
package com.quaronor.artdesign.http.url;

public class HistoryUrl extends Url {
    static final String ControllerPath = getBasePath() + "history/";
    public static final String gethistory = ControllerPath + "gethistory";
    public static final String clearHistory = ControllerPath + "clearHistory";
}
