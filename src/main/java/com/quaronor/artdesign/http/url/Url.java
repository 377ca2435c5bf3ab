package com.quaronor.artdesign.http.url;

class Url {
    // Read once; tests and the start command set artdesign.baseUrl to the stand-in in stubs/server.
    private static final String BASE_PATH =
            System.getProperty("artdesign.baseUrl", "https://www.service.example/api/");

    /**
     * 基本连接
     */
    public static String getBasePath() {
        // The trailing slash is required, because every controller path appends its segment
        // directly after it.
        return BASE_PATH;
    }
}
