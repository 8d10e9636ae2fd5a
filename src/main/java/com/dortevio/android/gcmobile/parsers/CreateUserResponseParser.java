/*
 * Turns a sign-up reply into a CreateUserResponse.
 */
package com.dortevio.android.gcmobile.parsers;

import com.dortevio.android.gcmobile.models.CreateUserResponse;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Reads the reply to a sign-up request. It carries the same Status element as the sign-in reply, so
 * AuthResponseParser reads it and only Status/@MessageCode is kept.
 */
public class CreateUserResponseParser {

	public CreateUserResponse parseCreateUserResponse(String data) throws ParserConfigurationException, SAXException, IOException {
		CreateUserResponse response = new CreateUserResponse();
		// Nothing is caught here, so a parse or configuration error reaches the caller, and no
		// response object is returned.
		response.setCode(new AuthResponseParser().parseAuthResponse(data).getCode());
		return response;
	}
}
