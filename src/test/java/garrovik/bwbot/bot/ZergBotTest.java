package garrovik.bwbot.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bwapi.Unit;
import bwapi.UnitCommandType;
import bwapi.UnitType;

import org.junit.Test;

/**
 * Plays the example scenario through the stand-in of the game, as the README's start command does.
 */
public class ZergBotTest {

	@Test
	public void examplePlaysLarvaeMorphAndDronesGather() {
		System.setProperty("scenario", "stubs/scenarios/example.txt");
		ZergBot.main(new String[0]);

		int larvae = 0, gatherers = 0;
		for (Unit unit : ZergBot.game.self().getUnits()) {
			if (unit.getType() == UnitType.Zerg_Larva) {
				larvae++;
				assertEquals(UnitCommandType.Morph, unit.getLastCommand().getUnitCommandType());
				assertEquals(UnitType.Zerg_Drone, unit.getBuildType());
			}
			if (unit.getType() == UnitType.Zerg_Drone && unit.isGatheringMinerals()) {
				gatherers++;
			}
		}
		assertEquals(3, larvae);
		// the drone that attacked the scouting SCV goes back to minerals once the SCV is destroyed
		assertEquals(4, gatherers);
	}
}
