/*
 * Gift record with string fields for id, name, point cost, picture, default wish and category. It
 * implements Parcelable so it can travel in an Intent, with writeToParcel and CREATOR mirroring
 * each other field for field.
 */
package com.braneza.bbe.been;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 礼物，随 Intent 传给送礼界面。
 */
public class Gift implements Parcelable {

    private String id;
    private String name;
    private String points;
    private String picture;
    private String wishes;// 默认祝福语
    private String classId;// 分类id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getWishes() {
        return wishes;
    }

    public void setWishes(String wishes) {
        this.wishes = wishes;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    /**
     * Reads the six strings in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side without the other shifts every later value into the wrong
     * field.
     */
    public static final Creator<Gift> CREATOR = new Creator<Gift>() {
        @Override
        public Gift createFromParcel(Parcel source) {
            Gift gift = new Gift();
            gift.id = source.readString();
            gift.name = source.readString();
            gift.points = source.readString();
            gift.picture = source.readString();
            gift.wishes = source.readString();
            gift.classId = source.readString();
            return gift;
        }

        @Override
        public Gift[] newArray(int size) {
            return new Gift[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(points);
        dest.writeString(picture);
        dest.writeString(wishes);
        dest.writeString(classId);
    }
}
