/*
 * Keeps the game's saved settings and progress in a MIDP record store named by storeName, with a
 * copy in memory. Records are numbered from 1 and laid out in order: hiscore names, hiscore
 * scores, strings, then ints. The constructor adds records if too few exist and reads them all in.
 * Setters only change the memory copy and mark it dirty, and save writes just the dirty records
 * back as text, so changes persist only after save or closeRecStore.
 */
package game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class RecStore
{

    public static final int iNofHiscores = 0;
    public static final int iNofStrings = 23;
    public static final int iNofInts = 35;

    public int iHiscore[] = new int[iNofHiscores];
    public String sHiscore[] = new String[iNofHiscores];

    private String stringValues[] = new String[iNofStrings];
    private int intValues[] = new int[iNofInts];

    private RecordStore store = null;

    /**
     * One flag per record; the index is the record ID minus 1.
     */
    private boolean dirty[];
    private static final String storeName = "QFA";
    /**
     * With no hiscores this is 58: records 1..23 hold strings and 24..58 hold ints.
     */
    private static final int recordCount = 2*(iNofHiscores)+iNofStrings+iNofInts;


    /**
     * Finds the first score the new one beats, shifts that entry and all lower ones one place
     * down, dropping the last, and inserts the name and score there, marking the name and score
     * records dirty.
     */
    public void addHiscore(String na, int sc)
    {
        int gd=0;
        if (entersHiscore(sc))
        {
            for (gd=0;iHiscore[gd] >= sc; gd++) {}
            int lowerOne = gd;
            //move all scores below up one place (and set new pos)
            for (gd=iNofHiscores-2;gd>=lowerOne;gd--)
            {
                sHiscore[gd+1]=sHiscore[gd];
                dirty[gd+1]=true;
                iHiscore[gd+1]=iHiscore[gd];
                dirty[iNofHiscores+gd+1]=true;
            }
            sHiscore[lowerOne]=na;
            dirty[lowerOne]=true;
            iHiscore[lowerOne]=sc;
            dirty[iNofHiscores+lowerOne]=true;

        }
    }
    /**
     * Writes pending changes before closing; store is then cleared, so a second call does not
     * close it again.
     */
    public void closeRecStore()
    {
        save();
        if (store==null) return;
        try {
            store.closeRecordStore();
            store=null;            
            System.gc();
        }catch (Exception e){}
    }
    public RecStore()
    {
        dirty = new boolean[recordCount];
        for (int t=0;t<recordCount;t++) dirty[t]=false;
        //Open or create store and detect if it's the first time running
        try {store = RecordStore.openRecordStore(storeName, true);
            int n = store.getNumRecords();

            // Each new record holds "0", which parseInt reads as 0.
            if (n<recordCount)//store contains fewer records than needed
            {
                byte[] rec = {'0'};
                int i;
                for (i=0;i<=recordCount;i++)
                    store.addRecord(rec, 0, rec.length);

            for (i=0;i<iNofHiscores;i++) writeRecord(i+1,"AAA");
            for (i=0;i<iNofInts;i++) saveInt(i,0);
                save();
            }

        } catch (Exception e)
        {
            System.out.println("RecStore Exception (cnstrctr):"+e);
        }

        // Record IDs run from 1, in the same order save uses.
        int iID = 1;
        for (int i=0;i<iNofHiscores;i++) sHiscore[i]=readRecord(iID++);
        for (int i=0;i<iNofHiscores;i++) iHiscore[i]=readRecordInt(iID++);
        for (int i=0;i<iNofStrings;i++) stringValues[i]=readRecord(iID++);
        for (int i=0;i<iNofInts;i++) intValues[i]=readRecordInt(iID++);

        save();
    }
    private int readRecordInt(int id){
    	return parseInt(readRecord(id));
    }
    public boolean entersHiscore(int score)
    {
        if (score > iHiscore[iNofHiscores-1]) return true;
        return false;
    }
    /**
     * Deletes the whole store; errors, such as the store being missing, are ignored.
     */
    public static void kill()
    {
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e){}
    }
    public int loadInt(int identifier){
    	return intValues[identifier];
    }
    public String loadString(int identifier){
    	return stringValues[identifier];
    }
    /**
     * Builds the string one char per byte. An empty record makes getRecord return null and is read
     * as "0"; a store error returns null.
     */
    private String readRecord(int identifier)
    {
        try
        {String j ="";
            byte[] rec=store.getRecord(identifier);//read from the store
            if (rec==null){System.out.println("Record ID="+identifier+" doesn't exist"); return "0";}

            for (int i=0;i<rec.length;i++)
            	j+=(char)rec[i];
            		
            return j;
        }
        catch(RecordStoreException rse)//read record failed - problem with the store
        {
           System.out.println("Exception (load): "+rse+" ID="+identifier);
        }
        return null;
    }
    
    /**
     * place is advanced before writing, so the flag at index k writes record k+1. Example:
     * saveInt(2,7) flags index 25, and save writes "7" to record 26.
     */
    public void save(){
        int place = 0;

        for (int i=0;i<iNofHiscores;i++)
           if (dirty[place++]) writeRecord(place,sHiscore[i]);
        for (int i=0;i<iNofHiscores;i++)
           if (dirty[place++]) writeRecord(place,""+iHiscore[i]);
        for (int i=0;i<iNofStrings;i++)
            if (dirty[place++]) writeRecord(place,stringValues[i]);
        for (int j=0;j<iNofInts;j++)
            if (dirty[place++]) writeRecord(place,""+intValues[j]);

        for (int i=0;i<recordCount;i++) dirty[i]=false;
    }
    
    private void writeRecord(int identifier,String n)
    {
        byte[] bytes = n.getBytes();
        try
        {
            store.setRecord(identifier, bytes, 0, bytes.length);
        }
        catch(RecordStoreException rse)
        {
           System.out.println("Exception (save): "+rse+" ID="+identifier);
        }
    }
    /**
     * An int's flag sits after the string flags, at iNofStrings+index.
     */
    public void saveInt(int index,int save)
    {
        intValues[index]=save;dirty[iNofStrings+index]=true;
    }
    public void saveString(int index,String save)
    {
        stringValues[index]=save;dirty[iNofHiscores+index]=true;
    }
    /**
     * Reads decimal digits only, shifting left one digit per character: "123" gives 1, then 12,
     * then 123.
     */
    private int parseInt(String s) {
		int i=0;
		for (int j=0; j< s.length();j++)
			i=i*10+(s.charAt(j)-48);
		return i;
	}

}
