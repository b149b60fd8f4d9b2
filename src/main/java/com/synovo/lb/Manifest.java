/*
 * Holds permission name strings as compile-time constants, so other code can use these fields
 * instead of repeating the literal text.
 */
package com.synovo.lb;

public final class Manifest {

    public static final class permission {

        /**
         * Each static final String literal here is inlined into calling classes when they compile.
         */
        public static final String PROCESS_PUSH_MSG = "com.synovo.lb.permission.PROCESS_PUSH_MSG";
        public static final String MIPUSH_RECEIVE = "com.synovo.lb.permission.MIPUSH_RECEIVE";
        public static final String PUSH_PROVIDER = "com.synovo.lb.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.synovo.lb.permission.PUSH_WRITE_PROVIDER";
    }
}
