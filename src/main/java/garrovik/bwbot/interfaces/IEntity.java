/*
 * Declares a unit container that takes units through add and update, drops dead ones with
 * removeDeads, and refreshes with recalculate.
 */
package garrovik.bwbot.interfaces;

import garrovik.bwbot.util.ExtendedUnit;

import java.util.List;

public interface IEntity {
	void add(ExtendedUnit eunit);
	void update(ExtendedUnit eunit);
	void removeDeads();
	void recalculate();
	List<ExtendedUnit> getUnits();
	ExtendedUnit getEUnit(int id);
}
