/*
 * Builds action strings of the form Action name followed by "__"-separated fields, and parses them
 * back into ActionParameters values. The static buildActionStr* methods write the formats that the
 * patterns below read, so a format change must be made on both sides. parse tries the patterns in
 * a fixed order and the first one that matches decides which fields are filled; anything else is
 * filled with NoBase, None, -1 or null. Instances come only from parse through the private
 * constructor, which rejects colony target types other than None, Sunken or Spore.
 */
package garrovik.bwbot.util;

import bwapi.TilePosition;
import bwapi.UnitType;

import garrovik.bwbot.enums.Action;
import garrovik.bwbot.enums.BaseId;
import garrovik.bwbot.enums.ResearchType;
import garrovik.bwbot.logger.BotLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActionParameters {
	
	private static final BotLogger logger = BotLogger.getLogger(ActionParameters.class.getName());
	
	/**
	 * Only this pattern is anchored at both ends and has no underscore, so it accepts just a bare
	 * action name such as "Follow". The other patterns are anchored only at the start, so find()
	 * ignores any trailing text.
	 */
	private static final Pattern actionPattern = Pattern.compile("^([A-Za-z0-9]+)$");
	private static final Pattern attackPattern = Pattern.compile("^(MoveToLeader|Attack)__([0-9]+)__x([0-9]+)_y([0-9]+)");
	/**
	 * The type groups accept only letters and underscores, so a type string with digits stops the
	 * match. Example: "Build__Zerg_Creep_Colony__Zerg_Sunken_Colony__x12_y34" gives groups Build,
	 * the two type names, 12 and 34; backtracking lets the greedy type group stop before the "__"
	 * separator.
	 */
	private static final Pattern expBuildPattern = Pattern.compile("^(Exp|Build)__([A-Za-z_]+)__([A-Za-z_]+)__x([0-9]+)_y([0-9]+)");
	private static final Pattern followDefendPattern = Pattern.compile("^(Follow|Defend|GatherOneMineral)__([0-9]+)");
	private static final Pattern missionPattern = Pattern.compile("^(Mission)[A-Za-z0-9_]+");
	private static final Pattern morphPattern = Pattern.compile("^(Morph)__([A-Za-z0-9_]+)");
	private static final Pattern rallyingPattern = Pattern.compile("^(Rallying)__x([0-9]+)_y([0-9]+)");
	private static final Pattern researchPattern = Pattern.compile("^(Research)__([A-Za-z0-9_]+)");
	/**
	 * This is a character class, not a word list: any run of the letters M, a, i, n, E, x, p and
	 * digits matches, such as "Exp1". BaseId.valueOf then decides whether the text names a real
	 * constant.
	 */
	private static final Pattern scoutPattern = Pattern.compile("^(Scout)__([MainExp0-9]+)");
	
	public static String buildActionStrAttack(int unitId, TilePosition attackPosition) {
		return Action.Attack + "__" + unitId + "__x" + attackPosition.getX() + "_y" + attackPosition.getY();
	}
	
	public static String buildActionStrBuild(UnitType buildType, UnitType colonyTargetType, TilePosition buildLocation) {
		return Action.Build + "__" + Helper.getTypeStr(buildType) + "__" + Helper.getTypeStr(colonyTargetType) + "__x" + buildLocation.getX() + "_y" + buildLocation.getY();
	}
	
	public static String buildActionStrDefend(int unitId) {
		return Action.Defend + "__" + unitId;
	}
	
	public static String buildActionStrExp(TilePosition expansionLocation) {
		// Exp strings use the Build layout with a fixed Hatchery type and the literal "None" as
		// the colony field, so expBuildPattern parses both.
		return Action.Exp + "__" + Helper.getTypeStr(UnitType.Zerg_Hatchery) + "__None__x" + expansionLocation.getX() + "_y" + expansionLocation.getY();
	}
	
	public static String buildActionStrFollow(int unitId) {
		return Action.Follow + "__" + unitId;
	}
	
	public static String buildActionStrGatherOneMineral(int unitId) {
		return Action.GatherOneMineral + "__" + unitId;
	}
	
	public static String buildActionStrMorph(UnitType morphTargetType) {
		return Action.Morph + "__" + Helper.getTypeStr(morphTargetType); 
	}
	
	public static String buildActionStrMoveToLeader(int unitId, TilePosition defencePosition) {
		return Action.MoveToLeader + "__" + unitId + "__x" + defencePosition.getX() + "_y" + defencePosition.getY();
	}
	
	public static String buildActionStrRallying(TilePosition rallyPosition) {
		return Action.Rallying + "__x" + rallyPosition.getX() + "_y" + rallyPosition.getY();
	}
	
	public static String buildActionStrResearch(ResearchType researchType) {
		return Action.Research + "__" + researchType;
	}
	
	public static String buildActionStrScout(BaseId baseId) {
		return Action.Scout + "__" + baseId;
	}

	/**
	 * Throws a RuntimeException for a string that no pattern accepts. Action.valueOf and
	 * BaseId.valueOf throw IllegalArgumentException when a matched word is not an enum constant.
	 */
	public static ActionParameters parse(String actionStr) {
		// Mission is checked first, so any string that starts with "Mission" becomes the Mission
		// action. Only actionStr keeps the suffix.
		Matcher matcher = missionPattern.matcher(actionStr);
		if (matcher.find()) {
			Action action = Action.valueOf(matcher.group(1));
			
			return new ActionParameters(actionStr, action, BaseId.NoBase, UnitType.None, UnitType.None, -1, null, null);
		}
		
		matcher = expBuildPattern.matcher(actionStr);
		if (matcher.find()) {
			Action action = Action.valueOf(matcher.group(1));
			// The cast assumes Helper.getStrType returns a UnitType for this text. A null result
			// is only logged by printBuildType and is stored as the build type.
			UnitType buildType = (UnitType)Helper.getStrType(matcher.group(2));
			UnitType colonyTargetType = (UnitType)Helper.getStrType(matcher.group(3));
			TilePosition buildLocation = new TilePosition(Integer.parseInt(matcher.group(4)), Integer.parseInt(matcher.group(5)));
			printBuildType(buildType, actionStr);
			return new ActionParameters(actionStr, action, BaseId.NoBase, buildType, colonyTargetType, -1, buildLocation, null);
		}
		
		matcher = attackPattern.matcher(actionStr);
		if (matcher.find()) {
			Action action = Action.valueOf(matcher.group(1));
			int unitId = Integer.parseInt(matcher.group(2));
			// Example: "Attack__5__x10_y20" gives unitId 5 and tile (10,20). MoveToLeader strings
			// use the same layout.
			TilePosition targetTilePosition = new TilePosition(Integer.parseInt(matcher.group(3)), Integer.parseInt(matcher.group(4)));

			return new ActionParameters(actionStr, action, BaseId.NoBase, UnitType.None, UnitType.None, unitId, targetTilePosition, null); 		
		}

		matcher = rallyingPattern.matcher(actionStr);
		if (matcher.find()) {
			Action action = Action.valueOf(matcher.group(1));
			TilePosition targetTilePosition = new TilePosition(Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)));
			
			return new ActionParameters(actionStr, action, BaseId.NoBase, UnitType.None, UnitType.None, -1, targetTilePosition, null); 
		}
		
		matcher = morphPattern.matcher(actionStr);
		if (matcher.find()) {
			Action action = Action.valueOf(matcher.group(1));
			UnitType buildType = (UnitType)Helper.getStrType(matcher.group(2));
			printBuildType(buildType, actionStr);
			return new ActionParameters(actionStr, action, BaseId.NoBase, buildType, UnitType.None, -1, null, null);
		}
		
		matcher = researchPattern.matcher(actionStr);
		if (matcher.find()) {
			Action action = Action.valueOf(matcher.group(1));
			ResearchType researchType = (ResearchType)Helper.getStrType(matcher.group(2));
			return new ActionParameters(actionStr, action, BaseId.NoBase, UnitType.None, UnitType.None, -1, null, researchType);
		}
		
		matcher = followDefendPattern.matcher(actionStr);
		if (matcher.find()) {
			Action action = Action.valueOf(matcher.group(1));
			int unitId = Integer.parseInt(matcher.group(2));
			return new ActionParameters(actionStr, action, BaseId.NoBase, UnitType.None, UnitType.None, unitId, null, null);
		}

		matcher = scoutPattern.matcher(actionStr);
		if (matcher.find()) {
			Action action = Action.valueOf(matcher.group(1));
			BaseId baseId = BaseId.valueOf(matcher.group(2));
			return new ActionParameters(actionStr, action, baseId, UnitType.None, UnitType.None, -1, null, null);
		}
		
		matcher = actionPattern.matcher(actionStr);
		// The bare names "Attack" and "Rallying" would match actionPattern, but these actions need
		// a target, so without parameters they fall through to the exception.
		if (!actionStr.equals(Action.Attack.toString()) && !actionStr.equals(Action.Rallying.toString()) && matcher.find()) {
			Action action = Action.valueOf(matcher.group(1));
			return new ActionParameters(actionStr, action, BaseId.NoBase, UnitType.None, UnitType.None, -1, null, null);
		}

		throw new RuntimeException("Invalid actionStr: " + actionStr);
	}

	/**
	 * Only logs the whole action string when the type text could not be resolved. Parsing goes on
	 * with the null type.
	 */
	private static void printBuildType (UnitType buildType, String actionStr) {
		if (buildType == null)
			logger.info("actionStr2: " + actionStr);		
	}
	
	private Action action;
	private String actionStr;
	private BaseId baseId;
	private UnitType buildType;
	private UnitType colonyTargetType;
	/**
	 * Is -1 unless the string carries a unit id, as in Attack, MoveToLeader, Follow, Defend and
	 * GatherOneMineral strings.
	 */
	private int unitId;
	/**
	 * Is null for actions without coordinates. Attack and MoveToLeader store the target tile here,
	 * Rallying the rally tile, and Exp or Build the build location.
	 */
	private TilePosition tilePosition;
	private ResearchType researchType;
	
	private ActionParameters(String actionStr, Action action, BaseId baseId, UnitType buildType, UnitType colonyTargetType, int unitId, TilePosition tilePosition, ResearchType researchType) {
		this.actionStr = actionStr;
		this.action = action;
		this.baseId = baseId;
		this.buildType = buildType;
		// Only the Exp/Build branch passes a parsed colony type. Every other branch passes None,
		// so only those strings can fail this check.
		if (colonyTargetType != UnitType.None && colonyTargetType != UnitType.Zerg_Sunken_Colony && colonyTargetType != UnitType.Zerg_Spore_Colony)
			throw new RuntimeException ("Invalid colonyTargetType: " + Helper.getTypeStr(colonyTargetType) + ", should be: Sunken, Spore or None");
		this.colonyTargetType = colonyTargetType;
		this.unitId = unitId;
		this.tilePosition = tilePosition;
		this.researchType = researchType;		
	}
	
	public Action getAction() {
		return action;
	}
	
	public String getActionStr() {
		return actionStr;
	}
	
	public BaseId getBaseId() {
		return baseId;
	}

	public UnitType getColonyTargetType() {
		return colonyTargetType;
	}
	
	public UnitType getBuildType() {
		return buildType;
	}

	public ResearchType getResearchType() {
		return researchType;
	}

	public TilePosition getTilePosition() {
		return tilePosition;
	}
	
	public int getUnitId() {
		return unitId;
	}
}
