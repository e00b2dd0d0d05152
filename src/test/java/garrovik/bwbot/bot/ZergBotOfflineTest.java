/*
 * Tests ZergBot's planning pass with no running game. Each test fills one list with ExtendedUnits
 * in our main and sets mocked resources through Helper. It then starts a fresh ZergBot with a
 * strategy and a BaseInfo built from the mocked start locations, and runs a single frame over that
 * list. The assertions count units by type and by the action string the frame wrote on them, so
 * they depend on the exact text of those strings, tile coordinates such as x79_y82 included. setUp
 * resets ZergBot's static game, screen text and enemy race before each test, because statics carry
 * over from one test to the next.
 */
package garrovik.bwbot.bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bwapi.Race;
import bwapi.UnitType;

import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.interfaces.IArmy;
import garrovik.bwbot.interfaces.IStrategy;
import garrovik.bwbot.strategy.ActiveStrategyHolder;
import garrovik.bwbot.strategy.LingRushStrategy;
import garrovik.bwbot.strategy.ProtossStrategy;
import garrovik.bwbot.strategy.TerranStrategy;
import garrovik.bwbot.strategy.ZergStrategyHydra;
import garrovik.bwbot.strategy.ZergStrategyMuta;
import garrovik.bwbot.util.BaseInfo;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Plans with no game running (ZergBot.game null), as the offline entry point frame(units) does,
 * with units built the way ExtendedUnit.dump() writes them.
 */
public class ZergBotOfflineTest {

	/**
	 * Shared by add, frame and planned: the frame writes its plan onto these same objects, which
	 * is how planned reads the action strings back after frame returns.
	 */
	private final List<ExtendedUnit> units = new ArrayList<>();
	private ZergBot zergBot;

	@Before
	public void setUp() {
		ZergBot.game = null;
		ZergBot.screenTextMap = new HashMap<>();
		ZergBot.enemyRace = Race.Terran;
		Helper.mockInitVariables();
	}

	private void add(int amount, UnitType type, boolean isEnemyUnit) {
		for (int i = 0; i < amount; i++) {
			// Ids follow the list size, so they run without gaps in the order of the add calls.
			// For example, start(9, 1, ...) gives the hatchery #1, larvae #2 to #4, drones #5 to
			// #13 and the overlord #14. Each unit takes its army id from Helper for its type and
			// stands at our main's tile position.
			units.add(new ExtendedUnit(units.size() + 1, type, isEnemyUnit, Action.None, Action.None, BaseId.Main,
					BaseId.Main, Helper.getTypeArmyId(type), BaseId.getTPos(BaseId.Main).toPosition(), false,
					UnitType.None, true, false, false));
		}
	}

	/**
	 * Our main: a hatchery, three larvae, the given drones and overlords.
	 */
	private void start(int drones, int overlords, int minerals, int gas) {
		add(1, UnitType.Zerg_Hatchery, false);
		add(3, UnitType.Zerg_Larva, false);
		add(drones, UnitType.Zerg_Drone, false);
		add(overlords, UnitType.Zerg_Overlord, false);
		Helper.mockSetResources(minerals, gas);
	}

	private void frame(IStrategy strategy) {
		// A new bot for each call, so no plan carries over between frames; the strategy handed to
		// start can still be replaced during the frame once the enemy race is known, as the race
		// tests below assert.
		zergBot = new ZergBot();
		zergBot.start(strategy, new BaseInfo("test", Helper.mockOrHeroStartLocation(), Helper.mockOrStartLocations(), null));
		zergBot.frame(units);
	}

	/**
	 * Counts exact matches only: the type by identity and the action string by equals, so a string
	 * with other coordinates or another suffix counts as zero.
	 */
	private int planned(UnitType type, String actionStr) {
		int result = 0;
		for (ExtendedUnit eunit : units) {
			if (eunit.getType() == type && eunit.getActionStr().equals(actionStr)) {
				result++;
			}
		}
		return result;
	}

	@Test
	public void protossStrategyScoutsWithADroneAtNine() {
		start(9, 1, 300, 0);
		frame(new ProtossStrategy());

		assertEquals(1, planned(UnitType.Zerg_Drone, "MissionDiscoverEnemyAndBuildExtractor"));
		assertEquals(3, planned(UnitType.Zerg_Drone, "GatherMineralMandatory"));
		assertEquals(1, planned(UnitType.Zerg_Larva, "Morph__Zerg_Overlord"));
		assertEquals(2, planned(UnitType.Zerg_Larva, "Morph__Zerg_Drone"));
	}

	@Test
	public void terranStrategyExpandsBeforeThePool() {
		start(12, 2, 400, 0);
		frame(new TerranStrategy());

		assertEquals(1, planned(UnitType.Zerg_Drone, "Exp__Zerg_Hatchery__None__x1_y2"));
		assertEquals(0, planned(UnitType.Zerg_Drone, "Build__Zerg_Spawning_Pool__None__x79_y82"));
		assertEquals(1, planned(UnitType.Zerg_Drone, "MissionDiscoverEnemyAndBuildExtractor"));
	}

	@Test
	public void zergStrategyMutaBuildsThePoolWithoutADroneScout() {
		start(9, 1, 300, 0);
		frame(new ZergStrategyMuta());

		assertEquals(1, planned(UnitType.Zerg_Drone, "Build__Zerg_Spawning_Pool__None__x79_y82"));
		assertEquals(0, planned(UnitType.Zerg_Drone, "MissionDiscoverEnemyAndBuildExtractor"));
		assertEquals(3, planned(UnitType.Zerg_Larva, "None"));
	}

	@Test
	public void zergStrategyHydraMorphsZerglingsAndASunkenOnceThePoolStands() {
		start(12, 2, 500, 0);
		add(1, UnitType.Zerg_Spawning_Pool, false);
		frame(new ZergStrategyHydra());

		assertEquals(3, planned(UnitType.Zerg_Larva, "Morph__Zerg_Zergling"));
		assertEquals(1, planned(UnitType.Zerg_Drone, "Build__Zerg_Creep_Colony__Zerg_Sunken_Colony__x79_y82"));
		assertEquals(0, planned(UnitType.Zerg_Drone, "Build__Zerg_Extractor__None__x99_y99"));
	}

	@Test
	public void zergStrategyHydraMorphsALairForTheHydraliskUpgrades() {
		// all that the plan asks for up to the evolution chamber stands
		start(12, 3, 1000, 500);
		add(1, UnitType.Zerg_Hatchery, false);
		add(6, UnitType.Zerg_Zergling, false);
		for (UnitType building : new UnitType[] {UnitType.Zerg_Spawning_Pool, UnitType.Zerg_Sunken_Colony,
				UnitType.Zerg_Extractor, UnitType.Zerg_Hydralisk_Den, UnitType.Zerg_Evolution_Chamber}) {
			add(1, building, false);
		}
		frame(new ZergStrategyHydra());

		assertEquals(1, planned(UnitType.Zerg_Hatchery, "Morph__Zerg_Lair"));
	}

	@Test
	public void lingRushStrategyExpandsOnceThePoolStands() {
		start(12, 2, 500, 0);
		add(1, UnitType.Zerg_Spawning_Pool, false);
		frame(new LingRushStrategy());

		assertEquals(1, planned(UnitType.Zerg_Drone, "Exp__Zerg_Hatchery__None__x1_y2"));
		assertEquals(3, planned(UnitType.Zerg_Larva, "None"));
	}

	@Test
	public void aTerranUnitSeenMakesTerranStrategyActive() {
		// With the race unknown, the enemy SCV in the list is what sets the race, and the active
		// strategy then differs from the ProtossStrategy passed in.
		ZergBot.enemyRace = Race.Unknown;
		start(4, 1, 50, 0);
		add(1, UnitType.Terran_SCV, true);
		frame(new ProtossStrategy());

		assertEquals(Race.Terran, ZergBot.enemyRace);
		assertTrue(ActiveStrategyHolder.getInstance().get() instanceof TerranStrategy);
	}

	@Test
	public void theFrameThatDetectsTheRaceIsPlannedWithoutAGame() {
		ZergBot.enemyRace = Race.Unknown;
		start(4, 1, 50, 0);
		add(1, UnitType.Zerg_Zergling, true);
		frame(new ProtossStrategy());

		assertTrue(ActiveStrategyHolder.getInstance().get() instanceof ZergStrategyMuta);
		// The same frame that switches strategy still plans afterwards: all three larvae and three
		// drones receive actions.
		assertEquals(3, planned(UnitType.Zerg_Larva, "Morph__Zerg_Drone"));
		assertEquals(3, planned(UnitType.Zerg_Drone, "GatherMineralMandatory"));
	}

	@Test
	public void aLurkerMorphDoesNotStopTheMutalisksPlan() {
		// Lurker_Aspect researched and resources to spare: TerranStrategy's Lurker morph is due
		Helper.mockSetHasResearched(true);
		start(4, 1, 10000, 5000);
		add(4, UnitType.Zerg_Mutalisk, false);
		frame(new TerranStrategy());

		IArmy mutalisks = null;
		for (IArmy army : zergBot.getUnitDatabase().getArmies()) {
			// The army is looked up by the number 20; if no army has it, mutalisks stays null and
			// the assertion below throws NullPointerException instead of failing cleanly.
			if (army.getId() == 20) {
				mutalisks = army;
			}
		}
		assertNull(mutalisks.getActionPlan().get("Morph__Zerg_Lurker"));
		for (ExtendedUnit mutalisk : mutalisks.getUnits()) {
			assertEquals(Action.Dance, mutalisk.getPlannedAction());
		}
	}
}
