/*
 * Listener with a single no-argument callback for socket time-out events.
 */
package com.syvovio.aircontrol.operation;

public interface SocketTimeOutListener {

    void timeOutCallBack();
}
