/*
 * Helper that throws an IllegalArgumentException carrying the given message.
 */
package com.privavio.app.okhttp.zhy.http.okhttp.utils;

public class Exceptions
{

    public static void illegalArgument(String msg)
    {
        throw new IllegalArgumentException(msg);
    }
}
