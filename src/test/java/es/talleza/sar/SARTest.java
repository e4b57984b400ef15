/*
 * Drives the SAR rating dialog through its builder. The tests check on which sessions show() puts
 * it on screen, that showNever stops it while force still shows it, and how ratings above and
 * below the threshold reach the listeners. Every dialog is built the same way, with session(7, 15)
 * and threshold 4. Both listeners append to calls, so one comparison checks which callbacks fired
 * and in what order. sessionsShown builds a fresh SAR per session, so the session count has to
 * survive between builds for its result to be meaningful.
 */
package es.talleza.sar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.talleza.utilities.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SARTest {
    /**
     * JUnit creates a new test object for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StandIns.initUtilities();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A rating dialog set up as the app's Dialogs.showRateDialog sets it up. */
    private SAR build() {
        return new SAR.Builder(activity)
                .session(7, 15)
                .threshold(4f)
                .ratingBarColor(R.color.gold)
                .onRatingChanged(new SAR.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(SAR sar, float rating, boolean thresholdPassed) {
                        calls.add("rated " + rating + " passed=" + thresholdPassed);
                    }
                })
                .onRatingBarFormSumbit(new SAR.Builder.RatingDialogFormListener() {
                    @Override
                    public void onFormSubmitted(SAR sar, String feedback) {
                        calls.add("feedback " + feedback);
                    }

                    @Override
                    public void onFormCancelled(SAR sar) {
                        calls.add("form cancelled");
                    }
                }).build();
    }

    /** The sessions, out of the next `count`, on which show() puts the dialog on screen. */
    private List<Integer> sessionsShown(int count) {
        List<Integer> shown = new ArrayList<>();
        // Each pass counts as one session. show() alone decides whether the dialog appears, and
        // dismiss closes it before the next pass.
        for (int session = 1; session <= count; session++) {
            SAR sar = build();
            sar.show();
            if (sar.isShowing()) shown.add(session);
            sar.dismiss();
        }
        return shown;
    }

    private static void rate(SAR sar, float stars) {
        RatingBar bar = (RatingBar) sar.findViewById(R.id.sar_rating);
        bar.setRating(stars);
        // Calls the listener directly with fromUser set to true, as a touch on the bar would.
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, stars, true);
    }

    @Test
    public void appearsAtTheSeventhSessionThenEveryFifteenth() {
        // The first appearance is at session 7 and the next at 7 + 15 = 22, so 22 sessions cover
        // exactly two appearances.
        assertEquals("[7, 22]", sessionsShown(22).toString());
    }

    @Test
    public void neverAfterShowNeverButForceShows() {
        // This SAR is only used to record showNever; none of the 22 sessions that follow shows.
        build().showNever();
        assertEquals("[]", sessionsShown(22).toString());

        SAR forced = build();
        // force shows the dialog despite the never flag and the session count.
        forced.force();
        assertTrue(forced.isShowing());
    }

    @Test
    public void highRatingPassesAndLowRatingTurnsIntoTheFormWhoseSendPassesItsText() {
        SAR sar = build();
        sar.force();
        // 5 is at least the threshold of 4, so the listener gets passed=true and no form is
        // involved.
        rate(sar, 5);
        sar.dismiss();

        sar = build();
        sar.force();
        // 2 is below the threshold of 4. The dialog stays open and switches to the feedback field.
        rate(sar, 2);
        assertTrue(sar.isShowing());
        assertEquals(View.VISIBLE, sar.findViewById(R.id.sar_feedback).getVisibility());
        ((EditText) sar.findViewById(R.id.sar_feedback)).setText("Faltan canciones");
        sar.findViewById(R.id.sar_send).performClick();

        assertFalse(sar.isShowing());
        // Sending the form reports its text and closes the dialog. No "form cancelled" entry
        // appears.
        assertEquals("[rated 5.0 passed=true, rated 2.0 passed=false, feedback Faltan canciones]", calls.toString());
    }
}
