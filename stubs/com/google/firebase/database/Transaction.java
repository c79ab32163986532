// Stand-in for Firebase's Transaction, run by the in-memory database stand-in.
package com.google.firebase.database;

public class Transaction {
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        final MutableData data;

        private Result(MutableData data) {
            this.data = data;
        }
    }

    /**
     * Firebase also offers Transaction.abort(); this class has none.
     */
    public static Result success(MutableData resultData) {
        return new Result(resultData);
    }
}
