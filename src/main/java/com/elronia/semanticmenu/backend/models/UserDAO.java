/*
 * Loads the user row with a given id into a new User, or returns null when no row has that id.
 */
package com.elronia.semanticmenu.backend.models;

public class UserDAO {
	public User findById(int id) {
		return ConnectionHelper.queryOne("SELECT id FROM user WHERE id = ?", rs -> {
			User user = new User();
			user.setId(rs.getInt("id"));
			return user;
		}, id);
	}
}
