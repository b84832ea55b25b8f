/*
 * Plays whole games on the running MIDlet: walking and the view, a pause, fights won and lost, the
 * way on through each map and the final win. iState 1 is a fight and 0 walking.
 */
package game;

import static game.Host.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class PlayTest
{
    @After
    public void end()
    {
        stop();
    }

    static void attackUntilOver(Play p, int... keys)
    {
        // gs.play is checked too, since a lost fight leaves to the menu while iState stays 1.
        while (p.iState == 1 && gs.play == p)
        {
            for (int key : keys)
            {
                pressDigit(key);
            }
        }
    }

    @Test
    public void walkMovesOneTileAPressInsideTheMap()
    {
        start();
        Play p = newGame();
        assertEquals(1, gs.sc.iMapLoaded);
        assertEquals(1, p.iX);
        assertEquals(1, p.iY);
        press(DOWN);
        pressDigit(8);
        assertEquals(3, p.iY);
        // 36 is (88 - 16) / 2, half of an 88-pixel view less one 16-pixel tile, so tile 3 at 48
        // pixels puts the map's top at 12.
        assertEquals(3 * 16 - 36, gs.sc.iMapYPixPos);
        press(LEFT);
        // The second left would reach -1, so walk() keeps the party at 0.
        pressDigit(4);
        assertEquals(0, p.iX);
        pressDigit(6);
        assertEquals(1, p.iX);
        for (int i = 0; i < 4; i++)
        {
            pressDigit(2);
        }
        // Only the first up moves; the other three would leave the map, and the view cannot scroll
        // above 0.
        assertEquals(0, p.iY);
        assertEquals(0, gs.sc.iMapYPixPos);
        // The panel starts at 128 - 40 = 88.
        assertTrue(lit(10, 88, 30, 100));     //A1's life in the panel
        assertTrue(lit(72, 101, 90, 114));    //gold
        assertTrue(lit(30, 114, 50, 128));    //experience
    }

    @Test
    public void resumeAfterAPauseKeepsTheRunningGame() throws Exception
    {
        start();
        newGame();
        MIDletAccess ma = MIDletBridge.getMIDletAccess(midlet);
        ma.pauseApp();
        ma.startApp();
        boolean[] bShown = {false};
        Display.getDisplay(midlet).callSerially(() -> bShown[0] = true);     //after the screen it sets
        await(() -> bShown[0]);
        assertSame(gs, Display.getDisplay(midlet).getCurrent());
    }

    @Test
    public void fightIsWonWithTheKeysAndItsMonsterIsGone()
    {
        start();
        Play p = newGame();
        p.iLife[0] = 10;
        p.iLife[1] = 20;
        // The entry at (5,3) is monster type 0, and its fight starts with the lives set here.
        stepOn(p, 5, 3);
        assertEquals(1, p.iState);
        assertEquals(0, p.fight.iMonsterType);
        assertEquals(10, p.fight.iELife[0]);
        while (p.fight.iPotions == 5)
        {
            pressDigit(6);     //A2 drinks, in the middle lane, where no monster is
        }
        // A2's potion fills its life to its maximum of 36.
        await(() -> p.fight.iELife[1] == 36);
        pressDigit(8);
        await(() -> p.fight.iEImage[1] == 2);
        attackUntilOver(p, 1);
        assertEquals(0, p.iState);
        // endFight adds the fight's 5 experience and takes back its potions, one fewer, and its
        // lives.
        assertEquals(5, p.iExperience);
        assertEquals(4, p.iPotions);
        assertArrayEquals(new int[] {10, 36, 32}, p.iLife);
        press(LEFT);
        press(RIGHT);
        assertEquals(0, p.iState);
    }

    @Test
    public void tutorialFightShowsTheKeyHints()
    {
        start();
        Play p = newGame();
        // The first entry of map 1, right of the start tile, is of type 37, monster 37 - 4 = 33.
        press(RIGHT);
        assertEquals(33, p.fight.iMonsterType);
        await(() -> lit(66, 23, 76, 35));     //"1" beside the top lane, once the fight is drawn
        attackUntilOver(p, 1, 4, 7);
        assertEquals(3, p.iExperience);
    }

    @Test
    public void gameIsOverWhenEveryHeroHasFallen()
    {
        start();
        Play p = newGame();
        p.iLife[0] = 0;
        p.iLife[1] = 0;
        p.iLife[2] = 1;
        // With only A3 alive at life 1, the fight at (8,6) is lost: endFight returns false and the
        // game leaves to the menu at 5 with no save.
        stepOn(p, 8, 6);
        await(() -> gs.runMenu && gs.iMenu == 5);
        assertNull(gs.play);
        assertFalse(gs.bSavedGame);
    }

    @Test
    public void wayOnLoadsTheNextMapOfTheWorld()
    {
        start();
        Play p = newGame();
        int[] maps = {2, 8, 31};
        for (int i = 0; i < 3; i++)
        {
            // On each of these maps the way on is at (14,10), and taking it loads the next map of
            // WORLD at tile (1,1).
            stepOn(p, 14, 10);
            assertEquals(maps[i], gs.sc.iMapLoaded);
            assertEquals(1, p.iX);
            assertEquals(1, p.iY);
        }
        assertEquals(3, p.iWorld);
    }

    @Test
    public void beatingTheFinalMonsterWinsTheGame()
    {
        start();
        Play p = newGame();
        for (int i = 0; i < 3; i++)
        {
            stepOn(p, 14, 10);
        }
        // On map 31 the same tile holds its last entry, of type 38, the final monster.
        stepOn(p, 14, 10);
        assertEquals(34, p.fight.iMonsterType);
        for (int i = 0; i < 3; i++)
        {
            // The heroes are made strong enough that the fight is won.
            p.fight.iEDamage[i] = 60;
            p.fight.iEArmor[i] = 30;
        }
        attackUntilOver(p, 1);
        // The win sets bWon, the screen shows 10, and once iWinText passes 8, FIRE returns to the
        // menu.
        await(() -> gs.iMenu == 10);
        assertNull(gs.play);
        await(() -> gs.iWinText > 8);
        press(FIRE);
        assertEquals(0, gs.iMenu);
    }
}
