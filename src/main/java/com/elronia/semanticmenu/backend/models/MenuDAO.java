/*
 * Maps menu rows to Menu beans through ConnectionHelper, keeping the shared SELECT and the private
 * map method in step column by column. Finders return lists ordered by id, or a single row or
 * null; writes return null or false when no row has the given id.
 */
package com.elronia.semanticmenu.backend.models;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class MenuDAO {
	private static final String SELECT = "SELECT id, name, restaurant_id, active FROM menu";

	public List<Menu> findAll() {
		return ConnectionHelper.query(SELECT + " ORDER BY id", MenuDAO::map);
	}

	public List<Menu> findByActive() {
		return ConnectionHelper.query(SELECT + " WHERE active = 1 ORDER BY id", MenuDAO::map);
	}

	public Menu findById(int id) {
		return ConnectionHelper.queryOne(SELECT + " WHERE id = ?", MenuDAO::map, id);
	}

	public List<Menu> findByRestaurant(int restaurantId) {
		return ConnectionHelper.query(SELECT + " WHERE restaurant_id = ? ORDER BY id", MenuDAO::map, restaurantId);
	}

	/**
	 * active is matched exactly, so passing 2 finds nothing, even though findByActive treats only
	 * 1 as active.
	 */
	public List<Menu> findByRestaurantAndActive(int restaurantId, int active) {
		return ConnectionHelper.query(SELECT + " WHERE restaurant_id = ? AND active = ? ORDER BY id", MenuDAO::map, restaurantId, active);
	}

	public Menu create(Menu menu) {
		// The generated key becomes the id of the passed menu, which is then returned.
		menu.setId(ConnectionHelper.insert("INSERT INTO menu (name, restaurant_id, active) VALUES (?, ?, ?)", menu.getName(), menu.getRestaurantId(), menu.getActive()));
		return menu;
	}

	public Menu update(Menu menu) {
		int rows = ConnectionHelper.update("UPDATE menu SET name = ?, restaurant_id = ?, active = ? WHERE id = ?", menu.getName(), menu.getRestaurantId(), menu.getActive(), menu.getId());
		// restaurant_id is rewritten along with name and active; null means no row had this id.
		return rows == 1 ? menu : null;
	}

	public boolean remove(int id) {
		// True only when exactly one menu row was deleted.
		return ConnectionHelper.update("DELETE FROM menu WHERE id = ?", id) == 1;
	}

	private static Menu map(ResultSet rs) throws SQLException {
		Menu menu = new Menu();
		menu.setId(rs.getInt("id"));
		menu.setName(rs.getString("name"));
		menu.setRestaurantId(rs.getInt("restaurant_id"));
		menu.setActive(rs.getInt("active"));
		return menu;
	}
}
