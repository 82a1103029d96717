/*
 * Holds the four strings an invitation share needs: title, body text, the page link and the
 * picture. They are filled by setters after the argument-free constructor, and nothing is derived
 * or checked, so any field never set stays null.
 */
package com.landano.zhinengtoubao.bean.myinvitation;

/**
 * 邀请函分享信息（INVITATION_GETFID 的 result）：分享标题、文字、H5 页面地址和分享图片。
 */
public class InviteCreateBean {
    private String name;//邀请函名称，分享标题
    private String text;//邀请文字，分享内容
    private String shareUrl;//分享的H5页面
    private String shareImgUrl;//分享的图片

    public InviteCreateBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }
}
