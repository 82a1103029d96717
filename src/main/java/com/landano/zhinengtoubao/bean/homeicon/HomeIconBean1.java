package com.landano.zhinengtoubao.bean.homeicon;

/**
 * 功能宫格（k_2），pageUrl 中的参数 v 为更新时间，用于小红点。
 * 首页配置（HomeUrl.HOME_ICON）的一项：标题 title、跳转链接 pageUrl、图片 imageUrl。
 * 首页用 DbUtils 缓存，网络失败时从缓存显示。
 */
public class HomeIconBean1 extends HomeIconBean {
}
