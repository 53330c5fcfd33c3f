/*
 * Holds a custom permission name as a nested string constant.
 */
package com.peldario.lovevideomaker;

public final class Permissions {
    public static final class MessagePermission {
        public static final String MESSAGE_PERMISSION = "com.peldario.lovevideomaker.permission.C2D_MESSAGE";
    }
}
