package com.braneza.BeeFramework.view;

/**
 * 异步图片加载器。列表里的图片现由 universal-image-loader 加载，这里不再持有任何状态。
 */
public class AsyncImageLoader {
}
