/*
 * Maps ingredient rows to Ingredient beans through ConnectionHelper, which opens and closes one
 * connection per call. Every read builds on the shared SELECT and the private map method, so a
 * column added to one must be added to the other. Lists come back ordered by id, and empty rather
 * than null when nothing matches, while single lookups return null on no match. Writes report a
 * missing row with null or false instead of an exception, and database errors surface as the
 * helper's RuntimeException.
 */
package com.elronia.semanticmenu.backend.models;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class IngredientDAO {
	/**
	 * The alias i lets findByUser and findByMenu join their link tables, which have their own id
	 * column, without an ambiguous id; any new clause must qualify ingredient columns with i.
	 */
	private static final String SELECT = "SELECT i.id, i.name, i.active FROM ingredient i";

	public List<Ingredient> findAll() {
		return ConnectionHelper.query(SELECT + " ORDER BY i.id", IngredientDAO::map);
	}

	public List<Ingredient> findByActive() {
		return ConnectionHelper.query(SELECT + " WHERE i.active = 1 ORDER BY i.id", IngredientDAO::map);
	}

	public Ingredient findById(int id) {
		return ConnectionHelper.queryOne(SELECT + " WHERE i.id = ?", IngredientDAO::map, id);
	}

	/** The ingredients whose names contain the text, in any case. */
	public List<Ingredient> findByName(String name) {
		// The lowercased text is wrapped in % on both sides, so "tOM" becomes "%tom%" and matches
		// "Tomato"; an empty string matches every named row, and a null name throws
		// NullPointerException before any query runs.
		return ConnectionHelper.query(SELECT + " WHERE LOWER(i.name) LIKE ? ORDER BY i.id", IngredientDAO::map, "%" + name.toLowerCase() + "%");
	}

	/** The ingredients that a user excludes. */
	public List<Ingredient> findByUser(int userId) {
		return ConnectionHelper.query(SELECT + " JOIN user_ingredient u ON u.ingredient_id = i.id WHERE u.user_id = ? ORDER BY i.id", IngredientDAO::map, userId);
	}

	public List<Ingredient> findByMenu(int menuId) {
		return ConnectionHelper.query(SELECT + " JOIN menu_ingredient m ON m.ingredient_id = i.id WHERE m.menu_id = ? ORDER BY i.id", IngredientDAO::map, menuId);
	}

	public Ingredient create(Ingredient ingredient) {
		// insert returns the generated key, which is written into the passed object; that same
		// object is returned, now carrying its new id.
		ingredient.setId(ConnectionHelper.insert("INSERT INTO ingredient (name, active) VALUES (?, ?)", ingredient.getName(), ingredient.getActive()));
		return ingredient;
	}

	public Ingredient update(Ingredient ingredient) {
		int rows = ConnectionHelper.update("UPDATE ingredient SET name = ?, active = ? WHERE id = ?", ingredient.getName(), ingredient.getActive(), ingredient.getId());
		// One matched row returns the same object, not a reread copy; zero rows, meaning no
		// ingredient has that id, return null.
		return rows == 1 ? ingredient : null;
	}

	public boolean remove(int id) {
		// False when no row had this id.
		return ConnectionHelper.update("DELETE FROM ingredient WHERE id = ?", id) == 1;
	}

	private static Ingredient map(ResultSet rs) throws SQLException {
		Ingredient ingredient = new Ingredient();
		ingredient.setId(rs.getInt("id"));
		ingredient.setName(rs.getString("name"));
		ingredient.setActive(rs.getInt("active"));
		return ingredient;
	}
}
