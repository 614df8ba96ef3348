/*
 * Collects the request URLs the models post to as public static strings. Two kinds exist: fixed
 * URLs on a port-8090 host for the upload and Interface_request endpoints, and paths appended to
 * BeeQuery.serviceUrl(), which are built once when the class is first initialized. None of the
 * fields is final, so any code can reassign one at run time and every later reader sees the new
 * value.
 */
package com.braneza.bbe.model;

import com.braneza.BeeFramework.model.BeeQuery;

public class ProtocolConst {

	public static String TICKET = "http://lottery.example/caipiao.ashx";
	public static String KEY = "YOUR_KEY";

	public static String GETUPLOADIMAGE = "http://app.example:8090/Upload_uploadpost";
	/**
	 * GETSPLASH and GETSITE hold the same URL; the push, QR code and region models all post to it
	 * and tell requests apart only by the body they send.
	 */
	public static String GETSPLASH = "http://app.example:8090/Interface_request";
	public static String GETSITEUPLOADHEAD = "http://app.example:8090/Upload_uploadhead";
	public static String GETSITEUPLOAD = "http://app.example:8090/Upload_uploadfile";
	
	public static String GETSITE = "http://app.example:8090/Interface_request";
	/**
	 * A post id is appended directly to the end of this string to form a full address.
	 */
	public static String HTML5 = "http://app.example:8090/Post_driftPost?postId=";
	
	/**
	 * Evaluated at class initialization, so these URLs keep whatever serviceUrl() returned at that
	 * moment even if it later returns something else.
	 */
	public static String SPLASH = BeeQuery.serviceUrl()
			+ "company/client.aspx?action=hello";// 登陆之前的公司信息
	public static String LOGINCOMPANY = BeeQuery.serviceUrl()
			+ "v1/company.aspx?action=plat_search"; // 查询公司

	public static String LOGIN = BeeQuery.serviceUrl() + "v1/user.aspx"; // 登陆

	public static String GETPASSWORD = BeeQuery.serviceUrl()
			+ "company/user.aspx";// 找回密码

	public static String GETGOODSLIST = BeeQuery.serviceUrl()
			+ "productlist.aspx"; // 商品列表

	/**
	 * Unlike most entries this path begins with a slash, as does GIFTLIST, and is joined to
	 * serviceUrl() exactly as written.
	 */
	public static String GETUserDetail = BeeQuery.serviceUrl()
			+ "/company/staff.aspx";// 个人信息

	/**
	 * FIRSTPAGE points to this same path, and FAVRORITE, CLEARFAVORITE and CLEARITEM share
	 * another, so each group's operations differ only in the parameters sent.
	 */
	public static String GETGOODDETAIL = BeeQuery.serviceUrl()
			+ "v1/product.aspx"; // 商品详情
	public static String CATEGORYURL = BeeQuery.serviceUrl() + "category.aspx"; // 首页
	public static String COLLECTGOOD = BeeQuery.serviceUrl()
			+ "productcollect.aspx";

	public static String ORDERFIRST_LOADLIST = BeeQuery.serviceUrl()
			+ "addressdefault.aspx"; // 获取默认地址
	public static String ORDERCREAT = BeeQuery.serviceUrl() + "ordercreate.aspx";// 下单
	public static String ORDERPAY = BeeQuery.serviceUrl() + "orderoperate.aspx";// 支付
	public static String ADDLESSLIST = BeeQuery.serviceUrl() + "addresslist.aspx";
	public static String SEARCHCOLLEAGUE = BeeQuery.serviceUrl()
			+ "company/staff.aspx";
	public static String ADRESSPARENT = BeeQuery.serviceUrl() + "region.aspx";
	public static String SAVEORDELETEADDRESS = BeeQuery.serviceUrl()
			+ "address.aspx";
	public static String PERSONDATA = BeeQuery.serviceUrl() + "ordernum.aspx";
	public static String FAVRORITE = BeeQuery.serviceUrl() + "v1/favorite.aspx"; // 获取我的收藏
	public static String GETACCOUNT = BeeQuery.serviceUrl()
			+ "staffpoints.aspx"; // 获取当前用户的积分信息
	public static String UPLOADPHOTO = BeeQuery.serviceUrl()
			+ "company/user.aspx"; // 上传头像
	public static String UPLOADCHATFILE = BeeQuery.serviceUrl()
			+ "v1/chat.aspx";// 上传聊天图片
	public static String ORDERDETAIL = BeeQuery.serviceUrl()
			+ "orderdetail.aspx";// 订单详情
	public static String ORDERSATA = BeeQuery.serviceUrl() + "orderlist.aspx";// 获取订单状态
	public static String FIRSTPAGE = BeeQuery.serviceUrl() + "v1/product.aspx";// 首页
																				// 列表接口促销
																				// 新品
																				// 热门
	public static String GETBIRTHDAY = BeeQuery.serviceUrl()
			+ "company/staff.aspx";// 设置生日接口
	public static String GETGIFTCATEGORY = BeeQuery.serviceUrl()
			+ "giftcategory.aspx";// 获取礼品分类
	public static String GETGIFTBYCATEGORYID = BeeQuery.serviceUrl()
			+ "giftlist.aspx";// 获取礼品列表根据分类
	public static String HOTGIFT = BeeQuery.serviceUrl() + "sns/gift.aspx";
	public static String SENDGIFT = BeeQuery.serviceUrl() + "giftsend.aspx";// 发送礼品
	public static String CPMPANYBROCAST = BeeQuery.serviceUrl()
			+ "company/company.aspx";// 获取公司简介
	public static String QRCODE = BeeQuery.serviceUrl() + "qrcode.aspx";// 扫描二维码
	public static String GIFTLIST = BeeQuery.serviceUrl()
			+ "/sns/gift.aspx";// 获取记录
	public static String ACTIVITY_LIST = BeeQuery.serviceUrl()
			+ "snsactivity.aspx";
	public static String GETLOGIC = BeeQuery.serviceUrl() + "Logistics.aspx";// 物流信息
	public static String FEEDBACK = BeeQuery.serviceUrl() + "advice.aspx";// 意见反馈
	public static String CLEARFAVORITE = BeeQuery.serviceUrl()
			+ "v1/favorite.aspx";// 清除所有收藏记录
	// 根据id删除收藏记录
	public static String CLEARITEM = BeeQuery.serviceUrl()
			+ "v1/favorite.aspx";
}
