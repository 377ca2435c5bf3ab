/*
 * Gson-mapped update information: a description, a version name and code, a download link and an
 * update level. The level and link decide whether an update is offered. The version string can
 * also be read as an int, falling back to 1 when it is not usable.
 */
package com.quaronor.artdesign.http.model.response;

import com.google.gson.annotations.SerializedName;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public class Version {

    /**
     *     "desc": "1版本描述",
     *     "link": "",
     *     "level": "1",
     *     "version": "23"
     */

    @SerializedName("desc")
    private String updateDesc; //更新描述
    @SerializedName("version_desc")
    private String versionName; //版本名称
    @SerializedName("level")
    private int level; //1为强制更新,2为建议更新
    @SerializedName("link")
    private String link; //下载链接
    @SerializedName("version")
    private String versionCode; // 版本号
    /**
     * Only level 1 counts as forced; because level is an int, a missing JSON value arrives as 0,
     * which is neither forced nor suggested.
     */
    public boolean isForceUpdate(){
        return level == 1;
    }
    public boolean isSuggestUpdate(){
        return level == 2;
    }
    /**
     * An update is offered only when the level is 1 or 2 and TextUtil does not report the link as
     * empty, so level 2 with no link gives false.
     */
    public boolean isNeedUpdate() {
        return (isSuggestUpdate() || isForceUpdate()) && !TextUtil.isEmpty(link);
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Returns the numeric version only when the string is all digits: "23" gives 23, while an
     * empty value or "2.3" gives 1; a digit string beyond int range makes parseInt throw
     * NumberFormatException.
     */
    public int getVersionCodeInt() {
        if (TextUtil.isEmpty(versionCode)) return 1;
        if (versionCode.matches("[\\d]+")) return Integer.parseInt(versionCode);
        return 1;
    }
}
