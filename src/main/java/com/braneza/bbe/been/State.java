/*
 * Feed post with thirteen public string fields. It is built from a JSON object by fromJson or
 * restored from a Parcel through CREATOR. writeToParcel and CREATOR must list the fields in the
 * same order, and fromJson reads the same thirteen keys. Flags such as like and collect state, and
 * counts, stay as text.
 */
package com.braneza.bbe.been;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 动态（新鲜事），JSON 的键与字段同名，缺少的键为空串。
 */
public class State implements Parcelable {

    public String statid;// 动态id
    public String userid;
    public String realname;
    public String alias;
    public String head_url_s;// 头像：http 地址或图片资源id
    public String pic_url;// 图片地址，无图为空
    public String size;// 图片高宽比
    public String content;
    public String date;
    public String is_like;// "1" 已赞
    /**
     * Like count as text, e.g. "5"; parse it before doing arithmetic.
     */
    public String click_like_num;
    public String reply_num;
    public String is_collect;// "1" 已收藏

    /**
     * optString returns "" for an absent key, so a missing key yields an empty string rather than
     * null. Numbers or booleans in the JSON arrive as their text, e.g. 5 becomes "5".
     */
    public static State fromJson(JSONObject obj) {
        State state = new State();
        state.statid = obj.optString("statid");
        state.userid = obj.optString("userid");
        state.realname = obj.optString("realname");
        state.alias = obj.optString("alias");
        state.head_url_s = obj.optString("head_url_s");
        state.pic_url = obj.optString("pic_url");
        state.size = obj.optString("size");
        state.content = obj.optString("content");
        state.date = obj.optString("date");
        state.is_like = obj.optString("is_like");
        state.click_like_num = obj.optString("click_like_num");
        state.reply_num = obj.optString("reply_num");
        state.is_collect = obj.optString("is_collect");
        return state;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing the order on only
     * one side moves values into the wrong fields.
     */
    public static final Creator<State> CREATOR = new Creator<State>() {
        @Override
        public State createFromParcel(Parcel source) {
            State state = new State();
            state.statid = source.readString();
            state.userid = source.readString();
            state.realname = source.readString();
            state.alias = source.readString();
            state.head_url_s = source.readString();
            state.pic_url = source.readString();
            state.size = source.readString();
            state.content = source.readString();
            state.date = source.readString();
            state.is_like = source.readString();
            state.click_like_num = source.readString();
            state.reply_num = source.readString();
            state.is_collect = source.readString();
            return state;
        }

        @Override
        public State[] newArray(int size) {
            return new State[size];
        }
    };

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(statid);
        dest.writeString(userid);
        dest.writeString(realname);
        dest.writeString(alias);
        dest.writeString(head_url_s);
        dest.writeString(pic_url);
        dest.writeString(size);
        dest.writeString(content);
        dest.writeString(date);
        dest.writeString(is_like);
        dest.writeString(click_like_num);
        dest.writeString(reply_num);
        dest.writeString(is_collect);
    }
}
