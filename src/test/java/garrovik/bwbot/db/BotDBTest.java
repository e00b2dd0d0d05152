/*
 * Checks a round trip through BotDB on the shared ZurDBC instance: the extended-unit table is
 * created, one drone row is stored twice under id 5, and getUnits reads it back as UnitInfo.
 */
package garrovik.bwbot.db;

import static org.junit.Assert.assertEquals;

import bwapi.Position;
import bwapi.UnitType;

import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.zurdbc.ZurDBC;

import java.util.List;

import org.junit.Test;

public class BotDBTest {

	private void store(BotDB botDB, Position position, Action plannedAction) {
		botDB.insertIntoExtendedUnit(5, "GatherMineral", UnitType.Zerg_Drone, UnitType.Zerg_Drone, 2, false,
				position, position, false, Action.None, plannedAction, BaseId.Main, BaseId.Main,
				0, false, "NoSuchYet", false, UnitType.None, true, false,
				false, 0, false, false, "", true, false, false, 224);
	}

	@Test
	public void getUnitsGivesTheStoredUnitBackWithItsPositions() {
		BotDB botDB = new BotDB(ZurDBC.getInstance());
		botDB.createExtendedUnitTable();
		store(botDB, new Position(224, 256), Action.GatherMineral);
		// stored again under the same id: the row is updated, not added
		store(botDB, new Position(480, 160), Action.Build);

		List<UnitInfo> units = botDB.getUnits(UnitInfo.T.Friendly, BaseId.Main, UnitType.Zerg_Drone);

		assertEquals(1, units.size());
		UnitInfo unit = units.get(0);
		assertEquals(5, unit.getID());
		assertEquals(UnitType.Zerg_Drone, unit.getType());
		// Both positions carry the second store's value and the planned action is Build, so the
		// second insert replaced the first row's fields.
		assertEquals(new Position(480, 160), unit.getPosition());
		assertEquals(new Position(480, 160), unit.getLatestKnownPosition());
		assertEquals(Action.Build, unit.getPlannedAction());
		assertEquals(UnitType.None, unit.getBuildType());
	}
}
