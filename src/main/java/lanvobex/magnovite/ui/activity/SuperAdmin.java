/*
 * Lists every user node, ordered by email, and lets a super-admin give or take away the admin flag
 * from each row. `onCreate` builds a live Firebase-backed adapter over the `user` children, and
 * `SuperAdminViewHolder.bindToPost` draws each row and attaches one shared click listener. A
 * switch click writes the opposite of the bound `isAdmin` string back to that user's node and then
 * redraws the list. A name click shows the user's details. `onDestroy` releases the adapter, which
 * therefore has to exist, so `onCreate` must have finished.
 */
package lanvobex.magnovite.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.mikepenz.iconics.context.IconicsLayoutInflater;

import lanvobex.magnovite.R;
import lanvobex.magnovite.model.User;
import lanvobex.magnovite.ui.utils.FirebaseUtils;

public class SuperAdmin extends AppCompatActivity {
    @BindView(R.id.recyclerSuperAdmin)
    RecyclerView recyclerSuperAdmin;
    public LinearLayoutManager mManager;
    public DatabaseReference mdatabse;
    private FirebaseRecyclerAdapter<User, SuperAdminViewHolder> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The factory is installed before `super.onCreate`, because AppCompat sets up its own
        // inflater factory there. Passing `getDelegate()` lets the iconics factory hand ordinary
        // tags back to AppCompat.
        LayoutInflaterCompat.setFactory(getLayoutInflater(), new IconicsLayoutInflater(getDelegate()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_superadmin);
        ButterKnife.bind(this);
        mManager = new LinearLayoutManager(this);
        recyclerSuperAdmin.setLayoutManager(mManager);

        mdatabse = FirebaseUtils.getDatabase().getReference();

        // The query covers all users with no filter. The adapter keeps listening, so rows are
        // added, moved or changed as the database changes.
        final Query queryRef = mdatabse.child("user").orderByChild("email");
        mAdapter = new FirebaseRecyclerAdapter<User , SuperAdminViewHolder>(User.class,R.layout.recycler_super_admin,SuperAdminViewHolder.class,queryRef) {
            @Override
            protected void populateViewHolder(final SuperAdmin.SuperAdminViewHolder viewHolder, final User model, final int position) {
                viewHolder.bindToPost(model, new View.OnClickListener()  {
                    @Override
                    public void onClick(View view) {
                        // Key of the user node behind this row now, used for both the write path and
                        // the info toast; rows added above it since the bind have moved it.
                        final DatabaseReference db=mAdapter.getRef(viewHolder.getAdapterPosition());
                        if(R.id.sswitch==view.getId()){
                            // The branch follows the `isAdmin` value captured at bind time, not
                            // the switch's new state. Stored "true" (any case) writes "false", and
                            // anything else writes "true". The value stays a string, so other
                            // screens have to compare it as text.
                            if(model.isAdmin.equalsIgnoreCase("true")) {
                                mdatabse.child("user").child(db.getKey()).child("isAdmin")
                                        .setValue("false")
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    Toast.makeText(SuperAdmin.this, "REMOVED", Toast.LENGTH_SHORT).show();
                                                }
                                                // The redraw runs whether or not the write
                                                // succeeded. After a failed write the rebind reads
                                                // the unchanged model, so the switch the user
                                                // flipped returns to the stored value.
                                                notifyDataSetChanged();
                                            }
                                        });


                            }else{
                                mdatabse.child("user").child(db.getKey()).child("isAdmin")
                                        .setValue("true")
                                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                if (task.isSuccessful()) {
                                                    Toast.makeText(SuperAdmin.this, "ADDED", Toast.LENGTH_SHORT).show();
                                                }
                                                notifyDataSetChanged();
                                            }
                                        });
                            }
                        }
                        // The same listener is attached to both views, so the view id decides the
                        // action. A name tap only shows email, `collage` and the node key, and
                        // writes nothing.
                        if(R.id.sname==view.getId()){
                            Toast.makeText(SuperAdmin.this, model.email+"\n"+model.collage+"\n"+db.getKey(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            }
        };
        recyclerSuperAdmin.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter's database listeners so they stop delivering rows to a destroyed
        // activity.
        mAdapter.cleanup();
    }



    public static class SuperAdminViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rrl)
        View rrl;

        @BindView(R.id.sname)
        TextView s_name;

        @BindView(R.id.sswitch)
        Switch s_switch;

        public SuperAdminViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        public void bindToPost(User user, View.OnClickListener click) {

            s_name.setText(user.name + " ("+user.email+")");
            if(user.isAdmin.equalsIgnoreCase("true")) {
                s_switch.setChecked(true);
            }else {
                s_switch.setChecked(false);
            }

            // Both listeners are replaced on each bind, so a recycled holder never keeps the
            // previous row's callback and its captured model.
            s_switch.setOnClickListener(click);
            s_name.setOnClickListener(click);
        }
    }
}
