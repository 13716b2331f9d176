/*
 * Stand-in for the iBATIS 1.x interface com.ibatis.db.sqlmap.datasource.DataSourceFactory, which
 * no registry serves. It extends iBATIS 2's DataSourceFactory, so that a sql-map-config can name a
 * project factory as <dataSource type="...">: initialize(Map) and getDataSource() come from there.
 */
package com.ibatis.db.sqlmap.datasource;

public interface DataSourceFactory extends com.ibatis.sqlmap.engine.datasource.DataSourceFactory {
}
