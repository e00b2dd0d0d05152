/*
 * Declares a build-order step that is checked against a UnitsSnapshot for completion, precondition
 * and remaining count. It also carries its required unit type, cost pair and stopper flag.
 */
package garrovik.bwbot.interfaces;

import bwapi.Pair;
import bwapi.UnitType;

import garrovik.bwbot.util.UnitsSnapshot;

public interface ITask {

	boolean isDone(UnitsSnapshot snapshot);
	
	boolean isConditionFulfilled(UnitsSnapshot snapshot);
	
	int getLeft(UnitsSnapshot snapshot);
	
	UnitType getReqUnitTypeForTask();

	String getActionStr(int elapsedTimeInSec);

	boolean isStopper();

	Pair<Integer, Integer> getCost();
	
	@Override
	String toString();
}
