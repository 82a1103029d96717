/*
 * Mutable comment record filled field by field, used both for list rows and for the single comment
 * returned after posting or liking. Like state is kept twice, as clickLikeCount and as the flag.
 * Nothing here keeps the two in step, so code that toggles a like must update both.
 */
package com.landano.zhinengtoubao.bean.champion;

/**
 * One comment on a video (MEDIA_DETAIL_COMMENT_LIST rows, the answer of ISSUE_COMMENT and LIKE).
 */
public class CommentBean {

    /**
     * The key that tells two comments apart; userId can repeat across rows.
     */
    private long id;
    /**
     * Author; equal to the lecturer id when the lecturer commented.
     */
    private long userId;
    private String name;
    private String photo;
    private String comment;
    /**
     * As shown, e.g. "刚刚".
     */
    private String publishTime;
    /**
     * Starts at zero and changes only through setClickLikeCount, so a local like needs the caller
     * to add or subtract one itself.
     */
    private int clickLikeCount;
    /**
     * True when the current user has liked it.
     */
    private boolean isClikckLike;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getClickLikeCount() {
        return clickLikeCount;
    }

    public void setClickLikeCount(int clickLikeCount) {
        this.clickLikeCount = clickLikeCount;
    }

    public boolean isClikckLike() {
        return isClikckLike;
    }

    /**
     * The setter follows the field's spelling. A field-based mapper reads that exact key, so
     * renaming the field changes what it parses.
     */
    public void setIsClikckLike(boolean clikckLike) {
        isClikckLike = clikckLike;
    }

    @Override
    public String toString() {
        // Every field except photo is printed.
        return "CommentBean{" +
                "id=" + id +
                ", userId=" + userId +
                ", name='" + name + '\'' +
                ", comment='" + comment + '\'' +
                ", publishTime='" + publishTime + '\'' +
                ", clickLikeCount=" + clickLikeCount +
                ", isClikckLike=" + isClikckLike +
                '}';
    }
}
