/*
 * Registration form: checks the fields, asks the shared AuthManager to create the account, then
 * signs in with the new email and password and finishes with RESULT_FIRST_USER. Results come back
 * through two callbacks set on AuthManager in onStart and cleared in onDestroy, where a successful
 * create chains into login. A progress dialog stays up from submit until a callback reports the
 * outcome. The birth date is picked in a DatePickerDialog, and two phrases in the disclaimer
 * become links to configured URLs.
 */
package com.dortevio.android.gcmobile;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortevio.android.gcmobile.data.AuthManager;
import com.dortevio.android.gcmobile.models.AuthResponse;
import com.dortevio.android.gcmobile.models.CreateUserResponse;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.OperationCallbackBase;
import com.dortevio.android.gcmobile.util.URLSpanNoUnderline;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreateUserDialog extends DorteVioActivity implements DatePickerDialog.OnDateSetListener
{
    private static final String TAG = "GC:CreateUserDialog";

    private static final int BD_DIALOG_ID = 1;
    private static final int LOADING_DIALOG_ID = 2;

    /**
     * Exact, case-sensitive phrases; if the disclaimer text lacks one, no link is added for it.
     */
    private static final Pattern TERMS_PATTERN = Pattern.compile("Terms of Use");
    private static final Pattern PRIVACY_PATTERN = Pattern.compile("Privacy Policy");

    /**
     * Start date for the birthday picker, set to today in create.
     */
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    private EditText email;
    private EditText username;
    private EditText password;
    private EditText passwordConfirm;
    private EditText firstname;
    private EditText lastname;
    private EditText dob;
    private EditText zip;
    private RadioGroup gender;

    /**
     * Email and password from the last submit that passed the checks, kept so login can run once
     * creation succeeds.
     */
    private String pass; // used for log in
    private String login;
    /**
     * Initialized at construction, so the application instance must exist by then; the manager is
     * shared, so setting callbacks here replaces any set elsewhere.
     */
    private final AuthManager authManager = DorteVioApplication.getInstance().getAuthManager();

    @Override
    protected void create(Bundle icicle)
    {
        setContentView(R.layout.create_user_dialog);

        TextView disclaimer = (TextView) findViewById(R.id.disclaimer);
        
        // Linkify builds each link as the given prefix plus the transformed match; returning ""
        // makes the link exactly the configured URL rather than appending the phrase.
        Linkify.TransformFilter transform = new Linkify.TransformFilter()
        {
            public final String transformUrl(final Matcher match, String url)
            {
                return "";
            }
        };
        
        Linkify.addLinks(disclaimer, TERMS_PATTERN, getConfig().getTermsOfUseUrl(), null, transform);
        Linkify.addLinks(disclaimer, PRIVACY_PATTERN, getConfig().getPrivacyPolicyUrl(), null, transform);
        
        // Strips underlines from the link spans just added; the cast assumes the disclaimer text
        // is now Spannable.
        URLSpanNoUnderline.removeUnderlines((Spannable)disclaimer.getText());

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        monthOfYear = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        passwordConfirm = (EditText) findViewById(R.id.passwordConfirm);
        username = (EditText) findViewById(R.id.userName);
        firstname = (EditText) findViewById(R.id.firstName);
        lastname = (EditText) findViewById(R.id.lastName);
        dob = (EditText) findViewById(R.id.birthday);
        zip = (EditText) findViewById(R.id.postalCode);
        gender = (RadioGroup) findViewById(R.id.gender);

        // Opens the date picker on touch and returns true, consuming the event so the field is not
        // typed into directly.
        dob.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                showDialog(BD_DIALOG_ID);
                return true;
            }
        });
        
        Button btnCreate = (Button) findViewById(R.id.btnCreate);
        btnCreate.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v)
            {
                createUser();
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;

        switch (id)
        {
            case BD_DIALOG_ID:
                // Passes this activity as listener so the chosen date reaches onDateSet; the
                // picker starts at the year, month and day fields.
                dialog = new DatePickerDialog(this, this, year, monthOfYear, dayOfMonth);
                break;
            case LOADING_DIALOG_ID:
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage(getResources().getString(R.string.loading));
                ((ProgressDialog) dialog).setCancelable(false);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Callbacks are set in onStart and cleared in onDestroy, so a result that arrives while
        // this screen is stopped still closes its loading dialog.
        authManager.setCreateUserCallback(new OperationCallback<CreateUserResponse>(OperationCallbackBase.DispatchType.CurrentThread)
        {
            @Override
            protected void onError(Throwable error)
            {
                Logger.e(TAG, "error registering", error);
                dismissDialog(LOADING_DIALOG_ID);
                Toast.makeText(getApplicationContext(), "Error registering user.", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onCompleted(CreateUserResponse result)
            {
                Logger.i(TAG, "CreateUserResponse recived with status: %s", result.getCode());
                switch (result.getCode())
                {
                    // Account created: the loading dialog stays up while signing in with the
                    // stored email and password, and the login callback closes it.
                    case S_OK:
                        authManager.login(login, pass);
                        break;
                    case E_INVALID_CUSTOMER_CREDENTIALS:
                        dismissDialog(LOADING_DIALOG_ID);
                        Toast.makeText(getApplicationContext(), "Invalid credentials.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        dismissDialog(LOADING_DIALOG_ID);
                        Toast.makeText(getApplicationContext(), "Error registering user.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

        authManager.setLoginCallback(new OperationCallback<AuthResponse>(OperationCallbackBase.DispatchType.CurrentThread)
        {
            @Override
            protected void onError(Throwable error)
            {
                Logger.e(TAG, "error signing in", error);
                dismissDialog(LOADING_DIALOG_ID);
                Toast.makeText(getApplicationContext(), "Error signing in.", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onCompleted(AuthResponse result)
            {
                Logger.i(TAG, "AuthResponse recived with status: %s", result.getCode());
                // Dismissed before the switch, so every login outcome closes the dialog.
                dismissDialog(LOADING_DIALOG_ID);
                switch (result.getCode())
                {
                    case S_OK:
                        // CommentActivity reloads on this request code regardless of the result
                        // code.
                        setResult(RESULT_FIRST_USER);
                        finish();
                        break;
                    case E_INVALID_CUSTOMER_CREDENTIALS:
                        Toast.makeText(getApplicationContext(), "Invalid credentials.", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(getApplicationContext(), "Error signing in.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Both callbacks are inner classes holding this activity, so clearing them leaves
        // AuthManager with no reference to a destroyed screen.
        authManager.setCreateUserCallback(null);
        authManager.setLoginCallback(null);
    }

    /**
     * The picker's month is 0-based, so it is shifted by one: month index 0 and day 9 give "1/9/"
     * followed by the year. Only the text changes; the year, monthOfYear and dayOfMonth fields are
     * not updated.
     */
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
    {
        dob.setText(new StringBuilder().append(monthOfYear + 1).append("/").append(dayOfMonth).append("/").append(year));
    }

    /**
     * Runs the checks in a fixed order; the first one that fails shows a toast and nothing is
     * sent. Only emptiness is checked, with no format checks on email, zip or date.
     */
    private void createUser()
    {
        String mFirstName = firstname.getText().toString();
        String mLastName = lastname.getText().toString();
        int mGender = gender.getCheckedRadioButtonId();
        String mDob = dob.getText().toString();
        String mZip = zip.getText().toString();
        String mEmail = email.getText().toString();
        String mUser = username.getText().toString();
        String mPassword = password.getText().toString();
        String mPasswordConfirm = passwordConfirm.getText().toString();

        if (Utilities.isNullOrEmptyString(mFirstName))
            Toast.makeText(getApplicationContext(), "Please enter a first name.", Toast.LENGTH_SHORT).show();
        else if (Utilities.isNullOrEmptyString(mLastName))
            Toast.makeText(getApplicationContext(), "Please enter a last name.", Toast.LENGTH_SHORT).show();
        else if (mGender == -1)
            Toast.makeText(getApplicationContext(), "Please select a gender.", Toast.LENGTH_SHORT).show();
        else if (Utilities.isNullOrEmptyString(mDob))
            Toast.makeText(getApplicationContext(), "Please enter a birthdate.", Toast.LENGTH_SHORT).show();
        else if (Utilities.isNullOrEmptyString(mZip))
            Toast.makeText(getApplicationContext(), "Please enter a zip code.", Toast.LENGTH_SHORT).show();
        else if (Utilities.isNullOrEmptyString(mEmail))
            Toast.makeText(getApplicationContext(), "Please enter a valid email address.", Toast.LENGTH_SHORT).show();
        else if (Utilities.isNullOrEmptyString(mUser))
            Toast.makeText(getApplicationContext(), "Please enter a valid user name.", Toast.LENGTH_SHORT).show();
        else if (Utilities.isNullOrEmptyString(mPassword))
            Toast.makeText(getApplicationContext(), "Please enter a password.", Toast.LENGTH_SHORT).show();
        else if (!mPassword.equals(mPasswordConfirm))
            Toast.makeText(getApplicationContext(), "Passwords do not match.", Toast.LENGTH_SHORT).show();
        else
        {
            showDialog(LOADING_DIALOG_ID);

            // The later sign-in uses the email as the login name, not the user name.
            login = mEmail;
            pass = mPassword;
            // Any checked button other than radioMale counts as not male.
            boolean isMale = (mGender == R.id.radioMale);
            // The outcome arrives through the create-user callback set in onStart.
            authManager.CreateUser(mUser, mEmail, mPassword, mFirstName, mLastName, mZip, isMale, mDob);
        }
    }
}
