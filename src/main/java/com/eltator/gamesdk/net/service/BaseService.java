package com.eltator.gamesdk.net.service;

public class BaseService {

    // 服务器地址, 取自 manifest 的 eltator_base_url
    public static String BASE_URL;
    // 用户协议地址, 初始化时由服务器下发
    public static String XIEYIHTML;
}
