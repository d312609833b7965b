/*
 * Builds an order from a JSON object by copying known keys into fields, then exposes them through
 * getters. The constructor sends every company id, known or not, to convertP31t, which reads each
 * key only when it is present and otherwise stores a fallback of "" or "0". After construction
 * only currency and callback can be changed, through their setters. Currency starts as "CNY".
 */
package com.almevia.base.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Order {
    /**
     * convertP31t does not touch this field, so it stays "CNY" unless setCurrency is called.
     */
    private String currency = "CNY";
    private String androidId;
    private String callback;
    private String money;
    private String loginId;
    private String serverId;
    private String loginSession;
    private String productId;
    private int vipLevel;
    private int uid;
    private int userCreateTs;
    private int serverTime;
    private int userUlv;
    private int userUg;
    private String orderId;
    private String googleProductId;
    public String getProductId() {
        return productId;
    }
    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getAndroidId() {
        return androidId;
    }

    public int getPayType() {
        return payType;
    }

    public String getServerName() {
        return serverName;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public int getUserUg() {
        return userUg;
    }

    private int goldNum;
    private int payType;
    private String serverName;
    private String payUrl;

    public String getProductName() {
        return productName;
    }

    private String productName;

    public String getGameLoginId() {
        return gameLoginId;
    }

    private String gameLoginId;

    public String getUserName() {
        return userName;
    }

    private String userName;

    public int getUserCreateTs() {
        return userCreateTs;
    }

    public String getLoginSession() {
        return loginSession;
    }

    public int getServerTime() {
        return serverTime;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getCallback() {
        return callback;
    }

    public String getMoney() {
        return money;
    }

    public String getLoginId() {
        return loginId;
    }

    public String getServerId() {
        return serverId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public int getUserUlv() {
        return userUlv;
    }

    public int getUid() { return uid; }

    public String getOrderId() {
        return orderId;
    }

    private String userLevel;
    private String vip;
    private String userId;
    private String userGold;

    public String getUserId() {
        return userId;
    }

    /**
     * The "p31t" case falls into default, so any companyId, matched or not, runs convertP31t. A
     * null companyId makes the string switch throw NullPointerException.
     */
    public Order(String companyId,JSONObject data) throws JSONException {
        switch (companyId){
            case "p31t":
            default:
                convertP31t(data);
                break;
        }
    }
    /**
     * Text fields fall back to "" and level, gold and money fall back to "0" when their key is
     * missing, so those getters never return null after parsing. Fields such as uid, serverTime,
     * payType, payUrl, loginSession, androidId and googleProductId are not set here and keep null
     * or 0.
     */
    private void convertP31t(JSONObject orderObject) throws JSONException {
        userId = orderObject.has("userId")? orderObject.getString("userId"):"";
        userName = orderObject.has("userName")? orderObject.getString("userName"):"";
        userLevel = orderObject.has("userLevel")? orderObject.getString("userLevel"):"0";
        loginId = orderObject.has("loginId")? orderObject.getString("loginId"):"";
        serverId = orderObject.has("serverId")? orderObject.getString("serverId"):"";
        serverName = orderObject.has("serverName")? orderObject.getString("serverName"):"";
        productId = orderObject.has("productId")? orderObject.getString("productId"):"";
        productName = orderObject.has("productName")? orderObject.getString("productName"):"";
        orderId = orderObject.has("orderId")? orderObject.getString("orderId"):"";
        userGold = orderObject.has("userGold")? orderObject.getString("userGold"):"0";
        // Money is kept as a string and is never parsed, so no number format is enforced on it.
        money = orderObject.has("money")? orderObject.getString("money"):"0";
        // goldNum is read as a string and then parsed. A present but non-numeric value such as
        // "abc" throws NumberFormatException out of the constructor, while a missing key simply
        // gives 0.
        goldNum =  orderObject.has("goldNum")? Integer.parseInt(orderObject.getString("goldNum")):0;
        // The "vipLevel" key fills both the string vip and the int vipLevel that getVipLevel returns.
        vip = orderObject.has("vipLevel")? orderObject.getString("vipLevel"):"0";
        // optInt gives 0 when the key is missing or the value is not a number, so "3" gives 3 and
        // an absent key gives 0, matching the "0" fallback for vip.
        vipLevel = orderObject.optInt("vipLevel");
    }

    public String getGoogleProductId() {
        return googleProductId;
    }
}
