/*
 * Maps a JSON object with name, code and url keys onto a stored model, and keeps the JSON name in
 * the aname field.
 */
package com.braneza.bbe.been;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity extends Model{

    @Column(name = "aname")
    public String aname;
    @Column(name = "code")
    public String code;
    @Column(name = "url")
    public String url;

    public static Activity fromJson(JSONObject obj) {
        Activity activity = new Activity();
        // The keys are read in order, so a missing key stops the remaining reads and prints the
        // stack trace. The partly filled object is still returned with the later fields left null.
        try {
            activity.aname = obj.getString("name");
            activity.code = obj.getString("code");
            activity.url = obj.getString("url");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return activity;
    }
}
