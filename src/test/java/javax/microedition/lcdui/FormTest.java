/*
 * Robolectric tests that check a MIDP Form shown through PipActivity turns into Android widgets
 * whose edits and clicks reach the MIDP items and the CommandListener. setUp must build the
 * activity, set the MIDlet statics and inject the MIDlet before Display.getDisplay is asked for.
 * show builds the form on a game thread while the main looper is pumped, because the form is set
 * current off the UI thread. Each test then drives the views located by find and reads the result
 * from `pressed` and the items.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belteria.app.PipActivity;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import cmn.phongvan.truyenky.MidpTestRunner;

import test.example.midlet.TestMidlet;

@RunWith(MidpTestRunner.class)
public class FormTest {
    /**
     * The streams are captured when the test object is built, so restoreStreams can put them back
     * after each test even if something replaced System.out or System.err.
     */
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;
    private PipActivity activity;
    private Display display;
    /**
     * Written by the listener below with the last command fired; it stays null until a command
     * fires.
     */
    private Command pressed;
    private TextField name;
    private ChoiceGroup by;
    private final CommandListener listener = new CommandListener() {
        public void commandAction(Command c, Displayable d) {
            pressed = c;
        }
    };

    @Before
    public void setUp() throws Exception {
        // The activity is driven through create, start and visible so its content view exists for
        // find to search.
        activity = Robolectric.buildActivity(PipActivity.class).create().start().visible().get();
        // what createMIDlet hands over before it loads the MIDlet
        MIDlet.DEFAULT_ACTIVITY = activity;
        MIDlet.DEFAULT_TOOLKIT = activity;
        MIDlet midlet = new TestMidlet();
        // The private "midlet" field is set by reflection before Display.getDisplay at the end, so
        // the activity already refers to this MIDlet when the display is fetched.
        Field field = PipActivity.class.getDeclaredField("midlet");
        field.setAccessible(true);
        field.set(activity, midlet);
        display = Display.getDisplay(midlet);
    }

    @After
    public void restoreStreams() {
        System.setOut(out);
        System.setErr(err);
    }

    /** Builds and shows a form on another thread, as the game does, while the UI thread runs. */
    private Form show(final Callable<Form> builder) throws Exception {
        // A one-element array lets the anonymous thread hand the built form back to this method.
        final Form[] form = new Form[1];
        Thread game = new Thread() {
            public void run() {
                try {
                    form[0] = builder.call();
                } catch (Exception e) {
                    // A failing builder ends the game thread, setCurrent is skipped, and show
                    // returns null, so the test's assertions fail.
                    throw new RuntimeException(e);
                }
                display.setCurrent(form[0]);
            }
        };
        game.start();
        // The main looper is idled each round and join waits at most 10 ms, so work the game
        // thread posts to the UI thread runs while it is still alive.
        while (game.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            game.join(10);
        }
        // One more idle runs whatever the game thread posted just before it ended.
        shadowOf(Looper.getMainLooper()).idle();
        return form[0];
    }

    @Test
    public void takesTypedTextAndAChoiceAndFiresTheCommand() throws Exception {
        final Command ok = new Command("OK", Command.STOP, 1);
        Form form = show(new Callable<Form>() {
            public Form call() {
                Form form = new Form("Thêm bạn");
                name = new TextField(null, "", 20, TextField.ANY);
                by = new ChoiceGroup("Nhập tên bạn hoặc id: ", ChoiceGroup.EXCLUSIVE);
                by.append("ID", null);
                by.append("Tên", null);
                form.append(name);
                form.append(by);
                form.addCommand(ok);
                form.addCommand(new Command("Trở về", Command.SCREEN, 1));
                form.setCommandListener(listener);
                return form;
            }
        });
        assertSame(form, display.getCurrent());

        EditText edit = (EditText) find(EditText.class, null);
        edit.requestFocus();
        // Key events go through the activity after the EditText takes focus, so they should arrive
        // as typed text; A then B is expected to read "ab".
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_B));
        // Before any click the exclusive group reports index 0, the first element appended.
        assertEquals(0, by.getSelectedIndex());
        // "Tên" is the second element appended, so after this click index 1 is expected.
        find(android.widget.RadioButton.class, "Tên").performClick();
        find(Button.class, "OK").performClick();

        assertSame(ok, pressed);
        assertEquals("ab", name.getString());
        assertEquals(1, by.getSelectedIndex());
        assertTrue(by.isSelected(1));
    }

    @Test
    public void backKeyPicksTheCancelCommand() throws Exception {
        final Command cancel = new Command("Hủy", Command.BACK, 1);
        show(new Callable<Form>() {
            public Form call() {
                Form form = new Form("Chat");
                form.append(new TextField("Nhập", "", 110, TextField.ANY));
                form.addCommand(new Command("Gửi", Command.STOP, 1));
                form.addCommand(cancel);
                form.setCommandListener(listener);
                return form;
            }
        });

        // Only a key-down of BACK is sent; the command of type BACK must fire and the activity
        // must not finish.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertSame(cancel, pressed);
        assertFalse(activity.isFinishing());
    }

    private View find(Class type, String text) {
        return find((ViewGroup) activity.findViewById(android.R.id.content), type, text);
    }

    /**
     * Depth-first search in child order that returns the first view of the type whose text
     * matches, or null when there is none. When text is non-null, any view of the type is cast to
     * TextView, so the type must then be a TextView subclass.
     */
    private static View find(ViewGroup group, Class type, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (type.isInstance(v)
                    && (text == null || text.equals(((TextView) v).getText().toString()))) {
                return v;
            }
            if (v instanceof ViewGroup) {
                View found = find((ViewGroup) v, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
