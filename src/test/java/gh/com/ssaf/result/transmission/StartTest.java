/*
 * Launches MainActivity with no seeded rows and checks that the settings panel is visible with its
 * station field. It also checks that the provider answers an election query with an empty cursor.
 */
package gh.com.ssaf.result.transmission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.database.Cursor;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsSettingsAndProviderAnswers() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View settings = activity.findViewById(R.id.init_setting);
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertNotNull(settings.findViewById(R.id.pollingStation));
        Cursor cursor = activity.getContentResolver().query(Constants.ELECTION_URI, null, null, null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
