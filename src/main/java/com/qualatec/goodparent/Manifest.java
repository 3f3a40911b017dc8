/*
 * Holds the package's JPUSH_MESSAGE permission name as one string constant.
 */
package com.qualatec.goodparent;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.qualatec.goodparent.permission.JPUSH_MESSAGE";
    }
}
