/*
 * Wraps one iBATIS SqlMapClient kept in a static field, so every helper instance and every caller
 * share the same client and data source. initSqlmap must run first: it builds the client from the
 * given XML config reader and creates the shared helper that getSqlMap hands out. Callers then
 * bracket work with startTransaction and commit or rollback, and run mapped statements by id
 * through the execute methods, which pass their arguments straight to the client.
 */
package com.pritelix.webframework.core.dao;

import com.ibatis.common.util.PaginatedList;
import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.ibatis.sqlmap.client.event.RowHandler;

import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * SqlmapDAOHelper类
 * 通过SqlMap组件实现的DAO操作。
 * 
 *
 */
public class SqlmapDAOHelper {
	private static SqlMapClient sqlMapClient;

	private static SqlmapDAOHelper sqlmapDaoHelper;

	protected static Logger __log = Logger.getLogger(SqlmapDAOHelper.class.getName());

	/**
	 * Replaces the shared helper on each call, so calling initSqlmap twice leaves a new helper and
	 * a new client.
	 */
	private static void init() {
		sqlmapDaoHelper = new SqlmapDAOHelper();	
	}

	public static void initSqlmap(Reader configReader) {
		init();
		sqlMapClient = SqlMapClientBuilder.buildSqlMapClient(configReader);
	}

	/**
	 * Returns the static helper, not this instance; it stays null until initSqlmap has run.
	 */
	public SqlmapDAOHelper getSqlMap() throws SQLException {
		return sqlmapDaoHelper;
	}

	/**
	 * The returned connection comes straight from the data source, so the caller owns it and must
	 * close it.
	 */
	public static Connection getConnection() throws SQLException {
		if (sqlMapClient != null) {
			return sqlMapClient.getDataSource().getConnection();
		} else {
			throw new SQLException("未初始化SqlMap");
		}
	}

	public void startTransaction() throws SQLException {
		sqlMapClient.startTransaction();
	}

	public void rollbackTransaction() throws SQLException {
		// Ending an iBATIS transaction without committing it discards its work, so no separate
		// rollback call is made.
		sqlMapClient.endTransaction();
	}

	public void commitTransaction() throws SQLException {
		// commitTransaction alone leaves the transaction open; endTransaction then releases it.
		sqlMapClient.commitTransaction();
		sqlMapClient.endTransaction();
	}

	public void commit() throws SQLException {
		commitTransaction();
	}

	public void rollback() throws SQLException {
		rollbackTransaction();
	}

	public int executeUpdate(String key, Object obj) throws SQLException {
		return this.sqlMapClient.update(key, obj);
	}

	public Object executeQueryForObject(String key, Object obj) throws SQLException {
		return this.sqlMapClient.queryForObject(key, obj);
	}

	public Object executeQueryForObject(String key, Object param, Object obj) throws SQLException {
		return this.sqlMapClient.queryForObject(key, param, obj);
	}

	public List executeQueryForList(String key, Object obj) throws SQLException {
		return this.sqlMapClient.queryForList(key, obj);
	}

	/**
	 * iBATIS skips skipResults rows and returns at most maxResults rows, so 20 and 10 give rows 21
	 * to 30.
	 */
	public List executeQueryForList(String key, Object param, int skipResults,
			int maxResults) throws SQLException {
		return this.sqlMapClient.queryForList(key, param, skipResults,
											  maxResults);
	}

	public void executeQueryWithRowHandler(String key, Object obj, RowHandler rowhandler) throws SQLException {
		this.sqlMapClient.queryWithRowHandler(key, obj, rowhandler);
	}

	public Map executeQueryForMap(String key, Object obj, String keyProperty) throws SQLException {
		return this.sqlMapClient.queryForMap(key, obj, keyProperty);
	}

	public Map executeQueryForMap(String key, Object obj, String keyProperty, String valueProperty) throws SQLException {
		return this.sqlMapClient.queryForMap(key, obj, keyProperty, valueProperty);
	}

	/**
	 * The returned list loads pageSize rows per page as the caller moves through its pages.
	 */
	public PaginatedList executeQueryPaginatedList(String key, Object obj, int pageSize) throws SQLException {
		return this.sqlMapClient.queryForPaginatedList(key, obj, pageSize);
	}

}
