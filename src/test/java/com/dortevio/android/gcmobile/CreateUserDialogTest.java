/*
 * Exercises the account form opened from the main screen's menu: its links, its date picker, its
 * field checks, and what happens when the account or the sign-in that follows is refused or
 * answers late. setUp opens a fresh form for each test. fillTheRest enters valid values for every
 * text field and picks a gender, and text sets a single field. One test holds the background
 * requests in a list so it can run them one at a time.
 */
package com.dortevio.android.gcmobile;

import static org.junit.Assert.*;

import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydavan.DorteVio.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class CreateUserDialogTest {

	/**
	 * FIELDS and VALUES are read pairwise by index, so both arrays must keep the same length and
	 * order.
	 */
	private static final int[] FIELDS = { R.id.firstName, R.id.lastName, R.id.postalCode, R.id.email, R.id.userName,
			R.id.password, R.id.passwordConfirm };
	private static final String[] VALUES = { "Casey", "Lee", "30301", "casey.lee@mail.example", "clee", "Eagle7", "Eagle7" };

	private ContentServer server;
	private AppHost host;
	private CreateUserDialog form;

	@Before
	public void setUp() throws Exception {
		server = ContentServer.start();
		host = AppHost.launch();
		MainActivity main = host.runUntilShown(MainActivity.class, 20000);
		AppHost.openMenu(main.findViewById(R.id.mainHeader).findViewById(R.id.moreMenu)).get("Create Account").performClick();
		form = host.runUntilShown(CreateUserDialog.class, 20000);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void createsTheAccountAndSignsIn() {
		// The range 0 to 1000 covers the whole disclaimer. getSpans returns the links in text
		// order, terms first and privacy second.
		URLSpan[] links = ((Spanned) ((TextView) form.findViewById(R.id.disclaimer)).getText()).getSpans(0, 1000, URLSpan.class);
		assertEquals("http://www.sports-app.example/mobile/pages/terms.html", links[0].getURL());
		assertEquals("http://www.sports-app.example/mobile/pages/privacy.html", links[1].getURL());
		EditText birthday = (EditText) form.findViewById(R.id.birthday);
		// A touch on the birthday field opens a date picker instead of taking typed text.
		birthday.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Picker months count from 0, so the 2 given here shows as 3 in the field.
		picker.updateDate(1980, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.step();
		assertEquals("3/5/1980", birthday.getText().toString());
		fillTheRest();
		form.findViewById(R.id.btnCreate).performClick();
		host.runUntil("the account and its sign-in", 20000, form::isFinishing);
		assertTrue(DorteVioApplication.getInstance().getAuthManager().isSignedIn());
		assertEquals("clee", DorteVioApplication.getInstance().getAuthManager().getResponse().getUserName());
	}

	@Test
	public void namesTheFirstMissingFieldInTheCodesOrder() {
		// The messages follow the order in which the code checks the fields. fills[i] fixes the
		// field named by messages[i], so the next click names the following field. The last fill
		// sets a confirmation that does not match.
		String[] messages = { "Please enter a first name.", "Please enter a last name.", "Please select a gender.",
				"Please enter a birthdate.", "Please enter a zip code.", "Please enter a valid email address.",
				"Please enter a valid user name.", "Please enter a password.", "Passwords do not match." };
		Runnable[] fills = { () -> text(R.id.firstName, "Casey"), () -> text(R.id.lastName, "Lee"),
				() -> ((RadioButton) form.findViewById(R.id.radioMale)).setChecked(true), () -> text(R.id.birthday, "3/5/1980"),
				() -> text(R.id.postalCode, "30301"), () -> text(R.id.email, "casey.lee@mail.example"),
				() -> text(R.id.userName, "clee"), () -> text(R.id.password, "Eagle7"), () -> text(R.id.passwordConfirm, "Eagle8") };
		// Each pass clicks Create, checks the toast, and then fills the field the toast named.
		for (int i = 0; i < messages.length; i++) {
			form.findViewById(R.id.btnCreate).performClick();
			assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
			fills[i].run();
		}
	}

	@Test
	public void saysWhenTheAccountOrItsSignInIsRefused() {
		text(R.id.birthday, "3/5/1980");
		fillTheRest();
		// With this e-mail the server refuses the account, and the form shows that in a toast.
		text(R.id.email, "pat.morgan@mail.example");
		form.findViewById(R.id.btnCreate).performClick();
		host.runUntil("the refused account", 20000, () -> "Error registering user.".equals(ShadowToast.getTextOfLatestToast()));

		// The account is made, but the service is gone by the sign-in that follows: the requests run one at a time.
		List<Runnable> requests = new ArrayList<>();
		// From here, each AsyncTask the form starts is added to this list instead of being run, so
		// the test decides when each request runs.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		text(R.id.email, "casey.lee@mail.example");
		form.findViewById(R.id.btnCreate).performClick();
		// The first request held is the registration. Running it queues the sign-in request, which
		// the wait below detects.
		requests.remove(0).run();
		host.runUntil("the sign-in request", 20000, () -> !requests.isEmpty());
		// Stopping the server now makes only the sign-in fail, after the account has been made.
		server.stop();
		requests.remove(0).run();
		host.runUntil("the refused sign-in", 20000, () -> "Error signing in.".equals(ShadowToast.getTextOfLatestToast()));
		// After the refused sign-in, the form stays open and nobody is signed in.
		assertFalse(form.isFinishing());
		assertFalse(DorteVioApplication.getInstance().getAuthManager().isSignedIn());
	}

	@Test
	public void anAnswerThatComesWhileTheFormIsAwayStillSignsIn() {
		text(R.id.birthday, "3/5/1980");
		fillTheRest();
		form.findViewById(R.id.btnCreate).performClick();
		Instrumentation instrumentation = ShadowInstrumentation.getInstrumentation();
		// The form is paused and stopped while its requests are still in flight. The answer that
		// arrives later must still finish the form.
		instrumentation.callActivityOnPause(form);
		instrumentation.callActivityOnStop(form);
		host.runUntil("the account and its sign-in", 20000, form::isFinishing);
	}

	private void fillTheRest() {
		for (int i = 0; i < FIELDS.length; i++)
			text(FIELDS[i], VALUES[i]);
		((RadioButton) form.findViewById(R.id.radioFemale)).setChecked(true);
	}

	private void text(int id, String value) {
		((EditText) form.findViewById(id)).setText(value);
	}
}
