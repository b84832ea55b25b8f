package game;

import static org.junit.Assert.*;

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
        gs = Host.start();
    }

    @AfterClass
    public static void end()
    {
        Host.stop();
    }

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
        assertArrayEquals(new int[] {20, 30, 0}, f.iELife);
        assertArrayEquals(new int[] {1, 2, 0}, f.iEImage);
        assertEquals(98, f.iEDoing[2]);
        f.iMLife[0] = 0;
        assertTrue(f.run());
        assertTrue(f.bPlayerWins);
        assertArrayEquals(new int[] {0, 20, 30}, f.iELife);
    }

    @Test
    public void fightArmorReducesAHitAndNeverHeals()
    {
        Fight f = fight(1, 40, 5);    //the monster hits for 2
        f.hitPlayer(0);
        assertEquals(40, f.iELife[0]);
        f = fight(1, 40, 1);
        f.hitPlayer(0);
        assertEquals(39, f.iELife[0]);
        f.iELife[0] = 1;
        f.hitPlayer(0);
        assertEquals(0, f.iELife[0]);
    }

    @Test
    public void fightExperienceIsTheSumOfTheMonstersLife()
    {
        assertEquals(9, fight(2, 40, 2).iExperience);     //three monsters of life 3
        assertEquals(60, fight(34, 40, 2).iExperience);
    }

    @Test
    public void scrollerReadsEachMapFromItsFileAndPlace()
    {
        Scroller sc = new Scroller(128, 88, 16, gs);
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
}
