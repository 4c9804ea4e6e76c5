package com.elronia.semanticmenu.backend.models;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Opens JDBC connections with "jdbc.url", "jdbc.user" and "jdbc.password" of the bundle "config",
 * and runs the DAOs' statements with their values as parameters.
 */
public class ConnectionHelper {
	private static ResourceBundle bundle = ResourceBundle.getBundle("config");

	interface RowMapper<T> {
		T map(ResultSet rs) throws SQLException;
	}

	public static Connection getConnection() throws SQLException {
		return DriverManager.getConnection(bundle.getString("jdbc.url"), bundle.getString("jdbc.user"), bundle.getString("jdbc.password"));
	}

	static <T> List<T> query(String sql, RowMapper<T> mapper, Object... params) {
		List<T> list = new ArrayList<>();
		try (Connection c = getConnection(); PreparedStatement ps = prepare(c, sql, params); ResultSet rs = ps.executeQuery()) {
			while (rs.next()) {
				list.add(mapper.map(rs));
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return list;
	}

	/** The first row, or null where no row matches. */
	static <T> T queryOne(String sql, RowMapper<T> mapper, Object... params) {
		List<T> list = query(sql, mapper, params);
		return list.isEmpty() ? null : list.get(0);
	}

	/** Runs an UPDATE or DELETE and returns the number of rows it matched. */
	static int update(String sql, Object... params) {
		try (Connection c = getConnection(); PreparedStatement ps = prepare(c, sql, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs an INSERT and returns the generated id. */
	static int insert(String sql, Object... params) {
		try (Connection c = getConnection(); PreparedStatement ps = prepare(c, sql, params)) {
			ps.executeUpdate();
			ResultSet rs = ps.getGeneratedKeys();
			rs.next();
			return rs.getInt(1);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	private static PreparedStatement prepare(Connection c, String sql, Object... params) throws SQLException {
		PreparedStatement ps = c.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
		for (int i = 0; i < params.length; i++) {
			ps.setObject(i + 1, params[i]);
		}
		return ps;
	}
}
