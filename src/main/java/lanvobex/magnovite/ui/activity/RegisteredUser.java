/*
 * Shows one row per child of "reg-countv2" in a Firebase-backed list, where each row gives an
 * event name and how many entries it holds. onCreate reads "events" once into costMap, and only
 * then does updateToolBar start a live listener that totals registrations and cost into the
 * toolbar title and into the str and cost fields shown by the menu dialog. Tapping a row lists its
 * entry values and can hand them to a send intent as BCC recipients. The download button first
 * loads "user" into whoRegistered, then downloadExcel appends a CSV row per event and per entry
 * under external storage.
 */
package lanvobex.magnovite.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import lanvobex.magnovite.R;
import lanvobex.magnovite.model.Event;
import lanvobex.magnovite.model.RegCount;
import lanvobex.magnovite.model.User;
import lanvobex.magnovite.ui.utils.FirebaseUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RegisteredUser extends AppCompatActivity {

    @BindView(R.id.recyclerRegisteredUser)
    RecyclerView recyclerRegisteredUser;


    /**
     * The layout manager is set on the recycler before the adapter, which is attached at the end
     * of onCreate.
     */
    public LinearLayoutManager mManager;
    private FirebaseRecyclerAdapter<RegCount, RegisteredUserListViewHolder> mAdapter;
    public DatabaseReference mdatabse;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registereduser);
        // Binding must come before recyclerRegisteredUser is used below.
        ButterKnife.bind(RegisteredUser.this);

        mManager = new LinearLayoutManager(RegisteredUser.this);
        recyclerRegisteredUser.setLayoutManager(mManager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Registered User");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mdatabse = FirebaseUtils.getDatabase().getReference();
        // The adapter queries the whole "reg-countv2" node, so the list holds one row per child in
        // that node.
        Query queryRef = mdatabse.child("reg-countv2");

        // Event costs are keyed by eventID, and updateToolBar looks them up by each reg-countv2
        // child key, so the two sets of keys must match for a cost to count.
        mdatabse
                .child("events")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        costMap.clear();
                        for (DataSnapshot getEvent: dataSnapshot.getChildren()) {
                            Event e = getEvent.getValue(Event.class);
                            // A duplicate eventID keeps the cost of the last event read.
                            costMap.put(e.eventID, e.regCost);
                        }
                        // Starting the live listener only after the costs are stored means every
                        // total it computes sees the loaded costMap.
                        updateToolBar();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(RegisteredUser.this, databaseError.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        // The adapter builds one RegCount per child of queryRef and calls populateViewHolder for
        // each visible row, reusing holders as the list scrolls.
        mAdapter = new FirebaseRecyclerAdapter<RegCount, RegisteredUserListViewHolder>(RegCount.class, R.layout.volunteer_ayout
                , RegisteredUserListViewHolder.class, queryRef) {
            @Override
            protected void populateViewHolder(RegisteredUserListViewHolder viewHolder, final RegCount model, final int position) {
                viewHolder.bindToPost(model, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A row with no regEvent map ignores the tap and shows no dialog.
                        if(model.regEvent != null) {
                            String str = "";
                            // This local str shadows the field; entries "a" and "b" give "a\nb\n",
                            // one value per line in the dialog body.
                            for (Map.Entry<String, String> entry : model.regEvent.entrySet()) {
                                Object value = entry.getValue();
                                str = str + value + "\n";
                            }

                            MaterialDialog md = new MaterialDialog.Builder(RegisteredUser.this)
                                    .content(str)
                                    .positiveText("SEND")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // regEvent is checked again because the dialog
                                            // callback runs later, when the model may be read in a
                                            // different state.
                                            if(model.regEvent != null){
                                                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                                                // One spare slot is kept: with 3 entries the array
                                                // has length 4, the loop fills indices 0 to 2 and
                                                // leaves i at 3 for the fixed last address.
                                                String[] arr = new String[model.regEvent.size()+1];
                                                int i = 0;
                                                for (Map.Entry<String, String> entry : model.regEvent.entrySet()) {
                                                    Object value = entry.getValue();
                                                    arr[i++] = value.toString();
                                                }

                                                arr[i] = "organizer@mail.example";
                                                // The entry values and the fixed address go in as
                                                // BCC recipients, with an empty subject and body for
                                                // the user to fill in.
                                                emailIntent.putExtra(Intent.EXTRA_BCC, arr);
                                                emailIntent.putExtra(Intent.EXTRA_TEXT   , "");
                                                emailIntent.setType("text/plain");
                                                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                                startActivity(emailIntent);
                                            }else{
                                                Toast.makeText(RegisteredUser.this, "No ONE TO SEND", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    })
                                    .show();

                            // The content view exists only once show() has built the dialog;
                            // Linkify then makes each email address in the text a tappable link.
                            Linkify.addLinks(md.getContentView(), Linkify.EMAIL_ADDRESSES);
                            md.getContentView().setLinksClickable(true);

                        }
                    }
                });
            }
        };
        recyclerRegisteredUser.setAdapter(mAdapter);
    }

    /**
     * str and cost are rewritten by the reg-countv2 listener and read by the amount_collected
     * dialog, so that dialog shows the latest totals.
     */
    public String str = "";
    public int cost = 0;
    /**
     * Maps event id to registration cost; filled once in onCreate and read on every reg-countv2
     * update.
     */
    Map<String, Integer> costMap = new HashMap<>();
    /**
     * Kept so onDestroy can remove the live listener; it stays null until the events read has
     * succeeded.
     */
    private ValueEventListener regCountListener;

    public void updateToolBar(){
        // addValueEventListener delivers the current data at once and again on every change, and
        // each delivery resets count, cost and str and recomputes them from the full snapshot.
        regCountListener = mdatabse.child("reg-countv2")
            .addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    int count = 0;
                    cost = 0;
                    str = "" ;
                    for (DataSnapshot getRegCount : dataSnapshot.getChildren()) {
                        RegCount regCount = getRegCount.getValue(RegCount.class);
                        String key = getRegCount.getKey();
                      // count takes in the entries of every event, but cost and str only those
                      // events that have a costMap entry.
                      if(regCount.regEvent != null)
                      {
                          count += regCount.regEvent.size();
                          if(costMap.get(key) != null)
                          {
                              // An event with no entries adds no text line; the cost line that
                              // follows then adds 0. For cost 50 and 3 entries, the text is
                              // "Name\n₹ 50 x 3 = ₹ 150\n\n" and cost grows by 150.
                              if(regCount.regEvent.size() != 0)
                                  str = str + regCount.eventName + "\n"
                                      + "\u20B9 " + String.valueOf(costMap.get(key))
                                          + " x " +regCount.regEvent.size()
                                              +" = \u20B9 " + (costMap.get(key)*regCount.regEvent.size())
                                          +"\n\n";
                              cost += costMap.get(key)*regCount.regEvent.size();
                          }

                      }
                    }
                    getSupportActionBar().setTitle("Registered : "+count);
                }

                // On a cancelled read the title and totals keep their last values.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
    }


    // A string starting with '*' begins a new event section; null writes an empty line.
    void registerUserInExel(String str,int c)
    {

        try {

            String fileName = "OnSpotx.csv";
            // The file sits in an "EVENTER" folder under external storage; mkdirs creates it and
            // any missing parents on first use.
            File root = new File(Environment.getExternalStorageDirectory(), "EVENTER");
            if (!root.exists()) {
                root.mkdirs();
            }
            File csvFile = new File(root, fileName);
            // The writer opens in append mode, so each call adds to the file and rows from earlier
            // downloads stay in it.
            FileWriter writer = new FileWriter(csvFile,true);

            // str must be null or non-empty, since charAt(0) is read on any non-null value.
            if(str == null)
                writer.append("\n");
            else
            if(str.charAt(0) == '*') {
                writer.append("\n");
                // For "*Quiz" and c = 5 this writes an empty line, then "Quiz,5"; any other value,
                // such as "x", becomes " ,x", which leaves the first column blank.
                writer.append(str.substring(1,str.length()) + "," + c + "\n");
            }
            else
                writer.append(" ,"+str+"\n");

            writer.flush();
            writer.close();
        } catch(IOException e) {
            e.printStackTrace();
            Toast.makeText(RegisteredUser.this,"EXCEPTION", Toast.LENGTH_SHORT).show();

        }
    }


    public void downloadExcel()
    {
        // onChildAdded fires for every existing child first, so one call writes all events in
        // turn; the single read after it comes once they are written and stops the listening.
        final ChildEventListener rows = mdatabse.child("reg-countv2").addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                RegCount regCount = dataSnapshot.getValue(RegCount.class);
                // Each event writes its header row with the entry count, or 0 when it has no
                // entries, followed by an empty line.
                if(regCount.regEvent != null) {
                    registerUserInExel("*" + regCount.eventName, regCount.regEvent.size());
                    registerUserInExel(null ,0);
                }
                else {
                    registerUserInExel("*" + regCount.eventName, 0);
                    registerUserInExel(null ,0);
                }
                if(regCount.regEvent!=null)
                    for (Map.Entry<String, String> entry : regCount.regEvent.entrySet()) {
                        // Each entry row pairs the value with whoRegistered's text for the same
                        // key; a key missing from that map writes the word "null" through string
                        // concatenation.
                        registerUserInExel(entry.getValue() + "," + whoRegistered.get(entry.getKey()),0);
                    }
            }

            // Changes, removals and moves are ignored, since this listener only serves the first
            // load and is removed after it.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        mdatabse.child("reg-countv2").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mdatabse.child("reg-countv2").removeEventListener(rows);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cleanup stops the adapter listening to queryRef.
        mAdapter.cleanup();
        // The toolbar listener is removed only if updateToolBar ran, that is, if the events read
        // succeeded.
        if (regCountListener != null)
            mdatabse.child("reg-countv2").removeEventListener(regCountListener);
    }

    /**
     * The fields are filled by ButterKnife.bind in the constructor, so bindToPost can use them
     * from the first row on.
     */
    public static class RegisteredUserListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vname)
        TextView vname;

        @BindView(R.id.vtime)
        TextView vtime;

        @BindView(R.id.box)
        View box;

        public RegisteredUserListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(RegisteredUserListViewHolder.this,itemView);
        }

        public void bindToPost(final RegCount regCount, View.OnClickListener click){
            // A null name or null regEvent leaves whatever text the reused row view last showed.
            if(regCount.eventName != null)
                vname.setText(regCount.eventName);

            if(regCount.regEvent != null)
                vtime.setText(""+regCount.regEvent.size());

            // The listener is set again on every bind, so a reused row always acts on its current
            // model.
            box.setOnClickListener(click);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_registered_user, menu);

        // The amount_collected item gets a FontAwesome rupee icon tinted for the action bar.
        MenuItem amount_collected =  menu.findItem(R.id.amount_collected);
        amount_collected.setIcon(new IconicsDrawable(this, FontAwesome.Icon.faw_inr)
                .color(Color.parseColor("#8a000000"))
                .actionBar());

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.amount_collected:
                // str ends in a blank line, so one trailing newline is cut before it is shown as a
                // single item; the isEmpty check avoids substring(0, -1) when nothing is totalled.
                new MaterialDialog.Builder(RegisteredUser.this)
                        .title("Money Collected")
                        .items(str.isEmpty() ? str : str.substring(0,str.length()-1))
                        .positiveText("TOTAL \u20B9 "+cost)
                        .show();
                return true;
            // The toolbar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Maps a registration key to a text of entry details plus the registering user's name and
     * email; filled by setWhoRegistered and read for each CSV entry row.
     */
    Map<String, String> whoRegistered = new HashMap<>();
    /**
     * Letters and digits are kept and every other character becomes its decimal code, so "a.b@c"
     * becomes "a46b64c".
     */
    public String generateEmailKey(String registeredEmail){
        String registeredEmailKey = "";
        for(int i = 0 ; i < registeredEmail.length() ;i++){
            char ch = registeredEmail.charAt(i);
            if(Character.isLetterOrDigit(ch)){
                registeredEmailKey = registeredEmailKey+ ch;
            }else {
                registeredEmailKey = registeredEmailKey+ (int)ch;
            }
        }
        return registeredEmailKey;
    }


    /**
     * Runs from the downloadExcel click: it reads every user once and calls downloadExcel only
     * when whoRegistered is filled, so entry rows can find their registrant.
     */
    @OnClick(R.id.downloadExcel)
    public void setWhoRegistered(){
        mdatabse
            .child("user")
            .addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    for(DataSnapshot getUserKeys:dataSnapshot.getChildren()){
                        User u = getUserKeys.getValue(User.class);
                        if(u.registeredEmail != null)
                           for (Map.Entry<String, String> entry : u.registeredEmail.entrySet()) {
                               // Newlines in a value become commas so it spreads over CSV columns:
                               // "X\nY" from user N with email E gives "X,Y,N (E)". A key found
                               // under two users keeps the later one.
                               whoRegistered.put(entry.getKey(),entry.getValue().replace('\n',',')+","+u.name+" ("+u.email+")");
                           }
                    }
                    downloadExcel();
                }
                // A cancelled read writes no file and shows nothing.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
    }
}
