/*
 * Drives the game through key presses to check saving. The right soft key writes a record store
 * and returns to the menu, Continue rebuilds play from it, New game over a save asks first, and a
 * file-backed store keeps the save across a restart. Each test starts the program itself and end()
 * stops it afterwards.
 */
package game;

import static game.Host.*;
import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class SaveTest
{
    @After
    public void end()
    {
        stop();
    }

    /**
     * Waits for the running menu at entry 5, the state each test treats as saved and back at the
     * menu.
     */
    static void saveAndLeave()
    {
        press(SOFT_RIGHT);
        await(() -> gs.runMenu && gs.iMenu == 5);
    }

    @Test
    public void rightSoftKeySavesAndTheMenuOffersContinue()
    {
        start();
        Play p = newGame();
        press(DOWN);
        p.iGold = 12;
        saveAndLeave();
        assertNull(gs.play);
        assertTrue(gs.bSavedGame);
        RecStore rs = new RecStore();
        // The gold of 12 set just before saving must come back from record 6.
        assertEquals(1971, rs.loadInt(1));
        assertEquals(2, rs.loadInt(5));
        assertEquals(12, rs.loadInt(6));
        press(DOWN);
        // With a save present, the first move down lands on entry 0, which the translation table
        // names Continue.
        assertEquals(0, gs.iMenu);
        assertEquals("Continue", gs.mu.sTrad[476]);
        press(DOWN);
        assertEquals(1, gs.iMenu);     //New game, now below Continue
    }

    @Test
    public void continueGoesOnWhereTheGameWasLeft()
    {
        start();
        Play p = newGame();
        stepOn(p, 7, 1);     //a chest, gone once opened
        pressDigit(5);
        stepOn(p, 14, 10);   //on to map 2
        press(DOWN);
        p.iGold = 12;
        p.iPotions = 3;
        p.iExperience = 9;
        p.iLife[1] = 6;
        p.it[3].set("CCNJJJFTFFFFF");
        saveAndLeave();
        press(DOWN);
        press(FIRE);
        await(() -> gs.play != null);
        Play q = gs.play;
        assertNotSame(p, q);
        assertEquals(1, q.iWorld);
        assertEquals(2, gs.sc.iMapLoaded);
        assertEquals(1, q.iX);
        assertEquals(2, q.iY);
        assertEquals(12, q.iGold);
        assertEquals(3, q.iPotions);
        assertEquals(9, q.iExperience);
        assertArrayEquals(p.iLife, q.iLife);
        assertArrayEquals(p.iGone, q.iGone);
        for (int i = 0; i < 6; i++)
        {
            assertEquals(p.it[i].getSaveString(), q.it[i].getSaveString());
        }
        // Checks that restored items also count toward armor, not only that their save strings
        // match.
        assertEquals(3 + 4, q.armor(1));
    }

    @Test
    public void newGameOverASaveAsksFirst()
    {
        start();
        Play p = newGame();
        press(DOWN);
        saveAndLeave();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        // New game over a save opens menu 6 instead of starting; the right soft key backs out to
        // entry 1, and the left one confirms.
        assertEquals(6, gs.iMenu);
        press(SOFT_RIGHT);
        assertEquals(1, gs.iMenu);
        press(FIRE);
        press(SOFT_LEFT);
        await(() -> gs.play != null);
        assertEquals(1, gs.play.iY);
        assertEquals(0, gs.play.iGone[0]);
        assertEquals(1971, new RecStore().loadInt(1));
    }

    @Test
    public void savedGameOutlivesTheProgramWithFileRecordStores()
    {
        start("--rms", "file");
        Play p = newGame();
        press(DOWN);
        press(DOWN);
        saveAndLeave();
        press(FIRE);     //Exit
        // The first MIDlet must be gone before the second start, so the save can only come from
        // the file store.
        await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        start("--rms", "file");
        assertTrue(gs.bSavedGame);
        press(FIRE);
        await(() -> gs.play != null);
        assertEquals(3, gs.play.iY);
    }
}
