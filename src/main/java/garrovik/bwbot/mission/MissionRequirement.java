/*
 * Holds one demand of a mission for a number of units of a type, tied to a base or, with
 * BaseId.All, to any base.
 */
package garrovik.bwbot.mission;

import bwapi.UnitType;

import garrovik.bwbot.enums.BaseId;

public class MissionRequirement {
	private String missionName;
	private BaseId baseId;
	private UnitType unitType;
	private int amount;

	public MissionRequirement(String missionName, BaseId baseId, UnitType unitType, int amount) {
		this.missionName = missionName;
		this.baseId = baseId;
		this.unitType = unitType;
		this.amount = amount;
	}

	public MissionRequirement(String missionName, UnitType unitType, int amount) {
		this(missionName, BaseId.All, unitType, amount);
	}

	public int getAmount() {
		return this.amount;
	}

	/**
	 * Example: a requirement of (All, Zergling, 2) answers 2 for (Main, Zergling), while (Main,
	 * Larva, 1) answers 0 for (All, Larva), since All differs from Main.
	 */
	public int getAmount(BaseId baseId, UnitType unitType) {
		if ((this.baseId != BaseId.All && this.baseId != baseId) || this.unitType != unitType) {
			return 0;
		}

		return this.amount;
	}

	public String getMissionName() {
		return this.missionName;
	}

	public BaseId getBaseId() {
		return this.baseId;
	}

	public UnitType getUnitType() {
		return this.unitType;
	}
}
