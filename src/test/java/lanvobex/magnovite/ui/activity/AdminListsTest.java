/*
 * Drives the admin screens through Robolectric against the Fixtures store: the registered-user
 * list with its mail, money and CSV export actions, the volunteer tracker, and the super-admin
 * user list. Each test seeds user and reg-countv2 nodes with the user and regCount helpers. It
 * then either signs an admin in and walks from MainActivity through menu items, or builds the
 * screen directly. Rows are read after ScreensTest.laidOut gives each RecyclerView a size, and
 * dialog text is read from the latest shown MaterialDialog. setUp resets the fixtures first, so
 * each test starts from a reset store.
 */
package lanvobex.magnovite.ui.activity;

import static lanvobex.magnovite.ui.activity.ScreensTest.laidOut;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseUser;

import lanvobex.magnovite.Fixtures;
import lanvobex.magnovite.MainActivity;
import lanvobex.magnovite.R;
import lanvobex.magnovite.model.RegCount;
import lanvobex.magnovite.model.User;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminListsTest {
    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    /**
     * Builds a user node whose college is always "MIT". registered is read as key/value pairs, so
     * it must hold an even number of strings. With no pairs registeredEmail stays unset, which is
     * the case the Kim row checks.
     */
    private static User user(String name, String email, String isAdmin, String... registered) {
        User u = new User();
        u.name = name;
        u.email = email;
        u.collage = "MIT";
        u.isAdmin = isAdmin;
        if (registered.length > 0) u.registeredEmail = new HashMap<>();
        for (int i = 0; i < registered.length; i += 2) u.registeredEmail.put(registered[i], registered[i + 1]);
        return u;
    }

    /**
     * Stores a RegCount under reg-countv2/key, always with 10 as its second argument. emails are
     * key/email pairs written into regEvent, so the two pairs given for Dance show as a count of
     * 2.
     */
    private static void regCount(String key, String name, String... emails) {
        RegCount r = new RegCount(name, 10);
        for (int i = 0; i < emails.length; i += 2) r.regEvent.put(emails[i], emails[i + 1]);
        Fixtures.put("reg-countv2/" + key, r);
    }

    /** MainActivity with an admin signed in whose user node is {@code admin}. */
    private static MainActivity adminMain(String email, User admin) {
        // The account is signed up first so that its uid names the user node written next, before
        // MainActivity is launched.
        FirebaseUser account = Fixtures.signUp(email, admin.name);
        Fixtures.put("user/" + account.getUid(), admin);
        return Fixtures.launch();
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Returns whichever dialog was shown last, so call it only after the action that opens the
     * dialog under test.
     */
    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void registeredUsersShowCountsTotalsEmailsAndExportTheCsv() throws Exception {
        Fixtures.event("e1", "Dance", "cultural", 10, 1);
        regCount("e1", "Dance", "a64xcom", "a@x.com", "b64xcom", "b@x.com");
        regCount("zz", "Quiz", "c64xcom", "c@x.com");
        // The admin's own registeredEmail entry for the first Dance pair holds newline-separated
        // details, which later become that email's columns in the CSV.
        MainActivity main = adminMain("t3reg@x.com", user("Vol", "t3reg@x.com", "true",
                "a64xcom", "Ann\nMIT\na@x.com\nDance\n15/02/2017"));
        shadowOf(main).clickMenuItem(R.id.admin);
        AdminActivity admin = Fixtures.follow(main, AdminActivity.class);
        admin.findViewById(R.id.registeredUser).performClick();
        RegisteredUser reg = Fixtures.follow(admin, RegisteredUser.class);
        // 3 is the sum of regEvent entries over both nodes: 2 under e1 plus 1 under zz.
        assertEquals("Registered : 3", reg.getSupportActionBar().getTitle().toString());
        RecyclerView rv = laidOut(reg, R.id.recyclerRegisteredUser);
        assertEquals("Dance", text(rv.getChildAt(0), R.id.vname));
        // vtime carries each node's registration count rather than a time.
        assertEquals("2", text(rv.getChildAt(0), R.id.vtime));
        assertEquals("1", text(rv.getChildAt(1), R.id.vtime));

        // Tapping a row's box opens a dialog listing that event's emails. Its positive button
        // sends them as BCC of an ACTION_SEND intent, together with one fixed organizer recipient.
        rv.getChildAt(0).findViewById(R.id.box).performClick();
        assertTrue(dialog().getContentView().getText().toString().contains("b@x.com"));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        Intent send = shadowOf(reg).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String[] bcc = send.getStringArrayExtra(Intent.EXTRA_BCC);
        // Sorted so the comparison does not depend on the order in which the emails were added.
        Arrays.sort(bcc);
        assertArrayEquals(new String[]{"a@x.com", "b@x.com", "organizer@mail.example"}, bcc);

        // Each event line reads price x count = amount, and the positive button shows the sum.
        // Dance has 2 registrations at 100, giving 200 and a total of 200.
        shadowOf(reg).clickMenuItem(R.id.amount_collected);
        assertEquals("Money Collected", dialog().getTitleView().getText().toString());
        assertEquals("Dance\n\u20B9 100 x 2 = \u20B9 200\n", dialog().getItems().get(0).toString());
        assertEquals("TOTAL \u20B9 200", dialog().getActionButton(DialogAction.POSITIVE).getText().toString());

        reg.findViewById(R.id.downloadExcel).performClick();
        Fixtures.idle();
        File csv = new File(Environment.getExternalStorageDirectory(), "EVENTER/OnSpotx.csv");
        // Each node becomes a blank line, "name,count", a blank line, then one row per email. An
        // email found in the admin's registeredEmail gets its newline-separated details as
        // columns, followed by that admin as "name (email)". Any other email is followed by null.
        String rows = "\nDance,2\n\n ,a@x.com,Ann,MIT,a@x.com,Dance,15/02/2017,Vol (t3reg@x.com)\n ,b@x.com,null\n"
                + "\nQuiz,1\n\n ,c@x.com,null\n";
        assertEquals(rows, new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
        // The export is of that moment: an event counted later is not written after it.
        regCount("zz2", "Chess");
        assertEquals(rows, new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void volunteerTrackListsAdminsWithTheirCountsHackathonLineAndLastActive() {
        // Vol's second pair matches the entry in this Hackathon node, so it is counted on its own
        // line: his 2 pairs show as 1 participant plus 1 hackathon registration.
        regCount("-KaDyhaK5_Yz35h4Tk1M", "Hackathon", "h64xcom", "h@x.com");
        User me = user("Vol", "t3vol@x.com", "true", "a64xcom", "a@x.com", "h64xcom", "h@x.com");
        // A lastActive value in yyyyMMdd_HHmm form is shown as dd/MM/yyyy HH:mm.
        me.lastActive = "20170215_1430";
        Fixtures.put("user/u2", user("Zed", "z@x.com", "true", "b64xcom", "b@x.com", "c64xcom", "c@x.com"));
        Fixtures.put("user/u4", user("Kim", "k@x.com", "true"));
        // Pat is not an admin, so only Vol, Zed and Kim are listed, which gives the item count of
        // 3.
        Fixtures.put("user/u3", user("Pat", "p@x.com", "false", "d64xcom", "d@x.com"));
        MainActivity main = adminMain("t3vol@x.com", me);
        shadowOf(main).clickMenuItem(R.id.volunteer);
        VolunteerTrack track = Fixtures.follow(main, VolunteerTrack.class);
        RecyclerView rv = laidOut(track, R.id.recyclerVolunteer);
        Fixtures.idle();
        assertEquals(3, rv.getAdapter().getItemCount());
        HashMap<String, android.view.View> rows = new HashMap<>();
        // Rows are keyed by name so the checks do not depend on the order in which admins are
        // listed.
        for (int i = 0; i < 3; i++) rows.put(text(rv.getChildAt(i), R.id.vname), rv.getChildAt(i));
        assertEquals("Participants Registered :1\n\nHackathon Registration:1", text(rows.get("Vol"), R.id.vdescp));
        assertEquals("15/02/2017 14:30", text(rows.get("Vol"), R.id.vtime));
        assertEquals("Participants Registered :2", text(rows.get("Zed"), R.id.vdescp));
        // A user with no registeredEmail shows a count of 0 with a trailing newline and no
        // hackathon line.
        assertEquals("Participants Registered : 0\n", text(rows.get("Kim"), R.id.vdescp));

        // With no registrations the box opens no dialog. Zed's box opens one titled with his name
        // that lists each email on its own line.
        rows.get("Kim").findViewById(R.id.box).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        rows.get("Zed").findViewById(R.id.box).performClick();
        assertEquals("Zed's Registrations:", dialog().getTitleView().getText().toString());
        String content = dialog().getContentView().getText().toString();
        assertTrue(content.contains("b@x.com\n") && content.contains("c@x.com\n"));
    }

    @Test
    public void volunteerRowFollowsOnlyTheUserItShowsNowWithOrWithoutAHackathonEntry() {
        Fixtures.put("user/u1", user("Vol", "v@x.com", "true", "a64xcom", "a@x.com"));
        VolunteerTrack track = Robolectric.buildActivity(VolunteerTrack.class).setup().get();
        Fixtures.idle();
        RecyclerView rv = track.findViewById(R.id.recyclerVolunteer);
        // Without change animations the row's holder is bound again in place.
        rv.setItemAnimator(null);
        android.view.View row = laidOut(track, R.id.recyclerVolunteer).getChildAt(0);
        Fixtures.idle();
        assertEquals("Participants Registered :1", text(row, R.id.vdescp));
        // Removing the registeredEmail node must leave the same view at position 0, so the next
        // check reads a holder that was bound again rather than a new child.
        Fixtures.put("user/u1/registeredEmail", null);
        assertEquals(row, laidOut(track, R.id.recyclerVolunteer).getChildAt(0));
        // Writing the Hackathon node makes the row bind again. It then reads u1 without
        // registeredEmail and shows 0, showing neither its earlier count nor the two hackathon
        // entries.
        regCount("-KaDyhaK5_Yz35h4Tk1M", "Hackathon", "h64xcom", "h@x.com", "i64xcom", "i@x.com");
        assertEquals("Participants Registered : 0\n", text(row, R.id.vdescp));
    }

    @Test
    public void superAdminListsUsersByEmailTogglesAdminAndToastsDetails() {
        Fixtures.put("user/k1", user("Bob", "b@x.com", "false"));
        Fixtures.put("user/k2", user("Amy", "a@x.com", "true"));
        SuperAdmin su = Robolectric.buildActivity(SuperAdmin.class).setup().get();
        Fixtures.idle();
        RecyclerView rv = laidOut(su, R.id.recyclerSuperAdmin);
        assertEquals("Amy (a@x.com)", text(rv.getChildAt(0), R.id.sname));
        assertEquals("Bob (b@x.com)", text(rv.getChildAt(1), R.id.sname));
        android.view.View bob = rv.getChildAt(1);
        // A user listed above Bob since his row was bound: his switch still acts on him.
        Fixtures.put("user/k0", user("Abe", "a0@x.com", "false"));

        bob.findViewById(R.id.sswitch).performClick();
        Fixtures.idle();
        assertEquals("true", Fixtures.get("user/k1/isAdmin", String.class));
        assertEquals("ADDED", ShadowToast.getTextOfLatestToast());
        // After the new layout the order is Abe, Amy, Bob, so position 1 is Amy, and turning her
        // switch writes "false" with REMOVED.
        rv = laidOut(su, R.id.recyclerSuperAdmin);
        assertEquals("Amy (a@x.com)", text(rv.getChildAt(1), R.id.sname));
        rv.getChildAt(1).findViewById(R.id.sswitch).performClick();
        Fixtures.idle();
        assertEquals("false", Fixtures.get("user/k2/isAdmin", String.class));
        assertEquals("REMOVED", ShadowToast.getTextOfLatestToast());

        // Tapping a name toasts that user's email, college and node key on separate lines.
        rv.getChildAt(2).findViewById(R.id.sname).performClick();
        assertEquals("b@x.com\nMIT\nk1", ShadowToast.getTextOfLatestToast());
    }
}
