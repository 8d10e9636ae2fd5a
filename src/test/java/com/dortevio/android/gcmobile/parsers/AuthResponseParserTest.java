/*
 * Checks how the auth parsers read the Status element. A Result of SUCCESS gives success, and the
 * MessageCode maps to a code whatever its letter case. A code outside the known set gives UNKNOWN,
 * and a missing Result counts as failure. CreateUserResponseParser reads the same Status under any
 * root element.
 */
package com.dortevio.android.gcmobile.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dortevio.android.gcmobile.models.AuthResponse;
import com.dortevio.android.gcmobile.models.AuthResponse.AuthResponseCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthResponseParserTest {

	@Test
	public void theStatusGivesSuccessAndCodeWhateverTheCaseAndUnknownCodesStayUnknown() throws Exception {
		AuthResponse ok = new AuthResponseParser().parseAuthResponse("<LoginCustomerResponse>"
				+ "<Customer CustomerID='7' EMailAddress='a@b.example'/><Status Result='SUCCESS' MessageCode='s_ok'/>"
				+ "</LoginCustomerResponse>");
		assertTrue(ok.isSuccess());
		// The lower-case s_ok still maps to S_OK.
		assertEquals(AuthResponseCode.S_OK, ok.getCode());
		assertEquals("7 a@b.example", ok.getCustomerId() + " " + ok.getEmail());

		AuthResponse taken = new AuthResponseParser().parseAuthResponse(
				"<CreateCustomerResponse><Status MessageCode='E_CUSTOMER_ALREADY_EXISTS'/></CreateCustomerResponse>");
		assertFalse(taken.isSuccess());
		assertEquals(AuthResponseCode.UNKNOWN, taken.getCode());
		// The root element here is r, so the parser finds Status regardless of the root's name.
		assertEquals(AuthResponseCode.E_INVALID_CUSTOMER_CREDENTIALS, new CreateUserResponseParser().parseCreateUserResponse(
				"<r><Status Result='Failure' MessageCode='E_INVALID_CUSTOMER_CREDENTIALS'/></r>").getCode());
	}
}
