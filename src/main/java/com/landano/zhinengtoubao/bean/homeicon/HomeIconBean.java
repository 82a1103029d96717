/*
 * A mutable record of one home configuration item that xUtils maps onto a local table: @Id puts
 * the row key in column "_id", and each @Column stores its field under a column of the same name.
 * The subclasses add no fields, so they share every column.
 */
package com.landano.zhinengtoubao.bean.homeicon;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

/**
 * 头部宫格（k_1：名片、邀请函、计划书等）。
 * 首页配置（HomeUrl.HOME_ICON）的一项：标题 title、跳转链接 pageUrl、图片 imageUrl。
 * 首页用 DbUtils 缓存，网络失败时从缓存显示。
 */
public class HomeIconBean {

    /**
     * 本地表的主键，与服务器无关。
     */
    @Id(column = "_id")
    private int id;

    @Column(column = "title")
    private String title;

    @Column(column = "pageUrl")
    private String pageUrl;

    @Column(column = "imageUrl")
    private String imageUrl;

    public HomeIconBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Uses the runtime class's simple name, so a HomeIconBean2 prints as "HomeIconBean2{...}"; the
     * local id is left out.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" +
                "title='" + title + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
