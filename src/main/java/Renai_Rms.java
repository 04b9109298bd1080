/*
 * Record-store helpers that share their data through Renai_CS. load_byte reads record 1 of a named
 * store. loadScrachPad_res fills Renai_CS.res from record 1 of "pck_data", or from the pack file
 * named by savePCKname. saveScrachPad_res writes res back as record 1 of "pck_data".
 */
import javax.microedition.rms.RecordStore;

public class Renai_Rms {
	Renai_Canvas RC;
	Renai_API RA;
	Renai_CS RCS;

    /**
     * Returns record 1 of the store, or null when the store is empty or on error. size is not
     * used.
     */
    public byte[] load_byte(int top, // 未使用
    		int size,            // 読み込みサイズ
    		String filename){    // レコードストア名
		byte[] b;
		RecordStore recordStore = null;
	try {
		recordStore = RecordStore.openRecordStore(filename, true);
		if(recordStore.getNumRecords() > 0){
			b= recordStore.getRecord(1);//セーブは１固定とする
		}else{
			b = null;
		}
		recordStore.closeRecordStore();		
		return b;
	} catch (Throwable e) {            	
		e.printStackTrace();
		try{ recordStore.closeRecordStore(); }catch(Throwable e2){}
		return null;
	} 
   }

    /**
     * Returns true only when res came from the stored record. It returns false when res was loaded
     * from the pack file or when an error occurred.
     */
    public boolean loadScrachPad_res(boolean flagst){
		RA = new Renai_API();
    	boolean flag = true;
    	RecordStore rs = null;
    	try{
    		rs = RecordStore.openRecordStore("pck_data",true);
    		int num = rs.getNumRecords();
    		// Setting flagst to true skips the stored copy and forces a load from the pack file.
    		if(num > 0 && flagst==false){
    			try {
    				Renai_CS.res = null;
    				Renai_CS.res = rs.getRecord(1);    		
    			} catch (Exception e) {
    				flag = false;
    				e.printStackTrace();
    			}
    		}else{
    			flag = false;
    			Renai_CS.res = null;
    			Renai_CS.res = RA.storage_load(Renai_CS.savePCKname, 0);
    			// Loading from the pack file resets it[33] to 0 and it[34] to 1, then saves the
    			// first 16 bytes of settings; the name at offset 80 is left unchanged.
    			Renai_CS.it[33] = 0;
    			Renai_CS.it[34] = 1;
    			Renai_API.intToByte(Renai_CS.savedata, 0, Renai_CS.it[30]);
    			Renai_API.intToByte(Renai_CS.savedata, 4, Renai_CS.it[31]);
    			Renai_API.intToByte(Renai_CS.savedata, 8, Renai_CS.it[33]);
    			Renai_API.intToByte(Renai_CS.savedata, 12, Renai_CS.it[34]);
    	        RA.save_byte(Renai_CS.savedata, 0, 128, 0, "renaidata");
    		}
    		rs.closeRecordStore();		
    	} catch (Exception e) {            
    		flag = false;
    		e.printStackTrace();
    		try{ rs.closeRecordStore(); }catch(Exception e2){}
    	} 
    	System.gc();
    	return flag;
    }

    public void saveScrachPad_res(){
    	RecordStore rs = null;
    	try{
    		rs = RecordStore.openRecordStore("pck_data",true);
    		int num = rs.getNumRecords();
    		// The first record added to a new store gets ID 1, so later saves overwrite that same
    		// record.
    		if(num == 0) rs.addRecord(Renai_CS.res, 0, Renai_CS.res.length);
    		else{
    			try {
    				rs.setRecord(1, Renai_CS.res, 0, Renai_CS.res.length);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		rs.closeRecordStore();		
    	} catch (Exception e) {            
    		e.printStackTrace();
    		try{ rs.closeRecordStore(); }catch(Exception e2){}
    	} 
    	System.gc();
    	
    }
}
