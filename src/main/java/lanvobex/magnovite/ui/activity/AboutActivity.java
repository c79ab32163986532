/*
 * Shows the organizers under the "organizers" database node, sorted by their p child, in two ways.
 * A FirebaseRecyclerAdapter shows the full list, and a separate value listener fills three fixed
 * contact slots from the first three results. The adapter and the listener subscribe to the same
 * Query, and onDestroy() detaches both. Each slot's icons get click listeners from opener(), which
 * starts an Intent built from a URI prefix plus the organizer's link, or does nothing when that
 * link is empty.
 */
package lanvobex.magnovite.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.iconics.IconicsDrawable;

import lanvobex.magnovite.R;
import lanvobex.magnovite.model.Organizer;
import lanvobex.magnovite.ui.utils.FirebaseUtils;

import java.util.ArrayList;

/**
 * Contact screen: every organizer of the "organizers" node in the order of p, and contact slots
 * for the first three whose icons open their links.
 */
public class AboutActivity extends AppCompatActivity {
    /**
     * The five views of a slot repeat with the suffixes 2 and 3. The unsuffixed slot shows the
     * organizer at index 0 of the sorted result, slot 2 index 1, and slot 3 index 2.
     */
    @BindView(R.id.profile_photo) ImageView profile_photo;
    @BindView(R.id.email) ImageView email;
    @BindView(R.id.github) ImageView github;
    @BindView(R.id.whatsapp) ImageView whatsapp;
    @BindView(R.id.linkedIn) ImageView linkedIn;
    @BindView(R.id.profile_photo2) ImageView profile_photo2;
    @BindView(R.id.email2) ImageView email2;
    @BindView(R.id.github2) ImageView github2;
    @BindView(R.id.whatsapp2) ImageView whatsapp2;
    @BindView(R.id.linkedIn2) ImageView linkedIn2;
    @BindView(R.id.profile_photo3) ImageView profile_photo3;
    @BindView(R.id.email3) ImageView email3;
    @BindView(R.id.github3) ImageView github3;
    @BindView(R.id.whatsapp3) ImageView whatsapp3;
    @BindView(R.id.linkedIn3) ImageView linkedIn3;
    @BindView(R.id.contentRecyclerView) RecyclerView mRecyclerView;

    /**
     * Listens to the query on its own; the cleanup() call in onDestroy releases that listener.
     */
    private FirebaseRecyclerAdapter<Organizer, OrganizerViewHolder> mAdapter;
    /**
     * Kept so onDestroy can remove the value listener from the same Query it was added to.
     */
    private Query organizers;
    /**
     * Kept because removeEventListener needs the exact instance that addValueEventListener
     * returned.
     */
    private ValueEventListener organizersListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        // The icons are set once here. fillSlot later changes only the photo and the click
        // behaviour, so a slot with no organizer still shows its icons, and tapping them does
        // nothing.
        for (ImageView view : new ImageView[]{email, email2, email3}) view.setImageDrawable(icon(FontAwesome.Icon.faw_envelope));
        for (ImageView view : new ImageView[]{github, github2, github3}) view.setImageDrawable(icon(FontAwesome.Icon.faw_github));
        for (ImageView view : new ImageView[]{whatsapp, whatsapp2, whatsapp3}) view.setImageDrawable(icon(FontAwesome.Icon.faw_whatsapp));
        for (ImageView view : new ImageView[]{linkedIn, linkedIn2, linkedIn3}) view.setImageDrawable(icon(FontAwesome.Icon.faw_linkedin));

        organizers = FirebaseUtils.getDatabase().getReference().child("organizers").orderByChild("p");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Maps each child of the sorted query to an Organizer and shows it in an
        // about_organizer_row row, in query order.
        mAdapter = new FirebaseRecyclerAdapter<Organizer, OrganizerViewHolder>(Organizer.class, R.layout.about_organizer_row, OrganizerViewHolder.class, organizers) {
            @Override
            protected void populateViewHolder(OrganizerViewHolder viewHolder, Organizer model, int position) {
                viewHolder.bindToPost(model);
            }
        };
        mRecyclerView.setAdapter(mAdapter);

        // Fires with the whole query result now and again after every change, so the slots are
        // refilled on each update.
        organizersListener = organizers.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Organizer> list = new ArrayList<>();
                for (DataSnapshot organizer : dataSnapshot.getChildren()) {
                    list.add(organizer.getValue(Organizer.class));
                }
                // A slot is filled only when enough organizers exist. If the list shrinks from
                // three to two, slots 1 and 2 are refilled and slot 3 keeps its old photo and
                // links.
                if (list.size() > 0) fillSlot(list.get(0), profile_photo, email, github, whatsapp, linkedIn);
                if (list.size() > 1) fillSlot(list.get(1), profile_photo2, email2, github2, whatsapp2, linkedIn2);
                if (list.size() > 2) fillSlot(list.get(2), profile_photo3, email3, github3, whatsapp3, linkedIn3);
            }

            // A cancelled read leaves the slots as they were.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cleanup() stops only the adapter's own listening; the value listener is removed
        // separately on the next line.
        mAdapter.cleanup();
        organizers.removeEventListener(organizersListener);
    }

    /**
     * All icons are sized with actionBar() and tinted dark grey.
     */
    private IconicsDrawable icon(FontAwesome.Icon icon) {
        return new IconicsDrawable(this, icon).actionBar().color(Color.DKGRAY);
    }

    /**
     * Loads the photo with a placeholder shown meanwhile and caches the source image on disk, then
     * wires the four icons. New listeners replace those set by an earlier onDataChange.
     */
    private void fillSlot(Organizer organizer, ImageView photo, ImageView mail, ImageView git, ImageView chat, ImageView link) {
        Glide.with(getBaseContext())
                .load(organizer.profile_photo)
                .crossFade()
                .placeholder(R.drawable.grid_item_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(photo);
        mail.setOnClickListener(opener(Intent.ACTION_SENDTO, "mailto:", organizer.email));
        git.setOnClickListener(opener(Intent.ACTION_VIEW, "", organizer.github));
        chat.setOnClickListener(opener(Intent.ACTION_VIEW, "https://wa.me/", organizer.whatsapp));
        link.setOnClickListener(opener(Intent.ACTION_VIEW, "", organizer.linkedin));
    }

    /**
     * The arguments are final so the anonymous listener can capture them. A tap uses the values
     * captured when fillSlot last ran.
     */
    private View.OnClickListener opener(final String action, final String prefix, final String link) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An organizer without this link leaves the icon doing nothing.
                if (!TextUtils.isEmpty(link)) {
                    startActivity(new Intent(action, Uri.parse(prefix + link)));
                }
            }
        };
    }

    /**
     * Public and static so the adapter can build it from the row view alone.
     */
    public static class OrganizerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.organizerPhoto) ImageView organizerPhoto;
        @BindView(R.id.organizerName) TextView organizerName;
        @BindView(R.id.organizerDetails) TextView organizerDetails;

        public OrganizerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * The adapter calls this for each position as rows are bound and rebound, so it overwrites
         * the photo and both texts every time.
         */
        public void bindToPost(Organizer organizer) {
            Glide.with(organizerPhoto.getContext())
                    .load(organizer.profile_photo)
                    .crossFade()
                    .placeholder(R.drawable.grid_item_placeholder)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(organizerPhoto);
            organizerName.setText(organizer.name);
            organizerDetails.setText(organizer.details);
        }
    }
}
