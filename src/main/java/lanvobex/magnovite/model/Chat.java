/*
 * Holds one chat message: its text, the author's display name and the sender's email. ChatActivity
 * builds one for each message it sends and reads them back from the database.
 */
package lanvobex.magnovite.model;

public class Chat {
    private String message;
    private String author;
    private String senderEmail;

    /**
     * Firebase needs this no-argument constructor to build a Chat when ChatActivity calls
     * getValue(Chat.class) on a snapshot.
     */
    public Chat() {}

    public Chat(String message, String author, String senderEmail) {
        this.message = message;
        this.author = author;
        this.senderEmail = senderEmail;
    }

    public String getMessage() {
        return message;
    }

    public String getAuthor() {
        return author;
    }

    public String getsenderEmail() {
        return senderEmail;
    }
}
