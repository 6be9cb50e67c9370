/*
 * A mutable order message whose fields start with defaults. activatetime is fixed as epoch
 * milliseconds in text form when each instance is constructed.
 */
package com.syvovio.aircontrol.list;

public class XmppOrder {
    public String msgtype = "order";
    public String type = "1281";//设备类型
    public String ordervalue = "";//设备状态
    public int ordertype = 0;
    public int ordercode = -1;
    public String from = "";
    public String target = "";//用户名
    public String activatetime = String.valueOf(System.currentTimeMillis());
}
