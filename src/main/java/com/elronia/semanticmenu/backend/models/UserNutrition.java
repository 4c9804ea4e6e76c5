/*
 * Links a user to a nutrition entry by their ids, under its own row id that the DAO sets on
 * insert; JAXB can serialize it as XML.
 */
package com.elronia.semanticmenu.backend.models;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class UserNutrition {
	private int id;
	private int userId;
	private int nutritionId;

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

	public int getNutritionId() {
		return nutritionId;
	}

	public void setNutritionId(int nutritionId) {
		this.nutritionId = nutritionId;
	}
}
