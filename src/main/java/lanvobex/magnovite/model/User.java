package lanvobex.magnovite.model;

import java.util.Map;

/**
 * A profile under "user/<uid>". isAdmin holds the string "true" or "false"; registeredEmail stays
 * null until the user registers someone.
 */
public class User {
    public String name;
    public String email;
    public String collage;
    public String isAdmin;
    public String lastActive;
    public Map<String, String> registeredEmail;
    public int moneyCollected;
    public int eventRegistered;

    public User() {
    }
}
