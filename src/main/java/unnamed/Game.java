package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The game: runs the states, loads the data and owns the player, the enemies, the level and the
 * screens. States: -1 not started, 0 main menu, 2 items, 3 upgrades, 4 pause menu, 8 play, 18
 * dead, 30 saved, 32 wipe into play, 33 play starts, 37 caps raised, 40, 56, 58 and 59 notices,
 * 49 SMS shop, 50 SMS send.
 */
public final class Game {

	static GameData gameData = null;

	/** Image slots images[id][frame]. */
	static Image[][] images = new Image[100][];

	static short[] imageCounts = null;

	static short[][] labelGlyphs = null;

	/** The Graphics that GameCanvas.paint hands over before render(). */
	public static Graphics graphics = null;

	static Inventory inventory = null;

	/** The Level of the current stage. */
	static Level level = null;

	/** The units of the current section; null when it has none. */
	static Buffs[] enemies = null;

	/** Purchase and progress flags, save record 5; [0] is the SMS unlock. */
	static byte[] flagTable = new byte[8];

	public static int state = -1;

	/** Sound on. */
	public static boolean soundOn = false;

	public static int exitCode = 0;

	/** A notice shown over the current screen; 0 for none. */
	static int nextScene = 0;

	/** The state entered when a wipe ends. */
	static int nextState = 0;

	static int currentAction = 0;

	static int blinkCounter = 0;

	/** Frames since the section started; the AI waits for 10. */
	static int sectionTicks = 0;

	/** Counts 0..7; units walk on 0 and 4. */
	static int walkTick = 0;

	/** Set when an enemy is hit: the next frame stands still. */
	static boolean paused = false;

	static int hintIndex = 0;

	static int hitFlag = 0;

	/** HP of the last enemy hit, shown by HUD types 2 and 5. */
	static int currentHealth = 0;

	static int maxHealth = 1;

	/** gaugeCaps holds one value per charId. */
	static int gaugeStride = 1;

	/** Gauge cap per charId; -1: no gauge. */
	static short[] gaugeCaps = { -1, -1, -1, -1, -1, -1, 300, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	/** Per stage, the kind of the unit whose death ends every enemy; -1: none. */
	static short[] bossKinds = { -1, 9 };

	private static int[] sceneStack = new int[8];

	private static int sceneDepth = 0;

	/** Rising numbers: x, y, value, frames left. */
	private static int[][] effectEntries = new int[10][4];

	private static Prop taskProp = null;

	private static int taskCount = 0;

	private static int taskTicks = 0;

	private static final String[] MENU = { "Trò chơi mới", "Tiếp tục", "Cửa hàng SMS", "Âm thanh", "Trò chơi khác 1", "Trò chơi khác 2", "Trò chơi khác 3", "Trung tâm trò chơi", "Thoát" };

	private static final String[] PAUSE = { "Tiếp tục", "Nâng cấp", "Cửa hàng SMS", "Lưu", "Âm thanh", "Chơi lại", "Menu chính" };

	private static final String[] STATS = { "Tấn công", "Chí mạng", "Phòng thủ", "Sinh lực", "Tốc độ", "Kháng", "Nộ" };

	private InputListener listener;

	Buffs player = null;

	Hud hud = null;

	public SmsScene scene = null;

	/** The sound player. */
	public Stage stage = null;

	SaveStore saveStore = null;

	ScreenWipe wipe = null;

	/** Volume 0..100. */
	public int volume = 60;

	/** The volume kept while the MIDlet is hidden. */
	public int volumeBackup = 60;

	int stageId = 0;

	short sectionIndex = 0;

	int chapter = 0;

	/** stageId + 1, the level of the HUD tasks. */
	int levelIndex = 1;

	int savedMode = 0;

	public int stateFlag = 0;

	public String lastError = null;

	/** 1 once the player's death has been dealt with. */
	int pauseFlag = 0;

	int pendingTime = 0;

	Image mapImage = null;

	private int camX = 0;

	private int camY = 0;

	private int menuIndex = 0;

	private int itemSlot = 0;

	Vector animations = new Vector();

	private short[] zone = new short[2];

	/** Frame of image set 44 per item kind; -1: none. */
	byte[] iconIds = new byte[64];

	String[] descriptions = null;

	/** Item kind of each list slot. */
	int[] slotMap = { 36, 37, 38, 51, 52, 53, 54, 55, 56 };

	/** Number and text of each SMS entry: unlock, revive, money, weapon, +5 levels. */
	String[] smsNumbers = { "8700", "8700", "8700", "8700", "8700" };

	String[] smsTexts = { "GAME 0", "GAME 1", "GAME 2", "GAME 3", "GAME 4" };

	int idleColor = TextRenderer.colorGray;

	int selectedColor = TextRenderer.colorOrange;

	int panelColor = TextRenderer.colorNavy;

	public Game(InputListener listener, Canvas canvas, MIDlet midlet) {
		this.listener = listener;
		Game.state = -1;
	}

	/** Loads the data, the fonts and the screen images, and builds the parts. */
	public final void init() {
		this.listener.limitFrameRate(60);
		gameData = new GameData();
		imageCounts = gameData.imageCounts;
		labelGlyphs = GameUtils.readShortArrays(this.getClass().getResourceAsStream("/dat/label.data"));
		new TextRenderer(this);
		TextRenderer.loadGlyphs(this.getClass().getResourceAsStream("/dat/font.data"), (byte) 0, TextRenderer.gradientColors[1]);
		// The icon sets load before any Prop, which would take slot 44 as a single image.
		GameUtils.loadFrames(26);
		GameUtils.loadFrames(44);
		GameUtils.loadFrames(67);
		GameUtils.loadFrames(81);
		for (int i = 0; i < this.iconIds.length; i++) {
			this.iconIds[i] = -1;
		}
		for (int i = 0; i < 9; i++) {
			this.iconIds[this.slotMap[i]] = (byte) (new int[]{0, 1, 2, 28, 29, 12, 27, 17, 18})[i];
		}
		this.iconIds[60] = 3;
		this.descriptions = GameUtils.readLines(this.getClass().getResourceAsStream("/txt/item.txt"));
		inventory = new Inventory(this);
		level = new Level(this);
		Level.propImagesLoaded = false;
		this.hud = new Hud(this);
		this.saveStore = new SaveStore(this);
		this.scene = new SmsScene(this);
		this.wipe = new ScreenWipe();
		this.wipe.effect = -1;
		this.stage = new Stage();
		sceneDepth = 0;
		enemies = null;
	}

	/** Builds the player from the saved game, or from fresh records when there is none. */
	private void loadPlayer() {
		this.savedMode = state;
		this.player = new Buffs(this, (byte) 0, 1);
		this.saveStore.loadAll();
	}

	/** Loads the saved player and enters its stage. */
	public final void start() {
		this.loadPlayer();
		this.pauseFlag = 0;
		this.levelIndex = this.stageId + 1;
		this.player.loadResources();
		level.loadStage(this.stageId, 0);
		this.startWipe();
	}

	public final void setMode(int mode) {
		state = mode;
	}

	/** Opens screen or notice n; back returns to the state it was opened from. */
	final void enterStage(int n) {
		exitScene(state);
		state = n;
	}

	static void exitScene(int s) {
		if (sceneDepth < sceneStack.length) {
			sceneStack[sceneDepth++] = s;
		}
	}

	static int now() {
		return sceneDepth > 0 ? sceneStack[--sceneDepth] : 0;
	}

	/** Clears the keys so that the press that opened a screen does not act on it. */
	static void reset() {
		KeyState.clearKeys();
	}

	/** The round is over: back to the main menu. */
	final void finishRound() {
		sceneDepth = 0;
		this.menuIndex = 0;
		state = 0;
	}

	/** Pauses play when the MIDlet is hidden. */
	public static void notifyState(int code) {
		if (state == 8 || state == 32 || state == 33) {
			exitScene(state);
			state = 4;
		}
	}

	public final void update() {
		if (state == -1) {
			this.init();
			this.scene.loadTexts();
			state = 0;
			return;
		}
		++blinkCounter;
		if (nextState != 0) {
			state = nextState;
			nextState = 0;
		}
		switch (state) {
			case 0 :
				this.updateMenu();
				break;
			case 2 :
				this.updateItems();
				break;
			case 3 :
				this.updateShop();
				break;
			case 4 :
				this.updatePause();
				break;
			case 8 :
				this.updatePlay();
				break;
			case 18 :
				// Back from the revive offer: revived, or the round ends.
				if (this.player.hp > 0) {
					this.player.setAction((short) 0);
					this.setMode(8);
				} else {
					this.finishRound();
				}
				break;
			case 32 :
				break;
			case 33 :
				this.setMode(8);
				break;
			case 49 :
				// Notice 56 offers the unlock (entry 0) that the other offers need.
				if (nextScene == 56 && KeyState.isPressed(65536)) {
					nextScene = 0;
					this.scene.startAction(0);
				} else {
					this.scene.handleInput();
				}
				break;
			case 50 :
				this.scene.update();
				break;
			default :
				if (KeyState.isPressed(65536 | 131072 | 32)) {
					state = now();
				}
		}
		KeyState.releaseAll();
	}

	/** Called on a key release: the release takes effect at once, and the player stops walking. */
	public final void updateInput() {
		KeyState.releaseAll();
		if (state == 8) {
			this.walk();
		}
	}

	private void walk() {
		byte d = 0;
		if (KeyState.isHeld(16)) {
			d = -1;
		} else if (KeyState.isHeld(64)) {
			d = 1;
		} else if (KeyState.isHeld(4)) {
			d = 3;
		} else if (KeyState.isHeld(256)) {
			d = 4;
		}
		if (this.player.stateId > 1) {
			return;
		}
		if (d != 0) {
			this.player.setDirection(d);
			this.player.setState((short) 1);
		} else if (this.player.stateId == 1) {
			this.player.setAction((short) 0);
		}
	}

	/** Moves the cursor over count entries; returns the entry confirmed, or -1. */
	private int pickMenu(int count, int soundEntry) {
		if (KeyState.isPressed(4)) {
			this.menuIndex = this.menuIndex > 0 ? this.menuIndex - 1 : count - 1;
		} else if (KeyState.isPressed(256)) {
			this.menuIndex = this.menuIndex < count - 1 ? this.menuIndex + 1 : 0;
		} else if (this.menuIndex == soundEntry && KeyState.isPressed(16 | 64)) {
			this.volume += KeyState.isPressed(16) ? -10 : 10;
			this.volume = Math.max(0, Math.min(100, this.volume));
			this.stage.setLevel(this.volume);
		} else if (KeyState.isPressed(65536 | 32)) {
			return this.menuIndex;
		}
		return -1;
	}

	private void toggleSound() {
		soundOn = !soundOn;
		if (soundOn) {
			this.playMusic(this.stageId, this.volume);
		} else {
			this.stage.reset();
		}
	}

	private void updateMenu() {
		int chosen = this.pickMenu(MENU.length, 3);
		switch (chosen) {
			case 0 :
				this.saveStore.createRecords();
				this.start();
				break;
			case 1 :
				this.start();
				break;
			case 2 :
				// The shop's rewards go to the saved player.
				this.loadPlayer();
				this.enterStage(49);
				break;
			case 3 :
				this.toggleSound();
				break;
			case 4 :
			case 5 :
			case 6 :
				this.listener.openGameUrl(chosen - 4);
				break;
			case 7 :
				this.listener.openQqUrl();
				break;
			case 8 :
				this.listener.exit();
				break;
		}
	}

	private void updatePause() {
		int chosen = KeyState.isPressed(131072) ? 0 : this.pickMenu(PAUSE.length, 4);
		switch (chosen) {
			case 0 :
				state = now();
				exitCode = 0;
				if (soundOn && !this.stage.loaded) {
					this.playMusic(this.stage.currentTrack, this.volumeBackup);
				}
				break;
			case 1 :
				this.menuIndex = 0;
				this.enterStage(3);
				break;
			case 2 :
				this.enterStage(49);
				break;
			case 3 :
				exitScene(state);
				this.saveStore.saveAll();
				break;
			case 4 :
				this.toggleSound();
				break;
			case 5 :
				this.listener.restart();
				break;
			case 6 :
				this.finishRound();
				break;
		}
	}

	private void updateItems() {
		if (KeyState.isPressed(131072)) {
			state = now();
			return;
		}
		if (KeyState.isPressed(16) && this.itemSlot > 0) {
			--this.itemSlot;
		} else if (KeyState.isPressed(64) && this.itemSlot < 14) {
			++this.itemSlot;
		} else if (KeyState.isPressed(4) && this.itemSlot > 4) {
			this.itemSlot -= 5;
		} else if (KeyState.isPressed(256) && this.itemSlot < 10) {
			this.itemSlot += 5;
		}
		Prop prop = inventory.items[this.itemSlot];
		if (prop == null || !KeyState.isPressed(65536 | 32)) {
			return;
		}
		if (prop.kind >= 51 && prop.kind <= 53) {
			this.player.attackSlot = this.itemSlot;
		} else if (prop.kind >= 54 && prop.kind <= 56) {
			this.player.guardSlot = this.itemSlot;
		} else {
			inventory.consumeType(prop.kind);
		}
	}

	private void updateShop() {
		if (KeyState.isPressed(4)) {
			this.menuIndex = this.menuIndex > 0 ? this.menuIndex - 1 : 6;
		} else if (KeyState.isPressed(256)) {
			this.menuIndex = this.menuIndex < 6 ? this.menuIndex + 1 : 0;
		} else if (KeyState.isPressed(64 | 32)) {
			this.player.upgrade(this.menuIndex);
		} else if (KeyState.isPressed(16)) {
			this.player.refund(this.menuIndex);
		} else if (KeyState.isPressed(65536)) {
			// Confirm: the bought ranks become the player's.
			for (int i = 0; i < 7; i++) {
				this.player.upgradeLevels[i] += Buffs.purchased[i];
				Buffs.purchased[i] = 0;
			}
			this.player.recalcStats();
			state = now();
		} else if (KeyState.isPressed(131072)) {
			state = now();
		}
	}

	private void updatePlay() {
		if (KeyState.isPressed(65536)) {
			this.menuIndex = 0;
			this.enterStage(4);
			return;
		}
		if (KeyState.isPressed(131072)) {
			this.enterStage(2);
			return;
		}
		++sectionTicks;
		walkTick = walkTick + 1 & 7;
		this.hud.timeMs += this.listener.getFrameTime();
		this.walk();
		if (KeyState.isPressed(32)) {
			if (this.player.stateId <= 1) {
				this.player.setState((short) 10);
			} else {
				// Fire again during an attack: the follow-up hit.
				this.player.queueState((short) 0);
			}
		}
		if (KeyState.isPressed(128)) {
			this.player.runAttack();
		}
		if (KeyState.isPressed(512)) {
			this.player.runGuard();
		}
		for (int i = 0; i < effectEntries.length; i++) {
			if (effectEntries[i][3] > 0) {
				effectEntries[i][1] -= 2;
				--effectEntries[i][3];
			}
		}
		if (paused) {
			paused = false;
			return;
		}
		if (this.player.invulnerable && (this.player.timeLimit -= this.listener.getFrameTime()) <= 0L) {
			this.player.invulnerable = false;
		}
		this.player.updateAi(this.player);
		this.hud.onEvent(this.player.stateId);
		for (int i = 0; enemies != null && i < enemies.length; i++) {
			Buffs enemy = enemies[i];
			if (enemy == null) {
				continue;
			}
			enemy.updateAi(this.player);
			if (enemy.hp <= 0 && enemy.stateId == 2) {
				enemies[i] = null;
				continue;
			}
			this.strike(this.player, enemy);
			this.strike(enemy, this.player);
		}
		Buffs[] effects = level.effects;
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] != null) {
				effects[i].updateAi(this.player);
				// An effect's kind counts down its life.
				if (--effects[i].kind <= 0) {
					effects[i] = null;
				}
			}
		}
		for (int i = 0; i < this.animations.size(); i++) {
			((FrameAnimation) this.animations.elementAt(i)).advanceFrame();
		}
		for (int i = 0; i < 4; i++) {
			if (this.player.buffSprites[i] != null) {
				this.player.buffSprites[i].advanceFrame();
			}
		}
		SpriteManager.updateAll();
		for (int i = 0; i < level.spawns.length; i++) {
			level.spawns[i].advance();
		}
		level.updateProjectiles(this.player.posX, this.player.posY);
		int[] pickup = level.pollPendingSpawn();
		if (pickup != null && pickup[0] == 58) {
			this.player.addExp(pickup[1]);
		} else if (pickup != null && pickup[0] == 60) {
			Buffs.coins += pickup[1];
		}
		level.updateSection(this.player.posX, this.player.posY);
		this.updateTasks();
		if (level.checkZone(this.player.posX, this.player.posY, 30, 60, this.zone, 3)) {
			if (this.zone[0] >= 0) {
				level.switchSection(this.zone[0]);
				this.startWipe();
			} else {
				this.clearStage(this.zone[1]);
			}
		}
		if (this.player.hp <= 0 && this.player.stateId == 2 && this.pauseFlag == 0) {
			this.pauseFlag = 1;
			state = 18;
			// The revive offer, made only after the unlock; else the round ends.
			this.scene.startAction(1);
			if (state == 18) {
				this.finishRound();
			}
		}
	}

	/** A hit of attacker on target, when the attacker's attack box meets the target. */
	private void strike(Buffs attacker, Buffs target) {
		if (target.hp <= 0 || !attacker.collidesWith(target)) {
			return;
		}
		attacker.rollChance();
		int damage = attacker.attackPower - (target.defense >> 1);
		if (damage < 1) {
			damage = 1;
		}
		// States 11 and 12 are skills: their hit poisons or slows.
		boolean skill = attacker.stateId == 11 || attacker.stateId == 12;
		target.takeDamage(attacker.stateId, damage, 3, attacker.facing, skill ? attacker.stateId : -1);
		if (target == this.player) {
			if (skill) {
				this.player.setBuff(attacker.stateId - 11);
				this.player.buffSprites[attacker.stateId - 11] = this.player.loadSprite(attacker.stateId - 11);
			}
		} else if (target.hp <= 0) {
			++this.hud.killCount;
			Buffs.coins += target.calcDamage();
			target.spawnEffects(damage);
		}
	}

	/** A counted task reached its target gets its reward; one past its time limit fails. */
	private void updateTasks() {
		for (int i = this.hud.entries.size() - 1; i >= 0; --i) {
			short[] values = ((HudItem) this.hud.entries.elementAt(i)).values;
			int count = values[1] == 6 ? this.hud.killCount : values[1] == 8 ? this.hud.hitCount : -1;
			if (count >= values[3] && values[3] > 0) {
				this.hud.activateEntry(i);
			} else if (values[5] > 0 && this.hud.timeMs / 1000L >= values[5]) {
				this.hud.deactivateEntry(i);
			}
		}
	}

	private void clearStage(int next) {
		++this.chapter;
		level.clearSectionImages(this.stageId);
		level.loadStage(next, 0);
		this.levelIndex = this.stageId + 1;
		this.hud.reset();
		this.hud.open();
		this.startWipe();
		// Raises some upgrade caps and shows them over the wipe.
		this.player.pickSlots();
	}

	private void startWipe() {
		this.wipe.effect = 100;
		this.wipe.stripCount = 8;
		this.wipe.maxWidth = 30;
		this.wipe.wipeWidth = 30;
		this.wipe.widthStep = 3;
		this.wipe.pauseCounter = 0;
		state = 32;
	}

	/** Item keys 7 (-1) and 9 (-2) count as HUD events 24 and 25. */
	final void handleSoftKey(int slot) {
		this.hud.onEvent(slot == -1 ? 24 : 25);
	}

	final void addProp(Prop prop) {
		inventory.addItem(prop);
	}

	static void queueTask(Prop prop, int count) {
		taskProp = prop;
		taskCount = count;
		taskTicks = 40;
	}

	static void setProgress(int hp, int maxHp, int kind, int ticks) {
		currentHealth = Math.max(0, hp);
		maxHealth = maxHp;
	}

	static void addEffectEntry(int x, int y, int value, int dir, int spread, int style) {
		for (int i = 0; i < effectEntries.length; i++) {
			if (effectEntries[i][3] <= 0) {
				effectEntries[i][0] = x + dir * spread;
				effectEntries[i][1] = y;
				effectEntries[i][2] = value;
				effectEntries[i][3] = 15;
				return;
			}
		}
	}

	static void clearActions() {
		currentAction = 0;
	}

	/** Marks the section's triggers: type 1 with a FrameAnimation, the others with a summoned effect. */
	final void spawnTrigger(int type, int x, int y) {
		if (type == 1) {
			for (int i = 0; i < this.animations.size(); i++) {
				if (((FrameAnimation) this.animations.elementAt(i)).posX == x) {
					return;
				}
			}
			this.animations.addElement(level.createAnimation(24, 0, x, y));
			return;
		}
		Buffs[] effects = level.effects;
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] != null && effects[i].posX == x && effects[i].posY == y) {
				return;
			}
		}
		level.spawnItem((byte) (22 + type), (short) 600);
		for (int i = 0; i < effects.length; i++) {
			if (effects[i] != null && effects[i].posX == 0 && effects[i].posY == 0) {
				effects[i].setPosition(x, y);
			}
		}
	}

	final void resetCamera() {
		this.camX = 0;
		this.camY = 0;
	}

	final void resetHud() {
		currentHealth = 0;
		maxHealth = 1;
	}

	/** Lets the collector take what the old section held. */
	static void releaseCache() {
		System.gc();
	}

	/** The section's units become the enemies, and the player stands at the header's start. */
	final void resetSprites() {
		enemies = level.activeItems;
		this.animations.removeAllElements();
		level.effects[0] = null;
		level.effects[1] = null;
		short[] header = level.sections[this.sectionIndex].headerData;
		this.player.setPosition(header[2], header[3]);
	}

	final void resetCollision() {
		this.player.stunTicks = 0;
		this.player.cooldown = 0;
	}

	final void resetTimers() {
		sectionTicks = 0;
		walkTick = 0;
	}

	/** Each stage has its own track. */
	final void resetSound() {
		if (soundOn && this.stage.currentTrack != this.stageId) {
			this.playMusic(this.stageId, this.volume);
		}
	}

	private void playMusic(int track, int volume) {
		this.stage.load(track);
		this.stage.setLevel(volume);
	}

	public final void render() {
		if (state == -1) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, 240, 320);
			return;
		}
		switch (state) {
			case 0 :
				this.drawMenu(MENU, 3);
				break;
			case 2 :
				this.beginPanel();
				// The box under the item's description.
				this.drawPanel(15, 205, 210, 70, 1);
				inventory.draw(graphics, 0, 0, this.itemSlot);
				this.endPanel();
				break;
			case 3 :
				this.drawShop();
				break;
			case 4 :
				this.drawMenu(PAUSE, 4);
				break;
			case 8 :
			case 18 :
			case 33 :
				this.drawWorld();
				break;
			case 32 :
				this.drawWorld();
				this.wipe.paint();
				break;
			case 49 :
				this.scene.renderMenu();
				break;
			case 50 :
				this.scene.render();
				break;
			default :
				this.drawNotice(state);
		}
		if (nextScene != 0) {
			this.drawNotice(nextScene);
		}
	}

	private void drawWorld() {
		Graphics g = graphics;
		this.camX = Math.max(Level.triggerXA - 20, Math.min(this.player.posX - 120, Level.triggerXB + 20 - 240));
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		level.drawSection(0, this.camX, this.camY);
		for (int i = 0; i < level.spawns.length; i++) {
			level.spawns[i].draw(this.camX, this.camY);
		}
		for (int i = 0; i < level.projectiles.length; i++) {
			if (level.projectiles[i] != null) {
				level.projectiles[i].draw(this.camX, this.camY);
			}
		}
		for (int i = 0; i < level.effects.length; i++) {
			if (level.effects[i] != null) {
				level.effects[i].draw(this.camX, this.camY);
				level.effects[i].companion.draw(this.camX, this.camY);
			}
		}
		for (int i = 0; i < this.animations.size(); i++) {
			((FrameAnimation) this.animations.elementAt(i)).draw(this.camX, this.camY);
		}
		for (int i = 0; enemies != null && i < enemies.length; i++) {
			if (enemies[i] != null) {
				enemies[i].draw(this.camX, this.camY);
			}
		}
		this.player.draw(this.camX, this.camY);
		SpriteManager.paintAll(this.camX, this.camY);
		level.drawSection(1, this.camX, this.camY);
		for (int i = 0; i < effectEntries.length; i++) {
			if (effectEntries[i][3] > 0) {
				drawNumber(effectEntries[i][2], effectEntries[i][0] - this.camX, effectEntries[i][1] - this.camY);
			}
		}
		this.player.drawBars();
		this.hud.drawEntries();
		g.setColor(0xFFFFFF);
		inventory.drawPrimaryIcon();
		inventory.drawSecondaryIcon();
		g.setColor(TextRenderer.colorYellow);
		g.drawString(String.valueOf(Buffs.coins), 236, 4, Graphics.TOP | Graphics.RIGHT);
		for (int i = 0; i < 4; i++) {
			if (this.player.buffSprites[i] != null) {
				this.player.buffSprites[i].draw(0, 0);
			}
		}
		if (taskTicks > 0) {
			--taskTicks;
			drawSprite(44, this.iconIds[taskProp.kind], 120, 100, 0, 3);
			drawIcon(taskCount, 132, 106);
		}
	}

	private void drawMenu(String[] items, int soundEntry) {
		this.beginPanel();
		for (int i = 0; i < items.length; i++) {
			this.drawBox(40, 30 + i * 28, 160, 24, i == this.menuIndex ? this.selectedColor : this.idleColor);
			String text = items[i];
			if (i == soundEntry) {
				text = new StringBuffer().append(text).append(soundOn ? ": bật " : ": tắt ").append(this.volume).toString();
			}
			graphics.setColor(0);
			graphics.drawString(text, 120, 34 + i * 28, Graphics.TOP | Graphics.HCENTER);
		}
		this.endPanel();
	}

	private void drawShop() {
		this.beginPanel();
		graphics.setColor(TextRenderer.colorYellow);
		graphics.drawString(String.valueOf(Buffs.coins), 120, 8, Graphics.TOP | Graphics.HCENTER);
		for (int i = 0; i < 7; i++) {
			int rank = this.player.upgradeLevels[i] + Buffs.purchased[i];
			this.drawBox(10, 30 + i * 36, 220, 32, i == this.menuIndex ? this.selectedColor : this.idleColor);
			graphics.setColor(0);
			graphics.drawString(new StringBuffer().append(STATS[i]).append(' ').append(rank).append('/').append(this.player.upgradeLevels[i + 7]).toString(), 16, 38 + i * 36, Graphics.TOP | Graphics.LEFT);
			if (rank < this.player.upgradeLevels[i + 7]) {
				graphics.drawString(String.valueOf(this.player.upgradeValue(this.player.level, rank, i)), 224, 38 + i * 36, Graphics.TOP | Graphics.RIGHT);
			}
		}
		this.endPanel();
	}

	private void drawNotice(int id) {
		String text;
		switch (id) {
			case 30 :
				text = "Đã lưu.";
				break;
			case 37 :
				StringBuffer raised = new StringBuffer().append("Giới hạn tăng:");
				for (int i = 0; i < Buffs.pendingSlots.length; i++) {
					if (Buffs.pendingSlots[i] != -1) {
						raised.append(' ').append(STATS[Buffs.pendingSlots[i]]);
					}
				}
				text = raised.toString();
				break;
			case 40 :
				text = "Không đủ bạc.";
				break;
			case 56 :
				text = "Cần mở khóa trước.|OK: mở khóa.";
				break;
			case 58 :
				text = "Đã đạt giới hạn.";
				break;
			default :
				text = "Đã đạt cấp 99.";
		}
		this.drawBox(10, 130, 220, 60, this.panelColor);
		TextRenderer.drawTextLines(graphics, text, 20, 140, 200, 0, false);
	}

	/** Draws images[set][frame]; anchor 0 is TOP | LEFT. */
	static void drawSprite(int set, int frame, int x, int y, int transform, int anchor) {
		Image image = images[set] == null ? null : images[set][frame];
		if (image != null) {
			graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
		}
	}

	/** Digits are frames 48..57 of image set 26, 9 px apart; returns the digit count. */
	static int drawNumber(int value, int x, int y) {
		int digits = GameUtils.digitCount(value);
		value = Math.abs(value);
		for (int i = digits - 1; i >= 0; i--) {
			drawSprite(26, 48 + value % 10, x + i * 9, y, 0, 0);
			value /= 10;
		}
		return digits;
	}

	/** A small number in the font, in the current colour. */
	static void drawIcon(int value, int x, int y) {
		graphics.drawString(String.valueOf(value), x, y, Graphics.TOP | Graphics.LEFT);
	}

	/** A light box with a two pixel border of the given colour. */
	final void drawBox(int x, int y, int w, int h, int color) {
		graphics.setColor(TextRenderer.colorCream);
		graphics.fillRect(x, y, w, h);
		graphics.setColor(color);
		graphics.drawRect(x, y, w - 1, h - 1);
		graphics.drawRect(x + 1, y + 1, w - 3, h - 3);
	}

	final void drawPanel(int x, int y, int w, int h, int style) {
		this.drawBox(x, y, w, h, style == 1 ? this.panelColor : this.idleColor);
	}

	/** A full screen panel background. */
	final void beginPanel() {
		graphics.setClip(0, 0, 240, 320);
		graphics.setColor(TextRenderer.colorNavy);
		graphics.fillRect(0, 0, 240, 320);
	}

	/** The soft key labels. */
	final void endPanel() {
		graphics.setColor(0xFFFFFF);
		graphics.drawString("OK", 2, 318, Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawString("Quay lại", 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
	}

	final void clipReset() {
		graphics.setClip(0, 0, 240, 320);
	}

	/** The arrows above and below the SMS menu. */
	final void refreshMenu() {
		GameUtils.drawArrow(graphics, 120, 16, 0, 0);
		GameUtils.drawArrow(graphics, 120, 114, 1, 0);
	}
}
