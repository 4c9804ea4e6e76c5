/*
 * Links one ingredient to one menu under its own row id, with an int active flag that the DAO's
 * filters compare with 1 or with a given value; JAXB can serialize it as XML.
 */
package com.elronia.semanticmenu.backend.models;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class MenuIngredient {
	private int id;
	private int menuId;
	private int ingredientId;
	private int active;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMenuId() {
		return menuId;
	}

	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}

	public int getIngredientId() {
		return ingredientId;
	}

	public void setIngredientId(int ingredientId) {
		this.ingredientId = ingredientId;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}
}
