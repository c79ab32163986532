/*
 * Declares two callback interfaces that each take a database snapshot plus a string, one for a
 * view and one for user actions.
 */
package lanvobex.magnovite.ui.adapter;

import com.google.firebase.database.DataSnapshot;

public class ChatContract  {
    public interface View{
        public void fireBaseOnChildAdded(DataSnapshot dataSnapshot, String s);
    }
    public interface UserActionListener{
        public void childAdded(DataSnapshot dataSnapshot, String s);
    }
}
