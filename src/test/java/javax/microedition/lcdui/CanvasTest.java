/*
 * Renders through the MIDP Canvas, Graphics and Image classes on Robolectric's native graphics and
 * reads back pixels. setUp builds a started PipActivity and makes it the MIDlet's default activity
 * and toolkit before any display is used. restoreStreams puts back System.out and System.err after
 * each test. The first test paints the way the game canvas does and checks both the off-screen
 * image and the view's own drawing. The second draws one 2x1 region with three Sprite transforms
 * and checks where each pixel lands.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import com.belteria.app.PipActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import cmn.phongvan.truyenky.MidpTestRunner;
import org.robolectric.annotation.GraphicsMode;

import test.example.midlet.TestMidlet;

@RunWith(MidpTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CanvasTest {
    /**
     * The colours are ARGB with full alpha, the form that getRGB and getPixel return.
     */
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;
    private final PrintStream out = System.out;
    private final PrintStream err = System.err;

    @Before
    public void setUp() {
        PipActivity activity = Robolectric.buildActivity(PipActivity.class).create().start().get();
        MIDlet.DEFAULT_ACTIVITY = activity;
        MIDlet.DEFAULT_TOOLKIT = activity;
    }

    @After
    public void restoreStreams() {
        System.setOut(out);
        System.setErr(err);
    }

    // as the game canvas does: draw into an off-screen image, then put that on the screen
    @Test
    public void paintsTextAndAnImageIntoAnImage() {
        // An 8x8 red PNG is made with Android's Bitmap, so Image.createImage is given real encoded
        // bytes.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final Image icon = Image.createImage(png.toByteArray(), 0, png.size());
        final Image screen = Image.createImage(100, 60);
        Canvas canvas = new Canvas() {
            protected void paint(Graphics g) {
                Graphics sg = screen.getGraphics();
                sg.setColor(0x000000);
                sg.fillRect(0, 0, 100, 60);
                sg.setColor(0xFFFFFF);
                sg.drawString("Chữ", 0, 0, Graphics.TOP | Graphics.LEFT);
                // Centred on 50,30, the 8x8 icon covers x 46 to 53 and y 26 to 33, so pixel
                // (50,30) is red.
                sg.drawImage(icon, 50, 30, Graphics.HCENTER | Graphics.VCENTER);
                // Anchor 20 is TOP|LEFT, that is 16|4.
                g.drawImage(screen, 0, 0, 20);
            }
        };
        Display.getDisplay(new TestMidlet()).setCurrent(canvas);
        canvas.repaint();
        // serviceRepaints returns only after the pending repaint has run paint, so the pixels are
        // ready for the checks.
        canvas.serviceRepaints();

        int[] px = new int[100 * 60];
        screen.getRGB(px, 0, 100, 0, 0, 100, 60);
        // px is row-major with a scan length of 100, so index y*100+x; 30*100+50 is pixel (50,30).
        assertEquals(RED, px[30 * 100 + 50]);
        // setColor takes RGB without alpha, yet the fill reads back opaque: 0x000000 becomes
        // 0xFF000000 in the far corner, which neither the text nor the icon reaches.
        assertEquals(0xFF000000, px[59 * 100 + 99]);
        // the text lies in the rows above the image
        assertTrue(lit(px, 20 * 100) > 0);

        View view = canvas.getView();
        Bitmap shot = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shot));
        // The view draws the canvas's content, which paint filled with screen at 0,0, so the icon
        // sits at the same point.
        assertEquals(RED, shot.getPixel(50, 30));
    }

    // a region of two pixels, red then blue, turned by the Sprite transforms
    @Test
    public void drawRegionTurnsAndAnchorsTheRegion() {
        Image pair = Image.createRGBImage(new int[] { RED, BLUE }, 2, 1, true);
        Image img = Image.createImage(4, 4);
        Graphics g = img.getGraphics();
        // ROT90 turns the pair into a 1x2 column with red on top; anchored TOP|LEFT at 0,0 it puts
        // red at (0,0) and blue at (0,1).
        g.drawRegion(pair, 0, 0, 2, 1, Sprite.TRANS_ROT90, 0, 0, Graphics.TOP | Graphics.LEFT);
        // MIRROR swaps the pair in place: blue at (2,0) and red at (3,0).
        g.drawRegion(pair, 0, 0, 2, 1, Sprite.TRANS_MIRROR, 2, 0, Graphics.TOP | Graphics.LEFT);
        // ROT270 gives a column with blue on top; anchored BOTTOM|RIGHT at 4,4 it fills x 3 in
        // rows 2 and 3.
        g.drawRegion(pair, 0, 0, 2, 1, Sprite.TRANS_ROT270, 4, 4, Graphics.BOTTOM | Graphics.RIGHT);
        int[] px = new int[16];
        img.getRGB(px, 0, 4, 0, 0, 4, 4);
        assertEquals(RED, px[0]);
        assertEquals(BLUE, px[4]);
        assertEquals(BLUE, px[2]);
        assertEquals(RED, px[3]);
        assertEquals(BLUE, px[2 * 4 + 3]);
        assertEquals(RED, px[3 * 4 + 3]);
        // A new mutable image starts white, and none of the three draws touches (1,0).
        assertEquals(WHITE, px[1]);
    }

    /**
     * Counts the pixels below index to that differ from the opaque black fill; with to = 2000 that
     * covers rows 0 to 19.
     */
    private static int lit(int[] px, int to) {
        int n = 0;
        for (int i = 0; i < to; i++) {
            if (px[i] != 0xFF000000) {
                n++;
            }
        }
        return n;
    }
}
