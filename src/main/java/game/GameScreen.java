/*
 * Runs the front end of a fixed 128x128 game on one worker thread: an intro splash countdown,
 * staged loading with a progress bar, a key-driven menu state machine, then a game loop that hands
 * each tick to a Play object. The worker (run) changes fields such as iMenu, iCredits, playGame
 * and play and asks for repaints. paint, on the UI thread, reads the same fields to choose what to
 * draw. After each frame the worker waits on the volatile bDrawing flag that paint sets and
 * clears, so updates and drawing take turns. Key events are forwarded to mu once run has created
 * it.
 */
package game;

import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;

class GameScreen extends FullCanvas implements Runnable
{
    /**
     * bDrawLoading switches paint into bar-only mode. bSavedGame is true once the record store
     * holds the saved-game marker; it adds row 1 to the main menu and changes the text and action
     * of row 0.
     */
    boolean bDrawLoading, bRunning, bSavedGame, draw;
    // Read by the busy-waits in run() while paint() writes it from the event thread.
    volatile boolean bDrawing;
    /**
     * Counts paints that reach the end of paint; the menu arrow animation indexes iDxArrow with
     * it.
     */
    int frames = 0;
    Play play = null;
    /**
     * Text index printed above the loading bar; 0 means no text.
     */
    public int iDrawLoadSave;
    game_2 midlet;
    MultiOutPut mu = null;
    int maxmem;
    int scrx = 0, scry = 0;
    Scroller sc = null;
    /**
     * Current help page, 0 to 4; reaching 5 returns to the Help row.
     */
    int iHelp;
    int iPaintLoadingBar;
    /**
     * Credits scroll offset in pixels, raised by 5 on each menu tick.
     */
    int iCredits;
    /**
     * Current menu state: one of the STATE_ values, or STATE_EXIT + 4 after a game ends; values 0
     * to 5 are also the highlighted main-menu row.
     */
    int iMenu;
    /**
     * Winner text scroll offset, raised by 4 on each paint that draws the scroll.
     */
    int iWinText;
    /**
     * runGame ends the outer worker loop; runMenu and playGame are switched in pairs, so the
     * worker leaves one inner loop and enters the other.
     */
    boolean runGame;
    boolean runMenu;
    boolean playGame;
    /**
     * Intro countdown that starts at INTRO_STATE and is lowered by each normal paint; at 0 the
     * intro is over.
     */
    int iShowIntroscreen;

    private final static int INTRO_STATE    = 8;
    private final static int INTRO_FRAMES   = 8;
    private final static int LOAD_STEP      = 5;
    private final static int SCREEN_WIDTH   = 128;
    private final static int SCREEN_HEIGHT  = 128;
    private final static int FRAME_DELAY_MS = 90;
    private final static int TILE_SIZE      = 16;
    //MENU State machine values
    private final static int STATE_MAIN     = 0;
    private final static int STATE_NEW_GAME = 1;
    private final static int STATE_HELP     = 2;
    private final static int STATE_AUDIO    = 3;
    private final static int STATE_ABOUT    = 4;
    private final static int STATE_EXIT     = 5;
    private final static int STATE_CONFIRM  = 6;
    private final static int STATE_LOAD     = 7;
    private final static int STATE_WINNER   = 10;
    private final static int STATE_HELP_PAGES = 20;
    private final static int STATE_CREDITS  = 40;
    //first line of game winner text
    private final static int TEXT_FIRST_LINE = 477;
    private final static int TEXT_LAST_LINE = 502;

    public GameScreen(game_2 midlet)
    {
        iShowIntroscreen = INTRO_STATE;
        runGame = true;
        runMenu = true;
        playGame = false;
        iMenu = STATE_MAIN;
        iHelp = 0;
        // Arrow offsets cycled by frames % 14, which makes the two menu arrows swing in and out.
        iDxArrow = new int[]
        {
            1, 2, 4, 6, 8, 9, 9, 8, 7, 6, 5, 4, 3, 2
        };
        bSavedGame = false;
        bDrawLoading = false;
        this.iDrawLoadSave = 0;
        maxmem = 0;
        bDrawing = false;
        bRunning = false;
        iPaintLoadingBar = 0;  //Percentage of loading bar (0-100)
        this.midlet = midlet;
        // Started last, so run sees every field set above.
        new Thread(this).start();
    }

    //Show a loading bar
    public void drawLoading(int p)
    {
        // While this flag is set, paint draws only the bar. The 50 ms sleep gives the queued
        // repaint a window to run in that mode; a paint that comes after the flag is cleared draws
        // a normal frame instead.
        bDrawLoading = true;
        this.iPaintLoadingBar = p;
        /* Set progress bar to value */
        repaint();
        sleep(50);
        bDrawLoading = false;
    }

    /**
     * When the canvas is hidden, memory is freed and destroyApp(false) is called on the midlet.
     */
    protected void hideNotify()
    {
        System.gc();
        midlet.destroyApp(false);
    }

    /**
     * Keys reach mu only after run has created it, so presses during the intro are dropped.
     */
    public void keyPressed(int j)
    {
        if (mu != null) mu.keyPressed(j);
    }

    public void keyReleased(int i)
    {
        if (mu != null) mu.keyReleased(i);
    }

    //Menu variabels
    int iDxArrow[];

    /**
     * Picks one of three modes in order: loading bar, intro, then menu and/or game. bDrawing is
     * set on entry and cleared before every return, and the worker's busy-waits depend on that.
     */
    public void paint(Graphics g)
    {
        bDrawing = true;
        //If we calc the loading we just print the loading bar and return
        if (bDrawLoading)
        {
            if (mu != null && this.iDrawLoadSave != 0)
            {
                //There might be addinal instructions
                mu.print(g, 0, 0, this.iDrawLoadSave, 2 | 1);
            }
            int iLBarHi = 10;
            int iLeft = 32;
            // The bar sits 20 pixels above the bottom edge, at y = 108, with a 9-pixel-high
            // outline starting at x = 32.
            int iTop = SCREEN_HEIGHT - iLBarHi * 2;
            int iLbarW = SCREEN_WIDTH * 2 / 4;
            // Maps 0-100 percent onto half the screen width, matching the 64-pixel outline: p = 25
            // gives 25 * 128 / 200 = 16, and p = 100 gives 64.
            int iWf = (iPaintLoadingBar * SCREEN_WIDTH) / 200;

            // The clip is reset because Image2 draws leave it narrowed to the last image drawn.
            g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

            g.setColor(189, 27, 27);
            g.fillRect(iLeft, iTop, iWf, iLBarHi - 1);
            g.setColor(0x00000000);
            g.drawRect(iLeft, iTop, iLbarW, iLBarHi - 1);
            bDrawing = false;
            return;
        }

        // The splash is drawn only on the first intro paint, while the countdown still equals
        // INTRO_STATE. The image is loaded, drawn and released at once, then gc runs, to keep
        // memory low.
        if (iShowIntroscreen == INTRO_STATE)
        {
            g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            g.setColor(0x00ffffff);
            g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            Image2 image2 = new Image2("/gfx/mediaplazza.png", 1, 1, true);
            image2.draw(g, 5, 18);
            image2 = null;
            System.gc();
        }
        // Each normal intro paint lowers the countdown by one. At 0 the intro image and an image
        // aligned to the bottom-right are drawn, and run's intro loop ends. Paints in loading mode
        // return earlier and do not count.
        if (iShowIntroscreen != 0)
        {
            iShowIntroscreen--;
            if (iShowIntroscreen == 0)
            {
                Image2 imagex = new Image2("/gfx/introscreen.png", 1, 1, true);
                if (imagex.loaded)
                {
                    imagex.draw(g, 0, 0);
                }
                imagex = null;
                imagex = new Image2("/sfr.png", 1, 1, true);
                if (imagex.loaded)
                {
                    imagex.draw(g, -1, -1, 0x20 | 8);
                }
                imagex = null;
                System.gc();
            }
            bDrawing = false;
            return;
        }

        //Menu position values
        int iLeft = 0;
        int iCtop = 0;
        int iTop = 12 + iCtop;
        // Rows are 22 pixels apart from y = 12, so the six main rows fall at 12, 34, 56, 78, 100
        // and 122.
        int iDist = 8 * 2 + 6;

        //Draw the menu, once the worker has made the text output after the intro
        if (runMenu && mu != null)
        {
            //Fill with black and draw the menu
            g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            g.setColor(0x00000000);
            g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            // States 0 to 5 draw the main menu with the row equal to iMenu highlighted.
            if (iMenu <= STATE_EXIT)
            {
                int y = iTop;
                for (int j = 0; j < 6; j++)
                {
                    // Without a saved game the second new game row is skipped, and it takes no
                    // vertical space. The j++ plus the loop's own increment moves straight from
                    // item 0 to item 2.
                    if (!bSavedGame && j == 1)
                    {
                        j++;  //Skip the second new game
                    }
                    // Row 3 shows its label and the music on/off text only when mu.bUseOptions is
                    // set. Otherwise y steps back by iDist, so the later += iDist cancels out and
                    // the rows below close the gap.
                    if (j == 3)
                    {
                        //Sound/options item - so special this extra case.
                        if (mu.bUseOptions)
                        {
                            mu.print(g, -SCREEN_WIDTH / 2, y, 379 + j, 8);
                            if (mu.useMusic)
                            {
                                mu.print(g, SCREEN_WIDTH / 2 + 5, y, 385);
                            }
                            else
                            {
                                mu.print(g, SCREEN_WIDTH / 2 + 5, y, 386);
                            }
                        }
                        else
                        {
                            y -= iDist;
                        }
                    }
                    else
                    {
                        // With a saved game, row 0 prints text 476 instead of 379.
                        if (j == 0 && bSavedGame)
                        {
                            mu.print(g, iLeft, y, 476, 2);
                        }
                        else
                        {
                            mu.print(g, iLeft, y, 379 + j, 2);
                        }
                    }
                    // Both arrows shift by the same iDxArrow offset, the left one inward from x =
                    // 1 and the right one inward from 10 pixels before the right edge, so they
                    // move toward and away from each other.
                    if (iMenu == j)
                    {
                        int iDxC = SCREEN_WIDTH - iLeft;
                        int iDxl = iDxArrow[frames % iDxArrow.length];
                        mu.cheatPrint(g, iLeft + 1 + iDxl, y, ">");
                        mu.cheatPrint(g, iDxC - 10 - iDxl, y, "<");
                    }
                    y += iDist;
                }
                mu.print(g, 1, -1, 392, 32);
            }  //0-5 Main menu

            //Start a new game over the saved one?
            if (iMenu == STATE_CONFIRM)
            {
                mu.print(g, iLeft, 0, 380, 2 | 1);
                mu.print(g, 1, -1, 0, 32);
                mu.print(g, -1, -1, 371, 0x20 | 8);
            }

            //Show the winner text
            if (iMenu == STATE_WINNER)
            {
                // The 26 lines (477 to 502) scroll up 4 pixels per paint from the bottom edge
                // until iWinText passes 128 + 26 * iCharSizeY; after that, two fixed lines replace
                // the scroll. With iCharSizeY 8 that limit is 336, which gives 85 scrolling
                // paints.
                int iMaxLines = TEXT_LAST_LINE - TEXT_FIRST_LINE + 1;
                int iMaxWinTextDraw = SCREEN_HEIGHT + iMaxLines * mu.iCharSizeY;
                if (iWinText <= iMaxWinTextDraw)
                {
                    int iDy = 0;
                    int iLine;
                    for (iLine = TEXT_FIRST_LINE; iLine <= TEXT_LAST_LINE; iLine++)
                    {
                        mu.print(g, 0, SCREEN_HEIGHT - iWinText + iDy, iLine, 2);
                        iDy += mu.iCharSizeY;
                    }
                    iWinText += 4;
                }
                else
                {
                    mu.print(g, iLeft, 5 * 8, 405, 2);
                    mu.print(g, iLeft, 5 * 8 + 15, 406, 2);
                }

                //Copyright
                mu.print(g, 1, -1, 392, 32);
            }

            //Help screen - 5 screens
            if (iMenu == STATE_HELP_PAGES)
            {
                mu.print(g, iLeft, 8, 381, 2);
                int iHelpY = 35;
                //Print out help info. Each help screen has 8 lines
                if (iHelp < 5)
                {
                    int y = iHelpY;
                    for (int i = 0; i < 8; i++)
                    {
                        mu.print(g, iLeft, y, 426 + iHelp * 8 + i, 2);
                        y += mu.iCharSizeY + 3;
                    }
                }
            }

            //About
            if ((iMenu >= STATE_CREDITS) && iMenu <= STATE_CREDITS + 4)
            {
                mu.print(g, 1, -1, 392, 32);
                if (iMenu == STATE_CREDITS)
                {
                    int iScreenY = iCtop + 22;
                    int y = iScreenY;
                    // Twelve lines, indices 393 to 404, are drawn 14 pixels apart and shifted up
                    // by iCredits. Starting from -98, the first line appears at y = 22 + 98 = 120
                    // and rises 5 pixels per menu tick.
                    for (int i = 0; i <= 404 - 393; i++)
                    {
                        mu.print(g, iLeft, y - iCredits, 393 + i, 2);
                        y += 13 + 1;
                    }
                }
            }
        }

        //Show the game; the worker may drop play meanwhile
        Play p = play;
        // Uses the local copy because run can set play to null between the check and the call.
        if (playGame && p != null)
        {
            p.paint(g);
        }

        bDrawing = false;
        // Intro and loading paints return before this, so the arrow animation does not advance
        // during them.
        frames++;
    }

    /**
     * Drives the whole app: intro, loading, menu ticks every 90 ms, game ticks, then midlet.quit()
     * once runGame is false.
     */
    public void run()
    {
        //Play the intro
        while (iShowIntroscreen != 0)
        {
            bRunning = false;
            repaint();
            // repaint() only queues the paint: serviceRepaints() waits until it has run, and the
            // busy-wait until paint() clears bDrawing, so the next step never overlaps a frame
            // being drawn. This wait has no timeout.
            serviceRepaints();
            while (this.bDrawing){}  //Wait for the paint to finish
            bRunning   = true;
            // Each intro pass also flashes the loading screen at 5 percent. That repaint runs in
            // loading mode, so only the normal repaint above lowers the countdown.
            sleep(50);
            drawLoading(5);
        }
        // 25 * TILE_SIZE gives a 400 ms pause; the later one is 200 ms.
        sleep(25 * TILE_SIZE);

        // Created only after the intro; from here on key events reach mu and paint can draw the
        // menu.
        mu = new MultiOutPut(SCREEN_WIDTH, SCREEN_HEIGHT);

        drawLoading(15);

        sleep(25 * TILE_SIZE / 2);
        drawLoading(20);
        draw = true;

        RecStore rs;
        rs = new RecStore();
        drawLoading(25);
        
        // Slot 1 is compared with a fixed marker to detect a saved game. Only then is slot 2 read:
        // 0 turns music off and any other value turns it on.
        if (rs.loadInt(1) == 1971)
        {
            bSavedGame = true;
            mu.useMusic = true;
            if(rs.loadInt(2)==0)
            {
                mu.useMusic = false;
            }
            
        }
        rs = null;
        // One Scroller with a 128x88 view and tile set 1 is made here and passed to every Play
        // created below.
        sc = new Scroller(SCREEN_WIDTH, SCREEN_HEIGHT - 40, TILE_SIZE, this);
        sc.loadTileSet(1);

        mu.startMusic(0);

        while (runGame)
        {
            // Each menu tick reads the key flags, moves iMenu, clears the flags and repaints.
            // Clearing them means a flag set by one key event is acted on in one tick only.
            while (runMenu)
            {
                // Up, down and select each combine a direction flag with a number key: 2, 8 and 5.
                boolean bUp = (mu.up | (mu.key_num[2]));
                boolean bDown = (mu.down | (mu.key_num[8]));
                boolean bLeft = (mu.menu_left | (mu.key_num[5]));
                switch (iMenu)
                {
                    // Up from row 0 wraps to Exit. Down goes to row 1 only when a saved game
                    // exists, otherwise to Help.
                    case STATE_MAIN: //MAIN
                        if (bUp)
                        {
                            iMenu = STATE_EXIT;
                        }
                        if (bDown)
                        {
                            if (bSavedGame)
                            {
                                iMenu = STATE_NEW_GAME;
                            }
                            else
                            {
                                iMenu = STATE_HELP;
                            }
                        }
                        // With a saved game, select builds Play with true. The break leaves only
                        // the switch, so the key flags are still cleared and the loop then ends
                        // because runMenu is false. Without a save, select goes to STATE_LOAD to
                        // start a new game.
                        if (bLeft)
                        {
                            if (bSavedGame)
                            {
                                drawLoading(5);
                                play = new Play(SCREEN_WIDTH, SCREEN_HEIGHT, mu, this, sc, true);
                                runMenu = false;
                                playGame = true;
                                break;
                            }
                            else
                            {
                                iMenu = STATE_LOAD;
                            }

                        }
                        break;  //Main menu

                    case STATE_NEW_GAME: //NEW GAME
                        // Select on the new-game row asks for confirmation first, because a saved
                        // game exists.
                        if (bLeft)
                        {
                            iMenu = STATE_CONFIRM;
                        }
                        if (bUp)
                        {
                            iMenu = STATE_MAIN;
                        }
                        if (bDown)
                        {
                            iMenu = STATE_HELP;
                        }
                        break;  //NEW GAME

                    case STATE_HELP: //Help
                        if (bUp)
                        {
                            if (bSavedGame)
                            {
                                iMenu = STATE_NEW_GAME;
                            }
                            else
                            {
                                iMenu = STATE_MAIN;
                            }
                        }
                        if (bDown)
                        {
                            if (mu.bUseOptions)
                            {
                                iMenu = STATE_AUDIO;
                            }
                            else
                            {
                                iMenu = STATE_ABOUT;
                            }
                        }
                        // Select opens help page 0.
                        if (bLeft)
                        {
                            iHelp = 0;
                            iMenu = STATE_HELP_PAGES;
                        }
                        break;  //Help

                    case STATE_AUDIO:  //Sound
                        if (bUp)
                        {
                            iMenu = STATE_HELP;
                        }
                        if (bDown)
                        {
                            iMenu = STATE_ABOUT;
                        }
                        if (bLeft)
                        {
                            // Select toggles music and starts or stops it at once.
                            mu.useMusic = !mu.useMusic;
                            if (mu.useMusic)
                            {
                                mu.startMusic(0);
                            }
                            else
                            {
                                mu.stopMusic();
                            }
                        }
                        break;
                        //SOUND/OPTIONS

                    case STATE_ABOUT: //About
                        if (bUp)
                        {
                            if (mu.bUseOptions)
                            {
                                iMenu = STATE_AUDIO;
                            }
                            else
                            {
                                iMenu = STATE_HELP;
                            }
                        }
                        if (bDown)
                        {
                            iMenu = STATE_EXIT;
                        }
                        if (bLeft)
                        {
                            // Starts at -98 so the first credits line appears near the bottom of
                            // the screen.
                            iCredits = SCREEN_HEIGHT * -1 + 30;
                            iMenu = STATE_CREDITS;
                        }
                        break;  //About

                    // Down wraps to row 0. Select clears both loop flags, so the worker finishes
                    // this tick, skips the game loop and calls quit.
                    case STATE_EXIT: //QUI
                        if (bUp)
                        {
                            iMenu = STATE_ABOUT;
                        }
                        if (bDown)
                        {
                            iMenu = STATE_MAIN;
                        }
                        if (bLeft)
                        {
                            runGame = false;
                            runMenu = false;
                        }

                        break;  //QUI

                    case STATE_CONFIRM:
                        // menu_right goes back to the new-game row. It is cleared here because the
                        // common clearing after the switch does not touch it.
                        if (mu.menu_right)
                        {
                            mu.menu_right = false;
                            iMenu = STATE_NEW_GAME;
                        }
                        if (bLeft)
                        {
                            iMenu = STATE_LOAD;
                        }
                        break;  //New game Yes/No

                    case STATE_LOAD:
                        // Sets the text shown above the bar while Play is built, then clears it so
                        // later loading screens print no text; Play gets false here, where the
                        // saved-game branch passes true.
                        this.iDrawLoadSave = 376;
                        drawLoading(5);
                        //New game
                        play = new Play(SCREEN_WIDTH, SCREEN_HEIGHT, mu, this, sc, false);
                        this.iDrawLoadSave = 0;
                        runMenu = false;
                        playGame = true;
                        break;
                        //case STATE_LOAD

                    case STATE_EXIT + 4:
                        // State 9 is set when a game ends. A save may have been written during
                        // play, so the marker is read again, then the highlight moves to the Exit
                        // row.
                        if (!bSavedGame)  //Check if there is a saved game now
                        {
                            RecStore rs2 = new RecStore();
                            int iX = rs2.loadInt(1);
                            if (iX == 1971)
                            {
                                bSavedGame = true;
                            }
                            rs2 = null;
                        }
                        iMenu = STATE_EXIT;
                        break;  //RETURN FROM GAME

                    case STATE_WINNER:
                        if (bLeft)
                        {
                            iMenu = STATE_MAIN;
                        }
                        break;  //Winner list

                    case STATE_HELP_PAGES:
                        if (bLeft)
                        {
                            iHelp++;
                            if (iHelp == 5)
                            {
                                iMenu = STATE_HELP;
                            }
                        }
                        break;  //SELECT WHAT TO DO =/ 5 IS MAX HELP

                    case STATE_CREDITS:
                        // Advances every tick; 60 ticks take it from -98 past 200, which returns
                        // to the About row, as select also does.
                        iCredits += 5;
                        if (bLeft || iCredits > 200)
                        {
                            iMenu = STATE_ABOUT;
                        }
                        break;  //Credits

                }  //Menu keys

                mu.menu_left = false;
                mu.key_num[5] = false;
                mu.up = false;
                mu.key_num[2] = false;
                mu.down = false;
                mu.key_num[8] = false;

                repaint();
                sleep(FRAME_DELAY_MS);
            }  //Runmenu

            while (playGame)
            {
                if (play != null)
                {
                    // A false result ends the game and returns to the menu through state 9. A tick
                    // that sets bWon instead resets iWinText and opens the winner scroll.
                    if (!play.run())  //Update the game
                    {
                        playGame = false;
                        play = null;
                        System.gc();
                        sleep(100);

                        bRunning = false;
                        runMenu = true;
                        iMenu = STATE_EXIT + 4; //Check for a saved game
                    }
                    else
                    {
                        if (play.bWon)
                        {
                            playGame = false;
                            play = null;
                            System.gc();
                            sleep(100);

                            bRunning = false;
                            runMenu = true;
                            iWinText = 0;       //First line of text
                            iMenu = STATE_WINNER; //Go to the winner text
                        }
                    }
                }  //playing the game

                // Uses the same handshake as the intro: the worker waits for the queued paint to
                // finish before the next update, so Play's state does not change during a frame.
                bRunning = false;
                /*Paint the gami and wait for the paint thread to finish*/
                repaint();
                serviceRepaints();
                while (this.bDrawing){}//wait for the paint to finish
                bRunning   = true;
                sleep(100);
            }
            // Reached once playGame is false; the outer loop then re-enters the menu loop if
            // runMenu is set, or ends if runGame is false.
            repaint();
            sleep(FRAME_DELAY_MS);
        }  //RunGame

        bRunning = false;
        midlet.quit();
    }

    /**
     * Interruptions are ignored, so a sleep may end early with no sign.
     */
    public void sleep(int j1)
    {
        try
        {
            Thread.sleep(j1);
        }
        catch (InterruptedException interruptedexception)
        {
        }
    }
}
