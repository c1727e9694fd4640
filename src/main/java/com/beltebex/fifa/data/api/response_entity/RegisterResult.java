/*
 * Reply to register; with no annotations, Gson matches JSON keys to the field names.
 */
package com.beltebex.fifa.data.api.response_entity;

public class RegisterResult {
    public String id;
    public String code;
    public String name;
}
