/*
 * Flat media record shared by list, detail and personal screens, with a default constructor,
 * getters, setters and no logic beyond toString. Identity, display text, counts, flags and share
 * data all live in one object, so passing it on hands over every value at once. Values are stored
 * as given: nothing is trimmed, parsed or checked, so durationTime and both time fields stay text.
 */
package com.landano.zhinengtoubao.bean;

import java.io.Serializable;

/**
 * One video or audio item as the champion lists, the detail screen and the "my" lists receive it
 * (fastjson and Gson both fill it). Serializable: screens pass it on under the "media" extra.
 */
public class VideoBean implements Serializable {

    /**
     * Video id; the detail screen sends it as videoId.
     */
    private int fid;
    private String title;
    private String lecturerName;
    private int lecturerId;
    private String coverImageUrl;
    /**
     * Stored on its own; videoType, not this address, tells a video from an audio item.
     */
    private String videoUrl;
    /**
     * Introduction text; may hold <br> line breaks.
     */
    private String description;
    /**
     * Duration as shown, e.g. "12:30".
     */
    private String durationTime;
    /**
     * Title of the channel (category) the video belongs to.
     */
    private String channelTitle;
    /**
     * 1 video, 2 audio.
     */
    private int videoType;
    /**
     * The counts start at zero and change only through their setters. Nothing here increments
     * them, so a screen that updates them must call the setter itself.
     */
    private int playCount;
    private int commentCount;
    /**
     * True for an exclusive ("独播") video.
     */
    private boolean isPlayType;
    /**
     * True once the user has bought the video.
     */
    private boolean isPurchase;
    /**
     * Upload and online times are epoch milliseconds as strings.
     */
    private String uploadTime;
    /**
     * Same text form as uploadTime; using it as a date needs the millisecond string parsed into a
     * long first.
     */
    private String onlineTime;
    /**
     * The four share fields are independent of title, description and coverImageUrl. Nothing here
     * copies one into another when a share field is null.
     */
    private String shareTitle;
    private String shareDesc;
    private String shareImg;
    private String shareHref;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public int getLecturerId() {
        return lecturerId;
    }

    public void setLecturerId(int lecturerId) {
        this.lecturerId = lecturerId;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isPlayType() {
        return isPlayType;
    }

    /**
     * Both the field and this setter keep the is prefix. Gson reads the field by name, so renaming
     * the field changes the JSON key it maps.
     */
    public void setIsPlayType(boolean playType) {
        isPlayType = playType;
    }

    public boolean isPurchase() {
        return isPurchase;
    }

    /**
     * Same naming pattern as setIsPlayType; the flag stays false until the setter or a mapper sets
     * it.
     */
    public void setIsPurchase(boolean purchase) {
        isPurchase = purchase;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public String getShareHref() {
        return shareHref;
    }

    public void setShareHref(String shareHref) {
        this.shareHref = shareHref;
    }

    @Override
    public String toString() {
        // Prints only identity and headline fields; URLs, description, times and share data are
        // left out.
        return "VideoBean{" +
                "fid=" + fid +
                ", title='" + title + '\'' +
                ", lecturerName='" + lecturerName + '\'' +
                ", lecturerId=" + lecturerId +
                ", videoType=" + videoType +
                ", playCount=" + playCount +
                '}';
    }
}
