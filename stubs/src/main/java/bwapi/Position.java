/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

/**
 * A point on the map in pixels.
 */
public class Position {

	private final int x;
	private final int y;

	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public double getDistance(Position position) {
		return Math.hypot(x - position.x, y - position.y);
	}

	/**
	 * The tile that holds this point, at 32 pixels a tile.
	 */
	public TilePosition toTilePosition() {
		return new TilePosition(Math.floorDiv(x, 32), Math.floorDiv(y, 32));
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Position && ((Position) o).x == x && ((Position) o).y == y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	/**
	 * "[x, y]", the form garrovik.bwbot.db.PositionParser reads back.
	 */
	@Override
	public String toString() {
		return "[" + x + ", " + y + "]";
	}
}
