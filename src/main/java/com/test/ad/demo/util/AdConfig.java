/*
 * Defines compile-time constants: endpoint addresses formed by joining one base address with fixed
 * paths, plus reporting flags, a timeout in milliseconds and a retry count. Changing BASE_URL
 * changes every endpoint built from it here, but AdReportUtil keeps its own separate base and
 * report address.
 */
package com.test.ad.demo.util;

public class AdConfig {
    
    // API 基础地址
    public static final String BASE_URL = "https://backend.sample.example";
    
    // 广告信息上报接口
    public static final String REPORT_AD_INFO_URL = BASE_URL + "/api/ecpmData/reportAdInfo";

    // 设备信息上报接口
    public static final String REPORT_DEVICE_INFO_URL = BASE_URL + "/api/client_app/appLogin";
    // 绑定邀请人接口
    public static final String BIND_INVITER = BASE_URL + "/api/client_app/bindInviter";
    // 绑定支付宝账号接口
    public static final String BIND_Ali_PAY = BASE_URL + "/api/client_app/bindAlipayAccount";

    // 获取用户信息接口
    public static final String GET_USER_INFO_URL = BASE_URL + "/api/client_app/getUserInfo";

    // 提现接口
    public static final String TIXIAN = BASE_URL + "/api/withdrawal/create";

    // 是否启用广告上报功能
    public static final boolean ENABLE_AD_REPORT = true;
    
    // 上报超时时间（毫秒）
    public static final int REPORT_TIMEOUT = 10000;
    
    // 上报重试次数
    public static final int REPORT_RETRY_COUNT = 3;
    
    // 是否启用详细日志
    public static final boolean ENABLE_DETAILED_LOG = true;
}
