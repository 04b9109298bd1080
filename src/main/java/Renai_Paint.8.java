import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Renai_Paint {

	Renai_API RA;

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
		// The two calls draw bimg[2..4] and bimg[5..7]. For example, i=1 gives 3 and 6.
		for (int i = 0; i < 3; i++) {
			// 立绘绘制
			drawBmp(gs, Renai_CS.bimg[2 + i], Renai_CS.charax[i] + Renai_CS.yurex,
					Renai_CS.charay[i] + Renai_CS.yurey, false);
			// 立绘绘制
			drawBmp(gs, Renai_CS.bimg[3 + i + 3 - 1], Renai_CS.charax[i + 3] + Renai_CS.yurex,
					Renai_CS.charay[i + 3] + Renai_CS.yurey, false);
		}
		for (int i = 0; i < 6; i++) {
			if (Renai_CS.ch_enabled[i] == true) {
				haba = 0;
				// Directions are 0 up, 1 right, 2 down and 3 left, in screen coordinates. The move
				// repeats each frame until the counter reaches 0.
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
				if (Renai_CS.ch_walkpower[i] > 0)
					// 图层呼吸
					haba = Renai_CS.Sin(Renai_CS.ch_walkcounter[i] % 360) / Renai_CS.ch_walkpower[i];
				// Breathing offset is never positive, so the layer only rises above its rest
				// position.
				if (haba > 0)
					haba *= -1;
				// 底板绘制
				if (Renai_CS.ch_bimg[i][0] != null)
					drawBmp(gs, Renai_CS.ch_bimg[i][0], Renai_CS.ch_x[i][0] + Renai_CS.yurex,
							Renai_CS.ch_y[i][0] + haba + Renai_CS.yurey, false);
				// 嘴图片找到
				int j = Renai_CS.ch_usefase[i];
				// Index 0 is the base layer, so a part is drawn only when ch_usefase picks a layer
				// above it.
				if (Renai_CS.ch_bimg[i][j] != null && j > 0)
					drawBmp(gs, Renai_CS.ch_bimg[i][j], Renai_CS.ch_x[i][j] + Renai_CS.ch_x[i][0] + Renai_CS.yurex,
							Renai_CS.ch_y[i][j] + Renai_CS.ch_y[i][0] + haba + Renai_CS.yurey, false);
				else {
					if (Renai_CS.ch_bimg[i][1] != null) {
						// Otherwise layer 1 is drawn only on frames where RA.random(30) returns 0.
						if (RA.random(30) == 0) {
							drawBmp(gs, Renai_CS.ch_bimg[i][1],
									Renai_CS.ch_x[i][0] + Renai_CS.ch_x[i][1] + Renai_CS.yurex,
									Renai_CS.ch_y[i][1] + Renai_CS.ch_y[i][0] + haba + Renai_CS.yurey, false);
						}
					}
				}
				// The counter advances after drawing, so this frame used the previous phase.
				if (Renai_CS.ch_walkpower[i] > 0)
					Renai_CS.ch_walkcounter[i] += Renai_CS.ch_walktype[i];
			}
		}
	}

	public void drawString(Graphics gs, String str, int x, int y, boolean center) {
		if (center == false)
			gs.drawString(str, x + Renai_CS.it[10], y + Renai_CS.it[12] + Renai_CS.it[11] + Renai_CS.it[2],
					Graphics.TOP | Graphics.LEFT);
		else
			gs.drawString(str, x - Renai_CS.fs.stringWidth(str) / 2 + Renai_CS.it[10], y + Renai_CS.it[12]
					+ Renai_CS.it[11] + Renai_CS.it[2], Graphics.TOP | Graphics.LEFT);
	}

	public void drawStringShadow(Graphics gs, String str, int x, int y, boolean center, int r, int g, int b, int r2,
			int g2, int b2) {

		// The shadow is drawn first, 1 px down-right, so the main text covers it and its colour
		// stays set.
		setColor(gs, r2, g2, b2);
		drawString(gs, str, x + 1, y + 1, center);
		setColor(gs, r, g, b);

		drawString(gs, str, x, y, center);

	}

	public void drawYesNo(Graphics gs, int x, int y, int ys) {
		// The size-3 bar is 12+48+12=72 px wide, so moving left 36 centres it on x. The labels at
		// x+36 sit back on the original x.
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

	public void multiBar(Graphics gs, int size, int x, int y, int ys, boolean use) {
		int yure;
		int bb;

		if (size == 0) {
			yure = 0;
			// A selected bar takes its tiles from 40 px further left in bimg[15].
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
			// ys picks one of five icons, 0 to 4. A negative value draws no icon.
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
			// The bar is ten 21 px tiles plus a 25 px end cap, 235 px in all.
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

	public void drawBmpEx(Graphics gs, Image img, int x, int y, int x2, int y2, int w, int h, boolean center) {
		if (img != null) {
			if (center == true) {
				gs.setClip(x + Renai_CS.it[10] - w / 2, y + Renai_CS.it[11], w, h);
				gs.drawImage(img, x + Renai_CS.it[10] - x2 - w / 2, y + Renai_CS.it[11] - y2, Graphics.TOP
						| Graphics.LEFT);
			} else {
				gs.setClip(x + Renai_CS.it[10], y + Renai_CS.it[11], w, h);
				// Shifting the whole image by -x2,-y2 under the clip places the source cell at
				// (x2,y2) at x,y.
				gs.drawImage(img, x + Renai_CS.it[10] - x2, y + Renai_CS.it[11] - y2, Graphics.TOP | Graphics.LEFT);
			}
			// Restore the full-screen clip so the next draw is not cut to this w by h cell.
			gs.setClip(0, 0, Renai_CS.it[0], Renai_CS.it[1]);
		}
	}

	public void drawText(Graphics gs, String str, int x, int y, int width, boolean center) {
		int len = str.length();
		int endlen = str.length();
		char[] data = new char[len];
		int st;
		int ed;
		boolean checkkai;
		str.getChars(0, len, data, 0);
		st = 0;
		ed = 0;
		try {
			while (true) {
				// grow the line until it is too wide, the text ends or a "\n" marker follows
				while (true) {
					checkkai = false;
					try {
						// Only test for the marker when at least two characters remain, so
						// substring stays in range.
						if (st + ed <= (endlen - 2))
							if ((str.substring(st + ed, st + ed + 2)).equals("\\n"))
								checkkai = true;
					} catch (Throwable ef) {
						ef.printStackTrace();
					}

					// The marker is the two characters backslash and n, not a newline. The loop
					// stops when the run is too wide, the text ends, or the marker starts at
					// st+ed.
					if (Renai_CS.fs.substringWidth(str, st, ed) > width || st + ed >= endlen || checkkai == true) {
						break;
					}
					ed++;
				}

				// The run stopped one character past the fit width, so give that character back to
				// the next line. For example, if 9 characters exceed width, draw 8.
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
				// Stop after drawing the line that reaches the end of the string.
				if (st + ed >= endlen)
					return;
				st += ed;
				ed = 0;
				y += Renai_CS.it[12];
				// Skip over the two marker characters so they are never drawn.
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
			// Centring halves the zoomed size. For example, w=40 and zoom=150 spans x-30 to x+30.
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
