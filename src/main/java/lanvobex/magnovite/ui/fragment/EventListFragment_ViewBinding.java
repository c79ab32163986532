package lanvobex.magnovite.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

/**
 * Serves the three tab fragments too: ButterKnife finds no binding of their own and walks up to
 * this one. The source is the fragment's root view.
 */
public class EventListFragment_ViewBinding<T extends EventListFragment> implements Unbinder {
  protected T target;

  @UiThread
  public EventListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.messages_list, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecycler = null;

    this.target = null;
  }
}
