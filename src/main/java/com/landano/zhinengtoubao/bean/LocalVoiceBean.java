/*
 * Describes a voice recording kept on the device, with its cover, title, column, duration, size
 * and publish flag, mapped to a database table by xUtils annotations. Because it implements
 * Serializable, an instance can be passed whole through Java serialization. Every field is a
 * primitive or a String, so all of it is written.
 */
package com.landano.zhinengtoubao.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class LocalVoiceBean implements Serializable {

  @Column(column = "_id")
  @Id(column = "_id")
  private long id;//主键
  @Column(column = "cover_url")
  private String coverUrl;//封面地址
  @Column(column = "file_path")
  private String filePath;//语音文件路径
  @Column(column = "title")
  private String title;//封面标题
  @Column(column = "classify")
  private String classify;//栏目
  @Column(column = "classify_id")
  private long classifyId;//栏目ID
  /**
   * The duration is kept as text, exactly as the caller formatted it.
   */
  @Column(column = "duration")
  private String duration;//语音时长
  /**
   * The size is a long, so values beyond the int range fit.
   */
  @Column(column = "voice_size")
  private long voiceSize;//语音大小
  @Column(column = "is_issue")
  private boolean isIssue;//是否发布(默认不发布)

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getCoverUrl() {
    return coverUrl;
  }

  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getClassify() {
    return classify;
  }

  public void setClassify(String classify) {
    this.classify = classify;
  }

  public String getDuration() {
    return duration;
  }

  public void setDuration(String duration) {
    this.duration = duration;
  }

  public boolean isIssue() {
    return isIssue;
  }

  public void setIsIssue(boolean isIssue) {
    this.isIssue = isIssue;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public long getClassifyId() {
    return classifyId;
  }

  public void setClassifyId(long classifyId) {
    this.classifyId = classifyId;
  }

  public long getVoiceSize() {
    return voiceSize;
  }

  public void setVoiceSize(long voiceSize) {
    this.voiceSize = voiceSize;
  }

  /**
   * Prints all nine fields.
   */
  @Override
  public String toString() {
    return "LocalVoiceBean{" +
        "id=" + id +
        ", coverUrl='" + coverUrl + '\'' +
        ", filePath='" + filePath + '\'' +
        ", title='" + title + '\'' +
        ", classify='" + classify + '\'' +
        ", classifyId=" + classifyId +
        ", duration='" + duration + '\'' +
        ", voiceSize=" + voiceSize +
        ", isIssue=" + isIssue +
        '}';
  }
}
