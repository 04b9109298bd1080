/*
 * Draws the game's screens and advances their state by one step per call. The screen methods paint
 * through the helpers at the end of the class, read keys through Renai_API, and move to another
 * screen by writing a new mode into Renai_CS.it[5] and clearing it[8]. Nearly all state lives in
 * static fields of Renai_CS, with it[8] == 0 acting as first-call setup and higher it[8] values as
 * sub-steps. Several network screens start a request with startWeb, poll Renai_CS.httpflg on later
 * calls and split Renai_CS.result into commonStr when it reaches 2; on 3 they store their own mode
 * in it[7] and switch to mode 25, and error() restores it[5] from it[7] when retry is picked.
 * maingame draws the scenario frame in layers and steps the event machine kept in it[9], and the
 * drawing helpers add the screen offsets it[10] and it[11] to their coordinates.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// it[5] は画面モード、it[8] はそのモードの初期化状態(0 = 未初期化)
public class Renai_Paint {
	Renai_Canvas RC;
	Renai_MIDlet RM;
	/**
	 * Replaced with a new Renai_API at the top of most screen methods. netinit, kaiin, drawabout
	 * and drawChara call it without assigning it, so they depend on an earlier method of this same
	 * instance having set it first.
	 */
	Renai_API RA;
	Renai_CS RCS;
	/**
	 * Set in title and download, the two methods here that call Renai_Rms, to load the pack into
	 * res or to write a downloaded one out.
	 */
	Renai_Rms RR;

	/**
	 * Plays the opening. While logochange is 0, logotime counts calls: it draws gemmyLogo[0] at 0
	 * and 1 and gemmyLogo[1] from 2 to 49, and at 50 it sets logochange to 1. After that, each
	 * call releases the logo images, paints white with the fade overlay computed from sub_cnt, and
	 * increments sub_cnt until the mode changes to 2.
	 */
	public void logo(Graphics gs){
		RA = new Renai_API();
		int dl = 0;
		
		// First call in this mode: it[17] is zeroed, which restarts the counter that drawBg takes
		// its scroll phase from and that the blinking markers read.
		if(Renai_CS.it[8] == 0){
			Renai_CS.it[8] = 1;
			Renai_CS.it[17] = 0;
		}
		if(Renai_CS.logochange == 0){
			
			// The images are read only while the slots are null, so they load once rather than on
			// every call; an IOException is printed and the slots stay null.
			if(Renai_CS.gemmyLogo[0] == null){
			try{
				Renai_CS.gemmyLogo[0] = Image.createImage("/log_0.png");
				Renai_CS.gemmyLogo[1] = Image.createImage("/log_1.png");
				}catch(IOException ioe){
					ioe.printStackTrace();
				}
			}
			// 背景は黒
			gs.setColor(0);
			gs.fillRect(0, 0, Renai_CS.cw, Renai_CS.ch);
			
			switch(Renai_CS.logotime){
			case 0:
			case 1:
				// Both logo frames share one position, centred from gemmyLogo[0]'s width and
				// gemmyLogo[1]'s height; for example a 240-px canvas and a 160-px wide image put
				// the left edge at (240 - 160) / 2 = 40.
				gs.drawImage(Renai_CS.gemmyLogo[0], (Renai_CS.cw-Renai_CS.gemmyLogo[0].getWidth() )/2, (Renai_CS.ch-Renai_CS.gemmyLogo[1].getHeight())/2, 0);
				Renai_CS.logotime++;
				break;
			// At 50 nothing is drawn beyond the black fill and logotime stops counting, so the
			// next call enters the fade branch instead.
			case 50:
				// 最後
				Renai_CS.logochange = 1;
				break;
			default:
				gs.drawImage(Renai_CS.gemmyLogo[1], (Renai_CS.cw-Renai_CS.gemmyLogo[0].getWidth() )/2, (Renai_CS.ch-Renai_CS.gemmyLogo[1].getHeight())/2, 0);
				Renai_CS.logotime++;
				break;
			}
		}else if(Renai_CS.logochange == 1){
			// 解放
			Renai_CS.gemmyLogo[0] = null;
			Renai_CS.gemmyLogo[1] = null;
			
			// とりあえず白
			setColor(gs, 255, 255, 255);
			drawRect(gs, 0, 0, Renai_CS.cw, Renai_CS.ch, 2);
			
			// フェードの明るさ
			if( Renai_CS.sub_cnt == 0 ){
				// Fade brightness: frames 0 to 9 give 255 down to 30 (frame 9: 255-225). Frames 10
				// to 29 give 0. Frames 30 to 39 rise 0 to 225. Frames 40 to 49 fall 255 to 30 over
				// the background. From frame 50 on, the mode goes to the network consent screen.
				dl = 255 - (Renai_CS.sub_cnt *25) ;
			}else if( Renai_CS.sub_cnt < 10){
				dl = 255 - (Renai_CS.sub_cnt *25) ;
			}else if( Renai_CS.sub_cnt >= 10 && Renai_CS.sub_cnt < 30){
				dl = 0 ;
			}else if(Renai_CS.sub_cnt < 40){
				dl = (Renai_CS.sub_cnt-30)*25;
			}else if(Renai_CS.sub_cnt < 50){
				//ロゴエンド
				drawBg(gs);
				dl = 255 - (Renai_CS.sub_cnt-40)*25;
			}else{
				//遷移開始(通信許可)
				drawBg(gs);
				Renai_CS.it[5] = 2;
				Renai_CS.it[8] = 0;
				RA.keyReset();
			}
			// The logo sprites show only before call 40, and only while it[5] is still 1, so on
			// the call that switches to mode 2 they are skipped.
			if(Renai_CS.sub_cnt < 40 && Renai_CS.it[5] == 1){
				// Two centred cuts from bimg[15] are stacked around the screen centre: a 94×32
				// piece from source (0, 79) starts 16 px above it and a 94×16 piece from (94, 79)
				// starts 16 px below.
				drawBmpEx(gs, Renai_CS.bimg[15], Renai_CS.it[3]/2, Renai_CS.it[4]/2-16, 0, 79, 94, 32, true);
				drawBmpEx(gs, Renai_CS.bimg[15], Renai_CS.it[3]/2, Renai_CS.it[4]/2+16, 94, 79, 94, 16, true);
			}
			// Passing -it[10] and -it[11] cancels the offset that fillRectHalf adds to x and y, so
			// the overlay starts at the canvas origin whatever the offsets hold.
			fillRectHalf(gs, -Renai_CS.it[10], -Renai_CS.it[11], Renai_CS.it[0], Renai_CS.it[1], dl, dl, dl, dl, 2);
			Renai_CS.sub_cnt++;
		}
	}
	
	/**
	 * 通信許可画面
	 */
	public void netinit(Graphics gs){
		// First call only: the cursor it[19] starts on option 0, the one the confirm key below
		// treats as going on.
		if(Renai_CS.it[8] == 0){
			Renai_CS.it[8] = 1;
			
			Renai_CS.it[19] = 0; //yes no
		}
 		drawBg(gs);
		drawStringShadow(gs,"應用程式需使用網路", Renai_CS.it[3]/2, 40, true, 255, 255, 255, 64, 64, 64);
		drawStringShadow(gs,"你確認要允許使用嗎？", Renai_CS.it[3]/2, 60, true, 255, 255, 255, 64, 64, 64);
		drawYesNo(gs, Renai_CS.it[3]/2, Renai_CS.it[4]/2, Renai_CS.it[19]);
		// ボタンの処理
		if(Renai_CS.it[8] == 1){
			// With two options both cursor keys toggle: 4096 takes 0 to -1, which wraps to 1, and
			// 32768 takes 1 to 2, which wraps to 0.
			if(RA.keyGet(4096)){
				Renai_CS.it[19]--;
				if(Renai_CS.it[19] < 0){
					Renai_CS.it[19] = 1;
				}
				RA.keyReset();
			}
			if(RA.keyGet(32768)){
				Renai_CS.it[19]++;
				if(Renai_CS.it[19] > 1){
					Renai_CS.it[19] = 0;
				}
				RA.keyReset();
			}		
			// Option 0 moves to mode 4 and stores 26 in it[6], the mode error() switches to when
			// its second option is picked; option 1 ends the MIDlet through Renai_MIDlet.exit().
			if(RA.keyGet(65568)){
				if(Renai_CS.it[19] == 0){
					Renai_CS.it[5] = 4;
					Renai_CS.it[8] = 0;
					Renai_CS.it[6] = 26;
				}else if(Renai_CS.it[19] == 1){
					// 終了
					Renai_MIDlet.exit();
				}
				RA.keyReset();
			}
		}
	}

	/**
	 * 会員確認画面
	 */
	public void kaiin(Graphics gs){
 		// Shows the membership result held in httpflg and commonStr, then switches to mode 6 on
 		// the same call whatever httpflg holds, so this screen is drawn for a single call.
 		drawBg(gs);

		if(Renai_CS.httpflg == 1){
			drawStringShadow(gs,"會員認證中...", Renai_CS.it[3]/2, 120, true, 255, 255, 255, 64, 64, 64);
		}else if(Renai_CS.httpflg == 2 && Renai_CS.commonStr != null){
			// commonStr[1] is drawn twice, first one pixel right and down in dark grey and then in
			// white, giving a shadow; drawText wraps it at 200 px and centres each line on the
			// screen centre.
			setColor(gs, 64, 64,64);
			drawText(gs, Renai_CS.commonStr[1], Renai_CS.it[3]/2 + 1, 101, 200, true);
			setColor(gs, 255, 255, 255);
			drawText(gs, Renai_CS.commonStr[1], Renai_CS.it[3]/2, 100, 200, true);
		}

		Renai_CS.it[5] = 6;
		Renai_CS.it[8] = 0;
		RA.keyReset();
	}
	
	/**
	 * タイトル画面 *
	 */
	public void title(Graphics gs)
	{
		// Title menu. On a mode's first call it calls RA.stopMC(4), releases image slots 0 to 14,
		// asks RA.makeImage for slots 0 to 4 and resets the cursor and sub-state; later calls
		// animate and run the menu by sub_tcnt. Confirm starts a new game, quick-loads, opens a
		// web page or moves to mode 3, and other keys lead to modes 11, 15 and 20 or end the
		// MIDlet.
		RA = new Renai_API();
		RR = new Renai_Rms();
		int i,g;
    	if(Renai_CS.it[8] == 0){
    		// モードご解放
    		int submode = Renai_CS.it[5];
    		
    		RA.stopMC(4);
    		Renai_CS.it[16] = -1;
    		
			// 15番以外を全部解放する
    		for(i=0;i<16;i++){
    			if(Renai_CS.bimg[i] != null && i != 15){
    				Renai_CS.bimg[i] = null;
    			}
    		}
    		// 全画像ロード
        	try{
    			// Slots 0 to 4 are handed to RA.makeImage here and read from Renai_CS.bimg below;
    			// a failure is only printed, and sub-states 1 and 2 test each slot for null before
    			// drawing it.
    			RA.makeImage("9999", 0);
    			RA.makeImage("10003", 1);
    			RA.makeImage("10004", 2);
    			RA.makeImage("10005", 3);
    			RA.makeImage("10006", 4);
    		}catch(Throwable ef){
    			ef.printStackTrace();
    		}

        	Renai_CS.old_title = false;
        	// old_title becomes true only when it[5] changed during the stopMC and makeImage
        	// calls, since submode holds the value from the start of this block; it selects
        	// sub-state 5, the layout drawn from ming.
        	if(submode != Renai_CS.it[5]){
        		Renai_CS.old_title = true;
        	}
        	
        	Renai_CS.it[5] = 6;
        	Renai_CS.it[8] = 1;
        	Renai_CS.it[19] = 0;  // 選択位置
        	Renai_CS.it[24] = 0;
        	Renai_CS.showlognum = 0; //id 未選択
			Renai_CS.lognum  = 0;  //id 未選択
			// sub_tcnt is the title's sub-state: 1 the still title waiting for confirm, 2 to 4 the
			// menu animation, 5 the ming layout.
			Renai_CS.sub_tcnt = 1;
			if(Renai_CS.old_title == true){
				Renai_CS.sub_tcnt = 5;
			}
			
			Renai_CS.subnextable = 0;
    	}
    	drawBg(gs);
    	drawSoft(gs, 0, 2);
		// State 1 shows bimg[0] to bimg[2] at fixed positions; confirm starts the slide with
		// titlecounter at 0.
		if(Renai_CS.sub_tcnt == 1){
			if(Renai_CS.bimg[0] != null){
				drawBmp(gs, Renai_CS.bimg[0], 88, 0, false);
	   	    }
			if(Renai_CS.bimg[1] != null){
				drawBmp(gs, Renai_CS.bimg[1], 2, 66, false);
	   	    }
			if(Renai_CS.bimg[2] != null){
				drawBmp(gs, Renai_CS.bimg[2], 21, 143, false);
	   	    }

			if(RA.keyGet(65568)){
				Renai_CS.sub_tcnt = 2;
				Renai_CS.titlecounter = 0;
				drawSoft(gs, 0, 2);
				RA.keyReset();
			}
		}else if(Renai_CS.sub_tcnt == 2 || Renai_CS.sub_tcnt == 3 || Renai_CS.sub_tcnt == 4){
			if(Renai_CS.bimg[0] != null){
				drawBmp(gs, Renai_CS.bimg[0], 88, 0, false);
	   	    }
			
			// State 2 slides bimg[1] and bimg[2] left by titlecounter squared, so the step grows
			// each call: counter 3 gives 9 px, counter 9 gives 81 px. When the counter reaches 10,
			// the check after these branches switches to state 3 with the counter set to 10.
			if(Renai_CS.titlecounter < 10 && Renai_CS.sub_tcnt == 2){
				if(Renai_CS.bimg[1] != null){
					drawBmp(gs, Renai_CS.bimg[1], 2-Renai_CS.titlecounter*Renai_CS.titlecounter, 66, false);
		   	    }
				if(Renai_CS.bimg[2] != null){
					drawBmp(gs, Renai_CS.bimg[2], 21-Renai_CS.titlecounter*Renai_CS.titlecounter, 143, false);
	    	    }
				
				Renai_CS.titlecounter++;
			}else if(Renai_CS.titlecounter < 20  && Renai_CS.sub_tcnt == 3){
				// State 3 slides the four menu rows in as titlecounter falls from 10: row i sits
				// at x = -((i + 1) × counter)², so lower rows start further out and all arrive at
				// 0 together; counter 2 puts row 0 at -4 and row 3 at -64. Unselected rows are
				// bands of bimg[3] taken 28 px apart and drawn at y 42 + 40i.
				for(i=0;i<4;i++){
					if(Renai_CS.it[19] != i){
						drawBmpEx(gs, Renai_CS.bimg[3], 0-(Renai_CS.titlecounter+i*Renai_CS.titlecounter)*(Renai_CS.titlecounter+i*Renai_CS.titlecounter), 42+40*i, 0, 28*i, 
								Renai_CS.bimg[3].getWidth(), Renai_CS.bimg[3].getHeight()/4, false);
			    	}
				}
				// The selected row comes from bimg[4], whose bands are taken 36 px apart and drawn
				// 4 px higher, at 38 + 40i, than the plain rows.
				for(i=0;i<4;i++){
					if(Renai_CS.it[19] == i){
						drawBmpEx(gs, Renai_CS.bimg[4], 0-(Renai_CS.titlecounter+i*Renai_CS.titlecounter)*(Renai_CS.titlecounter+i*Renai_CS.titlecounter), 38+40*i, 0, 36*i,
							Renai_CS.bimg[4].getWidth(),Renai_CS.bimg[4].getHeight()/4, false);
						
					}
				}
				// Once the decrement reaches 0 the rows are in place and state 4 takes over.
				Renai_CS.titlecounter--;
				if(Renai_CS.titlecounter <= 0){
					Renai_CS.titlecounter = 0;
					Renai_CS.sub_tcnt = 4;
				}
			}else if(Renai_CS.sub_tcnt == 4){
		   
				// State 4 draws the three other rows in place and slides only the selected one in
				// from -(titlecounter²); a cursor move resets the counter to 5, giving offsets
				// -25, -16, -9, -4, -1 and then 0.
				for(i=0;i<4;i++){
					if(Renai_CS.it[19] != i){
						drawBmpEx(gs, Renai_CS.bimg[3], 0, 42+40*i, 0, 28*i, 
								Renai_CS.bimg[3].getWidth(),Renai_CS.bimg[3].getHeight()/4, false);
			    	}
				}
	    	    drawBmpEx(gs, Renai_CS.bimg[4], 0 - Renai_CS.titlecounter * Renai_CS.titlecounter, 38+40*Renai_CS.it[19], 0, 36*Renai_CS.it[19], 
	    	    		Renai_CS.bimg[4].getWidth(), Renai_CS.bimg[4].getHeight()/4, false);
	    	    Renai_CS.titlecounter--;
	    	    if(Renai_CS.titlecounter <= 0){
					Renai_CS.titlecounter = 0;
				}
			}
			if(Renai_CS.sub_tcnt == 2 && Renai_CS.titlecounter >= 10 ){
				Renai_CS.titlecounter = 10;
				Renai_CS.sub_tcnt = 3;
			}
		}
		if(Renai_CS.sub_tcnt == 5){
			// 背景と文字を描く
			drawBmp(gs, Renai_CS.bimg[0], 0, 0, false);
			for(g=0;g<4;g++){
				// State 5 draws each row through a clip one tenth of ming's height tall at y 160 +
				// strip × g; the selected row draws ming half its height higher, so the clip shows
				// the matching band from the lower half. Example: ming 200 px tall gives 20-px
				// strips; row 1 clips y 180 to 200 and shows image rows 20 to 40, or 120 to 140
				// when selected.
				gs.setClip(80,  160+Renai_CS.ming.getHeight()/10*g, Renai_CS.ming.getWidth(), Renai_CS.ming.getHeight()/10);
				if(Renai_CS.it[19] == g){
					gs.drawImage(Renai_CS.ming, 80, 160-Renai_CS.ming.getHeight()/2, 0);   
				}else{
					gs.drawImage(Renai_CS.ming, 80, 160, 0);   
				}
			}
		}

		// Menu keys are read only once the rows are in place, in state 4 or 5; it[8] is 1 from the
		// first call onward.
		if((Renai_CS.sub_tcnt == 4 || Renai_CS.sub_tcnt == 5)&& Renai_CS.it[8] == 1){
			// Four rows: 4096 wraps 0 to 3 and 32768 wraps 3 to 0. In state 4, titlecounter 5
			// restarts the selected row's slide.
			if(RA.keyGet(4096)){
				Renai_CS.it[19]--;
				if(Renai_CS.it[19] < 0){
					Renai_CS.it[19] = 3;
				}
				if(Renai_CS.sub_tcnt == 4){
					Renai_CS.titlecounter = 5;
				}
				RA.keyReset();
			}
			if(RA.keyGet(32768)){
				Renai_CS.it[19]++;
				if(Renai_CS.it[19] > 3){
					Renai_CS.it[19] = 0;
				}
				if(Renai_CS.sub_tcnt == 4){
					Renai_CS.titlecounter = 5;
				}
				RA.keyReset();
			}		
			
			// Option 0 starts a new game: game data are cleared, savePCKname gets a fixed pack
			// name, and the pack is read with loadScrachPad_res(false); if checkHeader rejects it,
			// it is read again with true and checked once more before mode 13 and init_game.
			if(RA.keyGet(65568)){
				if(Renai_CS.it[19] == 0){
					RA.allGamedataClear();
					Renai_CS.savePCKname = "s104_1.pck";
					// ローディング
					RR.loadScrachPad_res(false);
					if(RA.checkHeader() == false){
						RR.loadScrachPad_res(true);
					RA.checkHeader();}
					
					Renai_CS.it[5] = 13;
					Renai_CS.it[8] = 0;
					RA.init_game();
				}else if(Renai_CS.it[19] == 1){
					// クイックロード
					if(RA.quickload(true)){
						RR.loadScrachPad_res(false);
						if(RA.checkHeader() == false){
							RR.loadScrachPad_res(true);
						RA.checkHeader();}
						
						Renai_CS.it[6] = Renai_CS.it[5];
						Renai_CS.it[8] = 0;
						Renai_CS.it[5] = 22;
					}
				}else if(Renai_CS.it[19] == 2){
					// Option 2 opens a web page through Renai_MIDlet.openWeb; option 3 moves to
					// mode 3.
					Renai_MIDlet.openWeb("http://www.publisher.example");
				}else if(Renai_CS.it[19] == 3){
					Renai_CS.it[5] = 3;
					Renai_CS.it[8] = 0;
				}
				RA.keyReset();
			}
			// 掲載リスト
			if(RA.keyGet(16384)){
				Renai_CS.it[5] = 11;
				Renai_CS.it[8] = 0;
				RA.keyReset();
			}
			// サーバーロード
			if(RA.keyGet(8192)){
				Renai_CS.it[5] = 15;
				Renai_CS.it[8] = 0;
				RA.keyReset();
			}
		}
		
		// Read in every sub-state: the cursor goes to it[20] and the current mode to it[7] before
		// mode 20, and showmenu's back key restores it[19] and it[5] from these two slots.
		if(RA.keyGet(131072)){
			Renai_CS.it[20] = Renai_CS.it[19];
			Renai_CS.it[7] = Renai_CS.it[5];
			Renai_CS.it[5] = 20;
			Renai_CS.it[8] = 0;
			RA.keyReset();
		}
		// 262144 ends the MIDlet from any sub-state of the title.
		if(RA.keyGet(262144)){
			Renai_MIDlet.exit();
		}
	}
	
	/**
	 * とりあえずの about画面
	 * @param gs
	 */
	public void drawabout(Graphics gs){
		// The about image is loaded on the first call and released by the back key below, so each
		// visit reads it again.
		if(Renai_CS.aboutpicture == null){
			try{
				Renai_CS.aboutpicture = Image.createImage("/about.png");
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
		drawBg(gs);
		
		gs.drawImage(Renai_CS.aboutpicture, 0, 0, 0);
		// drawSoft(-1, 1) leaves the left soft label empty and shows softStr[1] on the right.
		drawSoft(gs, -1, 1);
		
		if(RA.keyGet(262144)){
			Renai_CS.aboutpicture = null;
			Renai_CS.it[5] = 6;
			Renai_CS.it[8] = 0;
			RA.keyReset();
		}
	}

	

	public void showmenu(Graphics gs){
		RA=new Renai_API();
		
		// it[30] indexes volmsg, so it must stay within 0 to 5; the volume changes below wrap it
		// inside that range.
		String[] volmsg={"\u95dc   ",")    ","))   ",")))  ",")))) ","))))) "};

		drawBg(gs);
		// Fifteen 16-px tiles from source (144, 0) cover 240 px as the strip behind the heading.
		for(int i=0;i<15;i++){
			drawBmpEx(gs,Renai_CS.bimg[15],16*i,0,144,0,16,28,false);
		}

		// Three wide bars for the rows at y 100, 130 and 160; the one matching it[19] uses the
		// highlighted sprite, and ys -1 leaves out the icon.
		multiBar(gs,1,4,100,-1,Renai_CS.it[19]==0);
		multiBar(gs,1,4,130,-1,Renai_CS.it[19]==1);
		multiBar(gs,1,4,160,-1,Renai_CS.it[19]==2);

		// Three cuts from bimg[15] at y 76, 94, 94 and 20 px wide from source x 92 on rows 28, 36
		// and 44, join into one 208-px strip starting at x 16.
		drawBmpEx(gs,Renai_CS.bimg[15],16,76,92,28,94,8,false);
		drawBmpEx(gs,Renai_CS.bimg[15],110,76,92,36,94,8,false);
		drawBmpEx(gs,Renai_CS.bimg[15],204,76,92,44,20,8,false);

		drawStringShadow(gs,"\u904a\u6232\u9078\u55ae",Renai_CS.it[3]/2,1,true,255,255,255,0,0,0);
		setColor(gs,0,0,0);
		drawString(gs,"\u67e5\u770b\u4e8b\u4ef6  ",120,103,true);
		drawString(gs,"\u97f3\u91cf "+volmsg[Renai_CS.it[30]],120,133,true);
		if(Renai_CS.it[31]==1){
			drawString(gs,"\u9707\u52d5 \u958b   ",120,163,true);
		}else{
			drawString(gs,"\u9707\u52d5 \u95dc   ",120,163,true);
		}
		drawSoft(gs,-1,3);
		// Setup runs after the first draw and, because of the else-if, keys are read from the
		// second call on.
		if(Renai_CS.it[8]==0){
			Renai_CS.it[8]=1;	
			Renai_CS.it[19]=0;				
		}else if(Renai_CS.it[8]==1){
			if(RA.keyGet(4096)){
				Renai_CS.it[19]--;
				if(Renai_CS.it[19]<0) Renai_CS.it[19]=2;
				RA.keyReset();
			}

			if(RA.keyGet(32768)){
				Renai_CS.it[19]++;
				if(Renai_CS.it[19]>2) Renai_CS.it[19]=0;
				RA.keyReset();
			}

			// 16384 raises the volume on row 1 (5 wraps to 0) and applies it with SetVolume; on
			// row 2 it toggles it[31] between 0 and 1 and calls vibrate(true, 5) when switching on
			// or vibrate(false, 0) when switching off.
			if(RA.keyGet(16384)){
				if(Renai_CS.it[19]==1){
					Renai_CS.it[30]++;
					if(Renai_CS.it[30]>5) Renai_CS.it[30]=0;
					RA.SetVolume(Renai_CS.it[30],0);
				}
				if(Renai_CS.it[19]==2){
					Renai_CS.it[31]++;
					Renai_CS.it[31]%=2;
					if(Renai_CS.it[31]==1){
						RA.vibrate(true,5);
					}else if(Renai_CS.it[31]==0){
						RA.vibrate(false,0);
					}
				}
				RA.keyReset();
			}

			// 8192 lowers the volume (0 wraps to 5); for vibration it makes the same toggle as
			// 16384, since there are two states.
			if(RA.keyGet(8192)){
				if(Renai_CS.it[19]==1){
					Renai_CS.it[30]--;
					if(Renai_CS.it[30]<0) Renai_CS.it[30]=5;
					RA.SetVolume(Renai_CS.it[30],0);
				}
				if(Renai_CS.it[19]==2){
					Renai_CS.it[31]++;
					Renai_CS.it[31]%=2;
					if(Renai_CS.it[31]==1){
						RA.vibrate(true,5);
					}else if(Renai_CS.it[31]==0){
						RA.vibrate(false,0);
					}
				}
				RA.keyReset();
			}

			// Confirm on row 0 opens mode 21 at the newest log entry, lognum - 1, and logmode 0
			// makes kakolog return to mode 20 instead of lastmode. Rows 1 and 2 act as 16384 does.
			if(RA.keyGet(65568)){
				if(Renai_CS.it[19]==0){
					Renai_CS.it[5]=21;
					Renai_CS.showlognum=Renai_CS.lognum-1;
					Renai_CS.logmode=0;	
					Renai_CS.it[8]=0;
				
				}else if(Renai_CS.it[19]==1){
					Renai_CS.it[30]++;
					if(Renai_CS.it[30]>5) Renai_CS.it[30]=0;
					RA.SetVolume(Renai_CS.it[30],0);
				}else if(Renai_CS.it[19]==2){
					Renai_CS.it[31]++;
					Renai_CS.it[31]%=2;
					if(Renai_CS.it[31]==1){
						RA.vibrate(true,5);
					}else if(Renai_CS.it[31]==0){
						RA.vibrate(false,0);
					}
				}
				RA.keyReset();
			}

			// Back returns to the mode and cursor saved in it[7] and it[20] by the screen that
			// opened this menu, after storing the settings in the 128-byte savedata record: it[30]
			// at offset 0, it[31] at 4 and the pack name at 80. download and titleend write the
			// same offsets.
			if(RA.keyGet(262144)){
				Renai_CS.it[5]=Renai_CS.it[7];
				Renai_CS.it[19]=Renai_CS.it[20];
				Renai_CS.it[8]=0;

				// write settings to save data
				Renai_API.intToByte(Renai_CS.savedata,0,Renai_CS.it[30]);
				Renai_API.intToByte(Renai_CS.savedata,4,Renai_CS.it[31]);
				Renai_API.StringToByte(Renai_CS.savedata,80,Renai_CS.savePCKname);

				RA.save_byte(Renai_CS.savedata,0,128,0,"renaidata");
				RA.keyReset();
			}
		}
	}
	
	/**
	 * Draws nothing: it sets mode 13 and clears it[8] first, then gives myfname, mylname and
	 * myaname their default strings and calls init_game, so the game starts on the next call.
	 */
	public void systemload(Graphics gs){
		RA=new Renai_API();

		Renai_CS.it[5]=13;
		Renai_CS.it[8]=0;
		
		// system init
		Renai_CS.myfname="\u59d3";
		Renai_CS.mylname="\u540d";
		Renai_CS.myaname="\u7dbd\u865f";
		RA.init_game();
	}

	/**
	 * Lists three server save slots for the selected story and chapter and lets one be picked.
	 * it[8] runs 0 (send the request built from getstno[storysel] and getepno[epsel]), 1 (wait on
	 * httpflg), 2 (slot list, cursor in it[21]) and 3 (confirm a pack download). hikitugitype
	 * decides what picking a slot does and where the back key leads.
	 */
	public void hikitugi(Graphics gs){
		RA=new Renai_API();
		drawBg(gs);
		// Drawing comes before the state handling, so each call paints the state left by the
		// previous call.
		if(Renai_CS.it[8]<=1){
			drawStringShadow(gs,"\uff78\uff98\uff71\uff83\uff9e\uff70\uff80\u3092\u53d6\u5f97\u4e2d",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
		}else if(Renai_CS.it[8]==2){
			if(Renai_CS.commonStr[0].equals("0")){
				for(int i=0;i<15;i++){
					drawBmpEx(gs,Renai_CS.bimg[15],16*i,0,144,0,16,28,false);
				}
				drawStringShadow(gs,"\u3069\u306e\uff83\uff9e\uff70\uff80\u3092\u5f15\u304d\u7d99\u304e\u307e\u3059\u304b\uff1f",Renai_CS.it[3]/2,1,true,255,255,255,64,64,64);

				for(int i=0;i<3;i++){
					// The selected slot's bar gets the highlighted sprite and icon it[21] + 1, so
					// slots 0 to 2 show icons 1 to 3; the others get icon 0.
					multiBar(gs,2,0,45+i*60,Renai_CS.it[21]==i?Renai_CS.it[21]+1:0,Renai_CS.it[21]==i);
				}
	
				String[] tmp;
				setColor(gs,0,0,0);
				tmp=RA.parseString(Renai_CS.commonStr[1],' ');
				drawString(gs,tmp[1],Renai_CS.it[3]/2,50,true);		
				drawString(gs,tmp[2],Renai_CS.it[3]/2,70,true);
				tmp=RA.parseString(Renai_CS.commonStr[2],' ');
				drawString(gs,tmp[1],Renai_CS.it[3]/2,110,true);		
				drawString(gs,tmp[2],Renai_CS.it[3]/2,130,true);
				tmp=RA.parseString(Renai_CS.commonStr[3],' ');
				drawString(gs,tmp[1],Renai_CS.it[3]/2,170,true);		
				drawString(gs,tmp[2],Renai_CS.it[3]/2,190,true);
			}else{
				drawStringShadow(gs,"\uff78\uff98\uff71\uff83\uff9e\uff70\uff80\u53d6\u5f97\u306b\u5931\u6557\u3057\u307e\u3057\u305f\u3002",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
				drawStringShadow(gs,"\u6c7a\u5b9a\uff77\uff70\u3092\u62bc\u3057\u3066\u304f\u3060\u3055\u3044",Renai_CS.it[3]/2,200,true,255,255,255,64,64,64);
			}
		}else if(Renai_CS.it[8]==3){
			drawStringShadow(gs,"\u3053\u306e\uff83\uff9e\uff70\uff80\u306f\u7ae0\u306e",Renai_CS.it[3]/2,10,true,255,255,255,64,64,64);
			drawStringShadow(gs,"\uff80\uff9e\uff73\uff9d\uff9b\uff70\uff84\uff9e\u304c\u5fc5\u8981\u306b\u306a\u308a\u307e\u3059\u3002",Renai_CS.it[3]/2,30,true,255,255,255,64,64,64);
			drawStringShadow(gs,"\uff80\uff9e\uff73\uff9d\uff9b\uff70\uff84\uff9e\u3057\u307e\u3059\u304b\uff1f",Renai_CS.it[3]/2,50,true,255,255,255,64,64,64);
			drawYesNo(gs,Renai_CS.it[3]/2,Renai_CS.it[4]/2,Renai_CS.it[19]);
		}
	
		// Setup clears the soft labels and starts request type 3 with the story and chapter
		// numbers picked in selectstory and selectep.
		if(Renai_CS.it[8]==0){
			Renai_CS.it[8]=1;
			Renai_CS.it[21]=0;
			drawSoft(gs,-1,-1);
			RA.startWeb("http://rs2.renai-server.example/renai/servlet/Apn?rq=3&st="+Renai_CS.getstno[Renai_CS.storysel]+"&ep="+Renai_CS.getepno[Renai_CS.epsel]);
		
		}else if(Renai_CS.it[8]==1){
			// On failure the current mode goes to it[7]; error() restores it[5] from there on
			// retry, so this screen starts again at it[8] 0 and sends the request once more.
			if(Renai_CS.httpflg==2){
				Renai_CS.commonStr=RA.parseString(new String(Renai_CS.result),'\n');
				Renai_CS.it[8]=2;
				drawSoft(gs,-1,3);
				RA.keyReset();				
			}else if(Renai_CS.httpflg==3){
				Renai_CS.it[7]=Renai_CS.it[5];
	
				Renai_CS.it[5]=25;
				Renai_CS.it[8]=0;	
				RA.keyReset();
			}
		}else if(Renai_CS.it[8]==2){
			if(RA.keyGet(4096)){
				Renai_CS.it[21]--;
				if(Renai_CS.it[21]<0) Renai_CS.it[21]=2;
				RA.keyReset();
			}

			if(RA.keyGet(32768)){
				Renai_CS.it[21]++;
				if(Renai_CS.it[21]>2) Renai_CS.it[21]=0;
				RA.keyReset();
			}
	
			// Back leaves for mode 6 when hikitugitype is 1 and mode 12 otherwise, resetting the
			// cursor.
			if(RA.keyGet(262144)){
				if(Renai_CS.hikitugitype==1) Renai_CS.it[5]=6;
				else Renai_CS.it[5]=12;
				Renai_CS.it[8]=0;
				Renai_CS.it[19]=0;
				RA.keyReset();			
			}

			// Confirm on a failed reply takes the same exits as the back key. On success, slots
			// whose field 0 is negative are ignored; otherwise subep and subslot are recorded for
			// exloadgame.
			if(RA.keyGet(65568)){
				if(Renai_CS.commonStr[0].equals("0")){		
					String[] tmp=RA.parseString(Renai_CS.commonStr[Renai_CS.it[21]+1],' ');
					if(RA.ATOI(tmp[0]) >= 0){
						Renai_CS.subep=RA.ATOI(tmp[5]);
						Renai_CS.subslot=RA.ATOI(tmp[6]);
						// With hikitugitype 1, a slot whose pack name matches the loaded
						// savePCKname goes straight to mode 19; a different pack first asks to
						// download it, keeping the slot's line index in submenusel and its size in
						// reqepfilesize.
						if(Renai_CS.hikitugitype==1){
							if(Renai_CS.savePCKname.equals(tmp[3])){
								Renai_CS.it[5] = 19;			
								Renai_CS.it[8]=0;
							}else{
								Renai_CS.submenusel=Renai_CS.it[21]+1;
								Renai_CS.it[8]=3;
								Renai_CS.it[19]=1;
								Renai_CS.reqepfilesize=0;
								Renai_CS.reqepfilesize=RA.ATOI(tmp[4]);
							}
						}else{
							// Other hikitugitype values download the slot's pack at once:
							// downloadtype 1 makes download() come back to mode 10 on cancel and
							// go to mode 19 when it finishes.
							Renai_CS.subpckfile=tmp[3];
							Renai_CS.reqepfilesize=0;
							Renai_CS.reqepfilesize=RA.ATOI(tmp[4]);
		
							Renai_CS.downloadtype=1;
							Renai_CS.it[5] = 9;			
							Renai_CS.it[19]=1;
							Renai_CS.it[8]=0;
						}
					}
				}else{
					if(Renai_CS.hikitugitype==1) Renai_CS.it[5]=6;
					else Renai_CS.it[5]=12;
					Renai_CS.it[8]=0;
					Renai_CS.it[19]=0;
					RA.keyReset();
				}
				RA.keyReset();
			}
		}else if(Renai_CS.it[8]==3){
			// Two-option prompt: either cursor key toggles between 0 and 1.
			if(RA.keyGet(4096)){
				Renai_CS.it[19]--;
				if(Renai_CS.it[19]<0) Renai_CS.it[19]=1;
				RA.keyReset();
			}

			if(RA.keyGet(32768)){
				Renai_CS.it[19]++;
				if(Renai_CS.it[19]>1) Renai_CS.it[19]=0;
				RA.keyReset();
			}

			// Back returns to state 1; if httpflg still holds 2 the kept reply is parsed again and
			// the slot list reappears.
			if(RA.keyGet(262144)){	
				Renai_CS.it[8]=1;
				Renai_CS.it[19]=0;
				RA.keyReset();
			}

			// Option 0 downloads the pack named in the remembered line commonStr[submenusel] with
			// downloadtype 1; option 1 returns to state 1 as the back key does.
			if(RA.keyGet(65568)){
				if(Renai_CS.it[19]==1){
					Renai_CS.it[8]=1;
					Renai_CS.it[19]=0;
				}else{
					String[] tmp=RA.parseString(Renai_CS.commonStr[Renai_CS.submenusel],' ');
					Renai_CS.subpckfile=tmp[3];
		
					Renai_CS.downloadtype=1;
					Renai_CS.it[5] = 9;			
					Renai_CS.it[19]=1;
					Renai_CS.lastmode=10;
					Renai_CS.it[8]=0;
				}
				RA.keyReset();
			}
		}
	}


	/**
	 * Saves scenario flags to one of three server slots. it[8] runs 0 (request the slot list for
	 * it[33] and it[34]), 1 (wait), 2 (pick a slot), 3 (wait for the save reply) and 4 (show the
	 * failure and wait for confirm). Each exit back to the game sets mode 13, clears it[9] and
	 * adds one to nextable.
	 */
	public void savegame(Graphics gs){
		RA = new Renai_API();

		drawBg(gs);

		if(Renai_CS.it[8]<=1){
			drawStringShadow(gs,"ｾｰﾌﾞﾃﾞｰﾀを取得中",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
		}else if(Renai_CS.it[8]==2){
			if(Renai_CS.commonStr[0].equals("0")){
				int i;
				for(i=0; i < 15; i++){
					drawBmpEx(gs,Renai_CS.bimg[15],i*16,0,16*9,0,16,28,false);
				}
				drawStringShadow(gs,"どれにｾｰﾌﾞしますか？",Renai_CS.it[3]/2,1,true,255,255,255,64,64,64);

				// one bar per save slot, the selected one highlighted
				for(i=0; i < 3; i++){
					multiBar(gs,2,0,45+i*60,Renai_CS.it[21]==i? Renai_CS.it[21]+1:0,(Renai_CS.it[21]==i));
				}
				setColor(gs,0,0,0);
				String[] tmp = RA.parseString(Renai_CS.commonStr[1],' ');
				drawString(gs , tmp[1] , Renai_CS.it[3]/2 , 50 , true);
				drawString(gs , tmp[2] , Renai_CS.it[3]/2 , 70 , true);

				tmp = RA.parseString(Renai_CS.commonStr[2],' ');
				drawString(gs , tmp[1] , Renai_CS.it[3]/2 , 110 , true);
				drawString(gs , tmp[2] , Renai_CS.it[3]/2 , 130 , true);

				tmp = RA.parseString(Renai_CS.commonStr[3],' ');
				drawString(gs , tmp[1] , Renai_CS.it[3]/2 , 170 , true);
				drawString(gs , tmp[2] , Renai_CS.it[3]/2 , 190 , true);
			}else{
				drawStringShadow(gs,"ｾｰﾌﾞﾃﾞｰﾀ取得に失敗しました。",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
				drawStringShadow(gs,"決定ｷｰを押してください",Renai_CS.it[3]/2,200,true,255,255,255,64,64,64);
			}
		}else if(Renai_CS.it[8]==3){
			drawStringShadow(gs,"ｻｰﾊﾞｰにﾃﾞｰﾀを送信中",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
		}else if(Renai_CS.it[8]==4){
			if(Renai_CS.commonStr[0].equals("0")){
				drawStringShadow(gs,"ｾｰﾌﾞが完了しました。",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
			}else{
				drawStringShadow(gs,"ｾｰﾌﾞに失敗しました。",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
			}
			drawStringShadow(gs,"決定ｷｰを押してください",Renai_CS.it[3]/2,200,true,255,255,255,64,64,64);
		}


		// Setup starts request type 4 for the story in it[33] and the chapter in it[34], with the
		// slot cursor it[21] at 0.
		if(Renai_CS.it[8]==0){
			Renai_CS.it[8] = 1;
			Renai_CS.it[21] = 0;

			drawSoft(gs,-1,3);
			RA.startWeb(
				(new StringBuffer("http://rs2.saveserver.example/renai/servlet/Apn?rq=4&st="))
				.append(Renai_CS.it[33])
				.append("&ep=")
				.append(Renai_CS.it[34])
				.toString());
		}else if(Renai_CS.it[8]==1){

			// A reply moves to the slot list; a failed request stores this mode in it[7] for
			// error() and switches to mode 25.
			if (Renai_CS.httpflg==2) {
				Renai_CS.commonStr = RA.parseString(new String(Renai_CS.result),'\n');
				Renai_CS.it[8] = 2;

				RA.keyReset();
			}else{
				if (Renai_CS.httpflg==3) {
					Renai_CS.it[7] = Renai_CS.it[5];
					Renai_CS.it[5] = 25;
					Renai_CS.it[8] = 0;
					RA.keyReset();
				}
			}
		}else if(Renai_CS.it[8]==2){
			if(RA.keyGet(4096)){
				Renai_CS.it[21]--;
				if(Renai_CS.it[21]<0){Renai_CS.it[21]=2;}
				RA.keyReset();
			}
			if(RA.keyGet(32768)){
				Renai_CS.it[21]++;
				if(Renai_CS.it[21]>2){Renai_CS.it[21]=0;}
				RA.keyReset();
			}
			// Back skips the save and resumes the scenario: with it[9] at 0, maingame looks up the
			// next event at the incremented nextable.
			if(RA.keyGet(262144)){
				Renai_CS.it[5]=13;
				Renai_CS.it[8]=0;
				Renai_CS.it[9]=0;
				Renai_CS.nextable++;
				drawSoft(gs,0,1);
				RA.keyReset();
			}

			if(RA.keyGet(65568)){

				if (Renai_CS.commonStr[0].equals("0")){
					String sdata = "";
					Renai_CS.it[8] = 3;
					drawSoft(gs,-1,-1);
					// flags 0, 10, 20 and 30 are sent as two digits, all others as one
					for(int i=0; i<51;i++){
						if (i==0||i==10||i==20||i==30)
						{
							if(Renai_CS.flagint[i]>99)
							{
								Renai_CS.flagint[i]=99;
							}
							if(Renai_CS.flagint[i]<0)
							{
								Renai_CS.flagint[i]=0;
							}
							if(Renai_CS.flagint[i]<10){
								sdata += "0";
							}
							sdata += Renai_CS.flagint[i];
						}else{
							if(Renai_CS.flagint[i]>9){
								Renai_CS.flagint[i] = 9;
							}
							if(Renai_CS.flagint[i]<0)
							{
								Renai_CS.flagint[i]=0;
							}
							sdata += Renai_CS.flagint[i];
						}
					}

					// The request carries the story and chapter, the slot as 1 to 3, nextable,
					// savename, it[29] and the digit string.
					RA.startWeb(
						(new StringBuffer("http://rs2.saveserver.example/renai/servlet/Apn?rq=6&st="))
						.append(Renai_CS.it[33])
						.append("&ep=")
						.append(Renai_CS.it[34])
						.append("&sv=")
						.append(Renai_CS.it[21]+1)
						.append("&sl=")
						.append(Renai_CS.nextable)
						.append("&sn=")
						.append(Renai_CS.savename)
						.append("&v=")
						.append(Renai_CS.it[29])
						.append("&dt=")
						.append(sdata)
						.toString());
				}else{
					Renai_CS.it[5]=13;
					Renai_CS.it[8]=0;
					Renai_CS.it[9]=0;
					Renai_CS.nextable++;
					drawSoft(gs,0,1);
				}

				RA.keyReset();
			}
		}else if(Renai_CS.it[8]==3){
			// A "0" reply means the save went through and moves to mode 16; any other first line
			// shows the failure in state 4.
			if (Renai_CS.httpflg==2) {
				Renai_CS.commonStr = RA.parseString(new String(Renai_CS.result),'\n');
				if(!Renai_CS.commonStr[0].equals("0")){
					Renai_CS.it[8] = 4;
				}else{
					Renai_CS.it[5] = 16;
					Renai_CS.it[8] = 0;
				}

				RA.keyReset();
			}else{
				if (Renai_CS.httpflg==3) {
					Renai_CS.it[7] = Renai_CS.it[5];
					Renai_CS.it[5] = 25;
					Renai_CS.it[8] = 0;
					RA.keyReset();
				}
			}
		}else if(Renai_CS.it[8]==4){
			if(RA.keyGet(65568)){
				Renai_CS.it[5]=13;
				Renai_CS.it[8]=0;
				Renai_CS.it[9]=0;
				Renai_CS.nextable++;
				drawSoft(gs,0,1);
				RA.keyReset();
			}
		}
	}

	/**
	 * Loads flags from one of three server slots. it[8] runs 0 (request the slot list), 1 (wait),
	 * 2 (pick), 5 (send the load request for slot it[21] + 1), 3 (wait for the flags), 4 (failure
	 * message) and 6 (offer to download the slot's pack when it differs from the loaded one).
	 */
	public void loadgame(Graphics gs){
		RA = new Renai_API();
		drawBg(gs);

		if(Renai_CS.it[8]<=1){
			drawStringShadow(gs,"ｾｰﾌﾞﾃﾞｰﾀを取得中",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
		}else if(Renai_CS.it[8]==2){
			if(Renai_CS.commonStr[0].equals("0")){
				int i;
				for(i=0; i < 15; i++){
					drawBmpEx(gs,Renai_CS.bimg[15],i*16,0,16*9,0,16,28,false);
				}
				drawStringShadow(gs,"どれをﾛｰﾄﾞしますか？",Renai_CS.it[3]/2,1,true,255,255,255,64,64,64);

				// one bar per save slot, the selected one highlighted
				for(i=0; i < 3; i++){
					multiBar(gs,2,0,45+i*60,Renai_CS.it[21]==i? Renai_CS.it[21]+1:0,(Renai_CS.it[21]==i));
				}
				setColor(gs,0,0,0);
				String[] tmp = RA.parseString(Renai_CS.commonStr[1],' ');
				drawString(gs , tmp[1] , Renai_CS.it[3]/2 , 50 , true);
				drawString(gs , tmp[2] , Renai_CS.it[3]/2 , 70 , true);

				tmp = RA.parseString(Renai_CS.commonStr[2],' ');
				drawString(gs , tmp[1] , Renai_CS.it[3]/2 , 110 , true);
				drawString(gs , tmp[2] , Renai_CS.it[3]/2 , 130 , true);

				tmp = RA.parseString(Renai_CS.commonStr[3],' ');
				drawString(gs , tmp[1] , Renai_CS.it[3]/2 , 170 , true);
				drawString(gs , tmp[2] , Renai_CS.it[3]/2 , 190 , true);
			}else{
				drawStringShadow(gs,"ｾｰﾌﾞﾃﾞｰﾀ取得に失敗しました。",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
				drawStringShadow(gs,"決定ｷｰを押してください",Renai_CS.it[3]/2,200,true,255,255,255,64,64,64);
			}
		}else if(Renai_CS.it[8]==3){
			drawStringShadow(gs,"ｾｰﾌﾞﾃﾞｰﾀを取得中",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
		}else if(Renai_CS.it[8]==4){
			if(Renai_CS.commonStr[0].equals("0")){
				drawStringShadow(gs,"ﾛｰﾄﾞが完了しました。",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
			}else{
				drawStringShadow(gs,"ﾛｰﾄﾞに失敗しました。",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
			}
			drawStringShadow(gs,"決定ｷｰを押してください",Renai_CS.it[3]/2,200,true,255,255,255,64,64,64);
		}else if(Renai_CS.it[8]==6){
			drawStringShadow(gs,"このﾃﾞｰﾀは章の", Renai_CS.it[3]/2, 10 , true , 255 , 255 , 255 ,64 ,64 , 64);
			drawStringShadow(gs,"ﾀﾞｳﾝﾛｰﾄﾞが必要になります。", Renai_CS.it[3]/2, 30 , true , 255 , 255 , 255 ,64 ,64 , 64);
			drawStringShadow(gs,"ﾀﾞｳﾝﾛｰﾄﾞしますか？", Renai_CS.it[3]/2, 50 , true , 255 , 255 , 255 ,64 ,64 , 64);

			drawYesNo(gs, Renai_CS.it[3]/2, Renai_CS.it[4]/2, Renai_CS.it[19]);
		}

		// Setup clears the soft labels and starts request type 4 for it[33] and it[34], with the
		// slot cursor at 0.
		if(Renai_CS.it[8]==0){
			Renai_CS.it[8] = 1;
			Renai_CS.it[21] = 0;

			drawSoft(gs,-1,-1);
			RA.startWeb(
				(new StringBuffer("http://rs2.saveserver.example/renai/servlet/Apn?rq=4&st="))
				.append(Renai_CS.it[33])
				.append("&ep=")
				.append(Renai_CS.it[34])
				.toString());
		}else if(Renai_CS.it[8]==1){
			if (Renai_CS.httpflg==2) {
				Renai_CS.commonStr = RA.parseString(new String(Renai_CS.result),'\n');
				Renai_CS.it[8] = 2;

				drawSoft(gs,-1,3);
				RA.keyReset();
			}else{
				if (Renai_CS.httpflg==3) {
					Renai_CS.it[7] = Renai_CS.it[5];
					Renai_CS.it[5] = 25;
					Renai_CS.it[8] = 0;
					RA.keyReset();
				}
			}
		}else if(Renai_CS.it[8]==2){
			if(RA.keyGet(4096)){
				Renai_CS.it[21]--;
				if(Renai_CS.it[21]<0){Renai_CS.it[21]=2;}
				RA.keyReset();
			}
			if(RA.keyGet(32768)){
				Renai_CS.it[21]++;
				if(Renai_CS.it[21]>2){Renai_CS.it[21]=0;}
				RA.keyReset();
			}
			// Back returns to mode 6 without loading.
			if(RA.keyGet(262144)){
				Renai_CS.it[5]=6;
				Renai_CS.it[8]=0;
				RA.keyReset();
			}

			if(RA.keyGet(65568)){
				if (Renai_CS.commonStr[0].equals("0")){
					// A slot with a non-negative field 0 is loaded directly when its pack name,
					// field 3, equals savePCKname; otherwise state 6 asks to download it.
					String[] tmp = RA.parseString(Renai_CS.commonStr[1+Renai_CS.it[21]],' ');
					if(RA.ATOI(tmp[0])>=0){
						if(Renai_CS.savePCKname.equals(tmp[3])){
							Renai_CS.it[8] = 5;
						}else{
							// the save belongs to another chapter, which has to be downloaded first
							Renai_CS.it[8] = 6;

							Renai_CS.submenusel = 1;
							Renai_CS.reqepfilesize = 0;
							Renai_CS.reqepfilesize = RA.ATOI(tmp[4]);

							// getstno and getepno are replaced by one-entry arrays holding the
							// current story and chapter, with storysel and epsel at 0, so
							// download() copies the same values back into it[33] and it[34] when
							// it finishes.
							Renai_CS.storysel = 0;
							Renai_CS.epsel = 0;
							Renai_CS.getstno = null;
							Renai_CS.getepno = null;
							Renai_CS.getstno = new int[1];
							Renai_CS.getepno = new int[1];
							Renai_CS.getstno[Renai_CS.storysel] = Renai_CS.it[33];
							Renai_CS.getepno[Renai_CS.epsel] = Renai_CS.it[34];
						}
					}
				}else{
					// Confirm on a failed slot list resumes the scenario in mode 13 as savegame's
					// exits do, with nextable advanced.
					Renai_CS.it[5]=13;
					Renai_CS.it[8]=0;
					Renai_CS.it[9]=0;
					Renai_CS.nextable++;
					drawSoft(gs,0,1);
				}
				RA.keyReset();
			}
		}else if(Renai_CS.it[8]==3){
			if (Renai_CS.httpflg==2) {
				Renai_CS.commonStr = RA.parseString(new String(Renai_CS.result),'\n');
				if(Renai_CS.commonStr[0].equals("0")){
					Renai_CS.nextable=0;
					Renai_CS.subnextable = RA.ATOI(Renai_CS.commonStr[1]);
					for(int i=0; i<51; i++){
						Renai_CS.flagint[i] = RA.ATOI(Renai_CS.commonStr[2+i]);
					}
					Renai_CS.it[5] = 17;
					Renai_CS.it[8] = 0;
				}else{
					Renai_CS.it[8] = 4;
				}

				RA.keyReset();
			}else{
				if (Renai_CS.httpflg==3) {
					Renai_CS.it[7] = Renai_CS.it[5];
					Renai_CS.it[5] = 25;
					Renai_CS.it[8] = 0;
					RA.keyReset();
				}
			}
		}else if(Renai_CS.it[8]==4){
			if(RA.keyGet(65568)){
				Renai_CS.it[5]=6;
				Renai_CS.it[8]=0;
				RA.keyReset();
			}
		}else if(Renai_CS.it[8]==5){
			// State 5 sends the load request and moves to state 3 in the same call, so the request
			// goes out on a single call.
			drawSoft(gs,-1,-1);
			RA.startWeb(
			(new StringBuffer("http://rs2.saveserver.example/renai/servlet/Apn?rq=5&st="))
			.append(Renai_CS.it[33])
			.append("&ep=")
			.append(Renai_CS.it[34])
			.append("&sv=")
			.append(Renai_CS.it[21]+1)
			.append("&v=")
			.append(Renai_CS.it[29])
			.toString());

			Renai_CS.it[8] = 3;
		}else if(Renai_CS.it[8]==6){
			if(RA.keyGet(4096)){
				Renai_CS.it[19]--;
				if(Renai_CS.it[19]<0){Renai_CS.it[19]=1;}
				RA.keyReset();
			}
			if(RA.keyGet(32768)){
				Renai_CS.it[19]++;
				if(Renai_CS.it[19]>1){Renai_CS.it[19]=0;}
				RA.keyReset();
			}
			// Option 0 downloads the slot's pack with downloadtype 2 and remembers the slot in
			// subslot; when finished, download() switches to mode 15 with it[8] at 5 and it[19]
			// set to subslot. Option 1 goes back to state 1.
			if(RA.keyGet(65568)){

				if(Renai_CS.it[19]==1){
					Renai_CS.it[8] = 1;
					Renai_CS.it[19] = 0;
				}else{
					String[] tmp = RA.parseString(Renai_CS.commonStr[Renai_CS.it[21]+1],' ');
					Renai_CS.subpckfile = tmp[3];
					Renai_CS.downloadtype = 2;
					Renai_CS.it[5] = 9;
					Renai_CS.it[19] = 1;
					Renai_CS.subslot = Renai_CS.it[21]+1;

					Renai_CS.it[8] = 0;
				}


				RA.keyReset();
			}
		}
	}


	//セーブデータ取得
	public void exloadgame(Graphics gs){
		// Loads the save picked in hikitugi, using the subep and subslot recorded there. it[8]
		// goes 0 to 5 (send request type 5) to 3 (wait) and, on a reply other than "0", to 4,
		// where confirm restarts at 0. A failed request also sets it[8] to 0, so the next call
		// sends the same request again without passing through error().
		RA = new Renai_API();
		
		drawBg(gs);
		// The failure text is drawn only in state 4 with a failed reply; states 0 to 3 and 5 show
		// the waiting message.
		if (Renai_CS.it[8]>3&&Renai_CS.it[8] != 5) {
			if (Renai_CS.it[8] == 4 && !Renai_CS.commonStr[0].equals("0")) {
				drawStringShadow(gs,"ｾｰﾌﾞﾃﾞｰﾀ取得に失敗しました。",Renai_CS.it[3] / 2,120,true,255,255,255,64,64,64);
				drawStringShadow(gs,"決定ｷｰを押してください",Renai_CS.it[3] / 2,200,true,255,255,255,64,64,64);
			}
		}else {
			drawStringShadow(gs,"ｾｰﾌﾞﾃﾞｰﾀを取得中",Renai_CS.it[3] / 2,120,true,255,255,255,64,64,64);
		}
		if (Renai_CS.it[8] == 0) {
			//通信初期化
			Renai_CS.it[8]+=5;
		}else if (Renai_CS.it[8] == 3) {
			if (Renai_CS.httpflg == 2) {
				//リザルト取得
				Renai_CS.commonStr = RA.parseString(new String(Renai_CS.result), '\n');
				if(Renai_CS.commonStr[0].equals("0")){//成功
				Renai_CS.nextable = 0;
				Renai_CS.subnextable = 1;
				for (int i = 0; i < 51; i++) {
					Renai_CS.flagint[i] = RA.ATOI(Renai_CS.commonStr[2 + i]);
				}
				//初期化
				Renai_CS.it[5] = 17;
				Renai_CS.it[8] = 0;
				}
				else{//失敗
					Renai_CS.it[8] +=1;
				}
				RA.keyReset();
			} else if(Renai_CS.httpflg==3){//通信失敗
					//通信初期化
					Renai_CS.it[8] = 0;
					RA.keyReset();
			}
		}else if ( Renai_CS.it[8] == 4) {
			if(RA.keyGet(65568)){
				Renai_CS.it[8] = 0;
				RA.keyReset();
			}
		}else if ( Renai_CS.it[8] == 5) {
			drawSoft(gs,-1,-1);
			//開始
			RA.startWeb("http://rs2.novel-server.example/renai/servlet/Apn?rq=5"
					+ "&st=" + Renai_CS.it[33]
					+ "&ep=" + Renai_CS.subep
					+ "&sv=" + Renai_CS.subslot
					+ "&v=" + Renai_CS.it[29]);
			// Adding -2 takes state 5 to state 3, the wait.
			Renai_CS.it[8] += -2;//継続
		}
	}

	/*
	 * セーブ画面
	 */
	public void syssave( Graphics gs) {
		// Sends flags 51 to 135 to the server. State 0 builds and sends them, 1 waits for the
		// reply, and 2 shows the result until confirm returns to the scenario; a failed request
		// goes to mode 25 with this mode in it[7].
		RA = new Renai_API();
		drawBg(gs);
		if (Renai_CS.it[8] <= 1) {
			drawStringShadow(gs,"ｼｽﾃﾑﾃﾞｰﾀをｻｰﾊﾞｰに送信中",Renai_CS.it[3] / 2,120,true,255,255,255,64,64,64);
		}else if (Renai_CS.it[8] ==2) {
			if (Renai_CS.commonStr[0].equals("0")) {
				drawStringShadow(gs,"ｾｰﾌﾞが完了しました。",Renai_CS.it[3] / 2,120,true,255,255,255,64,64,64);
			}else{
				drawStringShadow(gs,"ｾｰﾌﾞに失敗しました。",Renai_CS.it[3] / 2,120,true,255,255,255,64,64,64);
			}
			drawStringShadow(gs,"決定ｷｰを押してください",Renai_CS.it[3] / 2,200,true,255,255,255,64,64,64);
		}
		if (Renai_CS.it[8] == 0) {
			String sdata = "";
			//通信開始
			Renai_CS.it[8]+=1;
			//カウントクリア
			Renai_CS.it[19] = 0;
			drawSoft(gs,-1,-1);
			//ここに送信フラグを振り分ける
			for (int i = 51; i < 136; i++) {
				if(i==51||i==61||i==71||i==81){//2桁補正
					if (Renai_CS.flagint[i] < 0)
							Renai_CS.flagint[i] = 0;
					if(Renai_CS.flagint[i] > 99)
							Renai_CS.flagint[i] = 99;
							if(Renai_CS.flagint[i]<10)
								sdata +="0"+Renai_CS.flagint[i];
							else 
								sdata += Renai_CS.flagint[i];
				}else{
					if (Renai_CS.flagint[i] < 0)
						Renai_CS.flagint[i] = 0;
					if(Renai_CS.flagint[i] > 9)
						Renai_CS.flagint[i] = 9;
					sdata += Renai_CS.flagint[i];
				}
			}
			//開始
			RA.startWeb("http://rs2.novel-server.example/renai/servlet/Apn?rq=7"
					+ "&st=" + Renai_CS.it[33]
					+ "&dt=" + sdata);
		}else if (Renai_CS.it[8] ==1) {
			if (Renai_CS.httpflg == 2) {
				//リザルト取得
				Renai_CS.commonStr = RA.parseString(new String(Renai_CS.result), '\n');
				Renai_CS.it[8] = 2;
				RA.keyReset();
			} else if(Renai_CS.httpflg==3){//通信失敗
				Renai_CS.it[7] = Renai_CS.it[5];
					Renai_CS.it[5] = 25;
					Renai_CS.it[8] = 0;
					RA.keyReset();
			}
		}else {
			// After a save or a failed save, the key goes back to the game.
			if(RA.keyGet(65568)){
					Renai_CS.it[5] = 13;
						Renai_CS.it[8] = 0;
						Renai_CS.it[9] = 0;
						Renai_CS.nextable +=1;
					drawSoft(gs,0,1);
				RA.keyReset();
			}
		}

	}

	/*
	 * 掲載リスト
	 */
	public void selectstory( Graphics gs) {
		// Story browser. it[8] runs 0 (request the story list), 1 (wait and store it), 2 (choose a
		// genre on five bars) and 3 (choose a story within the genre). The chosen story's index
		// into getstno is left in storysel before mode 12.
		RA = new Renai_API();
		try {
			drawBg(gs);
			// 通信中
			if (Renai_CS.it[8] <= 1) {
				drawStringShadow(gs,
								"故事確認中",Renai_CS.it[3] / 2,120,true,255,255,255,64,64,64);
			} else if (Renai_CS.it[8] == 2) {
				// Bar 0's prompt is replaced by the current story's name when that story is in the
				// list; bars 1 to 4 are fixed genre labels.
				String[] bumon =  { "下から選んでください", "美少女", "乙　女", "Ｂ　Ｌ", "その他" };
				for(int i=0;i<15;i++){
					drawBmpEx(gs,Renai_CS.bimg[15], i * 16, 0,144,0,16,28,false);
				}
				drawBmpEx(gs,Renai_CS.bimg[15], 16, 76,92,28,94,8,false);
				drawBmpEx(gs,Renai_CS.bimg[15], 110, 76,92,36,94,8,false);
				drawBmpEx(gs,Renai_CS.bimg[15], 204, 76,92,44,20,8,false);
				drawStringShadow(gs,"選擇遊戲類別", Renai_CS.it[3] / 2, 1,true,255,255,255,0,0,0);
				setColor(gs,0, 0, 0);
				
				//故事重複確認
				for(int i=0;i<(Renai_CS.commonStr.length-1);i++){
					// Finds the entry whose number equals it[33], the story in play; its index is
					// kept in substory so confirming bar 0 can reopen it.
					if(Renai_CS.getstno[i]==Renai_CS.it[33]){
						bumon[0] = Renai_CS.getstname[i];
						Renai_CS.substory = i;//サブ故事
						break;
					}
				}
				// Bar 0's icon, when selected, is the current story's hundreds digit, it[33] /
				// 100, or 4 for numbers below 100; multiBar caps anything above 4 at 4. Example:
				// story 305 gives icon 3, story 42 gives 4.
				multiBar(gs,1, 4, 39,Renai_CS.jyanru == 0 ? ((Renai_CS.it[33] <100) ?4: Renai_CS.it[33]/100) : 0,Renai_CS.jyanru == 0);
				for (int i = 1; i < 5; i++) {
					multiBar(gs,0, 28,93 + (i - 1) * 34,Renai_CS.jyanru == i ? i : 0,Renai_CS.jyanru == i);
				}
				for (int i = 0; i < 5; i++) {
					// Labels are centred at x 120, or 130 for a bar 0 name longer than 22
					// characters; bar i's label sits at y 62 + 34i, for example 96 for bar 1.
					drawString(gs,bumon[i], i == 0 ? (bumon[0].length() > 22 ? 130 : 120) : 120, i == 0 ? 42 : 62 + 34 * i,true);
				}
			} else if (Renai_CS.it[8] == 3) {
				if (Renai_CS.commonStr[0].equals("0")) {
					int i=0;
					// Counts filled entries up to the -1 that ends them; janru is longer than the
					// list and cleared to -1 before filling, so the end marker is there.
					for(i=0;Renai_CS.janru[i]!=-1;i++){}
					drawSoft(gs,-1,3);
					for(int j=0;j<15;j++){
						drawBmpEx(gs,Renai_CS.bimg[15], j * 16, 0,144,0,16,28,false);
					}
					if(i>0)
					drawStringShadow(gs,"故事選擇["+(Renai_CS.storysel+1)+"/"+(i)+"]",Renai_CS.it[3] / 2,1,true,255,255,255,0,0,0);
					else
					drawStringShadow(gs,"沒有故事",Renai_CS.it[3] / 2,1,true,255,255,255,0,0,0);
					//showｓｌｅｃｔ
					if(i>0){
						// The selected story fills the large bar at y 101. Up to three following
						// entries are drawn from y 155 down and up to two earlier ones from y 70
						// up, so storysel 0 in a list of five shows entries 1 to 3 below and none
						// above.
						multiBar(gs,2, 0,101,Renai_CS.jyanru,true);
						setColor(gs,0, 0, 0);
						drawString(gs,Renai_CS.getstname[Renai_CS.janru[Renai_CS.storysel]],120,116,true);
						{ 
							for(int k=0;k<((i-Renai_CS.storysel-1)>3?3:(i-Renai_CS.storysel-1));k++){
							multiBar(gs,1, 4,171+30*k-16,-1,false);	
							drawString(gs,Renai_CS.getstname[Renai_CS.janru[Renai_CS.storysel+k+1]],120,175+30*k-16,true);
							}
							for(int k=0;k<((Renai_CS.storysel)>2?2:(Renai_CS.storysel));k++){
							multiBar(gs,1, 4,86-30*k-16,-1,false);	
							drawString(gs,Renai_CS.getstname[Renai_CS.janru[Renai_CS.storysel-(k+1)]],120,90-30*k-16,true);
							}
						//カーソル移動
						if(Renai_CS.storysel>2){
							// An up arrow appears once an entry lies above the two earlier ones
							// shown (storysel > 2); a down arrow when janru[storysel + 4] is
							// filled, beyond the three shown below.
							drawBmpEx(gs,Renai_CS.bimg[15],114,30,172,0,12,7,false);
						}if(Renai_CS.storysel<Renai_CS.commonStr.length-1&&Renai_CS.janru[Renai_CS.storysel+4]>=0){
							drawBmpEx(gs,Renai_CS.bimg[15],114,246,172,7,12,7,false);
						}
						
					}
						
					}
				} else {
					drawStringShadow(gs,"無法取得故事",Renai_CS.it[3] / 2,120,true,255,255,255,64,64,64);
					drawStringShadow(gs,"請按確認鍵",Renai_CS.it[3] / 2,200,true,255,255,255,64,64,64);
					
					
				}

			}
			if (Renai_CS.it[8] == 0) {
				// 通信開始
				Renai_CS.it[8]+=1;
				Renai_CS.storysel = 0;// セレクトの位置を初期化
				drawSoft(gs,-1,-1);
				// リスト取得
				RA.startWeb("http://rs2.novel-server.example/renai/servlet/Apn?rq=1" + "&v=" + 2);
				Renai_CS.jyanru = 0;// 現在ジャンル
				Renai_CS.substory = -1;		
			} else if (Renai_CS.it[8] == 1) {
				if (Renai_CS.httpflg == 2) {
					//リザルト取得
					Renai_CS.commonStr = RA.parseString(new String(Renai_CS.result), '\n');
					//格納
					Renai_CS.getstno = null;
					Renai_CS.getstname = null;
					Renai_CS.getstflag = null;
					Renai_CS.janru = null;
					// n = commonStr.length - 1 stories, each line giving its number in field 0 and
					// its name in field 1. janru gets n + 5 slots, so the look-ahead
					// janru[storysel + 4] in state 3 stays in range.
					Renai_CS.getstno = new int[Renai_CS.commonStr.length-1];
					Renai_CS.getstname = new String[Renai_CS.commonStr.length-1];
					Renai_CS.getstflag = new int[Renai_CS.commonStr.length-1];
					Renai_CS.janru = new int[Renai_CS.commonStr.length+4];
					
					for(int i=0;i<Renai_CS.commonStr.length-1;i++){
						String[] tmp = RA.parseString(Renai_CS.commonStr[i+1],' ');
						Renai_CS.getstno[i] = RA.ATOI(tmp[0]);
						Renai_CS.getstname[i] = tmp[1];
						Renai_CS.getstflag[i] = 0;
					}
					Renai_CS.it[8] = 2;
					drawSoft(gs,-1,3);
					RA.keyReset();
				} else if(Renai_CS.httpflg == 3){//通信失敗
						// A failed request stores this mode in it[7] and moves to mode 25.
						Renai_CS.it[7] = Renai_CS.it[5];
						Renai_CS.it[5] = 25;
						Renai_CS.it[8] = 0;
						RA.keyReset();
				}
			} else if (Renai_CS.it[8] == 2) {
				// Five genre bars, 0 to 4, with wrap-around on both keys.
				if (RA.keyGet(4096)) {
					Renai_CS.jyanru--;
					if (Renai_CS.jyanru < 0)
						Renai_CS.jyanru = 4;
					RA.keyReset();
				}
				if (RA.keyGet(32768)) {
					Renai_CS.jyanru++;
					if (Renai_CS.jyanru > 4)
						Renai_CS.jyanru = 0;
					RA.keyReset();
				}
				if (RA.keyGet(65568)) {// 決定を選択したのでノベル？絞込み？
					//ジャンル配列初期化
					
					int j = 0;
					// A genre other than 0 clears janru to -1 and fills it with the indices of
					// matching stories in list order. The genre is the story number's hundreds
					// digit: 1, 2 and 3 match their own genre, and 4 takes the rest, 0 and above
					// 3. Example: 205 goes to genre 2, 42 and 512 to genre 4.
					if(Renai_CS.jyanru!=0){
						Renai_CS.it[8] = 3;
						Renai_CS.storysel = 0;
						//セレクトクリア
						for(int i=0;i<Renai_CS.janru.length;i++){
							Renai_CS.janru[i] = -1;
						}
						//セレクト確認
						for(int i =0;(Renai_CS.commonStr.length-1)>i;i++){
							switch(Renai_CS.jyanru){
							case 1:
								if((Renai_CS.getstno[i]/100==1)){
									Renai_CS.janru[j] = i;
									j++;
								}
								break;
							case 2:
								if((Renai_CS.getstno[i]/100==2)){
									Renai_CS.janru[j] = i;
									j++;
								}
								break;
							case 3:	
								if((Renai_CS.getstno[i]/100==3)){
									Renai_CS.janru[j] = i;
									j++;
								}break;	
							case 4:	
								if(((Renai_CS.getstno[i]/100>3)||(Renai_CS.getstno[i]/100==0))){
									Renai_CS.janru[j] = i;
									j++;
								}break;	
								
							}
						}
						//ソート
						int tmp;
						int k=0;
						j=Renai_CS.commonStr.length-1;
						while(Renai_CS.janru[k]!=-1){ 
							//未到達
							if(Renai_CS.janru[j]<0){
								j--;							
							}else{
							if(Renai_CS.janru[k]<Renai_CS.janru[j]&&k<j){
								tmp = Renai_CS.janru[k];
							Renai_CS.janru[k]=Renai_CS.janru[j];
							Renai_CS.janru[j]=tmp;
							j--;
							k++;
							}else{
								break;
							}}
							
						}
					}else{//サブ上書き？（サブストーリーがあるときだけ）
						// Confirming bar 0 reopens the current story directly in mode 12 when
						// substory found it in the list; otherwise the key does nothing.
						if(Renai_CS.substory>=0){
							Renai_CS.storysel = Renai_CS.substory;
							Renai_CS.jyanru = Renai_CS.it[33]/100;
															Renai_CS.it[5] = 12;
															Renai_CS.it[8] = 0;
						}
					}

					RA.keyReset();
				}
		
				//選択画面クローズ
				if(RA.keyGet(262144)){
					// Back closes the browser and returns to mode 6.
					Renai_CS.it[5] = 6;
					Renai_CS.it[8] = 0;
					RA.keyReset();
				}
			} else if (Renai_CS.it[8] == 3) {
				// In state 3 storysel is a position in janru; the confirm key below turns it into
				// an index into getstno by looking it up in janru.
				if(Renai_CS.commonStr[0].equals("0")){
				if (RA.keyGet(4096)) {
					Renai_CS.storysel--;
					if (Renai_CS.storysel < 0)
						Renai_CS.storysel = 0;
					RA.keyReset();
				}
				// Moving down happens only while the next janru entry is filled.
				if (RA.keyGet(32768)) {
					//次の故事があるか
					if (Renai_CS.storysel < Renai_CS.commonStr.length-1&&Renai_CS.janru[Renai_CS.storysel+1]>=0)
						Renai_CS.storysel++;
					RA.keyReset();
				}
				if (RA.keyGet(65568)) {
					//ノベルに移動
					if(Renai_CS.janru[0]!=-1){
					Renai_CS.storysel = Renai_CS.janru[Renai_CS.storysel];
														Renai_CS.it[5] = 12;
														Renai_CS.it[8] = 0;}
					RA.keyReset();
				}
				//選択画面クローズ
				if(RA.keyGet(262144)){
					// Back returns to state 1; if httpflg still holds 2 the kept reply is parsed
					// again, rebuilding the arrays and showing the genre bars.
					Renai_CS.it[8] = 1;
					RA.keyReset();
				}}
				else{
					//決定
					if(RA.keyGet(65568)){
						//reset 
						Renai_CS.it[5] = 6;
						Renai_CS.it[8] = 0;
						RA.keyReset();
					}
				}
			}
		} catch (Throwable e) {
			// An exception anywhere in this screen is printed and ends the call, leaving the state
			// as it was at that point.
			e.printStackTrace();
		}
	}


	/**
	 * Chapter list for story getstno[storysel]. it[8] runs 0 (send request type 2), 1 (wait and
	 * store) and 2 (browse and pick). Chapter 0 is downloaded at once; later chapters go to
	 * hikitugi first with hikitugitype 0.
	 */
	public void selectep(Graphics gs){
		
		RA = new Renai_API();
		
		int epcount;
		
		drawBg(gs);
		
		if(Renai_CS.it[8] <= 1 ){
		
			drawStringShadow(gs,"章節確認中",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
			
		}else if(Renai_CS.commonStr[0].equals("0")) {

			// Counts chapters up to the first empty name, which the padding written after the
			// reply supplies. Example: three chapters give names at 0 to 2 and "" at 3, so epcount
			// ends at 3.
			epcount = 0;
			
			do{
				epcount++;
			}while( Renai_CS.getepname[epcount].length() != 0 );	
	
			
			drawSoft(gs,-1,3);
			
			//背景転送
			for(int i = 0 ; i < 15 ;i++){
				drawBmpEx( gs,Renai_CS.bimg[15],16*i,0,144,0,16,28,false);
			}
			
			drawStringShadow(gs, "章節選擇[" + (Renai_CS.epsel +1)+"/"+epcount+"]" ,Renai_CS.it[3]/2,1,true,255,255,255,0,0,0);
			
			
			//タイトル枠用
			setColor(gs,0, 0,0);
			// jyanru 0 is replaced by 9 for the icon, which multiBar caps at 4.
			int subjyanru = Renai_CS.jyanru;
			if( Renai_CS.jyanru == 0 ) subjyanru = 9;
			multiBar(gs,2, 0,101, subjyanru, true);
			
			
			//文字描画
			drawString(gs,Renai_CS.getepname[Renai_CS.epsel],120,116,true);
			
			//文字描画
			for(int j = 0; j < (epcount-Renai_CS.epsel-1>3?3:epcount-Renai_CS.epsel-1); j++ ){
				// Same layout as selectstory's story list: up to three chapters after the selected
				// one, up to two before it.
				multiBar(gs,1,4,171+30*j-16 ,-1,false);
				drawString(gs,Renai_CS.getepname[Renai_CS.epsel + j+1],120,175+30*j-16,true);
			}

			
			for(int j = 0; j < (Renai_CS.epsel>2?2:Renai_CS.epsel); j++ ){
					multiBar(gs,1,4, 86-30*j-16 ,-1,false);
					drawString(gs,Renai_CS.getepname[Renai_CS.epsel - (j+1)],120,90-30*j-16,true);
			}
			
			if(Renai_CS.epsel > 2){
				drawBmpEx( gs,Renai_CS.bimg[15],114,30,172,0,12,7,false);
			}
			
			
			if(Renai_CS.epsel < Renai_CS.commonStr.length -1){
				
				// The padding keeps getepname[epsel + 4] in range: with n chapters epsel stays
				// below n and the arrays hold n + 5 entries.
				if(Renai_CS.getepname[Renai_CS.epsel + 4].length() > 0){
				
					drawBmpEx( gs,Renai_CS.bimg[15],114,246,172,7,12,7,false);
				
				}
			
				
			}

		}else{
		
			drawStringShadow(gs,"無法取得章節",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
			
			drawStringShadow(gs,"請按確認鍵",Renai_CS.it[3]/2,200,true,255,255,255,64,64,64);
		
		}
		
		
		if(Renai_CS.it[8] == 0){
			
			//章節一覧の取得を開始
			Renai_CS.it[8] = 1;
			Renai_CS.epsel = 0;

			drawSoft(gs,-1,-1);
			
			RA.startWeb("http://rs2.game-server.example/renai/servlet/Apn?rq=2&st="+Renai_CS.getstno[Renai_CS.storysel]);
			
			
		
		}else if(Renai_CS.it[8] == 1){
		
			if(Renai_CS.httpflg == 2){
		
				Renai_CS.commonStr=  RA.parseString(new String(Renai_CS.result),'\n');
				
				Renai_CS.getepno = null;
				Renai_CS.getepname = null;
				Renai_CS.getepfile = null;
				Renai_CS.getepfilesize = null;
				

				Renai_CS.getepno = new int[Renai_CS.commonStr.length + 4];
				Renai_CS.getepname = new String[Renai_CS.commonStr.length + 4];
				Renai_CS.getepfile = new String[Renai_CS.commonStr.length + 4];
				Renai_CS.getepfilesize = new int[Renai_CS.commonStr.length + 4];
				
				int i = 0;
				
				for( i = 0; i < Renai_CS.commonStr.length-1; i++ ){
			
					String[] tmp =  RA.parseString(Renai_CS.commonStr[i+1],' ');
					
					Renai_CS.getepno[i] = RA.ATOI(tmp[0]);
					Renai_CS.getepname[i] = tmp[1];
					Renai_CS.getepfile[i] = tmp[2];
					Renai_CS.getepfilesize[i] = RA.ATOI(tmp[3]);
					
				
				}	
				
				for( i = Renai_CS.commonStr.length -1; i < Renai_CS.commonStr.length+4; i++ ){
					
					Renai_CS.getepno[i] = 0;
					Renai_CS.getepname[i] = "";
					Renai_CS.getepfile[i] = "";
					Renai_CS.getepfilesize[i] = 0;

				}		
				
				
				Renai_CS.it[8] = 2;
				
				
				drawSoft(gs,-1,3);
				
				
				RA.keyReset();
				
				
			}else if(Renai_CS.httpflg == 3){
			
				Renai_CS.it[7] = Renai_CS.it[5];	
				Renai_CS.it[5] = 25;
				Renai_CS.it[8] = 0;
				
				RA.keyReset();
			
			
			}
		}else if(Renai_CS.it[8] == 2){
		
			if(Renai_CS.commonStr[0].equals("0")) {
			
				// The hex codes here are the same values as the decimal ones used elsewhere:
				// 0x1000 is 4096, 0x8000 is 32768, 0x10020 is 65568 and 0x40000 is 262144.
				if(RA.keyGet(0x1000)){
		
					Renai_CS.epsel--;
					if(Renai_CS.epsel < 0) Renai_CS.epsel = 0;
					RA.keyReset();
	
				}else if( RA.keyGet(0x8000)){
			
					// Moving down stops at the first empty name, after the last chapter.
					if(Renai_CS.getepname[Renai_CS.epsel+1].length() > 0)	Renai_CS.epsel++;
						RA.keyReset();
			
				}else if( RA.keyGet(0x10020) ){
			
					// Chapter 0 goes straight to download() with downloadtype 0, which returns to
					// mode 12 on cancel and to mode 6 after success. Other chapters open hikitugi
					// (mode 10) with hikitugitype 0 to pick one of the server slots.
					if(Renai_CS.epsel == 0){
						Renai_CS.subpckfile = Renai_CS.getepfile[Renai_CS.epsel];
						Renai_CS.reqepfilesize = 0;
						Renai_CS.reqepfilesize = Renai_CS.getepfilesize[Renai_CS.epsel];
						Renai_CS.downloadtype = 0;
						Renai_CS.it[5] = 9;
						Renai_CS.it[8] = 0;
						Renai_CS.it[19] = 1;
					}else{
						Renai_CS.hikitugitype = 0;
						Renai_CS.it[5] = 10;
						Renai_CS.it[8] = 0;
					}
					RA.keyReset();
			
				}else if (RA.keyGet(0x40000)) {
			
					Renai_CS.it[5] = 11;
					Renai_CS.it[8] = 0;
					RA.keyReset();
				}
			}else{
			
				// After a failed reply only confirm is read, and it returns to mode 11.
				if (RA.keyGet(0x10020) ){
	
					Renai_CS.it[5] = 11;
					Renai_CS.it[8] = 0;
					RA.keyReset();
				}
			
			}
	
		}
	
	}
	/**
	 * Downloads the pack named in subpckfile. it[8] runs 0 (setup), 1 (confirm prompt), 2 (request
	 * the next part), 3 (receive, or offer a retry on failure) and 4 onward (success message).
	 * downloadtype, set to 0 by selectep, 1 by hikitugi and 2 by loadgame, decides where cancel
	 * and success lead.
	 */
	public void download(Graphics gs){
	
		RA = new Renai_API();
		RR = new Renai_Rms();
		
		//進捗マーカーの往復位置
		int[] point = {0,1,2,3,4,5,6,7,8 ,9,8,7,6,5,4,3,2,1
		};
		
		drawBg(gs);
	
		if(Renai_CS.it[8] == 0){
			
			drawStringShadow(gs,"將進行最大480KB的",Renai_CS.it[3]/2,20,true,255,255,255,64,64,64);
		
			drawStringShadow(gs,"資料數據傳輸",Renai_CS.it[3]/2,40,true,255,255,255,64,64,64);
			
			drawStringShadow(gs,"你確定嗎？",Renai_CS.it[3]/2,60,true,255,255,255,64,64,64);
			
			drawYesNo(gs,Renai_CS.it[3]/2,120,1);
			
		}else if(Renai_CS.it[8] == 1){
		
			drawStringShadow(gs,"將進行最大480KB的",Renai_CS.it[3]/2,20,true,255,255,255,64,64,64);
		
			drawStringShadow(gs,"資料數據傳輸",Renai_CS.it[3]/2,40,true,255,255,255,64,64,64);
			
			drawStringShadow(gs,"你確定嗎？",Renai_CS.it[3]/2,60,true,255,255,255,64,64,64);
			
			drawYesNo(gs,Renai_CS.it[3]/2,120,Renai_CS.it[19]);
			
			
		}else if( (Renai_CS.it[8] == 2 )||(Renai_CS.it[8] == 3 )){
			
			// httpflg 1 or 2 shows the progress track; 3 shows the retry prompt with subMsg at the
			// top.
			if((Renai_CS.httpflg == 1)||(Renai_CS.httpflg == 2)){
				
				drawStringShadow(gs,"正在下載中......",Renai_CS.it[3]/2,80,true,255,255,255,64,64,64);
				
				multiBar(gs,1, 4 ,120 ,-1,true);
				
				// Ten dots 20 px apart from x 24 form the track; the moving marker takes its slot
				// from point[it[17] % 18], which runs 0 to 9 and back to 1, so it[17] 12 puts it
				// on slot 6 at x 144.
				for(int i = 0; i < 10; i++){
				
					drawBmpEx(gs,Renai_CS.bimg[15],24 + i * 20,128,188,79,9,9,false);
				
				}
				
				//進捗マーカーのアニメーション
				drawBmpEx(gs,Renai_CS.bimg[15],24 + point[Renai_CS.it[17]%18] * 20,128,197,79,9,9,false);
				
				
			}else if(Renai_CS.httpflg == 3){
		
				drawStringShadow(gs,"下載失敗",Renai_CS.it[3]/2,40,true,255,255,255,64,64,64);
				
				drawStringShadow(gs,"重新下載？",Renai_CS.it[3]/2,60,true,255,255,255,64,64,64);
			
				drawYesNo(gs,Renai_CS.it[3]/2,120,Renai_CS.it[19]);
				
				drawStringShadow(gs,Renai_CS.subMsg,Renai_CS.it[3]/2,0,true,255,255,255,64,64,64);
				
			}
		
		}else{
			
			drawStringShadow(gs,"下載成功",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
		
			drawStringShadow(gs,"請按確認鍵",Renai_CS.it[3]/2,200,true,255,255,255,64,64,64);
		
		}
		
		
		
		if(Renai_CS.it[8] == 0){
			
			// The prompt starts on option 1, so an immediate confirm cancels rather than starting
			// a transfer.
			Renai_CS.it[19] = 1;
			Renai_CS.it[8] = 1;
			
			drawSoft(gs,-1,-1);
		}else if(Renai_CS.it[8] == 1){
			
			if(RA.keyGet(0x1000)){
				Renai_CS.it[19]--;
				
				if(Renai_CS.it[19] < 0) Renai_CS.it[19] = 1;
				
				RA.keyReset();
			}
			if(RA.keyGet(0x8000)){
				
				Renai_CS.it[19]++;
				
				if(Renai_CS.it[19] > 1) Renai_CS.it[19] = 0;
				
				RA.keyReset();
			}
			
			if( RA.keyGet(0x10020) ){
				
				if(Renai_CS.it[19] == 0){
					// Accepting allocates a buffer of 1024 × 500 = 512000 bytes and restarts at
					// part 1 with nothing received; it[22] counts parts and it[23] bytes.
					Renai_CS.it[8] = 2;
					
					//ダウンロード開始の準備
					Renai_CS.it[22] = 1;
					Renai_CS.it[23] = 0;
					Renai_CS.tmpres = new byte[1024*500];
				
				}else{
					// Declining goes back by downloadtype: 0 to mode 12, 1 to mode 10, 2 to mode
					// 15 with lastmode 6.
					if(Renai_CS.downloadtype == 0){
						Renai_CS.it[5] = 12;
						Renai_CS.it[8] = 0;
						
					}else if(Renai_CS.downloadtype == 1){
						
						Renai_CS.it[5] = 10;
						Renai_CS.it[8] = 0;
						
					}else if(Renai_CS.downloadtype == 2){	
						
						Renai_CS.it[5] = 15;
						Renai_CS.lastmode = 6;
						Renai_CS.it[8] = 0;
						
					}
				}
				
				
				
				RA.keyReset();
				
			}
		}else if( Renai_CS.it[8] == 2 ){
			
			Renai_CS.it[8] = 3;
			
			drawSoft(gs,-1,-1);
			// Packs up to 300 KB (307200 bytes) are fetched as one file; larger ones are fetched
			// part by part, with the part number in it[22] formatted by changeNum and appended
			// after a dot.
			if(Renai_CS.reqepfilesize <= 1024*300){
			
				RA.startWeb("http://rs2.game-server.example/renai/scenario/"+Renai_CS.subpckfile);
			
			}else{
			
				RA.startWeb("http://rs2.game-server.example/renai/scenario/"+Renai_CS.subpckfile+"."+RA.changeNum(Renai_CS.it[22]));
			
			}	
			
			
		}else if( Renai_CS.it[8] == 3 ){
		
			// A reply that would not fit in the space left in tmpres is dropped and treated as a
			// failed request. Example: with 400000 bytes received, a 120000-byte part against
			// 112000 free bytes sends the screen to the retry prompt.
			if(Renai_CS.httpflg == 2 && Renai_CS.result.length > Renai_CS.tmpres.length - Renai_CS.it[23]){
				Renai_CS.result = null;
				Renai_CS.httpflg = 3;
			}
		
			if(Renai_CS.httpflg == 2){
		
				//受信データを連結
				System.arraycopy(Renai_CS.result,0,Renai_CS.tmpres,Renai_CS.it[23],Renai_CS.result.length);
				
				Renai_CS.it[23] += Renai_CS.result.length;
				
				Renai_CS.result = null;
				
				// The transfer is complete once the byte count reaches reqepfilesize; otherwise
				// state 2 asks for the next part on the next call.
				Renai_CS.it[22]++;
				
				//サイズでダウンロードの完了状態を計算
				if(Renai_CS.it[23] >= Renai_CS.reqepfilesize){
					//データコピー
					//出来たらファイル書き込み
					Renai_CS.res = null;
					System.gc();
					
					// The pack is copied into a buffer of its exact length and the large buffer is
					// released before saveScrachPad_res writes the copy out and checkHeader reads
					// it.
					Renai_CS.res = new byte[Renai_CS.it[23]];
					System.arraycopy(Renai_CS.tmpres,0,Renai_CS.res,0,Renai_CS.it[23]);
					Renai_CS.tmpres = null;
					System.gc();
					
					RR.saveScrachPad_res();
					
					RA.checkHeader();
					
					// The story and chapter become current, and savedata gets the settings at 0
					// and 4, story and chapter at 8 and 12, the received length at 16 and the pack
					// name at 80, before the 128-byte record is saved.
					Renai_CS.it[33] = Renai_CS.getstno[Renai_CS.storysel];
					Renai_CS.it[34] = Renai_CS.getepno[Renai_CS.epsel];
					
					Renai_CS.savePCKname = Renai_CS.subpckfile;
					
					Renai_API.intToByte(Renai_CS.savedata,0,Renai_CS.it[30]);
					
					Renai_API.intToByte(Renai_CS.savedata,4,Renai_CS.it[31]);
					
					Renai_API.intToByte(Renai_CS.savedata,8,Renai_CS.it[33]);
					Renai_API.intToByte(Renai_CS.savedata,12,Renai_CS.it[34]);
					
					Renai_CS.it[35] = Renai_CS.it[23];
					Renai_API.intToByte(Renai_CS.savedata,16,Renai_CS.it[35]);

					Renai_API.StringToByte(Renai_CS.savedata,80,Renai_CS.savePCKname);
					//共通データ保存処理
					RA.save_byte(Renai_CS.savedata,0,128,0,"renaidata");
					
					Renai_CS.it[22] = 0;
					
					//確認処理に移行
					Renai_CS.it[8] = 4;
					//それぞれ初期化
					RA.qdatainit();
					
					RA.keyReset();
					
				}else{
				
					Renai_CS.it[8] = 2;
					
				}
				
			}else if(Renai_CS.httpflg == 3){
	
			
			//キー入力確認
				if(RA.keyGet(0x1000)){
		
					Renai_CS.it[19]--;
					if(Renai_CS.it[19] < 0) Renai_CS.it[19] = 1;
					RA.keyReset();
	
				}
				if( RA.keyGet(0x8000)){
	
					Renai_CS.it[19]++;
					if(Renai_CS.it[19] > 1) Renai_CS.it[19] = 0;
					RA.keyReset();	
			
				}
				if( RA.keyGet(0x10020) ){
					//yes/noの判断によって再アクセスか中止
				
					if(Renai_CS.it[19] == 0){
					
						Renai_CS.it[8] = 2;
					
					}else{
						// Giving up releases the buffer and leaves as declining does in the
						// prompt.
						Renai_CS.tmpres = null;
					
						if(Renai_CS.downloadtype == 0){
							Renai_CS.it[5] = 12;
							Renai_CS.it[8] = 0;
						
						}else if(Renai_CS.downloadtype == 1){
						
							Renai_CS.it[5] = 10;
							Renai_CS.it[8] = 0;
						
						}else if(Renai_CS.downloadtype == 2){	
						
							Renai_CS.it[5] = 15;
							Renai_CS.lastmode = 6;
							Renai_CS.it[8] = 0;
						
						}
					}
					
				
					RA.keyReset();
			
				}
			
			}
			
		}else{
			// After success confirm leads to mode 6 for downloadtype 0, mode 19 for 1, and mode 15
			// with it[8] at 5 and it[19] set to subslot for 2.
			if( RA.keyGet(0x10020) ){
			if(Renai_CS.downloadtype == 0){
				Renai_CS.it[5] = 6;
				Renai_CS.it[8] = 0;
				
			}else if(Renai_CS.downloadtype == 1){
				
				Renai_CS.it[5] = 19;
				Renai_CS.it[8] = 0;
				
			}else if(Renai_CS.downloadtype == 2){	
				
				Renai_CS.it[5] = 15;
				Renai_CS.it[8] = 5;
				Renai_CS.it[19] = Renai_CS.subslot;
				
			}
				
				
			RA.keyReset();
			
			}
		
		}
	
	}
	
	//エラー表示関数
	public void error(Graphics gs){
		// Retry prompt for failed requests. Option 0 returns to the mode stored in it[7] by the
		// failing screen, which restarts from it[8] 0 and sends its request again; option 1 goes
		// to it[6], which netinit sets to 26 and title's quick load sets to 6.
		RA = new Renai_API();

		 if( Renai_CS.it[8] == 0 ){
			Renai_CS.it[8] = 1;
			Renai_CS.it[19] = 0;
			drawSoft(gs,-1,-1);
		}
	
	
			drawBg(gs);
		
		drawStringShadow(gs,"通信ｴﾗｰが発生しました",Renai_CS.it[3]/2,40,true,255,255,255,64,64,64);
			
		drawStringShadow(gs,"ﾘﾄﾗｲしますか？",Renai_CS.it[3]/2,60,true,255,255,255,64,64,64);
	
		drawYesNo(gs,Renai_CS.it[3]/2,Renai_CS.it[4]/2,Renai_CS.it[19]);
		
		
		if( Renai_CS.it[8]==1 ){
	
				if(RA.keyGet(0x1000)){
					Renai_CS.it[19]--;
					if(Renai_CS.it[19] < 0) Renai_CS.it[19] = 1;
					RA.keyReset();
	
				}
				if( RA.keyGet(0x8000)){
					Renai_CS.it[19]++;
					if(Renai_CS.it[19] > 1) Renai_CS.it[19] = 0;
					RA.keyReset();
			
				}
				
			
				if( RA.keyGet(0x10000) ){
			
					if( Renai_CS.it[19] == 0 ){
	
						Renai_CS.it[5] = Renai_CS.it[7];
			
					}else
					if( Renai_CS.it[19] == 1 ){
						Renai_CS.it[5] = Renai_CS.it[6];
					}
	
		
					Renai_CS.it[8] = 0;
					RA.keyReset();
				}
		
		}	
	
	}


	// メインループ かつ 描画関連メソッド
	public void maingame(Graphics gs) {
		// Draws one scenario frame in layers, back to front: black fill, background or wipe,
		// characters, snow or petals, rain, spotlight, thunder or tint, flicker, retro noise,
		// fade, message frame, letterbox, text, sub text, speaker label, skip notice, then the
		// choice menu or keypad. After drawing it advances the event machine in it[9], handles the
		// keys read in any event state, and updates the quake offsets used by the next frame.
		RA = new Renai_API();
		// Example: text_height 60 and it[12] 12 give 60 / 12 - 1 = 4. The text mode below compares
		// the line count from drawTextEx against this value to detect text that overflows the box.
		int maxhufline = Renai_CS.text_height / Renai_CS.it[12] - 1;

		// 画面全体を黒で塗りつぶし
		setColor(gs, 0, 0, 0);
		// The fill starts at -it[10], -it[11] so that after drawRect adds the offsets it covers
		// from the canvas origin.
		drawRect(gs, 0 - Renai_CS.it[10], 0 - Renai_CS.it[11], Renai_CS.it[0],
				Renai_CS.it[1], 2);
		drawSoft(gs, 0, 1);

		// 背景を描画
		if (Renai_CS.backwipeenabled) {
			// WIPE有り
			if (Renai_CS.bimg[1] != null) {
				// During a wipe bimg[1] is drawn whole with the characters and deleted when the
				// wipe ends, while bimg[9], the background drawn when no wipe runs, is drawn
				// partly over them by backwipe and backcnt. backcnt counts down in the it[9] == 3
				// branch, so 10 - backcnt grows as the wipe runs.
				drawBmp(gs, Renai_CS.bimg[1], Renai_CS.backx, Renai_CS.backy,
						false);
			}
			drawChara(gs);
			if (Renai_CS.bimg[9] != null) {
				int bw = Renai_CS.bimgw[9];
				int bh = Renai_CS.bimgh[9];
				// Wipes 1 and 2 slide the new picture in from the right or left by bw / 9 per
				// count. Example: bw 240 gives 26, so backcnt 5 leaves it 130 px from its place.
				if (Renai_CS.backwipe == 1) {
					drawBmp(gs, Renai_CS.bimg[9], Renai_CS.backx
							+ bw / 9 * Renai_CS.backcnt, Renai_CS.backy, false);
				} else if (Renai_CS.backwipe == 2) {
					drawBmp(gs, Renai_CS.bimg[9], Renai_CS.backx
							- bw / 9 * Renai_CS.backcnt, Renai_CS.backy, false);
				} else if (Renai_CS.backwipe == 3) {
					// Wipes 3 and 4 reveal a strip bw / 10 × (10 - backcnt) wide from the left or
					// right edge; with bw 240 and backcnt 4 the strip is 144 px. Wipes 5 and 6 do
					// the same from the top or bottom.
					drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx,
							Renai_CS.backy, 0, 0, bw / 10
									* ((Renai_CS.backcnt - 10) * -1), bh, false);
				} else if (Renai_CS.backwipe == 4) {
					drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx
							+ bw / 10 * Renai_CS.backcnt, Renai_CS.backy, bw
							/ 10 * Renai_CS.backcnt, 0, bw / 10
							* ((Renai_CS.backcnt - 10) * -1), bh, false);
				} else if (Renai_CS.backwipe == 5) {
					drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx,
							Renai_CS.backy, 0, 0, bw, bh / 10
									* ((Renai_CS.backcnt - 10) * -1), false);
				} else if (Renai_CS.backwipe == 6) {
					drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx, Renai_CS.backy
							+ bh / 10 * Renai_CS.backcnt, 0, bh / 10
							* Renai_CS.backcnt, bw, bh / 10
							* ((Renai_CS.backcnt - 10) * -1), false);
				} else if (Renai_CS.backwipe == 7) {
					// Wipes 7 to 14 run only when checkPlatform() is true. Otherwise backcnt is
					// set to 0, and the wipe ends on the next decrement in the it[9] == 3 branch
					// without drawing bimg[9].
					if (RA.checkPlatform()) {
						// Four strips close in from the top, bottom, left and right. Each is bh /
						// 20 or bw / 20 times (10 - backcnt). Example: bh 240 at backcnt 0 gives
						// two halves of 120 px that together cover the image.
						drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx,
								Renai_CS.backy, 0, 0, bw, bh / 20
										* ((Renai_CS.backcnt - 10) * -1), false);
						drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx,
								Renai_CS.backy + bh - bh / 20
										* ((Renai_CS.backcnt - 10) * -1), 0, bh
										- bh / 20 * ((Renai_CS.backcnt - 10) * -1),
								bw, bh / 20 * ((Renai_CS.backcnt - 10) * -1),
								false);
						drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx,
								Renai_CS.backy, 0, 0, bw / 20
										* ((Renai_CS.backcnt - 10) * -1), bh,
								false);
						drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx + bw
								- bw / 20 * ((Renai_CS.backcnt - 10) * -1),
								Renai_CS.backy, bw - bw / 20
										* ((Renai_CS.backcnt - 10) * -1), 0, bw
										/ 20 * ((Renai_CS.backcnt - 10) * -1), bh,
								false);
					} else {
						Renai_CS.backcnt = 0;
					}
				} else if (Renai_CS.backwipe == 8) {
					// Wipe 8 grows a centred box, bw / 10 × (10 - backcnt) by bh / 10 × (10 -
					// backcnt), and draws the whole picture at 0, 0 once backcnt is 0.
					if (RA.checkPlatform()) {
						if (Renai_CS.backcnt > 0) {
							drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx + bw
											/ 2 - bw / 20
											* ((Renai_CS.backcnt - 10) * -1),
									Renai_CS.backy + bh / 2 - bh / 20
											* ((Renai_CS.backcnt - 10) * -1), bw
											/ 2 - bw / 20
											* ((Renai_CS.backcnt - 10) * -1), bh
											/ 2 - bh / 20
											* ((Renai_CS.backcnt - 10) * -1), bw
											/ 10 * ((Renai_CS.backcnt - 10) * -1),
									bh / 10 * ((Renai_CS.backcnt - 10) * -1),
									false);
						} else {
							drawBmp(gs, Renai_CS.bimg[9], 0, 0, false);
						}
					} else {
						Renai_CS.backcnt = 0;
					}
				} else if (Renai_CS.backwipe == 9) {
					if (RA.checkPlatform()) {
						// Wipes 9 and 10 are blinds: each 10-px column, or row, shows 10 - backcnt
						// px, so backcnt 7 shows 3 px of every strip.
						for (int i = 0; i < bw / 10; i++) {
							drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx + 10
									* i, Renai_CS.backy, 10 * i, 0,
									(Renai_CS.backcnt - 10) * -1, bh, false);
						}
					} else {
						Renai_CS.backcnt = 0;
					}
				} else if (Renai_CS.backwipe == 10) {
					if (RA.checkPlatform()) {
						for (int i = 0; i < bh / 10; i++) {
							drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx,
									Renai_CS.backy + 10 * i, 0, 10 * i, bw,
									(Renai_CS.backcnt - 10) * -1, false);
						}
					} else {
						Renai_CS.backcnt = 0;
					}
				} else if (Renai_CS.backwipe == 11) {
					if (RA.checkPlatform()) {
						// Wipes 11 and 12 cut the picture into ten strips of bw / 10, or bh / 10,
						// px; strip i shows tmp + 10 - backcnt - i px, held between 1 and tmp.
						// Example: bw 240 gives tmp 24; at backcnt 10 strip 9 shows 15 px, and
						// from backcnt 1 every strip is whole.
						int tmp = bw / 10;
						for (int i = 0; i < 10; i++) {
							if (tmp + 10 - Renai_CS.backcnt >= i) {
								drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx
												+ tmp * i, Renai_CS.backy,
										tmp * i,
										0,
										tmp + 10 - Renai_CS.backcnt - i > 0 ? (tmp + 10
												- Renai_CS.backcnt - i >= tmp ? tmp
												: tmp + 10 - Renai_CS.backcnt
														- i)
												: 1, bh, false);
							}
						}
					} else {
						Renai_CS.backcnt = 0;
					}
				} else if (Renai_CS.backwipe == 12) {
					if (RA.checkPlatform()) {
						int tmp = bh / 10;
						for (int i = 0; i < 10; i++) {
							if (tmp + 10 - Renai_CS.backcnt >= i) {
								drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx,
										Renai_CS.backy + tmp * i, 0, tmp * i,
										bw,
										tmp + 10 - Renai_CS.backcnt - i > 0 ? (tmp + 10
												- Renai_CS.backcnt - i >= tmp ? tmp
												: tmp + 10 - Renai_CS.backcnt
														- i)
												: 1, false);
							}
						}
					} else {
						Renai_CS.backcnt = 0;
					}
				} else if (Renai_CS.backwipe == 13) {
					if (RA.checkPlatform()) {
						// Wipes 13 and 14 split the picture into 10-px bands that alternate
						// direction: even bands come from one side and odd bands from the other,
						// each offset by bw / 10 × backcnt, or bh / 10 × backcnt, until they meet
						// at 0.
						int tmp = bh / 10;
						for (int i = 0; i < tmp; i++) {
							if (i % 2 == 0) {
								drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx
												- bw / 10 * Renai_CS.backcnt,
										Renai_CS.backy + 10 * i, 0, 10 * i, bw,
										10, false);
							}
							if (i % 2 == 1) {
								drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx
												+ bw / 10 * Renai_CS.backcnt,
										Renai_CS.backy + 10 * i, 0, 10 * i, bw,
										10, false);
							}
						}
					} else {
						Renai_CS.backcnt = 0;
					}
				} else if (Renai_CS.backwipe == 14) {
					if (RA.checkPlatform()) {
						int tmp = bw / 10;
						for (int i = 0; i < tmp; i++) {
							if (i % 2 == 0) {
								drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx
												+ 10 * i,
										Renai_CS.backy - bh / 10
												* Renai_CS.backcnt, 10 * i, 0,
										10, bh, false);
							}
							if (i % 2 == 1) {
								drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx
												+ 10 * i,
										Renai_CS.backy + bh / 10
												* Renai_CS.backcnt, 10 * i, 0,
										10, bh, false);
							}
						}
					} else {
						Renai_CS.backcnt = 0;
					}
				}
			}
		} else {
			// WIPE無し
			if (Renai_CS.bimg[9] != null) {
				// Without a wipe the background scrolls back_dot px per call for back_power calls,
				// up, right, down or left for back_dir 0 to 3, and is drawn with the quake
				// offsets.
				if (Renai_CS.back_power > 0) {
					if (Renai_CS.back_dir == 0) {
						Renai_CS.backy -= Renai_CS.back_dot;
					} else if (Renai_CS.back_dir == 1) {
						Renai_CS.backx += Renai_CS.back_dot;
					} else if (Renai_CS.back_dir == 2) {
						Renai_CS.backy += Renai_CS.back_dot;
					} else if (Renai_CS.back_dir == 3) {
						Renai_CS.backx -= Renai_CS.back_dot;
					}
					Renai_CS.back_power--;
				}
				drawBmp(gs, Renai_CS.bimg[9], Renai_CS.backx + Renai_CS.yurex,
						Renai_CS.backy + Renai_CS.yurey, false);
			}
			drawChara(gs);
		}

		// 雪
		int i;
		// At most 100 particles run per call, fewer if snow_power is lower. Positions are kept in
		// tenths of a pixel: a particle falls snow_down tenths per call, is placed at snow_x / 10,
		// snow_y / 10, and frees its slot past 2560, that is 256 px.
		for (i = 0; i < (100 < Renai_CS.snow_power ? 100
				: Renai_CS.snow_power); i++) {
			if (Renai_CS.sakura == 2) {
				// 桜
				if (Renai_CS.snow_enabled[i]) {
					Renai_CS.snow_y[i] += Renai_CS.snow_down[i];
					// Petal modes drift left by 10 tenths, one pixel, per call and step
					// snow_counter, whose value mod 4 picks one of four 8-px texture frames.
					Renai_CS.snow_x[i] -= 10;
					Renai_CS.snow_counter[i]++;
					if (Renai_CS.snow_y[i] > 2560) {
						Renai_CS.snow_enabled[i] = false;
					}
				} else {
					// A free slot starts a new particle when RA.random(30) returns 0, just above
					// the top at -160 tenths; faster particles get larger sizes, and only sizes
					// below 70 are passed to draw3dTex.
					if (RA.random(30) == 0) {
						Renai_CS.snow_enabled[i] = true;
						Renai_CS.snow_x[i] = RA.random(2800) - 160;
						Renai_CS.snow_y[i] = -160;
						Renai_CS.snow_down[i] = RA.random(60) + 4;
						if (Renai_CS.snow_down[i] < 20)
							Renai_CS.snow_size[i] = RA.random(20) + 30;
						else if (Renai_CS.snow_down[i] < 40)
							Renai_CS.snow_size[i] = RA.random(30) + 50;
						else
							Renai_CS.snow_size[i] = RA.random(100) + 80;
						Renai_CS.snow_counter[i] = 0;
					}
				}
				if (Renai_CS.snow_enabled[i] && Renai_CS.snow_size[i] < 70) {
					// サイズが70未満の時だけ描画
					draw3dTex(gs, Renai_CS.r_tex,
							Renai_CS.snow_x[i] / 10, Renai_CS.snow_y[i] / 10,
							8, 8, Renai_CS.snow_counter[i] % 4 * 8 + 32, 64, 8,
							8, Renai_CS.snow_size[i], 0, false);
				}
			} else if (Renai_CS.sakura == 1) {
				// 桜
				if (Renai_CS.snow_enabled[i]) {
					Renai_CS.snow_y[i] += Renai_CS.snow_down[i];
					Renai_CS.snow_x[i] -= 10;
					Renai_CS.snow_counter[i]++;
					if (Renai_CS.snow_y[i] > 2560) {
						Renai_CS.snow_enabled[i] = false;
					}
				} else {
					if (RA.random(30) == 0) {
						Renai_CS.snow_enabled[i] = true;
						Renai_CS.snow_x[i] = RA.random(2800) - 160;
						Renai_CS.snow_y[i] = -160;
						Renai_CS.snow_down[i] = RA.random(100) + 10;
						if (Renai_CS.snow_down[i] < 30)
							Renai_CS.snow_size[i] = RA.random(20) + 30;
						else if (Renai_CS.snow_down[i] < 70)
							Renai_CS.snow_size[i] = RA.random(30) + 50;
						else
							Renai_CS.snow_size[i] = RA.random(100) + 80;
						Renai_CS.snow_counter[i] = 0;
					}
				}
				if (Renai_CS.snow_enabled[i] && Renai_CS.snow_size[i] < 70) {
					// サイズが70未満の時だけ描画
					draw3dTex(gs, Renai_CS.r_tex,
							Renai_CS.snow_x[i] / 10, Renai_CS.snow_y[i] / 10,
							8, 8, Renai_CS.snow_counter[i] % 4 * 8, 64, 8, 8,
							Renai_CS.snow_size[i], 2, false);
				}
			} else if (Renai_CS.sakura == 0) {
				// 雪
				if (Renai_CS.snow_enabled[i]) {
					Renai_CS.snow_y[i] += Renai_CS.snow_down[i];
					if (Renai_CS.snow_y[i] > 2560) {
						Renai_CS.snow_enabled[i] = false;
					}
				} else {
					if (RA.random(30) == 0) {
						Renai_CS.snow_enabled[i] = true;
						Renai_CS.snow_x[i] = RA.random(2500) - 160;
						Renai_CS.snow_y[i] = -160;
						Renai_CS.snow_down[i] = RA.random(80) + 10;
						if (Renai_CS.snow_down[i] < 15)
							Renai_CS.snow_size[i] = RA.random(20) + 30;
						else if (Renai_CS.snow_down[i] < 35)
							Renai_CS.snow_size[i] = RA.random(30) + 50;
						else
							Renai_CS.snow_size[i] = RA.random(100) + 80;
					}
				}
				if (Renai_CS.snow_enabled[i] && Renai_CS.snow_size[i] < 70) {
					// サイズが70未満の時だけ描画
					draw3dTex(gs, Renai_CS.r_tex,
							Renai_CS.snow_x[i] / 10, Renai_CS.snow_y[i] / 10,
							16, 16, 0, 0, 16, 16, Renai_CS.snow_size[i], 2,
							false);
				}
			}
		}

		// 雨
		for (i = 0; i < Renai_CS.rain_power; i++) {
			// Rain keeps no state: rain_power streaks are placed at random each call, 1 px wide
			// and 20 to 99 px long if RA.random(n) returns 0 to n - 1.
			int x = RA.random(240);
			int y = RA.random(240) - 20;
			int dl = RA.random(40);
			fillRectHalf(gs, x, y, 1, 20 + RA.random(80), dl, dl, dl, dl, 2);
		}

		// スポット
		if (Renai_CS.spot > 0) {
			// The spot texture is 64 px scaled by spot_size percent plus a random jitter up to
			// spot_bure. The four black rectangles mask the area outside a box of 64 × spot_size /
			// 100 px around spot_x, spot_y, each overlapping it by 1 px; spot_size 100 gives a
			// 64-px box with masks starting 31 px right of and below the centre.
			if (Renai_CS.spot == 1) {
				draw3dTex(gs, Renai_CS.r_tex, Renai_CS.spot_x,
						Renai_CS.spot_y, 64, 64, 16, 0, 64, 64,
						Renai_CS.spot_size + RA.random(Renai_CS.spot_bure),
						3, true);
			} else {
				draw3dTex(gs, Renai_CS.r_tex, Renai_CS.spot_x,
						Renai_CS.spot_y, 64, 64, 80, 0, 64, 64,
						Renai_CS.spot_size + RA.random(Renai_CS.spot_bure),
						3, true);
			}
			setColor(gs, 0, 0, 0);
			drawRect(
					gs,
					Renai_CS.spot_x + 64 * Renai_CS.spot_size / 100 / 2 - 1, 0,
					Renai_CS.it[0] - 64 * Renai_CS.spot_size / 100 + 1,
					Renai_CS.it[1], 2);
			drawRect(gs, 0, 0,
					Renai_CS.spot_x - 64 * Renai_CS.spot_size / 100 / 2 + 1,
					Renai_CS.it[1], 2);
			drawRect(gs, 0, 0, Renai_CS.it[0],
					Renai_CS.spot_y - 64 * Renai_CS.spot_size / 100 / 2 + 1, 2);
			drawRect(gs, 0,
					Renai_CS.spot_y + 64 * Renai_CS.spot_size / 100 / 2 - 1,
					240, 240 - 64 * Renai_CS.spot_size / 100 / 2 + 2, 2);
		}

		// 遠雷
		if (Renai_CS.back_thander > 0) {
			// Thunder: whenever RA.random(back_thander) returns 0 the count restarts at 2 to 6;
			// otherwise even counts draw the bright wash and the rest the dark one, and the count
			// falls to 0. The tint below is drawn only when back_thander is 0 or less.
			if (RA.random(Renai_CS.back_thander) == 0) {
				Renai_CS.thandercount = RA.random(5) + 2;
			} else {
				if (Renai_CS.thandercount > 0
						&& Renai_CS.thandercount % 2 == 0) {
					fillRectHalf(gs, 0, 0, Renai_CS.it[0], Renai_CS.it[1],
							160, 160, 220, 128, 2);
				} else {
					fillRectHalf(gs, 0, 0, Renai_CS.it[0], Renai_CS.it[1], 64,
							64, 64, 128, 3);
				}
				Renai_CS.thandercount--;
				if (Renai_CS.thandercount < 0)
					Renai_CS.thandercount = 0;
			}
		} else {
			// 背景増幅
			if (Renai_CS.back_DRAW != 0) {
				fillRectHalf(gs, 0, 0, Renai_CS.it[0], Renai_CS.it[1],
						Renai_CS.back_R, Renai_CS.back_G, Renai_CS.back_B,
						Renai_CS.back_R, Renai_CS.back_DRAW);
			}
		}

		// 明滅
		if (Renai_CS.meimetu) {
			int brd = RA.random(20);
			fillRectHalf(gs, 0, 0, Renai_CS.it[0], Renai_CS.it[1],
					Renai_CS.back_kage_R + brd, Renai_CS.back_kage_G + brd,
					Renai_CS.back_kage_B + brd, Renai_CS.back_kage_G + brd, 1);
		}

		// レトロ調
		if (Renai_CS.oldstyle) {
			int fs = RA.random(20);
			fillRectHalf(gs, 0, 0, Renai_CS.it[0], Renai_CS.it[1],
					123 - fs, 67 - fs, 31 - fs, 128, 1);
			fs = RA.random(40);
			if (RA.random(3) == 0)
				fillRectHalf(gs, 180 + RA.random(60), 0, 2, 254, fs, fs, fs,
						128, 1);
			if (RA.random(6) == 0)
				fillRectHalf(gs, RA.random(240), 0, 1, 254, fs, fs, fs, 128, 1);

			draw3dTex(gs, Renai_CS.r_tex, RA.random(240), RA.random(240),
					6, 6, 0 + 6 * RA.random(3), 72 + 6 * RA.random(3), 6,
					6, 100 + RA.random(40), 1, false);
			draw3dTex(gs, Renai_CS.r_tex, RA.random(240), RA.random(240),
					6, 6, 0 + 6 * RA.random(3), 72 + 6 * RA.random(3), 6,
					6, 100 + RA.random(40), 1, false);
		}

		// フェードイン・アウト
		if (Renai_CS.fadeinout > 0) {
			// Fades keep fadecounter between 0 and 10 and use counter × 25, 0 to 250, as colour
			// and alpha, with 255 at full; modes 1 and 3 count up, 2 and 4 count down, and 3 and 4
			// pass blend mode 3 instead of 2.
			if (Renai_CS.fadeinout == 1) {
				// イン
				Renai_CS.fadecounter++;
				if (Renai_CS.fadecounter >= 10) {
					fillRectHalf(gs, 0, 0, Renai_CS.it[0], Renai_CS.it[1],
							255, 255, 255, 255, 2);
				} else {
					fillRectHalf(gs, 0, 0, Renai_CS.it[0], Renai_CS.it[1],
							Renai_CS.fadecounter * 25, Renai_CS.fadecounter * 25,
							Renai_CS.fadecounter * 25,
							Renai_CS.fadecounter * 25, 2);
				}
			} else if (Renai_CS.fadeinout == 2) {
				// アウト
				if (Renai_CS.fadecounter > 0) {
					fillRectHalf(gs, 0, 0, Renai_CS.it[0], Renai_CS.it[1],
							Renai_CS.fadecounter * 25, Renai_CS.fadecounter * 25,
							Renai_CS.fadecounter * 25,
							Renai_CS.fadecounter * 25, 2);
				}
				Renai_CS.fadecounter--;
			} else if (Renai_CS.fadeinout == 3) {
				// イン
				Renai_CS.fadecounter++;
				if (Renai_CS.fadecounter >= 10) {
					fillRectHalf(gs, 0, 0, Renai_CS.it[0], Renai_CS.it[1],
							255, 255, 255, 255, 3);
				} else {
					fillRectHalf(gs, 0, 0, Renai_CS.it[0], Renai_CS.it[1],
							Renai_CS.fadecounter * 25, Renai_CS.fadecounter * 25,
							Renai_CS.fadecounter * 25,
							Renai_CS.fadecounter * 25, 3);
				}
			} else if (Renai_CS.fadeinout == 4) {
				// アウト
				if (Renai_CS.fadecounter > 0) {
					fillRectHalf(gs, 0, 0, Renai_CS.it[0], Renai_CS.it[1],
							Renai_CS.fadecounter * 25, Renai_CS.fadecounter * 25,
							Renai_CS.fadecounter * 25,
							Renai_CS.fadecounter * 25, 3);
				}
				Renai_CS.fadecounter--;
			}
			if (Renai_CS.fadecounter < 0)
				Renai_CS.fadecounter = 0;
			if (Renai_CS.fadecounter > 10)
				Renai_CS.fadecounter = 10;
		}

		// メッセージフレーム表示
		if (Renai_CS.msgmode == 0) {
			// 背景付き
			drawBmp(gs, Renai_CS.bimg[0], 0, Renai_CS.backy, false);
		} else if (Renai_CS.key_array[0] == 0) {
			// 背景なし
			if (Renai_CS.msg.length() > 0) {
				// テキストがある場合のみ
				fillRectHalf(gs, Renai_CS.text_left - 3,
						Renai_CS.text_top - 7,
						Renai_CS.bimg[0].getWidth() - 3,
						Renai_CS.bimg[0].getHeight() - 4,
						Renai_CS.mcolor_r[1], Renai_CS.mcolor_g[1],
						Renai_CS.mcolor_b[1], 128, 1);
			}
			// The speaker-label backing is skipped during a wipe, as the label itself is below.
			if (!Renai_CS.backwipeenabled) {
				// アニメーション中以外のとき
				if (Renai_CS.bimg[8] != null) {
					fillRectHalf(gs, Renai_CS.hukix + 2, Renai_CS.hukiy + 2,
							Renai_CS.bimg[8].getWidth() - 4,
							Renai_CS.bimg[8].getHeight() - 2,
							Renai_CS.mcolor_r[1], Renai_CS.mcolor_g[1],
							Renai_CS.mcolor_b[1], 128, 1);
				}
			}
		}

		// テキスト枠表示
		if (Renai_CS.msgmode == 1 && (Renai_CS.msg.length() > 0)
				&& Renai_CS.key_array[0] == 0) {
			drawBmp(gs, Renai_CS.bimg[0], Renai_CS.text_left - 5,
					Renai_CS.text_top - 10, false);
		}

		// レターボックス
		if (Renai_CS.msgmode == 1 && Renai_CS.bimg[13] != null) {
			drawBmpEx(gs, Renai_CS.bimg[13], 0, 0, 0, 0, 20, Renai_CS.bimg[13]
					.getHeight(), false);
			for (int k = 0; k < 10; k++) {
				drawBmpEx(gs, Renai_CS.bimg[13], k * 20 + 20, 0, 20, 0, 20,
						Renai_CS.bimg[13].getHeight(), false);
			}
			drawBmpEx(gs, Renai_CS.bimg[13], 220, 0, 40, 0, 20, Renai_CS.bimg[13]
					.getHeight(), false);

		}

		// テキスト表示
		if ((Renai_CS.msg.length() > 0) && Renai_CS.key_array[0] == 0) {

			// When checkPlatform() returns true a black copy is drawn one pixel right and down
			// before the coloured text, as a shadow.
			if (RA.checkPlatform()) {
				setColor(gs, 0, 0, 0);
				drawTextEx(gs, Renai_CS.msg, Renai_CS.text_left + 1,
						Renai_CS.text_top + 1, Renai_CS.text_width,
						Renai_CS.text_height, 0);
			}

			setColor(gs, Renai_CS.text_r, Renai_CS.text_g, Renai_CS.text_b);
			drawTextEx(gs, Renai_CS.msg, Renai_CS.text_left,
					Renai_CS.text_top, Renai_CS.text_width,
					Renai_CS.text_height, 0);
		}

		// サブテキスト表示
		if ((Renai_CS.submsg.length() > 0) && Renai_CS.key_array[0] == 0) {
			setColor(gs, Renai_CS.text_r, Renai_CS.text_g, Renai_CS.text_b);
			if (Renai_CS.subtext_c == 0) {
				drawStringShadow(gs, Renai_CS.submsg, Renai_CS.subtext_x,
						Renai_CS.subtext_y, false, 255, 255, 255, 0, 0, 0);
			} else {
				drawStringShadow(gs, Renai_CS.submsg, Renai_CS.subtext_x,
						Renai_CS.subtext_y, true, 255, 255, 255, 0, 0, 0);
			}
		}

		// フキダシと名前表示
		if (!Renai_CS.backwipeenabled) {
			// アニメーション中以外のとき
			if (Renai_CS.bimg[8] != null && Renai_CS.key_array[0] == 0) {
				drawBmp(gs, Renai_CS.bimg[8], Renai_CS.hukix,
						Renai_CS.hukiy, false);
				if (RA.checkPlatform()) {
					setColor(gs, 0, 0, 0);
					drawString(gs, Renai_CS.hukiname, Renai_CS.hukix
							+ Renai_CS.hukioffx + 5, Renai_CS.hukiy
							+ Renai_CS.hukioffy + 1, false);
				}
				setColor(gs, Renai_CS.text_r, Renai_CS.text_g,
						Renai_CS.text_b);
				drawString(gs, Renai_CS.hukiname, Renai_CS.hukix
						+ Renai_CS.hukioffx + 4, Renai_CS.hukiy
						+ Renai_CS.hukioffy, false);
			}
		}

		if (Renai_CS.msgskip) {
			setColor(gs, 0, 0, 0);
			drawString(gs, "-ﾒｯｾｰｼﾞ ｽｷｯﾌﾟ中-", Renai_CS.it[3] / 2, 240, true);
			setColor(gs, 255, 255, 255);
			drawString(gs, "-ﾒｯｾｰｼﾞ ｽｷｯﾌﾟ中-", Renai_CS.it[3] / 2 - 1, 239, true);
		}

		// 選択肢表示
		if (Renai_CS.it[9] == 1) {
			int cline = 0;
			int dline = 0;
			int menulen = 0;
			// menulen counts the entries before the first empty one.
			while (Renai_CS.menu[menulen].length() != 0)
				menulen++;
			// A placeholder keeps menulen at least 1, so the scroll thumb's division below cannot
			// divide by zero.
			if (menulen == 0) {
				Renai_CS.menu[menulen] = "ﾒﾆｭｰが不正:line=%d";
				menulen = 1;
			}

			// 表示処理
			dline = 0;
			// The first pass totals in dline the extra lines drawmenuText wraps entries into,
			// which sizes the box drawn next; the second pass draws the entries again over the box
			// with the cursor frames. Example: four entries of which one wraps once give dline 1,
			// so the box is five lines tall.
			for (i = 0; i < Renai_CS.menu_height; i++) {
				if (Renai_CS.menu[Renai_CS.menub + i].length() > 0) {
					cline = 0;
					cline += drawmenuText(gs, Renai_CS.menu[Renai_CS.menub + i],
							Renai_CS.menu_left + 2, Renai_CS.menu_top
									+ Renai_CS.it[12] * (i + dline),
							Renai_CS.menu_width - 10, Renai_CS.it[12] * 8, false);
					dline += cline;
				}
			}

			// 背景
			fillRectHalf(gs, Renai_CS.menu_left + 1, Renai_CS.menu_top - 4,
					Renai_CS.menu_width - 2, Renai_CS.it[12]
							* (Renai_CS.menu_height + dline) + 7,
					Renai_CS.mcolor_r[1], Renai_CS.mcolor_g[1],
					Renai_CS.mcolor_b[1], 128, 1);
			setColor(gs, Renai_CS.mcolor_r[0], Renai_CS.mcolor_g[0],
					Renai_CS.mcolor_b[0]);
			// Scroll thumb: the box height H = it[12] × (menu_height + dline) + 7 is split into
			// menulen parts and the part at it[19] is filled. Example: it[12] 16, menu_height 4
			// and dline 0 give H 71; with five entries the thumb is 14 px tall and sits 28 px down
			// for it[19] 2.
			drawRect(gs, Renai_CS.menu_left + Renai_CS.menu_width - 9,
					Renai_CS.menu_top - 4
							+ (Renai_CS.it[12]
									* (Renai_CS.menu_height + dline) + 7)
							/ menulen * Renai_CS.it[19], 8, (Renai_CS.it[12]
					* (Renai_CS.menu_height + dline) + 7)
					/ menulen, 2);
			drawRect(gs, Renai_CS.menu_left + 1, Renai_CS.menu_top - 4,
					Renai_CS.menu_width - 2, Renai_CS.it[12]
							* (Renai_CS.menu_height + dline) + 7, 1);
			drawRect(gs, Renai_CS.menu_left + Renai_CS.menu_width - 9,
					Renai_CS.menu_top - 4, 8, Renai_CS.it[12]
							* (Renai_CS.menu_height + dline) + 7, 1);

			// スクロール矢印
			if (Renai_CS.menu[Renai_CS.menub + Renai_CS.menu_height].length() != 0) {
				// it[17] % 4 / 2 is 0 for two calls out of four, so the arrows blink.
				if ((Renai_CS.it[17] % 4 / 2) == 0) {
					drawBmpEx(gs, Renai_CS.bimg[15], Renai_CS.menu_left + 1
									+ Renai_CS.menu_width / 2 - 5,
							Renai_CS.menu_top - 4
									+ Renai_CS.it[12]
									* (Renai_CS.menu_height + dline) + 7 + 2,
							208, 80, 12, 8, false);
				}
			}
			if (Renai_CS.menub > 0) {
				if ((Renai_CS.it[17] % 4 / 2) == 0) {
					drawBmpEx(gs, Renai_CS.bimg[15], Renai_CS.menu_left + 1
									+ Renai_CS.menu_width / 2 - 5,
							Renai_CS.menu_top - 12, 220, 80, 12, 8, false);
				}
			}

			// 表示処理
			dline = 0;
			for (i = 0; i < Renai_CS.menu_height; i++) {
				if (Renai_CS.menu[Renai_CS.menub + i].length() > 0) {
					cline = 0;
					cline += drawmenuText(gs, Renai_CS.menu[Renai_CS.menub + i],
							Renai_CS.menu_left + 2, Renai_CS.menu_top
									+ Renai_CS.it[12] * (i + dline),
							Renai_CS.menu_width - 10, Renai_CS.it[12] * 8, false);

					setColor(gs, Renai_CS.mcolor_r[3], Renai_CS.mcolor_g[3],
							Renai_CS.mcolor_b[3]);
					if (Renai_CS.menuc == i) {
						// The cursor frame spans cline + 1 lines, so a wrapped entry is framed
						// whole; it is drawn twice in two colours, the second 4 px inset at top
						// and bottom.
						drawRect(gs, Renai_CS.menu_left + 2, Renai_CS.menu_top
										+ Renai_CS.it[12]
										* (Renai_CS.menuc + dline),
								Renai_CS.menu_width - 11, Renai_CS.it[12]
										* (cline + 1), 2);
					}
					setColor(gs, Renai_CS.mcolor_r[2], Renai_CS.mcolor_g[2],
							Renai_CS.mcolor_b[2]);
					if (Renai_CS.menuc == i) {
						drawRect(gs, Renai_CS.menu_left + 2, Renai_CS.menu_top
										+ Renai_CS.it[12]
										* (Renai_CS.menuc + dline) + 4,
								Renai_CS.menu_width - 11,
								Renai_CS.it[12] * (cline + 1) - 8, 2);

					}
					setColor(gs, Renai_CS.mcolor_r[4], Renai_CS.mcolor_g[4],
							Renai_CS.mcolor_b[4]);
					drawmenuText(gs, Renai_CS.menu[Renai_CS.menub + i],
							Renai_CS.menu_left + 2, Renai_CS.menu_top
									+ Renai_CS.it[12] * (i + dline),
							Renai_CS.menu_width - 10, Renai_CS.it[12] * 8, false);
					dline += cline;
				}
			}
		} else if (Renai_CS.it[9] == 5) {
			// キーボードの表示
			drawBmpEx(gs, Renai_CS.bimg[14], Renai_CS.key_array[1],
					Renai_CS.key_array[2], 0, 0, 204, 72, false);
			// カーソル表示
			if (Renai_CS.it[17] % 4 >= 2) {
				// The keypad sheet holds 17 columns by 6 rows of 12-px cells, and the cursor cell
				// blinks while it[17] % 4 is 2 or 3. Entered codes sit in key_array[16 + i] and
				// are drawn from source (12 × (code % 17), 12 × (code / 17)); negative codes leave
				// the slot empty, and the current slot, key_array[28], gets a different
				// background.
				drawBmpEx(gs, Renai_CS.bimg[14], Renai_CS.key_array[1]
								+ Renai_CS.key_array[26] * 12,
						Renai_CS.key_array[2] + Renai_CS.key_array[27]
								* 12, 0, 72, 12, 12, false);
			}
			// 文字表示
			for (i = 0; i < Renai_CS.key_array[5]; i++) {
				if (Renai_CS.key_array[16 + i] >= 0)
					drawBmpEx(gs, Renai_CS.bimg[14], Renai_CS.key_array[3]
							+ i * 12, Renai_CS.key_array[4] - 4,
							12 * (Renai_CS.key_array[16 + i] % 17), 12
									* (Renai_CS.key_array[16 + i] / 17), 12,
							12, false);
				if (i == Renai_CS.key_array[28]) {
					drawBmpEx(gs, Renai_CS.bimg[14], Renai_CS.key_array[3]
							+ i * 12, Renai_CS.key_array[4], 24, 72, 12, 12,
							false);
				} else {
					drawBmpEx(gs, Renai_CS.bimg[14], Renai_CS.key_array[3]
							+ i * 12, Renai_CS.key_array[4], 12, 72, 12, 12,
							false);
				}
			}
		}

		// サブルーチン部==========================================================
		// マクロイベント分岐部
		if (Renai_CS.it[9] == 0) {
			// serchEvent's result picks the next state. Text, background change and wait advance
			// nextable past the event; choice and keypad leave it, since their confirm sets
			// nextable through jumpEvent. Result 4 leaves for mode 14, and 6 parks it[9] at 999,
			// which none of the branches below handles.
			switch (RA.serchEvent(gs)) {
			case 0:
				// テキストモード
				Renai_CS.it[9] = 2;
				Renai_CS.nextable++;
				if (!Renai_CS.msgskip)
					RA.keyReset();
				break;
			case 1:
				// 選択肢モード
				Renai_CS.it[9] = 1;
				RA.keyReset();
				break;
			case 2:
				// 背景切り替えモード
				Renai_CS.it[9] = 3;
				Renai_CS.nextable++;
				RA.keyReset();
				break;
			case 3:
				// ウェイトモード
				Renai_CS.it[9] = 4;
				Renai_CS.nextable++;
				RA.keyReset();
				break;
			case 4:
				// 画面モード14へ移行
				Renai_CS.it[5] = 14;
				Renai_CS.it[8] = 0;
				RA.keyReset();
				break;
			case 5:
				// キーモード
				Renai_CS.it[9] = 5;
				RA.keyReset();
				break;
			case 6:
				// 終了モード
				Renai_CS.it[9] = 999;
				RA.keyReset();
				break;
			}
		}

		else if (Renai_CS.it[9] == 1) {
			// 選択肢分岐部
			if (RA.keyGet(65568)) {
				// The log entry uses the two-character "\n" markers that drawText and drawTextEx
				// break lines on; jumpEvent finds the target named in smenu[it[19]], and the event
				// after it becomes nextable.
				RA.savelog("選択肢\\n \\n「" + Renai_CS.menu[Renai_CS.it[19]]
						+ "」\\n \\nを選択しました。", 1);
				Renai_CS.nextable = RA.jumpEvent(Renai_CS.smenu[Renai_CS.it[19]],
						Renai_CS.nextable) + 1;
				Renai_CS.it[9] = 0;
				// クリア
				for (i = 0; i < 10; i++) {
					Renai_CS.menu[i] = "";
					Renai_CS.smenu[i] = "";
				}
				Renai_CS.msgcounter = 0;
				Renai_CS.msgsubcounter = 0;
				RA.keyReset();
			} else if (RA.keyGet(4096)) {
				// it[19] is the chosen entry, menub the first visible entry and menuc the row
				// inside the window, kept so that it[19] = menub + menuc; moving above the top row
				// scrolls by lowering menub.
				Renai_CS.it[19]--;
				Renai_CS.menuc--;
				if (Renai_CS.menuc < 0) {
					Renai_CS.menuc = 0;
					Renai_CS.menub--;
				}
				if (Renai_CS.it[19] < 0) {
					Renai_CS.it[19] = 0;
					Renai_CS.menub = 0;
				}
				RA.keyReset();
			} else if (RA.keyGet(32768)) {
				// Moving down is undone on an empty entry; past the last visible row the window
				// scrolls. Example: menu_height 3 and five entries: down at row 2 makes menuc 3,
				// which is pulled back to 2 while menub becomes 1 and it[19] 3.
				Renai_CS.it[19]++;
				Renai_CS.menuc++;
				if (Renai_CS.menu[Renai_CS.it[19]].length() == 0) {
					Renai_CS.menuc--;
					Renai_CS.it[19]--;
				} else {
					if (Renai_CS.menuc >= Renai_CS.menu_height) {
						Renai_CS.menuc--;
						Renai_CS.menub++;
					}
				}
				RA.keyReset();
			}
		}

		else if (Renai_CS.it[9] == 2) {
			// テキストスクロール制御部
			if (Renai_CS.msg.length() > 0 && !Renai_CS.pause) {

				// Text types one character per call. drawTextEx with flag 1 draws nothing and
				// returns how many line breaks the first msgcounter characters need; more than
				// maxhufline means the page is full.
				Renai_CS.msgcounter++;
				if (Renai_CS.msgcounter > Renai_CS.msg.length()) {
					Renai_CS.msgcounter = Renai_CS.msg.length();
				}
				int tl = drawTextEx(gs, Renai_CS.msg, Renai_CS.text_left,
						Renai_CS.text_top, Renai_CS.text_width,
						Renai_CS.text_height, 1);
				if (tl > maxhufline) {
					// 行数終了したら次の画面
					Renai_CS.msgcounter--;
					if ((Renai_CS.it[17] % 4 / 2) == 0) {
						drawBmp(gs, Renai_CS.bimg[11], Renai_CS.icon2x,
										Renai_CS.icon2y, false);
					}

					if (RA.keyGet2(65568) || Renai_CS.msgskip) {
						Renai_CS.msg = Renai_CS.msg.substring(
								Renai_CS.msgcounter, Renai_CS.msg.length());
						Renai_CS.msgcounter = 0;
						Renai_CS.msgsubcounter = 0;
					}
				} else {
					// Pending keys are cleared one character before the end, so the completion
					// check below reacts to a press made after that point.
					if (Renai_CS.msgcounter == Renai_CS.msg.length() - 1) {
						if (!Renai_CS.msgskip) {
							RA.keyReset();
						}
					}
					if (Renai_CS.msg.length() <= Renai_CS.msgcounter) {
						if ((Renai_CS.it[17] % 4 / 2) == 0) {
							drawBmp(gs, Renai_CS.bimg[10], Renai_CS.icon1x,
											Renai_CS.icon1y, false);
						}
						// 完成時にクリックされたら終了
						if (RA.keyGet2(65568) || Renai_CS.msgskip
								|| Renai_CS.msgauto) {
							Renai_CS.nextEventFlag = true;
							Renai_CS.msgauto = false;
						}
					} else {
						// A press while typing jumps to the page break when testdrawTextEx finds
						// an overflow, since it sets msgcounter there itself, and to the end of
						// the message otherwise.
						if (!Renai_CS.msgauto
								&& (RA.keyGet2(65568) || Renai_CS.msgskip)) {
							// 未描画部分が残っているか確認
							if (testdrawTextEx(gs, Renai_CS.msg,
									Renai_CS.text_left, Renai_CS.text_top,
									Renai_CS.text_width, Renai_CS.text_height,
									1)) {
							} else {
								// 途中でクリック→最後まで描画
								Renai_CS.msgcounter = Renai_CS.msg.length();
							}
						}
					}
				}
			} else {
				if ((Renai_CS.it[17] % 4 / 2) == 0) {
					drawBmp(gs, Renai_CS.bimg[10], Renai_CS.icon2x,
									Renai_CS.icon2y, false);
				}

				// 表示終了時の処理
				if ((RA.keyGet2(65568)) || Renai_CS.msgskip) {
					Renai_CS.nextEventFlag = true;
					Renai_CS.msgauto = false;
					Renai_CS.pause = false;
				}
			}
			if (Renai_CS.nextEventFlag) {
				Renai_CS.it[9] = 0;
			}

		} else if (Renai_CS.it[9] == 3) {
			// 背景切り替え制御部
			if (Renai_CS.backwipeenabled) {
				// The wipe ends once backcnt drops below 0, and the picture in slot 1 is then
				// deleted.
				Renai_CS.backcnt--;
				if (Renai_CS.backcnt < 0) {
					Renai_CS.backwipeenabled = false;
					Renai_CS.it[9] = 0;
					RA.delImage(1);
				}
			}
		} else if (Renai_CS.it[9] == 4) {
			// ウェイト制御部
			Renai_CS.wt--;
			if (Renai_CS.wt <= 0)
				Renai_CS.it[9] = 0;

		} else if (Renai_CS.it[9] == 5) {
			// キーモード制御部
			if (RA.keyGet(16384)) {
				// Column key_array[26] wraps within 0 to 16 and row key_array[27] within 0 to 5.
				Renai_CS.key_array[26]++;
				if (Renai_CS.key_array[26] > 16)
					Renai_CS.key_array[26] = 0;
				RA.keyReset();
			}
			if (RA.keyGet(8192)) {
				Renai_CS.key_array[26]--;
				if (Renai_CS.key_array[26] < 0)
					Renai_CS.key_array[26] = 16;
				RA.keyReset();
			}
			if (RA.keyGet(4096)) {
				Renai_CS.key_array[27]--;
				if (Renai_CS.key_array[27] < 0)
					Renai_CS.key_array[27] = 5;
				RA.keyReset();
			}
			if (RA.keyGet(32768)) {
				Renai_CS.key_array[27]++;
				if (Renai_CS.key_array[27] > 5)
					Renai_CS.key_array[27] = 0;
				RA.keyReset();
			}
			if (RA.keyGet(65568)) {
				if (Renai_CS.key_array[28] < Renai_CS.key_array[5]) {
					// The cell code is column + row * 17, ranging from 0 to 101. Codes 100 and 101
					// are the last two cells of row 5. Example: column 3, row 1 gives code 20,
					// which the input row above draws from source (36, 12).
					switch (Renai_CS.key_array[26] + Renai_CS.key_array[27] * 17) {
					case 100:
						// 戻る
						Renai_CS.key_array[16 + Renai_CS.key_array[28]] = -1;
						if (Renai_CS.key_array[28] > 0)
							Renai_CS.key_array[28]--;
						break;
					case 101:
						// 決定
						{
							boolean answer = true;
							// The answer is held in key_array[6] to [15] and compared with the
							// input in [16] to [25]; the check stops at the first negative answer
							// code, so an answer shorter than ten ends at a negative code.
							for (i = 6; i <= 15; i++) {
								if (Renai_CS.key_array[i] < 0)
									break;

								if (Renai_CS.key_array[i] != Renai_CS.key_array[i + 10]) {
									answer = false;
									break;
								}
							}
							if (answer) {
								Renai_CS.nextable = RA.jumpEvent(
										Renai_CS.key_jump[0],
										Renai_CS.nextable) + 1;
							} else {
								Renai_CS.nextable = RA.jumpEvent(
										Renai_CS.key_jump[1],
										Renai_CS.nextable) + 1;
							}
							// Either way the keypad closes: it[9] goes to 0, key_array[0] to 0 so
							// the text layers, which are drawn only while it is 0, come back, and
							// slot 14 is deleted.
							Renai_CS.it[9] = 0;
							Renai_CS.key_array[0] = 0;
							RA.delImage(14);
						break;
							}
					default:
						// 一文字進む
						Renai_CS.key_array[16 + Renai_CS.key_array[28]] = Renai_CS.key_array[26]
								+ Renai_CS.key_array[27] * 17;
						// Input stops advancing at the last slot, key_array[5] - 1, so further
						// presses overwrite that slot.
						Renai_CS.key_array[28]++;
						if (Renai_CS.key_array[28] >= Renai_CS.key_array[5] - 1)
							Renai_CS.key_array[28] = Renai_CS.key_array[5] - 1;
						break;
					}
				}
				RA.keyReset();
			}
		}

		// キー動作部
		// MSKIP
		if (RA.keyGet(2048)) {
			// 2048 toggles message skip in any event state.
			Renai_CS.msgskip = !Renai_CS.msgskip;
			RA.keyReset();
		}

		// 画面モード20へ切り替え
		if (RA.keyGet(131072)) {
			// Opens mode 20 with the cursor in it[20] and this mode in it[7], the slots showmenu
			// restores on back.
			Renai_CS.it[20] = Renai_CS.it[19];
			Renai_CS.it[7] = Renai_CS.it[5];
			Renai_CS.it[5] = 20;
			Renai_CS.it[8] = 0;
			RA.keyReset();
		}

		// 画面モード24へ切り替え (背景切り替え中以外)
		if (Renai_CS.it[9] != 3) {
			// 262144 opens mode 24 except during a background change, when the key is consumed so
			// it does not fire once the wipe ends.
			if (RA.keyGet(262144)) {
				Renai_CS.it[20] = Renai_CS.it[19];
				Renai_CS.it[5] = 24;
				Renai_CS.it[8] = 0;
				RA.keyReset();
			}
		} else {
			if (RA.keyGet(262144)) {
				// 背景切り替え中は無視
				RA.keyReset();
			}
		}

		// ログ読み込み
		if (RA.keyGet(1024)) {
			// Opens the log at the newest entry with logmode 1, so kakolog returns to lastmode,
			// this mode.
			Renai_CS.showlognum = Renai_CS.lognum - 1;
			Renai_CS.lastmode = Renai_CS.it[5];
			Renai_CS.it[5] = 21;
			Renai_CS.logmode = 1;
			Renai_CS.it[8] = 0;
			RA.keyReset();
		}

		// 地震ルーチン
		if (Renai_CS.yurec > 0) {

			// Quake: while yurec counts down, the offsets are random within about ±yurep / 2 on
			// both axes, x only or y only for yurei 0 to 2; if RA.random(n) returns 0 to n - 1,
			// yurep 6 gives -3 to 3. They return to 0 when yurec runs out.
			if (Renai_CS.yurei == 0) {
				Renai_CS.yurex = RA.random(Renai_CS.yurep + 1)
						- Renai_CS.yurep / 2;
				Renai_CS.yurey = RA.random(Renai_CS.yurep + 1)
						- Renai_CS.yurep / 2;
			} else if (Renai_CS.yurei == 1) {
				Renai_CS.yurex = RA.random(Renai_CS.yurep + 1)
						- Renai_CS.yurep / 2;
				Renai_CS.yurey = 0;
			} else if (Renai_CS.yurei == 2) {
				Renai_CS.yurex = 0;
				Renai_CS.yurey = RA.random(Renai_CS.yurep + 1)
						- Renai_CS.yurep / 2;
			} else if (Renai_CS.yurei == 3) {
				// yurei 3 is a fixed bob read from yy[yurec - 1], zero except -1, -2, -1 at
				// indexes 1 to 3 and 7 to 9. yurec refills to 20 at 0, so the bob repeats while
				// yurei stays 3, and yurec must stay within 1 to 20 for the lookup.
				short[] yy = new short[20];

				yy[1] = -1;
				yy[2] = -2;
				yy[3] = -1;
				yy[7] = -1;
				yy[8] = -2;
				yy[9] = -1;
				Renai_CS.yurey = yy[Renai_CS.yurec - 1];
			}
			Renai_CS.yurec--;

			if (Renai_CS.yurei == 3) {
				if (Renai_CS.yurec <= 0)
					Renai_CS.yurec = 20;
			} else {
				if (Renai_CS.yurec <= 0) {
					Renai_CS.yurec = 0;
					Renai_CS.yurex = 0;
					Renai_CS.yurey = 0;
				}
			}
		} else {
			Renai_CS.yurec = 0;
			Renai_CS.yurex = 0;
			Renai_CS.yurey = 0;
		}
	}

/*
 * Screen routines for the title end prompt, the error screen, the event log,
 * the quick-load prompt, the memory dump view, and the basic drawing and
 * text helpers.
 */


    public void titleend(Graphics gs) {
        // Asks whether to leave the scenario for the title, starting on option 1. Option 0 stores
        // the settings and quick-saves before clearing game data and going to mode 6; option 1 or
        // back resumes mode 13 with the cursor restored from it[20], which maingame saved before
        // switching away.
        RA = new Renai_API();
        if (Renai_CS.it[8] == 0) {
            Renai_CS.it[8] = 1;
            Renai_CS.it[19] = 1;
            drawSoft(gs, -1, 3);
        }
        drawBg(gs);
        drawStringShadow(gs,"\u4f60\u662f\u5426\u7d50\u675f\u76ee\u524d\u7684\u904a\u6232",Renai_CS.it[3]/2,40,
                true,255,255,255,64,64,64);
        drawStringShadow(gs,"\u56de\u5230\u4e3b\u9078\u55ae\uff1f",Renai_CS.it[3]/2,60,
                true,255,255,255,64,64,64);
        drawStringShadow(gs,"\u4e4b\u5f8c\u518d\u9032\u884c\u904a\u6232",Renai_CS.it[3]/2,80,
                true,255,255,255,64,64,64);        
        drawStringShadow(gs, "\u8acb\u9078\u64c7...", Renai_CS.it[3]/2, 100, true,255,255,255,64,64,64);
        drawYesNo(gs,Renai_CS.it[3]/2,170,Renai_CS.it[19]);
        if (Renai_CS.it[8] == 1) {
            if (RA.keyGet(4096)) {
                Renai_CS.it[19]--;
                if (Renai_CS.it[19] < 0) {
                    Renai_CS.it[19] = 1;
                }
                RA.keyReset();
            }
            if (RA.keyGet(32768)) {
                Renai_CS.it[19]++;
                if (Renai_CS.it[19] > 1) {
                    Renai_CS.it[19] = 0;
                }
                RA.keyReset();
            }
            if (RA.keyGet(65568)) {
                if (Renai_CS.it[19] == 0) {
                    Renai_API.intToByte(Renai_CS.savedata, 0, Renai_CS.it[30]);
                    Renai_API.intToByte(Renai_CS.savedata, 4, Renai_CS.it[31]);
                    Renai_API.StringToByte(Renai_CS.savedata, 80, Renai_CS.savePCKname);
                    RA.save_byte(Renai_CS.savedata, 0, 128, 0, "renaidata");                    
                    RA.quicksave();
                    Renai_CS.it[5] = 6;
                    Renai_CS.it[8] = 0;
                    RA.allGamedataClear();
                }
                else if (Renai_CS.it[19] == 1) {
                    Renai_CS.it[19] = Renai_CS.it[20];
                    Renai_CS.it[5] = 13;
                    drawSoft(gs, 0, 1);
                }
                RA.keyReset();
            }
            if (RA.keyGet(262144)) {
                Renai_CS.it[19] = Renai_CS.it[20];
                Renai_CS.it[5] = 13;
                drawSoft(gs, 0, 1);
                RA.keyReset();
            }                
                
        }
    }
  
    public void criticalError(Graphics gs){
        // Black screen with the error text and the current nextable in brackets; the one key read,
        // 65536, ends the MIDlet.
        RA = new Renai_API();
        setColor(gs,0,0,0);
        drawRect(gs,0,0,Renai_CS.cw,256,2);
        setColor(gs,255,255,255);
        drawText(gs, "\u767c\u751f\u932f\u8aa4\u3002(" + Renai_CS.nextable + ")", 10, 10, 200, false);
        if (RA.keyGet(65536)) {
            Renai_MIDlet.exit();
        }          
        
    }
  
    /**
     * Event log viewer. An empty log[0] means no entries: a message is shown and paging keys are
     * ignored. Otherwise log[showlognum] is drawn with a one-pixel shadow; 4096 and 32768 step by
     * one, 16384 and 8192 by five, clamped to 0 and lognum - 1. Example: lognum 12 at entry 9,
     * 16384 goes to 11.
     */
    public void kakolog(Graphics gs) {
        RA = new Renai_API();
        drawBg(gs);
        drawStringShadow(gs,"\u4e8b\u4ef6",16,2,true,255,255,255,0,0,0);
        drawStringShadow(gs,String.valueOf(Renai_CS.showlognum+1)+" / "+Renai_CS.lognum,210,2,true,255,255,255,0,0,0);
        setColor(gs,64,64,64);
        drawRect(gs,5,24,230,210,2);
        setColor(gs,128,128,128);
        drawRect(gs,5,24,230,210,1);
        if (Renai_CS.log[0].length() == 0) {
            setColor(gs,128,128,128);
            drawText(gs, "\u76ee\u524d\u6c92\u6709\u4efb\u4f55\u4e8b\u4ef6\u3002",11,31,220,false);
            setColor(gs,255,255,255);
            drawText(gs, "\u76ee\u524d\u6c92\u6709\u4efb\u4f55\u4e8b\u4ef6\u3002",10,30,220,false);
        }
        else {
            setColor(gs,128,128,128);
            drawText(gs, Renai_CS.log[Renai_CS.showlognum],11,31,220,false);
            setColor(gs,255,255,255);
            drawText(gs, Renai_CS.log[Renai_CS.showlognum],10,30,220,false);
        }
        drawSoft(gs, -1, 3);
        if (Renai_CS.it[8] == 0) {
            Renai_CS.it[8] = 1;
        }
        if (Renai_CS.log[0].length() != 0) {
            if (RA.keyGet(4096)) {
                if (Renai_CS.showlognum > 0) {
                    Renai_CS.showlognum--;
                }
                RA.keyReset();
            }
            else if (RA.keyGet(32768)) {
                if (Renai_CS.showlognum < Renai_CS.lognum - 1) {
                    Renai_CS.showlognum++;
                }
                RA.keyReset();
            }
            else if (RA.keyGet(16384)) {
                if (Renai_CS.showlognum + 5 < Renai_CS.lognum - 1) {
                    Renai_CS.showlognum += 5;
                }
                else
                  Renai_CS.showlognum = Renai_CS.lognum - 1;  
                RA.keyReset();
            }
            else if (RA.keyGet(8192)) {
                if (Renai_CS.showlognum - 5 >= 0) {
                    Renai_CS.showlognum -= 5;
                }
                else
                    Renai_CS.showlognum = 0;  
                RA.keyReset();
            }            
        }
        // Leaving returns to lastmode when logmode is 1, as maingame sets it, and to mode 20 when
        // it is 0, as showmenu sets it; 1024 also leaves, but only when logmode is 1.
        if (RA.keyGet(65568) || RA.keyGet(262144)) {
            if (Renai_CS.logmode == 1) {
              Renai_CS.it[5] = Renai_CS.lastmode;
              drawSoft(gs,0,1);
              Renai_CS.it[8] = 0;                                
            }
            else {                
                Renai_CS.it[5] = 20;
                Renai_CS.it[8] = 0;    
            }
            RA.keyReset();
        }
        if (RA.keyGet(1024) && Renai_CS.logmode == 1) {
            Renai_CS.it[5] = Renai_CS.lastmode;
            drawSoft(gs,0,1);
            Renai_CS.it[8] = 0;
            RA.keyReset();                                   
        }  
    }

    public void showquickload(Graphics gs) {
        // Offers to continue a quick save, starting on option 1. Option 0 runs init_game and
        // enters mode 13 with it[24] set to 1; option 1 or back returns to mode 6.
        RA = new Renai_API();
        if (Renai_CS.it[8] == 0) {
          Renai_CS.it[8] = 1;
          Renai_CS.it[19] = 1;
          drawSoft(gs, -1, 3);
        }
        drawBg(gs);
        drawStringShadow(gs,"\u4f60\u5df2\u7d93\u6709\u7d00\u9304\u4e86",Renai_CS.it[3]/2,20,true,255,255,255,64,64,64);
        drawStringShadow(gs,"\u662f\u5426\u8981\u7e7c\u7e8c\u525b\u624d\u7684\u7d00\u9304\u55ce\uff1f",Renai_CS.it[3]/2,40,true,255,255,255,64,64,64);
        drawYesNo(gs,Renai_CS.it[3]/2,Renai_CS.it[4]/2,Renai_CS.it[19]);
        if (Renai_CS.it[8] == 1) {
            if (RA.keyGet(4096)) {
                Renai_CS.it[19]--;
                if (Renai_CS.it[19] < 0) {
                    Renai_CS.it[19] = 1;
                }
                RA.keyReset();
            }
            if (RA.keyGet(32768)) {
                Renai_CS.it[19]++;
                if (Renai_CS.it[19] > 1) {
                    Renai_CS.it[19] = 0;
                }
                RA.keyReset();
            }
            if (RA.keyGet(65568)) {
                if (Renai_CS.it[19] == 0) {
                    RA.init_game();
                    Renai_CS.it[5] = 13;
                    Renai_CS.it[8] = 0;
                    Renai_CS.it[24] = 1;
                }
                else if (Renai_CS.it[19] == 1) {
                    Renai_CS.it[5] = 6;
                    Renai_CS.it[8] = 0;
                }
                RA.keyReset();
            }
            if (RA.keyGet(262144)) {
                    Renai_CS.it[5] = 6;
                    Renai_CS.it[8] = 0;
                RA.keyReset();
            }              
        }
    }

    /**
     * Hex view of Renai_CS.res, 16 bytes per row and 16 rows from row dumpline. it[28] works as a
     * redraw flag: the grid is drawn only when it is 0, and each handled key below clears it
     * again.
     */
    public void dumpMode(Graphics gs) {
        RA = new Renai_API();
        if (Renai_CS.it[28] == 0) {
            setColor(gs, 0, 0,0);
            drawRect(gs, 0, 0, Renai_CS.cw, 256, 2);
            int x, y;
            for (x = 0; x < 16; x++) {
                setColor(gs, 255, 255, 255);
                for (y = 0; y < 16; y++) {
                    // Byte x of screen row y is res[x + (y + dumpline) × 16]; even columns are
                    // white and odd ones grey.
                    if (x % 2 == 0) {
                        drawString(gs,
                                   RA.hexByte(Renai_CS.res[x + (y + Renai_CS.dumpline) *
                                              16]), 30 + x * 13, 14 + y * 14,
                                   false);
                    }
                }
                setColor(gs, 196, 196, 196);
                for (y = 0; y < 16; y++) {
                    if (x % 2 == 1) {
                        drawString(gs,
                                   RA.hexByte(Renai_CS.res[x + (y + Renai_CS.dumpline) *
                                              16]), 30 + x * 13, 14 + y * 14,
                                   false);
                    }
                }
            }
            setColor(gs, 255, 255, 0);
            for (y = 0; y < 16; y++) {
                drawString(gs, RA.hexByte( (byte)y),
                           30 + y * 13, 0, false);
                // After the column loop x is 16, so x + (y + dumpline) × 16 - 16 is the offset of
                // the row's first byte. Example: dumpline 2, row 0 shows 32.
                drawString(gs, RA.hexInt(x + (y + Renai_CS.dumpline) * 16 - 16),
                           0, 14 + y * 14, false);
            }
            Renai_CS.it[28] = 1;
        }

        if (RA.keyGet(4096)) {
            if (Renai_CS.dumpline > 0) {
                Renai_CS.dumpline--;
            }
            Renai_CS.it[28] = 0;
            RA.keyReset();
        }
        else if (RA.keyGet(32768)) {
            // The row step happens only while a full page still fits after it. Example: res of
            // 4096 bytes holds 256 rows, so dumpline stops at 240 and the last page shows rows 240
            // to 255.
            if ((Renai_CS.dumpline + 17) * 16 <= Renai_CS.res.length) {
                Renai_CS.dumpline++;
            }
            Renai_CS.it[28] = 0;
            RA.keyReset();
        }
        else if (RA.keyGet(16384)) {
            // The page keys move 16 rows at a time. Paging stops at the last full page of res,
            // and paging back at row 0.
            Renai_CS.dumpline += 16;
            if ((Renai_CS.dumpline + 16) * 16 > Renai_CS.res.length) {
                Renai_CS.dumpline = Math.max(0, Renai_CS.res.length / 16 - 16);
            }
            Renai_CS.it[28] = 0;
            RA.keyReset();
        }
        else if (RA.keyGet(8192)) {
            Renai_CS.dumpline -= 16;
            if (Renai_CS.dumpline <= 0) {
                Renai_CS.dumpline = 0;
            }
            Renai_CS.it[28] = 0;
            RA.keyReset();
        }
    }    
    
    public void setColor(Graphics gs, int r, int g, int b) {
        gs.setColor(r,g,b);
    }

    // flag: 0 = line, 1 = outline, otherwise filled rectangle
    public void drawRect(Graphics gs, int x1, int y1, int x2, int y2, int flag) {
        // The clip is reset to the canvas first, so a clip left by the title's ming strips or by
        // drawBmpEx does not cut this shape. For flag 0 only the start point is shifted by the
        // offsets and x2, y2 are the end point as given; for the other flags they are width and
        // height.
        gs.setClip(0,0,Renai_CS.cw,Renai_CS.ch);    
        if (flag == 0)
            gs.drawLine(x1+Renai_CS.it[10],y1+Renai_CS.it[11],x2,y2);
            else if (flag == 1)
                gs.drawRect(x1+Renai_CS.it[10],y1+Renai_CS.it[11],x2,y2);
            else
                gs.fillRect(x1+Renai_CS.it[10],y1+Renai_CS.it[11],x2,y2);  
    }
  
    /**
     * Redraws the soft-key labels unless s1 and s2 equal it[26] and it[27]; -1 gives an empty
     * label. The bar is filled black from y 295, 25 px tall, with the left label 5 px from the
     * left, the right label right-aligned 5 px from the right, and both raised by the font height
     * plus 5 px from the bottom.
     */
    public void drawSoft(Graphics gs, int s1, int s2) {
        if (s1 == Renai_CS.it[26] && s2 == Renai_CS.it[27]) {
            return;
        }
        String sstr1, sstr2;
        if (s1 == -1) {
            sstr1 = "";
        }
        else {
            sstr1 = Renai_CS.softStr[s1];
        }
        if (s2 == -1) {
            sstr2 = "";
        }
        else {
            sstr2 = Renai_CS.softStr[s2];
        }
        setColor(gs,0,0,0);
        drawRect(gs,0,295,Renai_CS.cw,25,2);
        setColor(gs,0,0,0);
        drawStringShadow(gs, sstr1, 5, Renai_CS.ch - Renai_CS.fs.getHeight() - 5,false,255,255,255,64,64,64);
        drawStringShadow(gs, sstr2, Renai_CS.cw - (Renai_CS.fs.stringWidth(sstr2) + 5),
                   Renai_CS.ch - Renai_CS.fs.getHeight() - 5, false,255,255,255,64,64,64);
    }

    /**
     * Fills the back with a 24-px checkerboard in wallrgb[0..2] and wallrgb[3..5], shifted
     * diagonally by it[17] % 24 so it scrolls as it[17] grows. Two extra rows and columns cover
     * the shift: a 240 × 240 area gets 12 × 12 tiles from -23 px, and subtracting it[10] and
     * it[11] cancels the offset drawRect adds.
     */
    public void drawBg(Graphics gs) {
        for (int i=0; i<(Renai_CS.it[1]/24+2); i++) {
            for (int j=0; j<(Renai_CS.it[0]/24+2); j++) {
                if ((j+i) % 2 == 0)
                  setColor(gs,Renai_CS.wallrgb[0],Renai_CS.wallrgb[1],Renai_CS.wallrgb[2]);
                else
                  setColor(gs,Renai_CS.wallrgb[3],Renai_CS.wallrgb[4],Renai_CS.wallrgb[5]);
                drawRect(gs,j*24-Renai_CS.it[17]%24-Renai_CS.it[10],i*24-Renai_CS.it[17]%24-Renai_CS.it[11],24,24,2);
            }
        }
    }    
    
   
    /**
     * Breaks str into lines no wider than width by growing each line one character at a time and
     * stepping back one once it no longer fits; lines advance by it[12]. It returns the number of
     * breaks, so a one-line entry gives 0, which maingame adds to dline as extra rows.
     */
    public int drawmenuText(Graphics gs, String str, int x, int y, int width, int height, boolean center) {
        int line = 0;
        int startldx = 0;
        int endlen = str.length();
        int endldx = 0;
        while (true) {
            if (Renai_CS.fs.substringWidth(str, startldx, endldx) <= width
                && (startldx + endldx) < endlen) {
                endldx++;
            }
            else {
                if ( ( (startldx + endldx) < endlen)
                    || (Renai_CS.fs.substringWidth(str, startldx, endldx) > width)
                    && (startldx + endldx >= endlen)) {
                    endldx--;
                }
                if (center) {
                    gs.drawString(str.substring(startldx, startldx + endldx),
                                 x+Renai_CS.it[10] - Renai_CS.fs.substringWidth(str, startldx, endldx) / 2,
                                 y + 1+Renai_CS.it[11], Graphics.TOP | Graphics.LEFT);
                }else{
                    gs.drawString(str.substring(startldx, startldx + endldx),
                                  x+Renai_CS.it[10],
                                  y + 1+Renai_CS.it[11], Graphics.TOP | Graphics.LEFT);
                }
                if (startldx + endldx >= endlen) {
                    break;
                }
                startldx += endldx;
                endldx = 0;
                y += Renai_CS.it[12];
                line++;
            }
        }
        return line;
    }
    
    // Draws up to msgcounter characters, wrapping at width and at "\n" markers in the text.
    public int drawTextEx(Graphics gs, String str, int x, int y, int width, int height, int flag) {
        // flag 0 draws each line and flag 1 only measures; the result counts line breaks, which
        // maingame compares with maxhufline to find a full page. msgsubcounter is rebuilt from 0
        // on each call.
        int len = str.length();
        int line = 0;
        int startldx = 0;
        int endlen = Renai_CS.msgcounter;
        int endldx = 0;
        boolean checkkai = false;
        Renai_CS.msgsubcounter = 0;
        while (true) {
            checkkai = false;
            try {
                if ((startldx + endldx) <= len - 2){
                    checkkai = str.substring(startldx + endldx, startldx + endldx + 2).equals("\\n");
                }
            }catch(Throwable ef) {
                ef.printStackTrace();
            }  
            if (Renai_CS.fs.substringWidth(str, startldx, endldx) <= width
                && (startldx + endldx) < endlen && !checkkai) {
                endldx++;
                Renai_CS.msgsubcounter++;
            }
            else {
                if (Renai_CS.fs.substringWidth(str, startldx, endldx) > width) {
                    endldx--;
                    checkkai = false;
                }
                if (flag == 0) {
                gs.drawString(str.substring(startldx, startldx + endldx),
                                 x+Renai_CS.it[10],
                                 y + 1+Renai_CS.it[11], Graphics.TOP | Graphics.LEFT);
                }
                if (startldx + endldx >= endlen) {
                    break;
                }
                startldx += endldx;
                endldx = 0;
                y += Renai_CS.it[12];
                line++;
                Renai_CS.msgsubcounter++;
                if (checkkai) {
                  startldx += 2;
                  Renai_CS.msgsubcounter += 2;
                }
            }
        }
        return line;
    }
    
    // Returns true when the text overflows the text area; msgcounter is then set to the page break.
    public boolean testdrawTextEx(Graphics gs, String str, int x, int y, int width, int height, int flag) {
        // Walks the whole string rather than the first msgcounter characters and stops at the
        // first line past maxhufline, so the msgcounter it sets is where the next page begins; it
        // returns false when the whole text fits.
        int len = str.length();
        int line = 0;
        int startldx = 0;
        int endlen = str.length();
        int endldx = 0;
        int maxhufline = Renai_CS.text_height / Renai_CS.it[12] - 1;
        boolean checkkai = false;
        Renai_CS.msgsubcounter = 0;
        while (true) {
            checkkai = false;
            try {
                if ((startldx + endldx) <= len - 2){
                    checkkai = str.substring(startldx + endldx, startldx + endldx + 2).equals("\\n");
                }
            }catch(Throwable ef) {
                ef.printStackTrace();
            }            
            if (Renai_CS.fs.substringWidth(str, startldx, endldx) <= width
                && (startldx + endldx) < endlen && !checkkai) {
                endldx++;
                Renai_CS.msgsubcounter++;
            }
            else {
                if (Renai_CS.fs.substringWidth(str, startldx, endldx) > width) {
                    endldx--;
                    Renai_CS.msgsubcounter--;
                    checkkai = false;
                }
                if (flag == 0) {                
                gs.drawString(str.substring(startldx, startldx + endldx),
                                 x+Renai_CS.it[10],
                                 y + 1+Renai_CS.it[11], Graphics.TOP | Graphics.LEFT);
                }
                if (startldx + endldx >= endlen) {
                    return false;
                }
                startldx += endldx;
                endldx = 0;
                y += Renai_CS.it[12];
                line++;                
                if (checkkai) {
                  startldx += 2;
                  Renai_CS.msgsubcounter += 2;
                }
                if (line > maxhufline) {
                    Renai_CS.msgcounter = Renai_CS.msgsubcounter;
                    return true;
                }
            }
        }
    }   



	// ////////////////////////////////////////////
	// ////////////////////////////////////////////
	// ////////////////////////////////////////////
	// <-------------------paint
	// functions------------------------------------------>
	// ////////////////////////////////////////////
	// ////////////////////////////////////////////
	// ////////////////////////////////////////////

	public void drawChara(Graphics gs) {
		// 图片绘制函数
		int haba;
		// The six fixed figures come first: bimg[2] to [4] at charax and charay 0 to 2 and bimg[5]
		// to [7] at 3 to 5, all shifted by the quake offsets. Then each enabled layered character
		// draws its base, ch_bimg[i][0], and one part placed relative to it.
		for (int i = 0; i < 3; i++) {
			// 立绘绘制
			drawBmp(gs, Renai_CS.bimg[2 + i], Renai_CS.charax[i] + Renai_CS.yurex,
					Renai_CS.charay[i] + Renai_CS.yurey, false);
			// 立绘绘制
			drawBmp(gs, Renai_CS.bimg[5 + i], Renai_CS.charax[i + 3] + Renai_CS.yurex,
					Renai_CS.charay[i + 3] + Renai_CS.yurey, false);
		}
		for (int i = 0; i < 6; i++) {
			if (Renai_CS.ch_enabled[i] == true) {
				haba = 0;
				// Movement runs ch_movecounter calls of ch_movepower px in ch_movedir, 0 up, 1
				// right, 2 down, 3 left, and changes the base position for good.
				if (Renai_CS.ch_movecounter[i] > 0) {
					// 图层移动
					if (Renai_CS.ch_movedir[i] == 0)
						Renai_CS.ch_y[i][0] -= Renai_CS.ch_movepower[i];
					if (Renai_CS.ch_movedir[i] == 1)
						Renai_CS.ch_x[i][0] += Renai_CS.ch_movepower[i];
					if (Renai_CS.ch_movedir[i] == 2)
						Renai_CS.ch_y[i][0] += Renai_CS.ch_movepower[i];
					if (Renai_CS.ch_movedir[i] == 3)
						Renai_CS.ch_x[i][0] -= Renai_CS.ch_movepower[i];

					Renai_CS.ch_movecounter[i]--;
				}
				// haba is a sine of ch_walkcounter divided by ch_walkpower; positive values are
				// negated, so the offset is zero or upward from the base line.
				if (Renai_CS.ch_walkpower[i] > 0)
					// 图层呼吸
					haba = Renai_CS.Sin(Renai_CS.ch_walkcounter[i] % 360) / Renai_CS.ch_walkpower[i];
				if (haba > 0)
					haba *= -1;
				// 底板绘制
				if (Renai_CS.ch_bimg[i][0] != null)
					drawBmp(gs, Renai_CS.ch_bimg[i][0], Renai_CS.ch_x[i][0] + Renai_CS.yurex,
							Renai_CS.ch_y[i][0] + haba + Renai_CS.yurey, false);
				// 嘴图片找到
				int j = Renai_CS.ch_usefase[i];
				if (Renai_CS.ch_bimg[i][j] != null && j > 0)
					drawBmp(gs, Renai_CS.ch_bimg[i][j], Renai_CS.ch_x[i][j] + Renai_CS.ch_x[i][0] + Renai_CS.yurex,
							Renai_CS.ch_y[i][j] + Renai_CS.ch_y[i][0] + haba + Renai_CS.yurey, false);
				else {
					if (Renai_CS.ch_bimg[i][1] != null) {
						if (RA.random(30) == 0) {
							drawBmp(gs, Renai_CS.ch_bimg[i][1],
									Renai_CS.ch_x[i][0] + Renai_CS.ch_x[i][1] + Renai_CS.yurex,
									Renai_CS.ch_y[i][1] + Renai_CS.ch_y[i][0] + haba + Renai_CS.yurey, false);
						}
					}
				}
				if (Renai_CS.ch_walkpower[i] > 0)
					Renai_CS.ch_walkcounter[i] += Renai_CS.ch_walktype[i];
			}
		}
	}

	/**
	 * The y passed in is moved down by it[12] plus it[2], besides the offset it[11]. Centring
	 * subtracts half the string width: a 60-px string centred at 120 starts at 90.
	 */
	public void drawString(Graphics gs, String str, int x, int y, boolean center) {
		if (center == false)
			gs.drawString(str, x + Renai_CS.it[10], y + Renai_CS.it[12] + Renai_CS.it[11] + Renai_CS.it[2],
					Graphics.TOP | Graphics.LEFT);
		else
			gs.drawString(str, x - Renai_CS.fs.stringWidth(str) / 2 + Renai_CS.it[10], y + Renai_CS.it[12]
					+ Renai_CS.it[11] + Renai_CS.it[2], Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The shadow goes first, one pixel right and down, so the main colour is drawn on top of it.
	 */
	public void drawStringShadow(Graphics gs, String str, int x, int y, boolean center, int r, int g, int b, int r2,
			int g2, int b2) {

		setColor(gs, r2, g2, b2);
		drawString(gs, str, x + 1, y + 1, center);
		setColor(gs, r, g, b);

		drawString(gs, str, x, y, center);

	}

	/**
	 * x is the centre: size-3 bars are 12 + 3 × 16 + 12 = 72 px wide, so moving left 36 centres
	 * them. ys 0 highlights the upper bar and 1 the lower one, and the header strip above is drawn
	 * at x 16, 110 and 204 whatever x is.
	 */
	public void drawYesNo(Graphics gs, int x, int y, int ys) {
		x -= 36;
		multiBar(gs, 3, x, y, 0, (ys == 0));
		multiBar(gs, 3, x, y + 32, 0, (ys == 1));
		setColor(gs, 0, 0, 0);
		drawString(gs, "是", x + 36, y + 3, true);
		drawString(gs, "否", x + 36, y + 35, true);
		drawBmpEx(gs, Renai_CS.bimg[15], 16, y - 32, 92, 28, 94, 8, false);
		drawBmpEx(gs, Renai_CS.bimg[15], 110, y - 32, 92, 36, 94, 8, false);
		drawBmpEx(gs, Renai_CS.bimg[15], 204, y - 32, 92, 44, 20, 8, false);
	}

	/**
	 * Builds a bar from bimg[15]: a 12-px cap, repeated 16-px middles and a closing cap, giving
	 * 184 px for size 0, 232 for size 1 and 72 for size 3; size 2 uses ten 21-px pieces and a
	 * 25-px end, 235 px wide and 52 tall. use picks the highlighted sprites 40 px to the left in
	 * the sheet, 46 for size 2. ys below 0 draws no icon and above 4 is capped at 4; size 3 has no
	 * icon.
	 */
	public void multiBar(Graphics gs, int size, int x, int y, int ys, boolean use) {
		int yure;
		int bb;

		if (size == 0) {
			yure = 0;
			if (use == true)
				yure = -40;
			drawBmpEx(gs, Renai_CS.bimg[15], x, y, 132 + yure, 0, 12, 28, false);
			for (int i = 0; i < 10; i++) {
				drawBmpEx(gs, Renai_CS.bimg[15], x + 12 + 16 * i, y, 144 + yure, 0, 16, 28, false);
			}
			drawBmpEx(gs, Renai_CS.bimg[15], x + 172, y, 160 + yure, 0, 12, 28, false);
			// 功能区
			if (ys < 0)
				return;
			if (ys > 4)
				ys = 4;
			drawBmpEx(gs, Renai_CS.bimg[15], x + 12, y + 4, 18 * ys, 52, 18, 18, false);
		}

		if (size == 1) {
			yure = 0;
			if (use == true)
				yure = -40;
			drawBmpEx(gs, Renai_CS.bimg[15], x, y, 132 + yure, 0, 12, 28, false);
			for (int i = 0; i < 13; i++) {
				drawBmpEx(gs, Renai_CS.bimg[15], x + 12 + 16 * i, y, 144 + yure, 0, 16, 28, false);
			}
			drawBmpEx(gs, Renai_CS.bimg[15], x + 220, y, 160 + yure, 0, 12, 28, false);

			if (ys < 0)
				return;
			if (ys > 4)
				ys = 4;
			drawBmpEx(gs, Renai_CS.bimg[15], x + 12, y + 4, 18 * ys, 52, 18, 18, false);
		}

		if (size == 2) {
			yure = 0;
			if (use == true)
				yure = -46;
			bb = 0;
			for (int i = 0; i < 10; i++) {
				drawBmpEx(gs, Renai_CS.bimg[15], x + bb, y, 46 + yure, 0, 21, 52, false);
				bb += 21;
			}
			drawBmpEx(gs, Renai_CS.bimg[15], x + bb, y, 67 + yure, 0, 25, 52, false);
			// 功能按钮
			if (ys < 0)
				return;
			if (ys > 4)
				ys = 4;
			drawBmpEx(gs, Renai_CS.bimg[15], x + 4, y + 12, 90 + 28 * ys, 52, 28, 27, false);

		}
		if (size == 3) {
			yure = 0;
			if (use == true)
				yure = -40;
			drawBmpEx(gs, Renai_CS.bimg[15], x, y, 132 + yure, 0, 12, 28, false);
			for (int i = 0; i < 3; i++) {
				drawBmpEx(gs, Renai_CS.bimg[15], x + 12 + 16 * i, y, 144 + yure, 0, 16, 28, false);
			}
			drawBmpEx(gs, Renai_CS.bimg[15], x + 60, y, 160 + yure, 0, 12, 28, false);

		}
	}

	/**
	 * Type 0 draws a 200 × 200 box at 20, 20 over a dark block 4 px lower right, with a dark inner
	 * and a white outer outline; other types draw nothing.
	 */
	public void commonRect(Graphics gs, int type, int x1, int y1, int x2, int y2) {
		if (type == 0) { // 对话框
			gs.setColor(0, 0, 64);
			drawRect(gs, 24, 24, 200, 200, 2);
			gs.setColor(0, 0, 128);
			drawRect(gs, 20, 20, 200, 200, 2);

			gs.setColor(0, 0, 64);
			drawRect(gs, 21, 21, 199, 199, 1);
			gs.setColor(255, 255, 255);
			drawRect(gs, 20, 20, 200, 200, 1);
		}
	}

	/**
	 * Null images are skipped, so callers can pass slots that failed to load; center centres only
	 * horizontally.
	 */
	public void drawBmp(Graphics gs, Image img, int x, int y, boolean center) {
		if (img != null) {
			if (center)
				gs.drawImage(img, x - img.getWidth() / 2 + Renai_CS.it[10], y + Renai_CS.it[11],
						Graphics.TOP | Graphics.LEFT);
			else {
				gs.drawImage(img, x + Renai_CS.it[10], y + Renai_CS.it[11], Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws the w × h region at source x2, y2 by clipping to the destination box and drawing the
	 * whole image shifted by -x2, -y2. Example: source 92, 28 at 94 × 8 drawn at 16, 76 clips x 16
	 * to 110 and places the image at -76, 48. The clip is then set to it[0] × it[1].
	 */
	public void drawBmpEx(Graphics gs, Image img, int x, int y, int x2, int y2, int w, int h, boolean center) {
		if (img != null) {
			if (center == true) {
				gs.setClip(x + Renai_CS.it[10] - w / 2, y + Renai_CS.it[11], w, h);
				gs.drawImage(img, x + Renai_CS.it[10] - x2 - w / 2, y + Renai_CS.it[11] - y2, Graphics.TOP
						| Graphics.LEFT);
			} else {
				gs.setClip(x + Renai_CS.it[10], y + Renai_CS.it[11], w, h);
				gs.drawImage(img, x + Renai_CS.it[10] - x2, y + Renai_CS.it[11] - y2, Graphics.TOP | Graphics.LEFT);
			}
			gs.setClip(0, 0, Renai_CS.it[0], Renai_CS.it[1]);
		}
	}

	/**
	 * Wraps like drawTextEx over the whole string and draws every line; center centres each line
	 * on x, and an exception is printed and ends the drawing.
	 */
	public void drawText(Graphics gs, String str, int x, int y, int width, boolean center) {
		int endlen = str.length();
		int st;
		int ed;
		boolean checkkai;
		st = 0;
		ed = 0;
		try {
			while (true) {
				// grow the line until it is too wide, the text ends or a "\n" marker follows
				while (true) {
					checkkai = false;
					try {
						if (st + ed <= (endlen - 2))
							if ((str.substring(st + ed, st + ed + 2)).equals("\\n"))
								checkkai = true;
					} catch (Throwable ef) {
						ef.printStackTrace();
					}

					if (Renai_CS.fs.substringWidth(str, st, ed) > width || st + ed >= endlen || checkkai == true) {
						break;
					}
					ed++;
				}

				if (checkkai == false)
					if ((st + ed) < endlen || (Renai_CS.fs.substringWidth(str, st, ed) > width && st + ed >= endlen)) {
						ed--;
					}
				if (center)
					gs.drawString(str.substring(st, st + ed), x + Renai_CS.it[10] - Renai_CS.fs.substringWidth(str, st, ed)
							/ 2, y + 1 + Renai_CS.it[11], Graphics.TOP | Graphics.LEFT);
				else {
					gs.drawString(str.substring(st, st + ed), x + Renai_CS.it[10], y + 1 + Renai_CS.it[11],
							Graphics.TOP | Graphics.LEFT);
				}
				if (st + ed >= endlen)
					return;
				st += ed;
				ed = 0;
				y += Renai_CS.it[12];
				if (checkkai == true)
					st += 2;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void draw3dTex(Graphics gs, byte[] texdata, int x, int y, int w, int h, int sx, int sy, int sw, int sh,
			int zoom, int blendmode, boolean center) {
		x += Renai_CS.it[10];
		y += Renai_CS.it[11];
		int rr = 0;
		int gg = 0;
		int bb = 0;
		int[] verts = new int[12];
		verts[0] = x;
		verts[1] = y;
		verts[3] = x + w * zoom / 100;
		verts[4] = y;
		verts[6] = x + w * zoom / 100;
		verts[7] = y + h * zoom / 100;
		verts[9] = x;
		verts[10] = y + h * zoom / 100;

		if (center == true) {
			verts[0] = x - w * zoom / 100 / 2;
			verts[1] = y - h * zoom / 100 / 2;
			verts[2] = 0;
			verts[3] = x + w * zoom / 100 - w * zoom / 100 / 2;
			verts[4] = y - h * zoom / 100 / 2;
			verts[5] = 0;
			verts[6] = x + w * zoom / 100 - w * zoom / 100 / 2;
			verts[7] = y + h * zoom / 100 - h * zoom / 100 / 2;
			verts[8] = 0;
			verts[9] = x - w * zoom / 100 / 2;
			verts[10] = y + h * zoom / 100 - h * zoom / 100 / 2;
			verts[11] = 0;
		}

		int[] colors = new int[2];
		colors[0] = rr << 16 | gg << 8 | bb;
		int[] notuse = new int[0];
		int[] texure_coord = { sx, sy, sx + sw, sy, sx + sw, sy + sh, sx, sy + sh };

		int[] normals = new int[3];
		normals[2] = 1;
	}

	public void fillRectHalf(Graphics gs, int x, int y, int w, int h, int rr, int gg, int bb, int alpha, int blendmode) {
		x += Renai_CS.it[10];
		y += Renai_CS.it[11];
		int[] verts = new int[12];
		verts[0] = x;
		verts[1] = y;
		verts[3] = x + w;
		verts[4] = y;
		verts[6] = x + w;
		verts[7] = y + h;
		verts[9] = x;
		verts[10] = y + h;

		int[] colors = new int[2];
		colors[0] = rr << 16 | gg << 8 | bb;
		int[] notuse = new int[0];
	}
}
