/*
 * Shows the discussion for one event and lets a signed-in user post to it through the Firebase
 * Realtime Database. onCreate takes the event from the intent, opens the node
 * magnovitechat/<eventID> and listens for its children. Each added child is passed to the
 * presenter; fireBaseOnChildAdded, the ChatContract view callback, turns a snapshot into a Chat
 * and appends it to the list the adapter shares. An auth listener, attached in onStart and removed
 * in onStop, enables input and stores the uid, email and name used when sending. An intro
 * animation grows the screen from a given height, and back slides it away before closing.
 */
package lanvobex.magnovite.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnFocusChange;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import lanvobex.magnovite.R;
import lanvobex.magnovite.model.Chat;
import lanvobex.magnovite.model.Event;
import lanvobex.magnovite.ui.adapter.ChatAdapter;
import lanvobex.magnovite.ui.adapter.ChatContract;
import lanvobex.magnovite.ui.adapter.ChatPresenter;
import lanvobex.magnovite.ui.utils.FirebaseUtils;
import lanvobex.magnovite.ui.utils.ViewUtils;
import lanvobex.magnovite.ui.view.SendChatButton;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

public class ChatActivity extends BaseActivity implements SendChatButton.OnSendClickListener,
        ChildEventListener, ChatContract.View {

    /**
     * Intent extra key for the y position, in pixels, that the intro scale pivots on; when it is
     * missing the value is 0, the top.
     */
    public static final String ARG_DRAWING_START_LOCATION = "arg_drawing_start_location";
    @BindView(R.id.contentRoot) LinearLayout contentRoot;
    @BindView(R.id.rvChat) RecyclerView rvChat;
    @BindView(R.id.llAddComment) LinearLayout llAddComment;
    @BindView(R.id.etComment) EditText etComment;
    @BindView(R.id.maglogoChat) ImageView maglogoChat;
    @BindView(R.id.btnSendComment) SendChatButton btnSendComment;
    private ChatAdapter chatAdapter;
    private int drawingStartLocation;
    private DatabaseReference firebase;
    /**
     * The same list instance is handed to chatAdapter, so items appended here are what the adapter
     * shows.
     */
    private List<Chat> chats;
    /**
     * uid, email and name are filled in by the auth listener; child is the event ID that names
     * this chat's database node.
     */
    private String uid, email, name,child;
    private Event mEvent;
    private FirebaseAuth.AuthStateListener mAuthListener;
    private ValueEventListener connectionListener;
    public ChatContract.UserActionListener presenter;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);

        // The event arrives wrapped by Parceler under EXTRA_EVENT; without it there is no node to
        // read, so the screen closes before any listener is registered.
        mEvent = Parcels.unwrap(getIntent().getParcelableExtra("EXTRA_EVENT"));
        if (mEvent == null) {
            finish();
            return;
        }
        getSupportActionBar().setTitle(mEvent.title + " Discussion");
        child=mEvent.eventID;
        Glide.with(getBaseContext())
                .load(R.drawable.magnologo)
                .crossFade()
                .placeholder(R.drawable.grid_item_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(maglogoChat);
        maglogoChat.setAlpha(0.08f);
        // The presenter is created before setupChat, so it exists when the child listener's
        // callbacks call it.
        connectionStateListener();
        initializePresenter();
        setupChat();
        setupSendCommentButton();
        mAuth = FirebaseAuth.getInstance();
        // The listener is only created here; onStart attaches it, after which it runs for the
        // current sign-in state and again on each sign-in or sign-out.
        mAuthListener = new FirebaseAuth.AuthStateListener() {

            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                FirebaseUser user = firebaseAuth.getCurrentUser();
                if (user != null) {
                    // User is signed in
                    etComment.setEnabled(true);
                    btnSendComment.setEnabled(true);
                    // Each Chat that is sent takes these values; until this runs they are null.
                    uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    email = FirebaseAuth.getInstance().getCurrentUser().getEmail();
                    name = FirebaseAuth.getInstance().getCurrentUser().getDisplayName();

                } else {
                    // User is signed out
                    Toast.makeText(ChatActivity.this, "You need to Sign In", Toast.LENGTH_SHORT).show();
                    etComment.setEnabled(false);
                    btnSendComment.setEnabled(false);
                }

            }
        };

        drawingStartLocation = getIntent().getIntExtra(ARG_DRAWING_START_LOCATION, 0);
        // The intro plays only on first creation, not when the activity is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            // Waiting for the pre-draw pass means contentRoot has been laid out, so the scale and
            // pivot act on real sizes; the listener removes itself so the intro starts once, and
            // returning true lets the frame draw.
            contentRoot.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {
                        @Override public boolean onPreDraw() {
                            contentRoot.getViewTreeObserver().removeOnPreDrawListener(this);
                            startIntroAnimation();
                            return true;
                        }
                    });
        }
    }

    private void setupChat() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvChat.setLayoutManager(linearLayoutManager);
        rvChat.setHasFixedSize(true);
        // Firebase reference for this event's discussion
        firebase = FirebaseUtils.getDatabase().getReference().child("magnovitechat").child(child);
        // Firebase first reports every existing message under the node through onChildAdded and
        // then each new one, so history and live messages take the same path.
        firebase.addChildEventListener(this);
        chats = new ArrayList<>();
        chatAdapter = new ChatAdapter(chats, uid);
        rvChat.setAdapter(chatAdapter);
        rvChat.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Item animations are locked once the user starts dragging; sending a message unlocks
        // them.
        rvChat.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    chatAdapter.setAnimationsLocked(true);
                }
            }
        });
    }

    private void setupSendCommentButton() {
        btnSendComment.setOnSendClickListener(this);
    }

    private void startIntroAnimation() {
        // The toolbar gets 8 px of elevation while the content grows and 8 dp once the grow ends.
        ViewCompat.setElevation(getToolbar(), 8f);
        // Content starts at a tenth of its height, pivoting on drawingStartLocation, with the
        // comment bar pushed 200 px down. Over 200 ms it grows to full height, then animateContent
        // fills the list and slides the bar back up; with a pivot of 0 it grows downward from the
        // top.
        contentRoot.setScaleY(0.1f);
        contentRoot.setPivotY(drawingStartLocation);
        llAddComment.setTranslationY(200);

        contentRoot.animate()
                .scaleY(1)
                .setDuration(200)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        ViewCompat.setElevation(getToolbar(), ViewUtils.dpToPx(8));
                        animateContent();
                    }
                })
                .start();
    }

    private void animateContent() {
        chatAdapter.updateItems();
        llAddComment.animate().translationY(0)
                .setInterpolator(new DecelerateInterpolator())
                .setDuration(200)
                .start();
    }

    @Override public void onBackPressed() {
        // Elevation is dropped and the whole content slides down by the screen height in 200 ms.
        // Only when that ends does the normal back run, and overridePendingTransition(0, 0) turns
        // off the system close animation so the slide is the only one seen.
        ViewCompat.setElevation(getToolbar(), 0);
        contentRoot.animate()
                .translationY(ViewUtils.getScreenHeight(this))
                .setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {
                        ChatActivity.super.onBackPressed();
                        overridePendingTransition(0, 0);
                    }
                })
                .start();
    }

    @Override public void onSendClickListener(View v) {
        // push() makes a new child key under the event node, so each send adds a message instead
        // of replacing one. The local write also reaches onChildAdded, which appends the message
        // to the list.
        if (validateComment()) {
            chatAdapter.setAnimationsLocked(false);
            chatAdapter.setDelayEnterAnimation(false);
            firebase.push().setValue(new Chat(etComment.getText().toString(), name, email));
            etComment.setText(null);
            // The guard is needed because getChildAt(0) is null when no rows are shown. The scroll
            // distance is the first row's height times the item count, for example 4 items of 150
            // px scroll 600 px.
            if (rvChat.getChildCount() != 0) {
                rvChat.smoothScrollBy(0, rvChat.getChildAt(0).getHeight() * chatAdapter.getItemCount());
            }
            btnSendComment.setCurrentState(SendChatButton.STATE_DONE);
        }
    }

    private boolean validateComment() {
        // TextUtils.isEmpty is true for null or zero-length text, so a blank field shakes the send
        // button and nothing is pushed; text made only of spaces still passes.
        if (TextUtils.isEmpty(etComment.getText())) {
            btnSendComment.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_error));
            return false;
        }

        return true;
    }

    private void initializePresenter() {
        // An existing presenter is kept; only a null one is replaced.
        if (presenter == null) {
            presenter = new ChatPresenter(this);
        }
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        // The snapshot goes to the presenter first, and then the adapter is told that an item
        // arrived.
        presenter.childAdded(dataSnapshot, s);
        chatAdapter.addItem();
        Log.d("XOXO", "BINGO");
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {}

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {}

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {}

    /**
     * Runs when the server refuses or ends the listener, for example when a rules check denies it;
     * the reason is shown as a toast.
     */
    @Override
    public void onCancelled(DatabaseError databaseError) {
        Toast.makeText(this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void fireBaseOnChildAdded(DataSnapshot dataSnapshot, String s) {
        // Snapshots without a value are skipped; any other snapshot is mapped onto Chat and
        // appended, and the list jumps to the newest message at index size - 1.
        if(dataSnapshot!=null && dataSnapshot.getValue()!=null) {
            Chat model = dataSnapshot.getValue(Chat.class);
            chats.add(model);
            rvChat.scrollToPosition(chats.size() - 1);
        }
    }

    @OnFocusChange(R.id.etComment) void onFocus() {
        // Runs when the comment field gains or loses focus and jumps to the last message.
        rvChat.scrollToPosition(chats.size() - 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing the listener here pairs with adding it in onStart, so it runs only while the
        // screen is started.
        if (mAuthListener != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing was registered when the screen closed at once for want of an event.
        if (firebase != null) {
            // Both database listeners are detached: the child listener as this activity, and the
            // connection listener through the object returned when it was added. Left attached,
            // they would keep receiving events and holding the activity.
            firebase.removeEventListener(this);
            FirebaseDatabase.getInstance().getReference(".info/connected").removeEventListener(connectionListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mAuth.addAuthStateListener(mAuthListener);
    }

    private void connectionStateListener() {
        // .info/connected is a Firebase path whose boolean value follows whether this client is
        // connected to the database; the listener reads that flag on each change.
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        connectionListener = connectedRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
            }
            @Override
            public void onCancelled(DatabaseError error) {
                System.err.println("Listener was cancelled");
            }
        });
    }
}
