/*
 * Checks JDBCPoolUtil against a live PostgreSQL server. Data sources come from getDataSource,
 * which is keyed by URL, user, password and driver. The @AfterEach hook empties the cache, so no
 * pool outlives its test. The tests show four things: equal arguments give back the cached pool,
 * clearAllCache closes pools, close accepts nulls, and a bad password surfaces at getConnection
 * rather than at getDataSource.
 */
package com.esri.arcgis.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Runs against the PostgreSQL server that scripts/test.sh starts, whose URL, user and password it
 * hands on in TEST_PG_URL, TEST_PG_USER and TEST_PG_PASSWORD.
 */
class JDBCPoolUtilTest {

	private static final String DRIVER = "org.postgresql.Driver";

	private static String setting(String name) {
		String value = System.getenv(name);
		assertNotNull(value, name + " is not set: run the tests through scripts/test.sh");
		return value;
	}

	/**
	 * Field initializers run for each test instance, so a missing variable fails the test with the
	 * message from setting before any pool is made.
	 */
	private final String url = setting("TEST_PG_URL");
	private final String user = setting("TEST_PG_USER");
	private final String password = setting("TEST_PG_PASSWORD");

	@AfterEach
	void clearCache() {
		JDBCPoolUtil.clearAllCache();
	}

	@Test
	void pooledConnectionsRunAQueryAndDataSourcesAreCachedByTheirArguments() throws SQLException {
		DataSource dataSource = JDBCPoolUtil.getDataSource(url, user, password, DRIVER);
		try (Connection connection = dataSource.getConnection();
				PreparedStatement statement = connection.prepareStatement("SELECT CAST(? AS integer) * 2")) {
			// The server doubles 21 into 42, which shows that both the bound parameter and the
			// pooled connection work.
			statement.setInt(1, 21);
			try (ResultSet resultSet = statement.executeQuery()) {
				assertTrue(resultSet.next());
				assertEquals(42, resultSet.getInt(1));
			}
		}

		assertSame(dataSource, JDBCPoolUtil.getDataSource(url, user, password, DRIVER));
		// Only the URL changes here, by an added query parameter, yet a different pool must come
		// back, so the URL is part of the cache key.
		assertNotSame(dataSource, JDBCPoolUtil.getDataSource(url + "?ApplicationName=other", user, password, DRIVER));
		JDBCPoolUtil.clearAllCache();
		// After the cache is cleared, the same arguments build a new pool instead of returning the
		// old one.
		assertNotSame(dataSource, JDBCPoolUtil.getDataSource(url, user, password, DRIVER));
	}

	@Test
	void clearAllCacheClosesTheCachedPools() throws SQLException {
		DataSource dataSource = JDBCPoolUtil.getDataSource(url, user, password, DRIVER);
		// A connection is taken and given back first, so the check below runs on a pool that has
		// already handed one out.
		dataSource.getConnection().close();
		JDBCPoolUtil.clearAllCache();
		// A cleared pool must refuse new connections instead of reopening.
		assertThrows(SQLException.class, dataSource::getConnection);
	}

	@Test
	void closeClosesAllThreeAndTakesNulls() throws SQLException {
		Connection connection = JDBCPoolUtil.getDataSource(url, user, password, DRIVER).getConnection();
		PreparedStatement statement = connection.prepareStatement("SELECT 1");
		ResultSet resultSet = statement.executeQuery();
		// The connection, statement and result set are passed in that order, and all three must be
		// closed afterwards.
		JDBCPoolUtil.close(connection, statement, resultSet);
		assertTrue(resultSet.isClosed());
		assertTrue(statement.isClosed());
		assertTrue(connection.isClosed());

		// All-null arguments must pass without an exception.
		JDBCPoolUtil.close(null, null, null);
	}

	@Test
	void aWrongPasswordFailsOnGetConnection() throws SQLException {
		// getDataSource returns without an exception even for a wrong password; the failure is
		// expected only when a connection is asked for.
		DataSource dataSource = JDBCPoolUtil.getDataSource(url, user, password + "-wrong", DRIVER);
		assertThrows(SQLException.class, dataSource::getConnection);
	}
}
