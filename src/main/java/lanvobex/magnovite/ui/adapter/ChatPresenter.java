package lanvobex.magnovite.ui.adapter;

import com.google.firebase.database.DataSnapshot;

/**
 * Hands each chat snapshot from the database listener to the view.
 */
public class ChatPresenter implements ChatContract.UserActionListener {
    private final ChatContract.View view;

    public ChatPresenter(ChatContract.View view) {
        this.view = view;
    }

    @Override
    public void childAdded(DataSnapshot dataSnapshot, String s) {
        view.fireBaseOnChildAdded(dataSnapshot, s);
    }
}
