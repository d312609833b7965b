/*
 * Holds a player role, filled either from a JSON object by the company-keyed constructor or field
 * by field through setters on an empty instance. Only the company id "p31t" triggers parsing, and
 * any other id leaves every field at null or 0. convertP31t copies string keys with "" or "0"
 * fallbacks and parses type and createTs as integers. uid, uname, ulevel, gameLoginId, userArea,
 * serverTs and userUg get values only from their setters.
 */
package com.almevia.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Role {
    private String loginId;
    private String serverId;
    private String serverName;
    private String userId;
    private String userName;
    private String userLevel;
    private String userGold;
    private int type;
    private int userCreateTs;
    private int userLevelupTs;
    private int ulevel;
    private int ugold;
    private int uid;
    private String uname;
    private String vip;
    private String gameLoginId;
    private String userArea;

    private int serverTs;
    private int userUg;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setUlevel(int ulevel) {
        this.ulevel = ulevel;
    }

    public void setGameLoginId(String gameLoginId) {
        this.gameLoginId = gameLoginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUgold() {
        return ugold;
    }

    /**
     * The switch has no default branch, so an unmatched companyId builds an empty role. A null
     * companyId throws NullPointerException from the string switch.
     */
    public Role(String companyId, JSONObject roleObject) throws JSONException {
        switch (companyId){
            case "p31t":
                convertP31t(roleObject);
                break;
        }
    }
    /**
     * Lets callers build a role through setters instead of from JSON.
     */
    public Role(){}

    public String getServerId() {
        return serverId;
    }

    public String getUserArea() {
        return userArea;
    }

    public void setUserArea(String userArea) {
        this.userArea = userArea;
    }

    /**
     * Unlike Order, the creation time here comes from the JSON key "createTs", and "vipLevel"
     * fills only the string vip, with no int counterpart.
     */
    private void convertP31t(JSONObject roleObject) throws JSONException {
        userId = roleObject.has("userId")? roleObject.getString("userId"):"";
        userName = roleObject.has("userName")? roleObject.getString("userName"):"";
        userLevel = roleObject.has("userLevel")? roleObject.getString("userLevel"):"0";
        loginId = roleObject.has("loginId")? roleObject.getString("loginId"):"";
        serverId = roleObject.has("serverId")? roleObject.getString("serverId"):"";
        serverName = roleObject.has("serverName")? roleObject.getString("serverName"):"";
        userGold = roleObject.has("userGold")? roleObject.getString("userGold"):"0";
        // type and createTs are read as strings and then parsed. A present non-numeric value such
        // as "x" throws NumberFormatException, while a missing key gives 0.
        type = roleObject.has("type")? Integer.parseInt(roleObject.getString("type")):0;
        vip = roleObject.has("vipLevel")? roleObject.getString("vipLevel"):"0";
        userCreateTs = roleObject.has("createTs")? Integer.parseInt(roleObject.getString("createTs")):0;
    }

    public int getUid() {
        return uid;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserLevel() {
        return userLevel;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserGold() {
        return userGold;
    }

    public int getUserLevelupTs() {
        return userLevelupTs;
    }

    public String getUname() {
        return uname;
    }

    public String getServerName() {
        return serverName;
    }

    public String getVip() {
        return vip;
    }

    public int getUlevel() {
        return ulevel;
    }

    public String getGameLoginId() {
        return gameLoginId;
    }

    public String getLoginId() {
        return loginId;
    }

    public int getType() {
        return type;
    }

    public int getUserCreateTs() {
        return userCreateTs;
    }

    public void setUserCreateTs(int userCreateTs) {
        this.userCreateTs = userCreateTs;
    }

    public int getServerTs() {
        return serverTs;
    }

    public void setServerTs(int serverTs) {
        this.serverTs = serverTs;
    }

    public int getUserUg() {
        return userUg;
    }

    public void setUserUg(int userUg) {
        this.userUg = userUg;
    }
}
