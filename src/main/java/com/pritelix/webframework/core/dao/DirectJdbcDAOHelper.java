/*
 * Declares an empty public class with no fields or methods.
 */
package com.pritelix.webframework.core.dao;

public class DirectJdbcDAOHelper {

}
