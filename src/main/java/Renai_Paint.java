import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// it[5] は画面モード、it[8] はそのモードの初期化状態(0 = 未初期化)
public class Renai_Paint {
	Renai_Canvas RC;
	Renai_MIDlet RM;
	Renai_API RA;
	Renai_CS RCS;
	Renai_Rms RR;

	public void logo(Graphics gs){
		RA = new Renai_API();
		int dl = 0;
		
		if(Renai_CS.it[8] == 0){
			Renai_CS.it[8] = 1;
			Renai_CS.it[17] = 0;
		}
		if(Renai_CS.logochange == 0){
			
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
				// Frames 0 and 1 show the first logo, frames 2 to 49 show the second, and frame 50
				// starts the fade. The counter stops at 50 because the fade branch then takes
				// over.
				gs.drawImage(Renai_CS.gemmyLogo[0], (Renai_CS.cw-Renai_CS.gemmyLogo[0].getWidth() )/2, (Renai_CS.ch-Renai_CS.gemmyLogo[1].getHeight())/2, 0);
				Renai_CS.logotime++;
				break;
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
				// the background. From frame 50 on, the mode goes to the title.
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
				//遷移開始(Title)
				drawBg(gs);
				Renai_CS.it[5] = 6;
				Renai_CS.it[8] = 0;
				RA.keyReset();
			}
			// The overlay from bimg[15] shows only in mode 1 and before frame 40. This is why the
			// title keeps slot 15 loaded.
			if(Renai_CS.sub_cnt < 40 && Renai_CS.it[5] == 1){
				drawBmpEx(gs, Renai_CS.bimg[15], Renai_CS.it[3]/2, Renai_CS.it[4]/2-16, 0, 79, 94, 32, true);
				drawBmpEx(gs, Renai_CS.bimg[15], Renai_CS.it[3]/2, Renai_CS.it[4]/2+16, 94, 79, 94, 16, true);
			}
			fillRectHalf(gs, -Renai_CS.it[10], -Renai_CS.it[11], Renai_CS.it[0], Renai_CS.it[1], dl, dl, dl, dl, 2);
			Renai_CS.sub_cnt++;
		}
	}
	
	/**
	 * 通信許可画面
	 */
	public void netinit(Graphics gs){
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
 		drawBg(gs);

		if(Renai_CS.httpflg == 1){
			drawStringShadow(gs,"會員認證中...", Renai_CS.it[3]/2, 120, true, 255, 255, 255, 64, 64, 64);
		}else if(Renai_CS.httpflg == 2 && Renai_CS.commonStr != null){
			setColor(gs, 64, 64,64);
			// commonStr needs at least two entries here.
			drawText(gs, Renai_CS.commonStr[1], Renai_CS.it[3]/2 + 1, 101, 200, true);
			setColor(gs, 255, 255, 255);
			drawText(gs, Renai_CS.commonStr[1], Renai_CS.it[3]/2, 100, 200, true);
		}

		// The mode switches to 6 on every call, whatever httpflg holds, so this screen draws one
		// frame before the title.
		Renai_CS.it[5] = 6;
		Renai_CS.it[8] = 0;
		RA.keyReset();
	}
	
	/**
	 * タイトル画面 *
	 */
	public void title(Graphics gs)
	{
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
    			RA.makeImage("9999", 0);
    			RA.makeImage("10003", 1);
    			RA.makeImage("10004", 2);
    			RA.makeImage("10005", 3);
    			RA.makeImage("10006", 4);
    		}catch(Throwable ef){
    			ef.printStackTrace();
    		}

        	Renai_CS.old_title = false;
        	// old_title is true only if it[5] changed during the stops and loads above. In that
        	// case the title uses the ming layout (phase 5) in place of the sliding one.
        	if(submode != Renai_CS.it[5]){
        		Renai_CS.old_title = true;
        	}
        	
        	Renai_CS.it[5] = 6;
        	Renai_CS.it[8] = 1;
        	Renai_CS.it[19] = 0;  // 選択位置
        	Renai_CS.it[24] = 0;
        	Renai_CS.showlognum = 0; //id 未選択
			Renai_CS.lognum  = 0;  //id 未選択
			Renai_CS.sub_tcnt = 1;
			if(Renai_CS.old_title == true){
				Renai_CS.sub_tcnt = 5;
			}
			
			Renai_CS.subnextable = 0;
    	}
    	drawBg(gs);
    	drawSoft(gs, 0, 2);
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
			
			// Phase 2 slides the art left by counter squared, 0 to 81 px over counter 0 to 9. At
			// 10 it moves to phase 3.
			if(Renai_CS.titlecounter < 10 && Renai_CS.sub_tcnt == 2){
				if(Renai_CS.bimg[1] != null){
					drawBmp(gs, Renai_CS.bimg[1], 2-Renai_CS.titlecounter*Renai_CS.titlecounter, 66, false);
		   	    }
				if(Renai_CS.bimg[2] != null){
					drawBmp(gs, Renai_CS.bimg[2], 21-Renai_CS.titlecounter*Renai_CS.titlecounter, 143, false);
	    	    }
				
				Renai_CS.titlecounter++;
			}else if(Renai_CS.titlecounter < 20  && Renai_CS.sub_tcnt == 3){
				for(i=0;i<4;i++){
					if(Renai_CS.it[19] != i){
						// Phase 3 counts 10 down to 1. Row i enters from x = -(c*(1+i))², for
						// example c=10, i=3 gives -1600 and c=1, i=3 gives -16. Lower rows travel
						// further.
						drawBmpEx(gs, Renai_CS.bimg[3], 0-(Renai_CS.titlecounter+i*Renai_CS.titlecounter)*(Renai_CS.titlecounter+i*Renai_CS.titlecounter), 42+40*i, 0, 28*i, 
								Renai_CS.bimg[3].getWidth(), Renai_CS.bimg[3].getHeight()/4, false);
			    	}
				}
				for(i=0;i<4;i++){
					if(Renai_CS.it[19] == i){
						drawBmpEx(gs, Renai_CS.bimg[4], 0-(Renai_CS.titlecounter+i*Renai_CS.titlecounter)*(Renai_CS.titlecounter+i*Renai_CS.titlecounter), 38+40*i, 0, 36*i,
							Renai_CS.bimg[4].getWidth(),Renai_CS.bimg[4].getHeight()/4, false);
						
					}
				}
				Renai_CS.titlecounter--;
				if(Renai_CS.titlecounter <= 0){
					Renai_CS.titlecounter = 0;
					Renai_CS.sub_tcnt = 4;
				}
			}else if(Renai_CS.sub_tcnt == 4){
		   
				for(i=0;i<4;i++){
					if(Renai_CS.it[19] != i){
						drawBmpEx(gs, Renai_CS.bimg[3], 0, 42+40*i, 0, 28*i, 
								Renai_CS.bimg[3].getWidth(),Renai_CS.bimg[3].getHeight()/4, false);
			    	}
				}
	    	    // Only the selected row slides. Moving the cursor sets the counter to 5, so it
	    	    // enters from -25 px.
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
				// Row g is clipped to the g-th tenth of ming. Drawing the image h/2 higher puts
				// the tenth five below it in that clip, which gives the selected look.
				gs.setClip(80,  160+Renai_CS.ming.getHeight()/10*g, Renai_CS.ming.getWidth(), Renai_CS.ming.getHeight()/10);
				if(Renai_CS.it[19] == g){
					gs.drawImage(Renai_CS.ming, 80, 160-Renai_CS.ming.getHeight()/2, 0);   
				}else{
					gs.drawImage(Renai_CS.ming, 80, 160, 0);   
				}
			}
		}

		if((Renai_CS.sub_tcnt == 4 || Renai_CS.sub_tcnt == 5)&& Renai_CS.it[8] == 1){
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
			
			if(RA.keyGet(65568)){
				if(Renai_CS.it[19] == 0){
					RA.allGamedataClear();
					Renai_CS.savePCKname = "s104_1.pck";
					// ローディング
					RR.loadScrachPad_res(false);
					// If the header check fails, the pad is reloaded with true and checked once
					// more.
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
						
						// it[6] remembers the current mode before switching to 22.
						Renai_CS.it[6] = Renai_CS.it[5];
						Renai_CS.it[8] = 0;
						Renai_CS.it[5] = 22;
					}
				}else if(Renai_CS.it[19] == 2){
					Renai_MIDlet.openWeb("http://www.publisher.example");
				}else if(Renai_CS.it[19] == 3){
					Renai_CS.it[5] = 3;
					Renai_CS.it[8] = 0;
				}
				RA.keyReset();
			}
		}
		
		// This key and the exit key work in every title phase, even before the menu is ready.
		// it[20] and it[7] keep the selection and the mode to return to.
		if(RA.keyGet(131072)){
			Renai_CS.it[20] = Renai_CS.it[19];
			Renai_CS.it[7] = Renai_CS.it[5];
			Renai_CS.it[5] = 20;
			Renai_CS.it[8] = 0;
			RA.keyReset();
		}
		if(RA.keyGet(262144)){
			Renai_MIDlet.exit();
		}
	}
	
	/**
	 * とりあえずの about画面
	 * @param gs
	 */
	public void drawabout(Graphics gs){
		if(Renai_CS.aboutpicture == null){
			try{
				Renai_CS.aboutpicture = Image.createImage("/about.png");
			}catch(IOException ioe){
				ioe.printStackTrace();
			}
		}
		drawBg(gs);
		
		gs.drawImage(Renai_CS.aboutpicture, 0, 0, 0);
		drawSoft(gs, -1, 1);
		
		if(RA.keyGet(262144)){
			// Freed on leaving, so the next visit loads it again.
			Renai_CS.aboutpicture = null;
			Renai_CS.it[5] = 6;
			Renai_CS.it[8] = 0;
			RA.keyReset();
		}
	}


}
