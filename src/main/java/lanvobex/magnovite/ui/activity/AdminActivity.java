/*
 * Lets a signed-in admin look up a participant by email, see one checkbox per event, and register
 * the participant for newly ticked events. Search reads the whole database root once and passes
 * the snapshot to LoadCheckBoxTask, which fills the parallel arrays EventKey, EventTitle and
 * EventCost in the background, then builds CheckBoxArray on the UI thread with locked events
 * pre-checked and disabled. registerParticipant confirms the choice in a dialog, reads
 * pending-reg, starts one reg-countv2 transaction per selected event, and runs one transaction on
 * the admin's own user node for the totals. Completed transactions update events, pending-reg and
 * the admin's log, and then trigger new searches, so a search must have finished before
 * registering.
 */
package lanvobex.magnovite.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.LayoutInflaterCompat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import lanvobex.magnovite.R;
import lanvobex.magnovite.model.Event;
import lanvobex.magnovite.model.PendingReg;
import lanvobex.magnovite.model.RegCount;
import lanvobex.magnovite.model.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every database path used here hangs off mDatabase, the root reference set up in onCreate.
 */
public class AdminActivity  extends BaseActivity {

    @BindView(R.id.participantEmail)
    EditText participantEmail;

    @BindView(R.id.checkboxLayout)
    LinearLayout checkboxLayout;

    @BindView(R.id.asyncPB)
    ProgressBar asyncPB;

    @BindView(R.id.pb_aa)
    ProgressBar pb_aa;
    @BindView(R.id.rl_aa) View rl_aa;

    @BindView(R.id.registerParticipant)Button registerParticipantButton;
    @BindView(R.id.search)Button search;

    @BindView(R.id.name_aa) EditText name_aa;
    @BindView(R.id.college_aa) EditText college_aa;

    DatabaseReference mDatabase;

    public static final Pattern VALID_EMAIL_ADDRESS_REGEX =
            Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);


    /**
     * Filled by LoadCheckBoxTask in the order the events children are read, one slot per event.
     */
    String [] EventKey;
    String [] EventTitle;
    int [] EventCost;

    /**
     * Stays null until the first search's onPostExecute; registerParticipant uses that null to
     * tell that no search has run.
     */
    CheckBox[] CheckBoxArray;
    /**
     * After UpdateRegistrationCount's loop it holds the count of the last map entry visited.
     */
    int regcount = 0;

    /**
     * Rebuilt by AddRegistrationCost before its transaction starts; the transaction handler reads
     * it later.
     */
    String registeredEmailKey;

    /**
     * Set in registerParticipant and read by the dialog and pending-reg callbacks that run after
     * it returns.
     */
    String email;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Must run before super.onCreate and setContentView, so the layout inflated below goes
        // through the Iconics factory; a LayoutInflater accepts a factory only once.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.admin_activity);
        ButterKnife.bind(this);
        mDatabase = FirebaseDatabase.getInstance().getReference();
        // keepSynced on the root keeps the entire tree cached and updated on the device, so the
        // single-value reads below can be answered from that cache.
        mDatabase.keepSynced(true);
        // The registration spinner stays hidden until a confirmed registration starts.
        pb_aa.setVisibility(View.GONE);
    }

    @OnClick(R.id.search)
    void Search(){
        // The && chain stops at the first failing check, so only that field gets an error; name
        // and college must be filled in before the event list loads.
        if (validateEmail() && validateName() && validateCollege()) {
            // The task reads the email again from participantEmail in onPreExecute, rather than
            // from this argument.
            LoadCheckBoX(participantEmail.getText().toString());
            hideSoftKeyboard(this);
        }
    }

    @OnClick(R.id.registeredUser)
    void registeredUser(){
        startActivity(new Intent(AdminActivity.this, RegisteredUser.class));
    }

    public void LoadCheckBoX(String email){
        mDatabase.keepSynced(true);
        // One read of the root gives the task user, events and pending-reg together, so all three
        // come from the same moment.
        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The loops over every user and event run off the main thread; onPostExecute then
                // brings the result back to the UI thread.
                new LoadCheckBoxTask().execute(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }



    /**
     * Returns one row per event: column 0 is the title, and columns 1 and 2 are "true" and "false"
     * when the box must be shown checked and locked, or null otherwise.
     */
    private class LoadCheckBoxTask extends AsyncTask<DataSnapshot, Void, String[][]> {

        /**
         * Captured on the UI thread in onPreExecute, so doInBackground never touches the EditText.
         */
        String searchedEmail;

        @Override
        protected String[][] doInBackground(DataSnapshot... params) {
            String userKey = null;

            int i =0;
            DataSnapshot dataSnapshot = params[0];
            // Linear scan that takes the first user whose stored email equals the trimmed search
            // text, ignoring case; with no match, userKey stays null and the unregistered branch
            // below runs.
            for (DataSnapshot getUserKeys : dataSnapshot.child("user").getChildren()) {
                User user = getUserKeys.getValue(User.class);
                if (user.email.equalsIgnoreCase(searchedEmail.trim())) {
                    userKey = getUserKeys.getKey();
                    Log.d("XOXO", "USer Email" + user.email + "User Key " + userKey);
                    break;
                }
            }

            // These arrays are filled in the same order as the checkbox rows. registerParticipant
            // relies on index i meaning the same event in EventKey, EventTitle, EventCost and
            // CheckBoxArray.
            EventKey = new String [(int)dataSnapshot.child("events").getChildrenCount()];
            EventTitle = new String [(int)dataSnapshot.child("events").getChildrenCount()];
            EventCost = new int [(int)dataSnapshot.child("events").getChildrenCount()];
            //Assign Default values
            for(int v=0;v<EventKey.length;v++){
                EventTitle[v] = null;
                EventKey[v] = null;
                EventCost[v] = 0;
            }


            //3 columns
            String[][] strCheckBoxArray = new String[(int)dataSnapshot.child("events").getChildrenCount()][3];

            //Assign Default values
            for(int x=0;x<dataSnapshot.child("events").getChildrenCount();x++){
                for(int y=0;y<3;y++){
                    strCheckBoxArray[x][y] = null;
                }
            }

            // No user record for this email, so being registered cannot be checked; only pending
            // requests and the limit value are tested.
            if (userKey == null){
                for (DataSnapshot getEventKeys : dataSnapshot.child("events").getChildren()) {
                    Event event = getEventKeys.getValue(Event.class);
                    EventKey[i] = getEventKeys.getKey();
                    EventCost[i] = event.regCost;
                    EventTitle[i] = event.title;
                    strCheckBoxArray[i][0] = event.title;
                    // Because limit == -1 already makes limit != 0 true, this reduces to "pending
                    // request exists or limit is -1"; for example, limit 50 with registerCount 50
                    // leaves the box open in this branch.
                    if(pendingEventRequestExists(EventKey[i], searchedEmail, dataSnapshot) ||
                            ((event.limit !=0 || event.limit <= event.registerCount) && event.limit==-1)){
                        //CONDITION TO ADMIN VS TO PENDING-REG
                        strCheckBoxArray[i][1] = "true";
                        strCheckBoxArray[i][2] = "false";
                    }
                    // One counter indexes all four arrays, so row i always describes the i-th
                    // events child.
                    i++;
                }

            }
            else {
                for (DataSnapshot getEventKeys : dataSnapshot.child("events").getChildren()) {
                    Event event = getEventKeys.getValue(Event.class);
                    EventKey[i] = getEventKeys.getKey();
                    EventCost[i] = event.regCost;
                    EventTitle[i] = event.title;
                    strCheckBoxArray[i][0] = event.title;
                    // A known user's box is locked when they are in registers or in a group, have
                    // a pending request, or the event is full (limit 30 with registerCount 30
                    // locks, and limit 0 never locks by count) or has limit -1.
                    if(userIsRegistered(event,userKey) || pendingEventRequestExists(EventKey[i], searchedEmail, dataSnapshot)
                            ||(event.limit !=0 && event.limit <= event.registerCount) || event.limit==-1){
                        strCheckBoxArray[i][1] = "true";
                        strCheckBoxArray[i][2] = "false";
                    }

                    i++;

                }
            }

            // Rows that meet no lock condition keep null in columns 1 and 2.
            return strCheckBoxArray;
        }

        @Override
        protected void onPostExecute(String[][] result) {
            asyncPB.setVisibility(View.GONE);
            // The new array replaces the previous search's boxes, so its indexes line up with the
            // EventKey just filled.
            CheckBoxArray = new CheckBox[result.length];

            for (int i=0;i<result.length;i++){
                CheckBoxArray[i]= new CheckBox(AdminActivity.this);
                CheckBoxArray[i].setText(result[i][0]);
                CheckBoxArray[i].setTextSize(16);

                Log.d("ASYNCC",result[i][0]+result[i][1]);

                // Only column 1 is consulted; a non-null value gives a checked, disabled box the
                // admin cannot change.
                if(result[i][1]!=null){
                    CheckBoxArray[i].setChecked(true);
                    CheckBoxArray[i].setEnabled(false);
                }
                // Boxes are added after whatever onPreExecute left in the layout, in array order.
                checkboxLayout.addView(CheckBoxArray[i]);
            }
        }

        @Override
        protected void onPreExecute() {
          // On the first search CheckBoxArray is null and nothing is cleared; on later searches
          // the old rows are removed and asyncPB is added back as the layout's first child.
          if(checkboxLayout!=null && CheckBoxArray!=null){
             checkboxLayout.removeAllViews();
              checkboxLayout.addView(asyncPB);
          }
            asyncPB.setVisibility(View.VISIBLE);
            // Read on the UI thread before doInBackground starts.
            searchedEmail = participantEmail.getText().toString();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }


    @OnClick(R.id.registerParticipant)
    void registerParticipant(){

        if (participantEmail.getText() != null) {
            if (validateEmail()) {

                    // Stored in the field because the dialog and database callbacks read it after
                    // this method returns.
                    email = participantEmail.getText().toString();

                //Generate ListOfSelectedEvents
                String SelectedEvent="";
                // With no search yet, the loop is skipped and SelectedEvent stays empty, so the
                // "No Event Selected" toast also appears.
                if(CheckBoxArray == null){
                    Toast.makeText(this,"Click SEARCH",Toast.LENGTH_SHORT).show();
                }
                else {
                    for (int i = 0; i < CheckBoxArray.length; i++) {
                        // Disabled boxes were locked by the search, so only boxes the admin ticked
                        // count; with three events where the first is locked and the second
                        // ticked, the dialog lists only the second title.
                        if (CheckBoxArray[i].isChecked() &&  CheckBoxArray[i].isEnabled())
                            SelectedEvent += (CheckBoxArray[i].getText()) + "\n";
                    }
                }

                if(SelectedEvent.isEmpty()){
                    Toast.makeText(this,"No Event Selected",Toast.LENGTH_SHORT).show();
                }
                else{

                //Inform User before Registration
                new MaterialDialog.Builder(AdminActivity.this)
                        .title("Confirm Registration "+email)
                        .content(SelectedEvent)
                        .positiveText("Register")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Inputs stay disabled until a registration transaction completes
                                // or the pending-reg read fails.
                                // With several events selected, the first completion re-enables
                                // them.
                                registerParticipantButton.setEnabled(false);
                                search.setEnabled(false);
                                participantEmail.setEnabled(false);
                        // One read of all of pending-reg, made only after the admin confirms.
                        mDatabase.child("pending-reg").addListenerForSingleValueEvent(new ValueEventListener() {

                            // These belong to the listener object; if no entry matches, PR ends up
                            // holding the last entry read but pendingregUserKey stays null.
                            String pendingregUserKey = null;
                            PendingReg PR = null;

                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                int eventRegistered = 0;
                                int registrationCost = 0;
                                ArrayList<String> pendingEventKey = new ArrayList<String>();
                                ArrayList<String> pendingEventTitle = new ArrayList<String>();
                                pendingEventKey.clear();pendingEventTitle.clear();

                                    //GET LIST OF PARTICIPANT SELECTED EVENT NAMES.....
                                    if (CheckBoxArray != null && EventKey != null) {
                                        // Index i walks EventKey and CheckBoxArray
                                        // together, which holds only while both come from the same
                                        // search.
                                        for (int i = 0; i < EventKey.length; i++) {
                                            if (CheckBoxArray[i].isChecked() && CheckBoxArray[i].isEnabled()) {

                                                pendingEventKey.add(EventKey[i]);
                                                pendingEventTitle.add(EventTitle[i]);
                                                // Example: ticking events costing 100 and 50 gives
                                                // registrationCost 150 and eventRegistered 2.
                                                registrationCost += EventCost[i];
                                                eventRegistered += 1;
                                                Log.d("XOXO", EventKey[i] + "added");
                                            }
                                        }
                                    }


                                //GET Pending-reg Participant  USER KEYS..
                                for (DataSnapshot getpendingregUserKey : dataSnapshot.getChildren()) {
                                    // The first entry whose participantsEmail equals the typed
                                    // email, ignoring case, wins.
                                    PR = getpendingregUserKey.getValue(PendingReg.class);
                                    if (PR != null && PR.participantsEmail.equalsIgnoreCase(email)) {

                                        pendingregUserKey = getpendingregUserKey.getKey();
                                        break;
                                    }

                                }
                                // Transactions start here only if the matched entry has a
                                // pendingeventKey map; otherwise none run for this registration.
                                if (pendingregUserKey != null) {//entry exists in pending-reg DB

                                    //Loop for multiple pending Event Request
                                    if (PR.pendingeventKey != null && pendingEventKey !=null) {

                                        Map<String, String> pendingeventKeyMAP = new HashMap<>();

                                        //Loading Animation ADMIN
                                        rl_aa.setVisibility(View.INVISIBLE);
                                        pb_aa.setVisibility(View.VISIBLE);

                                        for (int x = 0; x < pendingEventKey.size(); x++) {

                                           pendingeventKeyMAP.put(pendingEventKey.get(x),pendingEventTitle.get(x));
                                           // Each call is an independent transaction; their
                                           // results arrive later, in any order.
                                           RegisterUserUsingTransactions(pendingEventKey.get(x),email,pendingEventTitle.get(x));

                                        }

                                    }
                                }
                                else{ //entry doesent exists

                                    // push().getKey() only generates a unique key on the client;
                                    // the pending-reg entry for this email is written later by
                                    // updatePendingRegModel after a successful transaction.
                                    String PendingRegKey = mDatabase.child("pending-reg").push().getKey();
                                    Map<String, String> pendingeventKeyMAP = new HashMap<>();

                                    //Loading Animation ADMIN
                                    rl_aa.setVisibility(View.INVISIBLE);
                                    pb_aa.setVisibility(View.VISIBLE);

                                    for (int x = 0; x < pendingEventKey.size(); x++) {
                                        RegisterUserUsingTransactions(pendingEventKey.get(x),email,pendingEventTitle.get(x));
                                    }

                                }
                                // Runs as soon as the transactions have been started, without
                                // waiting for them, and adds the full cost and count of every
                                // selected event whatever each transaction's outcome.
                                AddRegistrationCost(registrationCost, eventRegistered, email);

                            } //DATASNAPSHOT CHANGE

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // No transaction was started, so the inputs disabled before the
                                // read are restored here.
                                registerParticipantButton.setEnabled(true);
                                search.setEnabled(true);
                                participantEmail.setEnabled(true);
                                Toast.makeText(AdminActivity.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }); //PENDING DATABASE

                            }
                }).show();
            }
        }
    }
    } //onClickRegisterPartcipant void





    /**
     * Adds the participant to reg-countv2/<eventKey>/regEvent atomically, so two admins cannot
     * push an event past its limit; the outcome then drives the event count, pending-reg and
     * admin-log updates.
     */
    void RegisterUserUsingTransactions(final String eventKey,final String userEmail,final String eventName){



        final String generateEmailKey = generateEmailKey(userEmail);
        // Read now on the UI thread and captured for onComplete, which may run after the fields
        // have changed.
        final String name = name_aa.getText().toString(), college = college_aa.getText().toString();

       mDatabase.child("reg-countv2").child(eventKey).runTransaction(new Transaction.Handler() {
           @Override
           public Transaction.Result doTransaction(MutableData mutableData) {
               // doTransaction may run several times if the server value differs from the local
               // one, so every change is derived from mutableData alone.
               RegCount regCount = mutableData.getValue(RegCount.class);
               // A missing node commits unchanged. onComplete then receives no RegCount, shows the
               // failure toast and brings the form back.
               if(regCount == null){
                   return Transaction.success(mutableData);
               }
               else{

                   int limit = regCount.limit;
                   int childCount = 0;
                   if (regCount.regEvent != null)
                       childCount = regCount.regEvent.size();
                   else
                       regCount.regEvent = new HashMap<>();
                       // Example: limit 3 with 3 entries adds nothing and commits the node
                       // unchanged, so onComplete takes the limit path. The same email always maps
                       // to the same key, so re-adding it leaves the size unchanged.
                       if (childCount < limit ) {
                           regCount.regEvent.put(generateEmailKey,userEmail);
                       }
               }
               // Set value and report transaction success
               mutableData.setValue(regCount);
               return Transaction.success(mutableData);
           }

           @Override
           public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
               //Enabling UI for Admin
               registerParticipantButton.setEnabled(true);
               search.setEnabled(true);
               participantEmail.setEnabled(true);

               // On an error the transaction did not run, and there may be no snapshot.
               RegCount regCount = databaseError != null ? null : dataSnapshot.getValue(RegCount.class);
               if (regCount != null) {
                   // The email being present in the committed map counts as success, which
                   // includes the case where it was already there before this run.
                   if(regCount.regEvent.containsValue(userEmail) && committed){
                       //User Registred
                       rl_aa.setVisibility(View.VISIBLE);
                       pb_aa.setVisibility(View.GONE);
                       Toast.makeText(AdminActivity.this,"REGISTERED User :"+userEmail+"Event :"+eventName,Toast.LENGTH_SHORT).show();
                       // registerCount is set to the regEvent size; UpdateRegistrationCount may
                       // later overwrite it with counts taken from pending-reg.
                       updateCountEventModel(eventKey, regCount.regEvent.size());
                       updatePendingRegModel(eventKey,eventName,userEmail);

                       updateadminuserModel(userEmail,generateEmailKey,name,college,eventName);
                   }
                   else if(!regCount.regEvent.containsValue(userEmail) && committed){
                       //LIMIT Reached
                       rl_aa.setVisibility(View.VISIBLE);
                       pb_aa.setVisibility(View.GONE);
                       // The event count is still refreshed when the limit blocked this
                       // participant.
                       updateCountEventModel(eventKey, regCount.regEvent.size());
                       Toast.makeText(AdminActivity.this,"LIMIT EXCEEDEDUser :"+userEmail+"Event :"+eventName,Toast.LENGTH_SHORT).show();
                   }

               }
               else{
                   rl_aa.setVisibility(View.VISIBLE);
                   pb_aa.setVisibility(View.GONE);
                   Toast.makeText(AdminActivity.this,"REGISTRATION FAILED ERROR",Toast.LENGTH_SHORT).show();
               }
           }
       });

    }


    private void updateadminuserModel(String email, String generateEmailKey, String name, String college,String eventName) {

        // This timestamp format is the layout formatDate slices by fixed positions.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = sdf.format(new Date());

        // The admin's log entry holds name, college, email, event and date on separate lines under
        // the email key, so a later registration of the same email replaces it.
        mDatabase.child("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("registeredEmail").child(generateEmailKey).setValue(name + "\n" + college + "\n"+ email+ "\n" + eventName +"\n" +formatDate(currentDateandTime));
        // lastActive stores the raw yyyyMMdd_HHmmss string, not the formatted one.
        mDatabase.child("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("lastActive").setValue(currentDateandTime);

    }

    private void updateCountEventModel(String eventKey, int size) {
        if(eventKey != null)
            mDatabase.child("events").child(eventKey).child("registerCount").setValue(size);
    }

    /**
     * Records eventKey and eventName in the participant's pending-reg entry, creating the entry
     * when the lowercased email has none.
     */
    private void updatePendingRegModel(String eventKey,String eventName,String Email) {
            final String lEmail = Email.toLowerCase();
        // equalTo matches exactly, so this finds entries whose stored email equals the lowercased
        // form; entries created below always store it lowercased.
        Query q = mDatabase.child("pending-reg").orderByChild("participantsEmail").equalTo(lEmail);
        q.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A non-null value means at least one entry matched; the key of the first matching
                // child is then used.
                PendingReg pr = dataSnapshot.getValue(PendingReg.class);
                //Entry Exist
                if (pr != null) {
                    String key="";
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        key = child.getKey();
                        break;
                    }
                    // Adds or overwrites only this event under the entry's pendingeventKey map,
                    // leaving its other events in place.
                    mDatabase.child("pending-reg").child(key).child("pendingeventKey").child(eventKey).setValue(eventName);
                }
                //Entry Donot Exist
                else{

                    // Two separate writes under a new push key: the lowercased email and the first
                    // pending event.
                    String PendingRegKey = mDatabase.child("pending-reg").push().getKey();
                    mDatabase.child("pending-reg").child(PendingRegKey).child("participantsEmail").setValue(lEmail);
                    mDatabase.child("pending-reg").child(PendingRegKey).child("pendingeventKey").child(eventKey).setValue(eventName);

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Adds this round's cost and event count to the signed-in admin's user record, then refreshes
     * the screen and the per-event counts.
     */
    public void AddRegistrationCost(final int registrationCost,final int eventRegistered,final String email) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        final String currentDateandTime = sdf.format(new Date());

        // Same encoding as generateEmailKey, kept in a field that the transaction handler reads.
        registeredEmailKey="";
        for(int i=0;i<email.length();i++){
            char ch =email.charAt(i);
            if(Character.isLetterOrDigit(ch))registeredEmailKey=registeredEmailKey+ch;
            else registeredEmailKey=registeredEmailKey+(int)ch;
        }

        mDatabase.child("user").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).runTransaction(new Transaction.Handler() {

            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                User p = mutableData.getValue(User.class);
                // With no user record the node commits unchanged and the totals are not updated,
                // but onComplete still runs the refresh.
                if (p == null) {

                    return Transaction.success(mutableData);
                }

                // Example: moneyCollected 200 plus registrationCost 150 gives 350.
                p.moneyCollected+= registrationCost;
                p.eventRegistered+=eventRegistered;
                p.lastActive = currentDateandTime;
                // updateadminuserModel writes the same registeredEmail/<key> path with the
                // multi-line text, so whichever write lands last holds that value.
                p.registeredEmail.put(registeredEmailKey, email);

                // Set value and report transaction success
                mutableData.setValue(p);
                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                // On success databaseError is null and is concatenated as the text "null", giving
                // for example "nullmoneyCollected150Total2".
                Toast.makeText(AdminActivity.this,databaseError+"moneyCollected"+registrationCost+"Total"+eventRegistered,Toast.LENGTH_SHORT).show();
                // Transaction completed
                Log.d("registerClicked", "eventTransaction:onComplete:" + databaseError);
                registerParticipantButton.setEnabled(true);
                // Search validates the fields again and reloads the checkboxes, so newly
                // registered events show as locked.
                Search();
                FetchRegistrationCount();
            }
        });

    }

    private void FetchRegistrationCount() {
        // addValueEventListener fires now and again on every later change to pending-reg.
        mDatabase.child("pending-reg").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Counts, for each event key, how many pending-reg entries list it: entries
                // {e1,e2} and {e1} give {e1:2, e2:1}. Events listed in no entry get no map key,
                // and their registerCount is left alone.
                HashMap<String,Integer> map = new HashMap<>();
                map.clear();

                PendingReg pendingReg ;
                for (DataSnapshot getChild : dataSnapshot.getChildren()) {
                    pendingReg = getChild.getValue(PendingReg.class);
                    for (Map.Entry<String,String> entry: pendingReg.pendingeventKey.entrySet()) {
                    Integer val = map.get(entry.getKey());
                    if (val != null) {
                        map.put(entry.getKey(), val + 1);
                    }
                   else
                        map.put(entry.getKey(), 1);
                    }

                }
                UpdateRegistrationCount(map);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                 }
        });

    }

    /**
     * Writes each counted event's registerCount in its own transaction; an event node that does
     * not exist is committed unchanged.
     */
    private void UpdateRegistrationCount(HashMap<String, Integer> map) {
        for (Map.Entry<String,Integer> entry: map.entrySet()) {
            regcount = entry.getValue();
            // Each transaction runs later, so it keeps its own event's count
            final int eventCount = regcount;

            mDatabase.child("events").child(entry.getKey()).runTransaction(new Transaction.Handler() {
                @Override
                public Transaction.Result doTransaction(MutableData mutableData) {
                    Event e = mutableData.getValue(Event.class);
                    if (e == null) {
                        return Transaction.success(mutableData);
                    } else {
                        // Overwrites any registerCount set from the reg-countv2 size in
                        // RegisterUserUsingTransactions.
                        e.registerCount = eventCount;
                        mutableData.setValue(e);
                        return Transaction.success(mutableData);
                    }
                }

                @Override
                public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot dataSnapshot) {
                    // Every event transaction triggers its own Search, so n counted events cause n
                    // reloads.
                    Search();
                }
            });

        }

    }

    /**
     * uid is the key of the matching child under user; it is looked up first in the event's direct
     * registers map, then in each map inside registergroup.
     */
    public boolean userIsRegistered(Event event, String uid) {
        if (event.registers.containsKey(uid)) {
            return true;
        } else if (event.registergroup != null && event.registergroup.entrySet().iterator().hasNext()){

            Iterator<Map.Entry<String, Map<String, String>>> it = event.registergroup.entrySet().iterator();
            Map.Entry<String, Map<String, String>> letterEntry;
            while (it.hasNext()) {
                letterEntry = it.next();
                String event_letter = letterEntry.getKey();

                // Looking up event_letter returns the same map as letterEntry's value.
                if (event.registergroup.get(event_letter).containsKey(uid)) {
                    return true;
                }
            }

            return false;
        }
        else
        {return false;}

    }


    public boolean validateEmail() {
        boolean valid = false;

        String emailStr = participantEmail.getText().toString();
        Matcher matcher = VALID_EMAIL_ADDRESS_REGEX.matcher(emailStr);
        // With ^ and $ in the pattern, find() succeeds only when the whole text matches.
        if (matcher.find()) {
            valid=true;

        }
        else {
            participantEmail.setError("Enter valid Email");
            valid = false;

        }
        return valid;
    }



    public boolean validateName() {
        boolean valid = true;

        // Only an empty field fails; a name made only of spaces passes.
        if(name_aa.getText() == null || name_aa.getText().toString().isEmpty()){
            name_aa.setError("Enter NAME");
            valid = false;
        }


        return valid;
    }

    public boolean validateCollege() {
        boolean valid = true;

        // Same rule as validateName: an empty field fails, but spaces alone pass.
        if(college_aa.getText() == null || college_aa.getText().toString().isEmpty()){
            college_aa.setError("Enter college");
            valid = false;
        }

        return valid;
    }





    /**
     * Reads pending-reg from the given root snapshot rather than the database; an entry for the
     * same email that lacks the event does not stop the scan, so a later entry for that email can
     * still return true.
     */
    public boolean pendingEventRequestExists(String eventId,String email,DataSnapshot dataSnapshot){
        PendingReg pendingReg;
        Iterator<DataSnapshot> iterator = dataSnapshot.child("pending-reg").getChildren().iterator();
        while (iterator.hasNext()){
            pendingReg = iterator.next().getValue(PendingReg.class);
            if( pendingReg.participantsEmail.equalsIgnoreCase(email)){
                if(pendingReg.pendingeventKey.containsKey(eventId)){
                    return true;
                }
            }
        }


        return false;
    }

    public String generateEmailKey(String registeredEmail){
        String registeredEmailKey="";
        for(int i=0;i<registeredEmail.length();i++){
            char ch =registeredEmail.charAt(i);
            if(Character.isLetterOrDigit(ch))registeredEmailKey=registeredEmailKey+ch;
            else registeredEmailKey=registeredEmailKey+(int)ch;
        }
        return registeredEmailKey;
    }


    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, and the keyboard is left as it
        // is.
        if (view != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }
    }



    /**
     * Reformats a yyyyMMdd_HHmmss stamp as dd/MM/yyyy HH:mm by fixed character positions, dropping
     * the seconds; null or empty input returns an empty string.
     */
    public String formatDate(String date){

        String ans = "";

        if( date !=null && !date.isEmpty()) {

            ans = date.substring(0, date.indexOf("_"));
            // Characters 6-7 are the day, 4-5 the month, 0-3 the year, 9-10 the hour and 11-12 the
            // minute, so the input must be at least 13 characters long.
            ans = date.substring(6,8)+"/"+date.substring(4,6)+"/"+date.substring(0,4)+" "+date.substring(9,11)+":"+date.substring(11,13);


        }
        return ans;
    }


}
