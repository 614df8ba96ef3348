/*
 * Stores a colleague's profile as a table row, parses it from a JSON object and carries it through
 * a Parcel. fromJson requires user_id and puts an empty string in place of any other absent key.
 * It joins year, month and day into birth, and uses a default icon from ImageUtil when a portrait
 * key is present but empty. writeToParcel and the creator move 21 string fields in one fixed
 * order. birthDayCount is neither stored nor parcelled, and it is the only key compareTo sorts by.
 */
package com.braneza.bbe.been;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;
import com.braneza.bbe.utils.ImageUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Table(name = "Colleague")
public class Colleague extends Model implements Parcelable, Comparable<Colleague> {

    public static final long serialVersionUID = 1L;

    public static final int IS_FRIEND = 0;
    public static final int IS_NOT_FRIEND = 1;

    @Column(name = "userId")
    public String userId;
    /**
     * 姓名
     */
    @Column(name = "name")
    public String name;
    /**
     * 英文名
     */
    @Column(name = "englishName")
    public String englishName;
    /**
     * 性别
     */
    @Column(name = "sex")
    public String sex;
    /**
     * 生日
     */
    @Column(name = "birth")
    public String birth;
    /**
     * Day, month and year are stored separately as strings, and they are also joined in birth.
     */
    @Column(name = "birthDay")
    public String birthDay;
    /**
     * Not a column, so it is neither persisted nor parcelled. It starts at 0 unless a caller sets
     * it.
     */
    public int birthDayCount;
    @Column(name = "birthMonth")
    public String birthMonth;
    @Column(name = "birthYear")
    public String birthYear;
    /**
     * 部门Id
     */
    @Column(name = "departMentId")
    public String departMentId;
    /**
     * 部门名
     */
    @Column(name = "departMentName")
    public String departMentName;
    /**
     * 职位Id
     */
    @Column(name = "positionId")
    public String positionId;
    /**
     * 职位名
     */
    @Column(name = "positionName")
    public String positionName;
    /**
     * 区域名
     */
    @Column(name = "stationName")
    public String stationName;

    /**
     * tel
     */
    @Column(name = "tel")
    public String tel;
    /**
     * mobile
     */
    @Column(name = "mobile")
    public String mobile;
    /**
     * email
     */
    @Column(name = "email")
    public String email;
    /**
     * portrait
     */
    @Column(name = "portrait")
    public String portrait;
    /**
     * portraitSmall
     */
    @Column(name = "portraitSmall")
    public String portraitSmall;
    /**
     * letter
     */
    @Column(name = "letter")
    public String letter;
    /**
     * type
     */
    @Column(name = "type")
    public String type;

    @Column(name = "stationId")
    public String stationId;


    /**
     * Reads the fields in exactly the order that writeToParcel writes them. A new field needs the
     * same position in both methods, or every later field shifts.
     */
    public static final Creator<Colleague> CREATOR = new Creator<Colleague>() {
        @Override
        public Colleague createFromParcel(Parcel source) {
            Colleague mColleague = new Colleague();
            mColleague.userId = source.readString();
            mColleague.name = source.readString();
            mColleague.englishName = source.readString();
            mColleague.sex = source.readString();
            mColleague.birth = source.readString();
            mColleague.birthDay = source.readString();
            mColleague.birthMonth = source.readString();
            mColleague.birthYear = source.readString();
            mColleague.departMentId = source.readString();
            mColleague.departMentName = source.readString();
            mColleague.positionId = source.readString();
            mColleague.positionName = source.readString();
            mColleague.stationName = source.readString();
            mColleague.tel = source.readString();
            mColleague.mobile = source.readString();
            mColleague.email = source.readString();
            mColleague.portrait = source.readString();
            mColleague.portraitSmall = source.readString();
            mColleague.letter = source.readString();
            mColleague.type = source.readString();
            mColleague.stationId = source.readString();

            return mColleague;
        }

        @Override
        public Colleague[] newArray(int size) {
            return new Colleague[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * birthDayCount is not written, so a copy read back from the parcel has it at 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.englishName);
        dest.writeString(this.sex);
        dest.writeString(this.birth);
        dest.writeString(this.birthDay);
        dest.writeString(this.birthMonth);
        dest.writeString(this.birthYear);
        dest.writeString(this.departMentId);
        dest.writeString(this.departMentName);
        dest.writeString(this.positionId);
        dest.writeString(this.positionName);
        dest.writeString(this.stationName);
        dest.writeString(this.tel);
        dest.writeString(this.mobile);
        dest.writeString(this.email);
        dest.writeString(this.portrait);
        dest.writeString(this.portraitSmall);
        dest.writeString(this.letter);
        dest.writeString(this.type);
        dest.writeString(this.stationId);
    }

    /**
     * user_id is read without a check and throws JSONException when it is missing. type is never
     * read here, so it stays null.
     */
    public static Colleague fromJson(JSONObject dict) throws JSONException {
        Colleague mColleague = new Colleague();

        mColleague.userId = dict.getString("user_id");

        // Each optional key follows the same pattern: take the value when present, otherwise use
        // an empty string so the field is not null.
        if (dict.has("name")) {
            mColleague.name = dict.getString("name");
        } else {
            mColleague.name = "";
        }
        if (dict.has("sex")) {
            mColleague.sex = dict.getString("sex");
        } else {
            mColleague.sex = "";
        }
        if (dict.has("birthyear")) {
            mColleague.birthYear = dict.getString("birthyear");
        } else {
            mColleague.birthYear = "";
        }
        if (dict.has("birthmonth")) {
            mColleague.birthMonth = dict.getString("birthmonth");
        } else {
            mColleague.birthMonth = "";
        }
        if (dict.has("birthday")) {
            mColleague.birthDay = dict.getString("birthday");
        } else {
            mColleague.birthDay = "";
        }

        if (dict.has("department_id")) {
            mColleague.departMentId = dict.getString("department_id");
        } else {
            mColleague.departMentId = "";
        }
        if (dict.has("department_name")) {
            mColleague.departMentName = dict.getString("department_name");
        } else {
            mColleague.departMentName = "";
        }
        if (dict.has("position_id")) {
            mColleague.positionId = dict.getString("position_id");
        } else {
            mColleague.positionId = "";
        }
        if (dict.has("position_name")) {
            mColleague.positionName = dict.getString("position_name");
        } else {
            mColleague.positionName = "";
        }

        if (dict.has("tel")) {
            mColleague.tel = dict.getString("tel");
        } else {
            mColleague.tel = "";
        }
        if (dict.has("email")) {
            mColleague.email = dict.getString("email");
        } else {
            mColleague.email = "";
        }
        if (dict.has("mobile")) {
            mColleague.mobile = dict.getString("mobile");
        } else {
            mColleague.mobile = "";
        }
        if (dict.has("station_id")) {
            mColleague.stationId = dict.getString("station_id");
        } else {
            mColleague.stationId = "";
        }

        if (dict.has("station_name")) {
            mColleague.stationName = dict.getString("station_name");
        } else {
            mColleague.stationName = "";
        }
        if (dict.has("english_name")) {
            mColleague.englishName = dict.getString("english_name");
        } else {
            mColleague.englishName = "";
        }

        // Built after the three parts are set. With all three missing the result is "--", and year
        // 1990, month 5, day 12 gives "1990-5-12" with no padding.
        mColleague.birth = mColleague.birthYear + "-" + mColleague.birthMonth + "-" + mColleague.birthDay;
        // Three outcomes: an absent key gives an empty string, a key present but empty gives the
        // default icon for this userId, and otherwise the given value is kept. userId was read
        // first, so it is ready for the lookup.
        if (dict.has("portrait")) {
            if (TextUtils.isEmpty(dict.getString("portrait"))) {
                mColleague.portrait = ImageUtil.getDefaultIcon(mColleague.userId);
            } else {
                mColleague.portrait = dict.getString("portrait");
            }
        } else {
            mColleague.portrait = "";
        }
        // The small portrait follows the same three-way rule as portrait, independently of it.
        if (dict.has("portrait_small")) {
            if (TextUtils.isEmpty(dict.getString("portrait_small"))) {
                mColleague.portraitSmall = ImageUtil.getDefaultIcon(mColleague.userId);
            } else {
                mColleague.portraitSmall = dict.getString("portrait_small");
            }
        } else {
            mColleague.portraitSmall = "";
        }
        if (dict.has("letter")) {
            mColleague.letter = dict.getString("letter");
        } else {
            mColleague.letter = "";
        }

        return mColleague;
    }

    /**
     * Orders by birthDayCount ascending, so 3 sorts before 10 and equal counts give 0. Comparing
     * rather than subtracting cannot overflow.
     */
    @Override
    public int compareTo(Colleague another) {
        if (this.birthDayCount > another.birthDayCount) {
            return 1;
        } else if (this.birthDayCount < another.birthDayCount) {
            return -1;
        } else {
            return 0;
        }
    }
}
