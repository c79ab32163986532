/*
 * Shows events from the Firebase Realtime Database as cards in a RecyclerView, and each subclass
 * supplies the query through getQuery. onCreateView binds the views and opens the database
 * reference, so that reference already exists when onActivityCreated builds a
 * FirebaseRecyclerAdapter over the query and then checks the pending-reg node for the signed-in
 * user. bindToPost fills each card, and a single click listener per card sends taps, by view id,
 * to event details, to payment, or to the reveal animation in toggleUnderlyingVisibility.
 * onDestroyView releases the adapter's database listeners.
 */
package lanvobex.magnovite.ui.fragment;

import android.animation.Animator;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import lanvobex.magnovite.R;
import lanvobex.magnovite.model.Event;
import lanvobex.magnovite.model.PendingReg;
import lanvobex.magnovite.ui.activity.EventActivity;
import lanvobex.magnovite.ui.activity.PaymentActivity;
import lanvobex.magnovite.ui.utils.FirebaseUtils;
import lanvobex.magnovite.ui.utils.HumanTime;

import java.util.ArrayList;
import java.util.Map;

import org.parceler.Parcels;

public abstract class EventListFragment extends Fragment  {
    @BindView(R.id.messages_list)
    RecyclerView mRecycler;
    public View mbbar;

    private DatabaseReference mDatabase;
    private FirebaseRecyclerAdapter<Event, EventListViewHolder> mAdapter;
    private LinearLayoutManager mManager;
    Animation alphaAnimation ;
    /**
     * Screen density factor, used in toggleUnderlyingVisibility to turn dp offsets into pixels.
     */
    float pixelDensity;
    boolean flag = true;

    public EventListFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_event_recyclerlist, container, false);
        ButterKnife.bind(this, rootView);
        // The reference points at the database root, and both getQuery and the pending-reg lookup
        // start from it, so it must be set before onActivityCreated runs.
        mDatabase = FirebaseUtils.getDatabase().getReference();
        mDatabase.keepSynced(true);
        alphaAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_anim);
        pixelDensity = getResources().getDisplayMetrics().density;

        // scrollDy keeps a running total of vertical scroll since the list was created, and
        // downward and upward moves cancel out. For example, 120 down and then 120 up brings it
        // back to 0.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrollDy = 0;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrollDy += dy;
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops and the list is back at its starting offset, the activity's
                // app bar is expanded again so it is not left collapsed over the top of the list.
                if(scrollDy == 0 && newState == RecyclerView.SCROLL_STATE_IDLE){
                    AppBarLayout mAppBarLayout = (AppBarLayout) getActivity().findViewById(R.id.appBarLayout);
                    mAppBarLayout.setExpanded(true);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Reads pending-reg once. For each entry whose participantsEmail matches the signed-in user's
     * email, ignoring case, it writes the entry's event keys to paid-reg for that user through
     * PaidRegUpdate.
     */
    public void CheckPendingRequest(){
       // Only signed-in users can have pending registrations
       try {
           // getCurrentUser returns null when nobody is signed in, so getUid throws, and the
           // method returns before any database read.
           FirebaseAuth.getInstance().getCurrentUser().getUid();
       }catch (Exception e){
            return;
       }
        // A single-value listener fires once with the whole node and then detaches, so later
        // changes to pending-reg do not trigger this code again.
        mDatabase.child("pending-reg").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for(DataSnapshot getpendingregUserKey : dataSnapshot.getChildren()){
                    PendingReg pendingReg = getpendingregUserKey.getValue(PendingReg.class);
                    Log.d("",pendingReg.participantsEmail);

                    if(pendingReg.participantsEmail.equalsIgnoreCase(FirebaseAuth.getInstance().getCurrentUser().getEmail())) {
                        ArrayList<String> EventRegistrationOpenValue = new ArrayList<>();
                        ArrayList<String> EventRegistrationOpenKey = new ArrayList<>();
                        // Only the keys of pendingeventKey are passed on, and each key names an
                        // event to mark as paid.
                        for (Map.Entry<String, String> EventnameEntry : pendingReg.pendingeventKey.entrySet()) {
                            EventRegistrationOpenValue.add(EventnameEntry.getValue());
                            EventRegistrationOpenKey.add(EventnameEntry.getKey());
                        }
                        PaidRegUpdate(EventRegistrationOpenKey,FirebaseAuth.getInstance().getCurrentUser().getUid());
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Each key becomes one write of the string "paid" under paid-reg/uid/key. For keys [a, b], the
     * paths paid-reg/uid/a and paid-reg/uid/b are set. A null list writes nothing.
     */
    public void PaidRegUpdate(ArrayList<String> EventRegistrationOpenKey,String uid){
        if(EventRegistrationOpenKey != null){
            for(int i=0; i<EventRegistrationOpenKey.size(); i++) {
                mDatabase.child("paid-reg").child(uid).child(EventRegistrationOpenKey.get(i)).setValue("paid");
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mManager = new LinearLayoutManager(getActivity());
        mManager.setReverseLayout(true);
        mManager.setStackFromEnd(true);
        final StaggeredGridLayoutManager gridLayoutManager;
        // Portrait shows one column of cards and landscape shows two columns in a staggered grid.
        if(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
             gridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        }else{
            gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        mRecycler.setLayoutManager(gridLayoutManager);
        // The subclass decides which events appear. The adapter listens to this query and adds,
        // changes or removes cards as the data changes.
        Query postsQuery = getQuery(mDatabase);
        mAdapter = new FirebaseRecyclerAdapter<Event, EventListViewHolder>(Event.class,R.layout.event_card_alternative,EventListViewHolder.class,postsQuery) {
            @Override
            protected void populateViewHolder(final EventListViewHolder viewHolder, final Event model, int position) {
                // A new listener is created for each bind, and it captures this card's model and
                // holder, so any tap opens or toggles the event shown on that card.
                viewHolder.bindToPost(model, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the image or the bottom strip opens the event details with the
                        // event wrapped as a Parcelable, and the image is shared under the
                        // transition name "profile".
                        if(view.getId() == R.id.imageview_shot || view.getId() == R.id.bottomview){
                            Intent intent = new Intent(getActivity(),EventActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("EXTRA_EVENT", Parcels.wrap(model));

                            intent.putExtras(bundle);
                            Pair<View, String> p1 = Pair.create((View)viewHolder.imageview_shot, "profile");

                            ActivityOptionsCompat options = ActivityOptionsCompat.
                                    makeSceneTransitionAnimation(getActivity(),p1);
                            // Scene transition options are only passed on API 21 and up; older
                            // devices start the activity with no shared-element animation.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                startActivity(intent, options.toBundle());
                            } else {
                                startActivity(intent);
                            }
                        }

                        if (view.getId() == R.id.event_card_fab) {
                            toggleUnderlyingVisibility(viewHolder);
                        }
                        // The register button opens PaymentActivity whatever its current label is,
                        // as long as a user is signed in. Otherwise it shows a toast.
                        if(view.getId() == R.id.registerButton){
                            Boolean auth = true;
                            try {
                                // Uses the same sign-in test as CheckPendingRequest: a null
                                // current user makes getUid throw, and auth then becomes false.
                                FirebaseAuth.getInstance().getCurrentUser().getUid();
                            }catch (Exception e){
                                auth = false;
                            }
                            if(auth){
                                Intent intent = new Intent(getActivity(),PaymentActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("EXTRA_EVENT", Parcels.wrap(model));
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else{
                                Toast.makeText(getActivity(),"You Need to Sign In !",Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                });
            }

        };
        mRecycler.setAdapter(mAdapter);
        // This runs after onCreateView, so mDatabase is already set when the pending check starts.
        CheckPendingRequest();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter's listeners from the query so that no more updates reach views that
        // have been destroyed.
        mAdapter.cleanup();
    }


    /**
     * Toggles a card between its image and the button panel, using a circular reveal centred near
     * the FAB. Which way it goes depends on whether layoutButtons is currently shown.
     */
    public void toggleUnderlyingVisibility(final EventListViewHolder viewHolder){

        int x = viewHolder.imageview_shot.getRight();
        int y = viewHolder.imageview_shot.getBottom();
        // Moves the centre 44dp left of the image's right edge, which is 28dp plus 16dp. At
        // density 2.0 that is 88px left of getRight.
        x -= ((28 * pixelDensity) + (16 * pixelDensity));
        // The radius is the diagonal of the image, which is enough to cover it from any centre
        // inside it. For a 300x400 image it is 500.
        int finalRadius = (int) Math.hypot(viewHolder.imageview_shot.getWidth(), viewHolder.imageview_shot.getHeight());
        if (!viewHolder.layoutButtons.isShown()) {
            //REVEAL
            GradientDrawable backgroundGradientDraw = (GradientDrawable) viewHolder.event_card_fab.getBackground();
            backgroundGradientDraw.setColor(Color.WHITE);
            viewHolder.event_card_fab.setImageDrawable(new IconicsDrawable(viewHolder.event_card_fab.getContext(), FontAwesome.Icon.faw_times).actionBar().color(Color.BLACK));

            FrameLayout.LayoutParams parameters = (FrameLayout.LayoutParams)
                    viewHolder.revealView.getLayoutParams();
            // Sets the reveal panel to the image's height so that the panel covers the image
            // exactly.
            parameters.height = viewHolder.imageview_shot.getHeight();
            viewHolder.revealView.setLayoutParams(parameters);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Animator animator = ViewAnimationUtils.createCircularReveal(viewHolder.revealView, x, y, 0, finalRadius);
                animator.setDuration(700);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The image is hidden only after the reveal has fully covered it, and then
                        // the buttons fade in with alphaAnimation.
                        viewHolder.imageview_shot.setVisibility(View.INVISIBLE);
                        viewHolder.layoutButtons.setVisibility(View.VISIBLE);
                        viewHolder.layoutButtons.startAnimation(alphaAnimation);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                // The panel has to be visible before the animator starts, otherwise the circular
                // reveal has nothing to draw.
                viewHolder.revealView.setVisibility(View.VISIBLE);
                animator.start();
            } else {
                // Before API 21 there is no circular reveal, so the panel and buttons appear at
                // once.
                viewHolder.imageview_shot.setVisibility(View.INVISIBLE);
                viewHolder.revealView.setVisibility(View.VISIBLE);
                viewHolder.layoutButtons.setVisibility(View.VISIBLE);
                viewHolder.layoutButtons.startAnimation(alphaAnimation);
            }
        } else {
            //HIDE
            GradientDrawable backgroundGradient = (GradientDrawable) viewHolder.event_card_fab.getBackground();
            // Hide: the FAB goes back to the accent colour and check icon that the view holder
            // constructor first gives it.
            backgroundGradient.setColor(ContextCompat.getColor(viewHolder.event_card_fab.getContext(), R.color.colorAccent));
            viewHolder.event_card_fab.setImageDrawable(new IconicsDrawable(viewHolder.event_card_fab.getContext(), FontAwesome.Icon.faw_check).actionBar().color(Color.WHITE));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Running the reveal from the full radius down to 0 shrinks the panel back into
                // the FAB point.
                Animator animator = ViewAnimationUtils.createCircularReveal(viewHolder.revealView, x, y,
                        finalRadius, 0);
                animator.setDuration(400);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The image is made visible again at the start, so it is already there
                        // under the shrinking panel.
                        viewHolder.imageview_shot.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // GONE, not INVISIBLE, so that the panel and buttons take no layout space
                        // after they close.
                        viewHolder.revealView.setVisibility(View.GONE);
                        viewHolder.layoutButtons.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
                animator.start();
            } else {
                viewHolder.imageview_shot.setVisibility(View.VISIBLE);
                viewHolder.revealView.setVisibility(View.GONE);
                viewHolder.layoutButtons.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true when the signed-in uid is a key in the event's individual registers map or in
     * any of the group maps inside registergroup. It returns false when nobody is signed in.
     */
    private static boolean userIsRegistered(Event event){
        String uid;

        try{
            uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        }catch(Exception u){
            return false;
        }

        if(event.registers.containsKey(uid)){
            return true;
        }

        // Check group registrations as well
        if (event.registergroup == null) {
            return false;
        }
        // Each value in registergroup is a map, and a match for the uid in any one of them counts
        // as registered.
        for (Map.Entry<String, Map<String,String>> letterEntry : event.registergroup.entrySet()) {
            if(event.registergroup.get(letterEntry.getKey()).containsKey(FirebaseAuth.getInstance().getCurrentUser().getUid())){
                return true;
            }
        }
        return false;
    }

    /**
     * Subclasses return the filtered query on the root reference that lists their events.
     */
    public abstract Query getQuery(DatabaseReference contactsRef);

    public static class EventListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.eventTitle)
        TextView eventTitle;
        @BindView(R.id.imageview_shot)
         ImageView imageview_shot;
        @BindView(R.id.register_view_text)
        TextView register_view_text;
        @BindView(R.id.registerButton)
        Button registerButton;
        @BindView(R.id.textview_first_prize)
        TextView textview_first_prize;
        @BindView(R.id.textview_attending_count)
        TextView textview_attending_count;
        @BindView(R.id.eventDate)
        TextView eventDate;
        @BindView(R.id.eventDateHuman)
        TextView eventDateHuman;
        @BindView(R.id.bottomview)
        View bottomview;
        @BindView(R.id.event_card_fab)
        ImageView event_card_fab;
        @BindView(R.id.linearView)
        LinearLayout revealView;
        @Nullable
        @BindView(R.id.layoutButtons)
        LinearLayout layoutButtons;

        /**
         * After binding, the FAB starts in its collapsed look, with the accent background and a
         * white check icon, the same look the hide branch of toggleUnderlyingVisibility restores.
         */
        public EventListViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            GradientDrawable backgroundGradient = (GradientDrawable) event_card_fab.getBackground();
            backgroundGradient.setColor(ContextCompat.getColor(event_card_fab.getContext(), R.color.colorAccent));

            event_card_fab.setImageDrawable(new IconicsDrawable(event_card_fab.getContext(), FontAwesome.Icon.faw_check).actionBar().color(Color.WHITE));
        }

        /**
         * Fills one card from an event and attaches the same click listener to the four tappable
         * views. Because holders are recycled, every text set here replaces what an earlier event
         * left behind.
         */
        public void bindToPost(Event event, View.OnClickListener click) {
            eventTitle.setText(event.title);
            Glide.with(imageview_shot.getContext())
                         .load(event.downloadURL)
                         .crossFade()
                         .placeholder(R.drawable.grid_item_placeholder)
                         .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                         .into(imageview_shot);
            // If setting either date text throws, both date fields show "TBA" instead.
            try {
                eventDate.setText(event.date_time);
                eventDateHuman.setText(HumanTime.readable(event.date_time));
            }catch (Exception e){
                eventDate.setText("TBA");
                eventDateHuman.setText(HumanTime.readable("TBA"));
            }

            // The prize line shows only when the prize is non-empty, and an empty prize hides it.
            // A null prize leaves the visibility as it was.
            if(event.prize != null){
                if(!event.prize.isEmpty()){
                    textview_first_prize.setVisibility(View.VISIBLE);
                    textview_first_prize.setText(""+event.prize);
                }else{
                    textview_first_prize.setVisibility(View.GONE);
                }
            }

            // A count of at least 0 with a limit other than -1 or 0 shows "count/limit", for
            // example " 12/50". Any other combination shows only the count, for example " 12".
            if(event.registerCount >=0 && event.limit!=-1 && event.limit!=0){
                textview_attending_count.setText(" "+event.registerCount+"/"+event.limit);
            }else if(event.registerCount >0 && event.limit ==-1){
                textview_attending_count.setText(" "+event.registerCount);

            }else{
                textview_attending_count.setText(" "+event.registerCount);
            }
            event_card_fab.setOnClickListener(click);
            imageview_shot.setOnClickListener(click);
            registerButton.setOnClickListener(click);
            bottomview.setOnClickListener(click);


            // For a registered user the registration notice is shown, and the button offers
            // group-ID sharing when maxReg is above 1 or deregistration otherwise.
            if(userIsRegistered(event)){
                register_view_text.setVisibility(View.VISIBLE);
                if(event.maxReg > 1){
                    registerButton.setText("Share Group ID");
                }else{
                    registerButton.setText("Deregister");
                }
            }
            else{
                register_view_text.setVisibility(View.INVISIBLE);
                // For an unregistered user the button shows the rupee sign followed by the event's
                // regCost.
                registerButton.setText("Register \u20B9 "+event.regCost);
            }

        }
    }


}
