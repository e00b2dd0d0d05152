/*
 * Keeps column names and JDBC type codes in the order they are added. ZurDBC fills it from query
 * metadata and reads it by zero-based position to check and build inserts.
 */
package garrovik.zurdbc;

import java.util.ArrayList;
import java.util.List;

/**
 * Container for a database table properties.
 * 
 */
public class ZurDbTableProperty {

	private class ColumnInfo {
		private String columnName;
		private int columnType;

		private ColumnInfo(String columnName, int columnType) {
			this.columnName = columnName;
			this.columnType = columnType;
		}

		private String getColumnName() {
			return columnName;
		}

		private int getColumnType() {
			return columnType;
		}
	}

	List<ColumnInfo> columnInfoList = new ArrayList<ColumnInfo>();


	public void addColumnInfo(String columnName, int columnType) {
		columnInfoList.add(new ColumnInfo(columnName, columnType));
	}

	public int getColumnCount() {
		return columnInfoList.size();
	}

	public String getColumnName(int i) {
		// i is zero-based, and an index out of range throws from the list.
		return columnInfoList.get(i).getColumnName();
	}

	public int getColumnType(int i) {
		return columnInfoList.get(i).getColumnType();
	}
}
