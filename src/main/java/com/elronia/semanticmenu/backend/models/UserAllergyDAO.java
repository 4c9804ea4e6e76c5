/*
 * Maps user_allergy link rows to UserAllergy beans through ConnectionHelper. Links are only read,
 * created and deleted; there is no update, so changing a link means removing it and creating
 * another. Lists are ordered by id, and single lookups return null on no match.
 */
package com.elronia.semanticmenu.backend.models;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class UserAllergyDAO {
	private static final String SELECT = "SELECT id, user_id, allergy_id FROM user_allergy";

	public List<UserAllergy> findAll() {
		return ConnectionHelper.query(SELECT + " ORDER BY id", UserAllergyDAO::map);
	}

	public UserAllergy findById(int id) {
		return ConnectionHelper.queryOne(SELECT + " WHERE id = ?", UserAllergyDAO::map, id);
	}

	public UserAllergy findByAllergyAndUser(int allergyId, int userId) {
		// Arguments go allergy first, then user, matching the WHERE clause; with no ORDER BY,
		// duplicate pairs yield whichever row the database returns first.
		return ConnectionHelper.queryOne(SELECT + " WHERE allergy_id = ? AND user_id = ?", UserAllergyDAO::map, allergyId, userId);
	}

	public List<UserAllergy> findByUser(int userId) {
		return ConnectionHelper.query(SELECT + " WHERE user_id = ? ORDER BY id", UserAllergyDAO::map, userId);
	}

	public UserAllergy create(UserAllergy userAllergy) {
		// The generated key becomes the id of the passed link, which is returned.
		userAllergy.setId(ConnectionHelper.insert("INSERT INTO user_allergy (user_id, allergy_id) VALUES (?, ?)", userAllergy.getUserId(), userAllergy.getAllergyId()));
		return userAllergy;
	}

	public boolean remove(int id) {
		// False when no link had this id.
		return ConnectionHelper.update("DELETE FROM user_allergy WHERE id = ?", id) == 1;
	}

	private static UserAllergy map(ResultSet rs) throws SQLException {
		UserAllergy userAllergy = new UserAllergy();
		userAllergy.setId(rs.getInt("id"));
		userAllergy.setUserId(rs.getInt("user_id"));
		userAllergy.setAllergyId(rs.getInt("allergy_id"));
		return userAllergy;
	}
}
