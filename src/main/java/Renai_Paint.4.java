import javax.microedition.lcdui.Graphics;

public class Renai_Paint {
	Renai_API RA;

	//セーブデータ取得
	public void exloadgame(Graphics gs){
		RA = new Renai_API();
		
		drawBg(gs);
		// State 4 only shows the error when the status line is not "0"; all other states show the
		// wait text.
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
				// The response must carry at least 53 lines: commonStr[0] is the status and flags
				// 0..50 come from commonStr[2..52].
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
			Renai_CS.it[8] += -2;//継続
		}
	}

	/*
	 * セーブ画面
	 */
	public void syssave( Graphics gs) {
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
				// Keeps the current screen in it[7] before switching to screen 25.
				Renai_CS.it[7] = Renai_CS.it[5];
					Renai_CS.it[5] = 25;
					Renai_CS.it[8] = 0;
					RA.keyReset();
			}
		}else {
			// On a failed save the key does nothing and this screen stays.
			if(RA.keyGet(65568)){
				if(Renai_CS.commonStr[0].equals("0")){//成功の場合のみ、可
					Renai_CS.it[5] = 13;
						Renai_CS.it[8] = 0;
						Renai_CS.it[9] = 0;
						Renai_CS.nextable +=1;
					drawSoft(gs,0,1);
				RA.keyReset();
				}
			}
		}

	}

	/*
	 * 掲載リスト
	 */
	public void selectstory( Graphics gs) {
		RA = new Renai_API();
		try {
			drawBg(gs);
			// 通信中
			if (Renai_CS.it[8] <= 1) {
				drawStringShadow(gs,
								"故事確認中",Renai_CS.it[3] / 2,120,true,255,255,255,64,64,64);
			} else if (Renai_CS.it[8] == 2) {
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
					if(Renai_CS.getstno[i]==Renai_CS.it[33]){
						bumon[0] = Renai_CS.getstname[i];
						Renai_CS.substory = i;//サブ故事
						break;
					}
				}
				// With jyanru 0 the bar for the current story uses it[33]/100, numbers under 100
				// counting as 4, the same grouping the filter uses.
				multiBar(gs,1, 4, 39,Renai_CS.jyanru == 0 ? ((Renai_CS.it[33] <100) ?4: Renai_CS.it[33]/100) : 0,Renai_CS.jyanru == 0);
				for (int i = 1; i < 5; i++) {
					multiBar(gs,0, 28,93 + (i - 1) * 34,Renai_CS.jyanru == i ? i : 0,Renai_CS.jyanru == i);
				}
				for (int i = 0; i < 5; i++) {
					// Titles longer than 22 characters are drawn at 130 instead of 120.
					drawString(gs,bumon[i], i == 0 ? (bumon[0].length() > 22 ? 130 : 120) : 120, i == 0 ? 42 : 62 + 34 * i,true);
				}
			} else if (Renai_CS.it[8] == 3) {
				if (Renai_CS.commonStr[0].equals("0")) {
					int i=0;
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
						multiBar(gs,2, 0,101,Renai_CS.jyanru,true);
						setColor(gs,0, 0, 0);
						drawString(gs,Renai_CS.getstname[Renai_CS.janru[Renai_CS.storysel]],120,116,true);
						{ 
							// Shows at most three entries below the selection and two above it.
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
					Renai_CS.getstno = new int[Renai_CS.commonStr.length-1];
					Renai_CS.getstname = new String[Renai_CS.commonStr.length-1];
					Renai_CS.getstflag = new int[Renai_CS.commonStr.length-1];
					// Four spare slots beyond the list size, all -1 after the clear, keep the
					// janru[storysel+4] lookahead in bounds: storysel is at most length-2, so
					// storysel+4 stays below length+4.
					Renai_CS.janru = new int[Renai_CS.commonStr.length+4];
					
					for(int i=0;i<Renai_CS.commonStr.length-1;i++){
						// Each line after the status is a story number and a name split at a
						// space.
						String[] tmp = RA.parseString(Renai_CS.commonStr[i+1],' ');
						Renai_CS.getstno[i] = RA.ATOI(tmp[0]);
						Renai_CS.getstname[i] = tmp[1];
						Renai_CS.getstflag[i] = 0;
					}
					Renai_CS.it[8] = 2;
					drawSoft(gs,-1,3);
					RA.keyReset();
				} else if(Renai_CS.httpflg == 3){//通信失敗
						Renai_CS.it[7] = Renai_CS.it[5];
						Renai_CS.it[5] = 25;
						Renai_CS.it[8] = 0;
						RA.keyReset();
				}
			} else if (Renai_CS.it[8] == 2) {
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
								// Category 4 takes every number below 100 or at 400 and above.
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
						// Reverses the filled part of janru in place: j starts at the last slot,
						// skips the -1 entries, then swaps inward until k meets j. Example
						// [2,5,9,-1..] becomes [9,5,2], so higher list indices come first.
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
						// Entry 0 only continues when the current story was found in the list.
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
					Renai_CS.it[5] = 6;
					Renai_CS.it[8] = 0;
					RA.keyReset();
				}
			} else if (Renai_CS.it[8] == 3) {
				if(Renai_CS.commonStr[0].equals("0")){
				if (RA.keyGet(4096)) {
					Renai_CS.storysel--;
					if (Renai_CS.storysel < 0)
						Renai_CS.storysel = 0;
					RA.keyReset();
				}
				if (RA.keyGet(32768)) {
					//次の故事があるか
					if (Renai_CS.storysel < Renai_CS.commonStr.length-1&&Renai_CS.janru[Renai_CS.storysel+1]>=0)
						Renai_CS.storysel++;
					RA.keyReset();
				}
				if (RA.keyGet(65568)) {
					//ノベルに移動
					if(Renai_CS.janru[0]!=-1){
					// storysel changes meaning here, from position in janru to an index into
					// getstno and getstname.
					Renai_CS.storysel = Renai_CS.janru[Renai_CS.storysel];
														Renai_CS.it[5] = 12;
														Renai_CS.it[8] = 0;}
					RA.keyReset();
				}
				//選択画面クローズ
				if(RA.keyGet(262144)){
					// Goes back to state 1, not 0, so startWeb is not called again.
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
			// Any error in a frame is printed and the state is left as it was.
			e.printStackTrace();
		}
	}


}
