/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

import java.util.HashMap;
import java.util.Map;

/**
 * The unit types the bot names, with the game's values: sight range and weapon ranges in pixels,
 * supply in the game's half units (a zergling takes 1, a drone 2).
 */
public class UnitType {

	private static final Map<String, UnitType> typesByName = new HashMap<>();

	public static final UnitType AllUnits = new UnitType("AllUnits", false, 0, false, false, 0, 0, 0, 0, 0);
	public static final UnitType Buildings = new UnitType("Buildings", false, 0, false, false, 0, 0, 0, 0, 0);
	public static final UnitType Critter_Bengalaas = new UnitType("Critter_Bengalaas", false, 0, false, false, 224, 0, 0, 0, 0);
	public static final UnitType Critter_Kakaru = new UnitType("Critter_Kakaru", false, 0, false, true, 224, 0, 0, 0, 0);
	public static final UnitType Critter_Ragnasaur = new UnitType("Critter_Ragnasaur", false, 0, false, false, 224, 0, 0, 0, 0);
	public static final UnitType Critter_Rhynadon = new UnitType("Critter_Rhynadon", false, 0, false, false, 224, 0, 0, 0, 0);
	public static final UnitType Critter_Scantid = new UnitType("Critter_Scantid", false, 0, false, false, 224, 0, 0, 0, 0);
	public static final UnitType Critter_Ursadon = new UnitType("Critter_Ursadon", false, 0, false, false, 224, 0, 0, 0, 0);
	public static final UnitType Factories = new UnitType("Factories", false, 0, false, false, 0, 0, 0, 0, 0);
	public static final UnitType Hero_Alan_Schezar = new UnitType("Hero_Alan_Schezar", false, 0, true, false, 256, 1, 1, 192, 160);
	public static final UnitType Hero_Aldaris = new UnitType("Hero_Aldaris", false, 0, true, false, 224, 1, 0, 64, 0);
	public static final UnitType Hero_Alexei_Stukov = new UnitType("Hero_Alexei_Stukov", false, 0, true, false, 352, 1, 1, 224, 224);
	public static final UnitType Hero_Arcturus_Mengsk = new UnitType("Hero_Arcturus_Mengsk", false, 0, true, true, 256, 1, 1, 192, 192);
	public static final UnitType Hero_Artanis = new UnitType("Hero_Artanis", false, 0, true, true, 320, 1, 1, 128, 128);
	public static final UnitType Hero_Danimoth = new UnitType("Hero_Danimoth", false, 0, true, true, 288, 1, 1, 160, 160);
	public static final UnitType Hero_Dark_Templar = new UnitType("Hero_Dark_Templar", false, 2, true, false, 224, 1, 0, 15, 0);
	public static final UnitType Hero_Devouring_One = new UnitType("Hero_Devouring_One", false, 0, true, false, 160, 1, 0, 15, 0);
	public static final UnitType Hero_Edmund_Duke_Siege_Mode = new UnitType("Hero_Edmund_Duke_Siege_Mode", false, 0, true, false, 320, 1, 0, 384, 0);
	public static final UnitType Hero_Edmund_Duke_Tank_Mode = new UnitType("Hero_Edmund_Duke_Tank_Mode", false, 0, true, false, 320, 1, 0, 224, 0);
	public static final UnitType Hero_Fenix_Dragoon = new UnitType("Hero_Fenix_Dragoon", false, 0, true, false, 256, 1, 1, 128, 128);
	public static final UnitType Hero_Fenix_Zealot = new UnitType("Hero_Fenix_Zealot", false, 0, true, false, 224, 2, 0, 15, 0);
	public static final UnitType Hero_Gantrithor = new UnitType("Hero_Gantrithor", false, 0, true, true, 288, 0, 0, 0, 0);
	public static final UnitType Hero_Gerard_DuGalle = new UnitType("Hero_Gerard_DuGalle", false, 0, true, true, 352, 1, 1, 192, 192);
	public static final UnitType Hero_Gui_Montag = new UnitType("Hero_Gui_Montag", false, 0, true, false, 224, 3, 0, 32, 0);
	public static final UnitType Hero_Hunter_Killer = new UnitType("Hero_Hunter_Killer", false, 0, true, false, 256, 1, 1, 128, 128);
	public static final UnitType Hero_Hyperion = new UnitType("Hero_Hyperion", false, 0, true, true, 352, 1, 1, 192, 192);
	public static final UnitType Hero_Infested_Duran = new UnitType("Hero_Infested_Duran", false, 0, true, false, 352, 1, 1, 224, 224);
	public static final UnitType Hero_Infested_Kerrigan = new UnitType("Hero_Infested_Kerrigan", false, 0, true, false, 288, 1, 0, 15, 0);
	public static final UnitType Hero_Jim_Raynor_Marine = new UnitType("Hero_Jim_Raynor_Marine", false, 0, true, false, 224, 1, 1, 128, 128);
	public static final UnitType Hero_Jim_Raynor_Vulture = new UnitType("Hero_Jim_Raynor_Vulture", false, 0, true, false, 256, 1, 0, 160, 0);
	public static final UnitType Hero_Kukulza_Guardian = new UnitType("Hero_Kukulza_Guardian", false, 0, true, true, 352, 1, 0, 256, 0);
	public static final UnitType Hero_Kukulza_Mutalisk = new UnitType("Hero_Kukulza_Mutalisk", false, 0, true, true, 224, 1, 1, 96, 96);
	public static final UnitType Hero_Magellan = new UnitType("Hero_Magellan", false, 0, false, true, 320, 0, 0, 0, 0);
	public static final UnitType Hero_Matriarch = new UnitType("Hero_Matriarch", false, 0, false, true, 320, 0, 0, 0, 0);
	public static final UnitType Hero_Mojo = new UnitType("Hero_Mojo", false, 0, true, true, 320, 1, 1, 128, 128);
	public static final UnitType Hero_Norad_II = new UnitType("Hero_Norad_II", false, 0, true, true, 352, 1, 1, 192, 192);
	public static final UnitType Hero_Raszagal = new UnitType("Hero_Raszagal", false, 0, true, true, 288, 0, 1, 0, 160);
	public static final UnitType Hero_Samir_Duran = new UnitType("Hero_Samir_Duran", false, 0, true, false, 320, 1, 1, 224, 224);
	public static final UnitType Hero_Sarah_Kerrigan = new UnitType("Hero_Sarah_Kerrigan", false, 0, true, false, 352, 1, 1, 224, 224);
	public static final UnitType Hero_Tassadar = new UnitType("Hero_Tassadar", false, 0, true, false, 224, 1, 0, 64, 0);
	public static final UnitType Hero_Tassadar_Zeratul_Archon = new UnitType("Hero_Tassadar_Zeratul_Archon", false, 0, true, false, 256, 1, 1, 64, 64);
	public static final UnitType Hero_Tom_Kazansky = new UnitType("Hero_Tom_Kazansky", false, 0, true, true, 224, 1, 1, 160, 160);
	public static final UnitType Hero_Torrasque = new UnitType("Hero_Torrasque", false, 0, true, false, 224, 1, 0, 25, 0);
	public static final UnitType Hero_Unclean_One = new UnitType("Hero_Unclean_One", false, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Hero_Warbringer = new UnitType("Hero_Warbringer", false, 0, true, false, 320, 0, 0, 0, 0);
	public static final UnitType Hero_Yggdrasill = new UnitType("Hero_Yggdrasill", false, 0, false, true, 352, 0, 0, 0, 0);
	public static final UnitType Hero_Zeratul = new UnitType("Hero_Zeratul", false, 0, true, false, 224, 1, 0, 15, 0);
	public static final UnitType Men = new UnitType("Men", false, 0, false, false, 0, 0, 0, 0, 0);
	public static final UnitType None = new UnitType("None", false, 0, false, false, 0, 0, 0, 0, 0);
	public static final UnitType Powerup_Data_Disk = new UnitType("Powerup_Data_Disk", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Flag = new UnitType("Powerup_Flag", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Khalis_Crystal = new UnitType("Powerup_Khalis_Crystal", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Khaydarin_Crystal = new UnitType("Powerup_Khaydarin_Crystal", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Mineral_Cluster_Type_1 = new UnitType("Powerup_Mineral_Cluster_Type_1", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Mineral_Cluster_Type_2 = new UnitType("Powerup_Mineral_Cluster_Type_2", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Protoss_Gas_Orb_Type_1 = new UnitType("Powerup_Protoss_Gas_Orb_Type_1", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Protoss_Gas_Orb_Type_2 = new UnitType("Powerup_Protoss_Gas_Orb_Type_2", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Psi_Emitter = new UnitType("Powerup_Psi_Emitter", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Terran_Gas_Tank_Type_1 = new UnitType("Powerup_Terran_Gas_Tank_Type_1", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Terran_Gas_Tank_Type_2 = new UnitType("Powerup_Terran_Gas_Tank_Type_2", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Uraj_Crystal = new UnitType("Powerup_Uraj_Crystal", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Young_Chrysalis = new UnitType("Powerup_Young_Chrysalis", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Zerg_Gas_Sac_Type_1 = new UnitType("Powerup_Zerg_Gas_Sac_Type_1", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Powerup_Zerg_Gas_Sac_Type_2 = new UnitType("Powerup_Zerg_Gas_Sac_Type_2", false, 0, false, false, 160, 0, 0, 0, 0);
	public static final UnitType Protoss_Arbiter = new UnitType("Protoss_Arbiter", false, 8, true, true, 288, 1, 1, 160, 160);
	public static final UnitType Protoss_Arbiter_Tribunal = new UnitType("Protoss_Arbiter_Tribunal", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Archon = new UnitType("Protoss_Archon", false, 8, true, false, 256, 1, 1, 64, 64);
	public static final UnitType Protoss_Assimilator = new UnitType("Protoss_Assimilator", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Carrier = new UnitType("Protoss_Carrier", false, 12, true, true, 352, 0, 0, 0, 0);
	public static final UnitType Protoss_Citadel_of_Adun = new UnitType("Protoss_Citadel_of_Adun", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Corsair = new UnitType("Protoss_Corsair", false, 4, true, true, 288, 0, 1, 0, 160);
	public static final UnitType Protoss_Cybernetics_Core = new UnitType("Protoss_Cybernetics_Core", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Dark_Archon = new UnitType("Protoss_Dark_Archon", false, 8, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Dark_Templar = new UnitType("Protoss_Dark_Templar", false, 4, true, false, 224, 1, 0, 15, 0);
	public static final UnitType Protoss_Dragoon = new UnitType("Protoss_Dragoon", false, 4, true, false, 256, 1, 1, 128, 128);
	public static final UnitType Protoss_Fleet_Beacon = new UnitType("Protoss_Fleet_Beacon", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Forge = new UnitType("Protoss_Forge", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Gateway = new UnitType("Protoss_Gateway", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_High_Templar = new UnitType("Protoss_High_Templar", false, 4, false, false, 224, 0, 0, 0, 0);
	public static final UnitType Protoss_Interceptor = new UnitType("Protoss_Interceptor", false, 0, true, true, 192, 1, 1, 128, 128);
	public static final UnitType Protoss_Nexus = new UnitType("Protoss_Nexus", true, 0, false, false, 352, 0, 0, 0, 0);
	public static final UnitType Protoss_Observatory = new UnitType("Protoss_Observatory", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Observer = new UnitType("Protoss_Observer", false, 2, false, true, 288, 0, 0, 0, 0);
	public static final UnitType Protoss_Photon_Cannon = new UnitType("Protoss_Photon_Cannon", true, 0, true, false, 352, 1, 1, 224, 224);
	public static final UnitType Protoss_Probe = new UnitType("Protoss_Probe", false, 2, true, false, 256, 1, 0, 32, 0);
	public static final UnitType Protoss_Pylon = new UnitType("Protoss_Pylon", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Protoss_Reaver = new UnitType("Protoss_Reaver", false, 8, true, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Robotics_Facility = new UnitType("Protoss_Robotics_Facility", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Robotics_Support_Bay = new UnitType("Protoss_Robotics_Support_Bay", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Scarab = new UnitType("Protoss_Scarab", false, 0, true, false, 160, 1, 0, 128, 0);
	public static final UnitType Protoss_Scout = new UnitType("Protoss_Scout", false, 6, true, true, 256, 1, 1, 128, 128);
	public static final UnitType Protoss_Shield_Battery = new UnitType("Protoss_Shield_Battery", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Shuttle = new UnitType("Protoss_Shuttle", false, 4, false, true, 256, 0, 0, 0, 0);
	public static final UnitType Protoss_Stargate = new UnitType("Protoss_Stargate", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Templar_Archives = new UnitType("Protoss_Templar_Archives", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Protoss_Zealot = new UnitType("Protoss_Zealot", false, 4, true, false, 224, 2, 0, 15, 0);
	public static final UnitType Resource_Mineral_Field = new UnitType("Resource_Mineral_Field", true, 0, false, false, 288, 0, 0, 0, 0);
	public static final UnitType Resource_Mineral_Field_Type_2 = new UnitType("Resource_Mineral_Field_Type_2", true, 0, false, false, 288, 0, 0, 0, 0);
	public static final UnitType Resource_Mineral_Field_Type_3 = new UnitType("Resource_Mineral_Field_Type_3", true, 0, false, false, 288, 0, 0, 0, 0);
	public static final UnitType Resource_Vespene_Geyser = new UnitType("Resource_Vespene_Geyser", true, 0, false, false, 288, 0, 0, 0, 0);
	public static final UnitType Special_Cargo_Ship = new UnitType("Special_Cargo_Ship", false, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Cerebrate = new UnitType("Special_Cerebrate", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Cerebrate_Daggoth = new UnitType("Special_Cerebrate_Daggoth", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Crashed_Norad_II = new UnitType("Special_Crashed_Norad_II", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Special_Floor_Gun_Trap = new UnitType("Special_Floor_Gun_Trap", false, 0, true, false, 192, 1, 0, 160, 0);
	public static final UnitType Special_Floor_Hatch = new UnitType("Special_Floor_Hatch", false, 0, false, false, 224, 0, 0, 0, 0);
	public static final UnitType Special_Floor_Missile_Trap = new UnitType("Special_Floor_Missile_Trap", false, 0, true, false, 192, 1, 0, 160, 0);
	public static final UnitType Special_Independant_Starport = new UnitType("Special_Independant_Starport", true, 0, false, false, 288, 1, 0, 0, 0);
	public static final UnitType Special_Ion_Cannon = new UnitType("Special_Ion_Cannon", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Khaydarin_Crystal_Form = new UnitType("Special_Khaydarin_Crystal_Form", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Special_Map_Revealer = new UnitType("Special_Map_Revealer", false, 0, false, true, 320, 0, 0, 0, 0);
	public static final UnitType Special_Mature_Chrysalis = new UnitType("Special_Mature_Chrysalis", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Mercenary_Gunship = new UnitType("Special_Mercenary_Gunship", false, 0, false, false, 224, 0, 0, 0, 0);
	public static final UnitType Special_Overmind = new UnitType("Special_Overmind", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Overmind_Cocoon = new UnitType("Special_Overmind_Cocoon", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Special_Overmind_With_Shell = new UnitType("Special_Overmind_With_Shell", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Pit_Door = new UnitType("Special_Pit_Door", false, 0, false, false, 32, 0, 0, 0, 0);
	public static final UnitType Special_Power_Generator = new UnitType("Special_Power_Generator", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Protoss_Beacon = new UnitType("Special_Protoss_Beacon", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Protoss_Flag_Beacon = new UnitType("Special_Protoss_Flag_Beacon", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Protoss_Temple = new UnitType("Special_Protoss_Temple", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Special_Psi_Disrupter = new UnitType("Special_Psi_Disrupter", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Special_Right_Pit_Door = new UnitType("Special_Right_Pit_Door", false, 0, false, false, 32, 0, 0, 0, 0);
	public static final UnitType Special_Right_Upper_Level_Door = new UnitType("Special_Right_Upper_Level_Door", false, 0, false, false, 32, 0, 0, 0, 0);
	public static final UnitType Special_Right_Wall_Flame_Trap = new UnitType("Special_Right_Wall_Flame_Trap", false, 0, true, false, 96, 1, 0, 64, 0);
	public static final UnitType Special_Right_Wall_Missile_Trap = new UnitType("Special_Right_Wall_Missile_Trap", false, 0, true, false, 192, 1, 0, 160, 0);
	public static final UnitType Special_Start_Location = new UnitType("Special_Start_Location", true, 0, false, false, 32, 0, 0, 0, 0);
	public static final UnitType Special_Stasis_Cell_Prison = new UnitType("Special_Stasis_Cell_Prison", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Terran_Beacon = new UnitType("Special_Terran_Beacon", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Terran_Flag_Beacon = new UnitType("Special_Terran_Flag_Beacon", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Upper_Level_Door = new UnitType("Special_Upper_Level_Door", false, 0, false, false, 32, 0, 0, 0, 0);
	public static final UnitType Special_Wall_Flame_Trap = new UnitType("Special_Wall_Flame_Trap", false, 0, true, false, 96, 1, 0, 64, 0);
	public static final UnitType Special_Wall_Missile_Trap = new UnitType("Special_Wall_Missile_Trap", false, 0, true, false, 192, 1, 0, 160, 0);
	public static final UnitType Special_Warp_Gate = new UnitType("Special_Warp_Gate", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_XelNaga_Temple = new UnitType("Special_XelNaga_Temple", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Special_Zerg_Beacon = new UnitType("Special_Zerg_Beacon", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Special_Zerg_Flag_Beacon = new UnitType("Special_Zerg_Flag_Beacon", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Spell_Dark_Swarm = new UnitType("Spell_Dark_Swarm", false, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Spell_Disruption_Web = new UnitType("Spell_Disruption_Web", false, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Spell_Scanner_Sweep = new UnitType("Spell_Scanner_Sweep", false, 0, false, true, 320, 0, 0, 0, 0);
	public static final UnitType Terran_Academy = new UnitType("Terran_Academy", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Terran_Armory = new UnitType("Terran_Armory", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Terran_Barracks = new UnitType("Terran_Barracks", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Terran_Battlecruiser = new UnitType("Terran_Battlecruiser", false, 12, true, true, 352, 1, 1, 192, 192);
	public static final UnitType Terran_Bunker = new UnitType("Terran_Bunker", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Terran_Civilian = new UnitType("Terran_Civilian", false, 0, false, false, 224, 0, 0, 0, 0);
	public static final UnitType Terran_Command_Center = new UnitType("Terran_Command_Center", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Terran_Comsat_Station = new UnitType("Terran_Comsat_Station", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Terran_Control_Tower = new UnitType("Terran_Control_Tower", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Terran_Covert_Ops = new UnitType("Terran_Covert_Ops", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Terran_Dropship = new UnitType("Terran_Dropship", false, 4, false, true, 256, 0, 0, 0, 0);
	public static final UnitType Terran_Engineering_Bay = new UnitType("Terran_Engineering_Bay", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Terran_Factory = new UnitType("Terran_Factory", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Terran_Firebat = new UnitType("Terran_Firebat", false, 2, true, false, 224, 3, 0, 32, 0);
	public static final UnitType Terran_Ghost = new UnitType("Terran_Ghost", false, 2, true, false, 288, 1, 1, 224, 224);
	public static final UnitType Terran_Goliath = new UnitType("Terran_Goliath", false, 4, true, false, 256, 1, 1, 192, 160);
	public static final UnitType Terran_Machine_Shop = new UnitType("Terran_Machine_Shop", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Terran_Marine = new UnitType("Terran_Marine", false, 2, true, false, 224, 1, 1, 128, 128);
	public static final UnitType Terran_Medic = new UnitType("Terran_Medic", false, 2, false, false, 288, 0, 0, 0, 0);
	public static final UnitType Terran_Missile_Turret = new UnitType("Terran_Missile_Turret", true, 0, true, false, 352, 0, 1, 0, 224);
	public static final UnitType Terran_Nuclear_Missile = new UnitType("Terran_Nuclear_Missile", false, 16, true, true, 96, 0, 0, 0, 0);
	public static final UnitType Terran_Nuclear_Silo = new UnitType("Terran_Nuclear_Silo", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Terran_Physics_Lab = new UnitType("Terran_Physics_Lab", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Terran_Refinery = new UnitType("Terran_Refinery", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Terran_SCV = new UnitType("Terran_SCV", false, 2, true, false, 224, 1, 0, 10, 0);
	public static final UnitType Terran_Science_Facility = new UnitType("Terran_Science_Facility", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Terran_Science_Vessel = new UnitType("Terran_Science_Vessel", false, 4, false, true, 320, 0, 0, 0, 0);
	public static final UnitType Terran_Siege_Tank_Siege_Mode = new UnitType("Terran_Siege_Tank_Siege_Mode", false, 4, true, false, 320, 1, 0, 384, 0);
	public static final UnitType Terran_Siege_Tank_Tank_Mode = new UnitType("Terran_Siege_Tank_Tank_Mode", false, 4, true, false, 320, 1, 0, 224, 0);
	public static final UnitType Terran_Starport = new UnitType("Terran_Starport", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Terran_Supply_Depot = new UnitType("Terran_Supply_Depot", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Terran_Valkyrie = new UnitType("Terran_Valkyrie", false, 6, true, true, 256, 0, 4, 0, 192);
	public static final UnitType Terran_Vulture = new UnitType("Terran_Vulture", false, 4, true, false, 256, 1, 0, 160, 0);
	public static final UnitType Terran_Vulture_Spider_Mine = new UnitType("Terran_Vulture_Spider_Mine", false, 0, true, false, 96, 1, 0, 10, 0);
	public static final UnitType Terran_Wraith = new UnitType("Terran_Wraith", false, 4, true, true, 224, 1, 1, 160, 160);
	public static final UnitType Unknown = new UnitType("Unknown", false, 0, true, false, 0, 0, 0, 0, 0);
	public static final UnitType Zerg_Broodling = new UnitType("Zerg_Broodling", false, 0, true, false, 160, 1, 0, 2, 0);
	public static final UnitType Zerg_Cocoon = new UnitType("Zerg_Cocoon", false, 0, false, true, 128, 0, 0, 0, 0);
	public static final UnitType Zerg_Creep_Colony = new UnitType("Zerg_Creep_Colony", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Zerg_Defiler = new UnitType("Zerg_Defiler", false, 4, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Zerg_Defiler_Mound = new UnitType("Zerg_Defiler_Mound", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Zerg_Devourer = new UnitType("Zerg_Devourer", false, 4, true, true, 320, 0, 1, 0, 192);
	public static final UnitType Zerg_Drone = new UnitType("Zerg_Drone", false, 2, true, false, 224, 1, 0, 32, 0);
	public static final UnitType Zerg_Egg = new UnitType("Zerg_Egg", false, 0, false, false, 128, 0, 0, 0, 0);
	public static final UnitType Zerg_Evolution_Chamber = new UnitType("Zerg_Evolution_Chamber", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Zerg_Extractor = new UnitType("Zerg_Extractor", true, 0, false, false, 224, 0, 0, 0, 0);
	public static final UnitType Zerg_Greater_Spire = new UnitType("Zerg_Greater_Spire", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Zerg_Guardian = new UnitType("Zerg_Guardian", false, 4, true, true, 352, 1, 0, 256, 0);
	public static final UnitType Zerg_Hatchery = new UnitType("Zerg_Hatchery", true, 0, false, false, 288, 0, 0, 0, 0);
	public static final UnitType Zerg_Hive = new UnitType("Zerg_Hive", true, 0, false, false, 352, 0, 0, 0, 0);
	public static final UnitType Zerg_Hydralisk = new UnitType("Zerg_Hydralisk", false, 2, true, false, 192, 1, 1, 128, 128);
	public static final UnitType Zerg_Hydralisk_Den = new UnitType("Zerg_Hydralisk_Den", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Zerg_Infested_Command_Center = new UnitType("Zerg_Infested_Command_Center", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Zerg_Infested_Terran = new UnitType("Zerg_Infested_Terran", false, 2, true, false, 160, 1, 0, 3, 0);
	public static final UnitType Zerg_Lair = new UnitType("Zerg_Lair", true, 0, false, false, 320, 0, 0, 0, 0);
	public static final UnitType Zerg_Larva = new UnitType("Zerg_Larva", false, 0, false, false, 128, 0, 0, 0, 0);
	public static final UnitType Zerg_Lurker = new UnitType("Zerg_Lurker", false, 4, true, false, 256, 1, 0, 192, 0);
	public static final UnitType Zerg_Lurker_Egg = new UnitType("Zerg_Lurker_Egg", false, 0, false, false, 128, 0, 0, 0, 0);
	public static final UnitType Zerg_Mutalisk = new UnitType("Zerg_Mutalisk", false, 4, true, true, 224, 1, 1, 96, 96);
	public static final UnitType Zerg_Nydus_Canal = new UnitType("Zerg_Nydus_Canal", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Zerg_Overlord = new UnitType("Zerg_Overlord", false, 0, false, true, 288, 0, 0, 0, 0);
	public static final UnitType Zerg_Queen = new UnitType("Zerg_Queen", false, 4, false, true, 320, 0, 0, 0, 0);
	public static final UnitType Zerg_Queens_Nest = new UnitType("Zerg_Queens_Nest", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Zerg_Scourge = new UnitType("Zerg_Scourge", false, 1, true, true, 160, 0, 1, 0, 3);
	public static final UnitType Zerg_Spawning_Pool = new UnitType("Zerg_Spawning_Pool", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Zerg_Spire = new UnitType("Zerg_Spire", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Zerg_Spore_Colony = new UnitType("Zerg_Spore_Colony", true, 0, true, false, 320, 0, 1, 0, 224);
	public static final UnitType Zerg_Sunken_Colony = new UnitType("Zerg_Sunken_Colony", true, 0, true, false, 320, 1, 0, 224, 0);
	public static final UnitType Zerg_Ultralisk = new UnitType("Zerg_Ultralisk", false, 8, true, false, 224, 1, 0, 25, 0);
	public static final UnitType Zerg_Ultralisk_Cavern = new UnitType("Zerg_Ultralisk_Cavern", true, 0, false, false, 256, 0, 0, 0, 0);
	public static final UnitType Zerg_Zergling = new UnitType("Zerg_Zergling", false, 1, true, false, 160, 1, 0, 15, 0);

	private final String name;
	private final boolean isBuilding;
	private final int supplyRequired;
	private final boolean canAttack;
	private final boolean isFlyer;
	private final int sightRange;
	private final int maxGroundHits;
	private final int maxAirHits;
	private final WeaponType groundWeapon;
	private final WeaponType airWeapon;

	private UnitType(String name, boolean isBuilding, int supplyRequired, boolean canAttack, boolean isFlyer,
			int sightRange, int maxGroundHits, int maxAirHits, int groundRange, int airRange) {
		this.name = name;
		this.isBuilding = isBuilding;
		this.supplyRequired = supplyRequired;
		this.canAttack = canAttack;
		this.isFlyer = isFlyer;
		this.sightRange = sightRange;
		this.maxGroundHits = maxGroundHits;
		this.maxAirHits = maxAirHits;
		this.groundWeapon = groundRange > 0 ? new WeaponType(groundRange) : WeaponType.None;
		this.airWeapon = airRange > 0 ? new WeaponType(airRange) : WeaponType.None;
		typesByName.put(name, this);
	}

	/**
	 * The type of the given name, as a scenario file writes it; null for an unknown name.
	 */
	static UnitType byName(String name) {
		return typesByName.get(name);
	}

	public boolean isBuilding() {
		return isBuilding;
	}

	public boolean isFlyer() {
		return isFlyer;
	}

	public boolean isWorker() {
		return this == Zerg_Drone || this == Terran_SCV || this == Protoss_Probe;
	}

	/**
	 * Package-private in this stub, so only code in the bwapi package, such as Unit's gathering
	 * checks, can call it; in BWAPI, isMineralField is a public UnitType method.
	 */
	boolean isMineralField() {
		return name.startsWith("Resource_Mineral_Field");
	}

	public boolean canAttack() {
		return canAttack;
	}

	public int supplyRequired() {
		return supplyRequired;
	}

	public int sightRange() {
		return sightRange;
	}

	public int maxGroundHits() {
		return maxGroundHits;
	}

	public int maxAirHits() {
		return maxAirHits;
	}

	public WeaponType groundWeapon() {
		return groundWeapon;
	}

	public WeaponType airWeapon() {
		return airWeapon;
	}

	@Override
	public String toString() {
		return name;
	}
}
