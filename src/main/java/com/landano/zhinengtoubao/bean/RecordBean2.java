/*
 * Voice record carried between screens as a Parcelable. writeToParcel writes the six fields, and
 * the Parcel constructor reads them back. CREATOR is the hook Android uses to rebuild single
 * instances and arrays. The write and read sequences must keep the same order and types, or values
 * shift silently into the wrong fields.
 */
package com.landano.zhinengtoubao.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 计划书的语音（RECORD_QUERY 的 voices 元素、RECORD_ADD 的 result）。
 * type 0 为专属语音，1 为用户自己录的普通语音；createAtStr 为显示用的创建时间，
 * voiceTime 为秒数文本，voiceUrl 为播放地址。
 * 录音界面与编辑界面之间用 putParcelableArrayList 传递，所以是 Parcelable。
 */
public class RecordBean2 implements Parcelable {

    private int id;
    private String voiceName;
    private String voiceTime;
    private String voiceUrl;
    private String createAtStr;
    private int type;

    public RecordBean2() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, voiceName, voiceTime, voiceUrl,
     * createAtStr, type. A new field must go in at the same position in both methods.
     */
    protected RecordBean2(Parcel in) {
        id = in.readInt();
        voiceName = in.readString();
        voiceTime = in.readString();
        voiceUrl = in.readString();
        createAtStr = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and the matching readString returns null, so unset strings
        // survive the round trip.
        dest.writeInt(id);
        dest.writeString(voiceName);
        dest.writeString(voiceTime);
        dest.writeString(voiceUrl);
        dest.writeString(createAtStr);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks this field up by name when unmarshalling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<RecordBean2> CREATOR = new Creator<RecordBean2>() {
        @Override
        public RecordBean2 createFromParcel(Parcel in) {
            return new RecordBean2(in);
        }

        @Override
        public RecordBean2[] newArray(int size) {
            return new RecordBean2[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(String voiceTime) {
        this.voiceTime = voiceTime;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getCreateAtStr() {
        return createAtStr;
    }

    public void setCreateAtStr(String createAtStr) {
        this.createAtStr = createAtStr;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "RecordBean2{" +
                "id=" + id +
                ", voiceName='" + voiceName + '\'' +
                ", voiceTime='" + voiceTime + '\'' +
                ", voiceUrl='" + voiceUrl + '\'' +
                ", createAtStr='" + createAtStr + '\'' +
                ", type=" + type +
                '}';
    }
}
