/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

/**
 * One kind for each order a Unit takes; None for a unit never ordered.
 */
public enum UnitCommandType {
	None, Attack_Move, Attack_Unit, Build, Burrow, Unburrow, Follow, Gather, Morph, Move, Research, Upgrade,
	Return_Cargo, Stop
}
