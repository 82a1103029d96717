/*
 * Carries one video search result: channel, lecturer, time and URL fields, price, counters, flags
 * and voucher data, each read and written through its own getter and setter. There is no
 * constructor or logic beyond the accessors. A new instance therefore starts with 0 in every
 * number, false in every flag and null in every string until its setters run. Values are stored
 * exactly as given: no accessor checks ranges, parses the date strings or changes URLs.
 */
package com.landano.zhinengtoubao.bean;

/**
 * 视频搜索的实体Bean
 */

public class VideoSearchBean {
  /**
   * 频道id
   */
  private int channel_id;
  /**
   * 列表URL
   */
  private String cover_Image_Url;
  /**
   * 创建时间
   */
  private String create_at;
  /**
   * 描述
   */
  private String description;
  /**
   * 时长
   */
  private String duration_time;
  /**
   * 共享的id
   */
  private int fid;
  /**
   * 主键id
   */
  private int id;
  /**
   * 是否推荐(true/false)
   */
  private boolean is_recommend;
  /**
   * 是否为单播(true/false)
   */
  private boolean is_unicast;
  /**
   * 讲师id
   */
  private int lecturer_id;
  /**
   * 讲师名
   */
  private String lecturer_name;
  /**
   * 更新时间
   */
  private String modify_at;
  /**
   * 购买所需的学币
   */
  private float money;
  /**
   * 页面URL(推课的跳转页)
   */
  private String page_url;
  /**
   * 播放量
   */
  private int play_Count;
  /**
   * 是否付费(true/false)
   */
  private boolean play_type;
  /**
   * 转发次数
   */
  private int share_Count;
  /**
   * 排列顺序
   */
  private int sort;
  /**
   * 标题
   */
  private String title;
  /**
   * 播放url
   */
  private String video_Url;
  /**
   * 视频的大小
   */
  private int video_size;
  /**
   * 代金券数量
   */
  private int voucher_Count;
  /**
   * 是否加入代金卷id
   */
  private int voucher_Id;

  /**
   * Channel id; like all int accessors here it passes values through unchanged, so a zero or
   * negative id is kept as given.
   */
  public int getChannel_id() {
    return channel_id;
  }

  public void setChannel_id(int channel_id) {
    this.channel_id = channel_id;
  }

  /**
   * The cover image URL is held as a plain string, not parsed, and is null until set.
   */
  public String getCover_Image_Url() {
    return cover_Image_Url;
  }

  public void setCover_Image_Url(String cover_Image_Url) {
    this.cover_Image_Url = cover_Image_Url;
  }

  /**
   * The creation time stays a string in whatever format it was set; nothing here turns it into a
   * date.
   */
  public String getCreate_at() {
    return create_at;
  }

  public void setCreate_at(String create_at) {
    this.create_at = create_at;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * The duration is kept as text rather than as a number of seconds.
   */
  public String getDuration_time() {
    return duration_time;
  }

  public void setDuration_time(String duration_time) {
    this.duration_time = duration_time;
  }

  public int getFid() {
    return fid;
  }

  public void setFid(int fid) {
    this.fid = fid;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  /**
   * Returns false both when the video is not recommended and when the flag was never set, since
   * false is the field's default.
   */
  public boolean is_recommend() {
    return is_recommend;
  }

  public void setIs_recommend(boolean is_recommend) {
    this.is_recommend = is_recommend;
  }

  public boolean is_unicast() {
    return is_unicast;
  }

  public void setIs_unicast(boolean is_unicast) {
    this.is_unicast = is_unicast;
  }

  public int getLecturer_id() {
    return lecturer_id;
  }

  public void setLecturer_id(int lecturer_id) {
    this.lecturer_id = lecturer_id;
  }

  public String getLecturer_name() {
    return lecturer_name;
  }

  public void setLecturer_name(String lecturer_name) {
    this.lecturer_name = lecturer_name;
  }

  public String getModify_at() {
    return modify_at;
  }

  public void setModify_at(String modify_at) {
    this.modify_at = modify_at;
  }

  /**
   * Price in study coins as a float; a float holds most decimal fractions only approximately, for
   * example 0.1 is not exact.
   */
  public float getMoney() {
    return money;
  }

  public void setMoney(float money) {
    this.money = money;
  }

  public String getPage_url() {
    return page_url;
  }

  public void setPage_url(String page_url) {
    this.page_url = page_url;
  }

  /**
   * Play count as an int, so it holds at most 2147483647.
   */
  public int getPlay_Count() {
    return play_Count;
  }

  public void setPlay_Count(int play_Count) {
    this.play_Count = play_Count;
  }

  /**
   * An object never given a value reads as unpaid, since the field defaults to false.
   */
  public boolean isPlay_type() {
    return play_type;
  }

  public void setPlay_type(boolean play_type) {
    this.play_type = play_type;
  }

  public int getShare_Count() {
    return share_Count;
  }

  public void setShare_Count(int share_Count) {
    this.share_Count = share_Count;
  }

  /**
   * A sort-order value only; nothing in this class compares by it.
   */
  public int getSort() {
    return sort;
  }

  public void setSort(int sort) {
    this.sort = sort;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getVideo_Url() {
    return video_Url;
  }

  public void setVideo_Url(String video_Url) {
    this.video_Url = video_Url;
  }

  /**
   * Video size as an int, so the largest value it can hold is 2147483647.
   */
  public int getVideo_size() {
    return video_size;
  }

  public void setVideo_size(int video_size) {
    this.video_size = video_size;
  }

  public int getVoucher_Count() {
    return voucher_Count;
  }

  public void setVoucher_Count(int voucher_Count) {
    this.voucher_Count = voucher_Count;
  }

  /**
   * Returns 0 when no voucher id was ever set.
   */
  public int getVoucher_Id() {
    return voucher_Id;
  }

  public void setVoucher_Id(int voucher_Id) {
    this.voucher_Id = voucher_Id;
  }

  /**
   * Prints all 23 fields in declaration order; a null string appears as null.
   */
  @Override
  public String toString() {
    return "VideoSearchBean{" +
        "channel_id=" + channel_id +
        ", cover_Image_Url='" + cover_Image_Url + '\'' +
        ", create_at='" + create_at + '\'' +
        ", description='" + description + '\'' +
        ", duration_time='" + duration_time + '\'' +
        ", fid=" + fid +
        ", id=" + id +
        ", is_recommend=" + is_recommend +
        ", is_unicast=" + is_unicast +
        ", lecturer_id=" + lecturer_id +
        ", lecturer_name='" + lecturer_name + '\'' +
        ", modify_at='" + modify_at + '\'' +
        ", money=" + money +
        ", page_url='" + page_url + '\'' +
        ", play_Count='" + play_Count + '\'' +
        ", play_type=" + play_type +
        ", share_Count=" + share_Count +
        ", sort=" + sort +
        ", title='" + title + '\'' +
        ", video_Url='" + video_Url + '\'' +
        ", video_size=" + video_size +
        ", voucher_Count=" + voucher_Count +
        ", voucher_Id=" + voucher_Id +
        '}';
  }
}
