import javax.microedition.lcdui.Graphics;

/*
 * Screen routines for the title end prompt, the error screen, the event log,
 * the quick-load prompt, the memory dump view, and the basic drawing and
 * text helpers.
 */
public class Renai_Paint {

    Renai_API RA;

    public void titleend(Graphics gs) {
        RA = new Renai_API();
        // it[8] at 0 means the screen is new. Setup runs once, with the cursor on 1, and keys are
        // handled only once it[8] is 1.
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
                // The cursor it[19] wraps between 0 and 1 in both directions.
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
                    // The savedata fields are filled before the 128 bytes are written to
                    // "renaidata", and game data is cleared only after both saves. Clearing first
                    // would save cleared values.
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
                    // Declining restores the cursor from it[20] and goes to mode 13. Key 262144
                    // takes the same path.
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
        RA = new Renai_API();
        setColor(gs,0,0,0);
        // Fills a 240 by 256 area black. Only key 65536 leaves this screen, and it exits the
        // MIDlet.
        drawRect(gs,0,0,240,256,2);
        setColor(gs,255,255,255);
        drawText(gs, "\u767c\u751f\u932f\u8aa4\u3002(" + Renai_CS.nextable + ")", 10, 10, 200, false);
        if (RA.keyGet(65536)) {
            Renai_MIDlet.exit();
        }          
        
    }
  
    public void kakolog(Graphics gs) {
        RA = new Renai_API();
        drawBg(gs);
        drawStringShadow(gs,"\u4e8b\u4ef6",16,2,true,255,255,255,0,0,0);
        // The index shown is 1-based, with lognum as the total.
        drawStringShadow(gs,String.valueOf(Renai_CS.showlognum+1)+" / "+Renai_CS.lognum,210,2,true,255,255,255,0,0,0);
        setColor(gs,64,64,64);
        drawRect(gs,5,24,230,210,2);
        setColor(gs,128,128,128);
        drawRect(gs,5,24,230,210,1);
        // An empty log[0] means there are no entries. Paging is then disabled and a fixed message
        // is drawn.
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
                // Jumps five entries forward but stops at the last index. With lognum 8 and
                // showlognum 4 it lands on 7.
                if (Renai_CS.showlognum + 5 < Renai_CS.lognum - 1) {
                    Renai_CS.showlognum += 5;
                }
                else
                  Renai_CS.showlognum = Renai_CS.lognum - 1;  
                RA.keyReset();
            }
            else if (RA.keyGet(8192)) {
                // Jumps five back and stops at 0.
                if (Renai_CS.showlognum - 5 >= 0) {
                    Renai_CS.showlognum -= 5;
                }
                else
                    Renai_CS.showlognum = 0;  
                RA.keyReset();
            }            
        }
        if (RA.keyGet(65568) || RA.keyGet(262144)) {
            // logmode 1 returns to the screen saved in lastmode. Otherwise mode 20 is entered.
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
        // Key 1024 closes the log only in logmode 1.
        if (RA.keyGet(1024) && Renai_CS.logmode == 1) {
            Renai_CS.it[5] = Renai_CS.lastmode;
            drawSoft(gs,0,1);
            Renai_CS.it[8] = 0;
            RA.keyReset();                                   
        }  
    }

    public void showquickload(Graphics gs) {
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
                    // Yes reloads through init_game and enters mode 13 with it[24] set. No and key
                    // 262144 both go to mode 6.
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

    public void dumpMode(Graphics gs) {
        RA = new Renai_API();
        // it[28] at 0 marks the dump for redrawing. It is set to 1 after drawing, and every key
        // press clears it again.
        if (Renai_CS.it[28] == 0) {
            setColor(gs, 0, 0,0);
            drawRect(gs, 0, 0, 240, 256, 2);
            int x, y;
            for (x = 0; x < 16; x++) {
                setColor(gs, 255, 255, 255);
                for (y = 0; y < 16; y++) {
                    if (x % 2 == 0) {
                        // Shows a 16 by 16 byte block of res starting at byte dumpline * 16, with
                        // even and odd columns in different shades.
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
                // The outer loop has ended here, so x is 16 and the label works out to (y +
                // dumpline) * 16, the offset of the row's first byte. With dumpline 3, row 0 reads
                // 48.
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
            Renai_CS.dumpline++;
            Renai_CS.it[28] = 0;
            RA.keyReset();
        }
        else if (RA.keyGet(16384)) {
            // The page keys move 16 rows at a time. Paging back stops at row 0.
            Renai_CS.dumpline += 16;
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
        // The clip is reset to the full 240 by 320 area first, so clips set earlier do not cut
        // this shape. Every shape is shifted by it[10] and it[11].
        gs.setClip(0,0,240,320);    
        if (flag == 0)
            gs.drawLine(x1+Renai_CS.it[10],y1+Renai_CS.it[11],x2,y2);
            else if (flag == 1)
                gs.drawRect(x1+Renai_CS.it[10],y1+Renai_CS.it[11],x2,y2);
            else
                gs.fillRect(x1+Renai_CS.it[10],y1+Renai_CS.it[11],x2,y2);  
    }
  
    public void drawSoft(Graphics gs, int s1, int s2) {
        // Nothing is drawn when both labels match it[26] and it[27]. An index of -1 gives an empty
        // label.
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
        // The bottom band from y 295 is cleared first so a shorter label does not leave old text
        // behind.
        drawRect(gs,0,295,240,25,2);
        setColor(gs,0,0,0);
        drawStringShadow(gs, sstr1, 5, Renai_CS.ch - Renai_CS.fs.getHeight() - 5,false,255,255,255,64,64,64);
        // The second label is right aligned with a 5 pixel margin from the canvas width.
        drawStringShadow(gs, sstr2, Renai_CS.cw - (Renai_CS.fs.stringWidth(sstr2) + 5),
                   Renai_CS.ch - Renai_CS.fs.getHeight() - 5, false,255,255,255,64,64,64);
    }

    public void drawBg(Graphics gs) {
        // The two extra rows and columns cover the strip left bare when the grid is shifted up and
        // left by it[17] % 24.
        for (int i=0; i<(Renai_CS.it[1]/24+2); i++) {
            for (int j=0; j<(Renai_CS.it[0]/24+2); j++) {
                if ((j+i) % 2 == 0)
                  setColor(gs,Renai_CS.wallrgb[0],Renai_CS.wallrgb[1],Renai_CS.wallrgb[2]);
                else
                  setColor(gs,Renai_CS.wallrgb[3],Renai_CS.wallrgb[4],Renai_CS.wallrgb[5]);
                // drawRect adds it[10] and it[11] back, so tiles land at j*24 - it[17]%24 and
                // ignore those offsets. With it[17] = 30, every tile moves 6 pixels up and left.
                drawRect(gs,j*24-Renai_CS.it[17]%24-Renai_CS.it[10],i*24-Renai_CS.it[17]%24-Renai_CS.it[11],24,24,2);
            }
        }
    }    
    
   
    public int drawmenuText(Graphics gs, String str, int x, int y, int width, int height, boolean center) {
        int len = str.length();
        int line = 0;
        int startldx = 0;
        int endlen = str.length();
        int endldx = 0;
        char[] data = new char[len];
        str.getChars(0, len, data, 0);
        while (true) {
            if (Renai_CS.fs.substringWidth(str, startldx, endldx) <= width
                && (startldx + endldx) < endlen) {
                endldx++;
            }
            else {
                // The segment was grown one past the width or past the end, so it is shortened by
                // one unless the whole rest of the string still fits.
                if ( ( (startldx + endldx) < endlen)
                    || (Renai_CS.fs.substringWidth(str, startldx, endldx) > width)
                    && (startldx + endldx >= endlen)) {
                    endldx--;
                }
                // When centred, x is the middle of each line, not its left edge.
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
        // Counts line breaks, so one drawn line returns 0.
        return line;
    }
    
    // Draws up to msgcounter characters, wrapping at width and at "\n" markers in the text.
    public int drawTextEx(Graphics gs, String str, int x, int y, int width, int height, int flag) {
        int len = str.length();
        int line = 0;
        int startldx = 0;
        // Only the first msgcounter characters are laid out, so raising msgcounter each frame
        // reveals the text a little at a time.
        int endlen = Renai_CS.msgcounter;
        int endldx = 0;
        char[] data = new char[len];
        boolean checkkai = false;
        Renai_CS.msgsubcounter = 0;
        str.getChars(0, len, data, 0);
        while (true) {
            checkkai = false;
            try {
                if ((startldx + endldx) <= len - 2){
                    // The marker is the two characters backslash and n, not a newline character.
                    // It ends the current line and is skipped without being drawn.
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
                // The loop grows the segment one character past the width, so one character is
                // stepped back. A line broken for width does not also consume a marker.
                if (Renai_CS.fs.substringWidth(str, startldx, endldx) > width) {
                    endldx--;
                    checkkai = false;
                }
                // Any flag other than 0 only measures and moves the counters without drawing.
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
        int len = str.length();
        int line = 0;
        int startldx = 0;
        int endlen = str.length();
        int endldx = 0;
        // Last line index that fits the text area. With text_height 100 and it[12] 20 this is 4,
        // so the fifth finished line ends the page.
        int maxhufline = Renai_CS.text_height / Renai_CS.it[12] - 1;
        char[] data = new char[len];
        boolean checkkai = false;
        Renai_CS.msgsubcounter = 0;
        str.getChars(0, len, data, 0);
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
                }
                // msgcounter is set to the characters counted through the lines that fit, so
                // drawTextEx then shows only this page.
                if (line > maxhufline) {
                    Renai_CS.msgcounter = Renai_CS.msgsubcounter;
                    return true;
                }
            }
        }
    }   

}
