/*
 * Listener that is handed each socket command as a parsed org.json JSONObject.
 */
package com.syvovio.aircontrol.operation;

import org.json.JSONObject;

public interface SocketCmdListener {

    void parseCmd(JSONObject object);
}
