/*
 * Holds one permission name as a string constant inside a nested permission class.
 */
package com.beltebex.fifa;

public final class Manifest  {
    public static final class permission {
        public static final String C2D_MESSAGE="com.beltebex.fifa.permission.C2D_MESSAGE";
    }
}
