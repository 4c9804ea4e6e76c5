/*
 * Maps user_nutrition link rows to UserNutrition beans through ConnectionHelper. Links are only
 * read, created and deleted, with no update method, so a change means removing one link and
 * creating another. Lists are ordered by id, and single lookups return null on no match.
 */
package com.elronia.semanticmenu.backend.models;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class UserNutritionDAO {
	private static final String SELECT = "SELECT id, user_id, nutrition_id FROM user_nutrition";

	public List<UserNutrition> findAll() {
		return ConnectionHelper.query(SELECT + " ORDER BY id", UserNutritionDAO::map);
	}

	public UserNutrition findById(int id) {
		return ConnectionHelper.queryOne(SELECT + " WHERE id = ?", UserNutritionDAO::map, id);
	}

	public UserNutrition findByNutritionAndUser(int nutritionId, int userId) {
		// Arguments go nutrition first, then user; with no ORDER BY, duplicate pairs yield
		// whichever row the database returns first, and no match gives null.
		return ConnectionHelper.queryOne(SELECT + " WHERE nutrition_id = ? AND user_id = ?", UserNutritionDAO::map, nutritionId, userId);
	}

	public List<UserNutrition> findByUser(int userId) {
		return ConnectionHelper.query(SELECT + " WHERE user_id = ? ORDER BY id", UserNutritionDAO::map, userId);
	}

	public UserNutrition create(UserNutrition userNutrition) {
		// The generated key becomes the id of the passed link, which is returned.
		userNutrition.setId(ConnectionHelper.insert("INSERT INTO user_nutrition (user_id, nutrition_id) VALUES (?, ?)", userNutrition.getUserId(), userNutrition.getNutritionId()));
		return userNutrition;
	}

	public boolean remove(int id) {
		// False when no link had this id.
		return ConnectionHelper.update("DELETE FROM user_nutrition WHERE id = ?", id) == 1;
	}

	private static UserNutrition map(ResultSet rs) throws SQLException {
		UserNutrition userNutrition = new UserNutrition();
		userNutrition.setId(rs.getInt("id"));
		userNutrition.setUserId(rs.getInt("user_id"));
		userNutrition.setNutritionId(rs.getInt("nutrition_id"));
		return userNutrition;
	}
}
