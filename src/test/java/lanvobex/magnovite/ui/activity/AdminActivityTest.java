/*
 * Exercises the admin registration screen: each test resets the servers, signs up a fresh admin
 * whose user node starts at 50 collected and 1 event registered, and seeds event e1 before the
 * email, name and college form is filled. A search builds one checkbox per event, in event order,
 * locking those the participant cannot take. Registering ticks boxes, confirms the dialog and runs
 * the looper so writes to reg-countv2, pending-reg, the admin's totals and the events' counts have
 * finished; assertions then read those nodes back through Fixtures.
 */
package lanvobex.magnovite.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import lanvobex.magnovite.Fixtures;
import lanvobex.magnovite.MainActivity;
import lanvobex.magnovite.R;
import lanvobex.magnovite.model.PendingReg;
import lanvobex.magnovite.model.RegCount;
import lanvobex.magnovite.model.User;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest {
    /**
     * Static, so the count survives between tests and each one signs up a new email.
     */
    private static int accounts;
    private String uid;
    private AdminActivity admin;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        // The search's AsyncTask runs its background part at once; its result is posted to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The admin is signed in, so the screen's writes to the admin's totals go under this uid.
        uid = Fixtures.signUp("admin" + accounts++ + "@admin.test", "Ad").getUid();
        User u = new User();
        u.email = "admin@x.com";
        u.isAdmin = "true";
        // Starting totals that registerWritesCountsPendingAdminTotalsAndRecount adds to: 50
        // collected and 1 event.
        u.moneyCollected = 50;
        u.eventRegistered = 1;
        Fixtures.put("user/" + uid, u);
        Fixtures.event("e1", "One", "technical", 10, 1);
    }

    private void search(String email, String name, String college) {
        admin.participantEmail.setText(email);
        admin.name_aa.setText(name);
        admin.college_aa.setText(college);
        admin.search.performClick();
        // Runs the posted search result, so boxes and CheckBoxArray reflect this search.
        Fixtures.idle();
    }

    /** The boxes on screen, in event order: L when checked and locked, - when free. */
    private String boxes() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < admin.checkboxLayout.getChildCount(); i++) {
            View v = admin.checkboxLayout.getChildAt(i);
            // Non-checkbox children of the layout are skipped, so the string has one character per
            // event box.
            if (v instanceof CheckBox) s.append(((CheckBox) v).isChecked() && !v.isEnabled() ? 'L' : '-');
        }
        return s.toString();
    }

    private void register(int... ticked) {
        // Indexes follow event order, so 0 is e1 and 1 is e2.
        for (int i : ticked) admin.CheckBoxArray[i].performClick();
        admin.registerParticipantButton.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Fixtures.idle();
    }

    private void open() {
        // Built without an intent and without the main screen, for tests that need only the form.
        admin = Robolectric.buildActivity(AdminActivity.class).setup().get();
    }

    @Test
    public void adminMenuOpensScreenThatRegistersParticipant() {
        // A limit of 10 leaves room for the participant, so registration goes through.
        Fixtures.put("reg-countv2/e1", new RegCount("One", 10));
        MainActivity main = Fixtures.launch();
        assertTrue(main.getToolbar().getMenu().findItem(R.id.admin).isVisible());
        shadowOf(main).clickMenuItem(R.id.admin);
        admin = Fixtures.follow(main, AdminActivity.class);
        search("p@x.com", "P", "C");
        assertEquals("-", boxes());
        register(0);
        assertEquals("p@x.com", Fixtures.get("reg-countv2/e1/regEvent/p64x46com", String.class));
        // After registering, the box for e1 is checked and locked.
        assertEquals("L", boxes());
    }

    @Test
    public void badEmailEmptyNameOrCollegeStopSearch() {
        open();
        // Each bad field sets its own error and stops the search before any box is built.
        search("p@x", "P", "C");
        assertEquals("Enter valid Email", admin.participantEmail.getError().toString());
        search("p@x.com", "", "C");
        assertEquals("Enter NAME", admin.name_aa.getError().toString());
        search("p@x.com", "P", "");
        assertEquals("Enter college", admin.college_aa.getError().toString());
        assertNull(admin.CheckBoxArray);
        // No search has run, so CheckBoxArray stays null and the layout has no boxes.
        assertEquals("", boxes());
        admin.registerParticipantButton.performClick();
        Fixtures.idle();
        // Register without a search toasts "Click SEARCH" and then "No Event Selected", and opens
        // no confirm dialog.
        assertTrue(ShadowToast.showedToast("Click SEARCH"));
        assertEquals("No Event Selected", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void boxesLockWhenRegisteredPendingFullOrClosed() {
        Fixtures.event("e2", "Solo", "technical", 10, 1);
        // Registered alone in e2 by uid.
        Fixtures.put("events/e2/registers/u2", "true");
        Fixtures.event("e3", "Group", "technical", 10, 3);
        // A member of a group in e3, stored by uid with the email as value.
        Fixtures.put("events/e3/registergroup/g1/u2", "known@x.com");
        Fixtures.event("e4", "Pending", "technical", 10, 1);
        Fixtures.event("e5", "Full", "technical", 2, 1);
        // e5 holds 2 of its limit 2, so it is full.
        Fixtures.put("events/e5/registerCount", 2);
        Fixtures.event("e6", "Closed", "technical", -1, 1);
        Fixtures.event("e7", "Open", "technical", 0, 1);
        // Limit 0 means no cap, so a count of 5 leaves e7 open.
        Fixtures.put("events/e7/registerCount", 5);
        User known = new User();
        known.email = "known@x.com";
        Fixtures.put("user/u2", known);
        Fixtures.put("pending-reg/p1", new PendingReg("known@x.com", Collections.singletonMap("e4", "Pending")));
        Fixtures.put("pending-reg/p2", new PendingReg("new@x.com", Collections.singletonMap("e1", "One")));
        open();
        // The upper-case email still finds the user and the pending request, so the match ignores
        // case; e2 to e6 lock, e1 and e7 stay free.
        search("KNOWN@x.com", "K", "C");
        assertEquals("-LLLLL-", boxes());
        // An email with no user: only its pending request and limit -1 lock.
        search("NEW@x.com", "N", "C");
        assertEquals("L----L-", boxes());
    }

    @Test
    public void registerWritesCountsPendingAdminTotalsAndRecount() {
        Fixtures.event("e2", "Two", "cultural", 10, 1);
        // e2 costs 250 and e1 keeps the fixture's 100, so the admin's total gains 350.
        Fixtures.put("events/e2/regCost", 250);
        Fixtures.put("reg-countv2/e1", new RegCount("One", 5));
        Fixtures.put("reg-countv2/e2", new RegCount("Two", 5));
        // An older pending request for e1 from another email, so the recount below has two entries
        // for e1.
        Fixtures.put("pending-reg/p0", new PendingReg("old@x.com", Collections.singletonMap("e1", "One")));
        open();
        search("New@X.com", "N", "C");
        register(0, 1);
        // The key is built from the email as typed; regEvent stores that mixed-case email.
        String key = admin.generateEmailKey("New@X.com");
        assertEquals("New@X.com", Fixtures.get("reg-countv2/e1/regEvent/" + key, String.class));
        assertEquals("New@X.com", Fixtures.get("reg-countv2/e2/regEvent/" + key, String.class));
        User u = Fixtures.get("user/" + uid, User.class);
        // Collected rises from 50 by both costs to 400, and events registered from 1 by two to 3.
        assertEquals(50 + 100 + 250, u.moneyCollected);
        assertEquals(3, u.eventRegistered);
        assertEquals("New@X.com", u.registeredEmail.get(key));
        // lastActive is stamped as eight digits, an underscore and six digits.
        assertTrue(u.lastActive.matches("\\d{8}_\\d{6}"));
        Map<String, String> pending = new HashMap<>();
        // pending-reg entries have generated keys, so entries are found by email; the stored email
        // is lower case.
        for (Object o : Fixtures.get("pending-reg", Map.class).values()) {
            Map<?, ?> entry = (Map<?, ?>) o;
            if ("new@x.com".equals(entry.get("participantsEmail"))) pending.putAll((Map<String, String>) entry.get("pendingeventKey"));
        }
        // A TreeMap sorts the keys so the string compares in a fixed order.
        assertEquals("{e1=One, e2=Two}", new TreeMap<>(pending).toString());
        // Recounted from pending-reg: e1 is pending for old@x.com and new@x.com.
        assertEquals(Integer.valueOf(2), Fixtures.get("events/e1/registerCount", Integer.class));
        assertEquals(Integer.valueOf(1), Fixtures.get("events/e2/registerCount", Integer.class));
    }

    @Test
    public void regCountLimitRefusesParticipantPastIt() {
        // Limit 1 with one entry already taken leaves no room.
        RegCount full = new RegCount("One", 1);
        full.regEvent.put("other64x46com", "other@x.com");
        Fixtures.put("reg-countv2/e1", full);
        open();
        search("p@x.com", "P", "C");
        register(0);
        // The refusal toast joins its parts with no spaces, naming the email and the event title.
        assertTrue(ShadowToast.showedToast("LIMIT EXCEEDEDUser :p@x.comEvent :One"));
        assertEquals(1, Fixtures.get("reg-countv2/e1/regEvent", Map.class).size());
        assertNull(Fixtures.get("pending-reg", Map.class));
        // No new entry is written and no pending request is made; the event's count ends at 1.
        assertEquals(Integer.valueOf(1), Fixtures.get("events/e1/registerCount", Integer.class));
    }

    @Test
    public void failedRegistrationToastsAndBringsTheFormBack() {
        // No count node, then one whose limit is no number: the transaction ends with an error.
        for (Object count : new Object[]{null, Collections.singletonMap("limit", "ten")}) {
            Fixtures.put("reg-countv2/e1", count);
            open();
            search("p@x.com", "P", "C");
            register(0);
            assertTrue(ShadowToast.showedToast("REGISTRATION FAILED ERROR"));
            // After a failure the form is shown again, the progress bar hidden and the email field
            // enabled.
            assertEquals(View.VISIBLE, admin.rl_aa.getVisibility());
            assertEquals(View.GONE, admin.pb_aa.getVisibility());
            assertTrue(admin.participantEmail.isEnabled());
            assertNull(Fixtures.get("pending-reg", Map.class));
            ShadowToast.reset();
        }
    }

    @Test
    public void emailKeyAndDateFormat() {
        open();
        // Each '.' becomes 46 and each '@' 64, their character codes; letters and digits stay as
        // they are.
        assertEquals("a46b64c146com", admin.generateEmailKey("a.b@c1.com"));
        // formatDate turns yyyyMMdd_HHmmss into day/month/year and hours:minutes, dropping the
        // seconds; empty and null both give "".
        assertEquals("15/02/2017 14:30", admin.formatDate("20170215_143059"));
        assertEquals("", admin.formatDate(""));
        assertEquals("", admin.formatDate(null));
    }
}
