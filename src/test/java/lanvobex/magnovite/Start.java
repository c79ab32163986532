package lanvobex.magnovite;

import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): plays the host's part, as Android starts the app, from the manifest's launch
 * intent for its launcher activity, then runs the main looper and prints what shows.
 * Not a test: surefire's default includes leave it out; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        MainActivity activity = Fixtures.launch();
        System.out.println("Showing: " + activity.getClass().getName());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
    }
}
