/*
 * Holds one custom permission name as a string constant for use from code.
 */
package com.cysalio.and.zazhimi;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.chaoke.haxiu.permission.JPUSH_MESSAGE";
    }
}
