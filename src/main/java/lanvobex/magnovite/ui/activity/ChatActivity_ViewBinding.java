/*
 * Connects ChatActivity's views after the base bindings and routes focus changes of the comment
 * field to the activity's onFocus; unbind clears the fields and removes that listener.
 */
package lanvobex.magnovite.ui.activity;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import lanvobex.magnovite.R;
import lanvobex.magnovite.ui.view.SendChatButton;

public class ChatActivity_ViewBinding<T extends ChatActivity> extends BaseActivity_ViewBinding<T> {
  /**
   * Kept so that unbind can detach the focus listener, which refers to the activity.
   */
  private View etCommentView;

  @UiThread
  public ChatActivity_ViewBinding(final T target, View source) {
    super(target, source);

    target.contentRoot = Utils.findRequiredViewAsType(source, R.id.contentRoot, "field 'contentRoot'", LinearLayout.class);
    target.rvChat = Utils.findRequiredViewAsType(source, R.id.rvChat, "field 'rvChat'", RecyclerView.class);
    target.llAddComment = Utils.findRequiredViewAsType(source, R.id.llAddComment, "field 'llAddComment'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.etComment, "field 'etComment' and method 'onFocus'");
    target.etComment = Utils.castView(view, R.id.etComment, "field 'etComment'", EditText.class);
    etCommentView = view;
    // onFocus runs both when the field gains focus and when it loses it, because the boolean p1 is
    // ignored.
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View p0, boolean p1) {
        target.onFocus();
      }
    });
    target.maglogoChat = Utils.findRequiredViewAsType(source, R.id.maglogoChat, "field 'maglogoChat'", ImageView.class);
    target.btnSendComment = Utils.findRequiredViewAsType(source, R.id.btnSendComment, "field 'btnSendComment'", SendChatButton.class);
  }

  @Override
  public void unbind() {
    // Captured before super.unbind(), so the fields can still be cleared whatever the base does to
    // this.target.
    T target = this.target;

    super.unbind();

    target.contentRoot = null;
    target.rvChat = null;
    target.llAddComment = null;
    target.etComment = null;
    target.maglogoChat = null;
    target.btnSendComment = null;

    etCommentView.setOnFocusChangeListener(null);
    etCommentView = null;
  }
}
