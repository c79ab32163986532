/*
 * Plain holder for one organizer's profile: name, details, contact handles and photo, all in
 * public fields.
 */
package lanvobex.magnovite.model;

public class Organizer {
    public int p;
    public String name;
    public String details;
    public String email;
    public String linkedin;
    public String github;
    public String whatsapp;
    public String profile_photo;

    public Organizer() {

    }

    /**
     * The arguments come in a different order from the fields, with profile_photo third, before
     * email; p is not set here and stays 0.
     */
    public Organizer(String name, String details,String profile_photo, String email,String linkedin, String github,String whatsapp) {
        this.name=name;
        this.details=details;
        this.email=email;
        this.linkedin=linkedin;
        this.github=github;
        this.whatsapp=whatsapp;
        this.profile_photo=profile_photo;
    }
}
