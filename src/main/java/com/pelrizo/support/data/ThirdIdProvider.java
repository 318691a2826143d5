/*
 * Supplies five optional device ids, each through its own getter.
 */
package com.pelrizo.support.data;

/**
 * 第三方设备ID提供者，各ID作为公共参数随请求发送，可为空
 */
public interface ThirdIdProvider {
    String getSmdid();

    String getSmsdid();

    String getSndid();

    String getTddid();

    String getHsdid();
}
