package garrovik.bwbot.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import bwapi.Unit;
import bwapi.UnitCommandType;
import bwapi.UnitType;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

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

	@Test
	public void lastFrameDrawingsHoldTheDebuggersLabels() {
		System.setProperty("scenario", "stubs/scenarios/example.txt");
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			ZergBot.main(new String[0]);
		} finally {
			System.setOut(out);
		}

		String lastFrame = printed.toString().substring(printed.toString().indexOf("Drawn in the last frame"));
		// our main's label: base, geyser, extractor; then the hatchery's and a larva's labels
		assertTrue(lastFrame, lastFrame.contains("map [320, 320]: Main, true, false"));
		assertTrue(lastFrame, lastFrame.contains("map [352, 336]: b Main, Main None, None, #1"));
		assertTrue(lastFrame, lastFrame.contains("map [330, 384]: b Main, Main Morph, Morph, #2"));
	}
}
