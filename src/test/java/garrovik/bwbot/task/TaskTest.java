/*
 * Checks that Task.getLeft counts units morphed past the target type: one hive against a task for
 * two lairs leaves one lair to go.
 */
package garrovik.bwbot.task;

import static org.junit.Assert.assertEquals;

import bwapi.Position;
import bwapi.UnitType;

import garrovik.bwbot.bot.ZergBot;
import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.UnitsSnapshot;

import org.junit.Test;

public class TaskTest {

	@Test
	public void unitsLeftCountTheOnesMorphedFurther() {
		// Cleared so the units and snapshot are built without any game.
		ZergBot.game = null;
		UnitsSnapshot unitsSnapshot = new UnitsSnapshot();
		unitsSnapshot.add(new ExtendedUnit(1, UnitType.Zerg_Hive, false, Action.None, Action.None, BaseId.Main,
				BaseId.Main, 0, new Position(32, 32), false, UnitType.None, true, false, false));
		Task task = Task.create(Action.Morph, UnitType.Zerg_Lair).until(2, BaseId.All);

		// the hive was a lair, so one lair is left, as isDone counts it
		assertEquals(1, task.getLeft(unitsSnapshot));
	}
}
