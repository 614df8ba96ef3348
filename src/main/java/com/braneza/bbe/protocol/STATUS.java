package com.braneza.bbe.protocol;

/**
 * 应答状态，只用作 SplashModel.responseStatus 的类型。
 */
public class STATUS {
}
