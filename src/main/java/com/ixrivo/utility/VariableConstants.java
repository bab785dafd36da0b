package com.ixrivo.utility;

/**
 * Values kept across screens: the push topic to unsubscribe after logout.
 */
public class VariableConstants {
    public static String PushTopic = "";
    public static boolean isLogout;
}
