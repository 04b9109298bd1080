import javax.microedition.lcdui.Graphics;

/**
 * Draws one frame and advances the scene state for it. All state lives in Renai_CS statics, so
 * drawing order and counter updates here carry from frame to frame.
 */
public class Renai_Paint {
	Renai_API RA;

	// メインループ かつ 描画関連メソッド
	public void maingame(Graphics gs) {
		RA = new Renai_API();
		// Example: text_height 60 and it[12] 12 give 60 / 12 - 1 = 4. Line 801 compares the line
		// count from drawTextEx against this value to detect text that overflows the box.
		int maxhufline = Renai_CS.text_height / Renai_CS.it[12] - 1;

		// 画面全体を黒で塗りつぶし
		setColor(gs, 0, 0, 0);
		drawRect(gs, 0 - Renai_CS.it[10], 0 - Renai_CS.it[11], Renai_CS.it[0],
				Renai_CS.it[1], 2);
		drawSoft(gs, 0, 1);

		// 背景を描画
		if (Renai_CS.backwipeenabled) {
			// WIPE有り
			if (Renai_CS.bimg[1] != null) {
				// Wipe layering: the old image bimg[1] goes at the bottom, then the characters,
				// then the part of bimg[9] revealed so far. The wipe therefore covers the
				// characters.
				drawBmp(gs, Renai_CS.bimg[1], Renai_CS.backx, Renai_CS.backy,
						false);
			}
			drawChara(gs);
			if (Renai_CS.bimg[9] != null) {
				int bw = Renai_CS.bimgw[9];
				int bh = Renai_CS.bimgh[9];
				// backcnt counts down once per frame in the it[9] == 3 branch, and the wipe ends
				// once it drops below 0. Wipes 1 and 2 slide bimg[9] in from the right or left by
				// bw / 9 * backcnt. Example: bw 240 gives a 26 px step, so the offset is 234 at
				// backcnt 9 and 0 at backcnt 0.
				if (Renai_CS.backwipe == 1) {
					drawBmp(gs, Renai_CS.bimg[9], Renai_CS.backx
							+ bw / 9 * Renai_CS.backcnt, Renai_CS.backy, false);
				} else if (Renai_CS.backwipe == 2) {
					drawBmp(gs, Renai_CS.bimg[9], Renai_CS.backx
							- bw / 9 * Renai_CS.backcnt, Renai_CS.backy, false);
				} else if (Renai_CS.backwipe == 3) {
					// (backcnt - 10) * -1 is 10 - backcnt. Example: bw 240 at backcnt 7 reveals 24
					// * 3 = 72 px. Nothing is revealed at backcnt 10 and all of it at 0.
					drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx,
							Renai_CS.backy, 0, 0, bw / 10
									* ((Renai_CS.backcnt - 10) * -1), bh, false);
				} else if (Renai_CS.backwipe == 4) {
					// The destination x and the source x share the same offset, so the revealed
					// strip stays aligned with the image as it grows leftward from the right edge.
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
					// set to 0, and the wipe ends on the next decrement at line 867 without
					// drawing bimg[9].
					if (RA.checkPlatform()) {
						int ww = bw;
						int hh = bh;
						// Four strips close in from the top, bottom, left and right. Each is hh /
						// 20 or ww / 20 times (10 - backcnt). Example: hh 240 at backcnt 0 gives
						// two halves of 120 px that together cover the image.
						drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx,
								Renai_CS.backy, 0, 0, ww, hh / 20
										* ((Renai_CS.backcnt - 10) * -1), false);
						drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx,
								Renai_CS.backy + hh - hh / 20
										* ((Renai_CS.backcnt - 10) * -1), 0, hh
										- hh / 20 * ((Renai_CS.backcnt - 10) * -1),
								ww, hh / 20 * ((Renai_CS.backcnt - 10) * -1),
								false);
						drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx,
								Renai_CS.backy, 0, 0, ww / 20
										* ((Renai_CS.backcnt - 10) * -1), hh,
								false);
						drawBmpEx(gs, Renai_CS.bimg[9], Renai_CS.backx + ww
								- ww / 20 * ((Renai_CS.backcnt - 10) * -1),
								Renai_CS.backy, ww - ww / 20
										* ((Renai_CS.backcnt - 10) * -1), 0, ww
										/ 20 * ((Renai_CS.backcnt - 10) * -1), hh,
								false);
					} else {
						Renai_CS.backcnt = 0;
					}
				} else if (Renai_CS.backwipe == 8) {
					if (RA.checkPlatform()) {
						if (Renai_CS.backcnt > 0) {
							// The box is centred on the image and grows to bw / 10 * (10 -
							// backcnt) wide. Example: bw 240 at backcnt 6 gives a box 96 px wide,
							// starting at 120 - 48 = 72.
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
						// Slats are 10 px apart, and each shows 10 - backcnt columns. Example:
						// backcnt 7 reveals 3 px of every 10.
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
						// Ten columns, each tmp wide. The drawn width is tmp + (10 - backcnt - i),
						// kept between 1 and tmp. Columns with i <= 10 - backcnt are full width.
						// Example: tmp 24, backcnt 5, i 8 gives 21 px.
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
						// Here tmp is a row count. Rows are 10 px high: even rows slide in from
						// the left, odd rows from the right, and they meet at backx when backcnt
						// reaches 0.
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
						// Same as above, turned 90 degrees. Even columns come down from above and
						// odd columns come up from below.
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
				// The background moves back_dot px per frame for back_power frames. back_dir 0
				// moves up, 1 right, 2 down, 3 left.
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
				// The shake offsets yurex and yurey are applied only here, so the background does
				// not shake while a wipe is running.
				drawBmp(gs, Renai_CS.bimg[9], Renai_CS.backx + Renai_CS.yurex,
						Renai_CS.backy + Renai_CS.yurey, false);
			}
			drawChara(gs);
		}

		// 雪
		int i;
		// At most 100 particle slots are used, however large snow_power is. The snow_* arrays must
		// hold at least min(100, snow_power) entries.
		for (i = 0; i < (100 < Renai_CS.snow_power ? 100
				: Renai_CS.snow_power); i++) {
			if (Renai_CS.sakura == 2) {
				// 桜
				if (Renai_CS.snow_enabled[i]) {
					// Particle positions are kept at ten times screen scale and divided by 10 when
					// drawn. 2560 is 256 px, and the spawn y of -160 is -16 px.
					Renai_CS.snow_y[i] += Renai_CS.snow_down[i];
					Renai_CS.snow_x[i] -= 10;
					Renai_CS.snow_counter[i]++;
					if (Renai_CS.snow_y[i] > 2560) {
						Renai_CS.snow_enabled[i] = false;
					}
				} else {
					// An idle slot has a 1 in 30 chance per frame of spawning. Faster particles
					// get larger sizes: here a fall step under 20 gives size 30–49, under 40 gives
					// 50–79, and anything faster gives 80–179.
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
				// Particles of size 70 or more stay active and keep their slot until they pass y
				// 2560, but they are never drawn.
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
			// Rain keeps no state. Every frame draws rain_power new random streaks, each with a
			// grey level from 0 to 39.
			int x = RA.random(240);
			int y = RA.random(240) - 20;
			int dl = RA.random(40);
			fillRectHalf(gs, x, y, 1, 20 + RA.random(80), dl, dl, dl, dl, 2);
		}

		// スポット
		if (Renai_CS.spot > 0) {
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
			// Four black rectangles hide everything outside the spot. spot_size is a percentage of
			// the 64 px texture. Example: spot_size 100 gives a half-width of 32.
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
			// A hit on random(back_thander) starts a flash with a count of 2–6, and nothing is
			// drawn on that frame. After that, even counts draw the bright overlay. Odd counts and
			// 0 draw the dark overlay, so the dim tint stays on while back_thander > 0.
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
					Renai_CS.back_kage_G + brd, Renai_CS.back_kage_G + brd, 1);
		}

		// レトロ調
		if (Renai_CS.oldstyle) {
			int fs = 0;
			fs = RA.random(20);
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
			// fadecounter stays in 0..10 and is scaled by 25. Example: 4 gives 100, and 10 draws
			// 255. Fade-in increments before drawing, so its first frame already shows 25.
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
			// The clamps come after the step, so a fade-out that reaches 0 stays at 0 instead of
			// going negative.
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
			// Three-part bar, 240 px in all: a left cap from source x 0, ten tiles of the middle
			// piece from source x 20, and a right cap from source x 40 placed at x 220.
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

			// When checkPlatform() is true, a black copy 1 px down and to the right acts as a text
			// shadow.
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
			// Drawn twice, one pixel apart, to give the label a shadow.
			drawString(gs, "-ﾒｯｾｰｼﾞ ｽｷｯﾌﾟ中-", Renai_CS.it[3] / 2, 240, true);
			setColor(gs, 255, 255, 255);
			drawString(gs, "-ﾒｯｾｰｼﾞ ｽｷｯﾌﾟ中-", Renai_CS.it[3] / 2 - 1, 239, true);
		}

		// 選択肢表示
		if (Renai_CS.it[9] == 1) {
			int cline = 0;
			int dline = 0;
			int menulen = 0;
			// This counts the entries before the first empty string. menu must always end with an
			// empty entry, or the loop runs off the array.
			while (Renai_CS.menu[menulen].length() != 0)
				menulen++;
			// A placeholder keeps menulen at least 1, so the division at line 597 cannot divide by
			// zero.
			if (menulen == 0) {
				Renai_CS.menu[menulen] = "ﾒﾆｭｰが不正:line=%d";
				menulen = 1;
			}

			// 表示処理
			dline = 0;
			// This first pass only totals the extra wrapped lines (dline) so the panel below can
			// be sized. Its text is drawn over again after the panel.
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
			// The scroll thumb is panel / menulen tall and is moved down by that amount times
			// it[19]. Example: panel 67 and menulen 5 give a 13 px thumb, at offset 26 for entry
			// 2.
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
				// The arrow blinks: it is visible while it[17] % 4 is 0 or 1.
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
				RA.savelog("選択肢\\n \\n「" + Renai_CS.menu[Renai_CS.it[19]]
						+ "」\\n \\nを選択しました。", 1);
				// jumpEvent's result plus one becomes the next position. Entries 0–9 are then
				// cleared, so a menu uses at most ten slots.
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
				// it[19] stays equal to menub + menuc. Moving past the top row scrolls the window
				// instead of moving the cursor.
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
				Renai_CS.it[19]++;
				Renai_CS.menuc++;
				// An empty next entry marks the end of the list, so the step is undone.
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

				Renai_CS.msgcounter++;
				// One character is revealed per frame, up to the full length.
				if (Renai_CS.msgcounter > Renai_CS.msg.length()) {
					Renai_CS.msgcounter = Renai_CS.msg.length();
				}
				int tl = drawTextEx(gs, Renai_CS.msg, Renai_CS.text_left,
						Renai_CS.text_top, Renai_CS.text_width,
						Renai_CS.text_height, 1);
				// The step is taken back so the overflowing character stays hidden until the next
				// page.
				if (tl > maxhufline) {
					// 行数終了したら次の画面
					Renai_CS.msgcounter--;
					if ((Renai_CS.it[17] % 4 / 2) == 0) {
						drawBmp(gs, Renai_CS.bimg[11], Renai_CS.icon2x,
										Renai_CS.icon2y, false);
					}

					if (RA.keyGet2(65568) || Renai_CS.msgskip) {
						// The part already shown is dropped, and the rest starts a new page from
						// position 0.
						Renai_CS.msg = Renai_CS.msg.substring(
								Renai_CS.msgcounter, Renai_CS.msg.length());
						Renai_CS.msgcounter = 0;
						Renai_CS.msgsubcounter = 0;
					}
				} else {
					// Pending keys are cleared one character before the end. A press made while
					// the text was typing then does not also dismiss the finished message at line
					// 827.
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
						// A press during typing jumps to the end unless testdrawTextEx returns
						// true. In that case typing simply continues.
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
				// Reached when the message is empty or paused. A key press clears the pause and
				// moves on to the next event.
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
				// The wipe ends once backcnt drops below 0, so the last wipe frame drawn has
				// backcnt 0. Slot 1, which held the old background, is then deleted.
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
			// wt counts frames. A value of 0 or less on entry ends the wait after one frame.
			if (Renai_CS.wt <= 0)
				Renai_CS.it[9] = 0;

		} else if (Renai_CS.it[9] == 5) {
			// キーモード制御部
			if (RA.keyGet(16384)) {
				// The cursor wraps on a grid of 17 columns by 6 rows.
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
					// which is drawn from source (36, 12) at line 681.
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
							// The answer is key_array[6..15], ended early by a negative value.
							// Each position is compared with the input in key_array[16..25].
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
							Renai_CS.it[9] = 0;
							Renai_CS.key_array[0] = 0;
							RA.delImage(14);
						break;
							}
					default:
						// 一文字進む
						Renai_CS.key_array[16 + Renai_CS.key_array[28]] = Renai_CS.key_array[26]
								+ Renai_CS.key_array[27] * 17;
						Renai_CS.key_array[28]++;
						// The cursor stops at the last position, so further presses overwrite the
						// final character.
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
			Renai_CS.msgskip = !Renai_CS.msgskip;
			RA.keyReset();
		}

		// 画面モード20へ切り替え
		if (RA.keyGet(131072)) {
			Renai_CS.it[20] = Renai_CS.it[19];
			Renai_CS.it[7] = Renai_CS.it[5];
			Renai_CS.it[5] = 20;
			Renai_CS.it[8] = 0;
			RA.keyReset();
		}

		// 画面モード24へ切り替え (背景切り替え中以外)
		if (Renai_CS.it[9] != 3) {
			if (RA.keyGet(262144)) {
				Renai_CS.it[20] = Renai_CS.it[19];
				Renai_CS.it[5] = 24;
				Renai_CS.it[8] = 0;
				RA.keyReset();
			}
		} else {
			// The key is still consumed while the background is switching, so it does not fire
			// once the switch ends.
			if (RA.keyGet(262144)) {
				// 背景切り替え中は無視
				RA.keyReset();
			}
		}

		// ログ読み込み
		if (RA.keyGet(1024)) {
			// The log view opens at the newest entry.
			Renai_CS.showlognum = Renai_CS.lognum - 1;
			Renai_CS.lastmode = Renai_CS.it[5];
			Renai_CS.it[5] = 21;
			Renai_CS.logmode = 1;
			Renai_CS.it[8] = 0;
			RA.keyReset();
		}

		// 地震ルーチン
		if (Renai_CS.yurec > 0) {

			if (Renai_CS.yurei == 0) {
				// The shake range comes from yurep. Example: yurep 6 gives 0..6 - 3, which is
				// -3..3. An odd yurep such as 5 gives -2..3.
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
				// A fixed vertical bounce indexed by yurec - 1. yurec must be between 1 and 20
				// when this runs.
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

			// Pattern 3 restarts at 20 and never stops by itself. The other patterns stop at 0 and
			// reset the offsets.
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
}
