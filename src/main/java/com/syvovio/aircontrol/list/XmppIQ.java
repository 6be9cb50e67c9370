/*
 * A mutable message holder; only devtype has a default, "1281", and the other fields start as
 * null.
 */
package com.syvovio.aircontrol.list;

public class XmppIQ {
    public String devtype="1281";
    public String  from;
    public String target;
    public String msgtype;
}
