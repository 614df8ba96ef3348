/*
 * Persisted model for the Site table. Rows are grouped by comId, the company id, so one company
 * can own several site rows; each row has a site id, name, type, login type, logo and vi.
 */
package com.braneza.bbe.been;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

/**
 * 企业的平台（站点），登录前按企业保存。
 */
@Table(name = "Site")
public class Site extends Model {

    @Column(name = "comId")
    public String comId;
    @Column(name = "siteid")
    public String siteid;
    @Column(name = "name")
    public String name;
    @Column(name = "sitetype")
    public String sitetype;
    @Column(name = "loginType")
    public String loginType;
    @Column(name = "logo")
    public String logo;
    @Column(name = "vi")
    public String vi;
}
