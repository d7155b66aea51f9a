package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class NewGameTest {

	/** Job 2: new game makes the records, loads stage 0 with the player and an enemy, and wipes into play. */
	@Test
	public void newGameWipesIntoStageZero() throws Exception {
		Game game = Play.newGame();
		assertEquals(5, RecordStore.openRecordStore("styxz2", false).getNumRecords());
		assertEquals(1, RecordStore.openRecordStore("styxz2shop", false).getNumRecords());
		assertEquals(0, game.stageId);
		assertEquals(0, game.player.charId);
		assertEquals(100, game.player.hp);
		assertEquals(1, game.player.rank);
		assertEquals(6, Game.enemies[0].charId);
		assertTrue(Game.enemies[0].hp > 0);
		assertNotNull(Game.level.spawns[0]);
		assertEquals(-1, game.wipe.effect);
	}
}
