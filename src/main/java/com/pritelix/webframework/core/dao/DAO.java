package com.pritelix.webframework.core.dao;

import com.pritelix.webframework.core.model.BeanBase;

import java.sql.SQLException;
import java.util.List;

/**
 * Persistence contract for BeanBase values. Every method reports database failures as
 * SQLException, and the lists it returns are untyped.
 */
public interface DAO {
	/**
	 * 插入数据库
	 * 
	 */
	public void insert(BeanBase value) throws SQLException;
	
	/**
	 * 更新数据库
	 * 
	 */
	public int update(BeanBase value) throws SQLException;
	
	/**
	 * 删除数据库数据
	 * 
	 */
	public void delete(BeanBase value) throws SQLException;
	
	/**
	 * 根据在vo里面填充的主键，查询一条记录
	 * 
	 */
	public BeanBase retrieve(BeanBase vo) throws SQLException;

	/**
	 * Unpaged form of query(vo, skipResults, maxResults). It returns every row that matches the vo
	 * template.
	 */
	public List query(BeanBase vo) throws SQLException;

	/**
	 * 根据在vo里面的vo里面填充的非主键属性，查询出结果集
	 * 返回值为vo的集合
	 * @param vo 按照此vo模板进行查询。
	 * @param skipResults 为查询结果集的起始offset
	 * @param maxResults 为查询结果集的终止offset
	 * 
	 */
 	public List query(BeanBase vo, int skipResults, int maxResults) throws SQLException;
 	
	/**
	 * 列出所有满足维护条件的列表记录
	 * 返回值为vo的集合
	 * 
	 */
	public List list() throws SQLException;

	/**
	 * 列出所有满足维护条件的列表记录
	 * 返回值为vo的集合
	 * @param skipResults 为查询结果集的起始offset
	 * @param maxResults 为查询结果集的中止offset
	 * 
	 */
	public List list(int skipResults, int maxResults) throws SQLException;

	/**
	 * 查出所有的结果集的记录条数
	 * 
	 * @return 条件总数
	 */
	public int getCount() throws SQLException;

	/**
	 * 根据vo中填充的属性，查出查询条件结果集的记录条数
	 * 
	 * @return 条件总数
	 */
	public int getCount(BeanBase vo) throws SQLException;
}
