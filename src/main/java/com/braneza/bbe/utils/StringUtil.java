package com.braneza.bbe.utils;

/**
 * 字符串工具。
 */
public class StringUtil {

	/** 聊天账号：消息表里直接用 userId 作为收发方的 Jid */
	public static String getJidByName(String name) {
		return name;
	}
}
