/*
 * Tests when the rate-the-app prompt appears on launch and what each of its buttons does. Every
 * launch goes through SuperDryMainTest.start(), and the helper counts launches in a private
 * preferences file. The tests seed that file's first-launch time and launch count directly to
 * reach the thresholds without waiting. A launch prompts once the count reaches three and at least
 * three days have passed since the first launch. "No, thanks" stores a flag that stops both the
 * counting and the prompting.
 */
package clothing.superdry.appstoreint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RateAppHelperTest {
    /**
     * 4 × 24 × 60 × 60 is 345,600, an int, and × 1000L makes 345,600,000 ms as a long.
     */
    static final long FOUR_DAYS = 4 * 24 * 60 * 60 * 1000L;
    /**
     * This must be the same file the helper reads, so the values seeded here are the ones the
     * launches see.
     */
    final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("RateActivityNow", Context.MODE_PRIVATE);

    // Starts the app once and tells whether this launch showed the prompt.
    static boolean launchPrompts() {
        // The shadow's list of shown dialogs grows over the whole test, so only a rise in its size
        // during this launch counts as a prompt.
        int before = ShadowDialog.getShownDialogs().size();
        SuperDryMainTest.start();
        return ShadowDialog.getShownDialogs().size() > before;
    }

    static void click(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // This gathers every view whose text matches the label, including labels that are not
        // buttons.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // Only Buttons are clicked, so matching text elsewhere in the dialog does nothing.
            if (view instanceof Button) view.performClick();
        }
        // Each choice must close the prompt, or the next launchPrompts would see a stale dialog.
        assertFalse(dialog.isShowing());
    }

    void firstLaunchFourDaysAgo() {
        // commit() writes before returning, so the next launch already reads the backdated
        // first-launch time.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - FOUR_DAYS).commit();
    }

    @Test
    public void promptWaitsForThreeLaunchesAndThreeDays() {
        assertFalse(launchPrompts());
        assertFalse(launchPrompts());
        assertFalse(launchPrompts());
        firstLaunchFourDaysAgo();
        // Three launches alone were not enough; backdating the first launch meets the day rule,
        // and the fourth launch prompts.
        assertTrue(launchPrompts());

        // Clearing also removes the first-launch time, so it is backdated again after the clear
        // and not before.
        prefs.edit().clear().commit();
        firstLaunchFourDaysAgo();
        assertFalse(launchPrompts());
        assertFalse(launchPrompts());
        // With the days already met, the prompt waits for the count: launches one and two stay
        // quiet and the third prompts.
        assertTrue(launchPrompts());
    }

    @Test
    public void rateOpensTheListingAndLaterComesBack() {
        firstLaunchFourDaysAgo();
        // Seeding a count of 2 means the next launch makes it 3 and prompts right away.
        prefs.edit().putLong("launch_count", 2).commit();
        assertTrue(launchPrompts());
        click("Rate Northwind App");
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());

        // Neither "Rate" nor "Remind me later" sets the stop flag, so each following launch
        // prompts again.
        assertTrue(launchPrompts());
        click("Remind me later");
        assertTrue(launchPrompts());
    }

    @Test
    public void noThanksStopsCountingAndPrompting() {
        firstLaunchFourDaysAgo();
        prefs.edit().putLong("launch_count", 2).commit();
        assertTrue(launchPrompts());
        click("No, thanks");
        assertTrue(prefs.getBoolean("dontshowagain", false));
        assertFalse(launchPrompts());
        // The launch after "No, thanks" left the count at 3, so counting stops along with the
        // prompt.
        assertEquals(3, prefs.getLong("launch_count", 0));
    }
}
