/*
 * Holds one invitation's details (host, guest, contact, place, coordinates, times, template and
 * image links) and lets Android pass it between components as a Parcelable. writeToParcel writes
 * one int and then sixteen strings, and the Parcel constructor reads them back in the same order.
 * The CREATOR object is how the platform rebuilds instances from a Parcel. modelType can be read
 * and set under two names, so both pairs of accessors share one value.
 */
package com.landano.zhinengtoubao.bean.myinvitation;

import android.os.Parcel;
import android.os.Parcelable;

public class InviteBean implements Parcelable {

    /**
     * The only int field. It is written first and read first in the parcel, and is also reachable
     * through getInviteStyle and setInviteStyle.
     */
    private int modelType;//模板
    private String address;//地址
    private String name;//主人名称
    private String text;//邀请文字
    private String contactMobile;//主人电话
    private String createAt;//创建的时间
    private String guestName;//嘉宾的姓名
    /**
     * Longitude and latitude are kept as strings; nothing in this class parses or checks them as
     * numbers.
     */
    private String lng;//经度
    private String lat;//纬度
    private String userId;//主人的userId
    private String id;
    private String contactName;//陪同姓名
    private String mapImgUrl;//地图
    private String dateAt;//宴会时间
    private String createAtCN;//中文创建时间
    private String shareImgUrl;//分享的图片
    private String floorRoom;

    public InviteBean() {
    }

    /**
     * Reads the int and then the sixteen strings in exactly the order writeToParcel writes them. A
     * field added to or removed from one method must be changed at the same position in the other,
     * or every later field would pick up its neighbour's value. A string written as null comes
     * back as null.
     */
    public InviteBean(Parcel in) {
        modelType = in.readInt();
        address = in.readString();
        name = in.readString();
        text = in.readString();
        contactMobile = in.readString();
        createAt = in.readString();
        guestName = in.readString();
        lng = in.readString();
        lat = in.readString();
        userId = in.readString();
        id = in.readString();
        contactName = in.readString();
        mapImgUrl = in.readString();
        dateAt = in.readString();
        createAtCN = in.readString();
        shareImgUrl = in.readString();
        floorRoom = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(modelType);
        out.writeString(address);
        out.writeString(name);
        out.writeString(text);
        out.writeString(contactMobile);
        out.writeString(createAt);
        out.writeString(guestName);
        out.writeString(lng);
        out.writeString(lat);
        out.writeString(userId);
        out.writeString(id);
        out.writeString(contactName);
        out.writeString(mapImgUrl);
        out.writeString(dateAt);
        out.writeString(createAtCN);
        out.writeString(shareImgUrl);
        out.writeString(floorRoom);
    }

    /**
     * The Parcelable mechanism finds this public static field by the name CREATOR and uses it to
     * rebuild beans from a Parcel.
     */
    public static final Creator<InviteBean> CREATOR = new Creator<InviteBean>() {
        @Override
        public InviteBean createFromParcel(Parcel in) {
            return new InviteBean(in);
        }

        @Override
        public InviteBean[] newArray(int size) {
            // The array comes back with every slot null; the framework fills it afterwards.
            return new InviteBean[size];
        }
    };

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFloorRoom() {
        return floorRoom;
    }

    public void setFloorRoom(String floorRoom) {
        this.floorRoom = floorRoom;
    }

    public String getCreateAtCN() {
        return createAtCN;
    }

    public void setCreateAtCN(String createAtCN) {
        this.createAtCN = createAtCN;
    }

    public String getMapImgUrl() {
        return mapImgUrl;
    }

    public void setMapImgUrl(String mapImgUrl) {
        this.mapImgUrl = mapImgUrl;
    }

    public int getModelType() {
        return modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    /**
     * Returns modelType itself, so getModelType and getInviteStyle always agree.
     */
    public int getInviteStyle() {
        return modelType;
    }

    /**
     * Overwrites modelType, so a later call to getModelType returns this value too.
     */
    public void setInviteStyle(int inviteStyle) {
        this.modelType = inviteStyle;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getContactMobile() {
        return contactMobile;
    }

    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    /**
     * Returns the one shared CREATOR instance, not a new one.
     */
    public static Creator<InviteBean> getCREATOR() {
        return CREATOR;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getDateAt() {
        return dateAt;
    }

    public void setDateAt(String dateAt) {
        this.dateAt = dateAt;
    }

    @Override
    public String toString() {
        // Lists all seventeen fields in an order that differs from the parcel order; that does not
        // matter, because this text is never parsed back. Null fields appear as the word null
        // inside quotes.
        return "InviteBean{" +
                "modelType=" + modelType +
                ", address='" + address + '\'' +
                ", name='" + name + '\'' +
                ", text='" + text + '\'' +
                ", contactMobile='" + contactMobile + '\'' +
                ", contactName='" + contactName + '\'' +
                ", createAt='" + createAt + '\'' +
                ", createAtCN='" + createAtCN + '\'' +
                ", dateAt='" + dateAt + '\'' +
                ", guestName='" + guestName + '\'' +
                ", lng='" + lng + '\'' +
                ", lat='" + lat + '\'' +
                ", userId='" + userId + '\'' +
                ", id='" + id + '\'' +
                ", mapImgUrl='" + mapImgUrl + '\'' +
                ", shareImgUrl='" + shareImgUrl + '\'' +
                ", floorRoom='" + floorRoom + '\'' +
                '}';
    }


}
