/*
 * Loads the nutrition row with a given id into a new Nutrition, or returns null when no row has
 * that id.
 */
package com.elronia.semanticmenu.backend.models;

public class NutritionDAO {
	public Nutrition findById(int id) {
		return ConnectionHelper.queryOne("SELECT id FROM nutrition WHERE id = ?", rs -> {
			Nutrition nutrition = new Nutrition();
			nutrition.setId(rs.getInt("id"));
			return nutrition;
		}, id);
	}
}
