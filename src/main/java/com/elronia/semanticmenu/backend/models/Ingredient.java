/*
 * Carries an ingredient's id, name and active flag as a JAXB bean; the DAO fills id from the
 * database, and active is an int that the queries compare with 1.
 */
package com.elronia.semanticmenu.backend.models;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class Ingredient {
	private int id;
	private String name;
	private int active;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getActive() {
		return active;
	}

	public void setActive(int active) {
		this.active = active;
	}
}
