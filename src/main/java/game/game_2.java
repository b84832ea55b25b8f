package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class game_2 extends MIDlet
{

    public boolean bRestartGame = false;
    private Displayable previousDisplayable;
    private GameScreen gameScreen;
    //
    public static String sLang = null;

    public game_2()
    {
        // check for language setting in JAD file
        sLang = this.getAppProperty("gamelet-Language");
        if (sLang == null)
        {
            sLang = "en";
        }    // default to "en"
    }

    public void startApp()
    {
        previousDisplayable = Display.getDisplay(this).getCurrent();
        // startApp comes again when the platform resumes the MIDlet: the running game stays.
        if (gameScreen == null)
        {
            gameScreen = new GameScreen(this);
        }
        Display.getDisplay(this).setCurrent(gameScreen);
    }

    public void pauseApp()
    {
    }

    public void destroyApp(boolean unconditional)
    {
    }

    public void quit()
    {
        // A restart swaps in a fresh GameScreen in the same MIDlet instead of exiting.
        if (bRestartGame)
        {
            gameScreen = null;
            previousDisplayable = null;
            // try to cleand up the ram
            int max = 100;
            for (int i = 0; i < max; i++)
            {
                System.gc();
            }
            //
            // start a new game screen
            previousDisplayable = Display.getDisplay(this).getCurrent();
            gameScreen = new GameScreen(this);
            Display.getDisplay(this).setCurrent(gameScreen);
        } else
        {
            // On a normal quit the MIDlet must call notifyDestroyed itself for the platform to end
            // it.
            destroyApp(false);
            notifyDestroyed();
        }
    }
}
