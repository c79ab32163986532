package lanvobex.magnovite.ui.activity;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;

import lanvobex.magnovite.R;

/**
 * Base of the screens whose layout holds a Toolbar with id toolbar; that toolbar becomes the
 * support action bar as soon as the content view is set.
 */
public class BaseActivity extends AppCompatActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    protected FirebaseAuth mAuth;
    protected DatabaseReference mDatabase;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    }

    public Toolbar getToolbar() {
        return toolbar;
    }
}
