package be.fendelio.demo;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts Main as the launcher Activity and reads or taps its screen the way a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class DemoTest {
    ActivityController<Main> run;
    Main m;
    SharedPreferences p;

    @Before public void start() { run = Robolectric.buildActivity(Main.class).setup(); m = run.get(); p = m.p; }

    /** Views of the class whose text starts with the given text, in screen order. */
    <T extends View> List<T> all(Class<T> type, String text) { List<T> out = new ArrayList<>(); collect(m.getWindow().getDecorView(), type, text, out); return out; }
    @SuppressWarnings("unchecked") <T extends View> void collect(View v, Class<T> type, String text, List<T> out) {
        if (type.isInstance(v) && (text == null || v instanceof TextView && ((TextView) v).getText().toString().startsWith(text))) out.add((T) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, text, out);
    }
    boolean shows(String text) { return !all(TextView.class, text).isEmpty(); }
    TextView find(String text) { List<TextView> found = all(TextView.class, text); if (found.isEmpty()) fail("not shown: " + text); return found.get(0); }
    /** Taps the text, or the nearest view around it that listens for taps. */
    void tap(String text) { tap(find(text)); }
    /** Taps a bottom tab: the bar comes last on the screen. */
    void tab(String name) { tap(last(name)); }
    TextView last(String text) { List<TextView> found = all(TextView.class, text); return found.get(found.size() - 1); }
    void tap(View v) { while (!v.hasOnClickListeners()) v = (View) v.getParent(); v.performClick(); idle(); }
    void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    void tick(int seconds) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds)); }
    /** Types into the agent's input and taps "Envoyer". */
    void send(String text) { m.input.setText(text); tap("Envoyer"); }
    /** Taps the text and returns the request it sends to another app. */
    IntentForResult ask(String text) { tap(text); return shadowOf(m).getNextStartedActivityForResult(); }
    /** Answers the request as the other app would. */
    void reply(IntentForResult asked, Intent data) { shadowOf(m).receiveResult(asked.intent, Activity.RESULT_OK, data); }
    AlertDialog dialog() { return (AlertDialog) ShadowDialog.getLatestDialog(); }
    String message() { return shadowOf(dialog()).getMessage().toString(); }
    /** The dialog's positive button, which runs its action. */
    TextView action() { return dialog().getButton(AlertDialog.BUTTON_POSITIVE); }
    void confirm() { action().performClick(); idle(); }
    String toast() { return ShadowToast.getTextOfLatestToast(); }
}
