import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Browser extends MIDlet
{
    private boolean paused = false;
    
    public static Browser instance;
    private static boolean started;
    public static boolean destroyed;
    
    public static Display display;
    
    public Browser ()
    {
    }

    public void startApp ()
    {    
        instance = this;
        display = Display.getDisplay(instance);

        // A resume after pauseApp only clears the flag, so MainScreen is created once per start.
        if (paused) paused = false;
        else if (!started)
        {  
            started = true;          
            new MainScreen();
        }
    }

    public void pauseApp ()
    {
        paused = true;
    }

    public void destroyApp (boolean unconditional)
    {
        destroyed = true;
        if (MainScreen.current != null) {
            Frame.stop(true);
            Frame.save("h1", MainScreen.lastAddress);
            if (!Frame.idle) MainScreen.current.stream.cancel();
        }
        // Cleared so that a later startApp creates MainScreen again.
        started = false;
    }

    public static void quit ()
    {
        instance.destroyApp(false);
        instance.notifyDestroyed();
    }
}
