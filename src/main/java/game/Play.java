package game;

import javax.microedition.lcdui.Graphics;

/**
 * The game itself: walks the party of three heroes over the maps of the world and runs the fight
 * that a step lands on. GameScreen calls run() once a step and paint() once a frame.
 */
class Play
{
    boolean bWon;
    int iWorld;     //the map's place in the world
    int iX, iY;     //the party's tile
    int iGold, iPotions, iExperience;
    int iLife[] = new int[3];
    // One bit a layer entry of each map of the world: a beaten monster is gone for good.
    int iGone[] = new int[4];
    int iState;
    int iEntry;     //the layer entry the party stands on
    int w, h;
    MultiOutPut mu;
    Scroller sc;
    Fight fight;
    Image2 I2Tiles;

    private final static int STATE_WALK  = 0;
    private final static int STATE_FIGHT = 1;
    //the maps of the world, in the order they are played
    private final static int[] WORLD = {1, 2, 8, 31};
    //base stats of the heroes A1, A2, A3
    private final static int[] BASE_DAMAGE  = {4, 3, 5};
    private final static int[] BASE_ARMOR   = {2, 3, 1};
    private final static int[] BASE_LIFEMAX = {40, 36, 32};
    private final static int[] BASE_SPEED   = {4, 3, 5};
    //layer entry types
    private final static int TYPE_MONSTER    = 4;
    private final static int TYPE_NEXT_MAP   = 45;
    private final static int MONSTER_FINAL   = 34;
    private final static int PANEL_HEIGHT    = 40;

    Play(int w, int h, MultiOutPut mu, GameScreen gs, Scroller sc, boolean bLoad)
    {
        this.w = w;
        this.h = h;
        this.mu = mu;
        this.sc = sc;
        fight = new Fight();
        I2Tiles = new Image2("/gfx/tileset1.png", 4, 12, false);
        gs.drawLoading(50);

        iPotions = 5;
        for (int i = 0; i < 3; i++)
        {
            iLife[i] = BASE_LIFEMAX[i];
        }
        iX = 1;
        iY = 1;
        sc.loadMap(WORLD[iWorld]);
        view();
        gs.drawLoading(100);
    }

    int damage(int hero)
    {
        return BASE_DAMAGE[hero];
    }

    int armor(int hero)
    {
        return BASE_ARMOR[hero];
    }

    int lifeMax(int hero)
    {
        return BASE_LIFEMAX[hero];
    }

    int speed(int hero)
    {
        return BASE_SPEED[hero];
    }

    /**
     * One step of the game; false leaves to the menu.
     */
    boolean run()
    {
        boolean bGoOn = true;
        if (iState == STATE_WALK)
        {
            walk();
        }
        else if (fight.run())
        {
            bGoOn = endFight();
        }
        // One press acts once, even if the key is still held.
        mu.resetKeys();
        return bGoOn;
    }

    void walk()
    {
        int iNewX = iX;
        int iNewY = iY;
        if (mu.up || mu.key_num[2])
        {
            iNewY--;
        }
        if (mu.down || mu.key_num[8])
        {
            iNewY++;
        }
        if (mu.left || mu.key_num[4])
        {
            iNewX--;
        }
        if (mu.right || mu.key_num[6])
        {
            iNewX++;
        }
        // Never off the map
        if ((iNewX != iX || iNewY != iY) && iNewX >= 0 && iNewX < sc.iMapTileWi && iNewY >= 0 && iNewY < sc.iMapTileHe)
        {
            iX = iNewX;
            iY = iNewY;
            view();
            step();
        }
    }

    /**
     * Centres the view on the party; the Scroller's own moves keep it inside the map.
     */
    void view()
    {
        sc.setScrollerPos(iX * sc.iTileSize, iY * sc.iTileSize);
        sc.left((sc.PIXELWIDTH - sc.iTileSize) / 2);
        sc.up((sc.PIXELHEIGHT - sc.iTileSize) / 2);
        sc.right(0);
        sc.down(0);
    }

    /**
     * Acts on the layer entry the party has stepped on, if one is there and not gone.
     */
    void step()
    {
        iEntry = -1;
        for (int i = 0; i < sc.iNofLayer1; i++)
        {
            if (sc.sLayer1[i * 3] == iX && sc.sLayer1[i * 3 + 1] == iY && (iGone[iWorld] & (1 << i)) == 0)
            {
                iEntry = i;
            }
        }
        if (iEntry < 0)
        {
            return;
        }
        int iType = sc.sLayer1[iEntry * 3 + 2];
        if (iType >= TYPE_MONSTER && iType < TYPE_MONSTER + 35)
        {
            iType -= TYPE_MONSTER;
            fight.FightSet(iType, iType / 4,
                    true, damage(0), armor(0), iLife[0], lifeMax(0), speed(0),
                    true, damage(1), armor(1), iLife[1], lifeMax(1), speed(1),
                    true, damage(2), armor(2), iLife[2], lifeMax(2), speed(2), iPotions, mu);
            iState = STATE_FIGHT;
        }
        if (iType == TYPE_NEXT_MAP)
        {
            iWorld++;
            iX = 1;
            iY = 1;
            sc.loadMap(WORLD[iWorld]);
            view();
        }
    }

    /**
     * Takes the lives and potions back from the fight; false when the party has lost.
     */
    boolean endFight()
    {
        for (int i = 0; i < 3; i++)
        {
            iLife[i] = fight.iELife[i];
        }
        iPotions = fight.iPotions;
        if (!fight.bPlayerWins)
        {
            return false;
        }
        iExperience += fight.iExperience;
        iGone[iWorld] |= 1 << iEntry;
        if (fight.iMonsterType == MONSTER_FINAL)
        {
            bWon = true;
        }
        iState = STATE_WALK;
        return true;
    }

    void paint(Graphics g)
    {
        g.setClip(0, 0, w, h);
        g.setColor(0x00000000);
        g.fillRect(0, 0, w, h);
        if (iState == STATE_FIGHT)
        {
            fight.paint(g);
            return;
        }

        int iTile = sc.iTileSize;
        sc.paint(g, 0, 0);
        for (int i = 0; i < sc.iNofLayer1; i++)
        {
            if ((iGone[iWorld] & (1 << i)) == 0)
            {
                I2Tiles.drawFrame(g, sc.sLayer1[i * 3] * iTile - sc.iMapXPixPos, sc.sLayer1[i * 3 + 1] * iTile - sc.iMapYPixPos, sc.sLayer1[i * 3 + 2]);
            }
        }
        fight.I2E[0].drawFrame(g, iX * iTile - sc.iMapXPixPos, iY * iTile - sc.iMapYPixPos, 0);

        //Status panel: the heroes' life, potions, gold and experience
        int iTop = h - PANEL_HEIGHT;
        g.setClip(0, iTop, w, PANEL_HEIGHT);
        g.setColor(0x00000000);
        g.fillRect(0, iTop, w, PANEL_HEIGHT);
        for (int i = 0; i < 3; i++)
        {
            fight.I2Heart.draw(g, i * 42, iTop + 4);
            mu.printValue(g, i * 42 + 10, iTop + 1, iLife[i]);
        }
        fight.I2Potion.draw(g, 0, iTop + 17);
        mu.printValue(g, 10, iTop + 14, iPotions);
        mu.print(g, 42, iTop + 14, 350);
        mu.printValue(g, 72, iTop + 14, iGold);
        mu.print(g, 0, iTop + 27, 351);
        mu.printValue(g, 30, iTop + 27, iExperience);
    }
}
