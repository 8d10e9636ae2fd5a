/*
 * Carries the outcome of a sign-in as plain fields filled through setters: a success flag, a
 * result code, a message, the auth token and the account's identity. The success flag and the code
 * are set separately, and nothing here keeps them consistent.
 */
package com.dortevio.android.gcmobile.models;

/**
 * Reply to a sign-in request.
 */
public class AuthResponse {

	/**
	 * Constant names are compared with the server's text, so renaming a constant changes which
	 * replies it matches.
	 */
	public enum AuthResponseCode {
		S_OK, E_INVALID_CUSTOMER_CREDENTIALS, UNKNOWN;

		/**
		 * Matches the constant name ignoring case; anything else, null included, gives UNKNOWN.
		 */
		public static AuthResponseCode createFromString(String code) {
			// For example "s_ok" matches S_OK, while an unlisted code such as "E_LOCKED" falls
			// through to UNKNOWN.
			for (AuthResponseCode responseCode : values()) {
				if (responseCode.name().equalsIgnoreCase(code)) {
					return responseCode;
				}
			}
			return UNKNOWN;
		}
	}

	private boolean success;
	/**
	 * Starts as UNKNOWN, so getCode is not null unless setCode is given null.
	 */
	private AuthResponseCode code = AuthResponseCode.UNKNOWN;
	private String message;
	private String authToken;
	private String customerId;
	private String userName;
	private String email;
	private String firstName;
	private String lastName;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public AuthResponseCode getCode() {
		return code;
	}

	public void setCode(AuthResponseCode code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
