package com.landano.zhinengtoubao.http;

/**
 * The common head of every api.json request; HttpTool serialises it with Gson into the "head" parameter.
 */
public class HttpHead {
    private String version;
    private int versionCode;
    private String osVersion;
    private String tgc;
    private int userId;
    private long now;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setTgc(String tgc) {
        this.tgc = tgc;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setNow(long now) {
        this.now = now;
    }
}
