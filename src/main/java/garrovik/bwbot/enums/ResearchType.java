/*
 * Catalogues the Zerg upgrades and techs the bot can pursue as shared instances. Each instance
 * pairs a research with the building type that performs it, plus a cost fetched once from
 * UnitCostPool when the class initialises. Each constructor sets only one of upgradeType and
 * techType, and isUpgrade uses that to pick the branch that isDone, isOngoing and toString take.
 * valueOf maps a constant's name back to the same shared instance, so callers can compare
 * instances by reference. Progress queries go to Helper on every call rather than being cached
 * here.
 */
package garrovik.bwbot.enums;

import bwapi.Pair;
import bwapi.TechType;
import bwapi.UnitType;
import bwapi.UpgradeType;

import garrovik.bwbot.util.Helper;
import garrovik.bwbot.util.UnitCostPool;

public class ResearchType {
	public static ResearchType Grooved_Spines = new ResearchType(
			UnitType.Zerg_Hydralisk_Den,
			UpgradeType.Grooved_Spines, 1);

	public static ResearchType Muscular_Augments = new ResearchType(
			UnitType.Zerg_Hydralisk_Den,
			UpgradeType.Muscular_Augments, 1);

	public static ResearchType Metabolic_Boost = new ResearchType(
			UnitType.Zerg_Spawning_Pool,
			UpgradeType.Metabolic_Boost, 1);

	public static ResearchType Adrenal_Glands = new ResearchType(
			UnitType.Zerg_Spawning_Pool,
			UpgradeType.Adrenal_Glands, 1);

	public static ResearchType Pneumatized_Carapace = new ResearchType(
			UnitType.Zerg_Lair,
			UpgradeType.Pneumatized_Carapace, 1);
	
	public static ResearchType Anabolic_Synthesis = new ResearchType(
			UnitType.Zerg_Ultralisk_Cavern,
			UpgradeType.Anabolic_Synthesis, 1);
	
	public static ResearchType Chitinous_Plating = new ResearchType(
			UnitType.Zerg_Ultralisk_Cavern,
			UpgradeType.Chitinous_Plating, 1);

	
	/**
	 * Leveled upgrades get one instance per level; the level 2 and 3 instances share the
	 * UpgradeType of level 1 and differ only in the level passed to the cost lookup and checked by
	 * isDone.
	 */
	public static ResearchType Zerg_Carapace_1 = new ResearchType(
			UnitType.Zerg_Evolution_Chamber,
			UpgradeType.Zerg_Carapace, 1);
	
	public static ResearchType Zerg_Carapace_2 = new ResearchType(
			UnitType.Zerg_Evolution_Chamber,
			UpgradeType.Zerg_Carapace, 2);
	
	public static ResearchType Zerg_Carapace_3 = new ResearchType(
			UnitType.Zerg_Evolution_Chamber,
			UpgradeType.Zerg_Carapace, 3);
	
	
	
	public static ResearchType Zerg_Melee_Attacks_1 = new ResearchType(
			UnitType.Zerg_Evolution_Chamber,
			UpgradeType.Zerg_Melee_Attacks, 1);
	
	public static ResearchType Zerg_Melee_Attacks_2 = new ResearchType(
			UnitType.Zerg_Evolution_Chamber,
			UpgradeType.Zerg_Melee_Attacks, 2);
	
	public static ResearchType Zerg_Melee_Attacks_3 = new ResearchType(
			UnitType.Zerg_Evolution_Chamber,
			UpgradeType.Zerg_Melee_Attacks, 3);
	
	
	public static ResearchType Zerg_Flyer_Carapace_1 = new ResearchType(
			UnitType.Zerg_Spire,
			UpgradeType.Zerg_Flyer_Carapace, 1);
	
	public static ResearchType Zerg_Flyer_Carapace_2 = new ResearchType(
			UnitType.Zerg_Spire,
			UpgradeType.Zerg_Flyer_Carapace, 2);
	
	
	
	public static ResearchType Zerg_Missile_Attacks_1 = new ResearchType(
			UnitType.Zerg_Evolution_Chamber,
			UpgradeType.Zerg_Missile_Attacks, 1);
	
	public static ResearchType Zerg_Missile_Attacks_2 = new ResearchType(
			UnitType.Zerg_Evolution_Chamber,
			UpgradeType.Zerg_Missile_Attacks, 2);
	
	
	
	/**
	 * Techs use the two-argument constructor, so level stays 0 and upgradeType stays null, which
	 * routes every query to the tech branch.
	 */
	public static ResearchType Burrowing = new ResearchType(
			UnitType.Zerg_Hatchery, TechType.Burrowing);
	
	public static ResearchType Lurker_Aspect = new ResearchType(
			UnitType.Zerg_Hydralisk_Den, TechType.Lurker_Aspect);
	

	/**
	 * Accepts exactly the constant names, case-sensitive, and returns the shared instance, so
	 * valueOf("Zerg_Carapace_2") == Zerg_Carapace_2. Levels not defined above, such as
	 * "Zerg_Flyer_Carapace_3", fall to the default and throw. A null argument throws
	 * NullPointerException from the string switch.
	 */
	public static ResearchType valueOf(String research) {
		switch (research) {
		case "Grooved_Spines":
			return Grooved_Spines;
		case "Muscular_Augments":
			return Muscular_Augments;
		case "Metabolic_Boost":
			return Metabolic_Boost;
		case "Adrenal_Glands":
			return Adrenal_Glands;
		case "Pneumatized_Carapace":
			return Pneumatized_Carapace;
		case "Anabolic_Synthesis":
			return Anabolic_Synthesis;
		case "Chitinous_Plating":
			return Chitinous_Plating;
			
		case "Zerg_Carapace_1" :
			return Zerg_Carapace_1;
		case "Zerg_Carapace_2" :
			return Zerg_Carapace_2;
		case "Zerg_Carapace_3" :
			return Zerg_Carapace_3;
			
		case "Zerg_Melee_Attacks_1" :
			return Zerg_Melee_Attacks_1;
		case "Zerg_Melee_Attacks_2" :
			return Zerg_Melee_Attacks_2;
		case "Zerg_Melee_Attacks_3" :
			return Zerg_Melee_Attacks_3;
			
		case "Zerg_Missile_Attacks_1" :
			return Zerg_Missile_Attacks_1;
		case "Zerg_Missile_Attacks_2" :
			return Zerg_Missile_Attacks_2;

		case "Zerg_Flyer_Carapace_1" :
			return Zerg_Flyer_Carapace_1;
		case "Zerg_Flyer_Carapace_2" :
			return Zerg_Flyer_Carapace_2;

		case "Burrowing" :
			return Burrowing;
		case "Lurker_Aspect" :
			return Lurker_Aspect;

		default:
			throw new RuntimeException("Invalid ResearchType: " + research);
		}
	}


	/**
	 * Building type allowed to perform this research; canDo compares against it by identity.
	 */
	private UnitType unitTypeCanDo;

	// cost
	private Pair<Integer, Integer> cost;

	// upgrade
	private UpgradeType upgradeType;
	

	/**
	 * Target upgrade level; stays 0 for techs, where no method reads it.
	 */
	private int level = 0;

	// tech
	private TechType techType;
	
	public ResearchType(UnitType unitTypeCanDo,
			UpgradeType upgradeType, int level) {
		this.unitTypeCanDo = unitTypeCanDo;
		this.upgradeType = upgradeType;
		// Cost is looked up per level, so each level instance carries its own cost.
		this.cost = UnitCostPool.getCost(upgradeType, level);
		this.level = level;
	}

	public ResearchType(UnitType unitTypeCanDo, TechType techType) {
		this.unitTypeCanDo = unitTypeCanDo;
		this.techType = techType;
		this.cost = UnitCostPool.getCost(techType);
	}

	public boolean canDo(UnitType ut) {
		if (ut == unitTypeCanDo) {
			return true;
		}
		return false;
	}

	public Pair<Integer, Integer> getCost() {
		return cost;
	}

	public TechType getTechType() {
		return techType;
	}

	
	public UnitType getUnitTypeCanDo() {
		return unitTypeCanDo;
	}
	

	public UpgradeType getUpgradeType() {
		return upgradeType;
	}

	/**
	 * An upgrade counts as done once the level from Helper reaches or passes this instance's
	 * level. For example, Zerg_Carapace_1 is done when the reported level is 2, since 2 >= 1.
	 * Techs have no level and ask Helper directly.
	 */
	public boolean isDone() {
		if (isUpgrade()) {
			if (Helper.mockOrUpgradeLevel(upgradeType) >= level) {
				return true;
			} else {
				return false;
			}
		} else {
			return Helper.mockOrHasResearched(techType);
		}
	}

	public boolean isTech() {
		if (techType != null) {
			return true;
		}
		return false;
	}

	public boolean isUpgrade() {
		if (upgradeType != null) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// The level is not part of the argument, so every level instance of one upgrade passes the
		// same value to getTypeStr.
		if (isUpgrade()) {
			return Helper.getTypeStr(upgradeType);
		} else {
			return Helper.getTypeStr(techType);
		}
	}

	public boolean isOngoing(){
		if (isUpgrade()) {
			return Helper.mockOrIsUpgrading(upgradeType);
		} else {
			return Helper.mockOrIsResearching(techType);
		}
	}

}
