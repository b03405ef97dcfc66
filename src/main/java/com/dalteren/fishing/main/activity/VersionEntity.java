package com.dalteren.fishing.main.activity;

import java.util.List;

/**
 * The newest app version the server offers: its code and name, "1" for a forced update, the
 * download address and the lines saying what is new.
 */
public class VersionEntity {

    private String versionCode;
    private String versionName;
    private String updateType;
    private String url;
    private List<String> infos;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getInfos() {
        return infos;
    }
}
