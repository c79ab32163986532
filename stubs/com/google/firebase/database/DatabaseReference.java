// Stand-in for Firebase's DatabaseReference: reads and writes one place of the in-memory database stand-in.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase db, String path) {
        super(db, path, null, null);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(db, FirebaseDatabase.join(this.path, path));
    }

    public DatabaseReference push() {
        return child(db.pushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        db.set(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Runs the handler later on the main looper, on the current value, then writes and reports its result. */
    public void runTransaction(final Transaction.Handler handler) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                Transaction.Result result;
                try {
                    result = handler.doTransaction(new MutableData(db.query(DatabaseReference.this)));
                } catch (RuntimeException e) {
                    // As Firebase does: a handler that throws aborts the transaction with an error.
                    handler.onComplete(new DatabaseError(e.toString()), false, new DataSnapshot(DatabaseReference.this, db.query(DatabaseReference.this)));
                    return;
                }
                db.set(path, result.data.value);
                handler.onComplete(null, true, new DataSnapshot(DatabaseReference.this, db.query(DatabaseReference.this)));
            }
        });
    }
}
