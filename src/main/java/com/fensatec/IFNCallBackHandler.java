/*
 * FNMissions passes the account answer JSON to onSuccess and the exception text to onFail.
 */
package com.fensatec;

// SDK回调：成功或失败时各带一条消息
public interface IFNCallBackHandler {
    void onSuccess(String result);

    void onFail(String reason);
}
