package cmn.phongvan.truyenky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void splashInflatesWithItsTextFromThePackagedResources() {
        View splash = View.inflate(RuntimeEnvironment.getApplication(), R.layout.splash, null);
        View text = splash.findViewById(R.id.splash_text);
        assertTrue(text instanceof TextView);
        assertEquals("Đang tải...", ((TextView) text).getText().toString());
    }
}
