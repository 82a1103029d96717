/*
 * Plan-book row cached in a local table: the xUtils DbUtils annotations map each field to a column
 * of the same name. id is the table's own key and fid the server's, so nothing in this class stops
 * two rows from holding the same fid. Values are stored as given, with no check or default.
 */
package com.landano.zhinengtoubao.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

/**
 * 计划书（/plan/product.json 的 rows 元素），首页用 DbUtils 缓存第一页。
 * fid 为计划书 id，name 标题，cplb 标签（如 "NEW"），cpms 简介，imageURL 图片地址。
 */
public class HomeProductBean {

    /**
     * 本地表的主键，与服务器无关（fid 不能做主键：int 主键由数据库自增）。
     */
    @Id(column = "_id")
    private int id;

    /**
     * Unlike HomeCompanyBean.fid this is an int, so ids can be compared without parsing text
     * first.
     */
    @Column(column = "fid")
    private int fid;

    @Column(column = "name")
    private String name;

    @Column(column = "cplb")
    private String cplb;

    @Column(column = "cpms")
    private String cpms;

    @Column(column = "imageURL")
    private String imageURL;

    public HomeProductBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCplb() {
        return cplb;
    }

    public void setCplb(String cplb) {
        this.cplb = cplb;
    }

    public String getCpms() {
        return cpms;
    }

    public void setCpms(String cpms) {
        this.cpms = cpms;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    @Override
    public String toString() {
        // Prints the server id, title and tag only; cpms, imageURL and the local id are left out.
        return "HomeProductBean{" +
                "fid=" + fid +
                ", name='" + name + '\'' +
                ", cplb='" + cplb + '\'' +
                '}';
    }
}
