/*
 * Holds one media entry as a flat record: title, description, cover and video URLs, lecturer,
 * price, online and offline times, play, share and browse counts, audit and ordering values, and
 * voucher data. There is only the default constructor and no logic beyond getters and setters.
 * Every field starts at null, 0 or false and keeps whatever its setter was last given, with no
 * range or format check. toString renders all 32 fields on one line.
 */
package com.landano.zhinengtoubao.bean.my;

public class MyVoiceBean {

    /**
     * Ids differ in width: fid here and channelId below are long, while lecturerId and voucherId
     * are int.
     */
    private int collectionCount;
    private String coverImageUrl;
    /**
     * createAt, durationTime, onlineTime, offlineTime, uploadTime and modifyAt are strings, not
     * dates. Ordering or arithmetic needs the caller to parse them in whatever format the setter
     * received.
     */
    private String createAt;
    private String description;
    private String durationTime;
    private long fid;
    private String lecturerName;
    /**
     * money is text rather than a number, so no rounding or scaling happens here, and a caller
     * adding amounts must parse it first.
     */
    private String money;
    private String offlineTime;
    private String onlineTime;
    private String title;
    private String uploadTime;
    private String videoUrl;

    /**
     * Primitive fields in this block start at 0 or false, so a value that was never set cannot be
     * told apart from a real zero or false.
     */
    private int auditStatus;
    private int browseNum;
    private long channelId;
    private int falseCount;
    /**
     * This boolean sits beside the int falseCount. isFalseCount() returns this flag and
     * getFalseCount() returns the number, so the two accessors are easy to mix up.
     */
    private boolean isFalseCount;
    private boolean isRecommend;
    private boolean isUnicast;
    private int lecturerId;
    private String modifyAt;
    private String modifyUser;
    private String pageUrl;
    private int playCount;
    /**
     * playType is a boolean, read with isPlayType, while videoType below is an int. Neither
     * value's meaning is checked here.
     */
    private boolean playType;
    private int shareCount;
    private int sort;
    /**
     * videoSize is an int, so it tops out at 2,147,483,647, and a larger size cannot be held
     * without changing the type.
     */
    private int videoSize;
    private int videoType;
    private int voucherId;
    private int voucherCount;

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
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

    public int getFalseCount() {
        return falseCount;
    }

    public void setFalseCount(int falseCount) {
        this.falseCount = falseCount;
    }

    /**
     * Returns a long. Assigning it to an int needs an explicit cast, which keeps only the low 32
     * bits.
     */
    public long getFid() {
        return fid;
    }

    public void setFid(long fid) {
        this.fid = fid;
    }

    public boolean isFalseCount() {
        return isFalseCount;
    }

    /**
     * The three boolean flags have setters with an Is prefix (setIsFalseCount, setIsRecommend,
     * setIsUnicast) but getters named isFalseCount, isRecommend and isUnicast. A caller must use
     * setIsX to change a flag it reads with isX.
     */
    public void setIsFalseCount(boolean isFalseCount) {
        this.isFalseCount = isFalseCount;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(boolean isRecommend) {
        this.isRecommend = isRecommend;
    }

    public boolean isUnicast() {
        return isUnicast;
    }

    public void setIsUnicast(boolean isUnicast) {
        this.isUnicast = isUnicast;
    }

    public int getLecturerId() {
        return lecturerId;
    }

    public void setLecturerId(int lecturerId) {
        this.lecturerId = lecturerId;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
    }

    public String getModifyAt() {
        return modifyAt;
    }

    public void setModifyAt(String modifyAt) {
        this.modifyAt = modifyAt;
    }

    public String getModifyUser() {
        return modifyUser;
    }

    public void setModifyUser(String modifyUser) {
        this.modifyUser = modifyUser;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getOfflineTime() {
        return offlineTime;
    }

    public void setOfflineTime(String offlineTime) {
        this.offlineTime = offlineTime;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    /**
     * The counts (playCount, shareCount, browseNum, collectionCount) change only through their
     * setters; nothing here increments them.
     */
    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public boolean isPlayType() {
        return playType;
    }

    public void setPlayType(boolean playType) {
        this.playType = playType;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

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

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    public int getVideoType() {
        return videoType;
    }

    public void setVideoType(int videoType) {
        this.videoType = videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(int voucherId) {
        this.voucherId = voucherId;
    }

    public int getVoucherCount() {
        return voucherCount;
    }

    public void setVoucherCount(int voucherCount) {
        this.voucherCount = voucherCount;
    }

    /**
     * Strings print inside single quotes and numbers and booleans print bare. An unset title shows
     * as title='null', while an unset playCount shows as playCount=0.
     */
    @Override
    public String toString() {
        return "MyVoiceBean{" +
                "auditStatus=" + auditStatus +
                ", browseNum=" + browseNum +
                ", channelId=" + channelId +
                ", collectionCount=" + collectionCount +
                ", coverImageUrl='" + coverImageUrl + '\'' +
                ", createAt='" + createAt + '\'' +
                ", description='" + description + '\'' +
                ", durationTime='" + durationTime + '\'' +
                ", falseCount=" + falseCount +
                ", fid=" + fid +
                ", isFalseCount=" + isFalseCount +
                ", isRecommend=" + isRecommend +
                ", isUnicast=" + isUnicast +
                ", lecturerId=" + lecturerId +
                ", lecturerName='" + lecturerName + '\'' +
                ", modifyAt='" + modifyAt + '\'' +
                ", modifyUser='" + modifyUser + '\'' +
                ", money='" + money + '\'' +
                ", offlineTime='" + offlineTime + '\'' +
                ", onlineTime='" + onlineTime + '\'' +
                ", pageUrl='" + pageUrl + '\'' +
                ", playCount=" + playCount +
                ", playType=" + playType +
                ", shareCount=" + shareCount +
                ", sort=" + sort +
                ", title='" + title + '\'' +
                ", uploadTime='" + uploadTime + '\'' +
                ", videoSize=" + videoSize +
                ", videoType=" + videoType +
                ", videoUrl='" + videoUrl + '\'' +
                ", voucherId=" + voucherId +
                ", voucherCount=" + voucherCount +
                '}';
    }
}
