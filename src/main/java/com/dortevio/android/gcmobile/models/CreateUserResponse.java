/*
 * Holds a sign-up result code; it starts as UNKNOWN, so it is not null before setCode is called.
 */
package com.dortevio.android.gcmobile.models;

/**
 * Reply to a sign-up request. Only the code is used.
 */
public class CreateUserResponse {

	private AuthResponse.AuthResponseCode code = AuthResponse.AuthResponseCode.UNKNOWN;

	public AuthResponse.AuthResponseCode getCode() {
		return code;
	}

	public void setCode(AuthResponse.AuthResponseCode code) {
		this.code = code;
	}
}
