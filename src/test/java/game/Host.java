package game;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's headless host, in this class loader, and presses the
 * GameScreen's keys as the player would.
 */
class Host
{
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    interface Condition
    {
        boolean holds();
    }

    static game_2 midlet;
    static GameScreen gs;

    /** A fresh start up to the drawn main menu; the one before it is ended first. */
    static GameScreen start(String... args)
    {
        launch(args);
        await(() -> gs.frames > 0);
        return gs;
    }

    /** A fresh start up to the GameScreen shown, while the intro still runs. */
    static GameScreen launch(String... args)
    {
        stop();
        String[] all = new String[args.length + 2];
        // With the system class loader the MIDlet's classes are the ones the tests see. Their
        // static fields, Item.random and game_2.sLang among them, are shared with the game.
        all[0] = "--usesystemclassloader";
        System.arraycopy(args, 0, all, 1, args.length);
        all[all.length - 1] = "game.game_2";
        Headless.main(all);
        midlet = (game_2) MIDletBridge.getCurrentMIDlet();
        await(() -> Display.getDisplay(midlet).getCurrent() != null);
        gs = (GameScreen) Display.getDisplay(midlet).getCurrent();
        return gs;
    }

    static void stop()
    {
        // Only a MIDlet that is still current is ended. One that has already ended itself, as on
        // Exit, needs no wait.
        if (gs != null && MIDletBridge.getCurrentMIDlet() == midlet)
        {
            gs.runMenu = false;
            gs.playGame = false;
            gs.runGame = false;
            await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        }
        gs = null;
    }

    static void await(Condition c)
    {
        // The condition is polled every 20 ms for up to twenty seconds; a timeout fails the test
        // instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!c.holds())
        {
            if (System.currentTimeMillis() > end)
            {
                throw new AssertionError("timed out");
            }
            sleep(20);
        }
    }

    static void sleep(int ms)
    {
        try
        {
            Thread.sleep(ms);
        }
        catch (InterruptedException e)
        {
        }
    }

    /** Held long enough for one step of the game's loop to read it. */
    static void press(int key)
    {
        // The 250 ms hold outlasts a step of the loop, and run() resets the keys, so each press
        // acts once.
        gs.keyPressed(key);
        sleep(250);
        gs.keyReleased(key);
        sleep(50);
    }

    static void pressDigit(int digit)
    {
        // In MIDP a digit's key code is its character code, '0' being 48.
        press('0' + digit);
    }

    /** A new game from the main menu, past the question when a save exists. */
    static Play newGame()
    {
        if (gs.bSavedGame)
        {
            press(DOWN);
            press(FIRE);
            press(SOFT_LEFT);
        }
        else
        {
            press(FIRE);
        }
        await(() -> gs.play != null);
        return gs.play;
    }

    /** Places the party left of (x, y) and steps right onto it. */
    static void stepOn(Play p, int x, int y)
    {
        // Needs x >= 1. Setting the party's tile steps on nothing; the press of RIGHT makes the
        // step that acts on (x, y).
        p.iX = x - 1;
        p.iY = y;
        press(RIGHT);
    }

    /** Whether the screen as the game paints it now has anything but black in the box. */
    static boolean lit(int x0, int y0, int x1, int y1)
    {
        // The screen is taken as 128 by 128 pixels. The box is half-open, so x1 and y1 lie outside
        // it, and alpha is ignored.
        Image img = Image.createImage(128, 128);
        gs.paint(img.getGraphics());
        int[] rgb = new int[128 * 128];
        img.getRGB(rgb, 0, 128, 0, 0, 128, 128);
        for (int y = y0; y < y1; y++)
        {
            for (int x = x0; x < x1; x++)
            {
                if ((rgb[y * 128 + x] & 0xffffff) != 0)
                {
                    return true;
                }
            }
        }
        return false;
    }
}
