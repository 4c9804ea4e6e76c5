/*
 * Holds only a user's id, as a bean that JAXB can serialize as XML.
 */
package com.elronia.semanticmenu.backend.models;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class User {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
