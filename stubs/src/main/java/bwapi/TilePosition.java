/*
 * Stand-in for the game's API (BWMirror's bwapi package), written only from how ZergBot calls it:
 * not the real library. It plays a small game state read from a scenario file (see README).
 */
package bwapi;

/**
 * A tile of the map; a tile is 32 by 32 pixels.
 */
public class TilePosition {

	private final int x;
	private final int y;

	public TilePosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	/**
	 * Straight-line distance in tiles.
	 */
	public double getDistance(TilePosition tilePosition) {
		return Math.hypot(x - tilePosition.x, y - tilePosition.y);
	}

	/**
	 * The tile's top-left pixel.
	 */
	public Position toPosition() {
		return new Position(x * 32, y * 32);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TilePosition && ((TilePosition) o).x == x && ((TilePosition) o).y == y;
	}

	@Override
	public int hashCode() {
		return 31 * x + y;
	}

	@Override
	public String toString() {
		return "[" + x + ", " + y + "]";
	}
}
