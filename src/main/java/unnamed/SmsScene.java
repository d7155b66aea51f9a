/*
 * Runs the SMS screens: a three-entry menu, a confirmation page and a result page, selected by the
 * static phase. handleInput moves the selection and calls startAction, which sets Game.state to 50
 * and phase to 6 and loads the texts. On confirm, update queues the message through SmsSender and
 * moves to phase 7. SmsSender answers through onResult, which sets result and applies the entry's
 * effect. While the message is being sent, result is 1; after a failure it is 2, and after a
 * success 3. render and update both branch on it.
 */
package unnamed;

public final class SmsScene implements ResultListener {

	private int menuIndex = 0;

	private SmsSender smsSender;

	private Game game = null;

	/**
	 * Shared by all instances: 0 draws nothing, 6 is the confirmation page and 7 the result page.
	 */
	private static int phase = 0;

	private int result = 3;

	int pageIndex = 0;

	AnimatedSprite[] sprites = new AnimatedSprite[2];

	private String[] texts = null;

	private int selection = 0;

	private boolean pendingReward = false;

	public SmsScene(Game g) {
		this.game = g;
		try {
			this.smsSender = new SmsSender(this);
			this.smsSender.setPrefix("sms://");
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
	}

	final void startAction(int idx) {
		// Until flagTable[0] is set by a successful send for entry 0, entry 1 is ignored and the
		// others set nextScene to 56.
		if (Game.flagTable[0] == 0 && idx != 0) {
			if (idx != 1) {
				Game.nextScene = 56;
			}
			return;
		}
		Game.exitScene(Game.state);
		Game.state = 50;
		this.menuIndex = idx;
		Game.reset();
		phase = 6;
		loadTexts();
	}

	public final void loadTexts() {
		this.texts = GameUtils.readLines(this.getClass().getResourceAsStream("/txt/sms/sms.txt"));
	}

	/**
	 * In phase 6, result is set to 1 before queueing, so the result page shows the sending text
	 * until onResult replaces it. In phase 7, confirm does nothing while result is 1. After that
	 * it returns to Game.now(), and after a success on entry 1 it grants invulnerability with a
	 * time limit of 10000 once. The second key leaves except in phase 7, and for entry 1 it also
	 * finishes the round.
	 */
	final void update() {
		if (KeyState.isPressed(65536)) {
			switch (phase) {
				case 6 :
					this.result = 1;
					this.smsSender.queue(this.game.smsNumbers[this.menuIndex], this.game.smsTexts[this.menuIndex], null);
					phase = 7;
					break;
				case 7 :
					// wait until the send has finished
					if (this.result != 1) {
						switch (this.result) {
							case 2 :
							case 3 :
								Game.state = Game.now();
								if (this.result == 3 && this.pendingReward) {
									this.game.player.invulnerable = true;
									this.game.player.timeLimit = 10000L;
									this.pendingReward = false;
								}
						}
					}
			}
			return;
		}
		if (KeyState.isPressed(131072) && phase != 7) {
			Game.state = Game.now();
			if (this.menuIndex == 1) {
				this.game.finishRound();
			}
		}
	}

	final void render() {
		switch (phase) {
			case 0 :
				break;
			case 6 :
				this.game.beginPanel();
				this.game.drawPanel(27, 41, 186, 238, 1);
				if (this.menuIndex == 0) {
					TextRenderer.drawTextLines(Game.graphics, new StringBuffer().append(this.texts[this.menuIndex << 1]).append(this.texts[(this.menuIndex << 1) + 1]).toString(), 37, 46, 166, 0, true);
				} else {
					TextRenderer.drawTextLines(Game.graphics, new StringBuffer().append(this.texts[this.menuIndex << 1]).append(this.texts[(this.menuIndex << 1) + 1]).toString(), 37, 46, 166, 0, false);
				}
				this.game.endPanel();
				this.game.clipReset();
				break;
			case 7 :
				this.game.beginPanel();
				this.game.drawBox(0, 120, 240, 100, 1);
				switch (this.result) {
					case 1 :
						TextRenderer.drawAlignedString("Gửi.", 240 - TextRenderer.font.stringWidth("Gửi thành công.") >> 1, 160, 0, 0);
						return;
					case 2 :
						TextRenderer.drawAlignedString("Không để gửi.", 240 - TextRenderer.font.stringWidth("Gửi thành công.") >> 1, 160, 0, 0);
						break;
					case 3 :
						// Entry 0 shows an extra notice; the other entries show a saved line, and
						// entries 2 to 4 add a line for their reward.
						if (this.menuIndex == 0) {
							TextRenderer.drawAlignedString("Gửi thành công.", 240 - TextRenderer.font.stringWidth("Gửi thành công.") >> 1, 140, 0, 0);
							TextRenderer.drawAlignedString("Tính năng này của các trò chơi mới không còn cần thiết.", 120, 180, 17, 0);
						} else {
							TextRenderer.drawAlignedString("Gửi thành công.", 240 - TextRenderer.font.stringWidth("Gửi thành công.") >> 1, 130, 0, 0);
							TextRenderer.drawAlignedString("Trò chơi đã được lưu.", 240 - TextRenderer.font.stringWidth("Trò chơi đã được lưu.") >> 1, 190, 0, 0);
							switch (this.menuIndex) {
								case 2 :
									TextRenderer.drawAlignedString("Nhận 5000 bạc", 240 - TextRenderer.font.stringWidth("Nhận 5000 bạc") >> 1, 160, 0, 0);
									break;
								case 3 :
									TextRenderer.drawAlignedString("Vũ khí để tối đa.", 240 - TextRenderer.font.stringWidth("Vũ khí để tối đa.") >> 1, 160, 0, 0);
									break;
								case 4 :
									TextRenderer.drawAlignedString("Nâng cao mức độ 5.", 240 - TextRenderer.font.stringWidth("Nâng cao mức độ 5.") >> 1, 160, 0, 0);
							}
						}
						break;
					default :
						return;
				}
				this.game.endPanel();
		}
	}

	/**
	 * The selection wraps within 0..2, so up from 0 gives 2. While nextScene is set, the first
	 * confirm or back key only clears it. Otherwise the special cases go to stage 50 or 59, and
	 * the remaining choices start entries 2 to 4.
	 */
	final void handleInput() {
		if (KeyState.isPressed(4)) {
			this.selection = this.selection > 0 ? this.selection - 1 : 2;
			return;
		}
		if (KeyState.isPressed(256)) {
			this.selection = this.selection < 2 ? this.selection + 1 : 0;
			return;
		}
		if (KeyState.isPressed(32) || KeyState.isPressed(65536)) {
			if (Game.nextScene != 0) {
				Game.nextScene = 0;
				return;
			}
			if (this.game.player.canUpgrade() && this.selection == 1) {
				this.game.enterStage(50);
				return;
			}
			if (this.selection == 2 && this.game.player.rank >= 99) {
				this.game.enterStage(59);
				return;
			}
			startAction(2 + this.selection);
		} else if (KeyState.isPressed(131072)) {
			if (Game.nextScene != 0) {
				Game.nextScene = 0;
			} else {
				Game.state = Game.now();
			}
		}
	}

	final void renderMenu() {
		this.game.beginPanel();
		this.game.drawBox(20, 20, 200, 90, this.game.panelColor);
		int py = 27;
		String[] labels = new String[]{"mua tiền", "ma thuật vũ khí", "Di chuyển lên 5"};
		for (int i = 0; i < 3; i++) {
			int boxColor = this.selection == i ? this.game.selectedColor : this.game.idleColor;
			this.game.drawBox(30, py, 180, 20, boxColor);
			Game.graphics.setColor(0);
			Game.graphics.drawString(labels[i], 240 - Game.graphics.getFont().stringWidth(labels[i]) >> 1, py, 0);
			py += 23;
		}
		this.game.drawPanel(20, 135, 200, 80, 1);
		this.game.endPanel();
		TextRenderer.drawPagedText(Game.graphics, this.texts[2 + this.selection << 1], 25, 140, 190, 70, TextRenderer.colorPalette[0]);
		this.game.clipReset();
		this.game.refreshMenu();
	}

	/**
	 * Entry 1 restores full hp, resets the buff timers and sets pendingReward, which update uses
	 * up. It also creates sprites 84 and 85.
	 */
	public final void onResult(boolean received) {
		if (!received) {
			this.result = 2;
			return;
		}
		this.result = 3;
		// Entries 2..4 grant their effect only after entry 0 has succeeded (flagTable[0] == 1).
		switch (this.menuIndex) {
			case 0 :
				Game.flagTable[0] = 1;
				break;
			case 1 :
				this.game.player.hp = this.game.player.maxHp;
				this.game.player.setState((short) 0);
				Buffs.resetBuffTimers();
				this.pendingReward = true;
				this.game.pauseFlag = 0;
				this.pageIndex = 1;
				this.sprites[0] = SpriteManager.createSpriteAt(this.game, 84, 0, 0);
				this.sprites[1] = SpriteManager.createSpriteAt(this.game, 85, 0, 0);
				break;
			case 2 :
				Game.flagTable[2] = 1;
				if (Game.flagTable[0] == 1) {
					Buffs.coins += 5000;
					// The UI manager these calls name is the Hud.
					this.game.hud.refresh();
				}
				break;
			case 3 :
				if (Game.flagTable[0] == 1) {
					for (int i = 0; i < 7; i++) {
						// Levels 14 to 20 are copied into both 0 to 6 and 7 to 13, and purchases 0
						// to 6 are cleared.
						this.game.player.upgradeLevels[i] = this.game.player.upgradeLevels[i + 14];
						this.game.player.upgradeLevels[i + 7] = this.game.player.upgradeLevels[i];
						Buffs.purchased[i] = 0;
					}
					Buffs.savedChapter = this.game.player.chapterNo;
					this.game.player.resetTurn();
					this.game.hud.reset();
				}
				break;
			case 4 :
				Game.flagTable[4] = 1;
				if (Game.flagTable[0] == 1) {
					// The rank is capped at 99; for example, rank 97 becomes 102 and is then set
					// to 99.
					this.game.player.rank += 5;
					if (this.game.player.rank >= 99) {
						this.game.player.rank = 99;
					}
					this.game.player.recalcStats();
					this.game.player.savedSpeed = this.game.player.maxSpeed;
					this.game.hud.refresh();
				}
		}
		this.game.hud.layout();
	}
}
