/*
 * Wraps each API reply; isSuccess needs error left at its -1 default and a non-null result.
 */
package com.beltebex.fifa.data.api;

public class RequestResult<T> {

    public int error = -1;
    public String syncTime;
    public T result;

    public boolean isSuccess() {
        return error == -1 && result != null;
    }

}
