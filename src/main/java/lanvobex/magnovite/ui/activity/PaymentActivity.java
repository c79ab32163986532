/*
 * Lets the signed-in user register for one event, either alone or as part of a group, using a
 * Firebase Realtime Database. On creation it reads the event from the launching intent, starts
 * watching the connection state, and reads the user's node under "paid-reg". If the event is
 * neither paid nor already joined, a locked dialog is shown and dismissing it closes the screen;
 * otherwise the solo or the group layout is picked. Button handlers then toggle solo registration
 * in a transaction, or create, join or leave a group under the event's "registergroup" map, and
 * most of them finish the activity once the write completes. Listeners kept in fields are detached
 * in onDestroy.
 */
package lanvobex.magnovite.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.LayoutInflaterCompat;
import android.text.InputType;
import android.text.util.Linkify;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.firebase.ui.database.FirebaseListAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import lanvobex.magnovite.R;
import lanvobex.magnovite.model.Event;

import java.util.Iterator;
import java.util.Map;

import org.parceler.Parcels;

public class PaymentActivity extends BaseActivity {
    /**
     * Reference to the current event node, reassigned by each register, create or join action;
     * onDestroy detaches soloListener through it, so it must point at the node that listener was
     * added to.
     */
    private DatabaseReference eRef;
    private DatabaseReference mDatabase;
    FirebaseListAdapter<String> mAdapter;
    /**
     * connectionListener watches ".info/connected" and soloListener watches the event node after a
     * solo click; onDestroy removes both.
     */
    private ValueEventListener connectionListener, soloListener;
    /**
     * Event rebuilt from the intent in onCreate; every method reads eventID, maxReg, registers and
     * registergroup as they were at launch, not live values.
     */
    Event newEvent;
    /**
     * Group id typed into the locked dialog; it is set to empty in onCreate and replaced on each
     * non-empty input.
     */
    String groupIDKey;

    /**
     * Nullable lets ButterKnife leave the field null when the layout has no such view, instead of
     * failing the bind.
     */
    @Nullable
    @BindView(R.id.registerSoloButton)
    Button registerSoloButton;
    @BindView(R.id.joingroupButton)
    Button joingroupButton;
    @BindView(R.id.creategroupButton)
    Button creategroupButton;
    @BindView(R.id.dereg_group_button)
    Button dereg_group_button;
    @BindView(R.id.groupRegLayout)
    View groupRegLayout;
    @BindView(R.id.singleRegLayout)
    View singleRegLayout;
    @BindView(R.id.singleGroupDRegLayout)
    View singleGroupDRegLayout;

    @Nullable
    @BindView(R.id.groupId)
    EditText groupId;
    @BindView(R.id.groupIdTextView)
    TextView groupIdTextView;

    @Nullable
    @BindView(R.id.creategroupKey)
    EditText creategroupKey;

    @BindView(R.id.groupMemberList)
    ListView groupMemberList;

    /**
     * Label that shows the maximum group size; onCreate fills it from maxReg.
     */
    @Nullable
    @BindView(R.id.dcbbd)
    TextView groupMemLimit;

    @BindView(R.id.paymentProgress)
    ProgressBar paymentProgress;

    @BindView(R.id.cdl)
    CoordinatorLayout cdl;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The Iconics factory must be installed before super.onCreate and setContentView, because
        // a factory can only be set before any view is inflated and the layout's icon attributes
        // depend on it.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // All bound view fields stay null until this runs, so it must come before any of them is
        // used.
        ButterKnife.bind(this);
        // [START initialize_auth]
        mAuth = FirebaseAuth.getInstance();
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // Keeps the whole database tree synchronized in the local cache, so the one-time reads
        // below see current data.
        mDatabase.keepSynced(true);
        // [END initialize_auth]
        Intent prevIntent = getIntent();
        // Parcels.unwrap rebuilds the Event from the "EXTRA_EVENT" parcelable; every later step
        // assumes it is present.
        newEvent = Parcels.unwrap(prevIntent.getParcelableExtra("EXTRA_EVENT"));

        getSupportActionBar().setTitle(newEvent.title + " Registration");
        groupIDKey = "";
        groupMemLimit.setText("Group Member (Max " + newEvent.maxReg + ")");
        progressVisibility(false);

        // Starts the connection listener early, so the buttons are disabled while the client is
        // offline.
        connectionState();

        // One-time read of the current user's "paid-reg" node, whose child keys are event ids.
        mDatabase.child("paid-reg").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                boolean eventPaid = checkIfEventIsPaid(newEvent.eventID, dataSnapshot);

                // Locked path, taken when the event is unpaid and the user is in neither registers
                // nor any group. Events with minReg and maxReg both 1 get a plain dialog; all
                // others also get an input for an existing group ID. Dismissing either dialog
                // finishes the activity.
                if (!eventPaid && !userIsRegistered(newEvent)) {
                    if (newEvent.minReg == 1 && newEvent.maxReg == 1) {
                        MaterialDialog md = new MaterialDialog.Builder(PaymentActivity.this)
                                .icon(getResources().getDrawable(R.drawable.batman))
                                .limitIconToDefaultSize()
                                .title("Registration Locked")
                                .content("Hey " + FirebaseAuth.getInstance().getCurrentUser().getDisplayName() + newEvent.winners)
                                .dismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                }).build();
                        md.show();
                        // Turns URLs and similar text in the content, which includes
                        // newEvent.winners, into clickable links.
                        Linkify.addLinks(md.getContentView(), Linkify.ALL);
                        md.getContentView().setLinksClickable(true);
                        // Replaces the drawable set on the builder with a FontAwesome lock icon
                        // sized for the action bar.
                        md.getIconView().setImageDrawable(new IconicsDrawable(md.getIconView().getContext(), FontAwesome.Icon.faw_lock).actionBar());
                    } else {
                        MaterialDialog md = new MaterialDialog.Builder(PaymentActivity.this)
                                .icon(getResources().getDrawable(R.drawable.batman))
                                .limitIconToDefaultSize()
                                .title("Registration Locked")
                                .inputType(InputType.TYPE_CLASS_TEXT)
                                .positiveText("Ok")
                                .alwaysCallInputCallback()
                                .negativeText("Register")
                                .content("Hey " + FirebaseAuth.getInstance().getCurrentUser().getDisplayName() + newEvent.winners + "\nHave Group ID Already ?")
                                .input(R.string.input_group, 0, false, new MaterialDialog.InputCallback() {
                                    @Override
                                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                        dialog.getActionButton(DialogAction.POSITIVE).setEnabled(true);
                                        if (input.toString().isEmpty()) {
                                            dialog.getActionButton(DialogAction.NEGATIVE).setEnabled(false);
                                        } else {
                                            groupIDKey = input.toString();
                                            dialog.getActionButton(DialogAction.NEGATIVE).setEnabled(true);
                                        }
                                    }
                                })
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        eRef = mDatabase.child("events").child(newEvent.eventID);
                                        // Prefixes '-' when it is missing, so a typed id "Kx1"
                                        // becomes "-Kx1" and can match a key in registergroup.
                                        if (groupIDKey.charAt(0) != '-')
                                            groupIDKey = '-' + groupIDKey;
                                        // Join mode: the trimmed key must already exist as a
                                        // group.
                                        checkuserPresenceCreateandJoinGroup(eRef, false, true, groupIDKey.trim());
                                    }
                                }).dismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        finish();
                                    }
                                })
                                .build();
                        md.getInputEditText().clearFocus();
                        md.show();
                        Linkify.addLinks(md.getContentView(), Linkify.ALL);
                        md.getContentView().setLinksClickable(true);
                        md.getIconView().setImageDrawable(new IconicsDrawable(md.getIconView().getContext(), FontAwesome.Icon.faw_lock).actionBar());
                    }
                    progressVisibility(false);
                } else {
                    // Paid or already registered: shows the matching layout, and for paid events
                    // also hides the leave-group button.
                    loadLayoutIfPaid();
                    if (eventPaid) dereg_group_button.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Linear scan of the paid event keys; returns true on the first key equal to eventID, and
     * false for an empty snapshot.
     */
    private boolean checkIfEventIsPaid(String eventID, DataSnapshot dataSnapshot) {
        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
            String paidEventId = postSnapshot.getKey();
            Log.d("XXX", paidEventId + "jordan");
            if (paidEventId.equals(eventID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * When maxReg is 1, shows the solo layout and labels its button by whether the uid is a key in
     * registers. Otherwise it shows the group details (id plus a live member list) if the user is
     * already in a group, or the create/join layout if not. The group-details branch leaves the
     * other layouts' visibility unchanged.
     */
    public void loadLayoutIfPaid() {

        if (newEvent.maxReg == 1) {
            singleRegLayout.setVisibility(View.VISIBLE);
            singleGroupDRegLayout.setVisibility(View.INVISIBLE);
            groupRegLayout.setVisibility(View.INVISIBLE);
            if (newEvent.registers.containsKey(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                registerSoloButton.setText("Unregister");
            } else
                registerSoloButton.setText("Register");
        } else {
            if (groupPresence(newEvent) != null) {
                singleGroupDRegLayout.setVisibility(View.VISIBLE);
                // Returns the same key as the check above, since newEvent does not change.
                String groupid = groupPresence(newEvent);
                groupIdTextView.setText("" + groupid);

                // Selectable so the user can copy the id; tapping it also triggers shareGroupId.
                groupIdTextView.setTextIsSelectable(true);
                groupMemberListView(groupid, newEvent.eventID);
            } else {
                singleRegLayout.setVisibility(View.INVISIBLE);
                singleGroupDRegLayout.setVisibility(View.INVISIBLE);
                groupRegLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the list to a live query on events/EventId/registergroup/groupId. Each child value is
     * read as a String, which is the email written by create or join, and is drawn with a user
     * icon. The adapter keeps listening until cleanup in onDestroy.
     */
    private void groupMemberListView(String groupId, String EventId) {
        Query queryRef = mDatabase
                .child("events")
                .child(EventId)
                .child("registergroup")
                .child(groupId);

        mAdapter = new FirebaseListAdapter<String>(this, String.class, R.layout.group_list, queryRef) {
            @Override
            protected void populateView(View v, String model, int position) {
                TextView t = (TextView) v.findViewById(R.id.txtx);
                t.setCompoundDrawables(new IconicsDrawable(t.getContext(), FontAwesome.Icon.faw_user).sizeDp(16).color(Color.BLACK), null, null, null);
                t.setText(model);
                t.setAlpha(0.80f);
            }
        };
        groupMemberList.setAdapter(mAdapter);
    }

    /**
     * Returns the key of the first group whose member map has the current uid as a key, or null
     * when registergroup is null or nothing matches. Example: {"-A": {"u1": ...}, "-B": {"u2":
     * ...}} with uid u2 returns "-B".
     */
    private String groupPresence(Event e) {
        if (e.registergroup != null) {
            Iterator<Map.Entry<String, Map<String, String>>> letterIt =
                    e.registergroup.entrySet().iterator();
            while (letterIt.hasNext()) {
                Map.Entry<String, Map<String, String>> letterEntry =
                        letterIt.next();
                for (Map.Entry<String, String> nameEntry :
                        letterEntry.getValue().entrySet()) {
                    String name = nameEntry.getKey();
                    if (name.equals(FirebaseAuth.getInstance().getCurrentUser().getUid()))
                        return letterEntry.getKey();
                }
            }
        }
        return null;
    }

    @OnClick(R.id.dereg_group_button)
    void DeRegGroup() {

        // Buttons are swapped: positive "No" only dismisses the dialog, while negative "Yes"
        // performs the removal.
        MaterialDialog md = new MaterialDialog.Builder(this)
                .title("Leave Group")
                .content("Are you sure you want to leave the group ?")
                .positiveText("No")
                .negativeText("Yes")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Deletes only the user's member entry in the group found from the
                        // launch-time event. On success it toasts and finishes; on failure nothing
                        // happens.
                        mDatabase
                                .child("events")
                                .child(newEvent.eventID)
                                .child("registergroup")
                                .child(groupPresence(newEvent))
                                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                .removeValue()
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Toast.makeText(PaymentActivity.this, "Removed", Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    }
                                });

                    }
                })
                .build();

        md.show();
    }

    @OnClick(R.id.registerSoloButton)
    void RegisterSolo() {
        // Final so the listener and transaction callbacks below can capture it.
        final String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        eRef = mDatabase.child("events").child(newEvent.eventID);

        // Persistent listener that relabels the button every time the event node changes,
        // including the change made by the transaction below.
        soloListener = eRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Event e = dataSnapshot.getValue(Event.class);
                if (e.registers.containsKey(uid)) registerSoloButton.setText("Unregister");
                else registerSoloButton.setText("Register");
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // The transaction reruns doTransaction against fresh server data on conflict, so the add
        // or remove is decided on current state rather than on newEvent.
        eRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                final Event p = mutableData.getValue(Event.class);
                // Firebase may first call this with no cached value; returning the data unchanged
                // lets it retry once the server value arrives.
                if (p == null) {
                    return Transaction.success(mutableData);
                }
                if (p.registers.containsKey(uid)) {
                    p.registers.remove(FirebaseAuth.getInstance().getCurrentUser().getUid());
                } else p.registers.put(uid, "true");
                // Set value and report transaction success
                mutableData.setValue(p);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b,
                                   DataSnapshot dataSnapshot) {
                // Finishes whether or not the transaction committed; the outcome is only logged.
                finish();
                // Transaction completed
                Log.d("registerClicked", "eventTransaction:onComplete:" + databaseError + "::" + b);
            }
        });
    }

    @OnClick(R.id.creategroupButton)
    void createGroup() {
        // Create mode ignores groupKeyInput, because keys are compared only when join is true.
        eRef = mDatabase.child("events").child(newEvent.eventID);
        checkuserPresenceCreateandJoinGroup(eRef, true, false, groupId.getText() + "");
    }

    @OnClick(R.id.joingroupButton)
    void joinGroup() {
        eRef = mDatabase.child("events").child(newEvent.eventID);
        checkuserPresenceCreateandJoinGroup(eRef, false, true, groupId.getText() + "");
    }

    /**
     * Reads the event once and scans every group. flagUserPresnce is set if the uid is a member of
     * any group, and that group's key is written into creategroupKey. flagGroupPresence is set in
     * join mode when a key equals groupKeyInput. The flags then drive the outcome: already present
     * only toasts, create makes a new group, and join adds the user if there is room.
     */
    private void checkuserPresenceCreateandJoinGroup(final DatabaseReference eRef, final Boolean create, final Boolean join, final String groupKeyInput) {
        eRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Event e = dataSnapshot.getValue(Event.class);
                Boolean flagUserPresnce = false;
                Boolean flagGroupPresence = false;
                String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
                if ((e.registergroup != null) && (e.registergroup.size() != 0)) {
                    for (Map.Entry<String, Map<String, String>> letterEntry : e.registergroup.entrySet()) {
                        String groupKey = letterEntry.getKey();
                        if ((join) && (groupKey.equals(groupKeyInput)))
                            flagGroupPresence = true;
                        for (Map.Entry<String, String> nameEntry :
                                letterEntry.getValue().entrySet()) {
                            String key = nameEntry.getKey();
                            if (key.equals(uid)) {
                                flagUserPresnce = true;
                                creategroupKey.setText(groupKey);
                                // Leaves only the inner member loop; the outer loop continues, so
                                // a later group can still set flagGroupPresence.
                                break;
                            }
                        }
                    }
                }

                if (flagUserPresnce) {
                    Toast.makeText(PaymentActivity.this, "User Already Present", Toast.LENGTH_SHORT).show();
                }

                if ((!flagUserPresnce) && (create)) {
                    // push().getKey() only generates a unique key locally; the group exists once
                    // the member entry below is written.
                    String groupKey = eRef.push().getKey();
                    creategroupKey.setText(groupKey);
                    eRef
                            .child("registergroup")
                            .child(groupKey)
                            .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                            .setValue(FirebaseAuth.getInstance().getCurrentUser().getEmail())
                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    if (task.isSuccessful()) {
                                        Toast.makeText(PaymentActivity.this, "Group Created !", Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }
                            });
                }
                if ((flagGroupPresence) && (join) && (!flagUserPresnce)) {
                    // Counts member entries. With maxReg 4, a group of 3 gives s=3, which is below
                    // 4, so the user joins; a group of 4 gets "Group Full".
                    int s = e.registergroup.get(groupKeyInput).size();
                    Toast.makeText(PaymentActivity.this, "Group Strength" + s, Toast.LENGTH_SHORT).show();
                    if (s < e.maxReg)
                        eRef
                                .child("registergroup")
                                .child(groupKeyInput)
                                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                .setValue(FirebaseAuth.getInstance().getCurrentUser().getEmail())
                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Void> task) {
                                        if (task.isSuccessful()) {
                                            Toast.makeText(PaymentActivity.this, "Successful Added", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else
                                            Toast.makeText(PaymentActivity.this, "Failed :Contact Admin", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    else
                        Toast.makeText(PaymentActivity.this, "Group Full", Toast.LENGTH_SHORT).show();
                }
                // Join-mode error: there are no groups at all, or no key matched the input. This
                // can show even after "User Already Present" when the typed key is wrong.
                if ((join) && ((e.registergroup == null) || (e.registergroup.size() == 0)))
                    Toast.makeText(PaymentActivity.this, "Group Doesn't Exist", Toast.LENGTH_SHORT).show();
                else if ((join) && (!flagGroupPresence))
                    Toast.makeText(PaymentActivity.this, "Group Doesn't Exist", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * true shows the bar, false removes it from the layout with GONE.
     */
    public void progressVisibility(Boolean flag) {
        if (paymentProgress != null)
            paymentProgress.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    /**
     * Shares the shown group id as plain text through a chooser. A title "Quiz" with id "-Abc"
     * sends "My Quiz ID:\n-Abc".
     */
    @OnClick(R.id.groupIdTextView)
    void shareGroupId() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "My "+newEvent.title + " ID:\n" + groupIdTextView.getText().toString());
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Send To"));
    }

    public void connectionState() {
        // ".info/connected" is a special Firebase location that holds a boolean for the client's
        // connection to the server, and it fires on each change.
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        connectionListener = connectedRef.addValueEventListener(new ValueEventListener() {
            // Kept on the listener object so a later connected event can dismiss the snackbar
            // shown while offline.
            Snackbar snackbar;

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                boolean connected = snapshot.getValue(Boolean.class);
                // Connected: the four action buttons are enabled at full opacity. Disconnected: an
                // indefinite "No Internet" snackbar is shown and the buttons are disabled and
                // dimmed to 0.30.
                if (connected) {
                    registerSoloButton.setEnabled(true);
                    creategroupButton.setEnabled(true);
                    joingroupButton.setEnabled(true);
                    dereg_group_button.setEnabled(true);
                    registerSoloButton.setAlpha(1.00f);
                    creategroupButton.setAlpha(1.00f);
                    joingroupButton.setAlpha(1.00f);
                    dereg_group_button.setAlpha(1.00f);
                    if ((snackbar != null) && (snackbar.isShown())) {
                        snackbar.dismiss();
                    }
                } else {
                    snackbar = Snackbar.make(cdl, "No Internet", Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();
                    registerSoloButton.setEnabled(false);
                    creategroupButton.setEnabled(false);
                    joingroupButton.setEnabled(false);
                    dereg_group_button.setEnabled(false);
                    registerSoloButton.setAlpha(0.30f);
                    creategroupButton.setAlpha(0.30f);
                    joingroupButton.setAlpha(0.30f);
                    dereg_group_button.setAlpha(0.30f);
                }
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
        // Removes each listener from the path it was added on. soloListener exists only after a
        // solo click, and adapter cleanup stops its query listener.
        FirebaseDatabase.getInstance().getReference(".info/connected").removeEventListener(connectionListener);
        if (soloListener != null)
            eRef.removeEventListener(soloListener);
        if (mAdapter != null)
            mAdapter.cleanup();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate simply finishes, returning to whatever screen
            // launched this one.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Returns true when the uid is a key in registers, or when it is a key in any group's member
     * map. Returns false if reading the uid throws, for example when no user is signed in, or if
     * registergroup is null.
     */
    private static boolean userIsRegistered(Event event) {
        String uid;
        try {
            uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        } catch (Exception e) {
            return false;
        }

        if (!event.registers.containsKey(uid)) {
            if (event.registergroup == null)
                return false;
            Iterator<Map.Entry<String, Map<String, String>>> letterIt =
                    event.registergroup.entrySet().iterator();
            while (letterIt.hasNext()) {
                Map.Entry<String, Map<String, String>> letterEntry =
                        letterIt.next();

                // Looks up each group again by its own key to test membership of the current uid.
                if (event.registergroup.get(letterEntry.getKey()).containsKey(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
