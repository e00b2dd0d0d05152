/*
 * A fluent builder that runs SQL against one shared in-memory SQLite connection. Each action
 * method (createTable, insert, select, update, delete) records the pending action and replaces the
 * field and value lists. addField or insertField then collect input, and execute() turns that
 * state into SQL text and runs it through the private execute, which returns a ZurDbResult.
 * insert() immediately reads the table's column names and JDBC types; insertField uses them to
 * check each row, and execute uses them to list columns and quote text. All state lives in the one
 * instance, so calls must go action, then input, then execute, without interleaving.
 */
package garrovik.zurdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Main class
 * 
 * 1. Create a database and table: createTable() and execute();
 * 2. Insert rows into the table: insert(), insertField() and execute();
 * 3. Execute a quary: select(), update() or delete() and execute();
 * result is the returning ZurDbResult.
 * 
 */
public class ZurDBC {

	/**
	 * Created lazily by getInstance; every caller shares this object and its pending action state.
	 */
	private static ZurDBC instance;

	// SQL action
	private enum DBAction {
		CreateTable, Insert, Select, Update, Delete
	}

	// SQL data field types
	public enum FieldTypes {
		INT, TEXT
	}

	// SQL data field structure
	private class Field {
		private String fieldName;
		private FieldTypes fieldType;
		private boolean isPrimaryKey;
		private boolean isNotNull;

		private Field(String fieldName, FieldTypes fieldType, boolean isPrimaryKey, boolean isNotNull) {
			this.fieldName = fieldName;
			this.fieldType = fieldType;
			this.isPrimaryKey = isPrimaryKey;
			this.isNotNull = isNotNull;
		}

		private String getFieldName() {
			return fieldName;
		}

		private FieldTypes getFieldType() {
			return fieldType;
		}

		private boolean isNotNull() {
			return isNotNull;
		}

		private boolean isPrimaryKey() {
			return isPrimaryKey;
		}
	}

	/**
	 * The first call builds the instance, whose constructor opens the database connection; later
	 * calls return the same object.
	 */
	public static ZurDBC getInstance() {
		if (instance == null) {
			instance = new ZurDBC();
		}
		return instance;
	}

	/**
	 * An in-memory SQLite database belongs to its connection, so tables exist only while this
	 * connection stays open.
	 */
	private Connection conn = null;

	private DBAction dbAction;
	private String tableName;
	private String queryString;
	/**
	 * Filled only by insert(): the target table's column names and JDBC types, in table order.
	 */
	private ZurDbTableProperty tableProperty;
	/**
	 * Both lists are replaced by each action method, so their entries belong to the most recent
	 * action.
	 */
	private List<Field> fieldList;
	private List<Object[]> insertList;
	private ZurDbLogger logger;

	private ZurDBC() {
		initConnection();
	}

	public ZurDBC addField(String fieldName, FieldTypes fieldType, boolean isNotNull) {
		return addField(fieldName, fieldType, false, isNotNull);
	}

	/**
	 * Call createTable first: the list is null until an action method runs, and createTable
	 * installs the fresh one.
	 */
	public ZurDBC addField(String fieldName, FieldTypes fieldType, boolean isPrimaryKey, boolean isNotNull) {
		fieldList.add(new Field(fieldName, fieldType, isPrimaryKey, isNotNull));
		return this;
	}

	/**
	 * setInfo runs before clearLists, so the lists are empty when this returns and addField calls
	 * must follow it.
	 */
	public ZurDBC createTable(String tableName) {
		setInfo(DBAction.CreateTable, tableName, null);
		clearLists();
		return this;
	}

	/**
	 * Delete specified table records. Example: "FROM table_name WHERE index=1"
	 */
	public ZurDBC delete(String sql) {
		setInfo(DBAction.Delete, null, sql);
		clearLists();
		return this;
	}

	/**
	 * Execute pre-set operation and return result, if it requested.
	 */
	public ZurDbResult execute() {
		String sql = "";
		ZurDbResult result = new ZurDbResult();

		// create SQL table command
		if (dbAction == DBAction.CreateTable) {
			// Example: id INT as primary key and not null, then name TEXT, builds "CREATE TABLE t
			// (id INT PRIMARY KEY NOT NULL, name TEXT )".
			sql = "CREATE TABLE " + tableName + " (";
			for (Field field : fieldList) {
				sql += field.getFieldName() + " " + field.getFieldType() + " ";
				if (field.isPrimaryKey()) {
					sql += "PRIMARY KEY ";
				}
				if (field.isNotNull()) {
					sql += "NOT NULL";
				}
				sql += ", ";
			}
			// Drops the comma and space left after the last field.
			sql = sql.substring(0, sql.length() - 2);
			sql += ")";
			execute(dbAction, toList(sql), result);

			// create SQL insertion command
		} else if (dbAction == DBAction.Insert) {
			List<String> sqls = new ArrayList<String>();

			// Each buffered row becomes its own INSERT statement, and all of them are run and
			// committed as one batch.
			for (Object[] values : insertList) {
				// create field string
				sql = "INSERT INTO " + tableName + " (";
				// Column names come from the metadata loaded in insert(), so every statement lists
				// all columns in table order.
				for (int i = 0; i < tableProperty.getColumnCount(); i++) {
					sql += tableProperty.getColumnName(i) + ", ";
				}
				sql = sql.substring(0, sql.length() - 2);

				// create value string
				sql += ") VALUES (";
				for (int i = 0; i < values.length; i++) {
					// insertField has already matched each value's Java type to its column type,
					// so only these two branches apply; integers go in unquoted.
					if (tableProperty.getColumnType(i) == Types.INTEGER) {
						sql += values[i] + ", ";
					} else if (tableProperty.getColumnType(i) == Types.VARCHAR) {
						// escape quotes inside text literals
						sql += "'" + String.valueOf(values[i]).replace("'", "''") + "', ";
					}
				}

				sql = sql.substring(0, sql.length() - 2);
				sql += ");";
				sqls.add(sql);
			}
			execute(dbAction, sqls, result);

		} else if (dbAction == DBAction.Select) {
			// The keyword is prepended to the caller's text, e.g. delete("FROM t WHERE id=1") runs
			// DELETE FROM t WHERE id=1.
			execute(dbAction, toList("SELECT " + queryString), result);

		} else if (dbAction == DBAction.Update) {
			execute(dbAction, toList("UPDATE " + queryString), result);

		} else if (dbAction == DBAction.Delete) {
			execute(dbAction, toList("DELETE " + queryString), result);
		}
		return result;
	}

	public ZurDBC insert(String tableName) {
		setInfo(DBAction.Insert, tableName, null);
		clearLists();
		return this;
	}

	/**
	 * Validation reads the metadata loaded by insert(). Example: for columns reported as INTEGER
	 * and VARCHAR, {1, "a"} passes, {"1", "a"} fails at index 0, and {1} fails the length check.
	 */
	public ZurDBC insertField(Object[] values) {

		if (values.length != tableProperty.getColumnCount()) {
			throw new RuntimeException("Invalid values lenght: " + values.length + " (should be "
					+ tableProperty.getColumnCount() + ")");			
		}
		
		for (int i = 0; i < values.length; i++) {
			if (typeOf(values[i]) != tableProperty.getColumnType(i)) {
				throw new RuntimeException("Invalid type of " + values[i] + ", should be "
						+ tableProperty.getColumnType(i) + " (" + tableProperty.getColumnName(i)
						+ ")");			
			}
		}		
		// The array is stored as given and read only when execute builds the statements.
		insertList.add(values);
		return this;
	}

	/**
	 * Closing discards the in-memory database; close errors are ignored, and a new empty database
	 * is opened.
	 */
	public void resetConnection() {
		if (conn != null) {
			try {
				conn.close();
			} catch (Exception e) {
			}
			conn = null;
		}
		initConnection();
	}

	public ZurDBC select(String sql) {
		setInfo(DBAction.Select, null, sql);
		clearLists();
		return this;
	}

	public void setLogger(ZurDbLogger logger) {
		this.logger = logger;
	}

	public ZurDBC update(String sql) {
		setInfo(DBAction.Update, null, sql);
		clearLists();
		return this;
	}
	
	private void clearLists() {
		fieldList = new ArrayList<Field>();
		insertList = new ArrayList<Object[]>();
	}	
	
	/**
	 * For a SELECT, output decides what is filled: a ZurDbTableProperty gets column metadata and a
	 * ZurDbResult gets rows. Other actions ignore it.
	 */
	private void execute(DBAction dbAction, List<String> sqls, Object output) {
		Statement stmt = null;
		try {
			// manual commit for everything except table creation
			if (dbAction != DBAction.CreateTable) {
				// With auto-commit off, an insert, update or delete batch is committed or rolled
				// back as a unit.
				conn.setAutoCommit(false);
			}

			// log SQL statements
			for (int i = 0; i < sqls.size(); i++) {
				if (logger != null) {
					logger.info(i + ": " + sqls.get(i));
				}
			}
			if (dbAction == DBAction.CreateTable) {
				stmt = conn.createStatement();
				for (String sql : sqls) {
					stmt.executeUpdate(sql);
				}
				stmt.close();

			} else if (dbAction == DBAction.Insert || dbAction == DBAction.Update || dbAction == DBAction.Delete) {
				stmt = conn.createStatement();
				for (String sql : sqls) {
					stmt.executeUpdate(sql);
				}
				// All statements of one batch commit together; if any fails, the whole batch is
				// rolled back below.
				conn.commit();
				stmt.close();

			} else if (dbAction == DBAction.Select) {
				stmt = conn.createStatement();
				// Only the first statement is run for a query.
				ResultSet res = stmt.executeQuery(sqls.get(0));
				ResultSetMetaData rsmd = res.getMetaData();
				int columnCount = rsmd.getColumnCount();

				// create table property
				if (output != null && output instanceof ZurDbTableProperty) {
					// JDBC column indexes start at 1.
					for (int i = 1; i <= columnCount; i++) {
						((ZurDbTableProperty) output).addColumnInfo(rsmd.getColumnName(i), rsmd.getColumnType(i));
					}

					// create result output
				} else if (output != null && output instanceof ZurDbResult) {
					// setColumn repeats the same keys for every row, so the map keeps one name per
					// index; with no rows it stays empty.
					while (res.next()) {
						String[] row = new String[columnCount];
						for (int i = 1; i <= columnCount; i++) {
							((ZurDbResult) output).setColumn(i, rsmd.getColumnName(i));
							// Every value is read as a string whatever its column type; row is
							// zero-based while JDBC indexes are one-based.
							row[i - 1] = res.getString(i);
						}
						((ZurDbResult) output).addRow(row);
					}
				}
				res.close();
				stmt.close();
			}
		} catch (Exception e) {
			if (logger != null) {
				logger.error(e.getClass().getName() + ": " + e.getMessage(), e);
			}
			// Nothing of a failed batch is left pending for the next commit. Closing the statement
			// closes its result set too.
			try {
				// Only a connection in manual-commit mode has work to roll back.
				if (!conn.getAutoCommit()) {
					conn.rollback();
				}
				if (stmt != null) {
					stmt.close();
				}
			} catch (Exception closeException) {
			}
			// Only the message is carried over; the exception itself goes just to the logger.
			throw new RuntimeException("Database exception: " + e.getMessage());
		}
	}

	private void initConnection() {
		try {
			// Loads the SQLite driver class so that DriverManager can resolve the jdbc:sqlite URL.
			Class.forName("org.sqlite.JDBC");
			conn = DriverManager.getConnection("jdbc:sqlite::memory:");
		} catch (Exception e) {
			throw new RuntimeException("Database connection failed: " + e.getMessage());
		}
	}

	/**
	 * Every action resets tableProperty, so metadata from an earlier insert does not carry over.
	 */
	private void setInfo(DBAction dbAction, String tableName, String queryString) {
		this.dbAction = dbAction;
		this.tableName = tableName;
		this.queryString = queryString;
		tableProperty = new ZurDbTableProperty();
		if (dbAction == DBAction.Insert) {
			// The condition is never true, so the query returns no rows, but its metadata gives
			// the column names and types; a missing table therefore fails here, at insert() time.
			execute(DBAction.Select, toList("select * from " + tableName + " where 1<0"), tableProperty);
		}
	}

	private List<String> toList(String string) {
		List<String> result = new ArrayList<String>();
		result.add(string);
		return result;
	}

	/**
	 * Maps the two accepted Java types to the JDBC codes that are compared with the column
	 * metadata; anything else, null included, throws.
	 */
	private int typeOf(Object object) {
		if (object instanceof Integer) {
			return Types.INTEGER;
		} else if (object instanceof String) {
			return Types.VARCHAR;
		}
		throw new RuntimeException("Invalid object, should be String or Integer");
	}
}
