/*
 * Declares a named mission that decides from a UnitsSnapshot whether to run, lists its
 * MissionRequirement entries, and executes on one unit.
 */
package garrovik.bwbot.interfaces;

import garrovik.bwbot.mission.MissionRequirement;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.List;

public interface IMission {

	String getName();

	boolean needToExecute(UnitsSnapshot snapshot);

	List<MissionRequirement> getRequirements();

	void execute(ExtendedUnit eunit);
}
