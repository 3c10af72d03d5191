package com.belteria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cmn.phongvan.truyenky.R;

import java.io.PrintStream;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import cmn.phongvan.truyenky.MidpTestRunner;

import com.hz.main.GameStore;

// The game that the last test starts keeps running in this class's process.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(MidpTestRunner.class)
public class PipActivityTest {
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;

    @After
    public void restoreStreams() {
        // onCreate sends System.out and System.err to the log
        System.setOut(out);
        System.setErr(err);
    }

    // Only created and started: resuming would load and start the MIDlet the jad names.
    @Test
    public void startsShowingItsSplashView() {
        PipActivity activity = Robolectric.buildActivity(PipActivity.class).create().start().get();
        TextView text = (TextView) activity.findViewById(R.id.splash_text);
        assertSame(PipActivity.splash_text, text);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertSame(PipActivity.defaultView, content.getChildAt(0));
        assertEquals("Đang tải...", text.getText().toString());
    }

    // The system brings the app back from its saved state in a new process: it starts as a launch does.
    @Test
    public void startsTheGameWhenRestoredFromItsSavedState() throws Exception {
        Bundle saved = new Bundle();
        Robolectric.buildActivity(PipActivity.class).create().start().saveInstanceState(saved);
        ActivityController c = Robolectric.buildActivity(PipActivity.class).create(saved).start();
        GameStore.newGameIP = "127.0.0.1";
        GameStore.saveSystem();
        PipActivity activity = (PipActivity) c.resume().get();
        assertSame(PipActivity.defaultView, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        for (int i = 0; i < 100 && activity.getMIDlet() == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(activity.getMIDlet());
    }
}
