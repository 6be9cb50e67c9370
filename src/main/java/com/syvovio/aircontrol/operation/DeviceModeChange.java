/*
 * Callback used to warn the user about an unsupported function, which is passed as a string.
 */
package com.syvovio.aircontrol.operation;

public interface DeviceModeChange {

    /**
     * 向用户显示提示对话框
     * */
    void showWarnDialog(String unSupportFunc );
}
