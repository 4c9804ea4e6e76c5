/*
 * Starts the service resources in an in-process Jersey test server and requests each collection
 * path as JSON and as XML. It checks only the opening characters: a JSON array starts with [ and
 * an XML document with its declaration. Ingredient 1 is then fetched in both forms to confirm that
 * its name Tomato appears as a field.
 */
package com.elronia.semanticmenu.backend.services;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elronia.semanticmenu.backend.TestFixture;

import javax.ws.rs.core.Application;
import javax.ws.rs.core.MediaType;

import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.test.JerseyTest;
import org.junit.jupiter.api.Test;

class MediaTypesTest extends JerseyTest {

	@Override
	protected Application configure() {
		// Registers every resource class found in the services package, so the paths come from
		// those classes' own annotations.
		return new ResourceConfig().packages("com.elronia.semanticmenu.backend.services");
	}

	@Test
	void everyResourceAnswersInJsonAndXml() throws Exception {
		TestFixture.reset();
		// These names must match the resources' paths exactly as written, including user_allergys
		// and user_nutritions.
		String[] paths = { "ingredients", "menus", "menu_ingredients", "user_ingredients", "user_allergys", "user_nutritions" };
		for (String path : paths) {
			assertTrue(target(path).request(MediaType.APPLICATION_JSON).get(String.class).startsWith("["), path);
			assertTrue(target(path).request(MediaType.APPLICATION_XML).get(String.class).startsWith("<?xml"), path);
		}
		// Both the quoted JSON key and the XML element take the bean property name, name.
		assertTrue(target("ingredients/1").request(MediaType.APPLICATION_JSON).get(String.class).contains("\"name\":\"Tomato\""));
		assertTrue(target("ingredients/1").request(MediaType.APPLICATION_XML).get(String.class).contains("<name>Tomato</name>"));
	}
}
