/*
 * Unwraps the Event passed in the intent and shows its image, title, date, body and rules. A tap
 * on the discussion control opens ChatActivity. The chat screen receives all of this screen's
 * extras, including the same EXTRA_EVENT, plus the vertical screen position of the tapped view.
 */
package lanvobex.magnovite.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import lanvobex.magnovite.R;
import lanvobex.magnovite.model.Event;

import org.parceler.Parcels;

/**
 * Details of the event passed under EXTRA_EVENT, and the way into its discussion.
 */
public class EventActivity extends AppCompatActivity {
    @BindView(R.id.eventDetailImage) ImageView eventDetailImage;
    @BindView(R.id.eventDetailTitle) TextView eventDetailTitle;
    @BindView(R.id.eventDetailDate) TextView eventDetailDate;
    @BindView(R.id.eventDetailBody) TextView eventDetailBody;
    @BindView(R.id.eventDetailRules) TextView eventDetailRules;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        ButterKnife.bind(this);
        // Every line below reads from this event, so the screen depends on the extra being
        // present.
        Event event = Parcels.unwrap(getIntent().getParcelableExtra("EXTRA_EVENT"));

        // Shows a placeholder until the image arrives, and caches the source image on disk.
        Glide.with(getBaseContext())
                .load(event.downloadURL)
                .crossFade()
                .placeholder(R.drawable.grid_item_placeholder)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(eventDetailImage);
        eventDetailTitle.setText(event.title);
        eventDetailDate.setText(event.date_time);
        eventDetailBody.setText(event.body);
        eventDetailRules.setText(event.rules);
    }

    @OnClick(R.id.eventDiscussion)
    void openDiscussion(View view) {
        // ChatActivity grows its screen out from the tapped control's height on screen.
        int[] location = new int[2];
        // location[0] is x and location[1] is y, in pixels from the screen's top-left corner. Only
        // y is passed: a control whose top sits 1200 px down yields 1200.
        view.getLocationOnScreen(location);
        Intent intent = new Intent(this, ChatActivity.class);
        // Copying all extras forwards EXTRA_EVENT as it is, with no unwrap and rewrap of the
        // event.
        intent.putExtras(getIntent().getExtras());
        intent.putExtra(ChatActivity.ARG_DRAWING_START_LOCATION, location[1]);
        startActivity(intent);
    }
}
