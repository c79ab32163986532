package lanvobex.magnovite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import lanvobex.magnovite.model.Event;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The server's part in the tests: a fresh database and no signed-in user before each test, and data
 * put in and read back through the same client calls the app uses.
 */
public final class Fixtures {
    private Fixtures() {}

    /** Fresh servers: no data, no accounts, nobody signed in, no listener of an earlier test's screens. */
    public static void reset() throws Exception {
        FirebaseDatabase.getInstance().getReference().removeValue();
        for (String name : new String[]{"listeners", "accounts"}) {
            Field field = FirebaseAuth.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(FirebaseAuth.getInstance());
            if (value instanceof List) ((List<?>) value).clear(); else ((Map<?, ?>) value).clear();
        }
        FirebaseAuth.getInstance().signOut();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    public static <T> T get(String path, final Class<T> type) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                value[0] = dataSnapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        idle();
        return type.cast(value[0]);
    }

    /** Creates an account with a display name and leaves it signed in. */
    public static FirebaseUser signUp(String email, String name) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword(email, "secret1");
        auth.getCurrentUser().updateProfile(new UserProfileChangeRequest.Builder().setDisplayName(name).build());
        idle();
        return auth.getCurrentUser();
    }

    /** An event stored under events/<key>, with its eventID set to the key. */
    public static Event event(String key, String title, String genre, int limit, int maxReg) {
        Event e = new Event();
        e.eventID = key;
        e.title = title;
        e.genre = genre;
        e.limit = limit;
        e.maxReg = maxReg;
        e.minReg = 1;
        e.regCost = 100;
        e.date_time = "2017-02-15 14:30";
        e.prize = "5000";
        e.winners = " locked";
        put("events/" + key, e);
        return e;
    }

    /** The intent the app builds for a screen that takes an event. */
    public static Intent withEvent(Class<?> screen, Event e) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_EVENT", Parcels.wrap(e));
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(bundle);
    }

    /** Starts the app as Android does: the manifest's launch intent for its launcher activity. */
    public static MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return main;
    }

    /** Opens the screen that {@code from} has just started, with the intent it was started with. */
    public static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        idle();
        return activity;
    }
}
