package com.veltetor.carlogo.dbs;

/**
 * Provides metadata of a table column: its index and its name.
 *
 */
public interface ColumnMetadata {

	/**
	 * Defines an index of a column.
	 */
	int getIndex();

    /**
	 * Defines a name of a column.
	 */
	String getName();

}
