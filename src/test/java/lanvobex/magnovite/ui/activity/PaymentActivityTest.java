/*
 * Exercises PaymentActivity, which registers the signed-in user for an event alone or through a
 * group, against the Fixtures store. setUp signs up a fresh account; paid can mark an event as
 * paid for it, and the screen is opened with the event passed through Fixtures.withEvent. Payment,
 * an existing registration or group membership decides which layout is shown. Otherwise a
 * "Registration Locked" dialog appears, whose text input can still join a group by its ID. Group
 * membership is read back from events/e2/registergroup/<group>/<uid>, which holds the member's
 * email.
 */
package lanvobex.magnovite.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseUser;

import lanvobex.magnovite.Fixtures;
import lanvobex.magnovite.R;
import lanvobex.magnovite.model.Event;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {
    /**
     * Static, so it keeps counting across the tests of a run, and each sign-up gets a different
     * email (pay0, pay1 and so on).
     */
    private static int accounts;
    /**
     * The account signed up in setUp. A later signUp inside a test makes another account current,
     * but this field stays on the first one.
     */
    private FirebaseUser me;

    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
        me = signUp();
    }

    private static FirebaseUser signUp() {
        return Fixtures.signUp("pay" + accounts++ + "@pay.test", "Pat");
    }

    private ActivityController<PaymentActivity> start(Event e) {
        // The event travels in the intent built by Fixtures.withEvent. The fixtures are idled
        // before the controller is returned, so a test can also drive the lifecycle.
        ActivityController<PaymentActivity> p = Robolectric.buildActivity(PaymentActivity.class, Fixtures.withEvent(PaymentActivity.class, e)).setup();
        Fixtures.idle();
        return p;
    }

    private PaymentActivity open(Event e) {
        return start(e).get();
    }

    private void paid(String key) {
        // Marks the event key as paid for this account; tests call it before the screen is opened.
        Fixtures.put("paid-reg/" + me.getUid() + "/" + key, "paid");
    }

    private static void click(View v) {
        v.performClick();
        Fixtures.idle();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private String member(String group, FirebaseUser u) {
        // Always reads groups of event e2, so only the group tests use it.
        return Fixtures.get("events/e2/registergroup/" + group + "/" + u.getUid(), String.class);
    }

    @Test
    public void paidUserRegistersSoloThenUnregisters() {
        Event e = Fixtures.event("e1", "Quiz", "technical", 10, 1);
        paid("e1");
        PaymentActivity p = open(e);
        // A paid event whose last fixture argument is 1 shows the solo layout.
        assertEquals(View.VISIBLE, p.singleRegLayout.getVisibility());
        assertEquals("Register", p.registerSoloButton.getText().toString());
        // Registering writes "true" under registers/<uid> and closes the screen.
        click(p.registerSoloButton);
        assertEquals("true", Fixtures.get("events/e1/registers/" + me.getUid(), String.class));
        assertTrue(p.isFinishing());
        // Reopened from the stored event, so the registers entry is present and the button reads
        // Unregister. Unregistering removes the only entry, which leaves no registers node.
        p = open(Fixtures.get("events/e1", Event.class));
        assertEquals("Unregister", p.registerSoloButton.getText().toString());
        click(p.registerSoloButton);
        assertNull(Fixtures.get("events/e1/registers", Map.class));
    }

    @Test
    public void lockedDialogUnlessPaidOrRegistered() {
        Event e = Fixtures.event("e1", "Quiz", "technical", 10, 1);
        PaymentActivity p = open(e);
        MaterialDialog md = dialog();
        assertEquals("Registration Locked", md.getTitleView().getText().toString());
        // Without payment, the dialog greets the account by its display name.
        assertEquals("Hey Pat locked", md.getContentView().getText().toString());
        // Dismissing the dialog closes the screen.
        md.dismiss();
        Fixtures.idle();
        assertTrue(p.isFinishing());
        // An existing registration unlocks the screen even without payment. No new dialog is
        // shown, so the latest dialog is still md, and the button offers Unregister.
        e.registers.put(me.getUid(), "true");
        p = open(e);
        assertSame(md, dialog());
        assertEquals("Unregister", p.registerSoloButton.getText().toString());
        assertFalse(p.isFinishing());
    }

    @Test
    public void lockedDialogForAnEventWithNoGroupMapAndRegisterNeedsAGroupId() {
        Event solo = Fixtures.event("e1", "Quiz", "technical", 10, 1);
        // A null registergroup map still leads to the locked dialog.
        solo.registergroup = null;
        open(solo);
        assertEquals("Registration Locked", dialog().getTitleView().getText().toString());
        open(Fixtures.event("e2", "Hack", "technical", 10, 3));
        // For a group event the dialog's join action stays disabled while no group ID is typed.
        assertFalse(dialog().getActionButton(DialogAction.NEGATIVE).isEnabled());
    }

    @Test
    public void groupCreatedThenJoinedByIdFromLockedDialog() {
        Event e = Fixtures.event("e2", "Hack", "technical", 10, 3);
        paid("e2");
        PaymentActivity p = open(e);
        // A paid event of size 3 shows the group layout.
        assertEquals(View.VISIBLE, p.groupRegLayout.getVisibility());
        // Creating a group stores the creator's email under a new key, shows that key in
        // creategroupKey and closes the screen.
        click(p.creategroupButton);
        assertEquals("Group Created !", ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
        String key = p.creategroupKey.getText().toString();
        assertEquals(me.getEmail(), member(key, me));
        // Another user, who has not paid, types the ID without its leading '-' in the locked dialog.
        FirebaseUser other = signUp();
        open(e);
        MaterialDialog md = dialog();
        assertEquals("Registration Locked", md.getTitleView().getText().toString());
        // signUp made the second account current, so the join adds it under the full key, the one
        // that starts with '-'.
        md.getInputEditText().setText(key.substring(1));
        click(md.getActionButton(DialogAction.NEGATIVE));
        assertEquals("Successful Added", ShadowToast.getTextOfLatestToast());
        assertEquals(other.getEmail(), member(key, other));
    }

    @Test
    public void joinRefusesUnknownOrFullGroupAndCreateRefusesMember() {
        // The group size is 2 and g1 already holds two members, so joining g1 is refused as full.
        Event e = Fixtures.event("e2", "Hack", "technical", 10, 2);
        Fixtures.put("events/e2/registergroup/g1/u1", "a@x.com");
        Fixtures.put("events/e2/registergroup/g1/u2", "b@x.com");
        paid("e2");
        PaymentActivity p = open(e);
        // An ID with no group node is refused as not existing.
        p.groupId.setText("-none");
        click(p.joingroupButton);
        assertEquals("Group Doesn't Exist", ShadowToast.getTextOfLatestToast());
        p.groupId.setText("g1");
        click(p.joingroupButton);
        assertEquals("Group Full", ShadowToast.getTextOfLatestToast());
        // A refused join writes nothing for this account.
        assertNull(member("g1", me));
        // Once this account is a member of g2, it can neither create a group nor join g3. Create
        // shows g2 and adds no fourth group.
        Fixtures.put("events/e2/registergroup/g2/" + me.getUid(), me.getEmail());
        Fixtures.put("events/e2/registergroup/g3/u3", "c@x.com");
        click(p.creategroupButton);
        assertTrue(ShadowToast.showedToast("User Already Present"));
        assertEquals("g2", p.creategroupKey.getText().toString());
        assertEquals(3, Fixtures.get("events/e2/registergroup", Map.class).size());
        p.groupId.setText("g3");
        click(p.joingroupButton);
        assertEquals("User Already Present", ShadowToast.getTextOfLatestToast());
        assertNull(member("g3", me));
        // Refusals keep the screen open, unlike the successful actions above.
        assertFalse(p.isFinishing());
    }

    @Test
    public void memberSeesGroupSharesIdAndLeaves() {
        Fixtures.event("e2", "Hack", "technical", 10, 3);
        Fixtures.put("events/e2/registergroup/-g1/u2", "b@x.com");
        // Membership alone, without payment, shows the member layout with the group ID and a limit
        // taken from the event's size.
        Fixtures.put("events/e2/registergroup/-g1/" + me.getUid(), me.getEmail());
        PaymentActivity p = open(Fixtures.get("events/e2", Event.class));
        assertEquals(View.VISIBLE, p.singleGroupDRegLayout.getVisibility());
        assertEquals("-g1", p.groupIdTextView.getText().toString());
        assertEquals("Group Member (Max 3)", p.groupMemLimit.getText().toString());
        // Each row's txtx text is collected so that both emails can be checked in any order.
        ListAdapter list = p.groupMemberList.getAdapter();
        String shown = "";
        for (int i = 0; i < list.getCount(); i++) {
            shown += ((TextView) list.getView(i, null, p.groupMemberList).findViewById(R.id.txtx)).getText() + " ";
        }
        assertEquals(2, list.getCount());
        assertTrue(shown.contains("b@x.com ") && shown.contains(me.getEmail() + " "));
        click(p.findViewById(R.id.shareGroupId));
        // Share starts a wrapping intent, so the text intent is read from its EXTRA_INTENT.
        Intent send = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("My Hack ID:\n-g1", send.getStringExtra(Intent.EXTRA_TEXT));
        click(p.dereg_group_button);
        assertEquals("Leave Group", dialog().getTitleView().getText().toString());
        // Leaving is confirmed with the negative button. Only this account's entry is removed, and
        // the group keeps its other member.
        click(dialog().getActionButton(DialogAction.NEGATIVE));
        assertEquals("Removed", ShadowToast.getTextOfLatestToast());
        assertNull(member("-g1", me));
        assertEquals("b@x.com", Fixtures.get("events/e2/registergroup/-g1/u2", String.class));
        assertTrue(p.isFinishing());
    }

    @Test
    public void disconnectedShowsNoInternetAndDisablesButtons() {
        Event e = Fixtures.event("e1", "Quiz", "technical", 10, 1);
        paid("e1");
        ActivityController<PaymentActivity> controller = start(e);
        PaymentActivity p = controller.get();
        // Setting .info/connected to false shows a No Internet snackbar and disables each action
        // button. Setting it back to true enables them again.
        Fixtures.put(".info/connected", false);
        assertEquals("No Internet", ((TextView) p.findViewById(R.id.snackbar_text)).getText().toString());
        View[] buttons = {p.registerSoloButton, p.creategroupButton, p.joingroupButton, p.dereg_group_button};
        for (View b : buttons) assertFalse(b.isEnabled());
        Fixtures.put(".info/connected", true);
        for (View b : buttons) assertTrue(b.isEnabled());
        // A closed screen no longer follows the connection.
        controller.pause().stop().destroy();
        Fixtures.put(".info/connected", false);
        // After destroy, the buttons keep their last state.
        for (View b : buttons) assertTrue(b.isEnabled());
    }
}
