/*
 * Maps user_ingredient exclusion rows to UserIngredient beans through ConnectionHelper. Exclusions
 * are only read, created and deleted, with no update method, so a change means removing one link
 * and creating another. Lists are ordered by id, and single lookups return null on no match.
 */
package com.elronia.semanticmenu.backend.models;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class UserIngredientDAO {
	private static final String SELECT = "SELECT id, user_id, ingredient_id FROM user_ingredient";

	public List<UserIngredient> findAll() {
		return ConnectionHelper.query(SELECT + " ORDER BY id", UserIngredientDAO::map);
	}

	public UserIngredient findById(int id) {
		return ConnectionHelper.queryOne(SELECT + " WHERE id = ?", UserIngredientDAO::map, id);
	}

	public UserIngredient findByIngredientAndUser(int ingredientId, int userId) {
		// Arguments go ingredient first, then user; with no ORDER BY, duplicate pairs yield
		// whichever row the database returns first, and no match gives null.
		return ConnectionHelper.queryOne(SELECT + " WHERE ingredient_id = ? AND user_id = ?", UserIngredientDAO::map, ingredientId, userId);
	}

	public List<UserIngredient> findByUser(int userId) {
		return ConnectionHelper.query(SELECT + " WHERE user_id = ? ORDER BY id", UserIngredientDAO::map, userId);
	}

	public UserIngredient create(UserIngredient userIngredient) {
		// The generated key becomes the id of the passed link, which is returned.
		userIngredient.setId(ConnectionHelper.insert("INSERT INTO user_ingredient (user_id, ingredient_id) VALUES (?, ?)", userIngredient.getUserId(), userIngredient.getIngredientId()));
		return userIngredient;
	}

	public boolean remove(int id) {
		// True only when exactly one exclusion row was deleted.
		return ConnectionHelper.update("DELETE FROM user_ingredient WHERE id = ?", id) == 1;
	}

	private static UserIngredient map(ResultSet rs) throws SQLException {
		UserIngredient userIngredient = new UserIngredient();
		userIngredient.setId(rs.getInt("id"));
		userIngredient.setUserId(rs.getInt("user_id"));
		userIngredient.setIngredientId(rs.getInt("ingredient_id"));
		return userIngredient;
	}
}
