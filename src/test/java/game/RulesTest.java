/*
 * Checks Fight, Scroller, Item and RecStore directly, without playing: fights are set up by hand,
 * maps are loaded into a fresh Scroller, items are built with chosen fields and the record store
 * is written and read back.
 */
package game;

import static org.junit.Assert.*;

import java.util.Random;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, each part on its own. */
public class RulesTest
{
    static GameScreen gs;

    @BeforeClass
    public static void host()
    {
        // One host serves the whole class, since Fight and Item take the running screen's mu and
        // the Scroller its GameScreen.
        gs = Host.start();
    }

    @AfterClass
    public static void end()
    {
        Host.stop();
    }

    /**
     * Sets up a fight at level 0 with the heroes' base stats, all three present with the same
     * armor, A2 and A3 at lives 20 and 30, and 5 potions.
     */
    static Fight fight(int iMonsterType, int iLifeA1, int iArmor)
    {
        Fight f = new Fight();
        f.FightSet(iMonsterType, 0, true, 4, iArmor, iLifeA1, 40, 4, true, 3, iArmor, 20, 36, 3,
                true, 5, iArmor, 30, 32, 5, 5, gs.mu);
        return f;
    }

    @Test
    public void fightPacksTheHeroesAndGivesLivesBackInOrder()
    {
        Fight f = fight(0, 0, 2);
        // A1 comes in with life 0 and is packed last, so A2 and A3, who are alive, take the first
        // two places.
        assertArrayEquals(new int[] {20, 30, 0}, f.iELife);
        assertArrayEquals(new int[] {1, 2, 0}, f.iEImage);
        assertEquals(98, f.iEDoing[2]);
        f.iMLife[0] = 0;
        // With monster 0's life at 0, one run() ends the fight as won, and the lives come back in
        // hero order.
        assertTrue(f.run());
        assertTrue(f.bPlayerWins);
        assertArrayEquals(new int[] {0, 20, 30}, f.iELife);
    }

    @Test
    public void fightArmorReducesAHitAndNeverHeals()
    {
        Fight f = fight(1, 40, 5);    //the monster hits for 2
        f.hitPlayer(0);
        // Armor 5 is above the hit of 2, and the life stays 40 instead of rising.
        assertEquals(40, f.iELife[0]);
        f = fight(1, 40, 1);
        f.hitPlayer(0);
        // Armor 1 leaves 1 of the 2.
        assertEquals(39, f.iELife[0]);
        f.iELife[0] = 1;
        f.hitPlayer(0);
        // From life 1 the hit leaves 0.
        assertEquals(0, f.iELife[0]);
    }

    @Test
    public void fightExperienceIsTheSumOfTheMonstersLife()
    {
        assertEquals(9, fight(2, 40, 2).iExperience);     //three monsters of life 3
        // The final monster's fight gives 60.
        assertEquals(60, fight(34, 40, 2).iExperience);
    }

    @Test
    public void scrollerReadsEachMapFromItsFileAndPlace()
    {
        Scroller sc = new Scroller(128, 88, 16, gs);
        // Each row is a map and its first layer entry's x, y and type; each of these maps is 16 by
        // 12 tiles.
        int[][] first = {{1, 2, 1, 37}, {2, 4, 2, 8}, {8, 3, 1, 15}, {31, 4, 1, 29}};
        for (int[] m : first)
        {
            sc.loadMap(m[0]);
            assertEquals(16, sc.iMapTileWi);
            assertEquals(12, sc.iMapTileHe);
            assertEquals(m[1], sc.sLayer1[0]);
            assertEquals(m[2], sc.sLayer1[1]);
            assertEquals(m[3], sc.sLayer1[2]);
        }
        assertEquals(38, sc.sLayer1[sc.iNofLayer1 * 3 - 1]);     //the final monster, last on map 31
    }

    static Item item(int iWhat, int iMaterial, boolean[] bTemplate)
    {
        Item item = new Item(gs.mu, new Random());
        item.iWhat = iWhat;
        item.iMaterial = iMaterial;
        // Copies the flags into the item's own array, so the array passed in stays apart from the
        // item.
        System.arraycopy(bTemplate, 0, item.bTemplate, 0, 7);
        return item;
    }

    @Test
    public void itemSaveStringReadsBackTheSameItem()
    {
        Item a = item(Item.ARMOR, 2, new boolean[] {false, true, false, false, true, false, true});
        a.iBonusArmor = 7;
        a.iBonusSpeed = -2;
        a.iBonusLifeMax = 6;
        Item b = item(Item.EMPTY, 0, new boolean[7]);
        b.set(a.getSaveString());
        assertEquals(a.getSaveString(), b.getSaveString());
        // A negative bonus and the last flag survive the round trip.
        assertEquals(-2, b.iBonusSpeed);
        assertTrue(b.bTemplate[6]);
    }

    @Test
    public void itemValueFloorsAndArmorCostsMore()
    {
        boolean[] broken = {true, false, false, false, false, false, false};
        // Flag 0 is set on each of these: an empty item is worth 0, a potion 1, a sword sells for
        // 2 and costs 7, an armor costs 10.
        assertEquals(0, item(Item.EMPTY, 0, broken).iValue(false));
        assertEquals(1, item(Item.POTION, 0, broken).iValue(false));
        Item sword = item(Item.SWORD, 0, broken);
        assertEquals(2, sword.iValue(true));
        assertEquals(7, sword.iValue(false));
        assertEquals(10, item(Item.ARMOR, 0, broken).iValue(false));
        assertEquals(800 + 3 * 20 + 24 * 8, item(Item.SWORD, 3, new boolean[] {false, false, true, false, false, false, false}).iValue(true));
        //bonuses 3 to 6, the highest damage a roll gives
        assertEquals(64000 * 20 - 6 * 10, item(Item.SWORD, 0, new boolean[] {false, false, true, true, true, true, false}).iValue(true));
    }

    @Test
    public void itemOfLevelFourIsABlackSwordWithTheLastBonus()
    {
        // Every flag but the last is set first, so the result shows that newItem(4) clears them.
        Item a = item(Item.EMPTY, 0, new boolean[] {true, true, true, true, true, true, false});
        a.newItem(4);
        assertEquals(Item.SWORD, a.iWhat);
        assertEquals(3, a.iMaterial);
        assertArrayEquals(new boolean[] {false, false, false, false, false, false, true}, a.bTemplate);
        assertEquals(4, a.iBonusDamage);
        assertEquals(2, a.iBonusSpeed);
        assertEquals(6, a.iBonusLifeMax);
    }

    @Test
    public void itemSwitchKeepsBothReferences()
    {
        Item a = item(Item.SWORD, 1, new boolean[] {false, true, false, false, false, false, false});
        Item b = item(Item.ARMOR, 2, new boolean[7]);
        boolean[] bFlagsA = a.bTemplate;
        Item.Switch(a, b);
        assertEquals(Item.ARMOR, a.iWhat);
        assertEquals(Item.SWORD, b.iWhat);
        assertEquals(1, b.iMaterial);
        assertTrue(b.bTemplate[1]);
        assertFalse(a.bTemplate[1]);
        // Switch swaps the contents but not the arrays: a keeps its own flag array, which now
        // holds b's flags.
        assertSame(bFlagsA, a.bTemplate);
    }

    @Test
    public void recStoreStartsAtZeroAndReadsBackAfterClosing()
    {
        RecStore rs = new RecStore();
        // Int 20 lies past the ints 1 to 15 that Play.save writes.
        assertEquals(0, rs.loadInt(20));
        rs.saveInt(20, 1971);
        // 1971 is Play's save marker, and string 5 is where Play saves A3's armor.
        rs.saveString(5, "AAJJJJFFFFFFF");
        rs.closeRecStore();
        // A new RecStore opened after closing reads back what the closed one wrote.
        rs = new RecStore();
        assertEquals(1971, rs.loadInt(20));
        assertEquals("AAJJJJFFFFFFF", rs.loadString(5));
    }
}
