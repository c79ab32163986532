package lanvobex.magnovite.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import lanvobex.magnovite.R;
import lanvobex.magnovite.model.Chat;

import java.util.List;

/**
 * Rows for the messages in a list that the activity fills. Nothing shows until updateItems();
 * from then on addItem() shows each message appended to the list.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
    private final List<Chat> chats;
    private boolean itemsShown = false;
    private int itemsCount = 0;
    private boolean animationsLocked = false;
    private boolean delayEnterAnimation = true;

    public ChatAdapter(List<Chat> chats, String uid) {
        this.chats = chats;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        Chat chat = chats.get(position);
        holder.chatMessage.setText(chat.getMessage());
        holder.chatAuthor.setText(chat.getAuthor());
        runEnterAnimation(holder.itemView, position);
    }

    /**
     * Rows slide up and fade in unless animations are locked; with the delay on, each row starts a
     * little after the one above it.
     */
    private void runEnterAnimation(View view, int position) {
        if (animationsLocked) {
            return;
        }
        view.setTranslationY(100);
        view.setAlpha(0f);
        view.animate()
                .translationY(0)
                .alpha(1f)
                .setStartDelay(delayEnterAnimation ? 20 * position : 0)
                .setInterpolator(new DecelerateInterpolator(2f))
                .setDuration(300)
                .start();
    }

    @Override
    public int getItemCount() {
        return itemsCount;
    }

    public void updateItems() {
        itemsShown = true;
        itemsCount = chats.size();
        notifyDataSetChanged();
    }

    public void addItem() {
        // The activity skips empty snapshots but calls this anyway, so only a real new entry is
        // announced.
        if (itemsShown && itemsCount < chats.size()) {
            itemsCount = chats.size();
            notifyItemInserted(itemsCount - 1);
        }
    }

    public void setAnimationsLocked(boolean animationsLocked) {
        this.animationsLocked = animationsLocked;
    }

    public void setDelayEnterAnimation(boolean delayEnterAnimation) {
        this.delayEnterAnimation = delayEnterAnimation;
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView chatMessage;
        TextView chatAuthor;

        public ChatViewHolder(View itemView) {
            super(itemView);
            chatMessage = (TextView) itemView.findViewById(R.id.chatMessage);
            chatAuthor = (TextView) itemView.findViewById(R.id.chatAuthor);
        }
    }
}
