/*
 * Creates Tomcat JDBC connection pools and caches one per combination of URL, user, password and
 * driver class, so callers passing the same four values share a pool. getDataSource looks up or
 * builds a pool through createDataSource, clearAllCache closes and drops them all, and close
 * releases the JDBC objects a caller opened.
 */
package com.esri.arcgis.common.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.tomcat.jdbc.pool.PoolProperties;

public class JDBCPoolUtil {

	/**
	 * Guards pool creation and cache clearing; plain lookups in getDataSource skip it.
	 */
	private static final Object lock = new Object();
	static ConcurrentHashMap<String, DataSource> dataSourceCache = new ConcurrentHashMap<String, DataSource>();
	private static final String validationQuery = "";
	
	public static DataSource createDataSource(String connectionString, String username,
			String password, String driverName) throws SQLException {
		PoolProperties p = new PoolProperties();
		p.setUrl(connectionString);
		p.setDriverClassName(driverName);
		p.setUsername(username);
		p.setPassword(password);
		p.setTestWhileIdle(false);
		p.setTestOnBorrow(true);
		p.setValidationQuery(validationQuery);
		p.setTestOnReturn(false);
		p.setValidationInterval(30000);
		p.setTimeBetweenEvictionRunsMillis(30000);
		// 数据库连接池中最大的活跃连接数
		p.setMaxActive(8);
		// 设置连接池初始化时连接数量。
		p.setInitialSize(2);
		// 当活跃连接数超过最大时，设置连接池的等待时间
		p.setMaxWait(30000);
		// 设置强制销毁连接超时，单位：秒
		p.setRemoveAbandonedTimeout(60);
		// 设置逐出连接的最小空闲时间。
		p.setMinEvictableIdleTimeMillis(30000);
		// 数据库连接池中最小的空闲连接数
		p.setMinIdle(2);
		// 设置连接池最大空闲数，超过此数量，将释放多余空闲连接。
		p.setMaxIdle(8);
		// 设置是否要记录连接被借用或返回时所调用的方法堆栈跟踪。如果开启，则仅在连接泄露超时后记录日志。
		p.setLogAbandoned(true);
		// 标记连接是否应通知DataSource移除被抛弃的连接。如果启用的话，在应用程序获得连接后，需要调用连接的close方法。
		p.setRemoveAbandoned(true);
		// 遗弃连接的超时秒数。慎重设置，确保不要移除还在使用中的连接。
		p.setRemoveAbandonedTimeout(30000);

		org.apache.tomcat.jdbc.pool.DataSource datasource = new org.apache.tomcat.jdbc.pool.DataSource();
		datasource.setPoolProperties(p);

		return datasource;
	}

	public static void clearAllCache() {
		if (dataSourceCache != null) {
			synchronized (lock) {
				// Each pool is closed before the map is cleared so its connections are released,
				// not just unreferenced; the cast holds for pools made by createDataSource.
				for (DataSource ds : dataSourceCache.values()) {
					((org.apache.tomcat.jdbc.pool.DataSource) ds).close();
				}
				dataSourceCache.clear();
			}
		}
	}
	
	public static DataSource getDataSource(String connectionString, String username,
			String password, String driverName) throws SQLException {
		String keyStr = buildCacheKey(connectionString, username, password, driverName);
		if (dataSourceCache.containsKey(keyStr)) {
			return dataSourceCache.get(keyStr);
		} else {
			synchronized (lock) {
				// Checked again under the lock because another thread may have cached a pool for
				// this key meanwhile; otherwise a second pool would be built and replace it.
				if (dataSourceCache.containsKey(keyStr)) {
					return dataSourceCache.get(keyStr);
				} else {
					DataSource ds = createDataSource(connectionString,
							username, password, driverName);
					dataSourceCache.put(keyStr, ds);
					return ds;
				}
			}
		}
	}

	/**
	 * Closes result set, statement, then connection, skipping nulls; a failing close is printed
	 * and the rest still run.
	 */
	public static void close(Connection connection, Statement statement, ResultSet resultSet) {
		if (resultSet != null) {
			try {
				resultSet.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (statement != null) {
			try {
				statement.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static String buildCacheKey(String connectionString,
			String username, String password, String driverName) {

		// Joins with no separator, e.g. "jdbc:a", "u", "p", "D" gives "jdbc:aupD"; a null argument
		// becomes the text "null".
		return String.join("", connectionString, username, password,
				driverName);
	}
}
