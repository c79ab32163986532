/*
 * Connects AboutActivity's fields to the views in its layout: the constructor looks up each id in
 * source and stores the cast view on the target, and unbind clears them all again. The layout has
 * three sets of contact icons (email, GitHub, WhatsApp, LinkedIn), each with a profile photo, plus
 * a recycler view. unbind may be called only once.
 */
package lanvobex.magnovite.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import lanvobex.magnovite.R;

/**
 * Keeps the activity so that unbind can null its view fields; it becomes null after unbinding.
 */
public class AboutActivity_ViewBinding<T extends AboutActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AboutActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is not an ImageView; the
    // quoted text names the field in that error.
    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", ImageView.class);
    target.email2 = Utils.findRequiredViewAsType(source, R.id.email2, "field 'email2'", ImageView.class);
    target.email3 = Utils.findRequiredViewAsType(source, R.id.email3, "field 'email3'", ImageView.class);
    target.github = Utils.findRequiredViewAsType(source, R.id.github, "field 'github'", ImageView.class);
    target.github2 = Utils.findRequiredViewAsType(source, R.id.github2, "field 'github2'", ImageView.class);
    target.github3 = Utils.findRequiredViewAsType(source, R.id.github3, "field 'github3'", ImageView.class);
    target.whatsapp = Utils.findRequiredViewAsType(source, R.id.whatsapp, "field 'whatsapp'", ImageView.class);
    target.whatsapp2 = Utils.findRequiredViewAsType(source, R.id.whatsapp2, "field 'whatsapp2'", ImageView.class);
    target.whatsapp3 = Utils.findRequiredViewAsType(source, R.id.whatsapp3, "field 'whatsapp3'", ImageView.class);
    target.linkedIn = Utils.findRequiredViewAsType(source, R.id.linkedIn, "field 'linkedIn'", ImageView.class);
    target.linkedIn2 = Utils.findRequiredViewAsType(source, R.id.linkedIn2, "field 'linkedIn2'", ImageView.class);
    target.linkedIn3 = Utils.findRequiredViewAsType(source, R.id.linkedIn3, "field 'linkedIn3'", ImageView.class);
    target.profile_photo = Utils.findRequiredViewAsType(source, R.id.profile_photo, "field 'profile_photo'", ImageView.class);
    target.profile_photo2 = Utils.findRequiredViewAsType(source, R.id.profile_photo2, "field 'profile_photo2'", ImageView.class);
    target.profile_photo3 = Utils.findRequiredViewAsType(source, R.id.profile_photo3, "field 'profile_photo3'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.contentRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and throws, so it never touches the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.email = null;
    target.email2 = null;
    target.email3 = null;
    target.github = null;
    target.github2 = null;
    target.github3 = null;
    target.whatsapp = null;
    target.whatsapp2 = null;
    target.whatsapp3 = null;
    target.linkedIn = null;
    target.linkedIn2 = null;
    target.linkedIn3 = null;
    target.profile_photo = null;
    target.profile_photo2 = null;
    target.profile_photo3 = null;
    target.mRecyclerView = null;

    // Dropping the reference lets the activity be collected and marks this binding as cleared.
    this.target = null;
  }
}
