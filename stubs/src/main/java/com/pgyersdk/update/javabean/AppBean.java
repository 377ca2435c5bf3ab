// Stand-in for the PGYer SDK, which no registry serves: a published version.
package com.pgyersdk.update.javabean;

public class AppBean {
    private String versionCode;
    private String releaseNote;
    private String downloadURL;

    public String getVersionCode() {
        return versionCode;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
