/*
 * Wraps the tea library's hex_en and hex_de calls in four static helpers: an encrypt and a decrypt
 * for user data, and the same pair for device data. Each pair is bound to its own key and 16
 * rounds. Every helper returns null for null or empty input, and also when the library throws
 * UnsupportedEncodingException. The result alone therefore does not tell those cases apart.
 */
package com.syvovio.ipp.chuser.common;

import com.syvovio.security.tea.tea;

import java.io.UnsupportedEncodingException;

public class TEA {
    
    private static final String KEY_USER = "YOUR_USER_TEA_KEY";
    private static final String KEY_DEVC = "YOUR_DEVICE_TEA_KEY";
    private static final int    ROUNDS_USER = 16; 
    private static final int    ROUNDS_DEVC = 16; 
    
    /**
     * 用户加密接口
     * @param src 要加密的文字
     * @return 加密后的文字,加密失败,返回null
     */
    public static String encpyUser(String src){
        String result = null;
        // src != null is tested first, so the equals call never runs on null.
        if(src != null && !src.equals("")){
            try {
                result = tea.hex_en(src, KEY_USER, ROUNDS_USER);
            } catch (UnsupportedEncodingException e) {}
        }
        // Stays null when the guard or the catch skipped the assignment.
        return result;
    }
    
    /**
     * 用户解密接口
     * @param ensrc 加密后的文字
     * @return 解密后的文字
     */
    public static String decpyUser(String ensrc){
        String result = null;
        if(ensrc != null && !ensrc.equals("")){
            try {
                // Decryption uses the same key and round count as encpyUser; text encrypted with
                // the device pair needs decpyDevc instead.
                result = tea.hex_de(ensrc, KEY_USER, ROUNDS_USER);
            } catch (UnsupportedEncodingException e) {}
        }
        return result;
    }
    
    /**
     * 设备加密接口
     * @param src 要加密的文字
     * @return 加密后的文字,加密失败,返回null
     */
    public static String encpyDevc(String src){
        String result = null;
        if(src != null && !src.equals("")){
            try {
                // Output from here must be read back with decpyDevc, which uses the same key and
                // rounds.
                result = tea.hex_en(src, KEY_DEVC, ROUNDS_DEVC);
            } catch (UnsupportedEncodingException e) {}
        }
        return result;
    }
    
    /**
     * 设备解密接口
     * @param ensrc 加密后的文字
     * @return 解密后的文字
     */
    public static String decpyDevc(String ensrc){
        String result = null;
        if(ensrc != null && !ensrc.equals("")){
            try {
                result = tea.hex_de(ensrc, KEY_DEVC, ROUNDS_DEVC);
            } catch (UnsupportedEncodingException e) {}
        }
        // Null here means either empty or null input, or an encoding failure inside the library.
        return result;
    }
    
}
