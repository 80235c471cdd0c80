/*
 * An immutable wrapper for one string message, built only through getInstance and used as an event
 * object.
 */
package com.selrono.base.utils;

public class MessageWrap {

    public final String message;

    public static MessageWrap getInstance(String message){
        return new MessageWrap(message);
    }

    private MessageWrap(String message) {
        this.message = message;
    }

}
