/*
 * Result callback for creating a unit: success carries no data, and failure carries an error
 * message.
 */
package com.syvovio.aircontrol.operation;

public interface UserUnitObserver {

    /**
     * Unit创建成功
     * */
    void onSuccess();

    /**
     * Unit创建失败
     * */
    void onFailed(String errMsg);
}
