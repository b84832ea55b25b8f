/*
 * Wraps one image resource loaded by path and draws it whole or as one cell of a grid of frames,
 * with optional alignment against a fixed 128x128 screen. Loading happens in the constructor when
 * asked, or lazily on the first draw; deLoad drops the image so the next draw loads it again.
 * Every draw sets the clip to the area it draws and leaves it that way, so callers reset the clip
 * before drawing the full screen.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Image2
{
    public Image2(String path, int iAcross, int iDown, boolean defaultimage)
    {
        SCREENHEIGHT = 128;
        SCREENWIDTH = 128;

        iFramesAcross = 1;
        iFramesDown = 1;
        wi = 0;
        he = 0;
        // dx and dy are the size of one frame cell; load sets them from the image size.
        dx = 1;
        dy = 1;

        pathname = path;
        iFramesAcross = iAcross;
        iFramesDown   = iDown;

        im       = null;
        loaded   = false;
        if (defaultimage)
        {
            load();
        }
    }

    public void deLoad()
    {
        im       = null;
        loaded   = false;
    }

    /**
     * The flags place the image against the screen before x and y are added: 0x20 bottom, 8 right,
     * 2 centered across, 1 centered down. 2 overrides 8 and 1 overrides 0x20 because they are
     * applied later. Example: a 40x20 image with 0x20 | 8 and offsets -1, -1 lands at 87, 107.
     */
    public void draw(Graphics g, int x, int y, int how)
    {
        if (!loaded)
        {
            load();
        }

        if (loaded)
        {
            int iX = 0;
            int iY = 0;
            if ((how & 0x20) != 0)
            {
                iY = SCREENHEIGHT - he;
            }
            if ((how & 8) != 0)
            {
                iX = SCREENWIDTH - wi;
            }
            if ((how & 2) != 0)
            {
                iX = (SCREENWIDTH - wi) / 2;
            }
            if ((how & 1) != 0)
            {
                iY = (SCREENHEIGHT - he) / 2;
            }

            draw(g, iX + x, iY + y);
        }
    }

    public void draw(Graphics g, int x, int y)
    {
        // Images that start at or below the bottom edge are skipped.
        if (y >= SCREENHEIGHT)
        {
            return;     //Utenfor ekranet
        }

        if (!loaded)
        {
            load();
        }

        if (loaded)
        {
            // Cuts the clip height at the bottom edge: he 30 at y 110 gives 18.
            int iClip = he;
            if(y+iClip > SCREENHEIGHT)
            {
                iClip = SCREENHEIGHT - y;
            }
            g.setClip(x, y, wi, iClip);
            g.drawImage(im, x, y, 0);
        }
    }

    public void drawFrame(Graphics g, int x, int y, int z)
    {
        boolean useImage2 = false;
        if (y >= SCREENHEIGHT)
        {
            return;
        }  //Utenfor ekranet

        if (!loaded)
        {
            load();
        }

        if (loaded)
        {
            //To not write outside the screen
            int iClip = dy;
            if(y+iClip > SCREENHEIGHT)
            {
                iClip = SCREENHEIGHT - y;                
            }
            g.setClip(x, y, dx, iClip);

            // Frames are numbered row by row: column z % iFramesAcross, row z / iFramesAcross. The
            // whole sheet is drawn shifted so that one cell lands at x, y inside the clip. With 4
            // across, 16-pixel cells and z = 6, column 2 and row 1 put the sheet at x - 32, y -
            // dy.
            int iMod = (z % iFramesAcross);  //Mod of z
            if(iMod < 0)
            {
                iMod = -iMod;
            }
            int iDx = x - iMod * dx;
            int iDy = y - (z / iFramesAcross) * dy;

            if (useImage2)
            {
                g.drawImage(im2, iDx, iDy, 0);
            }
            else
            {
                g.drawImage(im, iDx, iDy, 0);
            }
        }
    }

    /**
     * Aligns the same way as draw with flags, but by one frame's size dx, dy.
     */
    public void drawFrame(Graphics g, int x, int y, int z, int how)
    {
        if (!loaded)
        {
            load();
        }

        if (loaded)
        {
            int iX = 0;
            int iY = 0;
            if ((how & 0x20) != 0)
            {
                iY = SCREENHEIGHT - dy;
            }
            if ((how & 8) != 0)
            {
                iX = SCREENWIDTH - dx;
            }
            if ((how & 2) != 0)
            {
                iX = (SCREENWIDTH - dx) / 2;
            }
            if ((how & 1) != 0)
            {
                iY = (SCREENHEIGHT - dy) / 2;
            }

            drawFrame(g, iX + x, iY + y, z);
        }
    }

    /**
     * Returns whether loading succeeded. Any exception, including a missing resource, leaves
     * loaded false, so each later draw tries the load again and draws nothing if it fails.
     */
    public boolean load()
    {
        try
        {
            im = Image.createImage(pathname);
            wi = im.getWidth();
            he = im.getHeight();

            // iFramesAcross sets the number of columns and iFramesDown the number of rows. A
            // value of 0 here throws, which is caught below and leaves the image unloaded.
            dx = wi / iFramesAcross;
            dy = he / iFramesDown;

            loaded = true;
        }
        catch (Exception e)
        {
            loaded = false;
        }
        return loaded;
    }

    public Image im;
    public Image im2;
    public int SCREENHEIGHT;
    public int SCREENWIDTH;
    public boolean loaded;

    private int iFramesAcross;
    private int iFramesDown;
    public int wi, he;
    public int dx, dy;

    private String pathname;
}
