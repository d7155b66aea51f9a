package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents any combatant in the game: the player hero, NPCs, enemies,
 * and summons.
 * Extends the base {@link Sprite} with game logic, animation,
 * AI, and combat state.
 */
public final class Buffs extends Sprite {

    public long timeLimit = 10000;

    public int frameStride = 0;
    /** When true, the player takes no damage. */
    public boolean invulnerable = false;

    /** Set once the target comes within 160 pixels; enables the AI. */
    private boolean hit = false;
    /** Per-frame displacement for the current state. */
    private byte[] moveOffsets = null;
    private short frameTick = 0;         // tick within current frame
    private short pendingState = -1;     // queued state to enter next
    private short stepIndex = 0;       // frame index within the current animation
    /** Row index into the current {@code actTable} animation. */
    short animId = 0;
    /** AI movement axis: 0 = horizontal, 1 = vertical, -1 = none. */
    short turnDir = 0;
    /** Identifier of this unit, passed to the health display. */
    short kind = 0;
    /** Unit class (0-2), used as index into the scaling tables. */
    private int phase = 0;

    /** Critical damage percentage. */
    private static int speedPercent = 100;

    /** 1 when the last roll was a critical hit. */
    private static int hitFlag = 0;

    /** Bonus added to the base HP; index 3 is read. */
    private static int[] statBonus = new int[4];

    /** Buff state: [0..3] = active flags, [4..7] = remaining ticks. */
    static int[] buffTimers = new int[8];

    /** Reference to the current companion/assistant sprite. */
    AnimatedSprite companion = null;
    /** Sprites shown for active buffs, parallel to the buff flags. */
    AnimatedSprite[] buffSprites = new AnimatedSprite[4];
    AnimatedSprite target = null;
    int waitTicks = 0;
    int powerScale = 100;

    /** Player gold coins. */
    static int coins = 0;
    /** Current level tier (0–4). Higher = more expensive upgrade offsets. */
    int level = 0;
    /** Upgrade levels per stat: [0..6] = current, [7..13] = queued, [14..20] = max. */
    byte[] upgradeLevels = {0, 0, 0, 0, 0, 0, 0,  2, 2, 2, 2, 2, 2, 2,  3, 3, 3, 3, 3, 3, 3};
    /** Pending upgrade purchases, indexed 0–6 matching upgradeLevels stats. */
    static byte[] purchased = {0, 0, 0, 0, 0, 0, 0};
    /** Attack state sequences loaded from /dat/bang.data. */
    private byte[][] frames = null;
    /** Position within actionFrames, or -1 when no sequence runs. */
    byte actionId = -1;
    /** Current attack state sequence. */
    private byte[] actionFrames = null;
    /** Gauge filled when taking damage, capped per unit type. */
    int tally = 0;
    int kindId = 0;

    /** State sequences played when an attack item is used. */
    private byte[][] attackFrames = {
        {0x23, 0x12, 0x26},
        {0x24, 0x12, 0x26, 0x27},
        {0x25, 0x12, 0x26, 0x27, 0x16, 0x28, 0x12, 0x29}
    };

    /** State sequences played when a guard item is used. */
    private byte[][] guardFrames = {
        {0x2a, 0x2d},
        {0x2b, 0x2d, 0x14, 0x2e},
        {0x2c, 0x2d, 0x14, 0x2e, 0x2f, 0x2f}
    };

    private byte[] curFrames = null;

    /** Image ids loaded into image slots 11 and 52, per level. */
    private static byte[][] imageNames = {
        {0x0b, 0x30, 0x31, 0x32, 0x33},
        {0x34, 0x29, 0x2f, 0x2e, 0x35},
    };

    /** State entered after each state's animation finishes. */
    private static final byte[] stateFrame = {
        0, 1, 2, 0, 25, 25, 25, 25, 25, 0, 26, 27, 28, 29, 15,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0};

    /** Animation priority per state — higher rank can interrupt lower. */
    private static final byte[] stateRank = {
        1, 10, 87, 80, 88, 81, 82, 89, 89, 80, 70, 70, 70, 70, 70, 70, 75, 75, 75, 75, 75, 75, 2, 20,
        20, 87, 69, 69, 69, 69, 69, 70, 70, 75, 75, 75, 75, 75, 70, 70, 70, 70, 70, 70, 75, 75, 75, 75, 75, 75,
        70, 70, 70, 70, 70, 70, 75, 75, 75, 75, 75, 75};

    private Game game = null;

    /** Companion sprite offsets for summoned units, indexed by flags - 22. */
    private byte[] upgradeSteps = {0, 1, 2, 3, 0, 1, 2, 3, 1, 3, 0, 3, 2, 0};

    byte spriteSet = -1;
    int attackSlot = -1;
    int guardSlot = -1;
    private int[] slots = new int[4];
    /** Row offset into the unit table per level. */
    byte[] levelOffset = {0, 4, 9, 16, 25};
    int rank = 1;
    private int multiplier = 1;
    int hp = 0;
    int attackPower = 0;
    int defense = 0;
    public int exp = 0;
    /** Maximum HP. */
    int maxHp;
    /** Experience needed for the next rank. */
    int expNeeded;
    private int scale = 0;
    private int animCol = 0;
    private int animRow = 0;
    /** HP fraction (in tenths) below which a unit class turns enraged. */
    private byte[] hpThresholds = {-100, 5, 5};
    int stunTicks = 0;

    static boolean soundOn = false;

    /** charId of each summon type, indexed by flags - 22. */
    static byte[] summonKinds = {21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21, 21};
    int lives = 0;
    int chapterNo = 0;
    static int savedChapter = 0;

    int threshold = 80;
    int offset = 0;
    private int range = 5;
    private int jitterX = 0;
    private int jitterY = 0;
    private int guardPercentValue = 20;
    static int[] pendingSlots = null;
    private int currentFrame = 0;
    private short drawImage = 0;
    private short drawX = 0;
    private short drawY = 0;
    private short srcX = 0;
    private short srcY = 0;
    private short srcWidth = 0;
    private short srcHeight = 0;
    private short partId = 0;
    private int hpBarMax = 84;
    private int hpBarThreshold = 77;
    private int expBarMax = 54;
    private int expBarThreshold = 45;
    private int cooldownA = 0;
    private int distX = 0;
    private int distY = 0;
    private int signedDistX = 0;
    private int chosenAttack = 0;
    /** Per unit type distances: [0] = approach range, [1] = skill range; x at charId-1 * 2, y after it. */
    private short[][] hitBoxes = {
        {70, 10, 110, 30, 110, 30, 110, 30, 0, 0, 90, 10, 110, 10, 85, 10, 85, 10, 100, 10, 60, 6,
            70, 6, 150, 6, 60, 6, 70, 6, 60, 6, 50, 6, 60, 6, 50, 6, 70, 10, 60, 6},
        {0, 0, 200, 200, 200, 200, 200, 200, 0, 0, 200, 10, 200, 10, 200, 10, 70, 10, 200, 10, 60, 6, 70, 6,
            100, 6, 60, 6, 70, 6, 60, 6, 50, 6, 60, 6, 50, 6, 200, 10, 60, 6}};
    int[] stats = new int[7];
    byte attackState = -1;
    byte attackSide = -1;
    private int[] randomWeights = {10, 15};
    int savedSpeed = 0;
    int maxSpeed = 200;
    private int counter = 0;
    private int selectedIndex = -1;
    private static int maxEntries = 8;

    static void resetBuffTimers() {
        for (int i = 0; i < buffTimers.length; i++) {
            buffTimers[i] = 0;
        }
    }

    final void setBuff(int i)
    {
        buffTimers[i]=1;
        // The duration shrinks as stats[5] grows. Example: stats[5] 30 gives 150 - 10 = 140 ticks.
        // Index i must be 0-3, because its tick counter sits at i + 4.
        buffTimers[i+4]=150-stats[5]/3;
    }

    /**
     * Creates a new unit with the given type and starting rank.
     *
     * @param game    game canvas instance
     * @param flags   unit type; values above 21 are summons
     * @param rank    initial experience rank
     */
    public Buffs(Game game, byte flags, int rank) {
        this.game = game;
        this.flags = flags;
        // Summon types (above 21) take their charId from summonKinds and get a companion sprite.
        // Only the player (charId 0) takes the rank argument as its rank; every unit keeps it as
        // the stat multiplier.
        if (this.flags > 21) {
            this.charId = summonKinds[this.flags - 22];
        } else {
            this.charId = this.flags;
        }
        this.multiplier = rank;
        if (charId == 0) {
            this.rank = rank;
            this.exp = 0;
        }
        if (flags < 22) {
            companion = null;
        } else {
            companion = SpriteManager.createSprite(this.game, upgradeSteps[flags - 22] + 70, this);
            spriteSet = upgradeSteps[flags - 22];
        }
    }

    final AnimatedSprite loadSprite(int type)
    {
        // Only the player unit (flags 0) builds these sprites; all others get null.
        if (flags != 0) {
            return null;
        }
        return SpriteManager.createSpriteAt(
                game, type + 66, 0, 0);
    }

    /**
     * Recalculate and set all player stats (HP, ATK, DEF, etc.)
     * from the current level, rank, and upgrade stacks, and stop any
     * running sequence.
     */
    final void resetTurn() {
        // (1 + rank / 10) is integer division. Ranks 0-9 multiply by 1, 10-19 by 2, and so on.
        // Example: scales 10 and 20 at rank 12 give (120 + 20) * 2 = 280.
        expNeeded = (Game.gameData.levelScales[6] * rank + Game.gameData.levelScales[7])
                * (1 + rank / 10);
        // The first maxHp assignment is overwritten below. This method always ends with hp equal
        // to the new maximum, so calling it fully heals the player, including on rank-up.
        maxHp = hp;
        updateBase();
        updateStat1();
        updateStat2();
        hp = calcIncome(rank);
        stats[3] = upgradeCost(3, level, upgradeLevels[3]);
        hp += stats[3];
        maxHp = hp;
        updateStat4();
        updateStat5();
        updateStat6();
        curFrames = null;
        this.attackState = -1;
        this.attackSide = 0;
        actionFrames = null;
        actionId = -1;
    }

    /**
     * Compute HP, attack and defense; the player uses {@link #resetTurn()},
     * other units use the growth table.
     */
    final void computeStats() {
        if (this.charId == 0) {
            resetTurn();
        } else {
            int forceMultiplier = multiplier;
            int row = actionCount();
            // Each growth row holds six values: HP, attack and defense, each as (a * m + b) * (1 +
            // m / 10). Example: a 8, b 40, m 15 gives (120 + 40) * 2 = 320. Every unit type uses
            // its multiplier, the constructor's rank.
            hp = (Game.gameData.growthTable[row * 6] * forceMultiplier
                    + Game.gameData.growthTable[row * 6 + 1])
                    * (1 + forceMultiplier / 10);
            maxHp = hp;
            attackPower = (Game.gameData.growthTable[row * 6 + 2] * forceMultiplier
                    + Game.gameData.growthTable[row * 6 + 3])
                    * (1 + forceMultiplier / 10);
            defense = (Game.gameData.growthTable[row * 6 + 4] * forceMultiplier
                    + Game.gameData.growthTable[row * 6 + 5])
                    * (1 + forceMultiplier / 10);
        }
    }

    /**
     * Recalculate all player stats from level, rank and upgrade stacks
     * without changing the current HP.
     */
    final void recalcStats() {
        // Unlike resetTurn, this keeps the current hp and only recomputes the maximum and stats,
        // and it leaves any running sequence alone.
        updateBase();
        updateStat1();
        updateStat2();
        updateStat4();
        updateStat5();
        updateStat6();
        stats[3] = upgradeCost(3, level, upgradeLevels[3]);
        maxHp = calcIncome(rank);
        maxHp += stats[3];
    }

    /**
     * Set the movement direction; left and right also set the facing.
     * @param d direction value (-1 = left, 1 = right, 3 = up, 4 = down)
     */
    public final void setDirection(byte d) {
        dir = d;
        switch (dir) {
            case -1:
                facing = -1;
                return;
            case 1:
                facing = 1;
                break;
        }
    }

    /**
     * Set the facing direction from a numeric direction code.
     * @param o direction code (1 = right, -1 = left)
     */
    public final void setFacing(byte o) {
        dir = o;
        switch (dir) {
            case -1:
                facing = -1;
                return;
            case 1:
                facing = 1;
                break;
        }
    }

    /**
     * Select the attack state sequence based on the
     * chosen action and character type.
     * @param action chosen action code
     */
    final void loadFrames(int action) {
        if (this.charId == 0) {
            // The player's row depends only on level, since charId is 0.
            actionFrames = frames[charId + level];
        } else if (this.charId > 5 && this.charId < 0xb) {
            // Example: charId 7 with action 6 selects row 2 * 5 + 1 = 11. Unit types not listed
            // here leave actionFrames unchanged.
            actionFrames = frames[(charId - 5) * 5 + (action - 5)];
        } else if (this.charId == 0x14) {
            actionFrames = frames[0x1e + (action - 5)];
        } else if (this.charId == 1 || this.charId == 2 || this.charId == 3 || this.charId == 4) {
            // Shift binds looser than minus, so this is (charId - 1) << 3. Example: charId 2,
            // enraged, action 5 selects row 4 + 35 + 8 = 47.
            actionFrames = frames[(enraged << 2) + 0x23 + (charId - 1 << 3) + (action - 5)];
        }
    }

    /**
     * Start playing the sequence selected in actionFrames.
     */
    final void startAttack() {
        setAction(actionFrames[0]);
        actionId = 0;
        Game.hintIndex = 0;
    }

    /**
     * Play the sequence of the item in the attack slot and consume
     * the item.
     */
    final void runAttack() {
        if (attackSlot == -1 || attackState != -1) {
            return;
        }
        if (Game.inventory.items[attackSlot] != null) {
            // Item types 0x33-0x35 select attack sequences 0-2.
            curFrames = attackFrames[Game.inventory.items[attackSlot].kind - 0x33];
            setState(curFrames[0]);
            attackState = 0;
            this.attackSide = 0;
            // When useItem reports the stack used up, the slot is cleared. The guard slot index
            // drops by one if it sat after the cleared slot, so it stays on the same item once the
            // later items move down.
            boolean selEmpty = Game.inventory.useItem(-1);
            if (!selEmpty) {
                Game.inventory.items[attackSlot] = null;
                if (guardSlot > attackSlot) {
                    guardSlot--;
                }
                attackSlot = -1;
                Game.inventory.compact();
            }
        }
        game.handleSoftKey(-1);
    }

    final void runGuard() {
        if (guardSlot == -1 || attackState != -1) {
            return;
        }
        if (Game.inventory.items[guardSlot] != null) {
            // Item types 0x36-0x38 select guard sequences 0-2.
            curFrames = guardFrames[Game.inventory.items[guardSlot].kind - 0x36];
            setState(curFrames[0]);
            attackState = 0;
            // attackSide 1 marks a guard sequence; 0 marks an attack sequence.
            this.attackSide = 0x01;
            boolean selEmpty = Game.inventory.useItem(-2);
            if (!selEmpty) {
                Game.inventory.items[guardSlot] = null;
                if (attackSlot > guardSlot) {
                    attackSlot--;
                }
                guardSlot = -1;
                Game.inventory.compact();
            }
        }
        // The soft key handler runs even when the slot holds no item, but not when the slot is
        // unset or a sequence is already running.
        game.handleSoftKey(-2);
    }

    /**
     * Load base animation resources, then the character-specific
     * images. Sets the unit class and sets up the HUD
     * for the player character.
     */
    public final void loadResources() {
        super.loadResources();
        // The state sequence data is read once per unit instance.
        if (frames == null) {
            frames = GameUtils.readByteArrays(getClass().getResourceAsStream("/dat/bang.data"));
        }
        if (this.charId == 0) {
            if (Game.images[0x28] == null) {
                Game.images[0x28] = new Image[1];
                Game.images[0x28][0] = GameUtils.loadImage("/img/40.png");
            }
            if (Game.images[7] == null) {
                Game.images[7] = new Image[1];
                Game.images[7][0] = GameUtils.loadImage("/img/7.png");
            }
        } else {
            loadImages();
        }
        if (this.charId == 0) {
            game.hud.reset();
            game.hud.open();
        }
        // The unit class set here indexes hpThresholds, attackScales, skillChance and
        // attackChance. Types not listed get -1.
        switch (this.charId) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 0xa:
            case 0x14:
                phase = 2;
                break;
            case 0xb:
            case 0xc:
            case 0xd:
            case 21:
                phase = 0;
                break;
            case 0xe:
            case 0xf:
            case 16:
            case 17:
            case 18:
            case 19:
                phase = 1;
                break;
            default:
                phase = -1;
        }
        computeStats();
        loadLevelImages();
    }

    /**
     * This resets current ranks to 0 and queued caps to 2, and sets every maximum to weaponId.
     */
    final void setLevel(int level, int armorId, int weaponId) {
        this.level = level;
        for (int i = 0; i < 7; i++) {
            upgradeLevels[i] = 0;
        }
        for (int i = 0; i < 7; i++) {
            upgradeLevels[i + 7] = 2;
        }
        for (int i = 0; i < 7; i++) {
            upgradeLevels[i + 14] = (byte) weaponId;
        }
        stats[0] = upgradeCost(0, this.level, upgradeLevels[0]);
        loadLevelImages();
    }

    private void loadLevelImages() {
        if (this.charId != 0) {
            return;
        }
        if (Game.images[11] == null) {
            Game.images[11] = new Image[1];
        }
        if (Game.images[52] == null) {
            Game.images[52] = new Image[1];
        }
        // Slots 11 and 52 are reloaded on every call so they always match the current level.
        Game.images[11][0] = GameUtils.loadImage(
                new StringBuffer().append("/img/").append(imageNames[0][level]).append(".png").toString());
        Game.images[52][0] = GameUtils.loadImage(
                new StringBuffer().append("/img/").append(imageNames[1][level]).append(".png").toString());
    }

    /**
     * Purchase an upgrade for a stat slot (0–6) if coins are sufficient
     * and the upgrade limit hasn't been reached. Otherwise shows the
     * matching notice.
     * @param stat stat slot index (0–6)
     */
    final void upgrade(int stat) {
        int currentLevel;
        // unitTable rows hold 7 stats × (bonus, cost), 14 shorts per row. The row is
        // levelOffset[level] + rank. Example: level 2, rank 1, stat 3 gives row 10, with the bonus
        // at 146 and the cost at 147. The cost charged is for the next rank, current + purchased,
        // and a purchase may not pass the queued cap in upgradeLevels[stat + 7].
        if ((currentLevel = upgradeLevels[stat] + purchased[stat])
                < upgradeLevels[stat + 7]
                && coins >= Game.gameData.unitTable[(levelOffset[level] + currentLevel)
                * 14 + (stat << 1) + 1]) {
            coins -= Game.gameData.unitTable[(levelOffset[level] + currentLevel)
                    * 14 + (stat << 1) + 1];
            purchased[stat]++;
            return;
        }
        // The cap is checked before coins, so a capped stat always shows notice 58, never the coin
        // notice 40.
        if (currentLevel >= upgradeLevels[stat + 7]) {
            game.enterStage(58);
            return;
        }
        if (coins < Game.gameData.unitTable[(levelOffset[level] + currentLevel)
                * 14 + (stat << 1) + 1]) {
            game.enterStage(40);
        }
    }

    /**
     * Cancel the most recent upgrade purchase for a stat slot (0–6),
     * refunding coins. No-op if nothing was purchased.
     * @param stat stat slot index (0–6)
     */
    final void refund(int stat) {
        if (purchased[stat] == 0) {
            return;
        }
        // purchased is decremented before the lookup, so the refund reads the same row that
        // upgrade charged. Example: current 1, purchased 1 refunds the rank 1 cost and leaves
        // purchased at 0.
        purchased[stat]--;
        int currentLevel = upgradeLevels[stat] + purchased[stat];
        coins += Game.gameData.unitTable[(levelOffset[level] + currentLevel)
                * 14 + (stat << 1) + 1];
    }

    /**
     * Get the stat bonus of a stat slot (0–6) for a level/rank combo.
     * @param stat  stat slot index (0–6)
     * @param level level tier (0–4)
     * @param rank  upgrade rank within the level
     * @return stat bonus, or 0 if above the queued upgrade rank
     */
    final int upgradeCost(int stat, int level, int rank) {
        if (rank > upgradeLevels[stat + 7]) {
            return 0;
        }
        return Game.gameData.unitTable[(levelOffset[level]
                + rank) * 14 + (stat << 1)];
    }

    /**
     * Get the coin cost of an upgrade rank for a stat slot.
     * @param level  level tier (0–4)
     * @param rank   upgrade rank
     * @param stat   stat slot index (0–6)
     * @return coin cost of the rank
     */
    final int upgradeValue(int level, int rank, int stat) {
        return Game.gameData.unitTable[(levelOffset[level]
                + rank) * 14 + (stat << 1) + 1];
    }

    /**
     * Calculate the base HP for an experience rank.
     * @param rank current experience rank
     * @return base HP
     */
    private static int calcIncome(int rank) {
        return (Game.gameData.levelScales[0] * rank + Game.gameData.levelScales[1])
                * (1 + rank / 10) + statBonus[3];
    }

    /**
     * Set the critical damage percentage: 120 for the player when
     * the mode is 1, otherwise 100.
     * @param rate mode value
     */
    final void setSpeed(int rate) {
        // speedPercent is shared by all units, so a call from any non-player unit resets the
        // critical damage to 100 for everyone.
        speedPercent = 100;
        if (this.charId != 0) {
            return;
        }
        if (rate == 1) {
            speedPercent = 120;
        }
    }

    /**
     * Calculate the drop value of this unit, scaled by a bonus
     * multiplier on stages above 9.
     * @return scaled value
     */
    final int calcDamage() {
        scale = game.stageId > 9
                ? Game.gameData.bonusMultipliers[0]
                : 1;
        // attackScales holds six values per unit class. This uses entries [2] and [3] as m * a +
        // b, multiplied by bonusMultipliers[0] above stage 9.
        return (multiplier * Game.gameData.attackScales[phase * 6 + 2]
                + Game.gameData.attackScales[phase * 6 + 3]) * scale;
    }

    /**
     * Add experience points toward next rank. Ranks up when the threshold
     * is exceeded, spawning the rank-up sprites and recalculating stats.
     * @param exp experience points to add
     * @return true if the rank ups
     */
    final boolean addExp(int exp) {
        this.exp += exp;
        // The threshold must be strictly exceeded. At most one rank is gained per call, and the
        // surplus carries over. Once rank 99 is reached, further overflow pins exp at expNeeded.
        if (this.exp > expNeeded) {
            if (rank < 99) {
                this.exp -= expNeeded;
                rank++;
                // One sprite is spawned for each index from starStart up to, but not including,
                // starEnd.
                short starStart = Game.gameData.spawnRange[0x40];
                short starEnd = Game.gameData.spawnRange[0x41];
                int starCount = starEnd - starStart;
                for (int i = 0; i < starCount; i++) {
                    SpriteManager.spawnSprite(game, starStart + i, starEnd, this);
                }
                resetTurn();
                return true;
            }
            rank = 99;
            this.exp = expNeeded;
        }
        return false;
    }

    /**
     * Get the growth table row for the current character type.
     * @return row index into the growth table
     */
    private int actionCount() {
        switch (this.charId) {
            case 0:
                return 1;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                return 7;
            case 6:
                return 2;
            case 7:
                return 3;
            case 8:
                return 4;
            case 9:
                return 1;
            case 0xa:
                return 5;
            case 0xb:
            case 0xc:
            case 0xd:
                return 0;
            case 0xe:
            case 0xf:
            case 16:
            case 17:
            case 18:
            case 19:
                return 1;
            case 20:
                return 6;
            default:
                return 0;
        }
    }

    public final int nextFrame() {
        // This walks animation row 0 regardless of the current state. It returns the frame index
        // before advancing and wraps to the start after the last frame.
        int back = this.actTable [0][animCol * Constants.FRAME_STRIDE];
        if (animRow < this.actTable[0][animCol
                * Constants.FRAME_STRIDE + 3] - 1) {
            animRow++;
        } else {
            animCol++;
            animRow = 0;
        }
        if (animCol >= (this.actTable[0]).length >> 2) {
            animCol = 0;
            animRow = 0;
        }
        return back;
    }

    /**
     * Roll whether an attack is a critical hit against stats[1];
     * player attack sequences always count as critical.
     * @return 1 if critical, 0 otherwise
     */
    final int rollChance() {
        // This is a critical hit with roughly stats[1] percent chance. Any player action sequence
        // always counts as critical.
        hitFlag = GameUtils.randomInt(100) < stats[1] ? 1 : 0;
        if (this.charId == 0 && actionId != -1) {
            hitFlag = 1;
        }
        return hitFlag;
    }

    public final void tick() {
        frameIndex = this.actTable[animId][stepIndex * Constants.FRAME_STRIDE];
        currentFrame = frameIndex;
        if (frameTick < this.actTable[animId][stepIndex * Constants.FRAME_STRIDE + 3] - 1) {
            frameTick++;
        } else {
            stepIndex++;
            frameTick = 0;
        }
        // Each frame takes four entries, hence length >> 2. Entry 0 is the frame index and entry 3
        // is how many ticks the frame lasts. When the last frame ends, the chain below runs in a
        // fixed order: item sequence, action sequence, death, state 9 hold, queued state or
        // follow-up state, then the enrage check and the state 25 decision.
        if (stepIndex >= this.actTable[animId].length >> 2) {
            stepIndex = 0;
            frameTick = 0;
            if (attackState != -1) {
                if (attackState < curFrames.length - 1) {
                    attackState++;
                    setAction(curFrames[attackState]);
                    return;
                }
                setAction((short) 0);
                attackState = -1;
                this.attackSide = 0;
            }
            if (actionId != -1) {
                // The run stops once actionId reaches length - 2, so the last entry of an action
                // sequence is never entered as a state.
                if (actionId < actionFrames.length - 2) {
                    actionId++;
                    setAction(actionFrames[actionId]);
                    return;
                }
                setAction((short) 0);
                actionId = -1;
            }
            if (hp <= 0) {
                setAction((short) 2);
                return;
            } else if (stateId == 9 && savedSpeed > 0) {
                stateId = 9;
                animId = Game.gameData.animIndex[9 + 49 * charId];
                frameTick = 0;
                stepIndex = 0;
                pendingState = -1;
                applyState();
                return;
            }
            if (pendingState != -1) {
                stateId = pendingState;
                animId = Game.gameData.animIndex[stateId + 49 * charId];
                if (animId < 0) {
                    animId = 0;
                }
                frameTick = 0;
                stepIndex = 0;
                pendingState = -1;
            } else {
                // stateFrame gives the state that follows once this one finishes. Entering 25
                // starts a stun countdown from the unit's table entry.
                setAction(stateFrame[stateId]);
                if (stateId == 25) {
                    stunTicks = Game.gameData.stunTicksTable[charId];
                }
            }
            // enter the enraged state once HP drops below the class threshold
            boolean flag;
            if (this.charId != 0 && this.charId != 0x17) {
                // Enraged test: the unit turns enraged once hp falls to or below maxHp *
                // hpThresholds[phase] / 10. With maxHp 200 and a threshold of 5 that is hp 100 or
                // less. Class 0 has a threshold of -100, which gives a negative limit, and hp <= 0
                // has already returned above, so class 0 never enrages. enraged = 1 latches the state
                // so it is entered only once.
                if (hp > maxHp * hpThresholds[phase] / 10) {
                    flag = false;
                } else if (stateId != 0) {
                    flag = false;
                } else if (enraged == 1) {
                    flag = false;
                } else {
                    setAction((short) 0x1f);
                    enraged = 1;
                    flag = true;
                }
            } else {
                flag = false;
            }
            if (flag) {
                return;
            }
            if (stateId != 25) {
                flag = false;
            } else if (this.charId == 0) {
                flag = false;
            } else {
                // Enraged units roll over 15 entries of their actionTable row instead of the first
                // 10.
                int roll = GameUtils.randomInt(randomWeights[enraged]);
                switch (Game.gameData.actionTable[15 * this.charId + roll]) {
                    case 0:
                        setState((short) 0);
                        break;
                    case 3:
                        setAction((short) 10);
                        break;
                    case 5:
                        loadFrames(5);
                        startAttack();
                        break;
                }
                flag = true;
            }
            if (flag) {
                return;
            }
        }
    }

    public final void updateAi(Buffs player) {
        // Non-player units freeze completely while the player is in state 0x1f or in the first
        // state of any item sequence. These are the heads of attackFrames (0x23-0x25) and
        // guardFrames (0x2a-0x2c).
        if (flags != 0
                && (player.stateId == 0x1f || player.stateId == 0x23 || player.stateId == 0x24 ||
                player.stateId == 0x25 || player.stateId == 0x2a
                || player.stateId == 0x2b || player.stateId == 0x2c)) {
            return;
        }
        // The aggro latch is set once the player comes within 160 pixels horizontally; nothing
        // here resets it.
        if (flags != 0 && !hit && Math.abs(player.posX - posX) < 160) {
            hit = true;
        }
        // Movement and AI still run while the counter counts down to 3. The last three ticks (2,
        // 1, 0) return early. Example: from 5 the unit acts at 4 and 3, then freezes.
        if (cooldown > 0) {
            cooldown--;
            if (cooldown < 3) {
                return;
            }
        }
        if (companion != null) {
            companion.posX = posX;
            companion.posY = posY;
            companion.advanceFrame();
        }
        if (this.charId == 0) {
            if(buffTimers[2]==1)
            {
                buffTimers[6]--;
                if(buffTimers[6]<=0)
                {
                    buffTimers[6]=0;
                    buffTimers[2]=0;
                    buffSprites[2]=null;
                }
            }
            if(buffTimers[3]==1)
            {
                buffTimers[7]--;
                if(buffTimers[7]<=0)
                {
                    buffTimers[7]=0;
                    buffTimers[3]=0;
                    buffSprites[3]=null;
                }
            }
            if(buffTimers[1]==1)
            {
                buffTimers[5]--;
                if(buffTimers[5]<=0)
                {
                    buffTimers[5]=0;
                    buffTimers[1]=0;
                    buffSprites[1]=null;
                }
            }
            // Poison buff: it drains maxHp / 50 HP, at least 1, each time the remaining ticks are
            // a multiple of 16. With maxHp 300 each pulse costs 6. A 140-tick buff pulses at 128,
            // 112, ... 16, which is 8 times.
            if(buffTimers[0]==1) {
                if (buffTimers[4] % 16 == 0) {
                    int tgtBuf=0;
                    int dydif=0;
                    tgtBuf=maxHp/50;
                    if(tgtBuf<=0) tgtBuf=1;
                    hp-=tgtBuf;
                    dydif=GameUtils.random.nextInt()%12;
                    if(dydif<0) dydif=-dydif;
                    Game.addEffectEntry(posX,posY-70,tgtBuf,facing,dydif-6,0x18);
                }
                buffTimers[4]--;
                if(buffTimers[4]<=0)
                {
                    buffTimers[4]=0;
                    buffTimers[0]=0;
                    buffSprites[0]=null;
                }
            }
        }
        tick();
        if (Game.sectionTicks > 10 && Game.state == 8 && hit
                && Game.state != 0x12
                && Game.state != 0x21
                && Game.state != 0x2b
                && actionId == -1
                && player != null
                && Game.state != 0x23
                && animId <= 1) {
            distX=Math.abs(posX-player.posX);
            distY=Math.abs(posY-player.posY);
            signedDistX=posX-player.posX;
            if(chosenAttack!=2
                    && animId==0)
            {
                if(signedDistX>0)
                {
                    facing=-1;
                    turnDir=-1;
                }
                else if(signedDistX<0)
                {
                    facing=1;
                    turnDir=1;
                }
            }
            switch(animId)
            {
                case 0:
                    if(cooldownA>0)
                        cooldownA--;
                    if(cooldownA==0)
                    {
                        chosenAttack=-1;
                        if(inRange(0,distX,distY))
                        {
                            if(Game.gameData.skillChance[game.stageId*9+phase]>GameUtils.randomInt(100))
                                chosenAttack=(Game.gameData.comboSkills)[charId*15+GameUtils.randomInt(randomWeights[enraged])];
                        }
                        else if(inRange(1,distX,distY))
                        {
                            // The chance to use a ranged skill grows with damage taken. Example:
                            // maxHp 200, hp 100, stage 3 adds 100 * 16 / 200 = 8 points to
                            // baseChance.
                            if(GameUtils.randomInt(100)<Game.gameData.baseChance[charId]+(maxHp-hp)*(10+2*game.stageId)/maxHp)
                                chosenAttack=(Game.gameData.rangedSkills)[charId*15+GameUtils.randomInt(randomWeights[enraged])];
                            else if(shouldAttack())
                                chosenAttack=1;
                        }
                        else if(shouldAttack())
                            chosenAttack=1;
                        switch(chosenAttack)
                        {
                            case 2:
                            case 1:
                                stateId=1;
                                animId=Game.gameData.animIndex[49*charId+stateId];
                                if(animId<0)
                                    animId=0;
                                frameTick=0;
                                stepIndex=0;
                                pendingState=-1;
                                byte[] dirs=new byte[2];
                                if(posX<player.posX)
                                {
                                    dirs[0]=1;
                                } else
                                {
                                    dirs[0]=-1;
                                }
                                if(posY<player.posY)
                                {
                                    dirs[1]=4;
                                } else
                                {
                                    dirs[1]=3;
                                }
                                dir=dirs[GameUtils.randomInt(2)];
                                // Choice 2 walks away from the player. A horizontal pick is
                                // reversed, and facing is not turned toward the player at the top
                                // of this block.
                                if(chosenAttack==2)
                                {
                                    if(dir==1)
                                        dir=-1;
                                    else
                                        dir=1;
                                }
                                if(dir==1 || dir==-1)
                                {
                                    facing=dir;
                                    turnDir=0;
                                } else
                                {
                                    turnDir=1;
                                }
                                setAction((short)1);
                                break;
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                loadFrames(chosenAttack);
                                startAttack();
                                break;
                            case 11:
                            case 12:
                            case 13:
                                stateId=11+(chosenAttack-11);
                                animId=Game.gameData.animIndex[49*charId+stateId];
                                if(animId<0)
                                    animId=0;
                                SpriteManager.spawnFromTable(game,stateId,charId,this);
                                frameTick=0;
                                stepIndex=0;
                                pendingState=-1;
                                break;
                            case 3:
                                stateId=10;
                                animId=Game.gameData.animIndex[49*charId+stateId];
                                if(animId<0)
                                    animId=0;
                                SpriteManager.spawnFromTable(game,stateId,charId,this);
                                frameTick=0;
                                stepIndex=0;
                                pendingState=-1;
                                break;
                        }
                        // Every decision, including choosing nothing, waits 20 idle ticks before
                        // the next one.
                        cooldownA=20;
                    }
                    break;
                case 1:
                    if(chosenAttack!=2)
                    {
                        if(turnDir==0)
                            if(inRangeX(distX) && !inRangeY(distY))
                            {
                                turnDir=1;
                                // The unit moves up only when it sits more than 60 below the
                                // player, and down when it is above the player. A gap of 0 to 60
                                // keeps the previous direction.
                                if(posY-player.posY>60)
                                    dir=3;
                                else
                                if(posY-player.posY<0)
                                    dir=4;
                            } else
                            if(inRangeX(distX) && inRangeY(distY))
                                setAction((short)0);
                        if(turnDir==1)
                            if(!inRangeX(distX) && inRangeY(distY))
                            {
                                turnDir=0;
                                if(posX-player.posX>60)
                                {
                                    dir=-1;
                                    facing=dir;
                                } else
                                if(posX-player.posX<0)
                                {
                                    dir=1;
                                    facing=dir;
                                }
                            } else
                            if(inRangeX(distX) && inRangeY(distY))
                                setAction((short)0);
                    }
                    if(cooldownA>0)
                    {
                        cooldownA--;
                        // When the walk times out, the unit returns to idle with no axis, and the
                        // next decision is another 20 ticks away.
                        if(cooldownA==0)
                        {
                            stateId=0;
                            animId=0;
                            frameTick=0;
                            stepIndex=0;
                            pendingState=-1;
                            turnDir=-1;
                            cooldownA=20;
                        }
                    }
                    break;
            }
        }
        if (Game.walkTick == 0 || Game.walkTick == 4) {
            short minX = Level.triggerXA;
            short maxX = Level.triggerXB;
            short minY = Level.triggerYA;
            short maxY = Level.triggerYB;
            // Walking speed is the base speed plus stats[4] / 9, capped at 11. Example: base 5
            // with stats[4] 36 gives 9, and the slow buff (index 1) halves this to 4. Movement
            // happens only on ticks where walkTick is 0 or 4.
            int speed = Game.gameData.baseSpeeds[this.charId]
                    + stats[4] / 9;
            if (speed > 11) {
                speed = 11;
            }
            if (this.charId == 0 && buffTimers[1] == 1) {
                speed = speed >> 1;
            }
            if (this.stateId == Game.gameData.animIndex[1 + 49 * this.charId]) {
                switch (dir) {
                    case -1:
                        posX -= speed;
                        break;
                    case 1:
                        posX += speed;
                        break;
                    case 3:
                        posY -= speed;
                        break;
                    case 4:
                        posY += speed;
                        break;
                    default:
                        break;
                }
            }
            // Per-frame displacement is mirrored by facing. It is skipped when facing is neither 1
            // nor -1, or once the animation has more frames than there are offsets.
            if (moveOffsets != null && stepIndex < moveOffsets.length) {
                switch (facing) {
                    case -1:
                        posX = posX -
                                (moveOffsets[stepIndex]
                                        + jitterX);
                        posY += jitterY;
                        break;
                    case 1:
                        posX = posX +
                                (moveOffsets[stepIndex]
                                        + jitterX);
                        posY += jitterY;
                        break;
                    default:
                        break;
                }
            }
            // The clamp runs after both walking and per-frame offsets, so neither can push the
            // unit outside the trigger rectangle.
            if (posY < minY) {
                posY = minY;
            }
            if (posY > maxY) {
                posY = maxY;
            }
            if (posX < minX) {
                posX = minX;
            }
            if (posX > maxX) {
                posX = maxX;
            }
        }
        if (stunTicks > 0) {
            stunTicks--;
        }
    }

    /**
     * Queue the follow-up state for the current state: standing and
     * moving go to state 10, states 26–30 to states 11–15.
     * @param state unused
     */
    final void queueState(short state) {
        switch (stateId) {
            case 0:
            case 1:
                pendingState = 10;
                break;
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
                pendingState = (short) (stateId - 15);
                break;
        }
        if (pendingState >= 0) {
            setState(pendingState);
        }
    }

    final void setState(short state) {
        // A new state replaces the current one only when its rank is strictly higher. Equal ranks
        // never interrupt, so a state cannot restart itself through this path. setAction bypasses
        // this check.
        if (stateRank[state] > stateRank[stateId]) {
            stateId = state;
            animId = Game.gameData.animIndex[state + 49 * charId];
            if (animId < 0) {
                animId = 0;
            }
            frameTick = 0;
            stepIndex = 0;
            pendingState = -1;
            applyState();
            if (this.charId == 0) {
                SpriteManager.spawnFromTable(game, stateId, charId, this);
            }
            // Unit 1 entering state 16 spawns five type 71 items at x offsets -5, 30, 65, 100 and
            // 135 from its position. These offsets do not depend on facing.
            if (this.charId == 1 && state == 16) {
                SpriteManager.spawnItem(game, 71, 0, this, posX - 5, posY);
                SpriteManager.spawnItem(game, 71, 0, this, posX + 30, posY - 10);
                SpriteManager.spawnItem(game, 71, 0, this, posX + 65, posY);
                SpriteManager.spawnItem(game, 71, 0, this, posX + 100, posY - 6);
                SpriteManager.spawnItem(game, 71, 0, this, posX + 135, posY);
            }
        }
    }

    private void applyState() {
        short moveIdx = 0;
        if ((moveIdx = Game.gameData.moveIndex[
                this.charId * 49 + stateId]) == -1) {
            // A move index of -1 means this state has no per-frame displacement.
            moveOffsets = null;
        } else {
            moveOffsets = Game.gameData.offsetTable[moveIdx];
        }
        // Only state 4 gets a random drift per frame; every other state clears it.
        if (stateId == 4) {
            jitterX = GameUtils.randomInt(3) - 1;
            jitterY = GameUtils.randomInt(6) - 3;
        } else {
            jitterX = 0;
            jitterY = 0;
        }
    }

    final void takeDamage(int attackState, int damage, int attackType, int side, int skillId) {
        if (this.charId == 0 && invulnerable) {
            return;
        }
        // hitFlag and speedPercent are static, so the most recent rollChance and setSpeed calls by
        // any unit decide the scaling. Example: 50 damage at 120 percent becomes 60. The stage 0
        // override below comes after this scaling, so the player always takes exactly 1 there.
        if (hitFlag == 1) {
            damage = damage * speedPercent / 100;
        }
        if (this.charId == 0 && game.stageId == 0) {
            damage = 1;
        }
        hp -= damage;
        if (hitFlag == 1) {
            Game.addEffectEntry(posX, posY - 100, damage, side, GameUtils.randomInt(range) + 3, 0);
        } else {
            Game.addEffectEntry(posX, posY - 100, damage, side, GameUtils.randomInt(range) + 3, 0xa);
        }
        if (this.charId != 0) {
            Game.setProgress(hp, maxHp, kind, 0x14);
        }
        if (this.charId != 0 && !Game.paused) {
            Game.paused = true;
        }
        if (hp <= 0) {
            if (this.charId != 1 && this.charId != 2 && this.charId != 3 && this.charId != 4) {
                if (attackType == 4) {
                    setAction((short) 4);
                } else {
                    setAction((short) 5);
                }
            } else {
                setAction((short) 2);
            }
            actionId = -1;
            // Clearing the local skill id on death means a killing blow earns no skill bonus
            // toward the gauge below.
            skillId = -1;
            // Killing the unit whose kind matches this stage's bossKinds entry zeroes the HP of
            // every enemy.
            if (flags != 0 && kind == Game.bossKinds[game.stageId]) {
                for (int i = 0; i < Game.enemies.length; i++) {
                    if (Game.enemies[i] != null) {
                        Game.enemies[i].hp = 0;
                    }
                }
            }
        } else if (stunTicks == 0) {
            if (actionId != -1) {
                return;
            }
            switch (this.charId) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 0xa:
                case 0xe:
                case 0xf:
                case 16:
                case 17:
                case 18:
                case 19:
                case 0x14:
                    // These unit types ignore hits while in a state above 9, unless the player is
                    // currently running a sequence.
                    if (stateId > 9 && game.player.actionId == -1 && game.player.attackState == -1) {
                        return;
                    }
                    break;
            }
            if (attackType != 2) {
                if (this.charId == 1 || this.charId == 2 || this.charId == 3 || this.charId == 4) {
                    switch (attackType) {
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            setAction((short) 3);
                            break;
                    }
                } else if (attackState == 0xf) {
                    setAction((short) 4);
                } else {
                    setAction((short) attackType);
                }
            }
        }
        if (this.charId <= 0 || actionId != -1) {
            return;
        }
        if (Game.gaugeCaps[this.charId * Game.gaugeStride] == -1) {
            return;
        }
        // The gauge gains 200 from attacker states 0x21 and 0x22. Otherwise it gains 10 + stats[6]
        // / 5, plus 40 + stats[6] / 5 when a skill id is given. Example: stats[6] 25 gives 15, or
        // 60 with a skill. The value is then clamped to the table cap, and a cap of -1 means this
        // unit has no gauge.
        if (tally < Game.gaugeCaps[this.charId * Game.gaugeStride]) {
            if (actionId <= 0) {
                if (attackState == 0x21) {
                    tally += 200;
                } else if (attackState == 0x22) {
                    tally += 200;
                } else {
                    tally += 10 + stats[6] / 5;
                    if (skillId != -1) {
                        tally += 40 + stats[6] / 5;
                    }
                }
            }
        }
        if (tally >= Game.gaugeCaps[this.charId * Game.gaugeStride]) {
            tally = Game.gaugeCaps[this.charId * Game.gaugeStride];
        }
    }

    final void spawnEffects(int attackType) {
        int effectBase;
        byte effectCount;
        byte subType;
        if (Game.state == 0x21 || Game.state == 0x12) {
            return;
        }
        // Each unit's drop row holds 13 bytes: a count, then 12 candidate subtypes. The row is
        // indexed by charId - 1.
        effectBase = 13 * (this.charId - 1);
        effectCount = Game.gameData.spawnTable[effectBase];
        for (int i = 0; i < effectCount; i++) {
            // Weak hits, below guardPercentValue percent of max HP (under 100 when maxHp is 500),
            // draw from all 12 candidate subtypes. Stronger hits draw only from the first 10.
            if (attackType < maxHp * guardPercentValue / 100) {
                subType = Game.gameData.spawnTable[effectBase + 1
                        + GameUtils.randomInt(12)];
            } else {
                subType = Game.gameData.spawnTable[effectBase + 1
                        + GameUtils.randomInt(10)];
            }
            int startX = posX + GameUtils.randomInt(16) - 8;
            if (startX < Level.triggerXA) {
                startX = Level.triggerXA;
            }
            if (startX > Level.triggerXB) {
                startX = Level.triggerXB;
            }
            // Each drop adds a projectile valued from attackScales [0] and [1], plus a type 58
            // projectile valued from [4] and [5]. Only the type 58 value gets the stage bonus
            // above stage 9. Both overwrite the scale field.
            Game.level.addProjectile(
                    subType, startX,
                    posY + GameUtils.randomInt(16) - 8,
                    (scale = 1) * (multiplier * Game.gameData.attackScales[phase * 6]
                            + Game.gameData.attackScales[phase * 6 + 1]));
            Game.level.addProjectile(58, startX,
                    posY + GameUtils.randomInt(16) - 8,
                    (scale = game.stageId > 9
                            ? Game.gameData.bonusMultipliers[2]
                            : 1) * (multiplier * Game.gameData.attackScales[phase * 6 + 4]
                            + Game.gameData.attackScales[phase * 6 + 5]));
        }
    }

    final void pickSlots() {
        int slotCount;
        int slotsFilled;
        pendingSlots = null;
        for (int i = 0; i < slots.length; i++) {
            slots[i] = -1;
        }
        // Stats are shuffled so the raised caps land on random stats. The break comes after
        // storing, so up to slotCount + 1 stats get their queued cap raised by one toward their
        // maximum. Entries that stay unfilled remain -1.
        slotCount = GameUtils.randomInt(slots.length - 1) + 1;
        slotsFilled = 0;
        int[] slotPool = {0, 1, 2, 3, 4, 5, 6};
        // This is a Fisher-Yates shuffle over the 7 stat indices. Six swaps are enough because the
        // last position takes whatever remains.
        for (int i = 0; i < 6; i++) {
            int j = GameUtils.randomInt(7 - i) + i;
            int tmp = slotPool[i];
            slotPool[i] = slotPool[j];
            slotPool[j] = tmp;
        }
        for (int i = 0; i < slotPool.length; i++) {
            if (upgradeLevels[slotPool[i] + 7]
                    < upgradeLevels[slotPool[i] + 14]) {
                upgradeLevels[slotPool[i] + 7]++;
                slots[slotsFilled] = slotPool[i];
                if (slotsFilled == slotCount) {
                    break;
                }
                slotsFilled++;
            }
        }
        // This assignment always yields the slots array, so the upgrade stage 0x25 opens on every
        // call.
        if ((pendingSlots = slots) != null) {
            game.enterStage(0x25);
            Game.walkTick = 4;
        }
    }

    /**
     * Check if any upgrade stat still has queued (unpurchased) levels left.
     * @return true if at least one upgrade is still available
     */
    final boolean canUpgrade() {
        for (int i = 0; i < 7; i++) {
            if (upgradeLevels[i + 7] < upgradeLevels[i + 14]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check if all upgrade stats are fully maxed (level == queued == available).
     * @return true if every stat is maxed out
     */
    final boolean isMaxed() {
        for (int i = 0; i < 7; i++) {
            if (upgradeLevels[i] != upgradeLevels[i + 7]
                    || upgradeLevels[i] != upgradeLevels[i + 14]) {
                return false;
            }
        }
        return true;
    }

    final void setAction(short action) {
        // Unlike setState, this switches unconditionally. An action the unit has no animation for
        // falls back to state 0.
        if (Game.gameData.animIndex[action + 49 * charId] == -1) {
            stateId = 0;
            animId = Game.gameData.animIndex[0 + 49 * charId];
        } else {
            stateId = action;
            animId = Game.gameData.animIndex[action + 49 * charId];
        }
        if (animId < 0) {
            animId = 0;
        }
        frameTick = 0;
        stepIndex = 0;
        pendingState = -1;
        SpriteManager.spawnFromTable(game, stateId, charId, this);
        applyState();
    }

    final void drawLayers(int clipX, int clipY, int offsetX, int offsetY, int layerIndex) {
        if (kindId == 4 || kindId == 5 || kindId == 8) {
            return;
        }
        for (int i = 0; i < (frameTable[layerIndex]).length >> 2; i++) {
            frameOffset = i * Constants.FRAME_STRIDE;
            animOffset = frameTable[layerIndex][frameOffset] * 5;
            drawImage = imageIdsByKind[charId][mouData[animOffset]];
            drawX = frameTable[layerIndex][frameOffset + 2];
            drawY = frameTable[layerIndex][frameOffset + 3];
            partId = frameTable[layerIndex][frameOffset + 1];
            srcX = mouData[animOffset + 1];
            srcY = mouData[animOffset + 2];
            srcWidth = mouData[animOffset + 3];
            srcHeight = mouData[animOffset + 4];
            // identityMap anchors a part at its bottom (1), right (2) or bottom-right (3). The
            // same value is used as the drawRegion transform.
            if (identityMap[partId] == 1) {
                drawY -= srcHeight;
            } else if (identityMap[partId] == 2) {
                drawX -= srcWidth;
            } else if (identityMap[partId] == 3) {
                drawX -= srcWidth;
                drawY -= srcHeight;
            }
            int flip = identityMap[partId];
            // Mirroring negates the part offset and subtracts the width, so a part spanning x
            // 10-30 lands at -30 to -10.
            if (facing == -1) {
                flip = flipDir(flip);
                drawX = (short) (-drawX - srcWidth);
            }
            // Layers are drawn at a fixed screen origin of (45, 130), without culling.
            Game.graphics.drawRegion(Game.images[drawImage][0],
                    srcX, srcY, srcWidth, srcHeight, flip,
                    drawX + 45, drawY + 130, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Draw all visible layers of this sprite using the current
     * animation frame, skipping parts outside the 240x320 screen.
     * @param worldPosX camera world X position
     * @param worldPosY camera world Y position
     */
    final void draw(int worldPosX, int worldPosY) {
        if (kindId == 3 || kindId == 4 || kindId == 7 || kindId == 8) {
            return;
        }
        for (int i = 0; i < (frameTable[currentFrame]).length >> 2; i++) {
            frameOffset = i * Constants.FRAME_STRIDE;
            animOffset = frameTable[currentFrame][frameOffset] * 5;
            drawImage = imageIdsByKind[charId][mouData[animOffset]];
            drawX = frameTable[currentFrame][frameOffset + 2];
            drawY = frameTable[currentFrame][frameOffset + 3];
            partId = frameTable[currentFrame][frameOffset + 1];
            srcX = mouData[animOffset + 1];
            srcY = mouData[animOffset + 2];
            srcWidth = mouData[animOffset + 3];
            srcHeight = mouData[animOffset + 4];
            if (identityMap[partId] == 1) {
                drawY -= srcHeight;
            } else if (identityMap[partId] == 2) {
                drawX -= srcWidth;
            } else if (identityMap[partId] == 3) {
                drawX -= srcWidth;
                drawY -= srcHeight;
            }
            int flip = identityMap[partId];
            if (facing == -1) {
                flip = flipDir(flip);
                drawX = (short) (-drawX - srcWidth);
            }
            try {
                // Parts lying wholly outside the 240x320 screen are skipped.
                if (drawX + posX - worldPosX > 0xf0 || drawX + posX - worldPosX + srcWidth < 0 || drawY + posY - worldPosY > 0x140 || drawY + posY - worldPosY + srcHeight < 0) {
                    continue;
                }
                if (Game.images[drawImage] != null) {
                    Game.graphics.drawRegion(Game.images[drawImage][0],
                            srcX, srcY, srcWidth, srcHeight, flip,
                            drawX + posX - worldPosX,
                            drawY + posY - worldPosY, Graphics.TOP | Graphics.LEFT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draw the HP bar (yellow), the experience bar (green) and the rank number.
     */
    final void drawBars() {
        // Above 77 pixels the bar is drawn as a 77-pixel block plus a triangle clipped to the
        // remaining width, which gives it a slanted end. Example: 190 of 200 HP gives 79.
        int hpWidth = hp * hpBarMax / maxHp;
        if (hpWidth <= hpBarThreshold) {
            Game.graphics.setColor(TextRenderer.colorYellow);
            Game.graphics.fillRect(0x3c, 11, hpWidth, 8);
        } else {
            Game.graphics.setColor(TextRenderer.colorYellow);
            Game.graphics.fillRect(0x3c, 11, 77, 8);
            Game.graphics.setClip(0x3c, 11, hpWidth + 1, 8);
            Game.graphics.fillTriangle(137, 11, 137, 19, 147, 11);
            Game.graphics.setClip(0, 0, 0xf0, 0x140);
        }
        // Example: 30 of 60 exp gives a 27-pixel bar. Widths above 45 add the clipped triangle.
        int expWidth = exp * expBarMax / expNeeded;
        if (expWidth <= expBarThreshold) {
            Game.graphics.setColor(0x1fa931);
            Game.graphics.fillRect(61, 24, expWidth, 8);
        } else {
            Game.graphics.setColor(0x1fa931);
            Game.graphics.fillRect(61, 24, expBarThreshold, 8);
            Game.graphics.setClip(61, 24, expWidth, 8);
            Game.graphics.fillTriangle(106, 24, 106, 32, 115, 24);
            Game.graphics.setClip(0, 0, 0xf0, 0x140);
        }
        Game.drawNumber(rank, 65, 25);
    }

    final void unusedColors(int offset) {
        int[] colors = {0xff00, 0xffff00, 0xffff88, 0xff0000, 0xff0000, 0xff0000,
            0x0FF000};
    }

    /**
     * Set the unit's world position.
     * @param x world X position
     * @param y world Y position
     */
    final void setPosition(int x, int y) {
        posX = x;
        posY = y;
    }

    /**
     * hitBoxes is indexed by charId - 1, so these checks assume a non-player unit.
     */
    private boolean inRangeX(int dist) {
        return dist < hitBoxes[0][(charId - 1) << 1];
    }

    private boolean inRangeY(int dist) {
        return dist < hitBoxes[0][((charId - 1) << 1) + 1];
    }

    private boolean inRange(int index, int dist, int dir) {
        return dist < hitBoxes[index][(charId - 1) << 1]
                && dir < hitBoxes[index][((charId - 1) << 1) + 1];
    }

    private boolean shouldAttack() {
        return Game.gameData.attackChance[game.stageId * 9 + phase]
                > GameUtils.randomInt(100);
    }

    final void resetSaved() {
        savedSpeed = maxSpeed;
    }

    private int updateBase() {
        stats[0] = upgradeCost(0, level, upgradeLevels[0]);
        attackPower = (short) ((Game.gameData.levelScales[2]
                * rank + Game.gameData.levelScales[3])
                * (1 + rank / 10));
        attackPower = stats[0] + attackPower;
        return stats[0];
    }

    private int updateStat1() {
        stats[1] = upgradeCost(1, level, upgradeLevels[1]);
        return stats[1];
    }

    private int updateStat2() {
        defense = (short) ((Game.gameData.levelScales[4] * rank + Game.gameData.levelScales[5]) * (1 + rank / 10));
        stats[2] = upgradeCost(2, level, upgradeLevels[2]);
        defense += stats[2];
        return stats[2];
    }

    private int updateStat4() {
        stats[4] = upgradeCost(4, level, upgradeLevels[4]);
        return stats[4];
    }

    private int updateStat5() {
        stats[5] = upgradeCost(5, level, upgradeLevels[5]);
        return stats[5];
    }

    private int updateStat6() {
        stats[6] = upgradeCost(6, level, upgradeLevels[6]);
        return stats[6];
    }
}
