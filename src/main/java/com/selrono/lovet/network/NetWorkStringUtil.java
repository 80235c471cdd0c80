/*
 * Encrypts outgoing JSON with the request key and IV, and decrypts responses with the separate
 * response key and IV, both through AESUtil.
 */
package com.selrono.lovet.network;

import com.selrono.base.utils.Logutil;
import com.selrono.base.utils.encrypt.AESUtil;

public class NetWorkStringUtil {
    public static String requestString(String json) {
        Logutil.printE("加密前:" + json);
        // Strips backspace, carriage-return, newline and tab characters from the cipher text, so
        // req is one unbroken value.
        String jsonString = AESUtil.encrypt(json, AESUtil.REQUEST_KEY, AESUtil.REQUEST_IV).replaceAll("[\b\r\n\t]*", "");
        Logutil.printE("加密后:" + jsonString);
        return jsonString;
    }

    public static String responseString(String json) {
        return AESUtil.decrypt(json, AESUtil.RESPONSE_KEY, AESUtil.RESPONSE_IV);
    }

}
