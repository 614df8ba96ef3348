/*
 * Holds a code and display name pair as an ActiveAndroid model that can be built from a JSON
 * object and passed between components through an Android Parcel. The parcel creator reads the two
 * strings in the same order that writeToParcel writes them: code first, then name.
 */
package com.braneza.bbe.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

public class ActiivityType extends Model implements Parcelable, Comparable<ActiivityType> {

    @Column(name = "code")
    public String code;
    @Column(name = "name")
    public String name;

    /**
     * The read order must match writeToParcel exactly, because Parcel strings carry no keys.
     */
    public static final Creator<ActiivityType> CREATOR = new Creator<ActiivityType>() {
        @Override
        public ActiivityType createFromParcel(Parcel source) {
            ActiivityType mPost = new ActiivityType();
            mPost.code = source.readString();
            mPost.name = source.readString();

            return mPost;
        }

        @Override
        public ActiivityType[] newArray(int size) {
            return new ActiivityType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeString(this.name);
    }

    /**
     * Every pair compares as equal, so a stable sort keeps the input order unchanged.
     */
    @Override
    public int compareTo(ActiivityType another) {
        return 0;
    }

    /**
     * Both keys are read with getString, which throws JSONException when either one is absent.
     */
    public static ActiivityType fromJson(JSONObject dict) throws JSONException {
        ActiivityType mPost = new ActiivityType();

        mPost.code = dict.getString("code");
        mPost.name = dict.getString("name");

        return mPost;
    }
}
