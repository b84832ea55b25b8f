/*
 * Plays chests and shops on the running MIDlet: each test starts a new game through Host, fixes
 * the item rolls with roll(), puts the party on an entry with stepOn and reads Play's fields,
 * where iState 2 is a chest, 3 a shop and 0 walking.
 */
package game;

import static game.Host.*;
import static org.junit.Assert.*;

import java.util.Random;

import org.junit.After;
import org.junit.Test;

public class ChestShopTest
{
    @After
    public void end()
    {
        stop();
    }

    /** Every roll of the items from now on is v. */
    static void roll(final int v)
    {
        // Only nextInt() is overridden.
        Item.random = new Random()
        {
            public int nextInt()
            {
                return v;
            }
        };
    }

    @Test
    public void chestShowsWhatItHeldAndAddsGoldAndPotions()
    {
        start();
        Play p = newGame();
        roll(20);     //level 0: gold, 1 + 20 % 7
        stepOn(p, 7, 1);
        assertEquals(2, p.iState);
        assertEquals(Item.GOLD, p.itFound.iWhat);
        // 20 % 7 is 6, so the chest adds 7 to the 0 gold a new game starts with.
        assertEquals(7, p.iGold);
        assertTrue(lit(50, 14, 78, 26));     //the gold found
        pressDigit(5);
        assertEquals(0, p.iState);
        roll(70);     //a potion
        stepOn(p, 2, 6);
        assertEquals(Item.POTION, p.itFound.iWhat);
        // A new game holds 5 potions, and the chest's potion makes 6.
        assertEquals(6, p.iPotions);
        press(SOFT_LEFT);
        // Stepping off and back finds the entry's bit set in iGone, so step() starts nothing.
        press(LEFT);
        press(RIGHT);
        assertEquals(0, p.iState);           //the chest is gone
        assertEquals(6, p.iPotions);
    }

    @Test
    public void equippedSwordsChangeTheHeroesStats()
    {
        start();
        Play p = newGame();
        roll(5);
        stepOn(p, 7, 1);     //level 0: a leather sword, damage -1 + 1
        assertEquals(Item.SWORD, p.itFound.iWhat);
        // A1's sword slot is still empty, so the swap leaves an empty item on show.
        pressDigit(1);
        assertEquals(Item.SWORD, p.it[0].iWhat);
        assertEquals(Item.EMPTY, p.itFound.iWhat);
        pressDigit(5);
        stepOn(p, 13, 8);    //level 1: a copper sword, damage -1 + 2, speed +1
        assertEquals(1, p.itFound.iMaterial);
        pressDigit(1);
        assertEquals(1, p.it[0].iMaterial);
        assertEquals(Item.SWORD, p.itFound.iWhat);     //the leather one, now shown
        // The leather sword that came back goes to A2, whose sword is it[2].
        pressDigit(2);
        assertEquals(Item.SWORD, p.it[2].iWhat);
        assertEquals(Item.EMPTY, p.itFound.iWhat);
        pressDigit(5);
        stepOn(p, 5, 3);
        // A1's damage is base 4 plus the copper sword's bonus of 1, and the fight is expected to
        // hold speed 4 + 1 times four.
        assertEquals(4 + 1, p.fight.iEDamage[0]);
        assertEquals((4 + 1) * 4, p.fight.iESpeed[0]);
    }

    @Test
    public void shopSellsForThePriceLessTheTradeIn()
    {
        start();
        Play p = newGame();
        roll(5);     //a leather sword: bought for 7, sold for 2
        p.iGold = 6;
        // With A1's sword slot empty the cost is the full 7, one more than the 6 held, so trade()
        // changes nothing.
        stepOn(p, 10, 10);
        assertEquals(3, p.iState);
        pressDigit(1);
        assertEquals(Item.EMPTY, p.it[0].iWhat);     //too little gold
        assertEquals(6, p.iGold);
        pressDigit(5);
        p.iGold = 7;
        // A shop is never marked gone, so stepping off and back rolls the same offer again.
        press(LEFT);
        press(RIGHT);
        pressDigit(1);
        assertEquals(Item.SWORD, p.it[0].iWhat);
        assertEquals(0, p.iGold);
        assertEquals(Item.EMPTY, p.itFound.iWhat);   //what A1 traded in is on offer
        press(SOFT_LEFT);
        p.iGold = 5;
        // A1's sword now sells for 2, so the new one costs 7 - 2 = 5, all the gold held.
        press(LEFT);
        press(RIGHT);
        pressDigit(1);
        assertEquals(0, p.iGold);
        assertEquals(Item.SWORD, p.itFound.iWhat);
    }
}
