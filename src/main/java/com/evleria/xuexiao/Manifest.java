/*
 * Holds the name of an app-defined permission for JPush messages.
 */
package com.evleria.xuexiao;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.evleria.xuexiao.permission.JPUSH_MESSAGE";
    }
}
