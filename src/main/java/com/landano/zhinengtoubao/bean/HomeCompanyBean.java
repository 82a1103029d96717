/*
 * Insurance company row kept in a local table: the xUtils DbUtils annotations map each field to
 * the named column. id belongs only to that table, while fid and name carry the server's values.
 */
package com.landano.zhinengtoubao.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

/**
 * 保险公司（/plan/product_gs.json 的 result 元素），首页用 DbUtils 缓存。
 * fid 为公司 id 的数字文本，name 为公司名。
 */
public class HomeCompanyBean {

    /**
     * 本地表的主键，与服务器无关。
     */
    @Id(column = "_id")
    private int id;

    /**
     * Stored as a String, so code that needs it as a number must parse it and handle a failed
     * parse.
     */
    @Column(column = "fid")
    private String fid;

    @Column(column = "name")
    private String name;

    public HomeCompanyBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints only the server fields; the local id is left out.
        return "HomeCompanyBean{" +
                "fid='" + fid + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
