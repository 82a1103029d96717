/*
 * Holds one home-screen icon row for xUtils database access: the @Column annotations bind each
 * field to a table column, and @Id marks _id as the primary key.
 */
package com.landano.zhinengtoubao.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

public class HomeIcon {

  @Column(column = "icon_name")
  private String icon_name;

  public String getIcon_name() {
    return icon_name;
  }

  public void setIcon_name(String icon_name) {
    this.icon_name = icon_name;
  }

  /**
   * Accessors only copy values in and out; no field is derived from another.
   */
  public int getIsUrl() {
    return isUrl;
  }

  public void setIsUrl(int isUrl) {
    this.isUrl = isUrl;
  }

  @Column(column = "is_url")
  private int isUrl;
  @Column(column = "image_url")
  private String image_url;

  public String getImage_url() {
    return image_url;
  }

  public void setImage_url(String image_url) {
    this.image_url = image_url;
  }

  /**
   * The id field maps to _id both as a column and as the key that identifies the row.
   */
  @Column(column = "_id")
  @Id(column = "_id")
  private int id;

  public int getId() {
    return id;
  }

  public void setId(int _id) {
    this.id = _id;
  }

  public String getIcon_url() {
    return icon_url;
  }

  public void setIcon_url(String icon_url) {
    this.icon_url = icon_url;
  }

  @Column(column = "icon_url")
  private String icon_url;

  /**
   * Prints all five mapped fields.
   */
  @Override
  public String toString() {
    return "HomeIcon{" +
        "icon_name='" + icon_name + '\'' +
        ", icon_url='" + icon_url + '\'' +
        ", id=" + id +
        ", image_url='" + image_url + '\'' +
        ", isUrl=" + isUrl +
        '}';
  }
}
