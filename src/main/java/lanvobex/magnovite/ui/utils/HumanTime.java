package lanvobex.magnovite.ui.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HumanTime {
    /**
     * Turns "yyyy-MM-dd HH:mm" into a date as a person reads it, e.g. "2017-02-15 14:30" becomes
     * "Wed, 15 Feb 2017, 2:30 PM". Text in any other form, such as "TBA", comes back unchanged.
     */
    public static String readable(String dateTime) {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        in.setLenient(false);
        try {
            return new SimpleDateFormat("EEE, d MMM yyyy, h:mm a", Locale.ENGLISH).format(in.parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
    }
}
