/*
 * Full-screen canvas driven by its own run loop. The loop requests a repaint, waits for it to
 * finish, and sleeps 50 ms, repeating until isRunning is cleared. Each paint clears the screen to
 * black and draws "Hello!!" in white at the top-left corner. keyPressed records the last key code
 * in a static field; the pointer, key-release and command handlers do nothing.
 */
package test.example.midlet;

import com.belteria.app.PipActivity;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TestCanvas extends Canvas implements Runnable, CommandListener
{
    /**
     * Static, so it is shared by every instance and holds only the most recent key code.
     */
    private static int gKey = 0;
    public  static final Font FONT = Font.getFont(0, 0, 0);
    public  static final int FONT_HEIGHT = FONT.getHeight();
    public Graphics g;

    /**
     * Volatile so the loop thread sees the false written by TestMidlet.destroyApp from another
     * thread.
     */
    volatile boolean isRunning = true;
    
    public TestCanvas()
    {
        super();
        setFullScreenMode(true);
    }
    
    protected void pointerDragged(int x, int y)
    {
    }

    protected void pointerPressed(int x, int y)
    {
    }
    
    protected void pointerReleased(int x, int y)
    {
    }

    protected void keyPressed(int keyCode)
    {
        gKey = keyCode;
    }

    protected void keyReleased(int keyCode)
    {
    }
    
    public void run()
    {
        // serviceRepaints blocks until the pending paint completes, so with the 50 ms sleep the
        // rate is at most about 20 frames per second. An interrupt ends the loop and restores the
        // thread's interrupt flag; any other exception is printed and the loop carries on.
        while( isRunning ){
            try{
                this.repaint();
                this.serviceRepaints();
                Thread.sleep(50);
            }catch(InterruptedException e){
                isRunning = false;
                Thread.currentThread().interrupt();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    protected void paint(Graphics g)
    {
        // Keeps the first Graphics it receives and draws with that cached object on every later
        // call, even when a different one is passed in.
        if(this.g == null){
            this.g = g;
        }
        
        if(this.g.getFont() != FONT){
            this.g.setFont(FONT);
        }
        
        this.g.setColor(0xFF000000);
        // Fills using PipActivity's display size rather than the canvas's own getWidth and
        // getHeight.
        this.g.fillRect(0, 0, PipActivity.displayWidth, PipActivity.displayHeight);
        this.g.setColor(0xFFFFFFFF);
         
        this.g.drawString("Hello!!", 0, 0, 0);
    }
    
    public void commandAction(Command cmd, Displayable displayable)
    {
    }
}
