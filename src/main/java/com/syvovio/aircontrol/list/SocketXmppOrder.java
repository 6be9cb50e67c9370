package com.syvovio.aircontrol.list;

/**
 * Unlike XmppOrder, ordervalue is an untyped Object and starts null.
 */
public class SocketXmppOrder {
    public String msgtype="order";
    public String from="";//发送方用户名
    public String target="";//接收方用户名
    public String type="1281";//设备类型
    public int ordertype=0; //操作类型
    public int ordercode = -1; //子命令
    public Object ordervalue;//设备状态
}
