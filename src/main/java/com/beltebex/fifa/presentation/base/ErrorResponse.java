/*
 * Holds an error code. The no-argument form leaves it 0, which means generic error.
 */
package com.beltebex.fifa.presentation.base;

public class ErrorResponse {
    public int code;

    public ErrorResponse() {
    }

    public ErrorResponse(int error) {
        code = error;
    }
}
