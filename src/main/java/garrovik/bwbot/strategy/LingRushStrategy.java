package garrovik.bwbot.strategy;

import bwapi.UnitType;

import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.task.TaskList;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.Map;
import java.util.TreeMap;

public class LingRushStrategy extends AbstractStrategy
{
	public LingRushStrategy()
	{
		// No default creep colonies on any base for this rush.
		super(0);
		setRequiredDroneToDiscoverEnemy(9);
	}

	@Override
	public Map<BaseId, TaskList> initTaskListMap()
	{
		Map<BaseId, TaskList> result = new TreeMap<BaseId, TaskList>();
		
		// Every base gets the same order; the first argument sets its place, so 100 runs before
		// 120.
		for (int i = 0; i <= BaseId.max(); i++)
		{
			BaseId baseId = BaseId.get(i);
			
			TaskList taskList = new TaskList(baseId);
			
			// build up 9 drones and scout with one of them.
			taskList.createTask(100, UnitType.Zerg_Drone, 9);
			taskList.createTask(120, UnitType.Zerg_Overlord, 2);
			taskList.createTask(140, UnitType.Zerg_Drone, 12);
			// build the second hatchery on exp1
			taskList.createExpTask(160, BaseId.next(baseId));
			taskList.createTask(180, UnitType.Zerg_Spawning_Pool);			
			// build the third hatchery on exp2
			taskList.createExpTask(200, BaseId.next(BaseId.next(baseId)));
			taskList.createTask(220, UnitType.Zerg_Hatchery);			
			taskList.createTask(240, UnitType.Zerg_Zergling);
			// create the fourth hatchery
			taskList.createTask(260, UnitType.Zerg_Hatchery);
			taskList.createTask(280, UnitType.Zerg_Drone, 16);
			// create the fifth hatchery
			taskList.createTask(300, UnitType.Zerg_Hatchery);
			
			result.put(baseId, taskList);
		}
		
		return result;
	}

	@Override
	public float getAttackRatio()
	{
		return 1.5f;
	}

	@Override
	public float getRetireRatio()
	{
		return 0.5f;
	}

	@Override
	public boolean isAutomateOverlordGeneration(UnitsSnapshot unitsSnapshot)
	{
		// return true if overlords should be created on all hatcheries.
		try 
		{
			// A missing map entry gives a null Integer and a NullPointerException on unboxing,
			// which the catch turns into false.
			if (unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits().get(BaseId.All).get(UnitType.Zerg_Hatchery) > 3)
			{
				return true;
			}
		} catch (Exception e) {}
		
		return false;
	}
	
}
