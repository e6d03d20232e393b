package com.ixraro.mgp.sdk.platform.utils;

/**
 * SDK 资源按名称查找，与更新模块共用同一实现
 */
public class ResourcesUtil extends com.ixraro.mgp.sdk.update.utils.ResourcesUtil {
}
