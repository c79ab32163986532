/*
 * Signs a user in or up with Firebase email authentication after checking that the form fields are
 * filled. Sign-in passes its task straight to finishOrTell(). Sign-up chains two tasks, creating
 * the account and then setting its display name, and the result of the second decides whether the
 * screen closes. A failed task shows its exception message in a long Toast and keeps the screen
 * open.
 */
package lanvobex.magnovite.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

import lanvobex.magnovite.R;

/**
 * Signs in with an email and password, or creates an account whose display name is the name
 * typed in. It closes on success and MainActivity's auth listener takes over.
 */
public class EmailSignInSignUpActivity extends AppCompatActivity {
    @BindView(R.id.signinEmail) EditText signinEmail;
    @BindView(R.id.signinPassword) EditText signinPassword;
    @BindView(R.id.signinName) EditText signinName;

    /**
     * Set in onCreate; both click handlers use it.
     */
    private FirebaseAuth mAuth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_signin);
        ButterKnife.bind(this);
        mAuth = FirebaseAuth.getInstance();
    }

    @OnClick(R.id.signinButton)
    void signIn() {
        // The single & checks every field, so each empty one gets its error.
        if (filled(signinEmail, "Enter EMAIL") & filled(signinPassword, "Enter PASSWORD")) {
            mAuth.signInWithEmailAndPassword(signinEmail.getText().toString(), signinPassword.getText().toString())
                    .addOnCompleteListener(finishOrTell());
        }
    }

    @OnClick(R.id.signupButton)
    void signUp() {
        // As in signIn, the non-short-circuit & runs all three checks. With the email and name
        // empty, both get an error and nothing is sent.
        if (filled(signinEmail, "Enter EMAIL") & filled(signinPassword, "Enter PASSWORD") & filled(signinName, "Enter NAME")) {
            // Read before the asynchronous call and made final so the callback can use it.
            final String name = signinName.getText().toString();
            mAuth.createUserWithEmailAndPassword(signinEmail.getText().toString(), signinPassword.getText().toString())
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Runs only after the account exists. If this update fails, the
                                // account remains without a display name and the Toast shows the
                                // update's error.
                                task.getResult().getUser().updateProfile(new UserProfileChangeRequest.Builder()
                                        .setDisplayName(name).build())
                                        .addOnCompleteListener(finishOrTell());
                            } else {
                                tell(task);
                            }
                        }
                    });
        }
    }

    /**
     * Generic so one listener shape serves both the AuthResult task of sign-in and the Void task
     * of the profile update. Each call builds a fresh listener.
     */
    private <T> OnCompleteListener<T> finishOrTell() {
        return new OnCompleteListener<T>() {
            @Override
            public void onComplete(@NonNull Task<T> task) {
                if (task.isSuccessful()) {
                    finish();
                } else {
                    tell(task);
                }
            }
        };
    }

    private void tell(Task<?> task) {
        // Reached only on branches where task.isSuccessful() is false.
        Toast.makeText(this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
    }

    private boolean filled(EditText field, String error) {
        // TextUtils.isEmpty treats null and zero-length text as empty. Input made only of spaces
        // counts as filled and is sent as typed.
        if (TextUtils.isEmpty(field.getText())) {
            field.setError(error);
            return false;
        }
        return true;
    }
}
