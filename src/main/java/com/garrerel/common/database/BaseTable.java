/*
 * Empty base type that SupportedCitiesTable extends without adding anything through it.
 */
package com.garrerel.common.database;

public class BaseTable {

}
