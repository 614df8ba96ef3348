/*
 * Holds a user's name, staff id, message count, portrait URL, user id and staff points, all as
 * strings, with a getter and setter for each. Being Serializable, it can be carried in an Intent
 * extra or Bundle.
 */
package com.braneza.bbe.protocol;

import java.io.Serializable;

public class USER implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	  private String  name; 
	  private String staffid;
	  /**
	   * msgnum and staffPoints are strings, so callers must parse them before doing arithmetic.
	   */
	  private String msgnum;
	  private String portrait_url;
	  private String  userId;
	  private String staffPoints;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStaffid() {
		return staffid;
	}
	public void setStaffid(String staffid) {
		this.staffid = staffid;
	}

	public String getMsgnum() {
			return msgnum;
		}
		public void setMsgnum(String msgnum) {
			this.msgnum = msgnum;
	}
	public String getPortrait_url() {
			return portrait_url;
		}
	public void setPortrait_url(String portrait_url) {
			this.portrait_url = portrait_url;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getStaffPoints() {
		return staffPoints;
	}
	public void setStaffPoints(String staffPoints) {
		this.staffPoints = staffPoints;
	}
	  
	  
}
