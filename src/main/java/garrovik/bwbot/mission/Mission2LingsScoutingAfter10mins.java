/*
 * Once the elapsed-time value reaches 600, this mission asks for one larva from the Main base
 * while fewer than two zerglings exist and no morph has been started, and for two zerglings
 * otherwise. execute morphs a mission-tagged larva into zerglings, binds up to two mission-tagged
 * zerglings into the ling1 and ling2 slots, and sends each on its own route of bases.
 * needToExecute stores the snapshot that scoutLing1 later reads, so it has to run before execute.
 */
package garrovik.bwbot.mission;

import bwapi.TilePosition;
import bwapi.UnitCommandType;
import bwapi.UnitType;

import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.interfaces.IMission;
import garrovik.bwbot.logger.BotLogger;
import garrovik.bwbot.util.ExtendedUnit;
import garrovik.bwbot.util.Helper;
import garrovik.bwbot.util.UnitsSnapshot;

import java.util.ArrayList;
import java.util.List;

public class Mission2LingsScoutingAfter10mins implements IMission {
	private static final BotLogger logger = BotLogger.getLogger(Mission2LingsScoutingAfter10mins.class.getName());

	private final String name;

	/**
	 * Set when a larva morph is accepted and never cleared here, so after the first successful
	 * morph the requirement stays at two zerglings.
	 */
	private boolean isLingMorphingOngoing;

	private List<MissionRequirement> requirements;

	/**
	 * Kept from the latest needToExecute call because scoutLing1 takes its unoccupied base list
	 * from it.
	 */
	private UnitsSnapshot unitsSnapshot;

	private ExtendedUnit ling1;
	private ExtendedUnit ling2;

	public Mission2LingsScoutingAfter10mins() {
		this.name = "Mission2LingsScoutingAfter10mins";
		this.isLingMorphingOngoing = false;
		this.requirements = new ArrayList<>();
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public boolean needToExecute(UnitsSnapshot unitsSnapshot) {
		this.unitsSnapshot = unitsSnapshot;

		if (Helper.mockOrElapsedTime() < 600) {
			return false;
		}

		int numOfZerglings = 0;
		try {
			// Any exception from the nested lookup, such as a missing base or unit-type entry,
			// leaves the count at 0, which makes the mission ask for a larva.
			numOfZerglings = this.unitsSnapshot.getNumOfMorphingAndCompletedFriendlyUnits().get(BaseId.All).get(UnitType.Zerg_Zergling);
		} catch (Exception e) {
			/* ignore */
		}

		// Rebuilt on every call so the list always holds exactly one requirement.
		this.requirements = new ArrayList<>();

		// Example: with 1 zergling and no morph yet, one Main larva is requested; with 2
		// zerglings, or once a morph was started, two zerglings are requested.
		if (numOfZerglings < 2 && !isLingMorphingOngoing) {
			this.requirements.add(new MissionRequirement(this.name, BaseId.Main, UnitType.Zerg_Larva, 1));
		} else {
			this.requirements.add(new MissionRequirement(this.name, UnitType.Zerg_Zergling, 2));
		}

		return true;
	}

	@Override
	public List<MissionRequirement> getRequirements() {
		return this.requirements;
	}

	@Override
	public void execute(ExtendedUnit eunit) {
		// Only a larva tagged with this mission's name is morphed, and a zergling morph from one
		// larva yields two lings.
		if (eunit.getType() == UnitType.Zerg_Larva && eunit.getActionStr().equals(this.name)) {
			if (eunit.morph(UnitType.Zerg_Zergling)) {
				logger.info("Started to morph Zerglings for Mission: " + this.getName() + ", eunit: " + eunit);
				this.isLingMorphingOngoing = true;
			}
		}

		if (eunit.getType() == UnitType.Zerg_Zergling) {
			if (eunit.getActionStr().equals(this.name)) {
				// The first mission ling fills ling1; each slot takes only a unit the other does not
				// hold, so one ling never holds both slots.
				if ((ling1 == null || !ling1.exists()) && (ling2 == null || eunit.getID() != ling2.getID())) {
					this.ling1 = eunit;
				}

				if ((ling2 == null || !ling2.exists()) && ling1 != null && eunit.getID() != ling1.getID()) {
					this.ling2 = eunit;
				}
			}
		}

		if (ling1 != null && ling1.exists()) {
			scoutLing1();
		}

		if (ling2 != null && ling2.exists()) {
			scoutLing2();
		}
	}

	private void scoutLing1() {
		if (this.ling1 == null) {
			return;
		}

		List<BaseId> baseIds = this.unitsSnapshot.getUnoccupiedBaseIds();

		// The route is reissued when the ling is idle, stopped or last given a command other than
		// Move; the first base replaces current orders and later bases are queued in the order the
		// snapshot lists them.
		if (this.ling1.isIdle() || !this.ling1.isMoving() || this.ling1.getLastCommand().getUnitCommandType() != UnitCommandType.Move) {
			logger.info("Scouting bases by ling1 started... " + this.ling1);

			boolean first = true;
			for (BaseId baseId : baseIds) {
				TilePosition baseTp = BaseId.getTPos(baseId);
				this.ling1.move(baseTp.toPosition(), !first); // queue the others directly after 1st
				first = false;
			}
		}
	}

	private void scoutLing2() {
		if (this.ling2 == null) {
			return;
		}

		if (this.ling2.isIdle() || !this.ling2.isMoving() || this.ling2.getLastCommand().getUnitCommandType() != UnitCommandType.Move) {
			logger.info("Scouting bases by ling2 started... " + this.ling2);

			boolean first = true;
			// ling2 walks base ids from the highest down to 2 and skips ids without a tile
			// position, so with a maximum of 5 the route is 5, 4, 3, 2.
			for(int i = BaseId.max(); i >= 2; i--) {
				TilePosition baseTp = BaseId.getTPos(BaseId.get(i));
				if (baseTp != null) {
					// The first existing base does not queue, the rest are queued after it.
					this.ling2.move(baseTp.toPosition(), !first); // queue the others directly after 1st
					first = false;
				}
			}
		}
	}
}
