/*
 * Exercises the ZurDBC singleton on a table Unit with an int primary key id and a text column
 * type: plain insert, select, update and delete, then a batch insert that fails on a repeated key,
 * then insertField's checks on value count and type. setUp resets the connection and recreates the
 * table before each test, because the singleton instance is also shared with other tests such as
 * BotDBTest.
 */
package garrovik.zurdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class ZurDBCTest {

	private ZurDBC zurDBC;

	@Before
	public void setUp() {
		zurDBC = ZurDBC.getInstance();
		zurDBC.resetConnection();
		zurDBC.createTable("Unit")
			.addField("id", ZurDBC.FieldTypes.INT, true, true)
			.addField("type", ZurDBC.FieldTypes.TEXT, true)
			.execute();
	}

	@Test
	public void insertSelectUpdateDelete() {
		zurDBC.insert("Unit").insertField(new Object[]{7, "Zerg_Drone"}).execute();

		ZurDbResult result = zurDBC.select("* from Unit").execute();
		assertEquals(1, result.rowCount());
		// Results come back as strings, the int id included.
		assertEquals("7", result.get("id"));
		assertEquals("Zerg_Drone", result.get("type"));

		zurDBC.update("Unit set type='Zerg_Extractor' where id=7").execute();
		assertEquals("Zerg_Extractor", zurDBC.select("type from Unit where id=7").execute().get("type"));

		zurDBC.delete("from Unit where id=7").execute();
		assertTrue(zurDBC.select("* from Unit").execute().isEmpty());
	}

	@Test
	public void aFailedBatchLeavesNoRowsForTheNextCommit() {
		zurDBC.insert("Unit").insertField(new Object[]{7, "Zerg_Drone"}).execute();
		try {
			// the second row repeats the primary key 7
			zurDBC.insert("Unit").insertField(new Object[]{8, "Zerg_Larva"}).insertField(new Object[]{7, "Zerg_Egg"}).execute();
			fail("a repeated primary key");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Database exception"));
		}
		// The failed batch is dropped as a whole: row 8 does not reach this commit, so only rows 7
		// and 9 remain.
		zurDBC.insert("Unit").insertField(new Object[]{9, "Zerg_Overlord"}).execute();

		assertEquals(2, zurDBC.select("* from Unit").execute().rowCount());
		assertTrue(zurDBC.select("* from Unit where id=8").execute().isEmpty());
	}

	@Test
	public void insertFieldRefusesWrongCountAndType() {
		// Starts an insert that is never given a valid row; the insertField calls below are
		// checked against Unit's two columns.
		zurDBC.insert("Unit");
		try {
			zurDBC.insertField(new Object[]{7});
			fail("one value for two columns");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid values lenght: 1"));
		}
		try {
			zurDBC.insertField(new Object[]{"7", "Zerg_Drone"});
			fail("a text id");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Invalid type of 7"));
		}
		// With both rows refused, executing the pending insert returns an empty result and adds
		// nothing.
		assertTrue(zurDBC.execute().isEmpty());
		assertTrue(zurDBC.select("* from Unit").execute().isEmpty());
	}
}
