/*
 * Runs the sign-in screen. It turns the disclaimer's "Terms of Use" and "Privacy Policy" phrases
 * into links to the configured URLs and checks that both fields are filled in. It then shows a
 * blocking progress dialog and hands the credentials to the shared AuthManager. The result comes
 * back through a callback registered in onStart and cleared in onDestroy. That callback closes the
 * dialog and either finishes with RESULT_FIRST_USER on success or shows a toast.
 */
package com.dortevio.android.gcmobile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.android.gcmobile.data.AuthManager;
import com.dortevio.android.gcmobile.models.AuthResponse;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.OperationCallbackBase;
import com.dortevio.android.gcmobile.util.URLSpanNoUnderline;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginDialog extends DorteVioActivity {
	private static final String TAG = "GC:LoginDialog";
	private static final Pattern TERMS_PATTERN = Pattern.compile("Terms of Use");
	private static final Pattern PRIVACY_PATTERN = Pattern.compile("Privacy Policy");

	private static final int LOADING_DIALOG_ID = 1;

	private AuthManager authManager;

	private EditText username;
	private EditText password;


	@Override
	protected void create(Bundle icicle) {
		setContentView(R.layout.login_dialog);
		authManager = DorteVioApplication.getInstance().getAuthManager();

		TextView disclaimer = (TextView)findViewById(R.id.disclaimer);
		// Linkify builds each link as scheme plus transformed match; returning an empty string
		// makes every link exactly the configured URL rather than that URL with the matched words
		// appended.
		Linkify.TransformFilter transform = new Linkify.TransformFilter() {
			@Override
			public final String transformUrl(final Matcher match, String url) {
				return "";
			}
		};
		Linkify.addLinks(disclaimer, TERMS_PATTERN, getConfig().getTermsOfUseUrl(), null, transform);
		Linkify.addLinks(disclaimer, PRIVACY_PATTERN, getConfig().getPrivacyPolicyUrl(), null, transform);
		// The cast works because addLinks has already made the TextView's text spannable with URL
		// spans.
		URLSpanNoUnderline.removeUnderlines((Spannable)disclaimer.getText());

		username = (EditText)findViewById(R.id.username);
		password = (EditText)findViewById(R.id.password);
		Button btnLogin = (Button)findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The callback lives from onStart to onDestroy, so a login result that arrives while this
		// screen is stopped still closes its loading dialog.
		authManager.setLoginCallback(new OperationCallback<AuthResponse>(OperationCallbackBase.DispatchType.CurrentThread) {
			@Override
			protected void onError(Throwable error) {
				Logger.e(TAG, "error signing in", error);

				dismissDialog(LOADING_DIALOG_ID);
				Toast.makeText(getApplicationContext(), "Error signing in.", Toast.LENGTH_SHORT).show();
			}
			@Override
			protected void onCompleted(AuthResponse result) {
				Logger.i(TAG, "AuthResponse recived with status: %s", result.getCode());
				// The dialog is dismissed before branching on the code, so the screen is unblocked
				// on every outcome, including the default branch.
				dismissDialog(LOADING_DIALOG_ID);

				switch (result.getCode()) {
				case S_OK:
					// Only S_OK closes the screen; the caller tells a successful login apart by
					// RESULT_FIRST_USER.
					setResult(RESULT_FIRST_USER);
					finish();
					break;
				case E_INVALID_CUSTOMER_CREDENTIALS:
					Toast.makeText(getApplicationContext(), "Invalid credentials.", Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(getApplicationContext(), "Error signing in.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		authManager.setLoginCallback(null);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case LOADING_DIALOG_ID:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setMessage(getResources().getString(R.string.loading));
			// The dialog cannot be cancelled, so it stays up until the login callback dismisses
			// it.
			dialog.setCancelable(false);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private void login() {
		String user = username.getText().toString();
		// Only emptiness is checked here; the email format is not validated before sending.
		if (Utilities.isNullOrEmptyString(user)) {
			Toast.makeText(getApplicationContext(), "Please enter a valid email address.", Toast.LENGTH_SHORT).show();
		}
		else {
			String pass = password.getText().toString();
			if (Utilities.isNullOrEmptyString(pass)) {
				Toast.makeText(getApplicationContext(), "Please enter the password.", Toast.LENGTH_SHORT).show();
			}
			else {
				// The progress dialog is shown before login starts, so a callback that fires right
				// away still has a dialog to dismiss.
				showDialog(LOADING_DIALOG_ID);
				authManager.login(user, pass);
			}
		}
	}
}
