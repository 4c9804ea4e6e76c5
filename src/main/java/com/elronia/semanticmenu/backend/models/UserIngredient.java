/*
 * Records that a user excludes an ingredient, linking the two by id under its own row id; JAXB can
 * serialize it as XML.
 */
package com.elronia.semanticmenu.backend.models;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class UserIngredient {
	private int id;
	private int userId;
	private int ingredientId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getIngredientId() {
		return ingredientId;
	}

	public void setIngredientId(int ingredientId) {
		this.ingredientId = ingredientId;
	}
}
