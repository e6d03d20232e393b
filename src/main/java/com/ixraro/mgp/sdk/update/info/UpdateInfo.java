/*
 * Holds the data of the update-check reply, filled by Gson from JSON keys that match these
 * snake_case field names. Keys missing from the reply leave false, 0 or null.
 */
package com.ixraro.mgp.sdk.update.info;

/**
 * 更新协议返回的数据（Gson 按字段名解析）
 */
public class UpdateInfo {

    private boolean cmbi_switch;
    /**
     * 0 不更新，1 弱更，2 强更
     */
    private int update_level;
    private String download_url;
    private String app_new_version;
    private String update_title;
    private String update_description;
    /**
     * 安装包大小（KB）
     */
    private int package_size;

    public boolean getCmbi_switch() {
        return cmbi_switch;
    }

    public int getUpdate_level() {
        return update_level;
    }

    public String getDownload_url() {
        return download_url;
    }

    public String getApp_new_version() {
        return app_new_version;
    }

    public String getUpdate_title() {
        return update_title;
    }

    public String getUpdate_description() {
        return update_description;
    }

    public int getPackage_size() {
        return package_size;
    }
}
