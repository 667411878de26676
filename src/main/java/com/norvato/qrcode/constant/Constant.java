package com.norvato.qrcode.constant;

/**
 * 常量
 */
public class Constant {
    // 默认服务器
    public static final String HOST = "https://api.example.com/";
    // 备用服务器
    public static final String HOST_1 = "https://api1.example.com/";
}
