/*
 * Contact holding a JID and a display name, made parcelable so it can be passed between
 * components.
 */
package com.braneza.bbe.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 联系人用户：JID 和姓名。
 */
public class User implements Parcelable {

    private String JID;
    private String name;

    public void setJID(String JID) {
        this.JID = JID;
    }

    public String getName() {
        return name;
    }

    /**
     * Reads JID first and then name, the same order writeToParcel writes them; swapping either
     * side would swap the two values.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel source) {
            User user = new User();
            user.JID = source.readString();
            user.name = source.readString();
            return user;
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JID);
        dest.writeString(name);
    }
}
