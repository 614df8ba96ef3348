/*
 * Describes one chat message, mapped by the Table and Column annotations onto the IMMessage table,
 * that can be passed between Android components as a Parcel and sorted by send time. writeToParcel
 * and CREATOR must stay in step: both handle content, time, toSubJid, fromSubJid, msgType, state
 * and type in that order. compareTo parses the time strings through DateUtil to decide which of
 * two messages comes first.
 */
package com.braneza.bbe.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.braneza.bbe.utils.DateUtil;

import java.util.Date;

/**
 * 消息类
 */
@Table(name = "IMMessage")
public class IMMessage extends Model implements Parcelable, Comparable<IMMessage> {

    public static final String IMMESSAGE_KEY = "immessage.key";
    public static final String KEY_TIME = "immessage.time";

    public static final int VALUE_LEFT_TEXT = 1;// text
    public static final int VALUE_LEFT_IMAGE = 2;// image
    public static final int VALUE_LEFT_AUDIO = 3;// audio

    public static final int VALUE_RIGHT_TEXT = 4;// text
    public static final int VALUE_RIGHT_IMAGE = 5;// image
    public static final int VALUE_RIGHT_AUDIO = 6;// audio

    public static final int STATE_FAIL = 0;// 发送失败
    public static final int STATE_SUCCESS = 1;// 发送成功
    public static final int STATE_INPROGRESS = 2;// 发送中
    public static final int STATE_UNSEND = 3;// 未发送

    public static final int VIDEO_UNPLAY = 0;//将要播放或者不进行该操作
    public static final int VIDEO_PLAY = 1;//正在播放

    @Column(name = "content")
    public String content;
    @Column(name = "time")
    public String time;// 消息发送时间
    @Column(name = "toSubJid")
    public String toSubJid;
    @Column(name = "fromSubJid")
    public String fromSubJid;
    @Column(name = "msgType")
    public int msgType;// 消息类型
    @Column(name = "state")
    public int state;// 消息状态
    @Column(name = "type")
    public int type;//语音播放状态是否需要重新播放

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them. Reordering or adding a
     * field on one side only shifts every later value, for example reading an int where a String
     * was written.
     */
    public static final Parcelable.Creator<IMMessage> CREATOR = new Creator<IMMessage>() {
        @Override
        public IMMessage[] newArray(int size) {
            return new IMMessage[size];
        }

        @Override
        public IMMessage createFromParcel(Parcel source) {
            // Only the seven declared fields travel through the parcel. The object is built with
            // the no-argument constructor, so nothing else from Model is restored from the parcel.
            IMMessage info = new IMMessage();
            info.content = source.readString();
            info.time = source.readString();
            info.toSubJid = source.readString();
            info.fromSubJid = source.readString();
            info.msgType = source.readInt();
            info.state = source.readInt();
            info.type = source.readInt();
            return info;
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(time);
        dest.writeString(toSubJid);
        dest.writeString(fromSubJid);
        dest.writeInt(msgType);
        dest.writeInt(state);
        dest.writeInt(type);
    }

    @Override
    public int compareTo(IMMessage oth) {
        int ret = 0;
        // If either time is null the result stays 0, so such a message counts as equal to any
        // other.
        if (time != null && oth.time != null) {
            String param1 = null;
            String param2 = null;
            String format = null;
            // When both times are 23 characters, they are parsed whole with the seconds-precision
            // pattern, and the 4 characters after index 19 break ties. Otherwise both are cut to
            // their first 19 characters and parsed with a null format, whose meaning DateUtil
            // decides. That cut throws StringIndexOutOfBoundsException if either time is shorter
            // than 19 characters.
            if (time.length() == oth.time.length() && time.length() == 23) {
                param1 = time;
                param2 = oth.time;
                format = "yyyy-MM-dd HH:mm:ss";
            } else {
                param1 = time.substring(0, 19);
                param2 = oth.time.substring(0, 19);
            }

            Date da1 = DateUtil.str2Date(param1, format);
            Date da2 = DateUtil.str2Date(param2, format);

            if (da1.before(da2)) {
                ret = -1;
            } else if (da2.before(da1)) {
                ret = 1;
            } else {
                // For two 23-character times in the same second, the suffixes are compared as
                // strings: ".120" against ".450" gives a negative value. The result can therefore
                // be any int, not just -1 or 1. Truncated times in the same second tie at 0.
                ret = format != null ? time.substring(19).compareTo(oth.time.substring(19)) : 0;
            }
        }
        return ret;
    }

}
