/*
 * Drives the main screen under Robolectric: each test starts from reset servers, seeds events,
 * users, pending registrations or settings through Fixtures, launches MainActivity from the launch
 * intent and then reads cards, menu items, dialogs, toasts and started intents. The helpers share
 * one rule: the main looper runs after every action, so listeners, menu rebuilds, layout and
 * animations have finished before anything is asserted. Started intents come off a queue, so each
 * check consumes the next one in the order they were started.
 */
package lanvobex.magnovite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;

import lanvobex.magnovite.model.Event;
import lanvobex.magnovite.model.PendingReg;
import lanvobex.magnovite.model.User;
import lanvobex.magnovite.ui.activity.AboutActivity;
import lanvobex.magnovite.ui.activity.EditUserDetails;
import lanvobex.magnovite.ui.activity.EmailSignInSignUpActivity;
import lanvobex.magnovite.ui.activity.EventActivity;
import lanvobex.magnovite.ui.activity.PaymentActivity;
import lanvobex.magnovite.ui.fragment.CulturalEvents;
import lanvobex.magnovite.ui.fragment.TechnicalEvents;
import lanvobex.magnovite.ui.fragment.WorkshopEvents;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Key under which the last test stores the event that tempGroup copies.
     */
    private static final String TEMPLATE = "-KVF76w4vqOAemJCerM-";

    @Before
    public void setUp() throws Exception {
        // Each test needs an empty database and no signed-in user; otherwise accounts and events
        // from an earlier test would show up in cards and menus.
        Fixtures.reset();
    }

    /** Runs the main looper for a while: menu rebuilds, layout passes and animations. */
    private static void settle() {
        // Two seconds of looper time covers the delayed tasks that plain idle() would leave
        // pending, such as animations and menu invalidation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static MainActivity launch() {
        // The extra settle lets the tabs and their lists load before the first card is read.
        MainActivity main = Fixtures.launch();
        settle();
        return main;
    }

    /** Signs up a named user; with isAdmin given, also stores their user/<uid> node. */
    private static String signIn(String email, String name, String isAdmin) {
        // signUp leaves this account signed in, so a second signIn call switches the current user
        // to the newer account.
        String uid = Fixtures.signUp(email, name).getUid();
        // With null, no user/<uid> node is written, which is the state where the user has no
        // profile.
        if (isAdmin != null) {
            User user = new User();
            user.name = name;
            user.email = email;
            user.isAdmin = isAdmin;
            Fixtures.put("user/" + uid, user);
        }
        return uid;
    }

    private static void showTab(MainActivity main, int tab) {
        ((ViewPager) main.findViewById(R.id.containervp)).setCurrentItem(tab, false);
        settle();
    }

    /** The cards a tab shows, by title, after a layout pass tall enough for all of them. */
    private static Map<String, View> cards(MainActivity main, Class<?> tab) {
        // LinkedHashMap keeps the cards in layout order; two cards with the same title would leave
        // only the later one.
        Map<String, View> cards = new LinkedHashMap<>();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments of other tabs share the same layout id, so they are filtered out by class
            // before their list is read.
            if (!tab.isInstance(f)) continue;
            RecyclerView rv = f.getView().findViewById(R.id.messages_list);
            // RecyclerView only creates views for rows that fit, so an exact 1080 by 30000 pass
            // makes every event a child view; a shorter pass would drop cards from the map.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 30000);
            for (int i = 0; i < rv.getChildCount(); i++) {
                // Each card is keyed by the text of its eventTitle view.
                cards.put(text(rv.getChildAt(i), R.id.eventTitle), rv.getChildAt(i));
            }
        }
        return cards;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Menu menu(MainActivity main) {
        // The menu is rebuilt asynchronously after auth changes, so the looper runs before the
        // toolbar's menu is read.
        settle();
        return main.getToolbar().getMenu();
    }

    private static void assertShown(Menu menu, boolean shown, int... ids) {
        // The item's title is the failure message, so a failing check names the menu entry.
        for (int id : ids) assertEquals(menu.findItem(id).getTitle().toString(), shown, menu.findItem(id).isVisible());
    }

    private static Intent started(MainActivity main, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns; calling started twice for one
        // click fails on the second call.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String startedData(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Used for links and map pins: the app starts ACTION_VIEW, and only the data string is
        // compared.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        return next.getDataString();
    }

    @Test
    public void tabsListTheEventsOfTheirGenreAsCards() {
        // One event per genre checks that each tab shows only the cards of its own genre.
        Fixtures.event("e1", "Robo Wars", "technical", 50, 1);
        Fixtures.event("e2", "Dance Off", "cultural", 20, 1);
        Fixtures.event("e3", "Arduino", "workshop", 30, 1);
        MainActivity main = launch();

        Map<String, View> technical = cards(main, TechnicalEvents.class);
        assertEquals(Collections.singleton("Robo Wars"), technical.keySet());
        View card = technical.get("Robo Wars");
        // The card shows the stored date_time as is.
        assertEquals("2017-02-15 14:30", text(card, R.id.eventDate));
        assertEquals("5000", text(card, R.id.textview_first_prize));
        // The attending text is registerCount over limit, " 0/50" for a new event with limit 50.
        assertEquals(" 0/50", text(card, R.id.textview_attending_count));
        // The button label is built from regCost, 100 in the fixture event.
        assertEquals("Register \u20B9 100", text(card, R.id.registerButton));
        // Nobody is signed in, so the registered marker stays invisible but still takes its space.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.register_view_text).getVisibility());
        assertEquals(Collections.singleton("Dance Off"), cards(main, CulturalEvents.class).keySet());
        // Workshop cards are read only after switching to tab 2, so that tab's fragment has a
        // view.
        showTab(main, 2);
        assertEquals(Collections.singleton("Arduino"), cards(main, WorkshopEvents.class).keySet());
    }

    @Test
    public void cardTextsFollowLimitPrizeAndRegistration() {
        // Passing "false" writes a user node, so the user counts as a signed-in profile and not as
        // one to send to EditUserDetails.
        String uid = signIn("t1.cards@main.test", "Asha", "false");
        // Limit -1: the card shows only the count, " 3" for registerCount 3, and the empty prize
        // hides the prize view.
        Event open = Fixtures.event("e1", "Open", "technical", -1, 1);
        open.registerCount = 3;
        open.prize = "";
        Fixtures.put("events/e1", open);
        // Limit 0 also shows the count alone, " 2", but keeps the prize view and the register
        // label.
        Event unlimited = Fixtures.event("e2", "Unlimited", "technical", 0, 1);
        unlimited.registerCount = 2;
        Fixtures.put("events/e2", unlimited);
        // maxReg 1 with the uid in registers makes the button read "Deregister".
        Event solo = Fixtures.event("e3", "Solo", "technical", 10, 1);
        solo.registers.put(uid, "Asha");
        Fixtures.put("events/e3", solo);
        // maxReg 4 with the uid inside a group in registergroup makes it read "Share Group ID".
        Event group = Fixtures.event("e4", "Group", "technical", 10, 4);
        group.registergroup.put("G1", Collections.singletonMap(uid, "Asha"));
        Fixtures.put("events/e4", group);
        // Events are rewritten after their fixture call, so the changed fields are already stored
        // before launch.
        Map<String, View> cards = cards(launch(), TechnicalEvents.class);

        assertEquals(" 3", text(cards.get("Open"), R.id.textview_attending_count));
        assertEquals(View.GONE, cards.get("Open").findViewById(R.id.textview_first_prize).getVisibility());
        assertEquals(" 2", text(cards.get("Unlimited"), R.id.textview_attending_count));
        assertEquals(View.VISIBLE, cards.get("Unlimited").findViewById(R.id.textview_first_prize).getVisibility());
        assertEquals("Register \u20B9 100", text(cards.get("Unlimited"), R.id.registerButton));
        assertEquals("Deregister", text(cards.get("Solo"), R.id.registerButton));
        assertEquals(View.VISIBLE, cards.get("Solo").findViewById(R.id.register_view_text).getVisibility());
        assertEquals("Share Group ID", text(cards.get("Group"), R.id.registerButton));
        assertEquals(View.VISIBLE, cards.get("Group").findViewById(R.id.register_view_text).getVisibility());
    }

    @Test
    public void cardImageAndBottomOpenTheEventScreenWithTheEvent() {
        Fixtures.event("e1", "Robo Wars", "technical", 50, 1);
        MainActivity main = launch();
        View card = cards(main, TechnicalEvents.class).get("Robo Wars");

        // follow takes the intent started by this click off the queue, so started below sees only
        // the one from the bottom view.
        card.findViewById(R.id.imageview_shot).performClick();
        EventActivity screen = Fixtures.follow(main, EventActivity.class);
        Event shown = Parcels.unwrap(screen.getIntent().getParcelableExtra("EXTRA_EVENT"));
        assertEquals("e1", shown.eventID);
        assertEquals("Robo Wars", shown.title);
        card.findViewById(R.id.bottomview).performClick();
        // Both the image and the bottom area pass the whole event as a parcel under EXTRA_EVENT.
        Event sent = Parcels.unwrap(started(main, EventActivity.class).getParcelableExtra("EXTRA_EVENT"));
        assertEquals("e1", sent.eventID);
    }

    @Test
    public void roundButtonRevealsThenHidesTheButtons() {
        Fixtures.event("e1", "Robo Wars", "technical", 50, 1);
        MainActivity main = launch();
        View card = cards(main, TechnicalEvents.class).get("Robo Wars");
        View buttons = card.findViewById(R.id.layoutButtons);

        // The first click reveals the button row and hides the image, leaving it INVISIBLE; settle
        // lets the animation finish.
        card.findViewById(R.id.event_card_fab).performClick();
        settle();
        assertEquals(View.VISIBLE, buttons.getVisibility());
        assertEquals(View.INVISIBLE, card.findViewById(R.id.imageview_shot).getVisibility());
        // A second click reverses it: the row becomes GONE and the image VISIBLE again.
        card.findViewById(R.id.event_card_fab).performClick();
        settle();
        assertEquals(View.GONE, buttons.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.imageview_shot).getVisibility());
    }

    @Test
    public void registerOpensPaymentWhenSignedInElseAsksToSignIn() {
        // Creates the account and then signs it out, so a password sign-in later in the test has
        // an account to match.
        signIn("t1.register@main.test", "Asha", "false");
        FirebaseAuth.getInstance().signOut();
        Fixtures.event("e1", "Robo Wars", "technical", 50, 1);
        MainActivity main = launch();
        View register = cards(main, TechnicalEvents.class).get("Robo Wars").findViewById(R.id.registerButton);

        // Signed out, the click only toasts and starts nothing.
        register.performClick();
        assertEquals("You Need to Sign In !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Signs in with the fixed password every Fixtures account gets; the same register view
        // then opens payment, so the card reads the auth state when clicked.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("t1.register@main.test", "secret1");
        settle();
        register.performClick();
        Event sent = Parcels.unwrap(started(main, PaymentActivity.class).getParcelableExtra("EXTRA_EVENT"));
        assertEquals("e1", sent.eventID);
    }

    @Test
    public void signedOutMenuOffersSignUp() {
        // A fresh launch after reset has nobody signed in.
        MainActivity main = launch();
        Menu menu = menu(main);

        assertShown(menu, true, R.id.signup);
        // Logout, admin, volunteer and su are all hidden for a signed-out user.
        assertShown(menu, false, R.id.logout, R.id.admin, R.id.volunteer, R.id.su);
        shadowOf(main).clickMenuItem(R.id.signup);
        started(main, EmailSignInSignUpActivity.class);
    }

    @Test
    public void menuShowsLogoutWithNameAndAdminEntriesOnlyForAdmins() {
        // The admin account is made first and Ravi second, so Ravi is the one signed in at launch.
        signIn("t1.admin@main.test", "Asha", "true");
        signIn("t1.user@main.test", "Ravi", "false");
        MainActivity main = launch();

        Menu menu = menu(main);
        assertEquals("Logout (Ravi)", menu.findItem(R.id.logout).getTitle().toString());
        assertShown(menu, true, R.id.logout);
        // Ravi's node says isAdmin "false", so the admin and volunteer entries stay hidden.
        assertShown(menu, false, R.id.signup, R.id.admin, R.id.volunteer);
        // Logout signs out in Firebase; the next menu call rebuilds it with sign-up shown.
        shadowOf(main).clickMenuItem(R.id.logout);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        menu = menu(main);
        assertShown(menu, true, R.id.signup);
        assertShown(menu, false, R.id.logout);
        // Signing in as the admin changes the menu in place: the logout title takes her name and
        // the admin entries appear, while su stays hidden.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("t1.admin@main.test", "secret1");
        menu = menu(main);
        assertEquals("Logout (Asha)", menu.findItem(R.id.logout).getTitle().toString());
        assertShown(menu, true, R.id.logout, R.id.admin, R.id.volunteer);
        assertShown(menu, false, R.id.signup, R.id.su);
        // Both users have user nodes, so the screen is never sent on to EditUserDetails and
        // finished.
        assertFalse(main.isFinishing());
    }

    @Test
    public void namedUserWithoutProfileIsSentToEditUserDetails() {
        // Creates an account with no display name and no user node.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("t1.noprofile@main.test", "secret1");
        MainActivity main = launch();
        // Without a display name the user counts as signed out.
        assertShown(menu(main), true, R.id.signup);
        assertFalse(main.isFinishing());

        // Once the name is set, the missing user node sends the user to EditUserDetails and
        // MainActivity finishes itself.
        FirebaseAuth.getInstance().getCurrentUser().updateProfile(
                new UserProfileChangeRequest.Builder().setDisplayName("Mira").build());
        settle();
        started(main, EditUserDetails.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void badgeCountsPendingEventsOfTheSignedInEmailOnlyAndListMarksThemPaid() {
        String uid = signIn("t1.badge@main.test", "Asha", "false");
        Map<String, String> mine = new HashMap<>();
        mine.put("e1", "Robo Wars");
        mine.put("e2", "Dance Off");
        // The stored email differs from the signed-in one only in case, so the badge counts that
        // request; the other email's request is left out.
        Fixtures.put("pending-reg/p1", new PendingReg("T1.Badge@Main.TEST", mine));
        Fixtures.put("pending-reg/p2", new PendingReg("t1.other@main.test", Collections.singletonMap("e3", "Quiz")));
        MainActivity main = launch();

        // The badge shows the number of pending event keys, two here, in the notification item's
        // action view.
        assertEquals("2", text(menu(main).findItem(R.id.notification).getActionView(), R.id.menu_badge));
        shadowOf(main).clickMenuItem(R.id.notification);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Events Open", dialog.getTitleView().getText().toString());
        Set<String> items = new HashSet<>();
        // The dialog's order follows the HashMap's order, so titles are compared as a set.
        for (CharSequence item : dialog.getItems()) items.add(item.toString());
        assertEquals(new HashSet<>(Arrays.asList("Robo Wars", "Dance Off")), items);
        // Opening the list writes "paid" under paid-reg/<uid>/<event key> for each of the user's
        // pending events, and not for e3, which belongs to the other email.
        assertEquals("paid", Fixtures.get("paid-reg/" + uid + "/e1", String.class));
        assertEquals("paid", Fixtures.get("paid-reg/" + uid + "/e2", String.class));
        assertNull(Fixtures.get("paid-reg/" + uid + "/e3", String.class));
    }

    @Test
    public void infoDialogShowsTheDescriptionAndContactOpensAbout() {
        MainActivity main = launch();
        // The first floating button opens the description dialog; its positive action goes on to
        // the about screen.
        main.findViewById(R.id.main_fab_1).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();

        assertEquals(main.getString(R.string.magnoviteDescription), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        started(main, AboutActivity.class);
    }

    @Test
    public void mapButtonAsksForThePinOfTheVenue() {
        MainActivity main = launch();
        // The second button starts ACTION_VIEW on a geo URI that pins the venue.
        main.findViewById(R.id.main_fab_2).performClick();
        assertEquals("geo:0,0?q=12.8630683,77.4379382(Christ University Faculty of Engineering)", startedData(main));
    }

    @Test
    public void rateItOpensTheMarketElseTheWebListing() {
        MainActivity main = launch();
        // Activity checks are off at first, so the market URI is started without any app to handle
        // it.
        shadowOf(main).clickMenuItem(R.id.rateit);
        assertEquals("market://details?id=lanvobex.magnovite", startedData(main));

        String web = "http://play.google.com/store/apps/details?id=lanvobex.magnovite";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Registers an activity only for the web listing URL, then turns on checks so starting an
        // intent nothing resolves throws; the market intent then fails and the app falls back to
        // the web URL.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.rateit);
        assertEquals(web, startedData(main));
    }

    @Test
    public void scheduleViewOpensTheLinkElseSaysCheckAgain() {
        // The schedule link is read from the downloadSC node before launch.
        Fixtures.put("downloadSC", "https://fest.example/schedule.pdf");
        MainActivity main = launch();
        main.findViewById(R.id.snackbar_action).performClick();
        assertEquals("https://fest.example/schedule.pdf", startedData(main));

        // With checks on, an intent that no activity handles throws, so neither a non-link nor a
        // missing value opens anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String value : new String[]{"not a link", null}) {
            Fixtures.put("downloadSC", value);
            // A new launch is needed for each value, since the screen reads downloadSC when it
            // starts.
            main = launch();
            TextView view = main.findViewById(R.id.snackbar_action);
            // The action still reads "VIEW"; only the click turns into the "CHECK AGAIN" toast.
            assertEquals("VIEW", view.getText().toString());
            view.performClick();
            assertEquals("CHECK AGAIN", ShadowToast.getTextOfLatestToast());
            // Clearing toasts keeps the first round's toast from passing the second round's check.
            ShadowToast.reset();
        }
    }

    @Test
    public void tempGroupCopiesTheTemplateAsWorkshopEventsShownInTheWorkshopTab() {
        // The template is a technical event with limit 40 stored under the key tempGroup copies
        // from.
        Fixtures.event(TEMPLATE, "Template", "technical", 40, 1);
        MainActivity main = launch();
        // tempGroup writes copies to the database; idle lets those writes reach the listeners
        // before the tabs are read.
        main.tempGroup();
        Fixtures.idle();
        // The template itself stays the only technical card.
        assertEquals(Collections.singleton("Template"), cards(main, TechnicalEvents.class).keySet());
        showTab(main, 2);

        Set<String> expected = new HashSet<>();
        // The copies are titled "Event 1" to "Event 36", are workshop events and keep the
        // template's limit, shown as " 0/40".
        for (int i = 1; i <= 36; i++) expected.add("Event " + i);
        Map<String, View> workshop = cards(main, WorkshopEvents.class);
        assertEquals(expected, workshop.keySet());
        assertEquals(" 0/40", text(workshop.get("Event 36"), R.id.textview_attending_count));
    }
}
