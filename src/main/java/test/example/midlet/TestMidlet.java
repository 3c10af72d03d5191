/*
 * MIDlet that publishes itself and its Display through static fields. startApp creates the canvas
 * once, shows it and starts its repaint thread. destroyApp stops that loop and drops the canvas.
 */
package test.example.midlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class TestMidlet extends MIDlet
{
    public static TestMidlet myMidlet = null;
    public static TestCanvas tcanvas =  null;
    public static Display display;

    public TestMidlet()
    {
        super();
        myMidlet = this;
        display = Display.getDisplay( this );
    }

    public void startApp()
    {
        // The null check makes a resume after pauseApp reuse the existing canvas instead of
        // starting a second thread.
        if(this.tcanvas == null){
            System.out.println("&&&&&TestMidlet.startApp!!!!!!!!!!!!!!");
            this.tcanvas = new TestCanvas( );
            this.display.setCurrent(this.tcanvas);
            new Thread(tcanvas).start();
        }
    }
    public void pauseApp(){}
    public void destroyApp(boolean unconditional){
        if(tcanvas != null){
            // The loop exits after its current sleep, and clearing the reference lets a later
            // startApp build a new canvas.
            tcanvas.isRunning = false;
            tcanvas = null;
        }
    }
}
