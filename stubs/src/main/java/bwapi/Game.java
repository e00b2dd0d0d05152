/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

import bwta.BWTA;
import bwta.BaseLocation;
import bwta.Chokepoint;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game state of one scenario file, with its frame counter. What the bot draws is kept for the
 * current frame; Mirror prints the last frame's drawings when the game ends.
 */
public class Game {

	private String mapFileName;
	private int mapWidth;
	private int mapHeight;
	private int firstFrame;
	private int lastFrame;
	private int frameCount;
	private Player self;
	private Player enemy;
	private final Player neutral = new Player(Race.Unknown, 0, 0, null);
	private final Map<Integer, Unit> units = new HashMap<>();
	private final List<BaseLocation> baseLocations = new ArrayList<>();
	private final Map<Integer, List<Unit>> destroyEvents = new HashMap<>();
	private final List<String> texts = new ArrayList<>();
	private int circles;
	private int lines;

	/**
	 * Reads the scenario file; the README gives its format.
	 */
	Game(Path scenario) {
		List<String> fileLines;
		try {
			fileLines = Files.readAllLines(scenario);
		} catch (IOException e) {
			throw new UncheckedIOException("Cannot read scenario " + scenario, e);
		}
		BaseLocation base = null;
		for (String line : fileLines) {
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			switch (w[0]) {
				case "":
					break;
				case "map":
					mapFileName = w[1];
					mapWidth = Integer.parseInt(w[2]);
					mapHeight = Integer.parseInt(w[3]);
					break;
				case "frames":
					firstFrame = Integer.parseInt(w[1]);
					lastFrame = Integer.parseInt(w[2]);
					break;
				case "player":
					Player player = new Player(Race.valueOf(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]),
							new TilePosition(Integer.parseInt(w[5]), Integer.parseInt(w[6])));
					if (w[1].equals("self")) {
						self = player;
					} else {
						enemy = player;
					}
					break;
				case "research":
					player(w[1]).addResearched(TechType.valueOf(w[2]));
					break;
				case "upgrade":
					player(w[1]).setUpgradeLevel(UpgradeType.valueOf(w[2]), Integer.parseInt(w[3]));
					break;
				case "base":
					List<String> flags = List.of(w).subList(3, w.length);
					base = new BaseLocation(new TilePosition(Integer.parseInt(w[1]), Integer.parseInt(w[2])),
							flags.contains("start"), flags.contains("island"));
					baseLocations.add(base);
					break;
				case "region":
					for (int i = 1; i < w.length; i++) {
						base.getRegion().getPolygon().getPoints().add(position(w[i]));
					}
					break;
				case "choke":
					base.getRegion().getChokepoints().add(new Chokepoint(position(w[1]), Double.parseDouble(w[2]),
							position(w[3]), position(w[4])));
					break;
				case "mineral":
					base.getMinerals().add(addUnit(w[1], neutral, UnitType.Resource_Mineral_Field, w[2]));
					break;
				case "geyser":
					base.getGeysers().add(addUnit(w[1], neutral, UnitType.Resource_Vespene_Geyser, w[2]));
					break;
				case "unit":
					UnitType type = UnitType.byName(w[3]);
					if (type == null) {
						throw new IllegalArgumentException("Unknown unit type: " + line);
					}
					Unit unit = addUnit(w[1], player(w[2]), type, w[4]);
					for (int i = 5; i < w.length; i++) {
						unit.setState(w[i], w[i].equals("morphing") ? UnitType.byName(w[++i]) : null);
					}
					break;
				case "destroy":
					destroyEvents.computeIfAbsent(Integer.parseInt(w[2]), f -> new ArrayList<>())
							.add(units.get(Integer.parseInt(w[1])));
					break;
				default:
					throw new IllegalArgumentException("Unknown scenario line: " + line);
			}
		}
		BWTA.load(baseLocations);
		frameCount = firstFrame;
	}

	private Player player(String who) {
		return who.equals("self") ? self : enemy;
	}

	private static Position position(String xy) {
		String[] c = xy.split(",");
		return new Position(Integer.parseInt(c[0]), Integer.parseInt(c[1]));
	}

	private Unit addUnit(String id, Player player, UnitType type, String xy) {
		Unit unit = new Unit(this, Integer.parseInt(id), player, type, position(xy));
		units.put(unit.getID(), unit);
		player.addUnit(unit);
		return unit;
	}

	int getFirstFrame() {
		return firstFrame;
	}

	int getLastFrame() {
		return lastFrame;
	}

	/**
	 * Moves to the given frame: this frame's drawings start empty and its destroyed units no longer
	 * exist. Returns those units.
	 */
	List<Unit> startFrame(int frame) {
		frameCount = frame;
		texts.clear();
		circles = 0;
		lines = 0;
		List<Unit> destroyed = destroyEvents.getOrDefault(frame, new ArrayList<>());
		for (Unit unit : destroyed) {
			unit.destroy();
		}
		return destroyed;
	}

	void printDrawings() {
		System.out.println("Drawn in the last frame (" + frameCount + "): " + circles + " circles, " + lines + " lines");
		for (String text : texts) {
			System.out.println("  " + text);
		}
	}

	List<Unit> getAllUnits() {
		return new ArrayList<>(units.values());
	}

	public Player self() {
		return self;
	}

	public Player enemy() {
		return enemy;
	}

	public int getFrameCount() {
		return frameCount;
	}

	/**
	 * In seconds, at 42 ms a frame.
	 */
	public int elapsedTime() {
		return frameCount * 42 / 1000;
	}

	public String mapFileName() {
		return mapFileName;
	}

	/**
	 * In tiles.
	 */
	public int mapWidth() {
		return mapWidth;
	}

	public int mapHeight() {
		return mapHeight;
	}

	/**
	 * The tile is on the map and no unit stands on it.
	 */
	public boolean canBuildHere(TilePosition tile, UnitType type) {
		// Checks only the map bounds and whether an existing unit's tile equals this one, ignoring
		// the type; BWAPI's canBuildHere also checks terrain, the building's whole footprint and,
		// for Zerg, creep.
		if (tile.getX() < 0 || tile.getY() < 0 || tile.getX() >= mapWidth || tile.getY() >= mapHeight) {
			return false;
		}
		for (Unit unit : units.values()) {
			if (unit.exists() && unit.getTilePosition().equals(tile)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Within sight range of one of our units.
	 */
	public boolean isVisible(TilePosition tile) {
		// Uses distance to our units' sight ranges, with no terrain or height, whereas BWAPI reads
		// visibility from the game's fog of war.
		for (Unit unit : self.getUnits()) {
			if (unit.getDistance(tile.toPosition()) <= unit.getType().sightRange()) {
				return true;
			}
		}
		return false;
	}

	public void sendText(String text) {
		// Prints to standard output; BWAPI sends it as an in-game chat message.
		System.out.println("frame " + frameCount + ": text: " + text);
	}

	/**
	 * Does nothing here; in BWAPI it turns on a game flag such as user input, and setLocalSpeed
	 * below changes the game speed.
	 */
	public void enableFlag(int flag) {
	}

	public void setLocalSpeed(int speed) {
	}

	public void drawTextScreen(int x, int y, String text) {
		drawTextScreen(new Position(x, y), text);
	}

	public void drawTextScreen(Position position, String text) {
		texts.add("screen " + position + ": " + text.replace('\n', ' ').trim());
	}

	public void drawTextMap(Position position, String text) {
		texts.add("map " + position + ": " + text.replace('\n', ' ').trim());
	}

	public void drawCircleMap(Position position, int radius, Color color) {
		// The drawing calls only count circles and lines and ignore position, radius and colour;
		// BWAPI draws them on screen.
		circles++;
	}

	public void drawCircleMap(Position position, int radius, Color color, boolean isSolid) {
		circles++;
	}

	public void drawLineMap(Position from, Position to, Color color) {
		lines++;
	}
}
