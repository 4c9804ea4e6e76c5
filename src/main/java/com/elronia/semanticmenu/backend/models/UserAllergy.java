/*
 * Links a user to an allergy by their ids, under its own row id that the DAO sets on insert; JAXB
 * can serialize it as XML.
 */
package com.elronia.semanticmenu.backend.models;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class UserAllergy {
	private int id;
	private int userId;
	private int allergyId;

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

	public int getAllergyId() {
		return allergyId;
	}

	public void setAllergyId(int allergyId) {
		this.allergyId = allergyId;
	}
}
