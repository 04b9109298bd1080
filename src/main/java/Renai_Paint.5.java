import javax.microedition.lcdui.Graphics;

public class Renai_Paint {
	Renai_API RA;
	Renai_Rms RR;

	public void selectep(Graphics gs){
		
		RA = new Renai_API();
		
		int epcount;
		
		drawBg(gs);
		
		if(Renai_CS.it[8] <= 1 ){
		
			drawStringShadow(gs,"章節確認中",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
			
		}else if(Renai_CS.commonStr[0].equals("0")) {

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
			int subjyanru = Renai_CS.jyanru;
			if( Renai_CS.jyanru == 0 ) subjyanru = 9;
			multiBar(gs,2, 0,101, subjyanru, true);
			
			
			//文字描画
			drawString(gs,Renai_CS.getepname[Renai_CS.epsel],120,116,true);
			
			//文字描画
			for(int j = 0; j < (epcount-Renai_CS.epsel-1>3?3:epcount-Renai_CS.epsel-1); j++ ){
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
			
				if(RA.keyGet(0x1000)){
		
					Renai_CS.epsel--;
					if(Renai_CS.epsel < 0) Renai_CS.epsel = 0;
					RA.keyReset();
	
				}else if( RA.keyGet(0x8000)){
			
					if(Renai_CS.getepname[Renai_CS.epsel+1].length() > 0)	Renai_CS.epsel++;
						RA.keyReset();
			
				}else if( RA.keyGet(0x10020) ){
			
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
			
				if (RA.keyGet(0x10020) ){
	
					Renai_CS.it[5] = 11;
					Renai_CS.it[8] = 0;
					RA.keyReset();
				}
			
			}
	
		}
	
	}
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
			
			if((Renai_CS.httpflg == 1)||(Renai_CS.httpflg == 2)){
				
				drawStringShadow(gs,"正在下載中......",Renai_CS.it[3]/2,80,true,255,255,255,64,64,64);
				
				multiBar(gs,1, 4 ,120 ,-1,true);
				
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
					Renai_CS.it[8] = 2;
					
					//ダウンロード開始の準備
					Renai_CS.it[22] = 1;
					Renai_CS.it[23] = 0;
					Renai_CS.tmpres = new byte[1024*500];
				
				}else{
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
			if(Renai_CS.reqepfilesize <= 1024*300){
			
				RA.startWeb("http://rs2.game-server.example/renai/scenario/"+Renai_CS.subpckfile);
			
			}else{
			
				RA.startWeb("http://rs2.game-server.example/renai/scenario/"+Renai_CS.subpckfile+"."+RA.changeNum(Renai_CS.it[22]));
			
			}	
			
			
		}else if( Renai_CS.it[8] == 3 ){
		
			if(Renai_CS.httpflg == 2 && Renai_CS.result.length > Renai_CS.tmpres.length - Renai_CS.it[23]){
				Renai_CS.result = null;
				Renai_CS.httpflg = 3;
			}
		
			if(Renai_CS.httpflg == 2){
		
				//受信データを連結
				System.arraycopy(Renai_CS.result,0,Renai_CS.tmpres,Renai_CS.it[23],Renai_CS.result.length);
				
				Renai_CS.it[23] += Renai_CS.result.length;
				
				Renai_CS.result = null;
				
				Renai_CS.it[22]++;
				
				//サイズでダウンロードの完了状態を計算
				if(Renai_CS.it[23] >= Renai_CS.reqepfilesize){
					//データコピー
					//出来たらファイル書き込み
					Renai_CS.res = null;
					System.gc();
					
					Renai_CS.res = new byte[Renai_CS.it[23]];
					System.arraycopy(Renai_CS.tmpres,0,Renai_CS.res,0,Renai_CS.it[23]);
					Renai_CS.tmpres = null;
					System.gc();
					
					RR.saveScrachPad_res();
					
					RA.checkHeader();
					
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
}//main class
