package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Scroller
{

    //
    //
    //
/////////////////////   Constants   //////////////////////
//
    // this value should exceed the maximum amount of layer entries on a map
    private static final int LAYER1_MAX = 350;
    private final static int LEVEL_GROUPS = 7;
    private static final boolean[] FLAGS = {false, false, false, false, false, false, false};
//
/////////////////////   Public members   //////////////////////
//
    public char[][] map;
    // layer 1
    public short[] sLayer1 = new short[LAYER1_MAX]; // every tile contains: x, y, tile
    public int iMapLoaded;
    public int iNofLayer1;
//
/////////////////////   Private members   //////////////////////
//
    //
    Image ITiles;
    //
    private static final int BUFFER_SIZE = 40;
    //
    int PIXELWIDTH, PIXELHEIGHT;
    // map (housing tiles)
    int iMapTileWi, iMapTileHe;
    int iMapXPixPos, iMapYPixPos;
    // scroller
    int iScrollWi, iScrollHe;
    int iTileWi, iTileHe;
    int mapXTilePos, mapYTilePos; // current mapposition
    // tileset (tiles in the housing map)
    int iTilesTileWi = 1, iTilesTileHe = 1;
    int iTileSize;
    private int tileSetIndex = -1;
    //
    InputStream is;
    // read buffer
    byte[] b = new byte[BUFFER_SIZE];

    ///////////////////////////////////
    //
    //
    public Scroller(int w, int h, int tileSize, GameScreen mainscreen)
    {
        iMapLoaded = -1;
        int p = 30; // load 30%
        mainscreen.drawLoading(p);
        //
        // get size
        PIXELWIDTH = w;
        PIXELHEIGHT = h;
        // collect tile coordinates
        iTileSize = tileSize;
        // One tile over the screen size plus one extra covers a partly scrolled edge; e.g. width
        // 176 with 16-pixel tiles gives 10 + 2 = 12 tiles, 192 pixels.
        iScrollWi = ((PIXELWIDTH - 1) / iTileSize) + 2; // add 2 because of rounding errors
        iScrollWi *= iTileSize; // convert to pixels
        iScrollHe = ((PIXELHEIGHT - 1) / iTileSize) + 2; // add 2 because of rounding errors
        iScrollHe *= iTileSize; // convert to pixels
        iTileWi = iScrollWi / iTileSize;
        iTileHe = iScrollHe / iTileSize;
        p += 5; // load 35%
        mainscreen.drawLoading(p);
        //
        // levels aren't loaded yet
        p += 5; // load 40%
        mainscreen.drawLoading(p);
        p += 5; // load 45%
        mainscreen.drawLoading(p);
        map = new char[40][40];
        p += 5; // load 50%
        mainscreen.drawLoading(p);
        p += 5; // load 55%
        mainscreen.drawLoading(p);
    }

    ///////////////////////////////////
    // local byte to short conversion method
    short b2toS(byte byte0, byte byte1)
    {
        short r = 0;
        int tmp = 0;
        if (byte0 < 0)
        {
            // A negative byte is shifted back into 0..255 so the low byte is read unsigned; e.g.
            // byte0 = -1 gives 255.
            tmp = 256 + byte0;
        } else
        {
            tmp = byte0;
        }
        // byte1 stays signed, so the result is little-endian: b2toS(0x34, 0x12) is 0x1234, and a
        // negative byte1 gives a negative short.
        r = (short) (tmp + (byte1 << 8));
        return r;
    }

    ///////////////////////////////////
    // scrolling
    // y if it moves it in stead of the player
    void down(int iNewY)
    {
        iMapYPixPos += iNewY;
        // Clamped one pixel short of the map's last screenful, so paint never reads a column or
        // row past the map edge.
        if (iMapYPixPos >= iMapTileHe * iTileSize - PIXELHEIGHT)
        {
            iMapYPixPos = iMapTileHe * iTileSize - 1 - PIXELHEIGHT;
        }
    }

    ///////////////////////////////////
    // scrolling
    // x if it moves it in stead of the player
    void left(int iNewX)
    {
        iMapXPixPos -= iNewX;
        if (iMapXPixPos < 0)
        {
            iMapXPixPos = 0;
        }
    }

    ///////////////////////////////////
    // load housing map
    void loadMap(int newMap)
    {
        if (iMapLoaded == newMap)
        {
            return;                                                                        // don't need to go on, because level already loaded
        }
        //
        iMapLoaded = newMap;
        String filename = "/level/clu1.clu";
        // Map numbers 8 to 30 are read from the second file and numbers above 30 from the third;
        // everything else from the first.
        if (newMap >= 8 && newMap <= 30)
        {
            filename = "/level/clu2.clu";
        }
        if (newMap > 30)
        {
            filename = "/level/clu3.clu";
        }
        is = getClass().getResourceAsStream(filename);
        // make a map
        try
        {
            int i, j;
            int p;
            //
            is.read(b, 0, 2);
            // The file starts with a two-byte count, high byte first, followed by that many
            // two-byte map lengths.
            short map_max = b2toS(b[1], b[0]);

            // table of map sizes
            is.read(b, 0, map_max * 2);
            // find map
            int loadmap = 1;
            // Only the numbers listed here get their own index; any other number from 7 to 30
            // falls back to index 1.
            if (newMap <= 6)
            {
                loadmap = newMap - 1;
            }
            if (newMap == 8)
            {
                loadmap = 0;
            }
            if (newMap == 12)
            {
                loadmap = 1;
            }
            if (newMap == 14)
            {
                loadmap = 2;
            }
            if (newMap == 18)
            {
                loadmap = 3;
            }
            if (newMap == 22)
            {
                loadmap = 4;
            }
            if (newMap == 26)
            {
                loadmap = 5;
            }
            if (newMap == 30)
            {
                loadmap = 6;
            }
            if (newMap > 30)
            {
                loadmap = newMap - 31;
            }

            p = 0;
            // Adding up the lengths of every map before the wanted one gives the offset to skip
            // past the size table; e.g. lengths 500 and 420 give 920 for index 2.
            for (i = 0; i < loadmap; i++)
            {
                p += b2toS(b[i * 2 + 1], b[i * 2]);
            }
            is.skip(p);
            // get size
            is.read(b, 0, 4);
            // Width and height each take one byte of a two-byte field, so a map is at most 127
            // tiles on a side and must fit the 40 by 40 array and the 40-byte buffer.
            iMapTileWi = b[0];
            iMapTileHe = b[2];

            for (j = 0; j < iMapTileHe; j++)
            {
                is.read(b, 0, iMapTileWi);
                p = 0;
                for (i = 0; i < iMapTileWi; i++)
                {
                    // Each tile byte is read unsigned, so the index runs 0..255.
                    map[i][j] = (char) b2toS(b[p++], (byte) 0);
                }
            }

            //
            is.read(b, 0, 2);
            short layer_max = b2toS(b[1], b[0]);

            iNofLayer1 = 0;
            for (i = 0; i < layer_max; i++)
            {
                // Each layer entry is three bytes, x, y and type, stored as three shorts, so
                // LAYER1_MAX must be at least three times the largest entry count.
                is.read(b, 0, 3);
                sLayer1[iNofLayer1++] = b2toS(b[0], (byte) 0);      // x
                sLayer1[iNofLayer1++] = b2toS(b[1], (byte) 0);      // y
                // Types are stored offset by 17, so a stored 17 becomes tile 0.
                sLayer1[iNofLayer1++] = (short) (b2toS(b[2], (byte) 0) - 17);    // type
            }

        } catch (IOException ioe)
        {
        }
        try
        {
            is.close();
        } catch (IOException ioe)
        {
        }

        // The counter ran over shorts during loading; dividing by three turns it into an entry
        // count, even when an IOException stopped the read part way.
        iNofLayer1 /= 3;

        //
        return;
    }




    ///////////////////////////////////
    // load tileset
    void loadTileSet(int newSet)
    {
        if (tileSetIndex == newSet)
        {
            return;
        }
        // openup correct tileset   
        tileSetIndex = newSet;
        //
        ITiles = null;
        // The old tileset is dropped and collected before the new image is decoded so both never
        // have to fit in memory at once.
        System.gc();
        try
        {
            ITiles = Image.createImage("/gfx/tileset" + tileSetIndex + ".png");
        } catch (Exception e)
        {
            System.out.println("LoadTiles Exception: " + e);
        }
        // If the image failed to load, ITiles is null here and this line throws.
        iTilesTileWi = ITiles.getWidth() / iTileSize;
        iTilesTileHe = ITiles.getHeight() / iTileSize;
        //
        return;
    }




    ///////////////////////////////////
    // drawimages according current position
    void paint(Graphics g, int maxX, int maxY)
    {
        int i, j;
        int mapx, mapy, realx, realy;
        int clipSx, clipSy;
        int scrollerX, scrollerY;

        // The sub-tile offset is subtracted from every draw so the grid moves pixel by pixel
        // between tile steps.
        scrollerX = iMapXPixPos % iTileSize;
        scrollerY = iMapYPixPos % iTileSize;
        int tileTilePos;
        for (i = 0; i < iScrollHe / iTileSize; i++)
        {
            for (j = 0; j < iScrollWi / iTileSize; j++)
            {
                realx = maxX + j * iTileSize;
                realy = maxY + i * iTileSize;
                clipSx = iTileSize;
                clipSy = iTileSize;
                // get x
                mapx = iMapXPixPos / iTileSize + j;
                // get y
                mapy = iMapYPixPos / iTileSize + i;
                // 
                // get current tile
                tileTilePos = map[mapx][mapy];
                // The clip limits drawing to one cell, so only the chosen tile of the whole
                // tileset image shows.
                g.setClip(realx - scrollerX, realy - scrollerY, clipSx, clipSy);
                // tileset is 4 tiles wide
                int tileX, tileY;
                // Tile index picks column (index & 3) and row (index >> 2) of a 4-wide sheet; e.g.
                // tile 6 is column 2, row 1.
                tileX = (tileTilePos & 3) * iTileSize;
                tileY = (tileTilePos >> 2) * iTileSize;
                g.drawImage(ITiles, (realx - tileX) - scrollerX, (realy - tileY) - scrollerY, 0);
            }
        }
        //
        return;
    }

    ///////////////////////////////////
    // scrolling
    // x if it moves it in stead of the player
    void right(int iNewX)
    {
        iMapXPixPos += iNewX;
        if (iMapXPixPos >= iMapTileWi * iTileSize - PIXELWIDTH)
        {
            iMapXPixPos = iMapTileWi * iTileSize - 1 - PIXELWIDTH;
        }
    }

    ///////////////////////////////////
    // set up the scroller pos
    void setScrollerPos(int iNewX, int iNewY)
    {
        // the new scroller pos
        iMapXPixPos = iNewX;
        iMapYPixPos = iNewY;
        //
        return;
    }

    ///////////////////////////////////
    // scrolling
    // y if it moves it in stead of the player
    void up(int iNewY)
    {
        iMapYPixPos -= iNewY;
        if (iMapYPixPos < 0)
        {
            iMapYPixPos = 0;
        }
    }
}
