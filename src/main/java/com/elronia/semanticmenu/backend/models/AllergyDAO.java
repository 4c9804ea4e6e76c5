/*
 * Loads the allergy row with a given id into a new Allergy, or returns null when no row has that
 * id.
 */
package com.elronia.semanticmenu.backend.models;

public class AllergyDAO {
	public Allergy findById(int id) {
		return ConnectionHelper.queryOne("SELECT id FROM allergy WHERE id = ?", rs -> {
			Allergy allergy = new Allergy();
			allergy.setId(rs.getInt("id"));
			return allergy;
		}, id);
	}
}
