package com.braneza.BeeFramework.model;

import com.external.androidquery.callback.AjaxCallback;

/**
 * 所有请求使用的回调，子类重写 callback(url, object, status) 处理返回数据。
 */
public class BeeCallback<T> extends AjaxCallback<T> {
}
