/*
 * Handles input state, translated text and text drawing for the game. Key events set and clear
 * direction, menu and digit flags that other code polls. The constructor picks a language, and
 * loadTrad fills sTrad with the lines of that language's section of /level/trad.txt, so print can
 * draw an entry by its index. All text goes through the two drawText methods, which apply a fixed
 * font and color and can anchor text to the screen edges or center.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MultiOutPut {
	private static int maxTrads=520;

    private Image2[] images;

    public int SCREENHEIGHT;
    public int SCREENWIDTH;


    private boolean tradSkip[];

    public boolean bUseOptions=false;
    boolean up=false,down=false,left=false,right=false, menu_left=false,menu_right=false;
    
    /**
     * Two key codes per action, in the order up, down, left, right, left menu, right menu;
     * keyPressed and keyReleased check both codes of each pair.
     */
    int[] codes = {-1,1,-2,6,-3,2,-4,5,-5,-6,-7,-8};

    boolean[] key_num = new boolean[10];

    private static final int reserved=5;
    public int iCharSizeX=10;
    public int iCharSizeY=12;
    private int lastKey=-2,repeatCount,step=1;
    

    public int iMusicPlayed=-1;
    public boolean useMusic=true;
    private static int musicState=0;
    private int cursor=0;
    private int tradCount=0;
    private int[] tradCodes;
    private final static String gfxPath="/gfx/";

    public static String sLanguage=null;
    public String[] sTrad;

    int fontHeight=-1;
    Font font=null;
    
    public void cheatPrint(Graphics g,int x,int y,String s) {
    	drawText(g,x,y,s);
    }
    void startMusic(){}
    public void freeMusicnSFX() {

    }
    void startMusic(int i){}
    public void keyPressed(int keyCode) {
    	if (keyCode == codes[0]||keyCode == codes[1]) {up=true;}
    	if (keyCode == codes[2]||keyCode == codes[3]) {down=true;}
    	if (keyCode == codes[4]||keyCode == codes[5]) {left=true;}
    	if (keyCode == codes[6]||keyCode == codes[7]) {right=true;}
    	if (keyCode == codes[8]||keyCode == codes[9]) {menu_left=true;}
    	if (keyCode == codes[10]||keyCode == codes[11]) {menu_right=true;}
    	// Codes 48..57 are the characters '0'..'9', stored by digit.
    	if (keyCode>=48 && keyCode<=57) key_num[keyCode-48]=true;
    }

    public void keyReleased(int keyCode) {
    	if (keyCode == codes[0]||keyCode == codes[1]) {up=false;}
    	if (keyCode == codes[2]||keyCode == codes[3]) {down=false;}
    	if (keyCode == codes[4]||keyCode == codes[5]) {left=false;}
    	if (keyCode == codes[6]||keyCode == codes[7]) {right=false;}
    	if (keyCode == codes[8]||keyCode == codes[9]) {menu_left=false;}
    	if (keyCode == codes[10]||keyCode == codes[11]) {menu_right=false;}
    	if (keyCode>=48 && keyCode<=57) key_num[keyCode-48]=false;
   }
    void loadMidiWaveFile(String sampleFile,boolean bWaveOnly,boolean bStartLoop,int loopStart){}

    /**
     * Sizes every table to maxTrads entries. The language comes from game_2.sLang, then from the
     * device locale property, then defaults to "en".
     */
    public MultiOutPut(int w,int h)
    {
    	SCREENWIDTH=w;SCREENHEIGHT=h;
    	font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
    	
        sTrad = new String[maxTrads];
        tradSkip = new boolean[maxTrads];
        tradCodes = new int[maxTrads];

        images = new Image2[maxTrads];
        for (int i=0;i<maxTrads;i++) images[i]=null;
    	
        

        sLanguage=game_2.sLang;
        
        if (sLanguage==null)
        	sLanguage = System.getProperty("microedition.locale");
        
        if (sLanguage==null) sLanguage = "en";
        // A language that trad.txt has no section for falls back to "en" too.
    	if (!loadTrad()) {sLanguage = "en"; loadTrad();}
    	
        resetKeys();
    }
    /**
     * Reads the file one byte at a time. A section header is '[' followed by the language bytes,
     * and the first header whose bytes match sLanguage starts the entries, for example "[en]" for
     * "en". Returns false when no header matches. Lines are expected to end with CR LF.
     */
    boolean loadTrad(){

        tradCount = 0;
        int length, i;
        length = sLanguage.length();
        boolean done = false;
        byte[] b1= new byte[1];
        byte[] language = sLanguage.getBytes();

         InputStream is = getClass().getResourceAsStream("/level/trad.txt");

        try {
             //search start of chapter
            while (!done){
            	// read() gives -1 at the end of the stream: the language has no section.
            	if (is.read(b1) < 0) return false;
            	if ( b1[0] == '[' ){
            		done = true;
			    	for (i=0; i< length; i++){
			    			is.read(b1);
			    			// A mismatch ends the comparison and resumes the outer search.
			    			if (b1[0]!=language[i]) {i=length;done=false;}
			    	}
			    	// Skips the rest of the header up to ']', whether or not it matched.
			    	while (b1[0]!=']')
			    	if (is.read(b1) < 0) return false;
			    }
            }

            String actStr = "";

            StringBuffer sb = new StringBuffer();

			// These two reads skip the CR LF after the header's ']'.
			is.read(b1);
			is.read(b1);
			while(b1[0]!='[')
			{
				// The end of the stream ends the last section as a '[' would.
				if (is.read(b1) < 0) b1[0] = '[';
				// A CR ends an entry; the two following reads skip the LF and fetch the next
				// line's first character, which starts the next entry.
				if (b1[0]==13){
					is.read(b1);is.read(b1);
					sTrad[tradCount]=actStr;
					tradSkip[tradCount]=false;
					// An entry of exactly "*" keeps its slot, so later indices stay aligned, but
					// print draws nothing for it.
					if (actStr.compareTo("*")==0) tradSkip[tradCount]=true;

					actStr="";
						tradCount++;
						if (tradCount == maxTrads -1)
							System.out.println("iNofTrads>MAXNOFTRADS !! make MAXNOFTRADS bigger !(MultiOutPut Class)");
				}

			    if (b1[0]!='[') {
			     	actStr=actStr+(char)b1[0];
			    }
			}
			
        } catch (IOException ie){
            System.out.println("ERROR: chargement trad.txt");
            return false;
        } finally {
            try {is.close();} catch (IOException ie) {}
        }
		
		return true;
    }
    void stopMusic(int i){}
    void stopMusic(){}
    /**
     * Draws entry tradCode with screen alignment; codes at or above maxTrads are ignored.
     */
    public void print(Graphics g,int x,int y,int tradCode, int align)
    {
    	if (tradCode<maxTrads)
    		{if(tradSkip[tradCode]==true)return;
        		drawText(g, x, y, sTrad[tradCode], align);
    		}
    }    
    public void print(Graphics g,int x,int y,int tradCode)
    {
    	if (tradCode<maxTrads)
    		{if(tradSkip[tradCode]==true)return;
        		drawText(g, x, y, sTrad[tradCode]);
    		}
    }    
    private void drawText(Graphics g, int x, int y, String s) {
    	// Resets the clip to the whole screen so earlier clipping does not hide the text; MIDP
    	// treats anchor 0 as TOP|LEFT.
    	g.setClip(0,0,SCREENWIDTH,SCREENHEIGHT);
   		g.setColor(0xFF,0xF9,0xAB);
   		g.setFont(font);
   		g.drawString(s, x, y,0);
	}
	/**
	 * align bits are 8 right, 0x20 bottom, 2 horizontal center and 1 vertical center, each
	 * measured on the whole screen, with x and y added as offsets. Centering is tested after the
	 * edges, so it wins when both are set. Example: on a 176-pixel-wide screen, a 40-pixel string
	 * with align 2 and x 0 is drawn at 68.
	 */
	private void drawText(Graphics g, int x, int y, String s,int align) {
		int xx=0;
		int yy=0;
		
		g.setFont(font);
		// The font height is measured once and reused.
		if (fontHeight==-1) fontHeight = font.getHeight();
		int sLength = font.stringWidth(s);
		if ((align&8)!=0)	xx = SCREENWIDTH-sLength;//right
		if ((align&0x20)!=0)	yy =SCREENHEIGHT-fontHeight;//bottom

		if ((align&2)!=0)	xx = (SCREENWIDTH-sLength)>>1;//horizontal center
		if ((align&1)!=0)	yy =(SCREENHEIGHT-fontHeight)>>1;//vertical center
		
   		drawText(g, xx+x, yy+y, s);
	}
    public void printKeyboardChar(Graphics g,int x,int y,char i)
    {	drawText(g, x, y, ""+i);
    }	
    
    
    public void printValue(Graphics g,int x,int y,int i, int align)
    {	drawText(g, x, y, ""+i,align);
    }	

    public void printValue(Graphics g,int x,int y,int i)
    {	drawText(g, x, y, ""+i);
    }	
    /**
     * Clears all held direction, menu and digit flags; the constructor calls it so input starts
     * released.
     */
    public void resetKeys()    {
    	for (int i=0;i<10;i++)
    		key_num[i]=false;
    	up=false;down=false;left=false;right=false;menu_left=false;menu_right=false;
    }

    }
