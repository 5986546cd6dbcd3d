/*
 * OAIDHelper calls OnSupport after storing whatever ids the SDK supplied.
 */
package com.fensatec;

// 设备标识（OAID）是否支持的回调
public interface IFNDeviceIDInterface {
    void OnSupport(boolean support);
}
