/*
 * Shows every user whose `isAdmin` string equals "true", with a registration summary and a
 * last-active time for each. `onCreate` wires a live Firebase adapter over that query.
 * `VolunteerTrackListViewHolder.bindToPost` fills each row and attaches its own value listener to
 * a fixed `reg-countv2` node to split the user's registrations into plain and hackathon counts.
 * Tapping a row opens a dialog listing the registered email values as clickable links.
 * `formatDate` turns the stored `lastActive` stamp into display text, and `onDestroy` releases the
 * adapter.
 */
package lanvobex.magnovite.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import lanvobex.magnovite.R;
import lanvobex.magnovite.model.RegCount;
import lanvobex.magnovite.model.User;
import lanvobex.magnovite.ui.utils.FirebaseUtils;

import java.util.Map;

public class VolunteerTrack extends AppCompatActivity {


    @BindView(R.id.recyclerVolunteer)
    RecyclerView recyclerVolunteer;
    public LinearLayoutManager mManager;
    public DatabaseReference mdatabse;
    private FirebaseRecyclerAdapter<User, VolunteerTrackListViewHolder> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volunteertrack);
        ButterKnife.bind(this);

        mManager = new LinearLayoutManager(this);
        recyclerVolunteer.setLayoutManager(mManager);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Volunteer");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mdatabse = FirebaseUtils.getDatabase().getReference();
        // Keeps the whole database tree cached and synced locally, so the list and the count node
        // stay current while this screen runs.
        mdatabse.keepSynced(true);

        // Matches the exact string "true", so a user whose flag was stored as "TRUE" is not
        // listed, even though the super-admin screen treats it as admin.
        final Query queryRef = mdatabse.child("user").orderByChild("isAdmin").equalTo("true");
        mAdapter = new FirebaseRecyclerAdapter<User, VolunteerTrackListViewHolder>(User.class, R.layout.volunteer_ayout, VolunteerTrackListViewHolder.class, queryRef) {
            @Override
            protected void populateViewHolder(final VolunteerTrack.VolunteerTrackListViewHolder viewHolder, final User model, final int position) {

                viewHolder.bindToPost(model, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without a `registeredEmail` map the tap does nothing.
                        if(model.registeredEmail!=null) {
                            String content = "";
                            // Joins the map's values one per line in the map's iteration order.
                            // Keys are not shown.
                            for (Map.Entry<String, String> entry : model.registeredEmail.entrySet()) {
                                content += entry.getValue() + "\n";
                            }
                            MaterialDialog md = new MaterialDialog.Builder(VolunteerTrack.this).title(model.name + "'s Registrations:")
                                    .content(content)
                                    .show();
                            // Linkify runs after `show()`, because the content view is only used
                            // once the dialog is built.
                            Linkify.addLinks(md.getContentView(), Linkify.EMAIL_ADDRESSES);
                            md.getContentView().setLinksClickable(true);
                        }

                    }

                });
            }
        };
        recyclerVolunteer.setAdapter(mAdapter);
    }

    /**
     * Rearranges a stamp such as "20170115_1432" into "15/01/2017 14:32" by fixed positions: chars
     * 6-8 are the day, 4-6 the month, 0-4 the year, 9-11 the hour and 11-13 the minutes. Null or
     * empty gives "". A stamp with no "_" throws here, because `indexOf` returns -1, and so does
     * one shorter than 13 chars.
     */
    static String formatDate(String date) {

        if (date != null && !date.isEmpty()) {
            String diff = date.substring(0, date.indexOf("_"));
            // expects the form "yyyyMMdd_HHmm..."
            date = date.substring(6, 8) + "/" + date.substring(4, 6) + "/" + date.substring(0, 4) + " " + date.substring(9, 11) + ":" + date.substring(11, 13);

        } else {
            date = "";
        }
        return date;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow (enabled in `onCreate`) closes this screen instead of navigating
        // up in the task stack.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's query listeners once the activity is gone.
        mAdapter.cleanup();
    }

    public static class VolunteerTrackListViewHolder extends RecyclerView.ViewHolder {


        DatabaseReference mdatabseR;
        ValueEventListener countListener;

        @BindView(R.id.vname)
        TextView vname;

        @BindView(R.id.vdescp)
        TextView vdescp;

        @BindView(R.id.vtime)
        TextView vtime;

        @BindView(R.id.box)
        View box;


        /**
         * Each holder gets its own root reference, and holds the listener it registers there in
         * `countListener`.
         */
        public VolunteerTrackListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mdatabseR = FirebaseUtils.getDatabase().getReference();
            mdatabseR.keepSynced(true);

        }

        public void bindToPost(final User user, View.OnClickListener click) {

            vname.setText(user.name);
            // The listener of the user this holder showed before stops writing into it.
            if (countListener != null)
                mdatabseR.child("reg-countv2").child("-KaDyhaK5_Yz35h4Tk1M").removeEventListener(countListener);

            if(user.registeredEmail!=null) {

                // The listener keeps firing for every later change to the count node until the
                // next `bindToPost` on this holder removes it.
                countListener = mdatabseR.child("reg-countv2").child("-KaDyhaK5_Yz35h4Tk1M").addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A missing entry counts as one with no registrations.
                        RegCount regC = dataSnapshot.exists() ? dataSnapshot.getValue(RegCount.class) : new RegCount(null, 0);
                        // When the node has no `regEvent` map, `vdescp` is left unchanged, so a
                        // recycled row can still show the previous user's text.
                        if(regC.regEvent!=null) {
                            int hack = 0;
                            // Counts the `regEvent` keys that are also keys of this user's
                            // `registeredEmail`. With 5 registrations of which 2 keys match, the
                            // text reads "Participants Registered :3" and then "Hackathon
                            // Registration:2".
                            for (String key : regC.regEvent.keySet()) {
                                if (user.registeredEmail!=null && user.registeredEmail.containsKey(key))
                                    hack++;
                            }
                            if (hack != 0)
                                vdescp.setText("Participants Registered :" + (user.registeredEmail.size() - hack) + "\n\nHackathon Registration:" + hack);
                            else
                                vdescp.setText("Participants Registered :" + (user.registeredEmail.size() - hack));
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }else{
                // `countListener` keeps its old reference here, because the old listener was
                // removed above but the field was not cleared.
                vdescp.setText("Participants Registered : 0\n");
            }
            // `lastActive` goes through `formatDate`, so a stamp missing "_" or shorter than 13
            // characters throws during binding.
            vtime.setText(formatDate(user.lastActive));


            box.setOnClickListener(click);
        }
    }


}
