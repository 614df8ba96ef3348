/*
 * Holds a company's name, id and two code strings as a stored model that is built from JSON and
 * passed through a Parcel. The creator reads the four strings in the order writeToParcel writes
 * them: name, companyId, englishname, gbkname.
 */
package com.braneza.bbe.been;

import android.os.Parcel;
import android.os.Parcelable;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

public class Company extends Model implements Parcelable {

    @Column(name = "name")
    public String name;
    @Column(name = "companyId")
    public String companyId;
    @Column(name = "englishname")
    public String englishname;
    @Column(name = "gbkname")
    public String gbkname;

    public static final Creator<Company> CREATOR = new Creator<Company>(){

        @Override
        public Company createFromParcel(Parcel source) {
            Company mCompany = new Company();
            mCompany.name = source.readString();
            mCompany.companyId = source.readString();
            mCompany.englishname = source.readString();
            mCompany.gbkname = source.readString();
            return mCompany;
        }

        @Override
        public Company[] newArray(int size) {
            return null;
        }

    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.companyId);
        dest.writeString(this.englishname);
        dest.writeString(this.gbkname);
    }

    /**
     * All four keys are required, and getString throws JSONException for any missing one. The JSON
     * names differ from the fields: enterprise_name fills name, english_code fills englishname,
     * gbk_code fills gbkname and enterprise_id fills companyId.
     */
    public static Company fromJson(JSONObject dict) throws JSONException {

        Company mCompany = new Company();

        mCompany.name = dict.getString("enterprise_name");
        mCompany.englishname = dict.getString("english_code");
        mCompany.gbkname = dict.getString("gbk_code");
        mCompany.companyId = dict.getString("enterprise_id");

        return mCompany;
    }
}
