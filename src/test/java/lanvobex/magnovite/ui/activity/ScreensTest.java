/*
 * Walks the remaining screens through Robolectric on the Fixtures store: event details and the
 * live discussion, sign-in and sign-up, the first profile form, the organizer list and the welcome
 * screen. It also checks that destroyed screens stop listening. Screens are either built directly
 * with an event in the intent, or reached by launching MainActivity and following the activity it
 * starts. laidOut gives a RecyclerView a fixed size so its rows exist as children; AdminListsTest
 * uses it too. type and click fill and tap views by id, and click then idles the fixtures so the
 * tap's effects can be asserted.
 */
package lanvobex.magnovite.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import lanvobex.magnovite.Fixtures;
import lanvobex.magnovite.MainActivity;
import lanvobex.magnovite.R;
import lanvobex.magnovite.model.Chat;
import lanvobex.magnovite.model.Event;
import lanvobex.magnovite.model.Organizer;
import lanvobex.magnovite.model.RegCount;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Before
    public void setUp() throws Exception {
        Fixtures.reset();
    }

    /**
     * Measures at exactly 1080 by 1920 and lays out over the same area, so the RecyclerView
     * creates views for its visible items and getChildAt returns them. Call it again after the
     * data changes to see new rows.
     */
    static RecyclerView laidOut(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Fixtures.idle();
    }

    @Test
    public void eventDetailsOpenTheLiveDiscussionWhereSignedInUsersPostAndEmptyMessagesShake() {
        // A signed-in account, so the discussion allows posting and records this display name and
        // email.
        FirebaseUser user = Fixtures.signUp("t3chat@x.com", "Chatty");
        Event e = Fixtures.event("e1", "Robo Race", "technical", 10, 1);
        e.body = "Build a bot";
        e.rules = "No fire";
        // One message is stored before the screen opens, so the list starts with one item.
        Fixtures.put("magnovitechat/e1/-K1", new Chat("hello", "Ann", "ann@x.com"));
        EventActivity event = Robolectric.buildActivity(EventActivity.class,
                Fixtures.withEvent(EventActivity.class, e)).setup().get();
        assertEquals("Robo Race", ((TextView) event.findViewById(R.id.eventDetailTitle)).getText().toString());
        assertEquals("2017-02-15 14:30", ((TextView) event.findViewById(R.id.eventDetailDate)).getText().toString());
        assertEquals("Build a bot", ((TextView) event.findViewById(R.id.eventDetailBody)).getText().toString());
        assertEquals("No fire", ((TextView) event.findViewById(R.id.eventDetailRules)).getText().toString());

        click(event, R.id.eventDiscussion);
        // The discussion intent carries ChatActivity's drawing start location extra.
        Intent next = shadowOf(event).peekNextStartedActivity();
        assertTrue(next.hasExtra(ChatActivity.ARG_DRAWING_START_LOCATION));
        ChatActivity chat = Fixtures.follow(event, ChatActivity.class);
        // Dispatching a pre-draw and advancing the main looper by one second lets the screen's
        // opening work run before its title and list are read.
        chat.getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Robo Race Discussion", chat.getSupportActionBar().getTitle().toString());
        RecyclerView rv = laidOut(chat, R.id.rvChat);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("hello", ((TextView) rv.getChildAt(0).findViewById(R.id.chatMessage)).getText().toString());

        type(chat, R.id.etComment, "hi all");
        click(chat, R.id.btnSendComment);
        // The new message is stored under a generated key; the loop picks the only key that is not
        // -K1.
        Map<?, ?> stored = Fixtures.get("magnovitechat/e1", Map.class);
        assertEquals(2, stored.size());
        Chat sent = null;
        for (Object key : stored.keySet()) {
            if (!"-K1".equals(key)) sent = Fixtures.get("magnovitechat/e1/" + key, Chat.class);
        }
        assertEquals("hi all", sent.getMessage());
        assertEquals("Chatty", sent.getAuthor());
        assertEquals(user.getEmail(), sent.getsenderEmail());
        // Laid out again so that the second message has a child view.
        rv = laidOut(chat, R.id.rvChat);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("hi all", ((TextView) rv.getChildAt(1).findViewById(R.id.chatMessage)).getText().toString());
        assertEquals("Chatty", ((TextView) rv.getChildAt(1).findViewById(R.id.chatAuthor)).getText().toString());

        // Sending again with an empty field stores nothing and starts an animation on the send
        // button instead.
        View send = chat.findViewById(R.id.btnSendComment);
        assertNull(send.getAnimation());
        send.performClick();
        assertNotNull(send.getAnimation());
        Fixtures.idle();
        assertEquals(2, Fixtures.get("magnovitechat/e1", Map.class).size());
    }

    @Test
    public void discussionIsReadOnlyWhenSignedOut() {
        Event e = Fixtures.event("e2", "Quiz", "technical", 10, 1);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                Fixtures.withEvent(ChatActivity.class, e)).setup().get();
        Fixtures.idle();
        assertEquals("You need to Sign In", ShadowToast.getTextOfLatestToast());
        assertFalse(chat.findViewById(R.id.etComment).isEnabled());
        assertFalse(chat.findViewById(R.id.btnSendComment).isEnabled());
    }

    @Test
    public void closedScreensNoLongerFollowTheDatabaseOrTheSignIn() {
        Event e = Fixtures.event("e1", "Quiz", "technical", 10, 1);
        // Each of the three lists starts with one item.
        Fixtures.put("reg-countv2/e1", new RegCount("Quiz", 10));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                Fixtures.withEvent(ChatActivity.class, e)).setup();
        ActivityController<RegisteredUser> reg = Robolectric.buildActivity(RegisteredUser.class).setup();
        // Same pre-draw and looper advance as in the discussion test, so the chat screen finishes
        // opening before it is closed.
        chat.get().getWindow().getDecorView().getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The adapters are kept before the screens are destroyed, so their counts can still be
        // checked afterwards.
        RecyclerView.Adapter<?>[] lists = {
                ((RecyclerView) main.get().getSupportFragmentManager().getFragments().get(0).getView()
                        .findViewById(R.id.messages_list)).getAdapter(),
                ((RecyclerView) chat.get().findViewById(R.id.rvChat)).getAdapter(),
                ((RecyclerView) reg.get().findViewById(R.id.recyclerRegisteredUser)).getAdapter()};
        for (ActivityController<?> screen : new ActivityController<?>[]{main, chat, reg}) screen.pause().stop().destroy();

        // Each write below would change a list, a title or start a screen if a listener were still
        // attached. They add a second event, a chat message, a registration under e2 and a new
        // sign-in.
        Fixtures.event("e2", "Chess", "technical", 10, 1);
        Fixtures.put("magnovitechat/e1/-K1", new Chat("hello", "Ann", "ann@x.com"));
        Fixtures.put("reg-countv2/e2/regEvent/a64xcom", "a@x.com");
        Fixtures.signUp("t3closed@x.com", "Late");
        assertEquals(1, lists[0].getItemCount());
        assertEquals(0, lists[1].getItemCount());
        assertEquals(1, lists[2].getItemCount());
        assertEquals("Registered : 0", reg.get().getSupportActionBar().getTitle().toString());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    private static EmailSignInSignUpActivity signInScreen() {
        // Reaches the sign-in screen through MainActivity's signup menu item.
        MainActivity main = Fixtures.launch();
        shadowOf(main).clickMenuItem(R.id.signup);
        return Fixtures.follow(main, EmailSignInSignUpActivity.class);
    }

    @Test
    public void signUpWithANameSignsInUnderThatNameAndCloses() {
        EmailSignInSignUpActivity screen = signInScreen();
        type(screen, R.id.signinEmail, "t3new@x.com");
        type(screen, R.id.signinPassword, "pass123");
        type(screen, R.id.signinName, "Newbie");
        // With all three fields filled, sign-up creates the account under the typed name and
        // closes the screen.
        click(screen, R.id.signupButton);
        assertEquals("Newbie", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPasswordThenAcceptsTheRightPassword() {
        Fixtures.signUp("t3old@x.com", "Old");
        FirebaseAuth.getInstance().signOut();
        EmailSignInSignUpActivity screen = signInScreen();
        // Pressing sign-up with every field empty puts an error on each of the three fields and
        // signs no one in.
        click(screen, R.id.signupButton);
        for (int id : new int[]{R.id.signinEmail, R.id.signinPassword, R.id.signinName}) {
            assertNotNull(((EditText) screen.findViewById(id)).getError());
        }
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        type(screen, R.id.signinEmail, "t3old@x.com");
        type(screen, R.id.signinPassword, "wrong");
        // A wrong password shows the auth error in a toast and keeps the screen open.
        click(screen, R.id.signinButton);
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertFalse(screen.isFinishing());

        type(screen, R.id.signinEmail, "t3old@x.com");
        // secret1 is the password this account received from Fixtures.signUp, as the successful
        // sign-in shows.
        type(screen, R.id.signinPassword, "secret1");
        click(screen, R.id.signinButton);
        assertEquals("t3old@x.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aUserWithoutProfileMustFillItInAndItIsSavedAsNonAdmin() {
        FirebaseUser account = Fixtures.signUp("t3profile@x.com", "Pro");
        MainActivity main = Fixtures.launch();
        // Launching while signed in to an account with no user node starts EditUserDetails.
        EditUserDetails details = Fixtures.follow(main, EditUserDetails.class);
        type(details, R.id.detailsName, "");
        // An empty name and an empty college each get an error, and no user node is written.
        click(details, R.id.detailsSave);
        assertNotNull(((EditText) details.findViewById(R.id.detailsName)).getError());
        assertNotNull(((EditText) details.findViewById(R.id.detailsCollege)).getError());
        assertNull(Fixtures.get("user/" + account.getUid(), Map.class));

        type(details, R.id.detailsName, "Pro Fan");
        type(details, R.id.detailsCollege, "MIT");
        // A valid save writes the name, college and email with isAdmin "false", then starts
        // MainActivity.
        click(details, R.id.detailsSave);
        lanvobex.magnovite.model.User saved = Fixtures.get("user/" + account.getUid(), lanvobex.magnovite.model.User.class);
        assertEquals("Pro Fan", saved.name);
        assertEquals("MIT", saved.collage);
        assertEquals("t3profile@x.com", saved.email);
        assertEquals("false", saved.isAdmin);
        assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
    }

    private static Organizer organizer(int p, String name, String github) {
        // The phone is "9100" followed by p, and the second link is built from the name only when
        // github is set. For p = 1 and name al, the phone is 91001 and the messaging link ends
        // with it.
        Organizer o = new Organizer(name, "Team", null, name + "@x.com", github == null ? null : "https://linkedin.com/in/" + name, github, "9100" + p);
        o.p = p;
        return o;
    }

    @Test
    public void aboutListsOrganizersByPAndTheirIconsOpenTheirLinks() {
        Fixtures.put("organizers/o1", organizer(2, "bo", "https://github.com/bo"));
        Fixtures.put("organizers/o2", organizer(1, "al", "https://github.com/al"));
        Fixtures.put("organizers/o3", organizer(3, "cy", null));
        MainActivity main = Fixtures.launch();
        shadowOf(main).clickMenuItem(R.id.about);
        AboutActivity about = Fixtures.follow(main, AboutActivity.class);
        RecyclerView rv = laidOut(about, R.id.contentRecyclerView);
        // Ordered by p rather than by node key: o2 (p 1), o1 (p 2), o3 (p 3).
        String[] names = {"al", "bo", "cy"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) rv.getChildAt(i).findViewById(R.id.organizerName)).getText().toString());
        }
        String[][] opens = {
                {Intent.ACTION_SENDTO, "mailto:al@x.com"},
                {Intent.ACTION_VIEW, "https://github.com/al"},
                {Intent.ACTION_VIEW, "https://linkedin.com/in/al"},
                {Intent.ACTION_VIEW, "https://wa.me/91001"}};
        int[] icons = {R.id.email, R.id.github, R.id.linkedIn, R.id.whatsapp};
        // findViewById returns the first match, which is in al's row. Email starts a SENDTO
        // intent, and the other icons start VIEW intents built from al's fields.
        for (int i = 0; i < icons.length; i++) {
            about.findViewById(icons[i]).performClick();
            Intent intent = shadowOf(about).getNextStartedActivity();
            assertEquals(opens[i][0], intent.getAction());
            assertEquals(opens[i][1], intent.getDataString());
        }
        about.findViewById(R.id.github3).performClick();
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    @Test
    public void welcomeShowsItsLayout() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        android.view.ViewGroup content = welcome.findViewById(android.R.id.content);
        // The first child of the content view is a TextView that shows the app name.
        assertEquals(welcome.getString(R.string.app_name), ((TextView) content.getChildAt(0)).getText().toString());
    }
}
