/*
 * Runs ZergBot end to end against the bwapi classes under stubs. The system property "scenario"
 * names the file to play, and the bot's main or run plays each of its frames. Most tests capture
 * standard output through play and search the lines the game prints: each order with its frame and
 * unit ids, text labels, and the drawing counts of the last frame. They therefore depend on that
 * output format. The property and ZergBot.game are static and stay set after a test, so a test
 * that reads ZergBot.game after playing sees the game it just played.
 */
package garrovik.bwbot.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bwapi.TilePosition;
import bwapi.Unit;
import bwapi.UnitCommandType;
import bwapi.UnitType;

import bwta.BWTA;
import bwta.BaseLocation;

import garrovik.bwbot.enums.BaseId;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * Plays the example scenario through the stand-in of the game, as the README's start command does.
 */
public class ZergBotTest {

	@Test
	public void examplePlaysLarvaeMorphAndDronesGather() {
		// Calls main rather than play, so the output goes to the console unchecked; only the
		// units' final state is asserted.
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
		String printed = play("stubs/scenarios/example.txt", new ZergBot());

		// Searching from the header on keeps the match to labels printed after the final frame; if
		// the header is missing, indexOf gives -1 and substring throws.
		String lastFrame = printed.substring(printed.indexOf("Drawn in the last frame"));
		// our main's label: base, geyser, extractor; then the hatchery's and a larva's labels
		assertTrue(lastFrame, lastFrame.contains("map [320, 320]: Main, true, false"));
		assertTrue(lastFrame, lastFrame.contains("map [352, 336]: b Main, Main None, None, #1"));
		assertTrue(lastFrame, lastFrame.contains("map [330, 384]: b Main, Main Morph, Morph, #2"));
	}

	@Test
	public void droneBecomesTheCreepColonyItBuildsWhichMorphsIntoASunken() {
		String printed = play("stubs/scenarios/creep-colony.txt", new ZergBot());

		// Group 1 is the drone's id, and group 2 is the ordered tile as TilePosition.toString
		// prints it, brackets included, so it can be compared with the colony's tile below.
		Matcher build = Pattern.compile("#(\\d+) Zerg_Drone Build Zerg_Creep_Colony at tile (\\[.*\\])").matcher(printed);
		assertTrue(printed, build.find());
		// from then on the unit is the colony on the ordered tile, and its one order is the morph
		Matcher later = Pattern.compile(": #" + build.group(1) + " (.*)").matcher(printed.substring(build.end()));
		assertTrue(printed, later.find());
		assertEquals("Zerg_Creep_Colony Morph Zerg_Sunken_Colony", later.group(1));
		assertFalse(printed, later.find());
		for (Unit unit : ZergBot.game.self().getUnits()) {
			if (unit.getID() == Integer.parseInt(build.group(1))) {
				assertEquals(UnitType.Zerg_Creep_Colony, unit.getType());
				assertEquals(build.group(2), unit.getTilePosition().toString());
			}
		}
	}

	@Test
	public void debugRoutineDrawsAroundAWorkerAndOnEveryChokepoint() {
		Matcher plain = lastFrameCounts(play("stubs/scenarios/example.txt", new ZergBot()));
		// The anonymous subclass runs the debug routine __onFrame after each normal frame, so
		// comparing with a plain run of the same scenario leaves only what that routine draws.
		Matcher debugged = lastFrameCounts(play("stubs/scenarios/example.txt", new ZergBot() {
			@Override
			public void onFrame() {
				super.onFrame();
				__onFrame();
			}
		}));

		int chokepoints = 0;
		// Counted per base region, so with, say, two chokepoints the debugged run must draw 1 + 3
		// * 2 = 7 more circles than the plain one.
		for (BaseLocation base : BWTA.getBaseLocations()) {
			chokepoints += base.getRegion().getChokepoints().size();
		}
		// the worker's dot and each chokepoint's center and sides; 36 rays around the worker
		assertEquals(Integer.parseInt(plain.group(1)) + 1 + 3 * chokepoints, Integer.parseInt(debugged.group(1)));
		assertEquals(Integer.parseInt(plain.group(2)) + 36, Integer.parseInt(debugged.group(2)));
	}

	@Test
	public void theExpansionsSwappedForAGeyserKeepTheBuildTilesByTheirOwnChokes() {
		play("src/test/resources/scenarios/bases-and-colony.txt", new ZergBot());

		// With Exp1 at (10, 40), the choke build tile must fall in x 1 to 19 and y 31 to 49.
		assertEquals(new TilePosition(10, 40), BaseId.getTPos(BaseId.Exp1));
		for (BaseId baseId : new BaseId[] {BaseId.Exp1, BaseId.Exp2}) {
			// the tile is looked for within 9 tiles of the base's own tile
			TilePosition base = BaseId.getTPos(baseId), byChoke = BaseId.getClosestBuildTPosToChoke(baseId);
			assertTrue(baseId + ": " + byChoke, Math.abs(byChoke.getX() - base.getX()) <= 9 && Math.abs(byChoke.getY() - base.getY()) <= 9);
		}
	}

	@Test
	public void aCreepColonyStandingFromTheStartMorphsIntoASunken() {
		String printed = play("src/test/resources/scenarios/bases-and-colony.txt", new ZergBot());

		// The colony is already ordered to morph in the scenario's first printed frame, frame 0.
		assertTrue(printed, printed.contains("frame 0: #10 Zerg_Creep_Colony Morph Zerg_Sunken_Colony"));
	}

	@Test
	public void aHydraliskAttacksWithOurOwnZerglingsBesideIt() {
		String printed = play("src/test/resources/scenarios/hydra-beside-lings.txt", new ZergBot());

		assertTrue(printed, printed.contains("frame 0: #21 Zerg_Hydralisk Attack_Unit #62 Protoss_Zealot"));
	}

	@Test
	public void anIdleLingTakesTheRouteOfTheScoutingLingThatDied() {
		String printed = play("src/test/resources/scenarios/lings-scout-after-10-minutes.txt", new ZergBot());

		assertTrue(printed, printed.contains("frame 14290: #21 Zerg_Zergling Move [320, 1280]"));
		assertTrue(printed, printed.contains("frame 14295: #23 Zerg_Zergling Move [320, 1280]"));
	}

	private static Matcher lastFrameCounts(String printed) {
		// Group 1 is the circle count and group 2 the line count; the frame number in parentheses
		// is matched but not captured.
		Matcher counts = Pattern.compile("Drawn in the last frame \\(\\d+\\): (\\d+) circles, (\\d+) lines").matcher(printed);
		assertTrue(printed, counts.find());
		return counts;
	}

	/**
	 * Plays the scenario with the bot, as the start command does, and returns what it printed.
	 */
	private static String play(String scenario, ZergBot bot) {
		// Mirror.startGame reads this property when run starts the game, so it has to be set
		// first.
		System.setProperty("scenario", scenario);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The buffer autoflushes; restoring System.out in finally keeps a failing run from leaving
		// later tests printing into this buffer.
		System.setOut(new PrintStream(printed, true));
		try {
			bot.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}
}
