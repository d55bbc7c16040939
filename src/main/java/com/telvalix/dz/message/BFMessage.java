/*
 * Integer codes that GoogleBilling passes, together with a text payload, to
 * GooglePlugin.sendMessageToUnity, one code for each billing or ad outcome; the receiving side
 * must use the same numbers. Codes 1 to 16 cover sign-in and billing, and codes 17 to 23 cover
 * rewarded ads, with no value repeated.
 */
package com.telvalix.dz.message;

/**
 * 用于标记消息类型
 * */
public class BFMessage {

    /** Google消息 - 开始 */
    /** 游戏默认登陆成功消息 */
    public static final int GOOGLE_LOGIN_SUCCESS = 1;
    /** 游戏默认登陆失败消息 */
    public static final int GOOGLE_LOGIN_FAILED = 2;
    /** 游戏默认登出成功消息 */
    public static final int GOOGLE_LOGOUT_SUCCESS = 3;
    /** Google支付成功消息 */
    public static final int GOOGLE_PAY_SUCCESS = 4;
    /** google 支付失败消息 */
    public static final int GOOGLE_PAY_FAILED = 5;
    /** google支付取消消息 */
    public static final int GOOGLE_PAY_CANCEL = 6;
    /**
     * Codes 7 and 8 report the result of the billing connection, 9 and 10 product lookup, and 11
     * and 16 the end of the two purchase queries.
     */
    public static final int GOOGLE_CONNECT_SUCCESS = 7;
    public static final int GOOGLE_CONNECT_FAILED = 8;
    public static final int QUERY_PRODUCT_SUCCESS = 9;
    public static final int QUERY_PRODUCT_FAILED = 10;
    public static final int QUERY_UNCOMPLETE_ORDER_FINISH = 11;
    /**
     * GoogleBilling sends 12 and 13 both for consuming an in-app purchase and for acknowledging a
     * subscription, so the code alone does not tell the two apart.
     */
    public static final int GOOGLE_CONSUME_SUCCESS = 12;
    public static final int GOOGLE_CONSUME_FAILED = 13;
    public static final int GOOGLE_LOGOUT_FAILED = 14;
    public static final int FIREBASE_TOKEN = 15;
    public static final int QUERY_SUBSCRIBE_FINISH = 16;
    /** Google消息 - 结束 */

    /** Admob消息 - 开始 */
    /** AdmobRewardVedoi展示成功消息 */
    public static final int ADMOB_SHOWED_FULLSCREEN = 17;
    /** AdmobRewardVedoi展示失败消息 */
    public static final int ADMOB_FAILEDTO_SHOW_FULLSCREEN = 18;
    /** AdmobRewardVedoi消失消息 */
    public static final int ADMOB_DISMISSED_FULLSCREEN = 19;
    /** AdmobRewardVedoi广告成功 */
    public static final int ADMOB_LOADED = 20;
    /** AdmobRewardVedoi广告失败 */
    public static final int ADMOB_LOADED_FAILED = 21;
    /** AdmobRewardVedoi奖惩回调 */
    public static final int ADMOB_EARNED_REWARD = 22;
    /** AdmobRewardVedoi初始化完成 */
    public static final int ADMOB_INITIALIZED = 23;
    /** Admob消息 - 结束 */


}
