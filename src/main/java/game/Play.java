package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * The game itself: walks the party of three heroes over the maps of the world and runs the fight,
 * chest or shop that a step lands on. GameScreen calls run() once a step and paint() once a frame.
 */
class Play
{
    /**
     * Set only when the final monster is beaten; run() still returns true then.
     */
    boolean bWon;
    int iWorld;     //the map's place in the world
    int iX, iY;     //the party's tile
    int iGold, iPotions, iExperience;
    /**
     * A new game starts each life at its base life max. Within this class only the constructor,
     * load() and endFight() set them, so lives carry from one fight to the next.
     */
    int iLife[] = new int[3];
    // One bit a layer entry of each map of the world: a beaten monster is gone for good.
    int iGone[] = new int[4];
    int iState;
    int iEntry;     //the layer entry the party stands on
    // The sword of hero h is at 2h, the armor at 2h+1.
    Item it[] = new Item[6];
    Item itFound;   //what a chest held, or what a shop offers
    int w, h;
    MultiOutPut mu;
    Scroller sc;
    Fight fight;
    Image2 I2Tiles;

    private final static int STATE_WALK  = 0;
    private final static int STATE_FIGHT = 1;
    private final static int STATE_CHEST = 2;
    private final static int STATE_SHOP  = 3;
    //the maps of the world, in the order they are played
    private final static int[] WORLD = {1, 2, 8, 31};
    //base stats of the heroes A1, A2, A3
    private final static int[] BASE_DAMAGE  = {4, 3, 5};
    private final static int[] BASE_ARMOR   = {2, 3, 1};
    private final static int[] BASE_LIFEMAX = {40, 36, 32};
    private final static int[] BASE_SPEED   = {4, 3, 5};
    //layer entry types
    private final static int TYPE_MONSTER    = 4;
    private final static int TYPE_CHEST      = 39;
    private final static int TYPE_SHOP       = 44;
    private final static int TYPE_NEXT_MAP   = 45;
    private final static int MONSTER_FINAL   = 34;
    private final static int PANEL_HEIGHT    = 40;
    //int 1 of the saved game: a game is saved
    private final static int SAVE_MARK       = 1971;

    /**
     * The Items must exist before load(), which fills them. The map is loaded after load() because
     * load() picks the map's place in the world. A new game starts on tile (1, 1) with five
     * potions and full base lives, and a loaded game overwrites all of it.
     */
    Play(int w, int h, MultiOutPut mu, GameScreen gs, Scroller sc, boolean bLoad)
    {
        this.w = w;
        this.h = h;
        this.mu = mu;
        this.sc = sc;
        Random random = new Random();
        for (int i = 0; i < 6; i++)
        {
            it[i] = new Item(mu, random);
        }
        itFound = new Item(mu, random);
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
        if (bLoad)
        {
            load();
        }
        sc.loadMap(WORLD[iWorld]);
        view();
        gs.drawLoading(100);
    }

    /**
     * The saved game: ints 1 the marker, 2 sound on, 3 the map's place in the world, 4-5 the
     * party's tile, 6 gold, 7 potions, 8 experience, 9-11 the lives of A1-A3, 12-15 the gone
     * entries of each map; strings 0-5 the heroes' swords and armors.
     */
    void save()
    {
        RecStore rs = new RecStore();
        rs.saveInt(1, SAVE_MARK);
        rs.saveInt(2, mu.useMusic ? 1 : 0);
        rs.saveInt(3, iWorld);
        rs.saveInt(4, iX);
        rs.saveInt(5, iY);
        rs.saveInt(6, iGold);
        rs.saveInt(7, iPotions);
        rs.saveInt(8, iExperience);
        for (int i = 0; i < 3; i++)
        {
            rs.saveInt(9 + i, iLife[i]);
        }
        for (int i = 0; i < 4; i++)
        {
            rs.saveInt(12 + i, iGone[i]);
        }
        for (int i = 0; i < 6; i++)
        {
            rs.saveString(i, it[i].getSaveString());
        }
        rs.closeRecStore();
    }

    /**
     * Ints 1 and 2 are not read here.
     */
    void load()
    {
        RecStore rs = new RecStore();
        iWorld = rs.loadInt(3);
        iX = rs.loadInt(4);
        iY = rs.loadInt(5);
        iGold = rs.loadInt(6);
        iPotions = rs.loadInt(7);
        iExperience = rs.loadInt(8);
        for (int i = 0; i < 3; i++)
        {
            iLife[i] = rs.loadInt(9 + i);
        }
        for (int i = 0; i < 4; i++)
        {
            iGone[i] = rs.loadInt(12 + i);
        }
        for (int i = 0; i < 6; i++)
        {
            it[i].set(rs.loadString(i));
        }
        rs.closeRecStore();
    }

    //A hero's stats are its base plus the bonuses of its sword and its armor.
    int damage(int hero)
    {
        // Example: A1 with a sword of damage +1 and speed +1, and no armor bonus, has damage 4 + 1
        // = 5 and speed 4 + 1 = 5.
        return BASE_DAMAGE[hero] + it[2 * hero].iBonusDamage + it[2 * hero + 1].iBonusDamage;
    }

    int armor(int hero)
    {
        return BASE_ARMOR[hero] + it[2 * hero].iBonusArmor + it[2 * hero + 1].iBonusArmor;
    }

    int lifeMax(int hero)
    {
        return BASE_LIFEMAX[hero] + it[2 * hero].iBonusLifeMax + it[2 * hero + 1].iBonusLifeMax;
    }

    int speed(int hero)
    {
        return BASE_SPEED[hero] + it[2 * hero].iBonusSpeed + it[2 * hero + 1].iBonusSpeed;
    }

    /**
     * Where an item goes on a hero: 0 for a sword, 1 for an armor, -1 when it can't be worn.
     */
    int slot(Item item)
    {
        if (item.iWhat == Item.SWORD)
        {
            return 0;
        }
        if (item.iWhat == Item.ARMOR)
        {
            return 1;
        }
        return -1;
    }

    /**
     * One step of the game; false leaves to the menu.
     */
    boolean run()
    {
        boolean bGoOn = true;
        if (iState == STATE_WALK)
        {
            bGoOn = walk();
        }
        else if (iState == STATE_FIGHT)
        {
            if (fight.run())
            {
                bGoOn = endFight();
            }
        }
        else
        {
            trade();
        }
        // One press acts once, even if the key is still held.
        mu.resetKeys();
        return bGoOn;
    }

    /**
     * Moves the party one tile; false when the right soft key has saved the game to leave it.
     */
    boolean walk()
    {
        if (mu.menu_right)
        {
            save();
            return false;
        }
        int iNewX = iX;
        int iNewY = iY;
        // Each key is read on its own, so two arrows make a diagonal step and opposite ones
        // cancel.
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
            // Only a change of tile acts, so an entry under the party acts once. It acts again
            // only after the party steps off and back on.
            step();
        }
        return true;
    }

    /**
     * Centres the view on the party; the Scroller's own moves keep it inside the map.
     */
    void view()
    {
        // Example: with 16-pixel tiles, an 88-pixel-high view and the party on row 3, the view
        // starts at 48 - 36 = 12. On row 0 it is held at 0.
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
        // There is no break, so when two live entries share a tile the later one acts.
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
        // Types 4 to 38 are monsters 0 to 34. Type 38 gives the final monster 34, passed on with
        // 34 / 4 = 8.
        int iType = sc.sLayer1[iEntry * 3 + 2];
        if (iType >= TYPE_MONSTER && iType < TYPE_MONSTER + 35)
        {
            int iMonster = iType - TYPE_MONSTER;
            fight.FightSet(iMonster, iMonster / 4,
                    true, damage(0), armor(0), iLife[0], lifeMax(0), speed(0),
                    true, damage(1), armor(1), iLife[1], lifeMax(1), speed(1),
                    true, damage(2), armor(2), iLife[2], lifeMax(2), speed(2), iPotions, mu);
            iState = STATE_FIGHT;
        }
        // Types 39 to 43 roll an item of level 0 to 4. Gold and potions count at once, and the
        // chest is gone as soon as it opens, so leaving without taking an item loses it.
        if (iType >= TYPE_CHEST && iType < TYPE_SHOP)
        {
            itFound.newItem(iType - TYPE_CHEST);
            if (itFound.iWhat == Item.GOLD)
            {
                iGold += itFound.iGold;
            }
            if (itFound.iWhat == Item.POTION)
            {
                iPotions++;
            }
            iGone[iWorld] |= 1 << iEntry;
            iState = STATE_CHEST;
        }
        // A shop is never marked gone, so each visit rolls a new offer.
        if (iType == TYPE_SHOP)
        {
            // The offer is rolled at the map's place in the world until it is a sword or an armor.
            do
            {
                itFound.newItem(iWorld);
            }
            while (slot(itFound) < 0);
            iState = STATE_SHOP;
        }
        if (iType == TYPE_NEXT_MAP)
        {
            // Each map keeps its own gone bits under iWorld, so going on needs no reset.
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
        // A lost fight leaves iState at STATE_FIGHT; run() then returns false.
        if (!fight.bPlayerWins)
        {
            return false;
        }
        iExperience += fight.iExperience;
        // A monster is marked gone only once it is beaten.
        iGone[iWorld] |= 1 << iEntry;
        if (fight.iMonsterType == MONSTER_FINAL)
        {
            bWon = true;
        }
        iState = STATE_WALK;
        return true;
    }

    /**
     * Chest and shop: keys 1-3 put the item shown on that hero, against the hero's own of its kind,
     * which is then shown; a shop takes the price less the hero's own at its selling value.
     */
    void trade()
    {
        // Leaving a chest still leaves it gone, while a shop rolls a new offer on the next visit.
        if (mu.menu_left || mu.key_num[5])
        {
            iState = STATE_WALK;
            return;
        }
        for (int i = 0; i < 3; i++)
        {
            // Gold and potions can't be worn, so for them only leaving acts.
            if (mu.key_num[i + 1] && slot(itFound) >= 0)
            {
                Item itOwn = it[2 * i + slot(itFound)];
                int iCost = 0;
                if (iState == STATE_SHOP)
                {
                    // Example: a leather sword priced 7, traded against the hero's own leather
                    // sword sold at 2, costs 5; against an empty slot it costs 7. A negative cost
                    // adds gold.
                    iCost = itFound.iValue(false) - itOwn.iValue(true);
                }
                if (iCost <= iGold)
                {
                    iGold -= iCost;
                    // Contents swap and each slot keeps its own Item object, so the hero's old
                    // item becomes the one shown or offered.
                    Item.Switch(itFound, itOwn);
                }
            }
        }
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
        if (iState != STATE_WALK)
        {
            itFound.print(g, 0, 2);
            if (itFound.iWhat == Item.GOLD)
            {
                mu.printValue(g, 0, 14, itFound.iGold, 2);
            }
            int iHint = 352;
            if (iState == STATE_SHOP)
            {
                mu.print(g, 0, 80, 354);
                mu.printValue(g, 36, 80, itFound.iValue(false));
                mu.print(g, 0, 92, 350);
                mu.printValue(g, 36, 92, iGold);
                iHint = 355;
            }
            if (slot(itFound) >= 0)
            {
                mu.print(g, 0, 104, iHint);
            }
            mu.print(g, 0, 116, iHint + 1);
            return;
        }

        int iTile = sc.iTileSize;
        sc.paint(g, 0, 0);
        // Each live entry is drawn with its type as the tileset frame; gone entries are left out.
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
        // The panel is cleared after the map is drawn, so it covers the bottom 40 pixels of the
        // map. Each hero's life takes a 42-pixel column.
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
