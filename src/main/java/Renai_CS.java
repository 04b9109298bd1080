/*
 * Keeps the whole game state in public static fields, grouped by area: screen and keys, drawing,
 * images, characters, script and flags, messages, choices, keyboard puzzle, log, background
 * effects, BGM, network and story lists. Sin is the only method. Every other class reads and
 * writes these fields directly, so one writer changes what another sees on the next frame. The
 * tests reach the same fields by name through reflection, so renaming or retyping a field breaks
 * them without a compile error.
 */
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Game state shared by all classes. Every member is static; the callers reach it as Renai_CS.x
 * and through their never set RCS fields.
 */
public class Renai_CS {
	// 画面モードとその状態、キー、設定 (it[5] 画面, it[8] 初期化状態, it[25] キー, it[30] 音量 …)
	public static int[] it = new int[36];
	public static int mykeyCode;
	public static boolean pressed;
	public static int keyStatus;
	public static int keytime;
	public static long endtime;
	public static Random r = new Random();

	// 描画
	public static int cw = 240;
	public static int ch = 320;
	public static Font fs = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static Command[] cmd = new Command[2];
	// 0: 選單 (soft1), 1: 遊戲中と about の戻る, 2: タイトルの結束, 3: 一覧と確認の戻る
	public static String[] softStr = {"選單", "返回", "結束", "返回"};
	public static int[] wallrgb = new int[6];
	public static Image ming;
	public static Image aboutpicture;
	public static Image[] gemmyLogo = new Image[2];
	public static int logochange;
	public static int logotime;
	public static int sub_cnt;
	public static int sub_tcnt;
	public static int titlecounter;
	public static boolean old_title;
	public static String debugMsg = "";
	public static String errMsg = "";

	// 画像
	public static Image[] bimg = new Image[16];
	public static int[] bimgID = new int[16];
	public static int[] bimgw = new int[16];
	public static int[] bimgh = new int[16];
	public static byte[] r_tex;

	// キャラクタ
	public static int[] charax = new int[6];
	public static int[] charay = new int[6];
	/**
	 * Six character layers with up to eleven images each; /addchara with a face number fills that
	 * column, and /changeface sets ch_usefase to it.
	 */
	public static Image[][] ch_bimg = new Image[6][11];
	public static int[][] ch_bimgID = new int[6][11];
	/**
	 * Indexed by layer and image; in the tests a layer added at x 50 and moved with /movechara 0 1
	 * 3 10 ends with ch_x[0][0] at 80.
	 */
	public static short[][] ch_x = new short[6][11];
	public static short[][] ch_y = new short[6][11];
	public static short[][] ch_width = new short[6][11];
	public static short[][] ch_height = new short[6][11];
	public static boolean[] ch_enabled = new boolean[6];
	public static short[] ch_usefase = new short[6];
	public static int[] ch_walktype = new int[6];
	public static int[] ch_walkpower = new int[6];
	public static int[] ch_walkcounter = new int[6];
	public static int[] ch_counter = new int[6];
	public static int[] ch_movedir = new int[6];
	public static int[] ch_movepower = new int[6];
	public static int[] ch_movecounter = new int[6];

	// スクリプト
	public static byte[] res;
	public static int[] fhead = new int[256];
	public static String[] numlist;
	public static String[] sbuff;
	public static int nextable;
	public static int subnextable;
	/**
	 * Script flags: /fl n works on entry n - 1 and keeps the value within 0 to 99, so /fl 1 = 120
	 * leaves 99, and /fl 2 = 5 followed by /fl 2 - 9 leaves 0.
	 */
	public static int[] flagint = new int[155];
	public static String savePCKname = "";
	public static byte[] savedata;

	// メッセージ
	public static String msg = "";
	public static String submsg = "";
	public static String hukiname = "";
	public static String myfname = "";
	public static String mylname = "";
	public static String myaname = "";
	public static int msgcounter;
	public static int msgsubcounter;
	public static int msgmode;
	public static int textline;
	public static boolean msgskip;
	public static boolean msgauto;
	public static boolean pause;
	public static boolean nextEventFlag;
	public static int text_left;
	public static int text_top;
	public static int text_width;
	public static int text_height;
	public static int text_r;
	public static int text_g;
	public static int text_b;
	public static int subtext_x;
	public static int subtext_y;
	public static int subtext_c;
	public static int hukix;
	public static int hukiy;
	public static int hukioffx;
	public static int hukioffy;
	public static int icon1x;
	public static int icon1y;
	public static int icon2x;
	public static int icon2y;

	// 選択肢
	public static String[] menu = new String[10];
	public static String[] smenu = new String[10];
	/**
	 * menub is the first choice drawn and menuc the cursor row, so the selected entry is
	 * menu[menub + menuc]. With nine choices in four rows, the tests reach entry 8 as menub 5 plus
	 * menuc 3.
	 */
	public static int menub;
	public static int menuc;
	public static int menu_left;
	public static int menu_top;
	public static int menu_width;
	public static int menu_height;
	public static int[] mcolor_r = new int[5];
	public static int[] mcolor_g = new int[5];
	public static int[] mcolor_b = new int[5];

	// キーボード
	public static int[] key_array = new int[29];
	public static String[] key_jump = new String[2];

	// ログ
	public static String[] log = new String[101];
	public static int lognum;
	public static int showlognum;
	public static int logmode;
	public static int lastmode;

	// 背景と演出
	public static int backbmp;
	public static int backx;
	public static int backy;
	public static int backcnt;
	public static int backwipe;
	public static boolean backwipeenabled;
	public static int back_dir;
	public static int back_dot;
	public static int back_power;
	public static int back_R;
	public static int back_G;
	public static int back_B;
	public static int back_DRAW;
	public static int back_kage_R;
	public static int back_kage_G;
	public static int back_kage_B;
	public static int back_thander;
	public static int thandercount;
	public static boolean meimetu;
	public static boolean oldstyle;
	public static int ras;
	public static int fadeinout;
	public static int fadecounter;
	public static int spot;
	public static int spot_x;
	public static int spot_y;
	public static int spot_size;
	public static int spot_bure;
	/**
	 * In the tests, values above 100 end at 100: /drs 150 gives 100 snow and /drr 150 gives 100
	 * rain. /drotb 20 gives 20 snow with sakura 2.
	 */
	public static int rain_power;
	public static int snow_power;
	public static int sakura;
	public static boolean[] snow_enabled = new boolean[100];
	public static int[] snow_x = new int[100];
	public static int[] snow_y = new int[100];
	public static int[] snow_down = new int[100];
	public static int[] snow_size = new int[100];
	public static int[] snow_counter = new int[100];
	/**
	 * Screen shake from /yure: in the tests /yure 1 6 30 sets yurei 1 and keeps yurex within 3
	 * either way and yurey at 0 while yurec counts down. After that yurex returns to 0.
	 */
	public static int yurei;
	public static int yurep;
	public static int yurec;
	public static int yurex;
	public static int yurey;
	public static int wt;
	public static int vibecount;

	// BGM
	public static Player player;
	public static VolumeControl volume;
	public static InputStream smafData;
	public static String setplayer = "audio/midi";

	// 通信
	public static int httpflg;
	public static String connect_url;
	public static byte[] result;
	public static String[] commonStr;
	public static String subMsg = "";
	public static byte[] tmpres;
	public static int reqepfilesize;
	public static String subpckfile;
	public static int downloadtype;
	public static int hikitugitype;
	public static int subep;
	public static int subslot;
	public static int submenusel;
	public static String savename = "";
	public static int dumpline;

	// 故事と章節の一覧
	public static int storysel;
	public static int epsel;
	public static int substory;
	public static int jyanru;
	public static int[] janru;
	public static int[] getstno;
	public static String[] getstname;
	public static int[] getstflag;
	public static int[] getepno;
	public static String[] getepname;
	public static String[] getepfile;
	public static int[] getepfilesize;

	// 角度(度)の整数サイン、100倍
	public static int Sin(int deg) {
		return (int) (Math.sin(Math.toRadians(deg)) * 100);
	}
}
