/*
 * Loads the restaurant row with a given id into a new Restaurant holding just that id, or returns
 * null when no row matches.
 */
package com.elronia.semanticmenu.backend.models;

public class RestaurantDAO {
	public Restaurant findById(int id) {
		return ConnectionHelper.queryOne("SELECT id FROM restaurant WHERE id = ?", rs -> {
			Restaurant restaurant = new Restaurant();
			restaurant.setId(rs.getInt("id"));
			return restaurant;
		}, id);
	}
}
