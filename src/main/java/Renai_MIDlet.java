/*
 * Entry point of the program. startApp builds a Renai_Canvas and makes it current on the display.
 * The static RM, set in the constructor, lets other code call exit and openWeb without an
 * instance.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class Renai_MIDlet extends MIDlet{
	public Renai_Canvas RC;
	public Renai_CS RCS;
	public static Renai_MIDlet RM=null;
	
	public static Display Dplay = null;
	
	public void destroyApp(boolean arg0)
	{

	}
	
	public Renai_MIDlet()
	{
		RM = this;
	}
         
	public void pauseApp() {
	}
		

	public void startApp() {
	        // startApp can run again after a pause, and each call builds a fresh canvas.
	        RC = new Renai_Canvas(false);
	        show(RC);
	}
	
	//ノーマル
	public void show(Displayable s) {
		Dplay =Display.getDisplay(this);
		Dplay.setCurrent(s);
	}
	//ユーザー定義のExit
	public static void exit() {
	        RM.destroyApp(true);
	        RM.notifyDestroyed();
	}
	//Web接続
    public static void openWeb(String url) {
        try{
            RM.platformRequest(url);
            // Waits two seconds after handing the URL to the platform.
            Thread.sleep(2000);
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

	
}
