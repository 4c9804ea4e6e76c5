/*
 * Maps menu_ingredient link rows to MenuIngredient beans through ConnectionHelper, one connection
 * per call. The shared SELECT and the private map method must list the same columns. Finders
 * return id-ordered lists, or a single row or null, and writes signal a missing id with null or
 * false rather than an exception.
 */
package com.elronia.semanticmenu.backend.models;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class MenuIngredientDAO {
	private static final String SELECT = "SELECT id, menu_id, ingredient_id, active FROM menu_ingredient";

	public List<MenuIngredient> findAll() {
		return ConnectionHelper.query(SELECT + " ORDER BY id", MenuIngredientDAO::map);
	}

	public List<MenuIngredient> findByActive() {
		return ConnectionHelper.query(SELECT + " WHERE active = 1 ORDER BY id", MenuIngredientDAO::map);
	}

	public MenuIngredient findById(int id) {
		return ConnectionHelper.queryOne(SELECT + " WHERE id = ?", MenuIngredientDAO::map, id);
	}

	public MenuIngredient findByIngredientAndMenu(int ingredientId, int menuId) {
		// The pair lookup has no ORDER BY, so if several links share the same pair, only the first
		// row the database returns is given back; no match gives null.
		return ConnectionHelper.queryOne(SELECT + " WHERE ingredient_id = ? AND menu_id = ?", MenuIngredientDAO::map, ingredientId, menuId);
	}

	public List<MenuIngredient> findByMenuAndActive(int menuId, int active) {
		// active is compared exactly, so callers pass 1 for live links and 0 for switched-off
		// ones.
		return ConnectionHelper.query(SELECT + " WHERE menu_id = ? AND active = ? ORDER BY id", MenuIngredientDAO::map, menuId, active);
	}

	public MenuIngredient create(MenuIngredient menuIngredient) {
		// The generated key is written into the passed link, which is returned with its new id.
		menuIngredient.setId(ConnectionHelper.insert("INSERT INTO menu_ingredient (menu_id, ingredient_id, active) VALUES (?, ?, ?)",
				menuIngredient.getMenuId(), menuIngredient.getIngredientId(), menuIngredient.getActive()));
		return menuIngredient;
	}

	public MenuIngredient update(MenuIngredient menuIngredient) {
		int rows = ConnectionHelper.update("UPDATE menu_ingredient SET menu_id = ?, ingredient_id = ?, active = ? WHERE id = ?",
				menuIngredient.getMenuId(), menuIngredient.getIngredientId(), menuIngredient.getActive(), menuIngredient.getId());
		// menu_id and ingredient_id are rewritten as well as active, so one update can repoint a
		// link; null when no row had this id.
		return rows == 1 ? menuIngredient : null;
	}

	public boolean remove(int id) {
		// True only when exactly one link row was deleted.
		return ConnectionHelper.update("DELETE FROM menu_ingredient WHERE id = ?", id) == 1;
	}

	private static MenuIngredient map(ResultSet rs) throws SQLException {
		MenuIngredient menuIngredient = new MenuIngredient();
		menuIngredient.setId(rs.getInt("id"));
		menuIngredient.setMenuId(rs.getInt("menu_id"));
		menuIngredient.setIngredientId(rs.getInt("ingredient_id"));
		menuIngredient.setActive(rs.getInt("active"));
		return menuIngredient;
	}
}
