/*
 * Full-screen game canvas that drives the program through state shared in Renai_CS. The
 * constructor sets the screen values, restores settings from the "renaidata" record store and
 * starts a thread that calls repaint at most about once every 50 ms. paint picks a Renai_Paint
 * screen routine from the state number in Renai_CS.it[5]. State 0 loads resources and then moves
 * to state 1, and state 29 reloads the pack and moves to state 13. Key presses become bit codes
 * passed to Renai_API.keySet. A nested thread watches Renai_CS.httpflg once a second and fetches
 * Renai_CS.connect_url through UrlToByte.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.MediaException;

public class Renai_Canvas extends GameCanvas implements Runnable {
    public Renai_Rms RR;
    public Renai_API RA;
    public Renai_CS RCS;
    public Renai_Paint RP;

    public Renai_Canvas(boolean suppressKeyEvents) {
        super(suppressKeyEvents);
        RA = new Renai_API();
        RR = new Renai_Rms();
        RCS = new Renai_CS();
        RP = new Renai_Paint();

        setFullScreenMode(true);
        Renai_CS.it[2] = -Renai_CS.fs.getHeight();
        Renai_CS.it[12] = Renai_CS.fs.getHeight() + 3;
        Renai_CS.it[0] = getWidth();
        Renai_CS.it[1] = getHeight();
        Renai_CS.it[3] = Renai_CS.cw;
        Renai_CS.it[4] = Renai_CS.ch;
        // Centres the cw-wide area in the screen: a 320-wide screen with cw 240 gives an offset of
        // (320-240)/2 = 40.
        Renai_CS.it[10] = (Renai_CS.it[0] - Renai_CS.it[3]) / 2;
        Renai_CS.it[11] = 0;
        Renai_CS.it[16] = -1;
        Renai_CS.it[30] = 3;
        Renai_CS.it[31] = 1;
        Renai_CS.it[33] = -1;
        Renai_CS.it[34] = -1;
        // The 128-byte settings record holds ints at offsets 0, 4, 8, 12 and 16, which go into
        // it[30], it[31], it[33], it[34] and it[35], and a 48-byte pack name at offset 80. With no
        // record, a blank 128-byte buffer is made so that later intToByte and save_byte calls
        // still have room.
        Renai_CS.savedata = RR.load_byte(0, 128, "renaidata");
        if (Renai_CS.savedata != null) {
            Renai_CS.it[30] = RA.byteToInt(Renai_CS.savedata, 0);
            Renai_CS.it[31] = RA.byteToInt(Renai_CS.savedata, 4);
            Renai_CS.it[33] = RA.byteToInt(Renai_CS.savedata, 8);
            Renai_CS.it[34] = RA.byteToInt(Renai_CS.savedata, 12);
            Renai_CS.it[35] = RA.byteToInt(Renai_CS.savedata, 16);
            Renai_CS.savePCKname = Renai_API.byteToString(Renai_CS.savedata, 80, 48);
        } else {
            Renai_CS.savedata = new byte[128];
        }

        // it[30] is the restored volume, or 3 when there was no record.
        RA.SetVolume(Renai_CS.it[30], 0);
        Renai_CS.bimg[15] = RA.getImage("iccp");
        // When no pack name was restored, this writes the default name and the two ints at offsets
        // 0 and 4 into the buffer, then saves the record.
        if (Renai_CS.savePCKname == "") {
            Renai_CS.savePCKname = "s104_1.pck";
            Renai_API.intToByte(Renai_CS.savedata, 0, Renai_CS.it[30]);
            Renai_API.intToByte(Renai_CS.savedata, 4, Renai_CS.it[31]);
            Renai_API.StringToByte(Renai_CS.savedata, 80, Renai_CS.savePCKname);
            RA.save_byte(Renai_CS.savedata, 0, 128, 0, "renaidata");

        }

        // Fills the first 101 log entries with empty strings rather than leaving them null.
        for (int i = 0; i < 101; i++){
            Renai_CS.log[i] = "";
        }

        Renai_CS.it[17] = -1;
        // The repaint loop starts before ming is loaded; a missing A.png only prints a stack
        // trace.
        new Thread(this).start();
		try {
			Renai_CS.ming = Image.createImage("A.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	public void showNotify() {
		try {
			if(Renai_CS.player !=null) Renai_CS.player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Stops the player while the canvas is hidden, then applies the it[30] volume again.
	 */
	public void hideNotify() {
		try {
			if(Renai_CS.player !=null)Renai_CS.player.stop();
			
		} catch (MediaException e) {
			e.printStackTrace();
		}
			RA.SetVolume(Renai_CS.it[30], 0);
	}
	
	
	/**
	 * Each pass repaints, then yields until 50 ms have passed since endtime and records the time
	 * again. For example, with endtime 1000 the next repaint cannot come before 1050. Throwable is
	 * caught, so the loop never ends.
	 */
	public void run(){
		while (true) {
			try{
				repaint();
				System.gc();
				do Thread.yield(); while (System.currentTimeMillis() < Renai_CS.endtime + 50);
				Renai_CS.endtime = System.currentTimeMillis();
			} catch (Throwable e)
		    {		
                e.printStackTrace();    
	        }
		}
	}

	
	
    public void keyPressed(int keyCode)
    {
        // Math.abs folds negative device key codes onto 1–7. The digit keys '2', '8', '4', '6' and
        // '5' share codes with 1–5, and '*' and '#' get their own codes. Unmatched codes set no
        // bit but still set pressed.
        switch(Math.abs(keyCode)){
            case 1:
            case 50:
            	Renai_CS.mykeyCode = 4096;
                    RA.keySet(Renai_CS.mykeyCode, true);
                break;
            case 2:
            case 56:
            	Renai_CS.mykeyCode = 32768;
                    RA.keySet(Renai_CS.mykeyCode, true);
                break;
            case 3:
            case 52:
            	Renai_CS.mykeyCode = 8192;
                    RA.keySet(Renai_CS.mykeyCode, true);
                break;
            case 4:
            case 54:
            	Renai_CS.mykeyCode = 16384;
                    RA.keySet(Renai_CS.mykeyCode, true);
                break;
            case 5:
            case 53:
            	Renai_CS.mykeyCode = 65568;
                    RA.keySet(Renai_CS.mykeyCode, true);
                break;
            case 6:
            	Renai_CS.mykeyCode = 131072;
                    RA.keySet(Renai_CS.mykeyCode, true);
                break;
            case 7:
            	Renai_CS.mykeyCode = 262144;
                    RA.keySet(Renai_CS.mykeyCode, true);
                break;
            case 42:
            	Renai_CS.mykeyCode = 1024;
                    RA.keySet(Renai_CS.mykeyCode, true);
                break;
            case 35:
            	Renai_CS.mykeyCode = 2048;
                    RA.keySet(Renai_CS.mykeyCode, true);
                break;
        }
        Renai_CS.pressed = true;
    }

    public void keyReleased(int keycode)
    {
        // Only clears pressed; the bits set through keySet are left as they are.
        Renai_CS.pressed = false;
    }

    public void paint(Graphics gs)
    {
        gs.setFont(Renai_CS.fs);
        switch(Renai_CS.it[5]) {
            case 0: 
            	{
            	    // Starts one HTTP polling thread each time state 0 is entered. State 0 moves
            	    // straight to 1, so this happens once per entry.
            	    new httpThread(this).start();
            	    	Renai_CS.r_tex = RA.storage_load("bace.bmp", 0);
            	        RR.loadScrachPad_res(false);
        	            // If the pack held in the "pck_data" store fails the header check, it is
        	            // reloaded from the savePCKname pack file and checked again.
        	            if(RA.checkHeader() == false){
        	                RR.loadScrachPad_res(true);
        	        		RA.checkHeader();        	            }
            	        Renai_CS.it[5] = 1;
        	            Renai_CS.it[8] = 0;
            	}
                break;
            case 1: RP.logo(gs); break;
            case 2: RP.netinit(gs); break;
            case 3: RP.drawabout(gs); break;
            case 4: RP.kaiin(gs); break;
            case 6: RP.title(gs); break;
            case 9: RP.download(gs); break;
            case 10: RP.hikitugi(gs); break;
            case 11: RP.selectstory(gs); break;
            case 12: RP.selectep(gs); break;
            case 13:
            	Renai_CS.debugMsg = "3";
            	RP.maingame(gs);
                break;
            case 14:  RP.savegame(gs); break;
            case 15:  RP.loadgame(gs); break;
            case 16:  RP.syssave(gs); break;
            case 17:  RP.systemload(gs); break;
            case 19:  RP.exloadgame(gs); break;
            case 20:  RP.showmenu(gs); break;
            case 21:  RP.kakolog(gs); break;
            case 22: RP.showquickload(gs); break;
            case 24: RP.titleend(gs); break;
            case 25: RP.error(gs); break;
            case 26: Renai_MIDlet.exit(); break;
            case 27: RP.criticalError(gs); break;
            case 28: RP.dumpMode(gs); break;
            case 29: //savePCKnameの章を読み込んでゲーム開始

        	    // Forces the reload from the pack file and sets state 13 before init_game, so the
        	    // next paint runs maingame.
        	    RR.loadScrachPad_res(true);
        		RA.checkHeader();
        		Renai_CS.it[5] = 13;
	            Renai_CS.it[8] = 0;
	                     	
	        RA.init_game();
                break;
        }        
        // Blackens the region below the first it[4] rows (it[4] is set to ch in the constructor).
        // For example, a 320-high screen with ch 280 gives a 40-pixel strip.
        RP.setColor(gs, 0, 0, 0);
        RP.drawRect(gs, 
        		0 - Renai_CS.it[10],
        		0 - Renai_CS.it[11] + Renai_CS.it[4],
        		Renai_CS.it[0],
                Renai_CS.it[1] - Renai_CS.it[4], 2);

        // Frame counter; it starts at -1, so the first paint makes it 0.
        Renai_CS.it[17]++;
        
        //振動処理カウントとかストップとか
        if(Renai_CS.vibecount == 1){
        	// With vibecount 3, the count drops to 2 and then 1 over two paints, and the vibration
        	// stops on the third paint.
        	RA.vibrate(false, 0);
            Renai_CS.vibecount=0;
        }else if(Renai_CS.vibecount > 0){
        	Renai_CS.vibecount--;
        }
    }

    public void setSoft(Graphics gs, int s1, int s2)
    {
        // Redraws only when the pair differs from the last one drawn, which is kept in it[26] and
        // it[27]. A value of -1 means an empty label; any other value indexes softStr.
        if(s1 == Renai_CS.it[26] && 
           s2 == Renai_CS.it[27])
            return;
        String sstr1;
        if(s1 == -1)
            sstr1 = "";
        else
            sstr1 = Renai_CS.softStr[s1];
        String sstr2;
        if(s2 == -1)
            sstr2 = "";
        else
            sstr2 = Renai_CS.softStr[s2];
        if(Renai_CS.cmd[1] != null)
            Renai_CS.cmd[1] = null;
        if(Renai_CS.cmd[0] != null)
            Renai_CS.cmd[0] = null;
         Renai_CS.cmd[0] = new Command(sstr1, Command.SCREEN, 1);
         Renai_CS.cmd[1] = new Command(sstr2, Command.SCREEN, 2);
         // Clears a cw-wide strip 40 pixels high starting at y 280, then draws the first label at
         // the left and the second right-aligned, both on the bottom text line.
         RP.setColor(gs, 0, 0, 0);
         RP.drawRect(gs, 
                 0,
                 280,
                 Renai_CS.cw,
                 40, 2);

    RP.setColor(gs, 0, 0, 0);
    
    RP.drawStringShadow(gs, sstr1, 1, getHeight() - Renai_CS.fs.getHeight(), false, 255, 255, 255, 64, 64, 64);
    RP.drawStringShadow(gs, sstr2, getWidth() - (Renai_CS.fs.stringWidth(sstr2) - 1), getHeight() - Renai_CS.fs.getHeight(), false, 255, 255, 255, 64, 64, 64);    
    
    // Records the drawn pair for the early return above.
    Renai_CS.it[26] = s1;
    Renai_CS.it[27] = s2;
    }
    
    //HTTP通信用スレッド（1秒ごとに要求を確認して読み込む）
	static class httpThread extends Thread{
	    /**
	     * httpflg works as a handshake: 1 asks for a fetch, 2 means the bytes are in
	     * Renai_CS.result, and 3 means failure with the reason in submsg. The thread only sets 2
	     * or 3, so it fetches again only after something sets the flag back to 1.
	     */
	    final Renai_Canvas canvas;
	    
	    httpThread(Renai_Canvas canvas){
	        this.canvas = canvas;
	    }
        Renai_CS RCS;
        public void run(){
            RA = new Renai_API();
            while(true){
                try{
                    sleep(1000);
                }catch(Throwable e){
                    e.printStackTrace();
                }
                if(Renai_CS.httpflg == 1){
                    try{
                        Renai_CS.result=canvas.UrlToByte(Renai_CS.connect_url);
						if(Renai_CS.result!=null){
                            Renai_CS.httpflg=2;
						}else{
							Renai_CS.httpflg=3;
							Renai_CS.submsg="m2:Result ERROR";
						}
                    }catch(Throwable e){
                        Renai_CS.httpflg=3;
                        Renai_CS.submsg=("m1:"+e);
                    }
                }
            }
        }
    
        Renai_API RA;
	}

	/**
	 * Reads the whole response into memory through a 10 KB buffer. URLs starting with "sms" use
	 * XConnection, and all others use Connector with a GET request. Returns null on any Throwable.
	 */
	public byte[] UrlToByte(String url){
	    HttpConnection con=null;
	    InputStream in=null;
	    ByteArrayOutputStream out=null;
	    byte w[]= new byte[10240];//読み込みバッファ
	    try{   
	        if(url.startsWith("sms") == true) con = new XConnection();
	        else con = (HttpConnection)Connector.open(url, Connector.READ, true);
	        con.setRequestMethod(HttpConnection.GET);
			// When it[22] is 1, shows the length the server reported; HttpConnection gives -1 when
			// the length is unknown.
			if(Renai_CS.it[22] == 1) Renai_CS.subMsg = "length:"+(int)con.getLength();
	        in  = con.openInputStream();
	        out = new ByteArrayOutputStream();
	        while(true){
	            int size = in.read(w);
	            // read returns -1 at the end of the stream; the streams are closed before the
	            // buffered bytes are returned.
	            if(size < 0){
	                if(out!=null)out.close();
	                if(in!=null)in.close();
	                if(con!=null)con.close();
	                break;
	            }
	            out.write(w, 0, size);
	        }
	    }catch(Throwable e){
	        e.printStackTrace();
	        try{
	            if(in!=null)in.close();
	            if(con!=null)con.close();
	            if(out!=null)out.close();
		    }catch(Throwable ec){
	            ec.printStackTrace();
	    	}
			// On failure, subMsg records how many bytes had arrived before the error.
			Renai_CS.subMsg = ""+(out!=null ? out.toByteArray().length : 0);
	        return null;
	    }
	    return out.toByteArray();
	
	}
		
	/**
	 * Decodes with the platform default encoding. A failed fetch and an empty body both give "".
	 */
	public String UrlToString(String url){
		byte[] data = UrlToByte(url);
		if(data != null){
		    return new String(data);
		}
		return "";
	}
}
