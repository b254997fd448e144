/*
 * Holds the custom permission names used by the push and messaging components as constants in a
 * nested holder class, so callers refer to one shared string instead of repeating a literal.
 */
package com.renvonia.medical;

public final class Permissions {

    /**
     * Every name embeds the package name com.renvonia.medical. They stay in step with
     * BuildInfo.PACKAGE_NAME only by hand.
     */
    public static final class PushPermissions {

        public static final String MIPUSH_RECEIVE = "com.renvonia.medical.permission.MIPUSH_RECEIVE";
        public static final String PROCESS_PUSH_MSG = "com.renvonia.medical.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.renvonia.medical.permission.PUSH_PROVIDER";

        public static final String PUSH_WRITE_PROVIDER = "com.renvonia.medical.permission.PUSH_WRITE_PROVIDER";
        /**
         * Unlike the others, this name puts the push segment before permission and ends in
         * MESSAGE, so it cannot be built from the common prefix pattern.
         */
        public static final String PUSH_MESSAGE = "com.renvonia.medical.push.permission.MESSAGE";
        public static final String C2D_MESSAGE = "com.renvonia.medical.permission.C2D_MESSAGE";
        public static final String RONG_ACCESS_RECEIVER = "com.renvonia.medical.permission.RONG_ACCESS_RECEIVER";
    }
}
