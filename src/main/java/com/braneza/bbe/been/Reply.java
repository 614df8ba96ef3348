/*
 * Builds one reply record from a JSON object, reading each field with getString and keeping it as
 * text.
 */
package com.braneza.bbe.been;

import com.external.activeandroid.annotation.Column;

import org.json.JSONException;
import org.json.JSONObject;

public class Reply {

    /**
     * Each column name matches, one for one, the JSON key that fromJson reads into that field.
     */
    @Column(name = "id")
    public String id;
    @Column(name = "pid")
    public String pid;
    @Column(name = "puserid")
    public String puserid;
    @Column(name = "puser_realname")
    public String puser_realname;
    @Column(name = "muserid")
    public String muserid;
    @Column(name = "muser_realname")
    public String muser_realname;
    @Column(name = "suserid")
    public String suserid;
    @Column(name = "suser_realname")
    public String suser_realname;
    @Column(name = "suser_head_url")
    public String suser_head_url;
    @Column(name = "suser_head_url_s")
    public String suser_head_url_s;
    @Column(name = "content")
    public String content;
    @Column(name = "replytype")
    public String replytype;
    @Column(name = "date")
    public String date;

    /**
     * All thirteen keys must be present: getString throws JSONException at the first missing key,
     * so no partial Reply is ever returned. Non-string values such as numbers are converted to
     * their string form, so an id of 42 becomes "42".
     */
    public static Reply fromJson(JSONObject obj) throws JSONException {
        Reply reply = new Reply();
        reply.id = obj.getString("id");
        reply.pid = obj.getString("pid");
        reply.puserid = obj.getString("puserid");
        reply.puser_realname = obj.getString("puser_realname");
        reply.muserid = obj.getString("muserid");
        reply.muser_realname = obj.getString("muser_realname");
        reply.suserid = obj.getString("suserid");
        reply.suser_realname = obj.getString("suser_realname");
        reply.suser_head_url = obj.getString("suser_head_url");
        reply.suser_head_url_s = obj.getString("suser_head_url_s");
        reply.content = obj.getString("content");
        reply.replytype = obj.getString("replytype");
        reply.date = obj.getString("date");
        return reply;
    }
}
