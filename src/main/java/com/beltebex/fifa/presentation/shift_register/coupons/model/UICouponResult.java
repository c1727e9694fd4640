/*
 * Holds no fields or methods, so an instance carries no data.
 */
package com.beltebex.fifa.presentation.shift_register.coupons.model;

public class UICouponResult {
}
