/*
 * Holds a query result as string rows plus a map from one-based JDBC column index to column name.
 * The private execute in ZurDBC fills both, and callers read values by row number and column name.
 */
package garrovik.zurdbc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Container for a database response.
 * 
 */
public class ZurDbResult {
	/**
	 * The TreeMap keeps names in index order, which gives print its header order.
	 */
	Map<Integer, String> columnMap = new TreeMap<Integer, String>();
	List<String[]> rows = new ArrayList<String[]>();

	public void addRow(String[] row) {
		rows.add(row);
	}

	/**
	 * Get specified value of the specified row
	 */
	public String get(int rowNumber, String columnName) {
		// Finds the name's key and shifts it to zero-based: with {1:id, 2:name}, get(0, "name")
		// finds key 2 and returns rows[0][1]. If names repeat, the lowest index wins.
		int columnNumber = -1;

		if (rowNumber >= rows.size()) {
			throw new IndexOutOfBoundsException("No such row: " + rowNumber + ", max: " + (rows.size() - 1));
		}

		// find column number by name
		for (int key : columnMap.keySet()) {
			if (columnMap.get(key).equals(columnName)) {
				columnNumber = key - 1;
				break;
			}
		}
		if (columnNumber == -1) {
			throw new RuntimeException("No such column: " + columnName);
		}

		// return selected column, row value
		return rows.get(rowNumber)[columnNumber];
	}

	/**
	 * Get specified value of the first row
	 */
	public String get(String columnName) {
		// Throws IndexOutOfBoundsException when there are no rows.
		return get(0, columnName);
	}

	public List<Integer> firstColumnInteger() {
		List<Integer> result = new ArrayList<Integer>();
		for (String[] row : rows) {
			try {
				// Values that fail to parse, nulls included, are skipped, so the list can be
				// shorter than rowCount.
				result.add(Integer.parseInt(row[0]));
			} catch (Exception e) {
			}
		}
		return result;
	}

	public boolean isEmpty() {
		if (rows.size() == 0) {
			return true;
		}
		return false;
	}

	public int rowCount() {
		return rows.size();
	}

	public void print(ZurDbLogger logger) {
		if (logger == null) {
			System.out.println("No logger");
			return;
		}

		// print header
		String msg = "  ";
		for (String column : columnMap.values()) {
			// Each cell is left-aligned and padded to 38 characters; a null cell prints as null.
			msg += String.format("%-38s", column);
		}
		logger.info(msg);

		// print data rows
		for (String[] row : rows) {
			msg = "  ";
			for (String field : row) {
				msg += String.format("%-38s", field);
			}
			logger.info(msg);
		}
	}

	public void setColumn(int i, String columnName) {
		columnMap.put(i, columnName);
	}
}
