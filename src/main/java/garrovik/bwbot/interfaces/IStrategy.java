/*
 * Declares strategy settings that are read and changed during play. These are per-base task lists,
 * float ratios for attacking, retiring, building and expanding, integer counts for main-base
 * mineral gatherers, scouting drones, lurkers and creep colonies per base, and a late-game flag.
 */
package garrovik.bwbot.interfaces;

import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.task.Task;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.List;

public interface IStrategy {

	/**
	 * Base tasks come back as the ITask interface, while worker tasks use the concrete Task class.
	 */
	List<ITask> getBaseTasks(BaseId baseId);
	
	List<Task> getWorkerTasks(BaseId baseId);
	
	float getAttackRatio();
	float getRetireRatio();

	float getStartToBuildRatio();
	float getStartToExpRatio();
	int getMandatoryMineralGathererOnMain();
	
	void setStartToBuildRatio(float newRatio);
	void setStartToExpRatio(float newRatio);
	void setMandatoryMineralGathererOnMain(int number);
	
	int getRequiredDroneToDiscoverEnemy();
	void setRequiredDroneToDiscoverEnemy(int number);

	/**
	 * Takes a snapshot, so the answer can depend on the units present at that moment.
	 */
	boolean isAutomateOverlordGeneration(UnitsSnapshot snapshot);
	
	void setRequiredLurkerToDefenseMain(int number);
	int getRequiredLurkerToDefenseMain();
	
	void setRequiredCreepColony(BaseId baseId, int number);
	int getRequiredCreepColony(BaseId baseId);
	
	boolean isLateGameStrategy();
	void setLateGameStrategy(boolean lateGameStrategy);
	
	void reInitTasks();

}
