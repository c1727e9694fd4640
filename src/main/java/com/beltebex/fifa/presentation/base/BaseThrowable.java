/*
 * A Throwable that carries a numeric error code in a public field.
 */
package com.beltebex.fifa.presentation.base;

public class BaseThrowable extends Throwable {
    public int errorCode;
}
