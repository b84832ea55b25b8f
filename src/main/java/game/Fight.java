/*
 * Runs a frame-stepped battle between up to three monsters on the left and up to three heroes on
 * the right, each pair sharing one of three rows. FightSet must be called first; it picks a
 * monster type from the parallel stat tables and packs the heroes into row slots. The caller then
 * alternates run() and paint(). run() reads key flags from the MultiOutPut and advances heroes,
 * then monsters, by one step. paint() draws the current state, but draws nothing while running is
 * set. Hero data is indexed by row, so row swaps move data with switchPlayerValues, and
 * restoreOrder puts each hero back into its sprite's slot when run() reports an end.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Fight {

    /**
     * Action states held in iMDoing and iEDoing. STATE_DEAD is above STATE_EMPTY, so the test
     * iMDoing[i] < STATE_EMPTY in run() excludes both empty and dead monsters.
     */
    private static final int STATE_IDLE         = 0;
    private static final int STATE_APPROACH     = 1;
    private static final int STATE_HOLD         = 2;
    private static final int STATE_RETREAT      = 3;
    private static final int STATE_HIT          = 4;
    private static final int STATE_RECOIL       = 5;
    private static final int STATE_SWAP_UP      = 6;
    private static final int STATE_SWAP_DOWN    = 7;
    private static final int STATE_POTION       = 8;
    private static final int STATE_EMPTY        = 98;
    private static final int STATE_DEAD         = 99;

    /**
     * The three hero sprites. iEImage selects which one a row draws, so after swaps a row's sprite
     * need not match its index.
     */
    Image2[]I2E;

    Image2 I2Heart,
    I2Monster[], I2Potion, I2Tut;

    private static final int SLOT_COUNT = 3;
    private static final int MAX_MONSTER_IMAGES = 9;
    private static final int MONSTER_HOME_X = 8;
    private static final int PLAYER_HOME_X = 100;
    private static final int ROW_Y_TOP = 36;
    private static final int ROW_Y_BOTTOM = 90;
    /**
     * Y position of the life readout line for rows 0 to 2, indexed like rowY.
     */
    private static final int[] barY = {100, 109, 118};
    private static final int BAR_Y_LAST = 118;
    /**
     * Multiplier FightSet applies to both monster and hero speeds, so positions move four times
     * the table or argument speed per step.
     */
    private int speedScale = 4;

    private static final int FIGHTER_COUNT = 3;

    /**
     * Set in the constructor to {36, 63, 90}; the middle row is the integer mean of the top and
     * bottom rows.
     */
    private int[] rowY;
    private int rowYMiddle;
    /**
     * Index into I2Monster taken from FightSet's iMM argument, chosen independently of
     * iMonsterType, which selects the stats.
     */
    private int monsterImage;

    boolean bEUnderAttack[], // Enemy Properties
            bMAttacked[], // Monster Properties
            bMUnderAttack[], // Monster Properties
            bRun;
    int frames, // Framecounter
            iDDamage[], iDValue[], // FlyingValues
            iDX[], iDY[], // FlyingValues
            iEArmor[], // Enemy Properties
            iEDamage[], //Enemydamage
            iEDoing[], // Enemy Properties
            iEImage[], // Enemy Properties
            iELife[], // Enemy Properties
            iELifeMax[], // Enemy Properties
            iEPlayer[], // Enemy Properties
            iEPlayers, // Enemy Properties
            iESpeed[], // Enemy Properties
            iEValue[], // Enemy Properties
            iEXPos[], iEYPos[], // Enemy Properties
            iMDamage, // Monster Properties
            iMDoing[], iMLife[], iMMonsters, iMSpeed, // Monster Properties
            iMWait, // Monster Properties
            iMValue[], // Monster Properties
            iMXPos[]; // Monster Properties

    /**
     * Parallel per-type tables indexed by iMonsterType, each with 35 entries; iMonsterMonsters
     * gives how many monsters of that type appear, from 1 to 3.
     */
    int[] iMonsterMonsters;
    int iMonsterType;
    int[] iMonsterTypeDamage;
    int[] iMonsterTypeLife;
    int[] iMonsterTypeSpeed;
    int[] iMonsterTypeWaittime;

    public int iExperience;
    int iPotions;

    public boolean bPlayerWins;
    MultiOutPut mu;
    int oldMonsterLoaded;
    Random random;
    /**
     * Set while run() works and left set once a fight ends, so paint() draws nothing until a later
     * run() returns false; the constructor also starts it set.
     */
    boolean running;

    /**
     * Allocates the per-row arrays and the stat tables, and loads every sprite up front, including
     * nine monster images from enemi1.png to enemi9.png.
     */
    public Fight() {
        iMDoing = new int[FIGHTER_COUNT];
        iMLife = new int[FIGHTER_COUNT];
        iMXPos = new int[FIGHTER_COUNT];
        bMUnderAttack = new boolean[FIGHTER_COUNT];
        bMAttacked = new boolean[FIGHTER_COUNT];
        iMValue = new int[FIGHTER_COUNT];
        iEDamage = new int[FIGHTER_COUNT];
        iEArmor = new int[FIGHTER_COUNT];
        iELife = new int[FIGHTER_COUNT];
        iELifeMax = new int[FIGHTER_COUNT];
        iESpeed = new int[FIGHTER_COUNT];
        iEDoing = new int[FIGHTER_COUNT];
        bEUnderAttack = new boolean[FIGHTER_COUNT];
        I2E = new Image2[FIGHTER_COUNT];
        iEImage = new int[FIGHTER_COUNT];
        iEPlayer = new int[FIGHTER_COUNT];
        iEXPos = new int[FIGHTER_COUNT];
        iEYPos = new int[FIGHTER_COUNT];
        iEValue = new int[FIGHTER_COUNT];

        // Six flying-number slots: indices 0 to 2 for monster rows, 3 to 5 for hero rows.
        iDDamage = new int[6];
        iDX = new int[6];
        iDY = new int[6];
        iDValue = new int[6];

        I2Monster = new Image2[MAX_MONSTER_IMAGES];

        iMonsterTypeDamage = new int[]{ // Monsterdata
                    1, 2, 2, 1,
                    2, 3, 3, 3,
                    3, 6, 6, 6,
                    10, 9, 8, 3,
                    2, 2, 7, 12, 10,
                    8, 20, 30, 20, 6,
                    6, 6, 8, 4, 8,
                    4, 6, 0, 30
                };
        iMonsterTypeSpeed = new int[]{
            5, 4, 5, 3,
            4, 4, 4, 3,
            3, 9, 8, 8,
            8, 7, 6, 8,
            7, 7, 13, 12,
            10, 10, 14, 10,
            10, 8, 9, 8,
            7, 4, 8, 3,
            5, 3, 18
        };
        iMonsterTypeWaittime = new int[]{
            5, 6, 7, 18,
            12, 7, 10, 7,
            3, 5, 7, 10,
            9, 4, 1, 7,
            4, 4, 4, 4,
            6, 8, 2, 2,
            2, 4, 6, 8,
            6, 4, 5, 1,
            1, 10, 5
        };
        iMonsterTypeLife = new int[]{
            5, 4, 3, 2,
            3, 3, 6, 6,
            8, 12, 12, 12,
            15, 13, 12, 4,
            4, 4, 45, 20,
            18, 16, 30, 24,
            18, 3, 5, 4,
            14, 8, 10, 8,
            10, 1, 60
        };
        iMonsterMonsters = new int[]{
            1, 2, 3, 1,
            2, 2, 1, 2,
            3, 1, 2, 2,
            2, 2, 3, 1,
            2, 3, 1, 1,
            2, 3, 2, 2,
            3, 2, 2, 3,
            2, 3, 2, 2,
            3, 3, 1
        };

        I2Heart = null;
        I2Tut = null;
        iExperience = 0;
        rowYMiddle = (ROW_Y_TOP + ROW_Y_BOTTOM) / 2;
        rowY = new int[]{ROW_Y_TOP, rowYMiddle, ROW_Y_BOTTOM};
        bRun = false;
        oldMonsterLoaded = -1;
        running = true;
        frames = 0;

        for (int i = 0; i < MAX_MONSTER_IMAGES; i++) {
            I2Monster[i] = new Image2("/gfx/enemi" + (i + 1) + ".png", 1, 2, false);
        }

        I2E[0] = new Image2("/gfx/fight1.png", 1, 2, false);
        I2E[1] = new Image2("/gfx/fight2.png", 1, 2, false);
        I2E[2] = new Image2("/gfx/fight3.png", 1, 2, false);

        I2Potion = new Image2("/gfx/potion.png", 1, 1, false);
        I2Tut = new Image2("/gfx/tut.png", 4, 1, false);
        I2Heart = new Image2("/gfx/heart.png", 1, 1, false);
    }

    /**
     * Each hero group A1 to A3 is used only if its flag is set and its life is positive. Active
     * heroes are packed into the lowest slots in argument order, so with only the second hero
     * present it goes to slot 0 with sprite 1. This must run before run() or paint(), since it
     * sets mu, random and the nonzero iMSpeed that run() divides by.
     */
    public void FightSet(int iMonsterType, int iMM, boolean bEA1, int iEDamageA1, int iEArmorA1,
            int iELifeA1, int iELifeMaxA1, int iESpeedA1, boolean bEA2, int iEDamageA2, int iEArmorA2,
            int iELifeA2, int iELifeMaxA2, int iESpeedA2, boolean bEA3, int iEDamageA3, int iEArmorA3,
            int iELifeA3, int iELifeMaxA3, int iESpeedA3, int potions, MultiOutPut mu) {
        if (iELifeA1 <= 0) {
            bEA1 = false;
        }
        if (iELifeA2 <= 0) {
            bEA2 = false;
        }
        if (iELifeA3 <= 0) {
            bEA3 = false;
        }
        this.mu = mu;
        this.iMonsterType = iMonsterType;
        // Monsters fill slots 0 to iMMonsters-1; the rest keep STATE_EMPTY and zero life from the
        // loop below.
        iMMonsters = iMonsterMonsters[iMonsterType];
        iPotions = potions;
        random = new Random();
        iExperience = 0;

        for (int i = 0; i < FIGHTER_COUNT; i++) {
            iMDoing[i] = STATE_EMPTY;
            iMLife[i] = 0;
        }

        for (int i = 0; i < iMMonsters; i++) {
            iMLife[i] = iMonsterTypeLife[iMonsterType];
            // Experience is the sum of all monsters' starting life, e.g. two monsters of a type
            // with life 12 give 24.
            iExperience += iMonsterTypeLife[iMonsterType];
            iMDoing[i] = STATE_IDLE;
            iMXPos[i] = MONSTER_HOME_X;
            bMUnderAttack[i] = false;
        }

        for (int i = 0; i < FIGHTER_COUNT; i++) {
            iEXPos[i] = PLAYER_HOME_X;
            iEYPos[i] = rowY[i];
            bEUnderAttack[i] = false;

            // Default sprite and identity per row; the packing below overwrites iEImage for the
            // active heroes.
            iEImage[i] = i;

            iEPlayer[i] = i;
        }

        for (int i = 0; i < 6; i++) {
            iDValue[i] = 0;
        }

        iMDamage = iMonsterTypeDamage[iMonsterType];
        iMSpeed = iMonsterTypeSpeed[iMonsterType];
        iMWait = iMonsterTypeWaittime[iMonsterType];

        // Counts only the second and third hero flags, so heroCount is 0, 1 or 2 whatever the
        // first hero's flag.
        int heroCount = 0;

        if (bEA2) {
            heroCount++;
        }
        if (bEA3) {
            heroCount++;
        }

        // Fast monsters are slowed when these heroes join. With table speed 9, heroCount 1 gives
        // 9/2+1 = 5, and heroCount 2 gives 9/3+2 = 5. Either way that becomes 20 after speedScale.
        // Speeds at or below the thresholds are left unchanged.
        if (iMSpeed > 4 && heroCount == 1) {
            iMSpeed = iMSpeed / 2 + 1;
        }

        if (iMSpeed > 5 && heroCount == 2) {
            iMSpeed = iMSpeed / 3 + 2;
        }

        // Every table speed is at least 3 and the reductions above never go below 3, so iMSpeed is
        // at least 12 here and the divisions in run() are defined.
        iMSpeed *= speedScale;

        monsterImage = iMM;

        int freeMonsterRam = 0;

        // Counts how many monster images are currently loaded.
        for (int i = 0; i < MAX_MONSTER_IMAGES; i++) {
            if (I2Monster[i].loaded) {
                freeMonsterRam++;
            }
        }

        // keep at most one monster image loaded
        if (freeMonsterRam > 1) {
            // Unloads the first loaded image found, then ends the loop by setting i to the bound.
            for (int i = 0; i < MAX_MONSTER_IMAGES; i++) {
                if (I2Monster[i].loaded) {
                    I2Monster[i].deLoad();
                    i = MAX_MONSTER_IMAGES;
                }
            }
        }

        iEPlayers = 0;

        if (bEA1) {
            iEDamage[iEPlayers] = iEDamageA1;
            iEArmor[iEPlayers] = iEArmorA1;
            iELife[iEPlayers] = iELifeA1;
            iELifeMax[iEPlayers] = iELifeMaxA1;
            iEImage[iEPlayers] = 0;
            iEDoing[iEPlayers] = STATE_IDLE;
            iESpeed[iEPlayers] = iESpeedA1 * speedScale;
            iEPlayers++;
        }

        if (bEA2) {
            iEDamage[iEPlayers] = iEDamageA2;
            iEArmor[iEPlayers] = iEArmorA2;
            iELife[iEPlayers] = iELifeA2;
            iELifeMax[iEPlayers] = iELifeMaxA2;
            iEImage[iEPlayers] = 1;
            iEDoing[iEPlayers] = STATE_IDLE;
            iESpeed[iEPlayers] = iESpeedA2 * speedScale;
            iEPlayers++;
        }

        if (bEA3) {
            iEDamage[iEPlayers] = iEDamageA3;
            iEArmor[iEPlayers] = iEArmorA3;
            iELife[iEPlayers] = iELifeA3;
            iELifeMax[iEPlayers] = iELifeMaxA3;
            iEImage[iEPlayers] = 2;
            iEDoing[iEPlayers] = STATE_IDLE;
            iESpeed[iEPlayers] = iESpeedA3 * speedScale;
            iEPlayers++;
        }

        // Fills the sprite indices of unused slots with the sprites not taken, so all three slots
        // hold distinct sprites for restoreOrder to sort. With only the third hero, slot 0 has
        // sprite 2 and slots 1 and 2 get 0 and 1.
        if (iEPlayers == 1) {
            if (bEA2) {
                iEImage[1] = 0;
                iEImage[2] = 2;
            }

            if (bEA3) {
                iEImage[1] = 0;
                iEImage[2] = 1;
            }
        }

        // Same for two heroes: the one remaining sprite goes to slot 2.
        if (iEPlayers == 2) {
            if (bEA1 && bEA2) {
                iEImage[2] = 2;
            }

            if (bEA1 && bEA3) {
                iEImage[2] = 1;
            }

            if (bEA2 && bEA3) {
                iEImage[2] = 0;
            }
        }

        // Leaves iEPlayers equal to FIGHTER_COUNT, so paint() loops over all three slots; empty
        // ones match no drawing case.
        while (iEPlayers < FIGHTER_COUNT) {
            iELife[iEPlayers] = 0;
            iEDoing[iEPlayers++] = STATE_EMPTY;
        }
    }

    /**
     * Each slot stays visible for 20 paints after setFlyingValue and rises 2 pixels per paint, so
     * a number climbs 40 pixels before vanishing.
     */
    void drawFlyingValues(Graphics graphics) {
        for (int i = 0; i < 6; i++) {
            if (iDValue[i] > 0) {
                iDValue[i]--;
                mu.printValue(graphics, iDX[i], iDY[i], iDDamage[i]);

                iDY[i] -= 2;
                iDX[i] += (random.nextInt() % 3 - 1);
            }
        }
    }

    /**
     * The slot index doubles as the row, so the hero in row r damages the monster in row r.
     * Monsters have no armour, so the full hero damage applies and life may go below zero. The
     * number shows in flying slot r.
     */
    void hitMonster(int hero) {
        iMLife[hero] -= iEDamage[hero];

        if (iMLife[hero] <= 0) {
            iMDoing[hero] = STATE_DEAD;
        }

        setFlyingValue(hero, iEDamage[hero]);
    }

    /**
     * Damage is the monster's damage minus the row hero's armour, e.g. 6 against armour 4 deals 2;
     * a non-positive result deals nothing and shows 0. A killed hero's life is clamped to 0 so its
     * readout never goes negative.
     */
    void hitPlayer(int monster) {
        int damage = iMDamage - iEArmor[monster];

        if (damage > 0) {
            iELife[monster] -= damage;

            if (iELife[monster] <= 0) {
                iEDoing[monster] = STATE_DEAD;
                iELife[monster] = 0;
            }
        } else {
            damage = 0;
        }

        setFlyingValue(monster + FIGHTER_COUNT, damage);
    }

    public void paint(Graphics graphics) {
        if (running) // nicht zeichnen, während run() läuft
        {
            return;
        }

        // Monsters only move along x and are drawn on their fixed row; frame 1 is used in
        // STATE_HIT, and dead or empty slots draw nothing.
        for (int i = 0; i < iMMonsters; i++) {
            switch (iMDoing[i]) {
                case STATE_IDLE:
                case STATE_APPROACH:
                case STATE_RETREAT:
                    I2Monster[monsterImage].drawFrame(graphics, iMXPos[i], rowY[i] - I2Monster[monsterImage].dy, 0);
                    break;
                case STATE_HIT:
                    I2Monster[monsterImage].drawFrame(graphics, iMXPos[i], rowY[i] - I2Monster[monsterImage].dy, 1);
                    break;
                case STATE_RECOIL:
                    I2Monster[monsterImage].drawFrame(graphics, iMXPos[i], rowY[i] - I2Monster[monsterImage].dy, 0);
                    break;
                default:
            }
        }

        for (int i = 0; i < iEPlayers; i++) {
            int image = iEImage[i];

            // HIT and RECOIL draw at rowY. The other active states use iEYPos, so a hero in the
            // middle of a swap is drawn between rows.
            switch (iEDoing[i]) {
                case STATE_HIT:
                    I2E[image].drawFrame(graphics, iEXPos[i], rowY[i] - I2E[image].dy, 1);
                    break;
                case STATE_RECOIL:
                    I2E[image].drawFrame(graphics, iEXPos[i], rowY[i] - I2E[image].dy, 0);
                    break;
                case STATE_SWAP_UP:
                case STATE_SWAP_DOWN:
                case STATE_POTION:
                case STATE_IDLE:
                case STATE_APPROACH:
                case STATE_RETREAT:
                    I2E[image].drawFrame(graphics, iEXPos[i], iEYPos[i] - I2E[image].dy, 0);
                    break;
            }

            // Precedence makes this (frames >> 1) & 1, so the potion icon shows for two paints and
            // hides for two while the hero drinks.
            if (iEDoing[i] == STATE_POTION && (frames >> 1 & 1) == 0) {
                I2Potion.draw(graphics, iEXPos[i], iEYPos[i] - I2E[image].dy);
            }
        }

        // Life readouts: monsters on the left, and on the right every non-empty hero slot,
        // including dead ones showing 0.
        for (int i = 0; i < iMMonsters; i++) {
            if (iMLife[i] > 0) {
                mu.printValue(graphics, 21, barY[i] - 1, iMLife[i]);
                I2Heart.draw(graphics, 11, barY[i] - 1);
            }
        }

        for (int i = 0; i < FIGHTER_COUNT; i++) {
            if (iEDoing[i] != STATE_EMPTY) {
                mu.printValue(graphics, -20, barY[i] - 1, iELife[i], 8);
                I2Heart.draw(graphics, -11, barY[i] - 1, 8);
            }
        }

        // Remaining potion count, placed left of the potion icon by the icon's dx plus 2.
        I2Potion.draw(graphics, -60, 100, 8);
        mu.printValue(graphics, -60 - I2Potion.dx - 2, 102, iPotions, 8);

        drawFlyingValues(graphics);

        // tutorial fight: monster type without damage
        if (iMonsterTypeDamage[iMonsterType] == 0) {
            mu.print(graphics, 66, 23, 297);
            mu.print(graphics, 66, 50, 299);
            mu.print(graphics, 66, 77, 300);

            // dx cycles 0,1,2,3 every three paints and 3 is mapped to 1, giving a 0,1,2,1
            // back-and-forth bob for the tutorial markers.
            int dx = frames / 3 & 3;
            if (dx == 3) {
                dx = 1;
            }
            I2Tut.drawFrame(graphics, 52 + dx, 25, 0);
            I2Tut.drawFrame(graphics, 52 + dx, 52, 0);
            I2Tut.drawFrame(graphics, 52 + dx, 79, 0);

            mu.print(graphics, 109, 37, 298);
            mu.print(graphics, 109, 64, 301);

            I2Tut.drawFrame(graphics, 115, 27 + dx, 2);
            I2Tut.drawFrame(graphics, 115, 49 - dx, 1);
            I2Tut.drawFrame(graphics, 115, 55 + dx, 2);
            I2Tut.drawFrame(graphics, 115, 78 - dx, 1);

            mu.print(graphics, 0, 4, 303, 2);
            mu.print(graphics, 0, -32, 302, 2 | 32);
        }

        // frames counts paints, not run() steps, and drives the blink and bob timing above.
        frames++;
    }

    /*
     * Advances the battle by one step. Returns true once one side is defeated.
     */
    public boolean run() {

        // Set first so paint() skips drawing; it is cleared only on the path where neither side
        // has lost.
        running = true;

        // For row i, key_num[1+3i] (1, 4 or 7) starts an attack and key_num[3+3i] (3, 6 or 9)
        // starts a potion. Both need an idle hero. An attack also needs a monster in that row that
        // is neither empty nor dead. A potion starts a 15-step countdown in iEValue.
        for (int i = 0; i < FIGHTER_COUNT; i++) {
            if (mu.key_num[1 + i * 3] && iEDoing[i] == STATE_IDLE && iMDoing[i] < STATE_EMPTY) {
                iEDoing[i] = STATE_APPROACH;
                bMUnderAttack[i] = true;
            }

            if (mu.key_num[3 + i * 3] && iEDoing[i] == STATE_IDLE && iPotions > 0) {
                iPotions--;
                iEDoing[i] = STATE_POTION;
                iEValue[i] = 15;
            }
        }

        // key_num[2] exchanges rows 0 and 1. rowGap is the monster x below which the swap may
        // start; rows 27 apart with iMSpeed 20 give 27*3/20+8 = 12. Each monster in those rows
        // must be below rowGap, dead or retreating. Each hero must be idle or dead. A dead row-1
        // hero must not already be getting filled by row 2 swapping up.
        if (mu.key_num[2]) {
            int rowGap = (rowY[1] - rowY[0]) * 3 / iMSpeed;
            rowGap += 8;

            if ((iMXPos[0] < rowGap || iMLife[0] <= 0 || iMDoing[0] == STATE_RETREAT)
                    && (iMXPos[1] < rowGap || iMLife[1] <= 0 || iMDoing[1] == STATE_RETREAT) && (iEDoing[0] == STATE_IDLE || iELife[0] <= 0)
                    && (iEDoing[1] == STATE_IDLE || iELife[1] <= 0) && (iELife[1] > 0 || iEDoing[2] != STATE_SWAP_UP)) {
                // Only living heroes move. With a dead row-0 hero, the row-1 hero's SWAP_UP
                // finishes on its own once it passes row 0.
                if (iELife[0] > 0) {
                    iEDoing[0] = STATE_SWAP_DOWN;
                }

                if (iELife[1] > 0) {
                    iEDoing[1] = STATE_SWAP_UP;
                }
            }
        }

        // key_num[8] mirrors the above for rows 1 and 2.
        if (mu.key_num[8]) {
            int rowGap = (rowY[2] - rowY[1]) * 3 / iMSpeed;
            rowGap += 8;

            if ((iMXPos[1] < rowGap || iMLife[1] <= 0 || iMDoing[1] == STATE_RETREAT)
                    && (iMXPos[2] < rowGap || iMLife[2] <= 0 || iMDoing[2] == STATE_RETREAT) && (iEDoing[1] == STATE_IDLE || iELife[1] <= 0)
                    && (iEDoing[2] == STATE_IDLE || iELife[2] <= 0) && (iELife[1] > 0 || iEDoing[0] != STATE_SWAP_DOWN)) {
                if (iELife[1] > 0) {
                    iEDoing[1] = STATE_SWAP_DOWN;
                }

                if (iELife[2] > 0) {
                    iEDoing[2] = STATE_SWAP_UP;
                }
            }
        }

        // Heroes step first, so when all heroes are dead the monsters win before runMonsters runs
        // this step. Either ending restores hero order and leaves running set.
        if (runPlayers()) // Monsters win
        {
            restoreOrder();
            bPlayerWins = false;
            return true;
        } else if (runMonsters()) // Players win
        {
            restoreOrder();
            bPlayerWins = true;
            return true;
        } else {
            running = false;
            return false;
        }
    }

    /**
     * Advances each monster slot by one step and reports whether every monster's life is
     * non-positive. Monsters killed in runPlayers earlier in the same run() already count.
     */
    boolean runMonsters() {
        boolean monstersAllDead = true;

        for (int monster = 0; monster < iMMonsters; monster++) {
            if (iMLife[monster] > 0) {
                monstersAllDead = false;
            }

            switch (iMDoing[monster]) {
                case STATE_DEAD:
                    // nix zu tun
                    break;
                case STATE_IDLE:
                    // A monster starts approaching with a chance of about 1 in iMWait per step,
                    // and only when its row hero is idle, drinking or approaching, so empty or
                    // dead rows keep it idle. No wait-time entry is zero, so the modulo is
                    // defined.
                    if (random.nextInt() % iMWait == 0
                            && (iEDoing[monster] == STATE_IDLE ||
                            iEDoing[monster] == STATE_POTION ||
                            iEDoing[monster] == STATE_APPROACH)) {
                        iMDoing[monster] = STATE_APPROACH;
                        bEUnderAttack[monster] = true;
                    }
                    break;
                case STATE_APPROACH:
                    iMXPos[monster] += iMSpeed;

                    // Contact happens once the monster's x plus I2Monster's dx passes the hero's
                    // x; setInitiative then decides who strikes.
                    if (iMXPos[monster] + I2Monster[monsterImage].dx > iEXPos[monster] && iELife[monster] > 0) {
                        setInitiative(monster);
                    }

                    if (iELife[monster] <= 0) { // retreat if nobody in its row
                        iMDoing[monster] = STATE_RETREAT;
                    }
                    break;
                case STATE_RETREAT:
                    if (iMXPos[monster] <= MONSTER_HOME_X) {
                        bMUnderAttack[monster] = false;
                        iMDoing[monster] = STATE_IDLE;
                    } else {
                        iMXPos[monster] -= iMSpeed;
                    }
                    break;
                case STATE_HIT:
                    iMValue[monster]++;

                    // The strike lands on the fourth step after contact; then the monster walks
                    // back.
                    if (iMValue[monster] == 4) {
                        hitPlayer(monster);
                        iMDoing[monster] = STATE_RETREAT;
                    }
                    break;
                case STATE_RECOIL:
                    iMValue[monster]++;

                    // A recoil lasts five steps before the retreat.
                    if (iMValue[monster] == 5) {
                        iMDoing[monster] = STATE_RETREAT;
                    }
                    break;
                default:

            }
        }

        return monstersAllDead;
    }

    /**
     * Advances each of the three hero slots by one step and reports whether all have non-positive
     * life; empty slots count as dead because FightSet zeroes their life.
     */
    boolean runPlayers() {
        boolean playersAllDead = true;

        for (int hero = 0; hero < FIGHTER_COUNT; hero++) {
            if (iELife[hero] > 0) {
                playersAllDead = false;
            }

            switch (iEDoing[hero]) {
                case STATE_DEAD:
                    //keine Handlung
                    break;
                case STATE_IDLE:
                    // keine Handlung
                    break;
                case STATE_APPROACH:
                    // Heroes walk left by iESpeed, and contact is when x drops below the monster's
                    // x plus I2Monster's dx.
                    iEXPos[hero] -= iESpeed[hero];

                    if (iEXPos[hero] < iMXPos[hero] + I2Monster[monsterImage].dx) {
                        setInitiative(hero);
                    }
                    break;
                case STATE_RETREAT:
                    if (iEXPos[hero] >= PLAYER_HOME_X) {
                        bEUnderAttack[hero] = false;
                        iEDoing[hero] = STATE_IDLE;
                    } else {
                        iEXPos[hero] += iESpeed[hero];
                    }
                    break;
                case STATE_HIT:
                    iEValue[hero]++;

                    if (iEValue[hero] == 4) {
                        hitMonster(hero);
                        iEDoing[hero] = STATE_RETREAT;
                    }
                    break;
                case STATE_RECOIL:
                    iEValue[hero]++;

                    if (iEValue[hero] == 5) {
                        iEDoing[hero] = STATE_RETREAT;
                    }
                    break;
                case STATE_SWAP_UP:
                    // Moving up only completes here when the row above is dead; otherwise the hero
                    // above, in SWAP_DOWN, completes both moves in its own branch. iEDoing is not
                    // swapped, so it is set per slot before switchPlayerValues.
                    iEYPos[hero] -= 3;

                    if (iELife[hero - 1] <= 0 && iEYPos[hero] < rowY[hero - 1]) {
                        iEYPos[hero] = rowY[hero - 1];
                        iEYPos[hero - 1] = rowY[hero];
                        iEDoing[hero - 1] = STATE_IDLE;
                        iEDoing[hero] = STATE_EMPTY;
                        switchPlayerValues(hero - 1, hero);
                    }
                    break;
                case STATE_SWAP_DOWN:
                    iEYPos[hero] += 3;

                    // Moving from row 0 (y 36) by 3 per step, the hero passes 63 and snaps after
                    // ten steps. The Y positions are crossed before switchPlayerValues, so after
                    // the swap each slot sits on its own row. If the lower hero was dead, the
                    // upper slot now holds that dead hero and becomes EMPTY.
                    if (iEYPos[hero] > rowY[hero + 1]) {
                        iEYPos[hero] = rowY[hero + 1];
                        iEYPos[hero + 1] = rowY[hero];

                        if (iELife[hero + 1] > 0) {
                            iEDoing[hero] = STATE_IDLE;
                        } else {
                            iEDoing[hero] = STATE_EMPTY;
                        }

                        iEDoing[hero + 1] = STATE_IDLE;
                        switchPlayerValues(hero, hero + 1);
                    }
                    break;
                // Counts down from the 15 set in run(); at zero, life is refilled to the maximum.
                case STATE_POTION:
                    iEValue[hero]--;

                    if (iEValue[hero] == 0) {
                        iELife[hero] = iELifeMax[hero];
                        iEDoing[hero] = STATE_IDLE;
                    }
                    break;
                default:
            }
        }

        return playersAllDead;
    }

    /**
     * Swaps slots so that slot i again holds sprite i, which is the hero from FightSet argument
     * group i+1. The three conditional swaps sort all six orders; e.g. sprites [2,0,1] become
     * [0,2,1], then [0,1,2].
     */
    private void restoreOrder() {
        if (iEImage[2] == 0) {
            switchPlayerValues(1, 2);
        }

        if (iEImage[1] == 0) {
            switchPlayerValues(0, 1);
        }

        if (iEImage[1] == 2) {
            switchPlayerValues(1, 2);
        }
    }

    /**
     * Records the number and its start position. Setting iDValue to 20 starts the countdown that
     * drawFlyingValues decrements each paint.
     */
    void setFlyingValue(int slot, int damage) {
        iDDamage[slot] = damage;

        if (slot < FIGHTER_COUNT) {
            // Slots 0-2: monsters.
            iDX[slot] = iMXPos[slot];
            iDY[slot] = rowY[slot] - I2Monster[monsterImage].dy;
        } else {
            // Slots 3-5: players.
            iDX[slot] = iEXPos[slot - FIGHTER_COUNT] + 5;
            iDY[slot] = rowY[slot - FIGHTER_COUNT] - 20;
        }

        iDValue[slot] = 20;
    }

    /**
     * Both fighters in the row first get RECOIL with zeroed counters. Then each that has advanced
     * far enough gets HIT instead: the hero at x 70 or less (30 from home 100), the monster at x
     * 38 or more. Both, one or neither may strike, e.g. a hero meeting at x 76 only recoils.
     */
    void setInitiative(int hero) {
        iMValue[hero] = 0;
        iEValue[hero] = 0;
        int heroPositionRange = 30;
        int rangemax = heroPositionRange + MONSTER_HOME_X;
        int rangemin = PLAYER_HOME_X - heroPositionRange;

        iMDoing[hero] = STATE_RECOIL;
        iEDoing[hero] = STATE_RECOIL;

        if (iEXPos[hero] <= rangemin) {
            iEDoing[hero] = STATE_HIT;
        }

        if (iMXPos[hero] >= rangemax) {
            iMDoing[hero] = STATE_HIT;
        }
    }

    /**
     * Exchanges every per-hero value between slots a and b, including positions and sprite.
     * iEDoing, iEValue and the under-attack flags stay with the slot, so callers set iEDoing
     * themselves.
     */
    void switchPlayerValues(int a, int b) {
        int swap = iEPlayer[b];
        iEPlayer[b] = iEPlayer[a];
        iEPlayer[a] = swap;

        swap = iEDamage[b];
        iEDamage[b] = iEDamage[a];
        iEDamage[a] = swap;

        swap = iEArmor[b];
        iEArmor[b] = iEArmor[a];
        iEArmor[a] = swap;

        swap = iELife[b];
        iELife[b] = iELife[a];
        iELife[a] = swap;

        swap = iELifeMax[b];
        iELifeMax[b] = iELifeMax[a];
        iELifeMax[a] = swap;

        swap = iESpeed[b];
        iESpeed[b] = iESpeed[a];
        iESpeed[a] = swap;

        swap = iEImage[b];
        iEImage[b] = iEImage[a];
        iEImage[a] = swap;

        swap = iEXPos[b];
        iEXPos[b] = iEXPos[a];
        iEXPos[a] = swap;

        swap = iEYPos[b];
        iEYPos[b] = iEYPos[a];
        iEYPos[a] = swap;
    }
}
