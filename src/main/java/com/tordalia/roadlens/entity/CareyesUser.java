/*
 * Device login reply: the cid and the token that getToken returns.
 */
package com.tordalia.roadlens.entity;

public class CareyesUser extends CareyesSuperInfo {
	public String cid;
	public String token;

	public String getToken() {
		return token;
	}
}
