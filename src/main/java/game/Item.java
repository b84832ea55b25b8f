/*
 * Models one inventory slot (a sword, armor, gold, a potion or nothing) and rolls its contents
 * from per-level chance tables. newItem picks the type, then for swords and armor picks a material
 * and a set of seven independent bonus flags, whose stat rows are summed into the item's bonuses.
 * iValue prices an item from those same flags and its material. getSaveString and set turn an item
 * into a short letter code and back, copyFrom and Switch exchange the state of two items, and
 * print draws an item through the shared MultiOutPut text table. random is replaced by every
 * constructor call and mu by each call of the two-argument one, so all items share them.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

public class Item
{
	int [] iArmorArmor;
	public int iWhat;
	public int iGold = 0;
	public int iBonusDamage, iBonusArmor, iBonusSpeed, iBonusLifeMax, iMaterial;
	/**
	 * Price steps indexed by the size of a bonus; iValue multiplies the entry by a factor that
	 * depends on the stat.
	 */
	private static int[] valueTable = {
		0,
		3,
		6,
		12,
		24,
		50,
		100,
		200,
		400,
		800,
		1600,
		4000,
		8000,
		16000,
		32000,
		64000,
	};	
	/**
	 * Base price per material index, the same index used by iSwordDamage and iArmorArmor.
	 */
	private static int[] materialValue = {
		0,	//leather
		50,	//copper		  
		200,//steel	
		800,//black			  
	};			
	/**
	 * One flag per bonus, matching a row of iBonus and a column of iRatio; getSaveString writes
	 * one letter per flag.
	 */
	public boolean [] bTemplate;
	int [] iSwordDamage;
	int [][] iRatio, iBonus;
	static Random random = null;
	private int [][] materialChance;
	
	//item type:
	public final static int EMPTY 	= 0;
	public final static int SWORD 	= 1;
	public final static int ARMOR 	= 2;
	public final static int GOLD 	= 3;
	public final static int POTION 	= 4;
	
	/**
	 * Scratch item used by Switch; it is built at class load with a null Random.
	 */
	static Item ItSw;
	static {
		ItSw = new Item(null);
	}
	
	/**
	 * Swaps the full state of two items by copying through ItSw, so each item keeps its own
	 * bTemplate array.
	 */
	static void Switch(Item Item1,Item Item2)
	{
		ItSw.copyFrom(Item1);
		Item1.copyFrom(Item2);
		Item2.copyFrom(ItSw);			
	}
	
	/**
	 * Percent chance per level (row) of each item type (column, in EMPTY..POTION order); every row
	 * sums to 100, so newItem's cumulative scan always picks a type.
	 */
	private int [][] typeChance = {
		{5, 5, 5,45,40},//level 1
		{5,20,15,40,20},
		{5,20,15,35,25},
		{8,16,16,30,30},
		{0,100,0,0,0},
	};
	/**
	 * Rolls one bonus: true when its iRatio percentage exceeds a roll of 0 to 99. For example,
	 * bonus 0 at level 0 has 50 and succeeds on rolls 0 to 49.
	 */
	boolean bTemplate(int where,int Level)
	{		
		if (iRatio[Level][where]>randomPercent())
		{
			return true;
		}
		return false;
	}
	private int randomPercent()
	{
		// nextInt may be negative, so the remainder lies in -99..99 and abs folds it into 0..99.
		return Math.abs(random.nextInt()%100); 
	}
	/**
	 * Builds the tables for a drawable item and installs m as the shared text output that print
	 * uses.
	 */
	public Item(MultiOutPut m,Random r){
		random = r;
		mu=m;
		iWhat = EMPTY;

		iBonusDamage=0;iBonusArmor=0;iBonusSpeed=0;iBonusLifeMax=0;iMaterial=0;
		bTemplate = new boolean[]{false,false,false,false,false,false,false};

		iBonus = new int[][]{
		//		      Damage	Speed	LifeMax
		//Bonus 1:	  -1       0       0
			{-1,     0,      0        },
		//Bonus 2:  -1       1       0				
			{-1,     1,      0        },
		//Bonus 3:   1       0       4				
			{ 1,     0,      4        },
		//Bonus 4:   6      -2		 0				
			{ 6,    -2,      0        },
		//Bonus 5:   3       1       0				
			{ 3,     1,      0        },
		//Bonus 6:   5      -1      -4				
			{ 5,    -1,     -4        },
		//Bonus 7:   0       2       6				
			{ 0,     2,      6        },
		};
		//chance per level (row) of each bonus (column)
		iRatio = new int[][]{
				{ 50,3,0,0,0,0,0},
			{ 5,25,5,3,1,3,0},
			{ 0,10,8,6,7,5,0},
			{ 0, 7,9,20,20,20,0},
			{ 0, 0,0,0, 0,  0,100},
		};						
		iSwordDamage = new int[] {1,2,3,4};
		iArmorArmor = new int[] {1,2,3,4};
		//Material:		None (leather) Copper Steel Black
		materialChance = new int[][]{	{ 100,   0,   0,  0 },//lvl 1
									{ 100,  20,   3,  1 },//lvl 2
									{ 100,  30,  30, 10 },//lvl 3 
									{ 100,  50,  50, 50 },//lvl 4
									{   0,   0,   0,100 },//lvl 5
		};
		materialNames = new String[] {"de cuir", "en cuivre","en metal","Noir"};
		materialNamesAlt = new String[] {"leger", "en cuivre","en metal","Noir"};
	}
    
	 /**
	  * Builds the same tables as the two-argument constructor but leaves mu as it was, so print
	  * draws nothing until a two-argument item has been built.
	  */
	 public Item(Random r){
		 materialNames = new String[] {"de cuir", "en cuivre","en metal","Noir"};
		 materialNamesAlt = new String[] {"leger", "en cuivre","en metal","Noir"};
		 typeChance = new int[][]{{5, 5, 5,45,40},//level 1
				  {5,20,15,40,20},
				  {5,20,15,35,25},
				  {8,16,16,30,30},
				  {0,100,0,0,0},
			};
		 
			iWhat = EMPTY;
			iBonusDamage=0;
			iBonusArmor=0;
			iBonusSpeed=0;
			iBonusLifeMax=0;
			iMaterial=0;
			bTemplate = new boolean[]{false,false,false,false,false,false,false};
			
			//stat bonus added by each bonus type
			iBonus = new int[][]{
			//		      Damage	Speed	LifeMax
			//Bonus 1:	  -1       0       0
				{-1,     0,      0        },
			//Bonus 2:  -1       1       0				
				{-1,     1,      0        },
			//Bonus 3:   1       0       4				
				{ 1,     0,      4        },
			//Bonus 4:   6      -2		 0				
				{ 6,    -2,      0        },
			//Bonus 5:   3       1       0				
				{ 3,     1,      0        },
			//Bonus 6:   5      -1      -4				
				{ 5,    -1,     -4        },
			//Bonus 7:   0       2       6				
				{ 0,     2,      6        },
			};
			//chance per level (row) of each bonus (column)
			iRatio = new int[][]{
					{ 50,3,0,0,0,0,0},
				{ 5,25,5,3,1,3,0},
				{ 0,10,8,6,7,5,0},
				{ 0, 7,9,20,20,20,0},
				{ 0, 0,0,0, 0,  0,100},
			};						
			iSwordDamage = new int[] {1,2,3,4};
			iArmorArmor = new int[] {1,2,3,4};
			//Material:		None (leather) Copper Steel Black
			materialChance = new int[][]{	{ 100,   0,   0,  0 },//lvl 1
										{ 100,  20,   3,  1 },//lvl 2
										{ 100,  30,  30, 10 },//lvl 3 
										{ 100,  50,  50, 50 },//lvl 4
										{   0,   0,   0,100 },//lvl 5
			};
			
		random = r;
	}
	
	/**
	 * Decodes the getSaveString format: type and material as offsets from 'A', the four bonuses as
	 * offsets from 'J' (so 'I' is -1), then one 'T' or 'F' per flag; s needs at least 13
	 * characters. iGold is not part of the code.
	 */
	void set(String s)
	{
		int place=0;
		iWhat=s.charAt(place++)-65;
		iMaterial=s.charAt(place++)-65;

		iBonusArmor =s.charAt(place++)-74;
		iBonusDamage=s.charAt(place++)-74;
		iBonusLifeMax =s.charAt(place++)-74;
		iBonusSpeed=s.charAt(place++)-74;

		for (int i=0;i<bTemplate.length;i++)
		{
			if (s.charAt(place++)=='T') bTemplate[i]=true;
			else bTemplate[i]=false;
		}
	}
	/**
	 * Example: a copper sword (type 1, material 1) with damage 3, every other bonus 0 and no flags
	 * gives "BBJMJJFFFFFFF".
	 */
	String getSaveString()
	{
		String savechar;
		savechar = ""+(char)(65+iWhat);
		savechar = savechar+(char)(65+iMaterial);
		savechar = savechar+(char)(74+iBonusArmor);
		savechar = savechar+(char)(74+iBonusDamage);
		savechar = savechar+(char)(74+iBonusLifeMax);
		savechar = savechar+(char)(74+iBonusSpeed);
		
		for (int i=0;i<bTemplate.length;i++)
		{
			if (bTemplate[i])savechar=savechar+"T";
			else savechar=savechar+"F";
		}
			
		return savechar;
	}
	
	/**
	 * Prices the item from its flags and material only; the material's base damage or armor is
	 * priced through materialValue, not valueTable. Example: a steel sword with only bonus 5 set
	 * gives 200 + valueTable[3]*20 (240) + valueTable[1*2]*30 (180) = 620 when selling, and
	 * (3*620)>>1 = 930 when buying.
	 */
	public int iValue(boolean bSell)
	{
		if (iWhat==EMPTY) return 0;
		if (iWhat==POTION)return 1;
		
		int iValue=materialValue[iMaterial];
		
		int iBon=0,iDamageBonus=0,iArmorBonus=0, iSpeedBonus=0,iLifeMaxBonus=0;
		// Each combined bonus must stay within valueTable range; speed above 7 or any magnitude
		// above 15 would index past its end. Bonuses 3 to 6 together make 15.
		for (int ii=0;ii<iRatio[0].length;ii++)
		{
			if (bTemplate[ii]==true) 
			{
				iBon+=iBonus[ii][0];
				iSpeedBonus+=iBonus[ii][1];
				iLifeMaxBonus+=iBonus[ii][2];
			}
		}
		// The summed first column counts as damage for a sword and as armor for armor; the other
		// stat stays 0, and its else branch subtracts valueTable[0]*8 = 0.
		if (iWhat==SWORD) iDamageBonus=iBon;
		if (iWhat==ARMOR) iArmorBonus=iBon;

		if (iArmorBonus>0) iValue += (valueTable[iArmorBonus])*20;
		else iValue -= (valueTable[-iArmorBonus])*8;
	
		if (iDamageBonus>0) iValue += (valueTable[iDamageBonus])*20;
		else iValue -= (valueTable[-iDamageBonus])*8;
	
		// A positive speed uses twice its size as the index, so speed is priced more steeply than
		// the other stats.
		if (iSpeedBonus>0) iValue += (valueTable[iSpeedBonus*2])*30;
		else iValue -= (valueTable[-iSpeedBonus])*10;
		
		if (iLifeMaxBonus>0) iValue += (valueTable[iLifeMaxBonus])*8;
		else iValue -= (valueTable[-iLifeMaxBonus])*2;
		
		// A non-positive value becomes 2, and a buy price is at least 5 before the markup, so the
		// cheapest bought item costs (3*5)>>1 = 7.
		if (iValue<=0) iValue = 2;
		if (iValue<5 && bSell == false) iValue = 5;
		//buy value = sell value * 3/2
		if (!bSell) iValue = (3*iValue)>>1;
		//armor is more valuable:
		if (iWhat == ARMOR && !bSell) iValue=(3*iValue)>>1;

		return iValue;
	}
	
	private final static String[] bonusPrefixes = {
			"casse ",//1
			"du vent ",
			"de vie ",
			"lourd ",//4
			"de pouvoir ",
			"mauvais ",
			"de Dacrid",//7
	
	};
	private final String[] materialNames;
	private final String[] materialNamesAlt;
	
	/**
	 * iLevel selects a row, 0 to 4, of typeChance, materialChance and iRatio. Example: level 0
	 * with a roll of 47 passes the cumulative totals 5, 10 and 15 and stops at 60, giving GOLD.
	 */
	public void newItem(int iLevel)
	{
		iBonusDamage=0;iBonusArmor=0;iBonusSpeed=0;iBonusLifeMax=0;iMaterial=0;
		int iRand = randomPercent();
		
		int iProbability=0;
		for (int i=0;i<typeChance[0].length;i++) {
			iProbability += typeChance[iLevel][i];
			if (iRand < iProbability) {iWhat = i;i=typeChance[0].length;}
		}
		if (iWhat==GOLD) 
		{
			// Gold ranges from 1 to 7*(iLevel+1)^2, for example 1..7 at level 0 and 1..28 at level
			// 1.
			iGold = 1+Math.abs(random.nextInt()%(7*(iLevel+1)*(iLevel+1)));
			return;
		}
		if (iWhat==EMPTY) return;
		if (iWhat==POTION) return;
		
		iMaterial = 0;
		// Each material above leather is rolled separately and a later success overwrites an
		// earlier one, so at level 3 black wins whenever its 50% roll succeeds. Column 0 is never
		// rolled.
		for (int i=1;i<materialChance[0].length;i++) if (randomPercent() < materialChance[iLevel][i]) iMaterial = i;

		int j=iRatio[0].length;//Aantal verschillende soorten bonussen
		// Each bonus is rolled independently, so several can stack.
		for (int i=0;i<j;i++) bTemplate[i] = bTemplate(i,iLevel);
		
		int iBon=0;
		for (int ii=0;ii<j;ii++)
		{
			if (bTemplate[ii]==true) 
			{
				iBon+=iBonus[ii][0];
				iBonusSpeed+=iBonus[ii][1];
				iBonusLifeMax+=iBonus[ii][2];
			}
		}
		// Sword damage and armor value are the bonus sum plus the material's base from
		// iSwordDamage or iArmorArmor. Example: level 4 always gives a black sword with only bonus
		// 7, so damage is 0+4 = 4, speed 2 and life 6.
		if (iWhat == SWORD)
		{
			iBonusDamage+=iBon+iSwordDamage[iMaterial];
			iBonusArmor=0;
		} 
		if (iWhat == ARMOR)
		{
			iBonusArmor+=iBon+iArmorArmor[iMaterial];
			iBonusDamage=0;
		} 
	}
	
	/**
	 * Copies element by element into this item's own bTemplate, so the two items never share a
	 * flag array.
	 */
	private void copyFrom(Item it)
	{
		iWhat=it.iWhat;
		
		iBonusDamage = it.iBonusDamage;            
		iBonusArmor = it.iBonusArmor;               
		iBonusSpeed = it.iBonusSpeed;               
		iBonusLifeMax = it.iBonusLifeMax;         
		iMaterial = it.iMaterial;
		
		iGold=it.iGold;

		for (int i=0;i<bTemplate.length;i++) bTemplate[i] = it.bTemplate[i];		
	}
	
	static MultiOutPut mu = null;
	
	/**
	 * Lines use align 2, centered on the screen, so u is an offset from the center. The type name,
	 * the material and each set bonus come from translation entries 337+iWhat, 314 or 324 plus the
	 * material, and 304 plus the bonus index. After a two-line gap, the four stat labels 346..349
	 * are drawn 90 pixels to the right, with each value 18 pixels left of its label.
	 */
	public void print(Graphics g,int u,int v)
	{
		if (mu == null) return;
		//2 = centered horizontally
		mu.print(g, u, v,337+iWhat,2);
		if (iWhat==ARMOR || iWhat==SWORD)
		{
			v+=mu.iCharSizeY;
			if (iWhat==ARMOR) mu.print(g,u,v,314+iMaterial,2);
			else mu.print(g,u,v,324+iMaterial,2);
			for (int i=0;i<iRatio[0].length;i++) if (bTemplate[i]==true){v+=mu.iCharSizeY;mu.print(g,u,v,304+i,2);}
			
			v+=mu.iCharSizeY<<1;
			u+=90;
			int iAdd=-18;
			mu.print(g,u,v,346);mu.printValue(g,u+iAdd,v,iBonusLifeMax);v+=mu.iCharSizeY;
			mu.print(g,u,v,347);mu.printValue(g,u+iAdd,v,iBonusSpeed);v+=mu.iCharSizeY;
			mu.print(g,u,v,348);mu.printValue(g,u+iAdd,v,iBonusDamage);v+=mu.iCharSizeY;
			mu.print(g,u,v,349);mu.printValue(g,u+iAdd,v,iBonusArmor);v+=mu.iCharSizeY;
		}
	}
}
