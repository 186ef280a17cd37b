/*
 * Stores settings and game progress as one fixed-size byte record. The constructor creates that
 * record on first run from the current static state. saveGame and loadGame copy the whole layout
 * to and from the static fields of DefendCanvas and ShopScreen, while saveSettings and
 * loadSettings touch only the first two bytes. Every method opens the store, works on record 1 and
 * closes it in finally. The read and update methods need record 1 to exist, so the constructor
 * must run first.
 */
import javax.microedition.rms.RecordStore;

/**
 * All progress lives in record 1 of the "DefendBase" store. Byte offsets: 0 sound, 1 vibration,
 * 2-3 score high/low, 4 baseHealth, 5 level, 6 moving cannon, 7 weaponFlags, 8 shotMode, 9 auto-fire, 10-14
 * purchased[0..4]. Bytes 15-19 stay zero.
 */
public class SaveStore {
//Record format is : Sound(1), Vibration(1), Score(2 -> 256*1+2) base hp(1), level(1), moving cannon allowed(1) weaponFlags(1) shotmode(1), autofire allowed(1), ShopItems(5);
//TOTAL of 15 bytes, reserve 20

    private static int recordSize = 20;
    /**
     * Adds record 1 only when the store has no records, so an existing save is left alone.
     */
    public SaveStore(){
        RecordStore rs = null;

        try {
            // The true flag creates the store if it does not exist.
            rs = RecordStore.openRecordStore("DefendBase", true);

            int size = rs.getNumRecords();

            if (size < 1){
				//Store not yet initialized
				byte[] record = new byte[recordSize];
				int currentIndex = 0;
				//DATA
                if(DefendCanvas.soundEnabled) {
                    record[currentIndex++] = 1;
                }
                else{
                    record[currentIndex++] = 0;
                }
                if (DefendCanvas.vibrationEnabled){
                    record[currentIndex++] = 1;
                }
                else{
                    record[currentIndex++] = 0;
                }

                //2byte val
                record[currentIndex++] = (byte) (DefendCanvas.score / 256);
                record[currentIndex++] = (byte) (DefendCanvas.score % 256);
                // baseHealth and level keep only their low 8 bits and are read back as 0 to 255.
                record[currentIndex++] = (byte) (DefendCanvas.baseHealth);
                record[currentIndex++] = (byte) (DefendCanvas.level);

                // From here on, purchases and weapon state are written in the order loadGame reads
                // them; this block, saveGame and loadGame must change together.
                if (DefendCanvas.movingCannonAllowed){
                    record[currentIndex++] = 1;
                }
                else{
                    record[currentIndex++] = 0;
                }

                record[currentIndex++] = (byte) (DefendCanvas.weaponFlags);
                record[currentIndex++] = (byte) (DefendCanvas.shotMode);

                if(DefendCanvas.autoFireAllowed){
                    record[currentIndex++] = 1;
                }
                else{
                    record[currentIndex++] = 0;
                }

                if (ShopScreen.purchased[0]){
                    record[currentIndex++] = 1;
                }
                else{
                    record[currentIndex++] = 0;
                }
                if (ShopScreen.purchased[1]){
                    record[currentIndex++] = 1;
                }
                else{
                    record[currentIndex++] = 0;
                }
                if (ShopScreen.purchased[2]){
                    record[currentIndex++] = 1;
                }
                else{
                    record[currentIndex++] = 0;
                }
                if (ShopScreen.purchased[3]){
                    record[currentIndex++] = 1;
                }
                else{
                    record[currentIndex++] = 0;
                }
                if (ShopScreen.purchased[4]){
                    record[currentIndex++] = 1;
                }
                else{
                    record[currentIndex++] = 0;
                }

				// Added as a new record, which in a fresh store gets id 1, the id every other
				// method uses.
				rs.addRecord(record, 0, record.length);

            }
        }
        catch (Exception e) {
        }finally
        {
            // Closing in finally balances the open even after a swallowed exception, because each
            // open of the store must be matched by a close.
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Restores every field from record 1 and returns true. It returns false if the store cannot be
     * opened or the record cannot be read, for example in a store that is still empty.
     */
    public static boolean loadGame(){
        RecordStore rs = null;

        try{
            rs = RecordStore.openRecordStore("DefendBase", true);

            // getRecord throws if the stored record is longer than this buffer; the 20-byte
            // records written here fit exactly.
            byte[] record = new byte[recordSize];
            //Read the entire record
            rs.getRecord(1, record, 0);

            int currentIndex = 0;

            // A boolean is true only when its byte is 1; any other value reads as false.
            DefendCanvas.soundEnabled = (record[currentIndex++] == 1);
            DefendCanvas.vibrationEnabled = (record[currentIndex++] == 1);
            // Reverses the split made when saving: toUnsigned(4) * 256 + toUnsigned(-46) = 1024 +
            // 210 = 1234.
            DefendCanvas.score =  (toUnsigned(record[currentIndex ++]) * 256);
            DefendCanvas.score += toUnsigned(record[currentIndex++]);
            DefendCanvas.baseHealth = toUnsigned(record[currentIndex ++]);
            DefendCanvas.level =  toUnsigned(record[currentIndex ++]);

            if (record[currentIndex++] == 1)
                DefendCanvas.movingCannonAllowed = true;
            else
                DefendCanvas.movingCannonAllowed = false;

            // Both come back as 0 to 255, so a value stored from outside that range returns
            // changed.
            DefendCanvas.weaponFlags = toUnsigned(record[currentIndex ++]);
            DefendCanvas.shotMode = toUnsigned(record[currentIndex ++]);

            // Unlike the other flags this one passes through toUnsigned, but the result is the
            // same since only 1 counts as true.
            if (toUnsigned(record[currentIndex ++]) == 1)
                DefendCanvas.autoFireAllowed = true;
            else
                DefendCanvas.autoFireAllowed = false;

            if (record[currentIndex++] == 1)
                ShopScreen.purchased[0] = true;
            else
                ShopScreen.purchased[0] = false;

            if (record[currentIndex++] == 1)
                ShopScreen.purchased[1] = true;
            else
                ShopScreen.purchased[1] = false;

            if (record[currentIndex++] == 1)
                ShopScreen.purchased[2] = true;
            else
                ShopScreen.purchased[2] = false;

            if (record[currentIndex++] == 1)
                ShopScreen.purchased[3] = true;
            else
                ShopScreen.purchased[3] = false;

            if (record[currentIndex++] == 1)
                ShopScreen.purchased[4] = true;
            else
                ShopScreen.purchased[4] = false;

            return true;
        }
        catch(Exception e){
            return false;
        }finally
        {
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Reads record 1 first so that everything after the two settings bytes is written back
     * unchanged.
     */
    public static boolean saveSettings(){
        RecordStore rs = null;

        try{
            rs = RecordStore.openRecordStore("DefendBase", true);
            byte[] record = new byte[recordSize];
            rs.getRecord(1, record, 0);

            int currentIndex = 0;

            if(DefendCanvas.soundEnabled) {
                record[currentIndex++] = 1;
            }
            else{
                record[currentIndex++] = 0;
            }
            if (DefendCanvas.vibrationEnabled){
                record[currentIndex++] = 1;
            }
            else{
                record[currentIndex++] = 0;
            }

            // setRecord fails when record 1 does not exist, so this needs the constructor to have
            // run.
            rs.setRecord(1,record, 0, record.length);

            return true;
        }
        catch(Exception e){
            return false;
        }finally
        {
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Reads only sound and vibration and ignores the progress bytes, so calling it does not alter
     * a running game.
     */
    public static boolean loadSettings(){
        RecordStore rs = null;

        try{
            rs = RecordStore.openRecordStore("DefendBase", true);

            byte[] record = new byte[recordSize];
            //Read the entire record
            rs.getRecord(1, record, 0);

            int currentIndex = 0;

            DefendCanvas.soundEnabled = (record[currentIndex++] == 1);
            DefendCanvas.vibrationEnabled = (record[currentIndex++] == 1);

            return true;
        }
        catch(Exception e){
            return false;
        }finally
        {
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /**
     * Builds the record from scratch, so the settings bytes are rewritten from the current flags
     * along with the progress.
     */
    public static boolean saveGame(){
        RecordStore rs = null;

        try{
            rs = RecordStore.openRecordStore("DefendBase", true);
            byte[] record = new byte[recordSize];

            int currentIndex = 0;

            if(DefendCanvas.soundEnabled) {
                record[currentIndex++] = 1;
            }
            else{
                record[currentIndex++] = 0;
            }
            if (DefendCanvas.vibrationEnabled){
                record[currentIndex++] = 1;
            }
            else{
                record[currentIndex++] = 0;
            }

            //2byte val
            record[currentIndex++] = (byte) (DefendCanvas.score / 256);
            record[currentIndex++] = (byte) (DefendCanvas.score % 256);
            record[currentIndex++] = (byte) (DefendCanvas.baseHealth);
            record[currentIndex++] = (byte) (DefendCanvas.level);

            if (DefendCanvas.movingCannonAllowed){
                record[currentIndex++] = 1;
            }
            else{
                record[currentIndex++] = 0;
            }

            record[currentIndex++] = (byte) (DefendCanvas.weaponFlags);
            record[currentIndex++] = (byte) (DefendCanvas.shotMode);

            if(DefendCanvas.autoFireAllowed){
                record[currentIndex++] = 1;
            }
            else{
                record[currentIndex++] = 0;
            }

            if (ShopScreen.purchased[0]){
                record[currentIndex++] = 1;
            }
            else{
                record[currentIndex++] = 0;
            }
            if (ShopScreen.purchased[1]){
                record[currentIndex++] = 1;
            }
            else{
                record[currentIndex++] = 0;
            }
            if (ShopScreen.purchased[2]){
                record[currentIndex++] = 1;
            }
            else{
                record[currentIndex++] = 0;
            }
            if (ShopScreen.purchased[3]){
                record[currentIndex++] = 1;
            }
            else{
                record[currentIndex++] = 0;
            }
            if (ShopScreen.purchased[4]){
                record[currentIndex++] = 1;
            }
            else{
                record[currentIndex++] = 0;
            }

            // Replaces record 1 as a whole, overwriting any earlier save.
            rs.setRecord(1,record, 0, record.length);

            return true;
        }
        catch(Exception e){
            return false;
        }finally
        {
            if (rs != null)
            {
                try
                {
                    rs.closeRecordStore();
                }
                catch (Exception e)
                {
                }
            }
        }
    }


    /**
     * Maps a signed byte to 0..255: -46 gives 210, and 5 stays 5.
     */
    public static int toUnsigned(byte _val){
        if (_val < 0)
            return _val + 256;
        else
            return _val;
    }
}
