/*
 * Looks up each card view by id in the item layout and stores it in the matching view holder
 * field, and unbind later clears those fields again. Each required lookup throws if its id is
 * absent from the layout. layoutButtons is the only optional lookup, so that field may stay null.
 * The binding keeps the holder in target until unbind runs, and a second unbind throws because
 * target is already null.
 */
package lanvobex.magnovite.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

public class EventListFragment$EventListViewHolder_ViewBinding<T extends EventListFragment.EventListViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public EventListFragment$EventListViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.eventTitle = Utils.findRequiredViewAsType(source, R.id.eventTitle, "field 'eventTitle'", TextView.class);
    target.imageview_shot = Utils.findRequiredViewAsType(source, R.id.imageview_shot, "field 'imageview_shot'", ImageView.class);
    target.textview_first_prize = Utils.findRequiredViewAsType(source, R.id.textview_first_prize, "field 'textview_first_prize'", TextView.class);
    target.textview_attending_count = Utils.findRequiredViewAsType(source, R.id.textview_attending_count, "field 'textview_attending_count'", TextView.class);
    target.eventDate = Utils.findRequiredViewAsType(source, R.id.eventDate, "field 'eventDate'", TextView.class);
    target.eventDateHuman = Utils.findRequiredViewAsType(source, R.id.eventDateHuman, "field 'eventDateHuman'", TextView.class);
    target.event_card_fab = Utils.findRequiredViewAsType(source, R.id.event_card_fab, "field 'event_card_fab'", ImageView.class);
    // The revealView field is bound from the linearView id, not from an id with its own name.
    target.revealView = Utils.findRequiredViewAsType(source, R.id.linearView, "field 'revealView'", LinearLayout.class);
    // An optional lookup returns null instead of throwing, so code that reads layoutButtons has to
    // allow for it being absent in some layouts.
    target.layoutButtons = Utils.findOptionalViewAsType(source, R.id.layoutButtons, "field 'layoutButtons'", LinearLayout.class);
    target.register_view_text = Utils.findRequiredViewAsType(source, R.id.register_view_text, "field 'register_view_text'", TextView.class);
    target.registerButton = Utils.findRequiredViewAsType(source, R.id.registerButton, "field 'registerButton'", Button.class);
    // bottomview is kept as a plain View because its clicks are the only thing used, not any
    // subtype behaviour.
    target.bottomview = Utils.findRequiredView(source, R.id.bottomview, "field 'bottomview'");
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a double unbind; after the first call target is null, so every later call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.eventTitle = null;
    target.imageview_shot = null;
    target.textview_first_prize = null;
    target.textview_attending_count = null;
    target.eventDate = null;
    target.eventDateHuman = null;
    target.event_card_fab = null;
    target.revealView = null;
    target.layoutButtons = null;
    target.register_view_text = null;
    target.registerButton = null;
    target.bottomview = null;

    // Dropping the holder reference lets it be garbage collected and arms the double-unbind check
    // above.
    this.target = null;
  }
}
