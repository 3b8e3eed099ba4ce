/*
 * Drives the settings screen under Robolectric and checks what it shows and starts: the version
 * row, the language row and its dialog, the help list with its answer screens, and the feedback
 * mail intent. Small helpers build an activity through its whole lifecycle setup, click a view and
 * then drain the main looper so posted work has run before any assertion, and read a TextView's
 * text. The language test reads the main screen's texts before switching so it can compare them
 * afterwards, then re-runs the application's onCreate under the "en" qualifier to check that the
 * choice was kept. The feedback test saves the device preference between clicks, so each mail
 * assertion depends on the value saved just before it.
 */
package com.dorvevo.musicstrip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvevo.musicstrip.device.BleService;
import com.dorvevo.musicstrip.main.MainActivity;
import com.dorvevo.musicstrip.main.SetActivity;
import com.dorvevo.musicstrip.set.FeedBackActivity;
import com.dorvevo.musicstrip.set.QuestiionFourActivity;
import com.dorvevo.musicstrip.set.QuestionFiveActivity;
import com.dorvevo.musicstrip.set.QuestionOneActivity;
import com.dorvevo.musicstrip.set.QuestionSevenActivity;
import com.dorvevo.musicstrip.set.QuestionSixActivity;
import com.dorvevo.musicstrip.set.QuestionThreeActivity;
import com.dorvevo.musicstrip.set.QuestionTwoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** Settings: name and version, language, help questions, feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class SetTest {

    /**
     * Expected text of the language row after the dialog's item at index 1 is chosen; it is
     * compared literally and never read from resources.
     */
    private static final String CHINESE = "\u4e2d\u6587";
    /**
     * Expected text of the help row after that same switch.
     */
    private static final String HELP_ZH = "\u5e2e\u52a9";

    /**
     * setup() takes the activity through create, start, resume and visible, so views are laid out
     * and listeners are set before any click.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static SetActivity openSet() {
        return open(SetActivity.class, null);
    }

    /**
     * Idling after the click runs the handlers, dialogs and activity starts that the click posted,
     * so the caller's asserts see their effect.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Casts without a check, so the id must name a TextView or a subclass such as a Button on that
     * screen.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowNameVersionAndLanguage() {
        SetActivity set = openSet();
        // The row joins the app name and the version name with no separator, so a name "X" with
        // version "1.0" must read "X1.0".
        assertEquals(set.getString(R.string.app_name) + BuildConfig.VERSION_NAME, text(set, R.id.version_tv));
        // Label shown for the default Robolectric locale, before any choice is made.
        assertEquals("English", text(set, R.id.language_tv));
    }

    @Test
    public void languageChoiceReTextsOpenScreensAndIsKept() {
        // Opened before the switch so that the switch has to re-text a screen that is already
        // showing, not one created afterwards.
        MainActivity main = open(MainActivity.class, null);
        // Captured before switching so that the assertion below can prove the title changed.
        String title = text(main, R.id.title_tv);
        ArrayList<View> brightness = new ArrayList<>();
        // Collects the views whose text matches the brightness label in the current language; the
        // first match is checked again after the switch.
        main.getWindow().getDecorView().findViewsWithText(brightness, main.getString(R.string.brightness_strs),
                View.FIND_VIEWS_WITH_TEXT);
        SetActivity set = openSet();
        click(set, R.id.language_layout);
        // Index 1 is the entry that moves away from English, and the idle that follows lets the
        // re-texting run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CHINESE, text(set, R.id.language_tv));
        assertEquals(HELP_ZH, text(set, R.id.help_layout));
        assertNotEquals(title, text(main, R.id.title_tv));
        // The string is read after the switch, so it gives the new language's color title that the
        // main screen must now show.
        assertEquals(main.getString(R.string.color_title_strs), text(main, R.id.title_tv));
        // get(0) assumes the search before the switch found at least one view; that same view must
        // now hold the label in the new language.
        assertEquals(main.getString(R.string.brightness_strs), ((TextView) brightness.get(0)).getText().toString());

        // A new start: the system language is back, then the app's start applies the kept choice.
        RuntimeEnvironment.setQualifiers("en");
        // Setting the "en" qualifier acts as a fresh start under an English system language, so
        // the app's string lookup follows it until onCreate runs again.
        assertEquals("Help", MusicStrip.getInstance().string(R.string.set_help));
        // Running onCreate again applies the saved choice, so the lookup below returns the chosen
        // language instead of English.
        MusicStrip.getInstance().onCreate();
        assertEquals(HELP_ZH, MusicStrip.getInstance().string(R.string.set_help));
        SetActivity again = openSet();
        assertEquals(CHINESE, text(again, R.id.language_tv));
        assertEquals(HELP_ZH, text(again, R.id.help_layout));
    }

    @Test
    public void helpListsSevenQuestionsEachOpeningItsAnswer() {
        SetActivity set = openSet();
        // The help row starts an activity, and that recorded intent is used to build the help
        // screen so it gets the same extras.
        click(set, R.id.help_layout);
        FeedBackActivity help = open(FeedBackActivity.class, shadowOf(set).getNextStartedActivity());
        ListView lv = help.findViewById(R.id.lv);
        // Entry i of this array and the two arrays below belong to list row i: the screen it
        // opens, its question and its answer.
        Class<?>[] screens = {QuestionOneActivity.class, QuestionTwoActivity.class, QuestionThreeActivity.class,
                QuestiionFourActivity.class, QuestionFiveActivity.class, QuestionSixActivity.class, QuestionSevenActivity.class};
        int[] questions = {R.string.question_one, R.string.question_two, R.string.question_three, R.string.question_four,
                R.string.question_five, R.string.question_six, R.string.question_seven};
        int[] answers = {R.string.answer_one, R.string.answer_two, R.string.answer_three, R.string.answer_four,
                R.string.answer_five, R.string.answer_six, R.string.answer_seven};
        assertEquals(7, lv.getCount());
        for (int i = 0; i < 7; i++) {
            // Builds row i straight from the adapter with no view to reuse and checks that its
            // text is the question.
            assertEquals(help.getString(questions[i]), ((TextView) lv.getAdapter().getView(i, null, lv)).getText().toString());
            // getNextStartedActivity consumes the recorded start, so each pass sees only the
            // intent its own row click produced.
            shadowOf(lv).performItemClick(i);
            Intent next = shadowOf(help).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // asSubclass turns the Class<?> into a type that the generic open helper accepts.
            Activity screen = open(screens[i].asSubclass(Activity.class), next);
            assertEquals(help.getString(questions[i]), text(screen, R.id.question_tv));
            assertEquals(help.getString(answers[i]), text(screen, R.id.answer_tv));
            // The back button must finish the answer screen, after which the loop goes on from the
            // help screen.
            click(screen, R.id.back_btn);
            assertTrue(screen.isFinishing());
        }
        click(help, R.id.back_btn);
        assertTrue(help.isFinishing());
    }

    @Test
    public void feedbackWithoutMailAppShowsTips() {
        SetActivity set = openSet();
        click(set, R.id.feedback_layout);
        // With no activity able to take the mail intent, nothing is started and a dialog with the
        // can_not_use_email text is shown.
        assertNull(shadowOf(set).getNextStartedActivity());
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(tips.isShowing());
        assertEquals(set.getString(R.string.can_not_use_email), shadowOf(tips).getMessage().toString());
    }

    @Test
    public void feedbackOpensMailAppWithBothAddressesAndSubject() {
        // Registers an activity that accepts ACTION_SENDTO with the mailto scheme, so the package
        // manager resolves the feedback intent to it instead of showing the tips dialog.
        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, filter);

        SetActivity set = openSet();
        click(set, R.id.feedback_layout);
        // With no device saved yet, the subject has no device part.
        assertMail(shadowOf(set).getNextStartedActivity(), "");
        // A saved device name enters the subject followed by an underscore, "Strip-7_".
        MusicStrip.getInstance().savePreference(BleService.CONNECTED_DEVICE_INFO, "Strip-7");
        click(set, R.id.feedback_layout);
        assertMail(shadowOf(set).getNextStartedActivity(), "Strip-7_");
        // The help screen's feedback link must build the same mail as the settings row.
        FeedBackActivity help = open(FeedBackActivity.class, null);
        click(help, R.id.feed_back_tv);
        assertMail(shadowOf(help).getNextStartedActivity(), "Strip-7_");
        // Saving an empty string removes the device part again, just as when nothing was saved.
        MusicStrip.getInstance().savePreference(BleService.CONNECTED_DEVICE_INFO, "");
        click(help, R.id.feed_back_tv);
        assertMail(shadowOf(help).getNextStartedActivity(), "");
    }

    /**
     * The device argument is either "" or a name ending in "_", so for "Strip-7_" the subject
     * reads appname_Strip-7_Android_release_version_brand_model; the intent must also carry a bare
     * mailto: URI and the two recipients in this order.
     */
    private static void assertMail(Intent intent, String device) {
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:", intent.getDataString());
        assertArrayEquals(new String[]{"feedback.one@mail.example", "feedback.two@mail.example"},
                intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(MusicStrip.getInstance().string(R.string.app_name) + "_" + device + "Android_" + Build.VERSION.RELEASE
                + "_" + BuildConfig.VERSION_NAME + "_" + Build.BRAND + "_" + Build.MODEL,
                intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
