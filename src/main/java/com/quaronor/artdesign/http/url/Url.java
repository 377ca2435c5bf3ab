package com.quaronor.artdesign.http.url;

class Url {
    /**
     * 基本连接
     */
    public static String getBasePath() {
        // The trailing slash is required, because every controller path appends its segment
        // directly after it.
        return "https://www.service.example/api/";
    }
}
