package unnamed;

/**
 * The game's data tables, loaded once. /dat/table.data holds the short tables in the order of the
 * fields below; the animation tables come in three sets: 0 for AnimatedSprite (/char/22), 1 for
 * Prop (/char/23) and 2 for FrameAnimation (/char/24).
 */
final class GameData
{
	/** Anim row per state, 49 states per charId; -1: none. */
	short[] animIndex;

	/** Position mode per AnimatedSprite animation: 0 screen, 1 and 2 world. */
	short[] animTypes;

	/** Chance in percent to attack, per stage and unit class (9 per stage). */
	short[] attackChance;

	/** Six values per unit class: drop value, kill reward and exp, each as a * m + b. */
	short[] attackScales;

	/** Ranged skill chance per charId. */
	short[] baseChance;

	/** Walking speed per charId. */
	short[] baseSpeeds;

	short[] bonusMultipliers;

	/** Six values per growth row: HP, attack and defense, each as a * m + b. */
	short[] growthTable;

	/** Image set of each stage's map sections, at stage * 6. */
	short[] imageSetIds;

	/** The player's HP, attack, defense and exp curves, each as a * rank + b. */
	short[] levelScales;

	/** Row of offsetTable per state, 49 states per charId; -1: none. */
	short[] moveIndex;

	/** Chance in percent to use a close skill, per stage and unit class. */
	short[] skillChance;

	/** Effect groups: group g spawns the records spawnRange[g] up to spawnRange[g + 1]. */
	short[] spawnRange;

	/** Five shorts per effect record: delay, animId, repeat count, x, y. */
	short[] spawnRecords;

	short[] stunTicksTable;

	/** Two rows of item type and count per level, the rewards of its HUD tasks. */
	short[] taskTable;

	/** Effect group per state, 49 states per charId; -1: none. */
	short[] effectGroups;

	/** Fourteen shorts per row: bonus and cost of the seven stats. */
	short[] unitTable;

	/** Fifteen choices per charId after a stun: 0 idle, 3 attack state, 5 attack sequence. */
	short[] actionTable;

	/** Fifteen close skills per charId. */
	short[] comboSkills;

	/** Fifteen ranged skills per charId. */
	short[] rangedSkills;

	/** HUD task rows, six shorts each (see HudItem). */
	short[] hudTable;

	/** Frames per image set; sets of more than one frame load from /img/<set>/<frame>.png. */
	short[] imageCounts;

	/** Drop rows of 13 bytes per unit: a count and 12 candidate item types. */
	byte[] spawnTable;

	byte[][] offsetTable;

	String[] labelStrings;

	short[][] mouTables = new short[3][];

	short[][] frmTables = new short[3][];

	short[][][] frameTables = new short[3][][];

	short[][][] actTables = new short[3][][];

	GameData()
	{
		final short[][] t = GameUtils.readShortMatrix(this.getClass().getResourceAsStream("/dat/table.data"));
		this.animIndex = t[0];
		this.animTypes = t[1];
		this.attackChance = t[2];
		this.attackScales = t[3];
		this.baseChance = t[4];
		this.baseSpeeds = t[5];
		this.bonusMultipliers = t[6];
		this.growthTable = t[7];
		this.imageSetIds = t[8];
		this.levelScales = t[9];
		this.moveIndex = t[10];
		this.skillChance = t[11];
		this.spawnRange = t[12];
		this.spawnRecords = t[13];
		this.stunTicksTable = t[14];
		this.taskTable = t[15];
		this.effectGroups = t[16];
		this.unitTable = t[17];
		this.actionTable = t[18];
		this.comboSkills = t[19];
		this.rangedSkills = t[20];
		this.hudTable = t[21];
		this.imageCounts = t[22];
		this.spawnTable = GameUtils.readByteArray(this.getClass().getResourceAsStream("/dat/drop.data"));
		this.offsetTable = GameUtils.readByteArrays(this.getClass().getResourceAsStream("/dat/move.data"));
		this.labelStrings = GameUtils.readLines(this.getClass().getResourceAsStream("/txt/label.txt"));
		for (int i = 0; i < 3; ++i)
		{
			final String path = new StringBuffer().append("/char/").append(22 + i).toString();
			this.mouTables[i] = GameUtils.loadRectData(this.getClass(), path + ".mou");
			this.frmTables[i] = GameUtils.loadFrameData(this.getClass(), path + ".frm");
			this.frameTables[i] = GameUtils.readFrameTable(this.getClass().getResourceAsStream(path + ".frm"));
			this.actTables[i] = GameUtils.readActTable(this.getClass().getResourceAsStream(path + ".act"));
		}
	}
}
