/*
 * Runs the home screen: a header with a logo and two round buttons, three event tabs, and an
 * options menu whose items change with sign-in state. onCreate binds the views, builds the header
 * and tabs, then attaches the Firebase listeners, and the auth listener drives everything after
 * that. On sign-in it counts pending registrations for the user's email, checks that a user record
 * exists (if not, the user is sent to fill in details) and reads the admin flag. Each callback
 * writes shared fields and then calls invalidateOptionsMenu, so onCreateOptionsMenu rebuilds the
 * menu from that state.
 */
package lanvobex.magnovite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.mikepenz.actionitembadge.library.ActionItemBadge;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import lanvobex.magnovite.model.Event;
import lanvobex.magnovite.model.PendingReg;
import lanvobex.magnovite.model.User;
import lanvobex.magnovite.ui.activity.AboutActivity;
import lanvobex.magnovite.ui.activity.AdminActivity;
import lanvobex.magnovite.ui.activity.BaseActivity;
import lanvobex.magnovite.ui.activity.EditUserDetails;
import lanvobex.magnovite.ui.activity.EmailSignInSignUpActivity;
import lanvobex.magnovite.ui.activity.SuperAdmin;
import lanvobex.magnovite.ui.activity.VolunteerTrack;
import lanvobex.magnovite.ui.fragment.CulturalEvents;
import lanvobex.magnovite.ui.fragment.TechnicalEvents;
import lanvobex.magnovite.ui.fragment.WorkshopEvents;
import lanvobex.magnovite.ui.utils.FirebaseUtils;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends BaseActivity {
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbarLayout;
    @BindView(R.id.content)
    CoordinatorLayout content;
    @BindView(R.id.main_Logo)
    ImageView main_logo;
    @BindView(R.id.main_fab_1)
    ImageView main_fab_1;
    @BindView(R.id.main_fab_2)
    ImageView main_fab_2;

    @BindView(R.id.containervp)
    ViewPager mViewPager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;

    /**
     * Built by setupAuthListener and kept in a field so the same instance can be added in onCreate
     * and removed in onDestroy.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;
    /**
     * The registration returned for the ".info/connected" listener, kept so onDestroy can detach
     * exactly this listener.
     */
    private ValueEventListener connectionListener;

    /**
     * Number of events in the signed-in user's pending registration; onCreateOptionsMenu shows a
     * red bell badge when it is non-zero. It is reset to 0 on sign-out.
     */
    private int badgecount = 0;
    /**
     * Event names from the matching pending registration, listed by the notification menu item. A
     * new list replaces it each time a match is found.
     */
    ArrayList<String> EventRegistrationOpenValue;

    /**
     * Set by the auth listener only when a user with a display name is signed in; it switches the
     * menu between sign-up and logout.
     */
    private boolean isSignedin = false;
    /**
     * True only after adminCheck finds the string "true" in the user's record; it shows the admin
     * and volunteer menu items.
     */
    private boolean isAdmin = false;

    public static final String ACTION_SHOW_LOADING_ITEM = "action_show_loading_item";
    private static final int ANIM_DURATION_TOOLBAR = 300;
    private static final int ANIM_DURATION_FAB = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ButterKnife.bind must run right after setContentView, because DefaultLoading and the
        // listeners below use the bound views.
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        DefaultLoading();

        try {
            // Any exception is swallowed, for example when a default app already exists, so
            // startup carries on with whatever app is present.
            FirebaseApp.initializeApp(getBaseContext(), FirebaseOptions.fromResource(getBaseContext()));
        } catch (Exception ignored) {
        }
        mDatabase = FirebaseUtils.getDatabase().getReference();
        // keepSynced on the root keeps a local copy of the whole tree up to date, so later
        // single-value reads can be answered from cache.
        mDatabase.keepSynced(true);
        mAuth = FirebaseAuth.getInstance();

        // This must come before addAuthStateListener below; otherwise mAuthListener would still be
        // null when it is registered.
        setupAuthListener();
        collapsingToolbarLayout.setTitle("");
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);


        connectionStateListener();
        mAuth.addAuthStateListener(mAuthListener);


        // A transparent collapsed title keeps any title from showing when the header is fully
        // collapsed.
        collapsingToolbarLayout.setCollapsedTitleTextColor(Color.TRANSPARENT);

        // Reads "downloadSC" once and shows a snackbar that stays until dismissed. Its VIEW action
        // opens the stored string as a link.
        mDatabase.child("downloadSC").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(final DataSnapshot dataSnapshot) {
                Snackbar snackbar = Snackbar.make(content, "DOWNLOAD SCHEDULE", Snackbar.LENGTH_INDEFINITE)
                        .setAction("VIEW", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    String sc = dataSnapshot.getValue(String.class);
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(sc));
                                    startActivity(i);
                                } catch (Exception ignored) {
                                    Toast.makeText(MainActivity.this, "CHECK AGAIN", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                snackbar.show();
            }
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

        appBarLayout.getVerticalScrollbarWidth();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The offset is negative while the header collapses, so it is made positive to
                // compare it with getTotalScrollRange.
                verticalOffset = Math.abs(verticalOffset);

                final float Trans = (float) (Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange() + 0.4);
                // When fully collapsed, nothing is changed. In every other position the title is
                // cleared, so the header never shows title text.
                if (Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange()) {
                } else if (verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle("");
                } else {
                    collapsingToolbarLayout.setTitle("");
                }
            }
        });
    }

    private void connectionStateListener() {
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        // addValueEventListener returns the listener it was given, so storing the result keeps the
        // reference that onDestroy needs.
        connectionListener = connectedRef.addValueEventListener(new ValueEventListener() {
            Snackbar snackbar;

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // ".info/connected" is a client-side path that reports true or false whenever the
                // link to the database server changes.
                boolean connected = snapshot.getValue(Boolean.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                System.err.println("Listener was cancelled");
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners are removed here so their callbacks no longer touch this activity's
        // fields or menu once it is gone.
        mAuth.removeAuthStateListener(mAuthListener);
        FirebaseDatabase.getInstance().getReference(".info/connected").removeEventListener(connectionListener);
    }

    public void DefaultLoading() {
        // Loads the bundled logo with a cross-fade over a placeholder. DiskCacheStrategy.SOURCE
        // caches the source data rather than resized copies.
        Glide.with(getBaseContext())
                .load(R.drawable.magnologo)
                .crossFade()
                .placeholder(R.drawable.grid_item_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(main_logo);

        // The cast requires each button's background to be a shape drawable; any other drawable
        // type throws ClassCastException here.
        GradientDrawable backgroundGradient1 = (GradientDrawable) main_fab_1.getBackground();
        backgroundGradient1.setColor(ContextCompat.getColor(getBaseContext(), R.color.main_fab));

        GradientDrawable backgroundGradient2 = (GradientDrawable) main_fab_2.getBackground();
        backgroundGradient2.setColor(ContextCompat.getColor(getBaseContext(), R.color.main_fab));
        main_fab_1.setImageDrawable(new IconicsDrawable(getBaseContext(),
                FontAwesome.Icon.faw_info)
                .actionBar()
                .color(Color.DKGRAY));
        main_fab_2.setImageDrawable(new IconicsDrawable(getBaseContext(),
                FontAwesome.Icon.faw_map_marker)
                .actionBar()
                .color(Color.DKGRAY));

        // The info button opens a dialog with the app description. Its positive "Contact" button
        // opens AboutActivity.
        main_fab_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaterialDialog md = new MaterialDialog.Builder(MainActivity.this)
                        .title("Magnovite v6")
                        .content(R.string.magnoviteDescription)
                        .positiveText("Contact")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                            }
                        })
                        .show();
                // Linkify runs after show() because the content view exists only once the dialog
                // is built. It makes addresses and numbers in the description tappable.
                Linkify.addLinks(md.getContentView(), Linkify.ALL);
                md.getContentView().setLinksClickable(true);

            }
        });
        main_fab_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The format gives "geo:0,0?q=<lat,lng>(<label>)", which asks a map app to drop a
                // labelled pin at those coordinates rather than at 0,0.
                String uri = String.format(Locale.ENGLISH, "geo:0,0?q=%s(%s)", "12.8630683,77.4379382", "Christ University Faculty of Engineering");
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                startActivity(intent);
            }
        });

        // Tabs are created here, so the pager is filled as soon as onCreate calls DefaultLoading.
        createTabs();

    }


    private void initializeUI() {
    }

    private void setupAuthListener() {
        // Fires on registration and on each sign-in or sign-out. A user without a display name is
        // treated as signed out.
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null && user.getDisplayName() != null) {
                    // Signed In
                    isSignedin = true;
                    // Three independent reads start here. Each one updates state and calls
                    // invalidateOptionsMenu on its own, so the menu may redraw several times.
                    CheckPendingRequest();
                    invalidateOptionsMenu();
                    validateUserDetail();
                } else {
                    // Signed Out
                    initializeUI();
                    isSignedin = false;
                    badgecount = 0;
                    isAdmin = false;
                    invalidateOptionsMenu();
                }
            }
        };
    }

    /**
     * If user/<uid> is missing, the user is sent to EditUserDetails and this activity finishes.
     * Otherwise adminCheck reads the admin flag.
     */
    private void validateUserDetail() {

        mDatabase.child("user").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).exists()) {
                    adminCheck();
                } else {
                    startActivity(new Intent(MainActivity.this, EditUserDetails.class));
                    finish();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Reads the whole "user" node and sets isAdmin only when the field is the exact string "true".
     * Any other value leaves isAdmin unchanged.
     */
    private void adminCheck() {
        try {
            mDatabase.child("user").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    final User user = dataSnapshot.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).getValue(User.class);
                    if (user.isAdmin != null && user.isAdmin.equals("true")) {
                        isAdmin = true;
                        invalidateOptionsMenu();
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        } catch (Exception ignore) {

        }
    }

    public void CheckPendingRequest() {
        // This returns early when there is no current user, because reading the uid then throws.
        try {
            FirebaseAuth.getInstance().getCurrentUser().getUid();
        } catch (Exception e) {
            return;
        }

        mDatabase.child("pending-reg").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Scans every pending registration and compares emails case-insensitively. If
                // several match, the last one scanned sets the list and the count. For example, a
                // match with three entries in pendingeventKey sets badgecount to 3 and lists their
                // three values.
                for (DataSnapshot getpendingregUserKey : dataSnapshot.getChildren()) {
                    PendingReg pendingReg = getpendingregUserKey.getValue(PendingReg.class);
                    Log.d("", pendingReg.participantsEmail);
                    if (pendingReg.participantsEmail.equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getEmail())) {
                        EventRegistrationOpenValue = new ArrayList<String>();
                        EventRegistrationOpenValue.clear();

                        ArrayList<String> EventRegistrationOpenKey = new ArrayList<String>();

                        for (Map.Entry<String, String> EventnameEntry : pendingReg.pendingeventKey.entrySet()) {
                            EventRegistrationOpenValue.add(EventnameEntry.getValue());
                            EventRegistrationOpenKey.add(EventnameEntry.getKey());
                        }
                        badgecount = EventRegistrationOpenKey.size();
                        invalidateOptionsMenu();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void createTabs() {
        // Each fragment is created once, and getItem always returns the same instance for a
        // position. getCount and getPageTitle index parallel arrays, so both must keep the same
        // length and order.
        FragmentPagerAdapter mPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            private final Fragment[] mFragments = new Fragment[]{
                    new TechnicalEvents(),
                    new CulturalEvents(),
                    new WorkshopEvents(),
            };
            private final String[] mFragmentNames = new String[]{
                    "Technical",
                    "Cultural",
                    "Workshop",
            };

            @Override
            public Fragment getItem(int position) {
                Log.d("GulXYZ", position + "");
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mFragmentNames[position];
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // setupWithViewPager builds one tab per page, using getPageTitle for the labels, and keeps
        // the tabs and swipes in step.
        tabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs again after every invalidateOptionsMenu, so all visibility below is recomputed from
        // isSignedin, isAdmin and badgecount.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem signup = menu.findItem(R.id.signup);
        MenuItem logout = menu.findItem(R.id.logout);
        MenuItem admin = menu.findItem(R.id.admin);
        MenuItem su = menu.findItem(R.id.su);

        MenuItem rateit = menu.findItem(R.id.rateit);
        rateit.setIcon(new IconicsDrawable(this,
                FontAwesome.Icon.faw_heart_o)
                .actionBar()
        );

        MenuItem volunteer = menu.findItem(R.id.volunteer);

        if (isSignedin) {
            signup.setVisible(false);
            logout.setVisible(true);
            // Logout shows the display name, for example "Logout (Ann)". This branch runs only
            // while a user with a display name is signed in.
            logout.setTitle("Logout" + " "
                    + "(" + FirebaseAuth.getInstance().getCurrentUser().getDisplayName() + ")");
        } else {
            signup.setVisible(true);
            logout.setVisible(false);
        }
        if (isAdmin) {
            // The super-admin item stays hidden in both branches. Admins gain only the volunteer
            // and admin items.
            su.setVisible(false);
            volunteer.setVisible(true);
            admin.setVisible(true);
        } else {
            su.setVisible(false);
            volunteer.setVisible(false);
            admin.setVisible(false);
        }

        // ActionItemBadge draws a bell with a red count on the notification item. A count of 0
        // hides the badge instead.
        if (badgecount != 0) {
            ActionItemBadge.update(this,
                    menu.findItem(R.id.notification),
                    new IconicsDrawable(this,
                            FontAwesome.Icon.faw_bell_o)
                            .actionBar()
                            .color(Color.DKGRAY),
                    ActionItemBadge.BadgeStyles.RED,
                    badgecount);
        } else {
            ActionItemBadge.hide(menu.findItem(R.id.notification));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.rateit:
                // This first tries the store app's market scheme. If no app handles it, it opens
                // the store's web page for the same package.
                String appPackageName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                return true;

            case R.id.logout:
                // Signing out fires the auth listener, which resets the flags and the badge count
                // and redraws the menu.
                mAuth.signOut();
                return true;

            case R.id.signup:
                startActivity(new Intent(this, EmailSignInSignUpActivity.class));
                return true;

            case R.id.admin:
                startActivity(new Intent(this, AdminActivity.class));
                return true;

            case R.id.volunteer:
                startActivity(new Intent(this, VolunteerTrack.class));
                return true;

            case R.id.su:
                startActivity(new Intent(this, SuperAdmin.class));
                return true;

            case R.id.about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.notification:
                // Lists the event names saved by CheckPendingRequest; cancel only closes the
                // dialog.
                new MaterialDialog.Builder(this)
                        .title("Events Open")
                        .items(EventRegistrationOpenValue)
                        .positiveText(android.R.string.cancel)
                        .show();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Reads one event under a fixed key and passes it to AddEvent as the template for bulk copies.
     */
    public void tempGroup() {
        mDatabase.child("events").child("-KVF76w4vqOAemJCerM-").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Event e = dataSnapshot.getValue(Event.class);
                AddEvent(e);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

    private void AddEvent(Event e) {
        // Writes 36 new events from the one template. Each gets a fresh push key, a title from
        // "Event 1" to "Event 36", genre "workshop" (what the Workshop tab reads) and emptied
        // winners, prize, body and rules.
        for (int i = 0; i < 36; i++) {
            // push() makes a new unique key locally without writing anything. The setValue below
            // writes the event under that key.
            String eventKey = mDatabase.child("events").push().getKey();
            // The same Event object is reused on each pass, so every template field not reset here
            // is copied unchanged into all 36 events.
            e.eventID = eventKey;
            e.title = "Event " + (i + 1);
            e.winners = "";
            e.prize = "";
            e.body = " ";
            e.rules = " ";
            e.genre = "workshop";

            mDatabase.child("events").child(eventKey).setValue(e);
        }
    }
}
