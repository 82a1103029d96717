/*
 * Wraps a single honor string and makes it Parcelable by writing and reading just that string.
 */
package com.landano.zhinengtoubao.bean.my;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One honor of the user's teacher profile (MY_INFO "userHonors"). Parcelable because
 * MyInformationActivity hands the list to MyTeachInfoActivity with putParcelableArrayList.
 */
public class MyHonorsBean implements Parcelable {
    private String honor;//荣誉

    public MyHonorsBean() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them; with one string that is
     * trivial, but a field added to one side only would shift every later read.
     */
    protected MyHonorsBean(Parcel in) {
        honor = in.readString();
    }

    public String getHonor() {
        return honor;
    }

    public void setHonor(String honor) {
        this.honor = honor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(honor);
    }

    /**
     * Android finds this public static field by name to rebuild instances and typed arrays from a
     * Parcel.
     */
    public static final Creator<MyHonorsBean> CREATOR = new Creator<MyHonorsBean>() {
        @Override
        public MyHonorsBean createFromParcel(Parcel in) {
            return new MyHonorsBean(in);
        }

        @Override
        public MyHonorsBean[] newArray(int size) {
            return new MyHonorsBean[size];
        }
    };

    @Override
    public String toString() {
        return "MyHonorsBean{" +
                "honor='" + honor + '\'' +
                '}';
    }
}
