import javax.microedition.lcdui.Graphics;

public class Renai_Paint{
	Renai_API       RA;

	/**
	 * Renders the save screen, then advances the sub-state in it[8]. Drawing runs before the
	 * update, so a new state appears from the next frame on. it[8]: 0 sends the list request, 1
	 * waits, 2 picks a slot, 3 waits for the save reply, 4 shows the result.
	 */
	public void savegame(Graphics gs){
		RA = new Renai_API();

		drawBg(gs);

		if(Renai_CS.it[8]<=1){
			drawStringShadow(gs,"ｾｰﾌﾞﾃﾞｰﾀを取得中",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
		}else if(Renai_CS.it[8]==2){
			if(Renai_CS.commonStr[0].equals("0")){
				int i;
				// Fifteen 16 px tiles cover x 0 to 239 with a 28 px strip behind the title.
				for(i=0; i < 15; i++){
					drawBmpEx(gs,Renai_CS.bimg[15],i*16,0,16*9,0,16,28,false);
				}
				drawStringShadow(gs,"どれにｾｰﾌﾞしますか？",Renai_CS.it[3]/2,1,true,255,255,255,64,64,64);

				// one bar per save slot, the selected one highlighted
				for(i=0; i < 3; i++){
					multiBar(gs,2,0,45+i*60,Renai_CS.it[21]==i? Renai_CS.it[21]+1:0,(Renai_CS.it[21]==i));
				}
				setColor(gs,0,0,0);
				// Each slot line is split on spaces, and fields 1 and 2 are drawn inside that
				// slot's bar at y 45 + 60 × slot, e.g. slot 1 at 110 and 130.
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


		// From here on, it[8] is updated after the frame has been drawn.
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

			// httpflg 2 means a reply arrived. Line 0 of the reply is "0" on success, and lines 1
			// to 3 describe the three slots.
			if (Renai_CS.httpflg==2) {
				Renai_CS.commonStr = RA.parseString(new String(Renai_CS.result),'\n');
				Renai_CS.it[8] = 2;

				RA.keyReset();
			}else{
				// On httpflg 3 the current it[5] is kept in it[7], the screen switches to 25, and
				// the sub-state is reset so the request is sent again on re-entry.
				if (Renai_CS.httpflg==3) {
					Renai_CS.it[7] = Renai_CS.it[5];
					Renai_CS.it[5] = 25;
					Renai_CS.it[8] = 0;
					RA.keyReset();
				}
			}
		}else if(Renai_CS.it[8]==2){
			// Key 4096 and key 32768 step the selection through slots 0 to 2, wrapping at both
			// ends.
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
			// Leaving by key 262144 also bumps nextable, the same as every other exit to screen
			// 13.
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
			if (Renai_CS.httpflg==2) {
				Renai_CS.commonStr = RA.parseString(new String(Renai_CS.result),'\n');
				// A successful save goes straight to screen 16 without entering state 4. Only
				// failures are shown in state 4.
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
	 * Load counterpart of savegame. It adds state 5, which sends the load request, and state 6,
	 * which asks whether to download another chapter.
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
			if(RA.keyGet(262144)){
				Renai_CS.it[5]=6;
				Renai_CS.it[8]=0;
				RA.keyReset();
			}

			if(RA.keyGet(65568)){
				if (Renai_CS.commonStr[0].equals("0")){
					String[] tmp = RA.parseString(Renai_CS.commonStr[1+Renai_CS.it[21]],' ');
					// A negative first field ignores the confirm key and stays in slot selection.
					// Field 3 names the chapter package and field 4 its size.
					if(RA.ATOI(tmp[0])>=0){
						if(Renai_CS.savePCKname.equals(tmp[3])){
							Renai_CS.it[8] = 5;
						}else{
							// the save belongs to another chapter, which has to be downloaded first
							Renai_CS.it[8] = 6;

							Renai_CS.submenusel = 1;
							Renai_CS.reqepfilesize = 0;
							Renai_CS.reqepfilesize = RA.ATOI(tmp[4]);

							Renai_CS.storysel = 0;
							Renai_CS.epsel = 0;
							Renai_CS.getstno = null;
							Renai_CS.getepno = null;
							// The download screen reads single-entry arrays indexed by storysel
							// and epsel, both 0, and filled with the current st and ep.
							Renai_CS.getstno = new int[1];
							Renai_CS.getepno = new int[1];
							Renai_CS.getstno[Renai_CS.storysel] = Renai_CS.it[33];
							Renai_CS.getepno[Renai_CS.epsel] = Renai_CS.it[34];
						}
					}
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
			if (Renai_CS.httpflg==2) {
				Renai_CS.commonStr = RA.parseString(new String(Renai_CS.result),'\n');
				// The reply must hold at least 53 lines: status, subnextable, then the 51 flags.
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
			// State 5 has no drawing branch, so only the background shows while the request is
			// sent. The sub-state moves to 3 in the same frame.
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
			if(RA.keyGet(65568)){

				// Choice 1 returns to state 1 without a new request, and state 1 re-parses
				// whatever result currently holds.
				if(Renai_CS.it[19]==1){
					Renai_CS.it[8] = 1;
					Renai_CS.it[19] = 0;
				}else{
					String[] tmp = RA.parseString(new String(Renai_CS.commonStr[Renai_CS.it[21]+1]),' ');
					Renai_CS.subpckfile = tmp[3];
					Renai_CS.downloadtype = 2;
					Renai_CS.it[5] = 9;
					Renai_CS.it[19] = 1;
					// subslot keeps the server slot number 1 to 3 for use after the download.
					Renai_CS.subslot = Renai_CS.it[21]+1;

					Renai_CS.it[8] = 0;
				}


				RA.keyReset();
			}
		}
	}
}
