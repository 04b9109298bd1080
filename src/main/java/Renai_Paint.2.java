import javax.microedition.lcdui.Graphics;

public class Renai_Paint {
	
	Renai_API RA;

	public void showmenu(Graphics gs){
		RA=new Renai_API();
		
		// There are six labels for it[30] values 0 to 5. The wrap-arounds below keep the index
		// inside this array.
		String[] volmsg={"\u95dc   ",")    ","))   ",")))  ",")))) ","))))) "};

		drawBg(gs);
		// There are 15 tiles of 16 px, covering 240 px of width.
		for(int i=0;i<15;i++){
			drawBmpEx(gs,Renai_CS.bimg[15],16*i,0,144,0,16,28,false);
		}

		// The bars sit at y 100, 130 and 160, and their labels are drawn 3 px lower.
		multiBar(gs,1,4,100,-1,Renai_CS.it[19]==0);
		multiBar(gs,1,4,130,-1,Renai_CS.it[19]==1);
		multiBar(gs,1,4,160,-1,Renai_CS.it[19]==2);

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
		// State 0 only resets the cursor to row 0. Keys are read from the next frame on.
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

			if(RA.keyGet(16384)){
				if(Renai_CS.it[19]==1){
					Renai_CS.it[30]++;
					if(Renai_CS.it[30]>5) Renai_CS.it[30]=0;
					RA.SetVolume(Renai_CS.it[30],0);
				}
				if(Renai_CS.it[19]==2){
					// Adding 1 and then taking mod 2 flips between 0 and 1. Left and right both
					// toggle here, not step one way.
					Renai_CS.it[31]++;
					Renai_CS.it[31]%=2;
					if(Renai_CS.it[31]==1){
						RA.BB(true,5);
					}else if(Renai_CS.it[31]==0){
						RA.BB(false,0);
					}
				}
				RA.keyReset();
			}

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
						RA.BB(true,5);
					}else if(Renai_CS.it[31]==0){
						RA.BB(false,0);
					}
				}
				RA.keyReset();
			}

			if(RA.keyGet(65568)){
				if(Renai_CS.it[19]==0){
					Renai_CS.it[5]=21;
					// This points at the last entry; it becomes -1 when lognum is 0.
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
						RA.BB(true,5);
					}else if(Renai_CS.it[31]==0){
						RA.BB(false,0);
					}
				}
				RA.keyReset();
			}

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

	public void hikitugi(Graphics gs){
		RA=new Renai_API();
		drawBg(gs);
		// Drawing runs before the state update below, so state 0 shows the same waiting text as
		// state 1 for its first frame.
		if(Renai_CS.it[8]<=1){
			drawStringShadow(gs,"\uff78\uff98\uff71\uff83\uff9e\uff70\uff80\u3092\u53d6\u5f97\u4e2d",Renai_CS.it[3]/2,120,true,255,255,255,64,64,64);
		}else if(Renai_CS.it[8]==2){
			if(Renai_CS.commonStr[0].equals("0")){
				for(int i=0;i<15;i++){
					drawBmpEx(gs,Renai_CS.bimg[15],16*i,0,144,0,16,28,false);
				}
				drawStringShadow(gs,"\u3069\u306e\uff83\uff9e\uff70\uff80\u3092\u5f15\u304d\u7d99\u304e\u307e\u3059\u304b\uff1f",Renai_CS.it[3]/2,1,true,255,255,255,64,64,64);

				for(int i=0;i<3;i++){
					// Only the highlighted bar gets a nonzero value, its 1-based row; the others
					// get 0.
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
	
		if(Renai_CS.it[8]==0){
			Renai_CS.it[8]=1;
			Renai_CS.it[21]=0;
			drawSoft(gs,-1,-1);
			RA.startWeb("http://rs2.renai-server.example/renai/servlet/Apn?rq=3&st="+Renai_CS.getstno[Renai_CS.storysel]+"&ep="+Renai_CS.getepno[Renai_CS.epsel]);
		
		}else if(Renai_CS.it[8]==1){
			if(Renai_CS.httpflg==2){
				// The reply is split into lines. Line 0 must be "0" for the list to show, and
				// lines 1 to 3 hold one entry each. Each entry needs at least seven
				// space-separated fields, because indexes 0 to 6 are read below.
				Renai_CS.commonStr=RA.parseString(new String(Renai_CS.result),'\n');
				Renai_CS.it[8]=2;
				drawSoft(gs,-1,3);
				RA.keyReset();				
			}else if(Renai_CS.httpflg==3){
				// it[7] keeps the current it[5] before switching, the same way showmenu restores
				// it[5] from it[7] on exit.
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
	
			if(RA.keyGet(262144)){
				if(Renai_CS.hikitugitype==1) Renai_CS.it[5]=6;
				else Renai_CS.it[5]=12;
				Renai_CS.it[8]=0;
				Renai_CS.it[19]=0;
				RA.keyReset();			
			}

			if(RA.keyGet(65568)){
				if(Renai_CS.commonStr[0].equals("0")){		
					String[] tmp=RA.parseString(new String(Renai_CS.commonStr[Renai_CS.it[21]+1]),' ');
					if(RA.ATOI(tmp[0]) >= 0){
						Renai_CS.subep=RA.ATOI(tmp[5]);
						Renai_CS.subslot=RA.ATOI(tmp[6]);
						if(Renai_CS.hikitugitype==1){
							// If the entry's file matches savePCKname, this skips the confirmation
							// and the download.
							if(Renai_CS.savePCKname.equals(tmp[3])){
								Renai_CS.it[5] = 19;			
								Renai_CS.it[8]=0;
							}else{
								// This is 1-based, so it indexes commonStr directly (entry 0 is
								// line 1).
								Renai_CS.submenusel=Renai_CS.it[21]+1;
								Renai_CS.it[8]=3;
								// The yes/no cursor starts on the second option. Picking it in
								// state 3 cancels back to the list.
								Renai_CS.it[19]=1;
								Renai_CS.reqepfilesize=0;
								Renai_CS.reqepfilesize=RA.ATOI(tmp[4]);
							}
						}else{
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

			if(RA.keyGet(262144)){	
				Renai_CS.it[8]=1;
				Renai_CS.it[19]=0;
				RA.keyReset();
			}

			if(RA.keyGet(65568)){
				if(Renai_CS.it[19]==1){
					// Going back to state 1 re-parses the stored reply and returns to the list, as
					// long as httpflg is still 2.
					Renai_CS.it[8]=1;
					Renai_CS.it[19]=0;
				}else{
					String[] tmp=RA.parseString(new String(Renai_CS.commonStr[Renai_CS.submenusel]),' ');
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


}
