/*
 * Declares the same add, update, removeDeads and recalculate cycle as IEntity, plus a per-unit
 * isValidUnit test.
 */
package garrovik.bwbot.interfaces;

import garrovik.bwbot.util.ExtendedUnit;

public interface IMaster {
	void add(ExtendedUnit eunit);
	void update(ExtendedUnit eunit);
	void removeDeads();
	void recalculate();
	ExtendedUnit getEUnit(int id);
	boolean isValidUnit(ExtendedUnit eunit);
}
