/*
 * Declares an army of ExtendedUnit members with an id, supply size, leader, target choice from
 * given units, a string-to-integer action plan, and flags for grouping, readiness and being
 * attacked.
 */
package garrovik.bwbot.interfaces;

import garrovik.bwbot.util.ExtendedUnit;

import java.util.List;
import java.util.Map;

public interface IArmy {
	int getId();
	List<ExtendedUnit> getUnits();
	int getSupplySize();
	ExtendedUnit getTarget(List<ExtendedUnit> eunits);
	ExtendedUnit getLeader();
	void setActionPlan(Map<String, Integer> actionPlan);
	boolean isTogether();
	boolean isUnderAttack();
	Map<String, Integer> getActionPlan();
	ExtendedUnit getEUnit(int unitId);
	void setReadyToAttack(boolean readyToAttack);
	boolean isReadyToAttack();
	boolean isLeader();
}
