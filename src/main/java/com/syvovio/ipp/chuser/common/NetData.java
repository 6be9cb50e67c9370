/*
 * Carries one result code and its message. The two-argument constructor substitutes a built-in
 * text when the code is one of the five keys in the static table, and otherwise keeps the message
 * given. The no-argument constructor and the setters bypass that lookup.
 */
package com.syvovio.ipp.chuser.common;

import java.util.HashMap;

/**
 * 
 * 
 * @Description:网络数据对象
 */
public class NetData {
    
    private static HashMap<String, String> messages = new HashMap<String, String>();
    
    static {
        messages.put("00033", "昵称太短");
        messages.put("00032", "昵称太长");
        messages.put("00035", "真实姓名太短");
        messages.put("00034", "真实姓名太长");
        messages.put("00044", "电话号码不合法");
    };
    
    private String code;
    
    private String mess;
    
    public NetData(){
        
    }
    
    public NetData(String code, String mess){
        super();
        this.code = code;
        // For example, new NetData("00032", "x") stores the table's text for 00032 as mess, while
        // "00000" keeps "x". A null code finds no entry, so the passed message is kept.
        this.mess = get(code, mess);
    }
    
    public String getCode() {
        return code;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    
    public String getMess() {
        return mess;
    }
    
    public void setMess(String mess) {
        this.mess = mess;
    }
    
    private String get(String code, String defaultValue){
        return messages.get(code) != null ? messages.get(code) : defaultValue;
    }
    
}
