/*
 * Server reply whose detail is the PayInfo to hand to the payment.
 */
package com.tordalia.roadlens.entity;

public class PayInfoEntity extends SuperInfo {
	public PayInfo detail;
}
