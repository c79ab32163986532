/*
 * Binds the five detail views of EventActivity and sends taps on the discussion control to
 * openDiscussion. unbind() detaches that listener, which holds the activity, clears the fields,
 * and throws on a second call. Each required lookup fails at once, naming the field or method, if
 * the layout does not match.
 */
package lanvobex.magnovite.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

public class EventActivity_ViewBinding<T extends EventActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind() can remove its listener.
   */
  private View eventDiscussionView;

  @UiThread
  public EventActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.eventDetailImage = Utils.findRequiredViewAsType(source, R.id.eventDetailImage, "field 'eventDetailImage'", ImageView.class);
    target.eventDetailTitle = Utils.findRequiredViewAsType(source, R.id.eventDetailTitle, "field 'eventDetailTitle'", TextView.class);
    target.eventDetailDate = Utils.findRequiredViewAsType(source, R.id.eventDetailDate, "field 'eventDetailDate'", TextView.class);
    target.eventDetailBody = Utils.findRequiredViewAsType(source, R.id.eventDetailBody, "field 'eventDetailBody'", TextView.class);
    target.eventDetailRules = Utils.findRequiredViewAsType(source, R.id.eventDetailRules, "field 'eventDetailRules'", TextView.class);
    // The tapped view is handed on, since openDiscussion reads its position on screen.
    view = Utils.findRequiredView(source, R.id.eventDiscussion, "method 'openDiscussion'");
    eventDiscussionView = view;
    // Debouncing keeps a very quick double tap from opening ChatActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openDiscussion(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.eventDetailImage = null;
    target.eventDetailTitle = null;
    target.eventDetailDate = null;
    target.eventDetailBody = null;
    target.eventDetailRules = null;

    // The listener is detached before the reference is dropped; otherwise the view would still
    // call into a target whose fields are now null.
    eventDiscussionView.setOnClickListener(null);
    eventDiscussionView = null;

    this.target = null;
  }
}
