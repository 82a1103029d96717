package com.landano.zhinengtoubao.bean;

/**
 * 轮播的实体
 */

public class HomeVpBean {
}
