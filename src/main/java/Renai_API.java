/*
 * Reads a packed resource file and a line-based event script, runs that script one command at a
 * time against the shared state in RCS, and keeps quick-save, image, key and background-music
 * state in step with it. checkHeader must run first: it indexes the length-prefixed entries of
 * RCS.res into RCS.fhead and fills RCS.numlist, which strResget, resGet, makeImage and init_game
 * depend on. init_game then loads the script lines into RCS.sbuff, and serchEvent walks them from
 * RCS.nextable, returning a code whenever it must hand control back. Quick saves are fixed-offset
 * little-endian records built with the static converters, written by quicksave and read back in
 * the same order by quickload.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

public class Renai_API{
	//各クラスの宣言
	Renai_Canvas RC;
	/**
	 * Rebuilt on every quickload call and used only there to read the "qsave" record.
	 */
	Renai_Rms RR;
	/**
	 * Holds the state this class reads and writes; it must be assigned before any method that
	 * touches it is called.
	 */
	Renai_CS RCS;
	Renai_MIDlet RM;
	
	//byte→boolean
	public boolean byteToBoolean(byte[] data,int top){
		int ch;
		boolean flg = false;
		// Only a stored value of exactly 1 reads as true; 0, 2 or 255 all read as false, matching
		// booleanToByte, which writes only 0 or 1.
		ch = data[top] & 0xff;
		if(ch == 1){
			flg = true;
		}else{
			flg = false;
		}
		return flg;
	}
	//byte→int
	public int byteToInt(byte[] data,int top){
		// Little-endian: the byte at top is the lowest. Example: bytes 0x01 0x02 0x00 0x00 give
		// 0x0201 = 513, and 0xFF in all four gives -1.
		int ch0 = data[top + 3] & 0xff;
		int ch1 = data[top + 2] & 0xff;
		int ch2 = data[top + 1] & 0xff;
		int ch3 = data[top] & 0xff;

		return ((((ch0 << 24) | (ch1 << 16)) | (ch2 << 8)) | (ch3 << 0));
	}
	//byte→short
	public short byteToShort(byte[] data,int top){
		// Same little-endian order over two bytes, so 0x34 0x12 gives 0x1234; a set high bit comes
		// back negative, e.g. 0xFF 0xFF gives -1.
		short ch0 = (short)((data[top + 1] & 0xff) << 8);
		short ch1 = (short)((data[top  + 0] & 0xff) << 0);
		return (short)(ch0|ch1);
	}
	//boolean→byte
	public static void booleanToByte(byte[] data,int top,boolean value){
		int ch = 0;
		// Writes one byte, 1 for true and 0 for false, so it round-trips through byteToBoolean.
		if(value)ch = 1;
		data[top] = (byte)(ch & 0xff);
	}
	//int→byte
	public static void intToByte(byte[] data,int top,int value) {
		// Mirror of byteToInt: the lowest byte goes to top, so intToByte(d,0,513) stores 0x01 0x02
		// 0x00 0x00. The array needs room for top+4 bytes.
		data[top + 3] = (byte)((value >> 24) & 0xff);
		data[top + 2] = (byte)((value >> 16) & 0xff);
		data[top + 1] = (byte)((value >> 8) & 0xff);
		data[top  + 0] = (byte)((value >> 0) & 0xff);
	}
	//short→byte
	public static void shortToByte(byte[] data,int top,int value) {
		// Writes just two bytes, keeping the low 16 bits of value; quicksave still reserves four
		// bytes per short, so the other two stay as the zeros of its fresh buffer.
		data[top + 1] = (byte)((value >> 8) & 0xff);
		data[top  + 0] = (byte)((value >> 0) & 0xff);
	}
	//String→byte
	public static int StringToByte(byte[] data, int top, String value) {
		 // Copies the UTF-8 bytes of value to top and adds a zero byte after them, so it needs
		 // len+1 free bytes; the returned length excludes that terminator. Any failure, including
		 // running past the end of data, is printed and swallowed, leaving whatever bytes were
		 // already copied; a null value ends up here too and returns 0.
		 int len = 0;
		 try {
			 byte[] b = value.getBytes("UTF-8");
			 len = b.length;
			 int i = 0;
			 while (i < len) {
				 data[top + i] = b[i];
				 i++;
			 }
			 data[top + i] = 0;
		 } catch(Throwable e){
			 e.printStackTrace();
		 }
		 return len;
	}
	//byte→String
	public static String byteToString(byte[] data, int top, int value) {
		// Reads a zero-terminated UTF-8 string from a slot of value bytes: the first loop finds
		// the terminator or stops at value, the second copies that many bytes. Example: a 36-byte
		// slot holding 'a','b','c',0 yields "abc"; a slot with no zero decodes all 36 bytes; a
		// slot starting with 0 gives "".
		if(value <= 0)return "";
		byte[] b = null;
		int i = 0;
		for (; i < value; i++) {
			if (data[top + i] == 0)
				break;
		}
		int j = i;
		b = new byte[j];
		for (i = 0; i < j; i++) {
			if (data[top + i] == 0)
				break;
			b[i] = data[top + i];
		}
		if(b == null)return "";
		try {

			return new String(b, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return "";
	}

	//byteデータセーブ実行
	public boolean save_byte(byte[] data,int top,int size,int spTop,String filename){
		// Keeps each store as a single record: record 1 is overwritten when the store already has
		// records, otherwise it is added. Only the first size bytes of data are written, and any
		// failure returns false.
		RecordStore recordStore = null;
		try{
			recordStore = RecordStore.openRecordStore(filename, true);
			if(recordStore.getNumRecords()>0){
				recordStore.setRecord(1, data, 0, size);
			}else{
				recordStore.addRecord(data, 0, size);
			}
			recordStore.closeRecordStore();
		}catch(Throwable e) {
			e.printStackTrace();
			// If opening the store failed, recordStore is still null and this close throws, which
			// the empty inner catch absorbs.
			try{ recordStore.closeRecordStore(); }catch(Throwable e2){}
			return false;
		}
		return true;
	}

	//ボリューム変更
	public void SetVolume(int volume, int track){
		// Only affects a player that already exists; playBGM calls this right after starting, so
		// each new track picks up the stored setting.
		if(RCS.player != null){
			try {
				//MIDI演奏中に音量変更
				RCS.volume = (VolumeControl)RCS.player.getControl("VolumeControl");
				// The level is volume times 20, so settings 0 to 5 span VolumeControl's 0-100
				// range; a setting of 3 gives 60.
				RCS.volume.setLevel(volume * 20);
			}catch (Throwable e){
				e.printStackTrace();
			}
    	}
    }
	//MIDI再生停止
	public void stopMC(int track){
		try {
			if(RCS.player != null){
				// Stops and releases the current player and clears the reference, so a later
				// playBGM or SetVolume sees no player.
				RCS.player.stop();
				RCS.player.close();
				RCS.player = null;
			}
		}catch (MediaException e) {
			e.printStackTrace();
		}
	}
	public Image getImage(String filename){
		Image temp;
		try{
			// The resource is looked up as "/<name>.png" from the root; any failure yields null
			// instead of an exception.
			temp = Image.createImage("/" + filename + ".png");
		}catch(Throwable e){
			e.printStackTrace();
			return null;
		}
		System.gc();
		return temp;
	}


	//背景画像生成
	public void makeImage(String str, int index){
		// strResget is called for its side effect: a name missing from numlist puts the game into
		// the error state through setCError, yet loading is still attempted. The slot's old image
		// is dropped and the collector asked to run before the new one is decoded.
		strResget(str);
		if(RCS.bimg[index] != null)RCS.bimg[index] = null;
		System.gc();
		try{
			RCS.bimg[index] = Image.createImage("/" + str + ".png");
			// The ID stays -1 unless the image loads and the name also parses as a number, since
			// ATOI throws otherwise; quickload later restores images from these numeric IDs.
			RCS.bimgID[index] = -1;
        	RCS.bimgID[index] = ATOI(str);
			// Width and height are cached so quicksave can store them with the ID.
			RCS.bimgw[index] = RCS.bimg[index].getWidth();
			RCS.bimgh[index] = RCS.bimg[index].getHeight();
		}catch(Throwable e){
			RCS.bimgID[index] = -1;
		}
	}
	//背景画像解放
	public void delImage(int index){
		if(RCS.bimg[index] != null)RCS.bimg[index] = null;
		// -1 marks the slot empty; the quickload path in serchEvent reloads only slots whose saved
		// ID is above 0.
		RCS.bimgID[index] = -1;
		System.gc();
	}

	/**
	 * Character-layer counterpart of delImage, indexed by character (0-5 in this file) and face
	 * (0-10).
	 */
	public void cdelImage(int index,int type){
		if(RCS.ch_bimg[index][type] != null)RCS.ch_bimg[index][type] = null;
		RCS.ch_bimgID[index][type] = -1;
		System.gc();
	}

	//リソースファイル検索
	public int strResget(String str){
		int i = 0;
		// Linear search that also trims every list entry in place as it goes. The returned index
		// doubles as the resource entry number for resGet, as init_game uses it; a miss calls
		// setCError and returns -1.
		for(i = 0;i < RCS.numlist.length;i++){
			RCS.numlist[i] = RCS.numlist[i].trim();
			if(RCS.numlist[i].equals(str.trim())){
				return i;
			}
		}
		setCError("strResget error:" + str);

		return -1;
	}
	//エラー発生
	public void setCError(String msg){
		// Sets state value it[5] to 27 and keeps the message; callers carry on after it returns.
		RCS.it[5] = 27;
		RCS.errMsg = msg;
	}
	public byte[] storage_load(String path,int seek){
		InputStream in = null;
		ByteArrayOutputStream byteArr = new ByteArrayOutputStream();
		try{
			// The name is resolved from the resource root. A missing resource ends in an
			// exception that is caught, giving an empty array and a message in RCS.debugMsg.
			in = Class.class.getResourceAsStream("/" + path);
			byte b[] = new byte[256];
			int len = 0;
			// Reads the whole resource in 256-byte chunks until read reports end of stream; bytes
			// collected before an error are still returned.
			while((len = in.read(b)) >= 0){
				byteArr.write(b,0,len);
			}

		} catch(Exception e){
			e.printStackTrace();
			RCS.debugMsg = "b " + e.getMessage();
		}
		try{
			if(in != null){
				in.close();
				in = null;
			}
		} catch(Throwable e){
			e.printStackTrace();
		}
		return byteArr.toByteArray();
	}
	public boolean checkPlatform(){
		return false;
	}
	//ヘッダ情報ロード
	public boolean checkHeader(){
		int head = 0;
		int seek = 0;
		int pos = 0;
		try{
			// All 256 offsets are cleared first so values from an earlier pack don't linger.
			for(head = 0;head < 256;head++)RCS.fhead[head] = 0;
			head = 1;
			// Each entry is a 4-byte little-endian length followed by that many bytes; fhead[i] is
			// the offset of entry i's length field, with fhead[0] at 0. Example: lengths 3 and 5
			// give fhead[1] = 0+3+4 = 7 and fhead[2] = 7+5+4 = 16, and once pos reaches the
			// 16-byte end, fhead[3] = 16 closes the table.
			while(true){
				// Reaching the end stores the end offset as the closing boundary so resGet can
				// size the last entry.
				if(RCS.res.length <= pos){
					RCS.fhead[head] = pos;
					break;
				}
				seek = byteToInt(RCS.res,pos);
				RCS.fhead[head] = RCS.fhead[head - 1];
				RCS.fhead[head] += seek + 4;
				pos += (4 + seek);
				head++;
				// A zero-length entry also ends the walk; head was already raised past 1 here, so
				// the second test always holds. A pack with more than 255 entries overruns fhead
				// and lands in the outer catch, returning false.
				if(seek == 0)if(head > 1)break;
			}
			// Entry 0 is the name list, one line per entry; its first line carries numeric
			// settings instead of a name.
			String num = new String(resGet(RCS.res,0));
    		RCS.numlist = null;
    		RCS.numlist = parseString(num, '\n');
    		String[] subcolor = parseString(RCS.numlist[0],' ');
    		// The first six space-separated numbers go to wallrgb; fewer than six, or a
    		// non-numeric one, makes the whole header load fail.
    		for(int i2 = 0;i2 < 6;i2++){
    			RCS.wallrgb[i2] = ATOI(subcolor[i2]);
    		}
    		try{
    			// The seventh number is optional and falls back to 1 when absent or unparsable.
    			RCS.it[29] = ATOI(subcolor[6]);
    		}catch(Throwable e1){
    			RCS.it[29] = 1;
    			e1.printStackTrace();
    		}
		}catch(Throwable e){
			e.printStackTrace();
			return false;
		}
		return true;
	}

	//リソースデータ取得
	public byte[] resGet(byte[] data,int index){
		// Entry data starts 4 bytes past its offset, skipping the length field, and its size is
		// the gap to the next offset minus those 4. With the table above, entry 1 is copied from
		// offset 11 for 16-7-4 = 5 bytes. A negative computed size is caught and leaves null.
		int seek = RCS.fhead[index] + 4;
		byte[] buf = null;
		try{
			buf = new byte[RCS.fhead[index+1] - RCS.fhead[index] - 4];
			System.arraycopy(data,seek,buf,0,buf.length);
		}catch(Throwable e){
			e.printStackTrace();
		}
		return buf;
	}

	//文字列を指定文字で分割
	public String[] parseString(String string,char sep){
		int size = 0;
		int pos = 0;
		int pos2 = 0;
		// A separator is appended when missing so the last piece is cut like the others; an empty
		// input string throws here because it has no last character.
		if(string.charAt(string.length()-1) != sep)string = string + sep;
    	pos = _indexOf(string,sep);
    	// The first pass counts separators to size the array, the second cuts between them: "a b"
    	// becomes "a b " and gives {"a","b"}. Adjacent separators yield empty strings, so "a  b"
    	// gives {"a","","b"}.
    	while(pos >= 0){
    		size++;
    		pos = _indexOf(string,sep,pos+1);
    	}
    	String[] data = new String[size];
    	pos = 0;
    	size = 0;
    	pos2 = _indexOf(string,sep);
    	while(pos2 >= 0){
    		// Each piece is trimmed, which also drops a carriage return before a newline
    		// separator.
    		data[size++] = string.substring(pos, pos2).trim();
    		pos = pos2 + 1;
    		pos2 = _indexOf(string,sep,pos);
    	}
    	return data;
	}

	public String getText(String param_name,String OldCode,String NewCode){
		String text = null;
		if (OldCode != null && NewCode != null) {
			try {
				// Re-decodes the string: its bytes in OldCode are read back as NewCode. Either
				// code being null returns the input as is; an unknown code gives "".
				text = new String(param_name.getBytes(OldCode), NewCode);
			} catch (java.io.UnsupportedEncodingException e) {
				e.printStackTrace();
				text = "";
			}
		} else text = param_name;
    	return text;
	}

	/**
	 * Linear search for the first occurrence, -1 when absent.
	 */
	public int _indexOf(String str, char ch){
		int i = 0;
		for(i = 0;i < str.length();i++){
			if(str.charAt(i) == ch) return i;
		}
		return -1;
	}

	/**
	 * Same search starting at offset; an offset at or past the end returns -1.
	 */
	public int _indexOf(String str, char ch,int offset) {
		int i = 0;
		for (i = offset; i < str.length(); i++) {
			if (str.charAt(i) == ch)
				return i;
		}
		return -1;
	}

	//文字列→int
	public int ATOI(String str){
		// Surrounding spaces are removed first; anything else non-numeric throws
		// NumberFormatException to the caller.
		return Integer.parseInt(str.trim());
	}
	public void init_game(){
		// Slot 15 is left alone here and in allGamedataClear, so its image survives a new game.
		for(int i = 0;i < 16;i++){
			if(i == 15)continue;
			delImage(i);
		}
		for(int i = 0;i < 6;i++){
			RCS.ch_enabled[i] = false;
			for(int k = 0;k < 11;k++){
				 cdelImage(i,k);
			}
		}
		// Flags 0-50 are cleared only when subnextable is 0; quickload puts the saved script line
		// there.
		if(RCS.subnextable == 0){
			for(int i = 0;i < 51;i++){
				RCS.flagint[i] = 0;
			}
		}
		RCS.sbuff = null;
		try{
			// The script is resource entry "10000", passed through Inflate and decoded as UTF-8,
			// one command per line; only an unsupported encoding is caught here.
			RCS.sbuff = parseString(new String(Inflate(resGet(RCS.res,strResget("10000"))),"UTF-8"),'\n');
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			RCS.debugMsg = "c " + e.getMessage();
		}
		RCS.it[9] = 0;
		RCS.nextable = 0;
		RCS.msgsubcounter = 0;
		RCS.msgcounter = 0;
		RCS.backwipeenabled = false;
		RCS.backwipe = 0;
		RCS.backcnt = 0;
		RCS.msgmode = 0;
		RCS.wt = 0;
		RCS.snow_power = 0;
		RCS.rain_power = 0;
		RCS.sakura = 0;
		RCS.fadeinout = 0;
		RCS.spot = 0;
		RCS.back_thander = 0;
		RCS.back_DRAW = 0;
		RCS.back_R = 0;
		RCS.back_G = 0;
		RCS.back_B = 0;
		RCS.meimetu = false;
		RCS.oldstyle = false;
		RCS.back_power = 0;
		for(int i = 0;i < 100;i++){
			RCS.snow_enabled[i] = false;
		}
		for(int i = 0;i < 101;i++){RCS.log[i] = "";}
		RCS.showlognum = 0;
		RCS.lognum = 0;
		for(int i = 0;i < 10;i++){RCS.menu[i] = "";
			RCS.smenu[i] = "";
    	}
		RCS.key_jump[0] = "";
		RCS.key_jump[1] = "";
		RCS.subtext_x = 0;
		RCS.subtext_c = 0;
		RCS.subtext_y = 0;
		RCS.submsg = "";
		// Text box geometry carries over between games; only non-positive values fall back to 5,
		// 152, 230 and 94.
		if(RCS.text_left <= 0)RCS.text_left = 5;
		if(RCS.text_top <= 0)RCS.text_top = 152;
		if(RCS.text_width <= 0)RCS.text_width = 230;
		if(RCS.text_height <= 0)RCS.text_height = 94;
		RCS.it[8] = 0;
	}
	//バイブレーション実行
	public void vibrate(boolean flag,int val){
		// With it[31] at 0 no vibration happens and any running count is cleared.
		if(RCS.it[31] == 0){
			RCS.vibecount = 0;
			return;
		}
		if(flag){
			// Each request vibrates for 500 ms and stores val in vibecount.
			Renai_MIDlet.Dplay.vibrate(500);
			RCS.vibecount = val;
		}else{
			RCS.vibecount = 0;
		}
	}

	//クイックロード実行
	boolean quickload(boolean isFirst){
		RR = new Renai_Rms();
		byte[] qsavedata;
		int inc = 0;
		boolean check = false;
		// A null result means no quick save. The first byte is the valid flag written by
		// quicksave; the zero-filled record from qdatainit reads as false.
		qsavedata = RR.load_byte(0, 10240, "qsave");
		if(qsavedata == null)return false;
		check = byteToBoolean(qsavedata,inc);
		inc++;
		// With isFirst the call only reports whether a valid save exists and changes no state.
		if(isFirst){
			if(!check){
				return false;
			}
			return true;
		}
		// Each field below must be read in exactly the order, width and slot size that quicksave
		// writes it, since offsets come only from the running inc. The layout ends at byte 4321 of
		// the 10240-byte record, leaving room after the key jump strings.
		RCS.it[9] = byteToInt(qsavedata,inc);inc += 4;
		RCS.it[16] = byteToInt(qsavedata,inc);inc += 4;
		RCS.nextable = byteToInt(qsavedata,inc);inc += 4;
		// The saved line moves into subnextable and nextable becomes -1; serchEvent later resumes
		// at subnextable - 1 so its loop increment lands on the saved line.
		RCS.subnextable = RCS.nextable;
		RCS.nextable = -1;
		RCS.backbmp = byteToInt(qsavedata,inc);inc += 4;
		RCS.wt = byteToInt(qsavedata,inc);inc += 4;
		RCS.backx = byteToInt(qsavedata,inc);inc += 4;
		RCS.backy = byteToInt(qsavedata,inc);inc += 4;
		RCS.backcnt = byteToInt(qsavedata,inc);inc += 4;

		for(int i = 0;i < 155;i++){
			RCS.flagint[i] = byteToInt(qsavedata,inc);
			inc += 4;
	    }
		for(int i = 0;i < 6;i++){
			RCS.charax[i] = byteToInt(qsavedata,inc);inc += 4;
			RCS.charay[i] = byteToInt(qsavedata,inc);inc += 4;
		}
		for(int i = 0;i < 16;i++){
			RCS.bimgID[i] = byteToInt(qsavedata,inc);
			inc += 4;
			RCS.bimgw[i] = byteToInt(qsavedata,inc);
			inc += 4;
			RCS.bimgh[i] = byteToInt(qsavedata,inc);
			inc += 4;
		}


	   for(int i = 0;i < 10;i++){
		   RCS.menu[i] = byteToString(qsavedata,inc,36);
		   inc += 36;
		   RCS.smenu[i] = byteToString(qsavedata,inc,36);
		   inc += 36;
	   }
	   // Menu cursor state is reset, not restored.
	   RCS.menub = 0;
	   RCS.menuc = 0;
	   RCS.it[19] = 0;
	   RCS.msg = byteToString(qsavedata,inc,256);
	   inc += 256;
	   RCS.submsg = byteToString(qsavedata,inc,256);
	   inc += 256;
	   RCS.myfname = byteToString(qsavedata,inc,36);
	   inc += 36;
	   RCS.mylname = byteToString(qsavedata,inc,36);
	   inc += 36;
	   RCS.myaname = byteToString(qsavedata,inc,36);
	   inc += 36;

	   RCS.hukix = byteToInt(qsavedata,inc);inc += 4;
	   RCS.hukiy = byteToInt(qsavedata,inc);inc += 4;
	   RCS.hukioffx = byteToInt(qsavedata,inc);inc += 4;
	   RCS.hukioffy = byteToInt(qsavedata,inc);inc += 4;
	   RCS.hukiname = byteToString(qsavedata,inc,256);
	   inc += 256;

	   for(int i = 0;i < 6;i++){
		   RCS.ch_enabled[i] = byteToBoolean(qsavedata,inc);
		   inc++;
		   for(int k = 0;k < 11;k++){
			   // Each short takes a 4-byte slot, matching quicksave, though only two bytes are
			   // read.
			   RCS.ch_x[i][k] = byteToShort(qsavedata,inc);inc += 4;
			   RCS.ch_y[i][k] = byteToShort(qsavedata,inc);inc += 4;
			   RCS.ch_width[i][k] = byteToShort(qsavedata,inc);inc += 4;
			   RCS.ch_height[i][k] = byteToShort(qsavedata,inc);inc += 4;
			   RCS.ch_bimgID[i][k] = byteToShort(qsavedata,inc);inc += 4;
		   }
		   RCS.ch_usefase[i] = byteToShort(qsavedata,inc);inc += 4;
		   RCS.ch_walktype[i] = byteToInt(qsavedata,inc);inc += 4;
		   RCS.ch_walkpower[i] = byteToInt(qsavedata,inc);inc += 4;
		   RCS.ch_walkcounter[i] = byteToInt(qsavedata,inc);inc += 4;
		   RCS.ch_counter[i] = byteToInt(qsavedata,inc);inc += 4;
		   RCS.ch_movedir[i] = byteToInt(qsavedata,inc);inc += 4;
		   RCS.ch_movepower[i] = byteToInt(qsavedata,inc);inc += 4;
		   RCS.ch_movecounter[i] = byteToInt(qsavedata,inc);inc += 4;
	   }
	   RCS.rain_power = byteToInt(qsavedata,inc);inc += 4;
	   RCS.back_R = byteToInt(qsavedata,inc);inc += 4;
	   RCS.back_G = byteToInt(qsavedata,inc);inc += 4;
	   RCS.back_B = byteToInt(qsavedata,inc);inc += 4;
	   RCS.meimetu = byteToBoolean(qsavedata,inc);inc++;
	   RCS.back_kage_R = byteToInt(qsavedata,inc);inc += 4;
	   RCS.back_kage_G = byteToInt(qsavedata,inc);inc += 4;
	   RCS.back_kage_B = byteToInt(qsavedata,inc);inc += 4;
	   RCS.back_DRAW = byteToInt(qsavedata,inc);inc += 4;
	   RCS.snow_power = byteToInt(qsavedata,inc);inc += 4;
	   RCS.back_thander = byteToInt(qsavedata,inc);inc += 4;
	   RCS.thandercount = byteToInt(qsavedata,inc);inc += 4;
	   RCS.fadeinout = byteToInt(qsavedata,inc);inc += 4;
	   RCS.fadecounter = byteToInt(qsavedata,inc);inc += 4;
	   RCS.spot = byteToInt(qsavedata,inc);inc += 4;
	   RCS.spot_x = byteToInt(qsavedata,inc);inc += 4;
	   RCS.spot_y = byteToInt(qsavedata,inc);inc += 4;
	   RCS.spot_size = byteToInt(qsavedata,inc);inc += 4;
	   RCS.spot_bure = byteToInt(qsavedata,inc);inc += 4;
	   RCS.oldstyle = byteToBoolean(qsavedata,inc);inc++;
	   RCS.ras = byteToInt(qsavedata,inc);inc += 4;
	   RCS.back_dir = byteToInt(qsavedata,inc);inc += 4;
	   RCS.back_dot = byteToInt(qsavedata,inc);inc += 4;
	   RCS.back_power = byteToInt(qsavedata,inc);inc += 4;
	   RCS.sakura = byteToInt(qsavedata,inc);inc += 4;
	   RCS.msgmode = byteToInt(qsavedata,inc);inc += 4;
	   RCS.subtext_x = byteToInt(qsavedata,inc);inc += 4;
	   RCS.subtext_y = byteToInt(qsavedata,inc);inc += 4;
	   RCS.subtext_c = byteToInt(qsavedata,inc);inc += 4;
	   for(int i = 0;i < 29;i++){
		   RCS.key_array[i] = byteToInt(qsavedata,inc);inc += 4;
	   }
	   RCS.key_jump[0] = byteToString(qsavedata,inc,36);inc += 36;
	   RCS.key_jump[1] = byteToString(qsavedata,inc,36);inc += 36;
       return true;
	}
	//クイックセーブ実行
	public boolean quicksave(){
		// Saving is refused unless it[5] is 13 or 24; any other state returns false without
		// touching the record.
		if(RCS.it[5] != 13 && RCS.it[5] != 24)return false;
		// A fresh zero buffer leaves unused bytes and the upper halves of short slots at 0; the
		// first byte marks the save valid.
		byte[] qsavedata = new byte[10240];
		int inc = 0;
		booleanToByte(qsavedata,inc,true);inc++;
		intToByte(qsavedata,inc,RCS.it[9]);inc += 4;
		intToByte(qsavedata,inc,RCS.it[16]);inc += 4;
		intToByte(qsavedata,inc,RCS.nextable);inc += 4;
		intToByte(qsavedata,inc,RCS.backbmp);inc += 4;
		intToByte(qsavedata,inc,RCS.wt);inc += 4;
		intToByte(qsavedata,inc,RCS.backx);inc += 4;
		intToByte(qsavedata,inc,RCS.backy);inc += 4;
		intToByte(qsavedata,inc,RCS.backcnt);inc += 4;

		for(int i = 0;i < 155;i++){
			intToByte(qsavedata,inc,RCS.flagint[i]);inc += 4;
		}
		for(int i = 0;i < 6;i++){
			intToByte(qsavedata,inc,RCS.charax[i]);inc += 4;
			intToByte(qsavedata,inc,RCS.charay[i]);inc += 4;
		}
		for(int i = 0;i < 16;i++){
			intToByte(qsavedata,inc,RCS.bimgID[i]);inc += 4;
			intToByte(qsavedata,inc,RCS.bimgw[i]);inc += 4;
			intToByte(qsavedata,inc,RCS.bimgh[i]);inc += 4;
		}
	   for(int i = 0;i < 10;i++){
		   // Strings go into fixed slots, terminator included: 36 bytes for menu entries, names
		   // and key jumps, 256 for messages and the speaker name.
		   StringToByte(qsavedata,inc,RCS.menu[i]);inc += 36;
		   StringToByte(qsavedata,inc,RCS.smenu[i]);inc += 36;
	   }
	   StringToByte(qsavedata,inc,RCS.msg);inc += 256;
	   StringToByte(qsavedata,inc,RCS.submsg);inc += 256;
	   StringToByte(qsavedata,inc,RCS.myfname);inc += 36;
	   StringToByte(qsavedata,inc,RCS.mylname);inc += 36;
	   StringToByte(qsavedata,inc,RCS.myaname);inc += 36;

	   intToByte(qsavedata,inc,RCS.hukix);inc += 4;
	   intToByte(qsavedata,inc,RCS.hukiy);inc += 4;
	   intToByte(qsavedata,inc,RCS.hukioffx);inc += 4;
	   intToByte(qsavedata,inc,RCS.hukioffy);inc += 4;
	   StringToByte(qsavedata,inc,RCS.hukiname);inc += 256;

	   for(int i = 0;i < 6;i++){
		   booleanToByte(qsavedata,inc,RCS.ch_enabled[i]);inc++;
		   for(int k = 0;k < 11;k++){
			   shortToByte(qsavedata,inc,RCS.ch_x[i][k]);inc += 4;
			   shortToByte(qsavedata,inc,RCS.ch_y[i][k]);inc += 4;
			   shortToByte(qsavedata,inc,RCS.ch_width[i][k]);inc += 4;
			   shortToByte(qsavedata,inc,RCS.ch_height[i][k]);inc += 4;
			   shortToByte(qsavedata,inc,RCS.ch_bimgID[i][k]);inc += 4;
		   }
		   shortToByte(qsavedata,inc,RCS.ch_usefase[i]);inc += 4;
		   intToByte(qsavedata,inc,RCS.ch_walktype[i]);inc += 4;
		   intToByte(qsavedata,inc,RCS.ch_walkpower[i]);inc += 4;
		   intToByte(qsavedata,inc,RCS.ch_walkcounter[i]);inc += 4;
		   intToByte(qsavedata,inc,RCS.ch_counter[i]);inc += 4;
		   intToByte(qsavedata,inc,RCS.ch_movedir[i]);inc += 4;
		   intToByte(qsavedata,inc,RCS.ch_movepower[i]);inc += 4;
		   intToByte(qsavedata,inc,RCS.ch_movecounter[i]);inc += 4;
	   }
	   intToByte(qsavedata,inc,RCS.rain_power);inc += 4;
	   intToByte(qsavedata,inc,RCS.back_R);inc += 4;
	   intToByte(qsavedata,inc,RCS.back_G);inc += 4;
	   intToByte(qsavedata,inc,RCS.back_B);inc += 4;
	   booleanToByte(qsavedata,inc,RCS.meimetu);inc++;
	   intToByte(qsavedata,inc,RCS.back_kage_R);inc += 4;
	   intToByte(qsavedata,inc,RCS.back_kage_G);inc += 4;
	   intToByte(qsavedata,inc,RCS.back_kage_B);inc += 4;
	   intToByte(qsavedata,inc,RCS.back_DRAW);inc += 4;
	   intToByte(qsavedata,inc,RCS.snow_power);inc += 4;
	   intToByte(qsavedata,inc,RCS.back_thander);inc += 4;
	   intToByte(qsavedata,inc,RCS.thandercount);inc += 4;
	   intToByte(qsavedata,inc,RCS.fadeinout);inc += 4;
	   intToByte(qsavedata,inc,RCS.fadecounter);inc += 4;
	   intToByte(qsavedata,inc,RCS.spot);inc += 4;
	   intToByte(qsavedata,inc,RCS.spot_x);inc += 4;
	   intToByte(qsavedata,inc,RCS.spot_y);inc += 4;
	   intToByte(qsavedata,inc,RCS.spot_size);inc += 4;
	   intToByte(qsavedata,inc,RCS.spot_bure);inc += 4;
	   booleanToByte(qsavedata,inc,RCS.oldstyle);inc++;
	   intToByte(qsavedata,inc,RCS.ras);inc += 4;
	   intToByte(qsavedata,inc,RCS.back_dir);inc += 4;
	   intToByte(qsavedata,inc,RCS.back_dot);inc += 4;
	   intToByte(qsavedata,inc,RCS.back_power);inc += 4;
	   intToByte(qsavedata,inc,RCS.sakura);inc += 4;
	   intToByte(qsavedata,inc,RCS.msgmode);inc += 4;
	   intToByte(qsavedata,inc,RCS.subtext_x);inc += 4;
	   intToByte(qsavedata,inc,RCS.subtext_y);inc += 4;
	   intToByte(qsavedata,inc,RCS.subtext_c);inc += 4;

	   for(int i = 0;i < 29;i++){
		   intToByte(qsavedata,inc,RCS.key_array[i]);
		   inc += 4;
	   }
	   StringToByte(qsavedata,inc,RCS.key_jump[0]);inc += 36;
	   StringToByte(qsavedata,inc,RCS.key_jump[1]);inc += 36;
	   // Written as record 1 of store "qsave", the record quickload and qdatainit also use.
	   return save_byte(qsavedata,0,10240,0,"qsave");
	}

	public String hex2str(int d,int x){
		// Pads with eight zeros, then keeps the last x characters. Example: d = 0xAB with x = 2
		// gives "ab"; hexInt(0x12345) gives "2345", dropping digits past the fourth.
		String s = "00000000" + Integer.toHexString(d);
		int l = s.length();
		return s.substring(l - x, l);
	}

	public String hexByte(byte d){
		// Masking keeps a negative byte such as -1 as "ff" rather than eight sign-extended digits.
		return hex2str(d & 0xff, 2);
	}

	public String hexInt(int d){
		return hex2str(d, 4);
	}
	//リソースデータ取得
	public byte[] Inflate(byte[] data) {
		// Copies the bytes through a DataInputStream unchanged in 256-byte chunks; no
		// decompression happens in this method, so init_game gets the script bytes as stored.
		ByteArrayInputStream in = new ByteArrayInputStream(data);
	    InputStream is = null;
	    ByteArrayOutputStream byteArr = new ByteArrayOutputStream();

		try{
			is = new DataInputStream(in);
			byte b[] = new byte[256];
			int len;
			while((len = is.read(b)) >= 0){
				byteArr.write(b,0,len);
			}
		} catch(IOException e) {
			e.printStackTrace();
		}
		try{
			if(is != null)is.close();
			if(in != null)in.close();
		} catch(Throwable e) {
			e.printStackTrace();
		}
		return byteArr.toByteArray();
	}
	//リソースデータサイズを取得
	public int sizeGet(int index){
		// Same formula as resGet: the entry's length without its 4-byte length field.
		return RCS.fhead[index + 1] - RCS.fhead[index] - 4;
	}
	//キーの入力状態初期化
	public void keyReset() {
		// it[25] is a bit set of keys; each key code passed to keySet is a mask.
		RCS.it[25] = 0;
	}
	//キー入力状態を設定(ON/OFF)
	public void keySet(int key,boolean flag) {
		if(flag) {
			// Setting and clearing bits leaves other held keys alone: keySet(4,true) then
			// keySet(1,true) gives 5, and keySet(4,false) brings it back to 1.
			RCS.it[25] |= key;
		}else {
	        RCS.it[25] &= ~key;
		}
	}
	//キー入力取得
	public boolean keyGet(int key) {
		// A key counts only while RCS.pressed is true, and a hit resets the repeat timer used by
		// keyGet2.
		if((RCS.it[25] & key) != 0 && RCS.pressed){
			RCS.keytime = 0;
			return true;
		}
		return false;
	}
	//キー入力取得(キータイム設定)
	public boolean keyGet2(int key) {
		// Auto-repeat: a key also counts when held in keyStatus, and it[25] is cleared on each
		// hit. While held, the 1st call returns true, calls 2-9 return false and each call from
		// the 10th returns true; a release resets the counter.
		if((RCS.it[25] & key) != 0 || (RCS.keyStatus & key) != 0){
			RCS.it[25] = 0;
			RCS.keytime++;
			if(RCS.keytime == 1 || RCS.keytime >= 10){
				return true;
			}
		}else{
			RCS.keytime = 0;
		}
		return false;
	}

	//LOGSAVE
	public void savelog(String str,int svf) {
		// Keeps up to 101 entries. Once lognum reaches 100 the new line is written at 100 and the
		// list shifts down one, so the oldest line drops, the newest sits at both 99 and 100, and
		// lognum stays 100.
		if(RCS.lognum < 101){
			if(svf == 0 && RCS.bimg[8] != null){
				// With svf 0 and image slot 8 loaded (the /cp T command sets it along with
				// hukiname), the speaker name is prepended with literal backslash-n markers, not
				// real newlines.
				RCS.log[RCS.lognum] = RCS.hukiname + ":\\n \\n" + str;
			}else{
				RCS.log[RCS.lognum] = str;
			}
			if(RCS.lognum >= 100){
				for(int i = 0;i < 100;i++){
					RCS.log[i] = RCS.log[i + 1];
				}
				return;
			}
			RCS.lognum++;
		}
	}
	//Web接続状態設定
	public void startWeb(String url) {
		// Ignored while httpflg is already 1, so a pending request keeps its URL; otherwise the
		// old result and shared string are dropped before the new request is flagged.
		if(RCS.httpflg != 1){
			RCS.httpflg = 1;
			RCS.connect_url = url;
			RCS.commonStr = null;
			RCS.result = null;
			System.gc();
		}
	}

	public boolean qdatainit(){
		byte[] qsavedata = new byte[10240];
		// Overwrites the quick save with zeros so its valid flag reads false and quickload reports
		// no save; the save result isn't checked.
		save_byte(qsavedata,0,10240,0,"qsave");
        return true;
	}

	public String changeNum(int val) {
		// Zero-pads to three digits: 7 gives "007", 42 gives "042"; 100 and above, and negatives,
		// come back unpadded.
		if(val < 10)return "00" + val;
		if(val < 100)return "0" + val;
		return "" + val;
	}

	public int random(int val){
		// The result lies in 0 to val-1 because abs is taken after the remainder; a val of 0
		// throws ArithmeticException.
		return Math.abs(RCS.r.nextInt() % val);
	}

	//ジャンプ先のイベント位置を取得
	public int jumpEvent(String str,int nowtable){
		// Labels are lines of the form "*name"; the first match wins and -1 means not found.
		for(int i = 0;i < RCS.sbuff.length;i++){
			if(RCS.sbuff[i].trim().equals("*" + str)){
				return i;
			}
		}
		return -1;
	}

	//テキストデータの解析・イベント
	public int serchEvent(Graphics gs){
		String[] checkStr = null;
		int i = 0;
		int j = 0;
		String fnai;
		String fsiki;
		String fsuji;
		int f1 = 0;
		int f2 = 0;
		// Runs script lines from RCS.nextable until a command hands control back, returning 0 for
		// a shown message or /ps, 1 at *ed or a blank line once menu items exist, 2 when a wipe
		// starts, 3 for /wt, 4 for /cm, 5 for an active /key, -1 after /title or /ChangeChapter,
		// 988 for a quickload with it[9] of 2, and 6 when lines run out. A command that doesn't
		// return falls to the loop increment, so handlers that move nextable leave it one line
		// before the next to run.
		do{
			try{
				// A blank line makes parseString throw; the catch here lets the empty-line check
				// below handle it.
				checkStr = parseString(RCS.sbuff[RCS.nextable].trim(),' ');
			}catch(Throwable e1){
				e1.printStackTrace();
			}
			//文字列データが無い
			if(RCS.sbuff[RCS.nextable].trim().length() == 0){
				// A blank line ends the step once /mn has collected entries, otherwise it is
				// skipped; continue in a do-while still runs the increment.
				if(RCS.menu[0].length() > 0){
					return 1;
				}
				continue;
			}else if(checkStr[0].equals("*init")){
				//イベント開始
			}else if(checkStr[0].equals("/mn")){
				//選択肢項目
				for(i = 0;i < 9;i++){
					// Fills the first free of the first nine slots with label and jump target; a
					// tenth item is dropped.
					if(RCS.menu[i].length() == 0){
						RCS.menu[i] = checkStr[1];
						RCS.smenu[i] = checkStr[2];
						break;
					}
				}
				RCS.menub = 0;
				RCS.menuc = 0;
				RCS.it[19] = 0;
			}else if(checkStr[0].equals("*ed")){
				//イベント終了
				return 1;
			}else if(checkStr[0].equals("/jp")){
				//イベントジャンプ
				if(RCS.it[24] == 0) {
					if(RCS.subnextable > 0){
        				// ジャンプ先指定
						RCS.nextable = RCS.subnextable;
        				RCS.subnextable = 0;

        			}else{
        				// ジャンプ先をラベルから検索
						RCS.nextable = jumpEvent(checkStr[1], RCS.nextable);

        			}
				}else{
					//クイックロードイベント
        			if(quickload(false)){
						// After a successful quickload, images are reloaded from the saved numeric
						// IDs, skipping slot 15 and IDs of 0 or below, since the save holds IDs
						// and sizes only.
						for(i = 0;i < 16;i++){
        					if(i == 15)continue;
        					if(RCS.bimgID[i] > 0){
        						makeImage("" + RCS.bimgID[i],i);
        					}
        				}
        				for(i = 0;i < 6;i++){
        					for(j = 0;j < 11;j++){
        						if(RCS.ch_bimgID[i][j] > 0){
        							cmakeImage("" + RCS.ch_bimgID[i][j],i,j);
        						}
        					}
        				}
        				// One line before the saved position so the loop increment resumes exactly
        				// there.
        				RCS.nextable = RCS.subnextable - 1;
        				RCS.subnextable = 0;
        				if(RCS.it[16] > 0){
        					RCS.smafData = null;
        					// Music restarts from the saved track number in it[16], loaded as
        					// "<n>.mid" and looped.
        					RCS.smafData = getClass().getResourceAsStream(RCS.it[16] + ".mid");
        					stopMC(4);
        					playBGM(0,4,1);
        				}
        				// An it[9] of 1 shows the saved message in full at once by moving the
        				// counter to its end.
        				if(RCS.it[9] == 1){
        					RCS.msgcounter = RCS.msg.length();
        				}
        				if(RCS.it[9] == 2){
        					//第２ロード
        					RCS.it[9] = 0;
        					RCS.it[24] = 0;
        					return 988;
        				}
        			}
					RCS.it[24] = 0;
				}
			}else if(checkStr[0].equals("/fc")){
				//フォント色設定
				RCS.text_r = ATOI(checkStr[1]);
				RCS.text_g = ATOI(checkStr[2]);
				RCS.text_b = ATOI(checkStr[3]);
			}else if(checkStr[0].equals("/ti")){
				//文字表示枠設定
				RCS.text_left = ATOI(checkStr[1]);
				RCS.text_top = ATOI(checkStr[2]);
				RCS.text_width = ATOI(checkStr[3]);
				RCS.text_height = ATOI(checkStr[4]);
				if(RCS.text_left < 0)RCS.text_left = 5;
				if(RCS.text_top < 0)RCS.text_top = 152;
				if(RCS.text_width < 0)RCS.text_width = 230;
				if(RCS.text_height < 0)RCS.text_height = 94;
			}else if(checkStr[0].equals("/bm")){
				//画像表示
				if(checkStr[1].equals("B")){
					//背景変更
					if(RCS.bimg[9] != null){
						if(RCS.bimg[1] != null)RCS.bimg[1] = null;
						// The current background in slot 9 is copied into slot 1 before slot 9 is
						// replaced, so old and new images both exist during a wipe.
						RCS.bimg[1] = Image.createImage(RCS.bimg[9]);
					}
					makeImage(checkStr[2],9);
					RCS.backwipe = ATOI(checkStr[3]);
					RCS.backx = ATOI(checkStr[4]);
					RCS.backy = ATOI(checkStr[5]);
					//キャラは全部消す
					delImage(2);
					delImage(5);
					delImage(3);
					delImage(6);
					delImage(4);
					delImage(7);
					if(RCS.backwipe > 0) {
						RCS.backcnt = 10;
						// Wipe types 11 and 12 scale the step count to the image: a 240-pixel-wide
						// background under type 11 gives 240/10 + 10 = 34; other types use 10.
						if(RCS.backwipe == 11)RCS.backcnt = RCS.bimg[9].getWidth() / 10 + 10;
						if(RCS.backwipe == 12)RCS.backcnt = RCS.bimg[9].getHeight() / 10 + 10;
						RCS.backwipeenabled = true;
						return 2;
					}
				}else if(checkStr[1].equals("W")){
					// * wallpaper(壁紙)
					if(RCS.it[24] == 0) {
						RCS.backy = 0;
						makeImage(checkStr[2],0);
					}
				}else if(checkStr[1].equals("WF")){
					// * wallpaper(壁紙)
					delImage(0);
            }else if(checkStr[1].equals("WM")){
            		//壁紙(動画)
        			if(RCS.it[24] == 0) {
        				makeImage(checkStr[2],13);
        			}
            }else if(checkStr[1].equals("WMF")){
				delImage(13);
                makeImage(checkStr[2],13);
            }else if(checkStr[1].equals("F")){
                    // * foreground(上に配置する背景画像)
                    delImage(9);
            }else if(checkStr[1].equals("C1")){
					//キャラ画像設定
					makeImage(checkStr[2],2);
					RCS.charax[0] = ATOI(checkStr[3]);
					RCS.charay[0] = ATOI(checkStr[4]);
			   }else if(checkStr[1].equals("C2")){
                    makeImage(checkStr[2],3);
                    RCS.charax[1] = ATOI(checkStr[3]);
                    RCS.charay[1] = ATOI(checkStr[4]);

            }else if(checkStr[1].equals("C3")){
                    makeImage(checkStr[2],4);
                    RCS.charax[2] = ATOI(checkStr[3]);
                    RCS.charay[2] = ATOI(checkStr[4]);

            }else if(checkStr[1].equals("F1")){
					//キャラ消去
				    delImage(2);
				    delImage(5);
	            }else if(checkStr[1].equals("F2")){
                    delImage(3);
                    delImage(6);

	            }else if(checkStr[1].equals("F3")){
	                delImage(4);
	                delImage(7);

			   }
			}else if(checkStr[0].equals("/ex")){
				//画像表示
				if(checkStr[1].equals("C1")){
					//キャラ画像設定
					makeImage(checkStr[2],5);
					RCS.charax[3] = ATOI(checkStr[3]);
					RCS.charay[3] = ATOI(checkStr[4]);
			   }else if(checkStr[1].equals("C2")){
					makeImage(checkStr[2],6);
					RCS.charax[4] = ATOI(checkStr[3]);
					RCS.charay[4] = ATOI(checkStr[4]);
	            }else if(checkStr[1].equals("C3")){
					makeImage(checkStr[2],7);
					RCS.charax[5] = ATOI(checkStr[3]);
					RCS.charay[5] = ATOI(checkStr[4]);
                }else if(checkStr[1].equals("F1")){
                    //キャラ消去
                	delImage(5);
                }else if(checkStr[1].equals("F2")){
                	delImage(6);
                }else if(checkStr[1].equals("F3")){
            		delImage(7);
			   }
			}else if(checkStr[0].equals("/setcp")){
				RCS.hukioffx = ATOI(checkStr[1]);
				RCS.hukioffy = ATOI(checkStr[2]);
            }else if(checkStr[0].equals("/cp")){
				//キャラ表示
				if(checkStr[1].equals("F")){
					//キャラ消去
					delImage(8);
				}else if(checkStr[1].equals("T")) {
					makeImage(checkStr[2],8);
					RCS.hukix = ATOI(checkStr[3]);
					RCS.hukiy = ATOI(checkStr[4]);
					RCS.hukiname = changeKeyName(checkStr[5]);
				}
            }else if(checkStr[0].equals("/ico1")){
        		makeImage(checkStr[1],10);
        		RCS.icon1x = ATOI(checkStr[2]);
        		RCS.icon1y = ATOI(checkStr[3]);
        	}else if(checkStr[0].equals("/ico2")){
        		makeImage(checkStr[1],11);
        		RCS.icon2x = ATOI(checkStr[2]);
        		RCS.icon2y = ATOI(checkStr[3]);
            }else if(checkStr[0].equals("/mst")){
				RCS.menu_left = ATOI(checkStr[1]);
				RCS.menu_top = ATOI(checkStr[2]);
				try{
					RCS.menu_width = ATOI(checkStr[3]);
					RCS.menu_height = ATOI(checkStr[4]);
				}catch(Throwable e){
				}
            }else if(checkStr[0].equals("/mcl")){
				//選択肢色設定
				for(i = 0;i < 5;i++){
					// Five RGB triples come from tokens 1-15, triple i at tokens 3i+1 to 3i+3.
					RCS.mcolor_r[i] = ATOI(checkStr[i*3+1]);
					RCS.mcolor_g[i] = ATOI(checkStr[i*3+2]);
					RCS.mcolor_b[i] = ATOI(checkStr[i*3+3]);
				}
            } else if(checkStr[0].equals("/mu")) {
				//BGM演奏
				if(checkStr[1].equals("T")) {
					//BGM演奏
                	try{
                		RCS.smafData = null;
                		RCS.smafData = getClass().getResourceAsStream(checkStr[2] + ".mid");
                	}catch(Throwable e) {
                			e.printStackTrace();
                	}
					RCS.it[16] = ATOI(checkStr[2]);

					stopMC(4);
					playBGM(0,4,ATOI(checkStr[3]));

				}else{
					//BGM停止
					stopMC(4);
					RCS.it[16] = -1;
				}
            }else if(checkStr[0].equals("/sc")){
				//BGM停止
					stopMC(4);
					RCS.it[16] = -1;
             }else if(checkStr[0].equals("/ps")){
				//イベント停止
					RCS.pause = true;
					RCS.nextEventFlag = false;
					return 0;
			}else if(checkStr[0].equals("/fl")){
				//フラッグ処理
				if(checkStr[2].equals("=")){
					// Script flag numbers are 1-based and each result is clamped to 0-99. Example:
					// "/fl 3 + 5" with flag 3 at 97 gives 102, stored as 99.
					RCS.flagint[ATOI(checkStr[1])-1] = ATOI(checkStr[3]);
					if(RCS.flagint[ATOI(checkStr[1])-1] < 0)RCS.flagint[ATOI(checkStr[1])-1] = 0;
					if(RCS.flagint[ATOI(checkStr[1])-1] > 99)RCS.flagint[ATOI(checkStr[1])-1] = 99;
				}else if(checkStr[2].equals("+")){
					RCS.flagint[ATOI(checkStr[1])-1] += ATOI(checkStr[3]);
					if(RCS.flagint[ATOI(checkStr[1])-1] < 0)RCS.flagint[ATOI(checkStr[1])-1] = 0;
					if(RCS.flagint[ATOI(checkStr[1])-1] > 99)RCS.flagint[ATOI(checkStr[1])-1] = 99;
				}else if(checkStr[2].equals("-")){
					RCS.flagint[ATOI(checkStr[1])-1] -= ATOI(checkStr[3]);
					if(RCS.flagint[ATOI(checkStr[1])-1] < 0)RCS.flagint[ATOI(checkStr[1])-1] = 0;
					if(RCS.flagint[ATOI(checkStr[1])-1] > 99)RCS.flagint[ATOI(checkStr[1])-1] = 99;
				}
			}else if(checkStr[0].equals("/el")){
				//IF文エルス処理 (入れ子のIF文を数えて対応する/fiまで飛ばす)
				int elc = 0;
				// Reached after a true /if branch ran; skips to the /fi closing it, counting
				// nested /if lines so their /fi lines don't end the skip. The loop increment then
				// moves past that /fi.
				for(;;){
					RCS.nextable++;
                	checkStr = null;
					checkStr = parseString(RCS.sbuff[RCS.nextable],' ');
					if(checkStr[0].equals("/if"))elc++;
					if(checkStr[0].equals("/fi") && elc-- == 0){
						break;
					}
				}
			}else if(checkStr[0].equals("/fi")){
				//IF文フィニッシュ処理
			}else if(checkStr[0].equals("/if")){
				//IF文処理
				int ifc = 0;

				fnai = checkStr[1];
				fsiki = checkStr[2];
				fsuji = checkStr[3];
				f1 = 0;
				f2 = 0;
				// An operand containing "f" is a flag reference, so "f12" reads flagint[11];
				// others are literal numbers. Only =, >=, <=, > and < are recognised; any other
				// operator counts as false.
				if(fnai.indexOf("f") != -1){
					f1 = RCS.flagint[ATOI(fnai.substring(1, fnai.length())) - 1];
				}else{
					f1 = ATOI(fnai);
				}
				if(fsuji.indexOf("f") != -1){
					f2 = RCS.flagint[ATOI(fsuji.substring(1, fsuji.length())) - 1];
				}else{
					f2 = ATOI(fsuji);
				}
				if((fsiki.equals("=") && f1 == f2) || (fsiki.equals(">=") && f1 >= f2) || (fsiki.equals("<=") && f1 <= f2) || (fsiki.equals(">") && f1 > f2) || (fsiki.equals("<") && f1 < f2)){

				}else{
					//偽.
					for(;;){
                    	// False branch: skips forward while tracking nesting in ifc, stopping on
                    	// an /el at depth 0, whose else lines then run after the increment, or on
                    	// the /fi that drops ifc below zero. Example: an inner /if raises ifc to 1
                    	// and its /fi lowers it to 0, so the outer /el still stops the skip.
                    	RCS.nextable++;
                    	checkStr = null;
                    	checkStr = parseString(RCS.sbuff[RCS.nextable],' ');
                    	if(checkStr[0].equals("/if")){
                        	//入れ子のIF文
                        	ifc++;
                        }
                        if(checkStr[0].equals("/el") || checkStr[0].equals("/fi")){
                            if(checkStr[0].equals("/fi")){
                                ifc--;
                            }
                            if(checkStr[0].equals("/el") && ifc <= 0 || ifc < 0){
								break;
							}
					 	}
				   }
				}
			}else if(checkStr[0].equals("/wt")){
            	// Stores the wait length and returns 3.
            	RCS.wt = ATOI(checkStr[1]);
            	return 3;

			}else if(checkStr[0].equals("/km")){
				RCS.msgcounter=0;
				RCS.textline=0;
				RCS.msg="";
            }else if(checkStr[0].equals("/sv")){
				// The settings record "renaidata" holds it[30] at byte 0, it[31] at byte 4 and the
				// chapter name from byte 80, within 128 bytes; a quick save follows.
				intToByte(RCS.savedata,0,RCS.it[30]);
				intToByte(RCS.savedata,4,RCS.it[31]);
				StringToByte(RCS.savedata, 80, RCS.savePCKname);
				save_byte(RCS.savedata,0,128,0,"renaidata");
				quicksave();
            }else if(checkStr[0].equals("/vb")){
				vibrate(true,ATOI(checkStr[1]));
        	}else if(checkStr[0].equals("/yure")){

				RCS.yurei = ATOI(checkStr[1]);
				RCS.yurep = ATOI(checkStr[2]);
				RCS.yurec = ATOI(checkStr[3]);
				// Shake type 3 forces its counter to 20.
				if(RCS.yurei == 3)RCS.yurec = 20;
            }else if(checkStr[0].equals("/title")){
            	// Clears the quick save, sets state it[5] to 6, wipes game data and returns -1.
            	qdatainit();
				RCS.it[5] = 6;
				RCS.it[8] = 0;
				allGamedataClear();
				return -1;
			}else if(checkStr[0].equals("/ChangeChapter")){
				allGamedataClear();
				// The chapter name is set after allGamedataClear, which doesn't touch it; state
				// it[5] becomes 29.
				RCS.savePCKname = checkStr[1];
				RCS.it[5] = 29;
				RCS.it[8] = 0;
				return -1;
			}else if(checkStr[0].equals("/tx")){
				RCS.subtext_c = 0;
				if(checkStr.length > 1){
					// "c" or "C" centres the sub text at x 120 and sets subtext_c; the bare
					// command with no arguments clears the sub text.
					if(checkStr[1].equals("c") || checkStr[1].equals("C")){
						RCS.subtext_x = 120;
						RCS.subtext_c = 1;
					}else{
						RCS.subtext_x = ATOI(checkStr[1]);
					}
					RCS.subtext_y = ATOI(checkStr[2]);
					RCS.submsg = checkStr[3];
				}else{
					RCS.subtext_x = 0;
					RCS.subtext_c = 0;
					RCS.subtext_y = 0;
					RCS.submsg = "";
				}

			}else if(checkStr[0].equals("/cm")){
				// サーバーセーブ
				return 4;
            }else if(checkStr[0].equals("/addchara") || checkStr[0].equals("/initchara")){
            	if(RCS.it[24] == 0) {
					int chara = ATOI(checkStr[1]);
					String image = checkStr[2];
					int face = ATOI(checkStr[3]);
					short x = (short) ATOI(checkStr[4]);
					short y = (short) ATOI(checkStr[5]);
					// Skipped while it[24] is non-zero. Tokens are character, image name, face, x
					// and y; /initchara also resets face, walk and move counters before the image
					// loads.
					if(RCS.ch_bimg[chara][face] != null)RCS.ch_bimg[chara][face] = null;
					RCS.ch_x[chara][face] = x;
					RCS.ch_y[chara][face] = y;
					if(checkStr[0].equals("/initchara")){
						RCS.ch_usefase[chara] = 0;
						RCS.ch_walkpower[chara] = 0;
						RCS.ch_walkcounter[chara] = 0;
						RCS.ch_movecounter[chara] = 0;
					}
					cmakeImage(image,chara,face);

				}
            }else if(checkStr[0].equals("/showchara")){
            	int chara = ATOI(checkStr[1]);
                RCS.ch_enabled[chara] = true;

            }else if(checkStr[0].equals("/unshowchara")){
            	int chara = ATOI(checkStr[1]);
            	RCS.ch_enabled[chara] = false;
            }else if(checkStr[0].equals("/movechara")){
            	int chara = ATOI(checkStr[1]);
                RCS.ch_movedir[chara] = ATOI(checkStr[2]);
                RCS.ch_movepower[chara] = ATOI(checkStr[3]);
                RCS.ch_movecounter[chara] = ATOI(checkStr[4]);
            }else if(checkStr[0].equals("/smovechara")){
            	int chara = ATOI(checkStr[1]);
            	RCS.ch_movecounter[chara] = 0;
            	RCS.ch_x[chara][0] = (short) ATOI(checkStr[2]);
            	RCS.ch_y[chara][0] = (short) ATOI(checkStr[3]);
            }else if(checkStr[0].equals("/delchara")){
            	int chara = ATOI(checkStr[1]);
            	RCS.ch_enabled[chara] = false;
            	RCS.ch_usefase[chara] = 0;
                RCS.ch_walkpower[chara] = 0;
                RCS.ch_walkcounter[chara] = 0;
                RCS.ch_movecounter[chara] = 0;
                for(int id = 0;id < 11;id++){
                	if(RCS.ch_bimg[chara][id] != null)RCS.ch_bimg[chara][id] = null;
                }
            }else if(checkStr[0].equals("/changeface")){
            	int chara = ATOI(checkStr[1]);
            	RCS.ch_usefase[chara] = (short) ATOI(checkStr[2]);
            }else if(checkStr[0].equals("/walkchara")){
            	int chara = ATOI(checkStr[1]);
                RCS.ch_walkpower[chara] = ATOI(checkStr[2]);
                RCS.ch_walktype[chara] = ATOI(checkStr[3]);
            	// A power of 0 or less stops walking and resets its counter and type.
            	if(RCS.ch_walkpower[chara] <= 0){
                    RCS.ch_walkpower[chara] = 0;
                    RCS.ch_walkcounter[chara] = 0;
                    RCS.ch_walktype[chara] = 0;
                }
            } else if(checkStr[0].equals("/msgmode")){
				//メッセージ変更
				RCS.msgmode = ATOI(checkStr[1]);
			}else if(checkStr[0].equals("/fadeinout")){
				RCS.fadeinout = ATOI(checkStr[1]);
				// Fade types 2 and 4 start the counter at 10, others at 0.
				if(RCS.fadeinout == 2 || RCS.fadeinout == 4){
					RCS.fadecounter = 10;
				}else{
					RCS.fadecounter = 0;
				}
			}else if(checkStr[0].equals("/spot")){
				RCS.spot = ATOI(checkStr[1]);
				RCS.spot_x = ATOI(checkStr[2]);
				RCS.spot_y = ATOI(checkStr[3]);
				RCS.spot_size = ATOI(checkStr[4]);
				RCS.spot_bure = ATOI(checkStr[5]);
			}else if(checkStr[0].equals("/oldstyle")){
				RCS.oldstyle = true;
			}else if(checkStr[0].equals("/unoldstyle")){
				RCS.oldstyle = false;
			}else if(checkStr[0].equals("/raster")){
			}else if(checkStr[0].equals("/meimetu")){
				RCS.meimetu = ATOI(checkStr[1]) != 0;
				RCS.back_kage_R = ATOI(checkStr[2]);
				RCS.back_kage_G = ATOI(checkStr[3]);
				RCS.back_kage_B = ATOI(checkStr[4]);
			}else if(checkStr[0].equals("/backscroll")){
				RCS.back_dir = ATOI(checkStr[1]);
				RCS.back_dot = ATOI(checkStr[2]);
				RCS.back_power = ATOI(checkStr[3]);
			}else if(checkStr[0].equals("/key")){
				//キー定義
				RCS.key_array[0] = ATOI(checkStr[1]);
        		// Takes effect only when key_array[0] is 1: image "10010" goes to slot 14, five
        		// values follow, and key_array[5] gives how many key codes come next.
        		if(RCS.key_array[0] == 1){
        			makeImage("10010",14);
        			RCS.key_array[1] = ATOI(checkStr[2]);
        			RCS.key_array[2] = ATOI(checkStr[3]);
        			RCS.key_array[3] = ATOI(checkStr[4]);
        			RCS.key_array[4] = ATOI(checkStr[5]);
        			RCS.key_array[5] = ATOI(checkStr[6]);
                    int k = 0;
                    for(k = 6;k <= 15;k++){
        			   RCS.key_array[k] = -1;
        			}
        			for(k = 16;k <= 25;k++){
        			   RCS.key_array[k] = -1;
        			}
        			// Slots 6-25 are reset to -1 first, then n codes fill from slot 6 using tokens
        			// from 7, and the two jump labels follow. Example: with n = 2, tokens 7 and 8
        			// are codes and tokens 9 and 10 become key_jump[0] and key_jump[1].
        			for(k = 0;k < RCS.key_array[5];k++){
        				RCS.key_array[6 + k] = ATOI(checkStr[7 + k]);
        			}
                    RCS.key_jump[0] = checkStr[7 + RCS.key_array[5]];
        			RCS.key_jump[1] = checkStr[7 + RCS.key_array[5] + 1];
        			RCS.key_array[26] = 0;
        			RCS.key_array[27] = 0;
        			RCS.key_array[28] = 0;
                    return 5;
        		}
			}else if(checkStr[0].equals("/drb")){
				//背景強調
				if(checkStr[4].equals("TEX_SUB")){
					// 減算.
					RCS.back_DRAW = 3;
				}else if(checkStr[4].equals("TEX_ADD")){
					// 加算.
					RCS.back_DRAW = 2;
				}else if(checkStr[4].equals("TEX_BLEND")){
					// ブレンド.
					RCS.back_DRAW = 1;
				}else if(checkStr[4].equals("TEX_NORMAL")){
					//通常表示.
					RCS.back_DRAW = 0;
				}
				// The draw mode comes from token 4 and an unrecognised name keeps the previous
				// one, while tokens 1-3 set the colour in each case.
				RCS.back_R = ATOI(checkStr[1]);
				RCS.back_G = ATOI(checkStr[2]);
				RCS.back_B = ATOI(checkStr[3]);
			}else if(checkStr[0].equals("/drr")){
				//雨降っている度合
				RCS.rain_power = ATOI(checkStr[1]);
                // Rain strength clamps to 0-100.
                if(RCS.rain_power < 0)RCS.rain_power = 0;
                if(RCS.rain_power >= 100)RCS.rain_power = 100;
			}else if(checkStr[0].equals("/drs")){
				//雪降っている度合
				RCS.snow_power = ATOI(checkStr[1]);
				RCS.sakura = 0;
                if(RCS.snow_power <= 0)RCS.snow_power = 0;
                if(RCS.snow_power >= 100)RCS.snow_power = 100;
			}else if(checkStr[0].equals("/drt")){
				RCS.back_thander = ATOI(checkStr[1]);
			}else if(checkStr[0].equals("/drskr")){
                //桜の数
				RCS.sakura = 1;
                // /drs, /drskr and /drotb share snow_power and pick the particle kind through
                // sakura (0, 1 and 2); a count of 0 or less turns /drskr and /drotb off.
                RCS.snow_power = ATOI(checkStr[1]);
                if(RCS.snow_power <= 0){
                    RCS.snow_power = 0;
                    RCS.sakura = 0;
                }
                if(RCS.snow_power >= 100)RCS.snow_power = 100;
            }else if(checkStr[0].equals("/drotb")){
                RCS.sakura = 2;
                RCS.snow_power = ATOI(checkStr[1]);
                if(RCS.snow_power <= 0){
                    RCS.snow_power = 0;
                    RCS.sakura = 0;
                }
                if(RCS.snow_power >= 100)RCS.snow_power = 100;
			}else if(checkStr[0].equals("/jumpurl")){
				//URLジャンプ
            	Renai_MIDlet.openWeb(checkStr[1]);
            }else if(checkStr[0].equals("/testscript")){
            }else{
				//メッセージ表示
				boolean p = false;
				boolean ps = false;
				try{
					// Any other line is message text; ps is true when there is no second token or
					// it isn't "p" or "P".
					if(!checkStr[1].equals("p") && !checkStr[1].equals("P")){
						ps = true;
					}
				}catch(Throwable e){
					ps = true;
				}
				if(checkStr[0].equals("cp")){
					p = true;
				}
				// A plain message gets names substituted, is logged, restarts typing from 0 with
				// auto mode on, and returns 0.
				if(ps){
					RCS.msg = changeKeyName(checkStr[0]);
					// A message containing the marker string tested here turns msgskip off.
					if(RCS.msg.indexOf("??????????")>=0){
            			RCS.msgskip = false;
            		}

					savelog(RCS.msg,0);
					RCS.msgcounter=0;
					RCS.nextEventFlag = false;
					RCS.msgauto = true;
					return 0;
				}
				// With a "p" or "P" second token the message is shown without auto mode; a first
				// token of "cp" with that second token does nothing.
				if(p == false){
					RCS.msg = changeKeyName(checkStr[0]);
					if(RCS.msg.indexOf("??????????")>=0){
            			RCS.msgskip = false;
            		}
					savelog(RCS.msg,0);
					RCS.msgcounter=0;
					RCS.nextEventFlag = false;
	         		return 0;
				}
			}
		}while(++RCS.nextable < RCS.sbuff.length);
		// The script ran out of lines.
		return 6;
	}
	//キャラクタCGレイヤー画像生成
	public void cmakeImage(String str,int index,int type){
		// Like makeImage for character layers, but the ID is set to -1 before loading, so any
		// failure, including a non-numeric name, leaves -1; sizes aren't cached.
		strResget(str);
		if(RCS.ch_bimg[index][type] != null)RCS.ch_bimg[index][type] = null;
		System.gc();
		try{
			RCS.ch_bimgID[index][type] = -1;
			RCS.ch_bimg[index][type] = Image.createImage("/" + str + ".png");
        	RCS.ch_bimgID[index][type] = ATOI(str);
		}catch(Throwable e){
		}
	}
	//BGMを演奏
	synchronized public void playBGM(int mdno, int track, int loop) {
        try {
            // Any current player is released first; RCS.smafData must already hold the new track's
            // stream, as the /mu and quickload paths set it just before calling.
            if (RCS.player != null) {
                RCS.player.stop();
                RCS.player.close();
                RCS.player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // RCS.setplayer supplies the content type.
            RCS.player = Manager.createPlayer(RCS.smafData, RCS.setplayer);
            if (loop == 0) {
                RCS.player.realize();
                RCS.player.prefetch();
                RCS.player.start();
            } else {
                // A loop value of 0 plays once; any other value repeats without end.
                RCS.player.setLoopCount(-1);
                RCS.player.realize();
                RCS.player.prefetch();
                RCS.player.start();
            }
            // The setting in it[30] is applied after start.
            SetVolume(RCS.it[30], 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	//変換したときの置き換え
	public String changeKeyName(String str) {
		int i = 0;
		int findex = -1;
		// Replaces @1, @2 and @3 with myfname, mylname and myaname, and the full-width space
		// U+3000 with an ASCII space.
		String[] tmp = {"@1","@2","@3","\u3000"};
		String strA = "";
		String strB = "";
		for(i = 0;i <= 3;i++){
			findex = str.indexOf(tmp[i]);
			if(findex >= 0){
				strA = str.substring(0, findex);
				strB = str.substring(findex + tmp[i].length(), str.length());
				if(i == 0){
					str = strA + RCS.myfname + strB;
				}else if(i == 1){
					str = strA + RCS.mylname + strB;
				}else if(i == 2){
					str = strA + RCS.myaname + strB;
				}else{
					str = strA + " " + strB;
				}
				// Decrementing i repeats the same token until no occurrence is left, so in "@1 and
				// @1" both are replaced.
				i--;
			}
		}
		return str;
	}
	//ゲーム進行中のデータ全部初期化する
	public void allGamedataClear(){
		// Clears like init_game, but flags 0-50 go unconditionally, and skip, auto and pause flags
		// reset; text box geometry and music are left as they are.
		for(int i = 0;i < 16;i++){
			if(i == 15)continue;
			delImage(i);
		}
		for(int i = 0;i < 6;i++){
			RCS.ch_enabled[i] = false;
			for(int k = 0;k < 11;k++){
				 cdelImage(i,k);
			}
		}
		for(int i = 0;i < 51;i++){
			RCS.flagint[i] = 0;
		}
		for(int i = 0;i < 101;i++){RCS.log[i] = "";}
		for(int i = 0;i < 10;i++){RCS.menu[i] = "";
	    	RCS.smenu[i] = "";
		}
		RCS.key_jump[0] = "";
		RCS.key_jump[1] = "";
		// With sbuff dropped, init_game must run again before serchEvent.
		if(RCS.sbuff != null)RCS.sbuff = null;
		RCS.msgskip = false;
		RCS.msgauto = false;
		RCS.pause = false;
		System.gc();
	}
}
