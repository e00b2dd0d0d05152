/*
 * Checks that dump writes a Java statement with the constructor's arguments in order, followed by
 * the action string's number and text as a trailing comment, in the form the offline tests use to
 * build units.
 */
package garrovik.bwbot.util;

import static org.junit.Assert.assertEquals;

import bwapi.Position;
import bwapi.UnitType;

import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;

import org.junit.Test;

public class ExtendedUnitTest {

	@Test
	public void dumpWritesTheStatementThatBuildsTheUnitAndItsActionString() {
		ExtendedUnit unit = new ExtendedUnit(7, UnitType.Zerg_Drone, true, Action.Build, Action.GatherMineral,
				BaseId.Main, BaseId.Exp1, 0, new Position(100, 200), true, UnitType.Zerg_Hatchery, true, false, false);
		unit.setActionStr(15, "Gather #101");

		assertEquals("result.add(new ExtendedUnit(7, UnitType.Zerg_Drone, true, Action.Build, Action.GatherMineral, "
				+ "BaseId.Main, BaseId.Exp1, 0, new Position(100, 200), true, UnitType.Zerg_Hatchery, true, false, false));"
				+ " //actionStr: [15, Gather #101]", unit.dump());
	}
}
