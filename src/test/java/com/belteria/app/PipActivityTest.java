package com.belteria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.ViewGroup;
import android.widget.TextView;

import cmn.phongvan.truyenky.R;

import java.io.PrintStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import cmn.phongvan.truyenky.MidpTestRunner;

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
}
