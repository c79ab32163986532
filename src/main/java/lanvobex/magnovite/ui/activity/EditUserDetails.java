package lanvobex.magnovite.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import lanvobex.magnovite.MainActivity;
import lanvobex.magnovite.R;
import lanvobex.magnovite.model.User;
import lanvobex.magnovite.ui.utils.FirebaseUtils;

/**
 * Profile form for a signed-in user with no user/<uid> node: saves name, college and email as a
 * non-admin User, then opens MainActivity again.
 */
public class EditUserDetails extends AppCompatActivity {
    @BindView(R.id.detailsName) EditText detailsName;
    @BindView(R.id.detailsCollege) EditText detailsCollege;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_details);
        ButterKnife.bind(this);
        detailsName.setText(FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
    }

    @OnClick(R.id.detailsSave)
    void save() {
        // The single & checks both fields, so each empty one gets its error.
        if (filled(detailsName, "Enter NAME") & filled(detailsCollege, "Enter college")) {
            FirebaseUser account = FirebaseAuth.getInstance().getCurrentUser();
            User user = new User();
            user.name = detailsName.getText().toString();
            user.collage = detailsCollege.getText().toString();
            user.email = account.getEmail();
            // Stored as a string: SuperAdmin and VolunteerTrack read it as one on every user.
            user.isAdmin = "false";
            FirebaseUtils.getDatabase().getReference().child("user").child(account.getUid()).setValue(user)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            startActivity(new Intent(EditUserDetails.this, MainActivity.class));
                            finish();
                        }
                    });
        }
    }

    private boolean filled(EditText field, String error) {
        if (TextUtils.isEmpty(field.getText())) {
            field.setError(error);
            return false;
        }
        return true;
    }
}
