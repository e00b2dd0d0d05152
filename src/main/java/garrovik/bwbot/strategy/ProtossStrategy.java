/*
 * Builds a zerg build order for each base for games against protoss, with a default of 2 creep
 * colonies per base and scouting up to 9 drones. It also reports attack and retire ratios, and
 * reports when overlords should be produced automatically. Tasks are keyed by priority numbers,
 * and the main base gets extra hydralisk and drone steps.
 */
package garrovik.bwbot.strategy;

import bwapi.UnitType;

import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.enums.ResearchType;
import garrovik.bwbot.task.TaskList;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.Map;
import java.util.TreeMap;

public class ProtossStrategy extends AbstractStrategy
{
	/**
	 * Latch: once set to true it stays true, because each check ORs the new result into the old
	 * value.
	 */
	private boolean isAutomateOverlordGeneration = false;
	
	public ProtossStrategy()
	{
		super(2);
		
		setRequiredDroneToDiscoverEnemy(9); // should scout till 9 drones
	}
	
	@Override
	public Map<BaseId, TaskList> initTaskListMap()
	{
		Map<BaseId, TaskList> result = new TreeMap<BaseId, TaskList>();
		
		for (int i = 0; i <= BaseId.max(); i++)
		{
			BaseId baseId = BaseId.get(i);
			
			TaskList taskList = new TaskList(baseId);
			
			// Bases other than Main first get 4 drones and one creep colony, at priorities below
			// the shared sequence.
			if (baseId != BaseId.Main)
			{
				taskList.createTask(60, UnitType.Zerg_Drone, 4);
				taskList.createTask(80, UnitType.Zerg_Creep_Colony, 1);
			}
			
			// build up 9 drones and scout with one of them.
			taskList.createTask(100, UnitType.Zerg_Drone, 9);
			taskList.createTask(110, UnitType.Zerg_Overlord,2);
			taskList.createTask(120, UnitType.Zerg_Drone, 12);
			
			taskList.createTask(200, UnitType.Zerg_Spawning_Pool);
			taskList.createTask(300, UnitType.Zerg_Hatchery);
			taskList.createTask(500, UnitType.Zerg_Extractor);
			// The count is read while the lists are built, so a StrategyModifier override for Main
			// takes effect only through the reInitTasks call that follows it.
			taskList.createTask(550, UnitType.Zerg_Creep_Colony, this.getRequiredCreepColony(baseId));
			taskList.createTask(575, UnitType.Zerg_Overlord, 3);
			taskList.createTask(600, UnitType.Zerg_Hydralisk_Den);
			taskList.createTask(700, ResearchType.Muscular_Augments, true);
			taskList.createTask(800, ResearchType.Grooved_Spines);
			// Only the main base queues the hydralisk army and its interleaved drones; other bases
			// skip straight to 16 drones.
			if (baseId == BaseId.Main)
			{
				taskList.createTask(810, UnitType.Zerg_Hydralisk, 6);
				taskList.createTask(820, UnitType.Zerg_Drone, 14);
				taskList.createTask(840, UnitType.Zerg_Hydralisk, 12);
			}
			taskList.createTask(900, UnitType.Zerg_Drone, 16);
			// build the second hatchery on exp1
			taskList.createExpTask(1000, BaseId.next(baseId));
			taskList.createTask(1020, UnitType.Zerg_Evolution_Chamber);
			taskList.createTask(1050, ResearchType.Zerg_Missile_Attacks_1);
			taskList.createTask(1100, UnitType.Zerg_Lair);
			taskList.createTask(1200, UnitType.Zerg_Hydralisk);
			taskList.createTask(1300, UnitType.Zerg_Drone, 18);
			
			taskList.createTask(1400, ResearchType.Pneumatized_Carapace, true);
			taskList.createTask(1450, ResearchType.Zerg_Missile_Attacks_2);
			
			result.put(baseId, taskList);
		}
		
		return result;
	}

	@Override
	public float getAttackRatio()
	{
		return 0.7f;
	}

	@Override
	public float getRetireRatio()
	{
		return 0.4f;
	}

	@Override
	public boolean isAutomateOverlordGeneration(UnitsSnapshot unitsSnapshot)
	{
		// return true if overlords should be created on all hatcheries; stays true once enabled.
		try 
		{
			// If the hydralisk count is absent, unboxing the null throws; the exception is
			// swallowed, and the previous flag value is returned unchanged.
			isAutomateOverlordGeneration = isAutomateOverlordGeneration
					|| unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits().get(BaseId.All).get(UnitType.Zerg_Hydralisk) >= 8;
		} catch (Exception e) {}
		
		return isAutomateOverlordGeneration;
	}
}
