/*
 * Stands in for Umeng's online configuration listener: told, with their JSON, when the online
 * parameters have been fetched (see OnlineConfigAgent). Reads no file or property.
 */
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject json);
}
