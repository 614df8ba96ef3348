/*
 * 替身服务器的设置区（stand-in server, settings）：意见反馈（1022，存入 feedbacks）、二维码（1023）、修改密码（1033）。
 */
package bbeserver;

import static bbeserver.StandInServer.ok;
import static bbeserver.Store.s;

import com.google.gson.JsonObject;

public class SettingsHandler implements StandInServer.Handler {

	private final Store store;

	SettingsHandler(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.trans("1022", this::feedback);
		s.trans("1023", this::qrcode);
		s.trans("1033", this::password);
	}

	/** 1022 {enterpriseid, userid, platformtype, content}: kept in feedbacks; result "true", "false" for an unknown user or no content. */
	JsonObject feedback(JsonObject m) {
		boolean kept = store.get("users", s(m, "userid")) != null && !s(m, "content").trim().isEmpty();
		if (kept) {
			JsonObject row = new JsonObject();
			row.addProperty("company", s(m, "enterpriseid"));
			row.addProperty("user", s(m, "userid"));
			row.addProperty("platformtype", s(m, "platformtype"));
			row.addProperty("content", s(m, "content"));
			row.addProperty("date", Store.now());
			store.add("feedbacks", row);
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", kept ? "true" : "false");
		return ok(r);
	}

	/** 1023 {platformtype}: the download page's QR picture for that platform, and the version of 1024: {twoDimensionUrl, version, appUpdateUrl}. */
	JsonObject qrcode(JsonObject m) {
		JsonObject v = StartHandler.version(), r = new JsonObject();
		r.addProperty("twoDimensionUrl", Store.BASE + "/images/qrcode/" + (s(m, "platformtype").isEmpty() ? "102" : s(m, "platformtype")) + ".png");
		r.addProperty("version", s(v, "version"));
		r.addProperty("appUpdateUrl", s(v, "appUpdateUrl"));
		return ok(r);
	}

	/**
	 * 1033 {userid, oldpassword, newpassword}: result 1 changed, 3 no such user, 4 old password wrong, 2 new password empty
	 * or over 16 characters, 0 new password same as the old.
	 */
	JsonObject password(JsonObject m) {
		JsonObject u = store.get("users", s(m, "userid"));
		String np = s(m, "newpassword"), result;
		if (u == null) {
			result = "3";
		} else if (!s(u, "password").equals(s(m, "oldpassword"))) {
			result = "4";
		} else if (np.isEmpty() || np.length() > 16) {
			result = "2";
		} else if (np.equals(s(u, "password"))) {
			result = "0";
		} else {
			u.addProperty("password", np);
			result = "1";
		}
		JsonObject r = new JsonObject();
		r.addProperty("result", result);
		return ok(r);
	}
}
