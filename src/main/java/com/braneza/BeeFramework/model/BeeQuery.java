/*
 * Fixed server setup: environment() always returns the production constant, and serviceUrl()
 * returns a constant base address.
 */
package com.braneza.BeeFramework.model;

/**
 * 服务器环境：旧版 .aspx 接口的地址前缀。
 */
public class BeeQuery {
	public static final int ENVIROMENT_PRODUCTION = 1;

	public static int environment() {
		return ENVIROMENT_PRODUCTION;
	}

	public static String serviceUrl() {
		return "http://api.app.example/";
	}
}
