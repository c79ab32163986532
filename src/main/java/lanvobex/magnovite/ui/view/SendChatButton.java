/*
 * A button that is its own click listener and passes each click on to one optional callback, while
 * a label timer turns a finished send back into a ready send after two seconds.
 */
package lanvobex.magnovite.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.View;

/**
 * The chat's send button. setCurrentState(STATE_DONE) shows "SENT" for a moment, then it reads
 * "SEND" again; a click goes to the OnSendClickListener.
 */
public class SendChatButton extends AppCompatButton implements View.OnClickListener {
    private static final int STATE_SEND = 0;
    public static final int STATE_DONE = 1;
    /**
     * Milliseconds the "SENT" label stays before the posted reset runs.
     */
    private static final long RESET_STATE_DELAY_MILLIS = 2000;

    private OnSendClickListener onSendClickListener;

    /**
     * The button listens to itself; an outside setOnClickListener would replace this and cut
     * clicks off from OnSendClickListener.
     */
    public SendChatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("SEND");
        setOnClickListener(this);
    }

    public void setOnSendClickListener(OnSendClickListener onSendClickListener) {
        this.onSendClickListener = onSendClickListener;
    }

    /**
     * Any value other than STATE_DONE, including STATE_SEND, takes the else branch and shows
     * "SEND".
     */
    public void setCurrentState(int state) {
        if (state == STATE_DONE) {
            setText("SENT");
            // Posted on the view's handler; after the delay it calls back with STATE_SEND, which
            // only resets the text and posts nothing more.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setCurrentState(STATE_SEND);
                }
            }, RESET_STATE_DELAY_MILLIS);
        } else {
            setText("SEND");
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are dropped.
        if (onSendClickListener != null) {
            onSendClickListener.onSendClickListener(v);
        }
    }

    public interface OnSendClickListener {
        void onSendClickListener(View v);
    }
}
