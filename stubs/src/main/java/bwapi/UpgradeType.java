/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

/**
 * Only Zerg upgrades here; BWAPI also has Terran and Protoss ones.
 */
public enum UpgradeType {
	Adrenal_Glands, Anabolic_Synthesis, Chitinous_Plating, Grooved_Spines, Metabolic_Boost, Muscular_Augments,
	Pneumatized_Carapace, Zerg_Carapace, Zerg_Flyer_Carapace, Zerg_Melee_Attacks, Zerg_Missile_Attacks
}
