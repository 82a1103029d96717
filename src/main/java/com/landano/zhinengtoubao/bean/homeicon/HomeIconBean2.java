package com.landano.zhinengtoubao.bean.homeicon;

/**
 * 轮播图（k_3）；标题含 "_video" 的轮播切换到冠军说页。
 * 首页配置（HomeUrl.HOME_ICON）的一项：标题 title、跳转链接 pageUrl、图片 imageUrl。
 * 首页用 DbUtils 缓存，网络失败时从缓存显示。
 */
public class HomeIconBean2 extends HomeIconBean {
}
