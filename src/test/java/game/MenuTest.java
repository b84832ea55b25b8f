/*
 * Checks the main menu, its help and credits pages, exit and the choice of text language on the
 * running MIDlet, from GameScreen's fields and, through lit(), from what it paints. iMenu 0 is the
 * first entry, 2 Help, 4 the credits entry and 5 the entry that ends the MIDlet.
 */
package game;

import static game.Host.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest
{
    @After
    public void end()
    {
        stop();
    }

    @Test
    public void startShowsTheMenuAndTheArrowsMove()
    {
        GameScreen gs = start();
        assertEquals("en", game_2.sLang);
        assertEquals(0, gs.iShowIntroscreen);
        assertEquals(0, gs.iMenu);
        // The cursor is beside the first row at y 12 and not beside the row at y 56.
        assertTrue(lit(0, 12, 20, 24));
        assertFalse(lit(0, 56, 20, 68));
        press(DOWN);
        assertEquals(2, gs.iMenu);     //no saved game: Help follows New game
        // Digit 8 moves down as DOWN does.
        pressDigit(8);
        assertEquals(4, gs.iMenu);
        assertTrue(lit(0, 56, 20, 68));
        assertFalse(lit(0, 12, 20, 24));
        // From 4, two steps down wrap round to 0.
        press(DOWN);
        press(DOWN);
        assertEquals(0, gs.iMenu);
        // Digit 2 moves up, wrapping from 0 to the last entry.
        pressDigit(2);
        assertEquals(5, gs.iMenu);
    }

    @Test
    public void aPaintAfterTheIntroBeforeTheTextsAreLoadedThrowsNothing()
    {
        GameScreen gs = launch();
        await(() -> gs.iShowIntroscreen == 0);
        sleep(100);     //past the loading bar the intro ends with
        // The paint runs on this thread, so only an exception from it fails the test.
        gs.paint(Image.createImage(128, 128).getGraphics());
        await(() -> gs.frames > 0);
    }

    @Test
    public void helpShowsFivePagesThenTheMenu()
    {
        GameScreen gs = start();
        press(DOWN);
        press(FIRE);
        assertEquals(20, gs.iMenu);
        assertTrue(lit(0, 35, 128, 47));
        // Each digit 5 turns one page and stays in help, 20, so four presses show pages 1 to 4.
        for (int i = 1; i < 5; i++)
        {
            pressDigit(5);
            assertEquals(i, gs.iHelp);
            assertEquals(20, gs.iMenu);
        }
        // Soft left leaves help back on its own entry.
        press(SOFT_LEFT);
        assertEquals(2, gs.iMenu);
    }

    @Test
    public void aboutScrollsTheCreditsAndReturns()
    {
        GameScreen gs = start();
        // From 0, up wraps to 5 and then reaches 4.
        press(UP);
        press(UP);
        press(FIRE);
        assertEquals(40, gs.iMenu);
        int iCredits = gs.iCredits;
        sleep(300);
        // The credits advance by themselves, with no key pressed.
        assertTrue(gs.iCredits > iCredits);
        press(FIRE);
        assertEquals(4, gs.iMenu);
        press(FIRE);
        assertEquals(40, gs.iMenu);
        // Opened again, the credits return to 4 on their own when they end, within await's 20
        // seconds.
        await(() -> gs.iMenu == 4);
    }

    @Test
    public void exitEndsTheMidlet()
    {
        start();
        press(UP);
        press(FIRE);
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }

    @Test
    public void languagePropertyPicksTheSection()
    {
        // "e" is read as the start of "[en]", so the section found is the property's, not the
        // default's.
        GameScreen gs = start("--propertiesjad", "src/test/resources/language.jad");
        assertEquals("e", game_2.sLang);
        assertEquals("New game", gs.mu.sTrad[379]);
    }

    @Test
    public void languageWithoutASectionFallsBackToEnglish()
    {
        GameScreen gs = start("--propertiesjad", "src/test/resources/region.jad");
        // A language tag with no section of its own still gets the English texts.
        assertEquals("de-DE", game_2.sLang);
        assertEquals("New game", gs.mu.sTrad[379]);
    }

    @Test
    public void textReaderKeepsTheIndexesAndSkipsStars()
    {
        MultiOutPut mu = start().mu;
        assertEquals("Yes", mu.sTrad[0]);
        assertEquals("No", mu.sTrad[371]);
        assertEquals("Help", mu.sTrad[381]);
        assertEquals("Continue", mu.sTrad[476]);
        Image img = Image.createImage(128, 20);
        Graphics g = img.getGraphics();
        g.setColor(0);
        g.fillRect(0, 0, 128, 20);
        int[] rgb = new int[128 * 20];
        mu.print(g, 0, 0, 1, 0);
        img.getRGB(rgb, 0, 128, 0, 0, 128, 20);
        // Text 1 prints nothing on black, while text 0 lights pixels.
        assertEquals(0, sum(rgb));
        mu.print(g, 0, 0, 0, 0);
        img.getRGB(rgb, 0, 128, 0, 0, 128, 20);
        assertTrue(sum(rgb) > 0);
    }

    static int sum(int[] rgb)
    {
        int s = 0;
        for (int i = 0; i < rgb.length; i++)
        {
            // Only the low byte of each pixel, its blue part, is summed.
            s += rgb[i] & 0xff;
        }
        return s;
    }
}
