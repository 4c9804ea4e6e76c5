/*
 * Checks that menu and menu-ingredient writes through the resources change which menus the
 * reasoner finds suitable for user 1 in restaurant 1, and that writes the resources refuse leave
 * the database unchanged. Each test resets the schema and the ontology files first.
 */
package com.elronia.semanticmenu.backend.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elronia.semanticmenu.backend.TestFixture;
import com.elronia.semanticmenu.backend.models.Menu;
import com.elronia.semanticmenu.backend.models.MenuDAO;
import com.elronia.semanticmenu.backend.models.MenuIngredient;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuWritesTest {

	@BeforeEach
	void setUp() throws Exception {
		TestFixture.reset();
	}

	@Test
	void menuWritesRebuildRestaurantOntology() throws Exception {
		MenuResource resource = new MenuResource();
		// A menu holding Tomato (id 1) is suitable while user 1 excludes nothing.
		Menu menu = TestFixture.menu("M1", 1);
		assertEquals(List.of("M1"), TestFixture.suitable());

		// Deactivating the menu hides it from the suitable list, and reactivating it brings it
		// back.
		menu.setActive(0);
		resource.update(menu);
		assertEquals(List.of(), TestFixture.suitable());
		menu.setActive(1);
		resource.update(menu);
		assertEquals(List.of("M1"), TestFixture.suitable());
		// Moving the menu to restaurant 2 is refused with null, and the stored row keeps
		// restaurant 1.
		menu.setRestaurantId(2);
		assertNull(resource.update(menu));
		assertEquals(1, resource.findById("" + menu.getId()).getRestaurantId());

		// After removal the menu is gone from both the table and the suitable list.
		resource.remove(menu.getId());
		assertNull(resource.findById("" + menu.getId()));
		assertEquals(List.of(), TestFixture.suitable());

		// Creating an inactive menu for restaurant 2 is refused with null and stores no row, so
		// the table is empty now that M1 is removed.
		assertNull(resource.create(TestFixture.newMenu("M2", 2, 0)));
		assertEquals(List.of(), new MenuDAO().findAll());
	}

	@Test
	void menuIngredientWritesRebuildRestaurantOntology() throws Exception {
		MenuIngredientResource resource = new MenuIngredientResource();
		// M1 holds only Rice (id 4); user 1 then excludes Tomato, which M1 lacks, so M1 stays
		// suitable.
		Menu menu = TestFixture.menu("M1", 4);
		new UserIngredientResource().create(TestFixture.userIngredient(1));
		assertEquals(List.of("M1"), TestFixture.suitable());

		// Adding Tomato to M1 makes it unsuitable; switching that link off restores M1, and
		// switching it on again removes it.
		MenuIngredient menuIngredient = TestFixture.menuIngredient(menu.getId(), 1);
		assertEquals(List.of(), TestFixture.suitable());
		menuIngredient.setActive(0);
		resource.update(menuIngredient);
		assertEquals(List.of("M1"), TestFixture.suitable());
		menuIngredient.setActive(1);
		resource.update(menuIngredient);
		assertEquals(List.of(), TestFixture.suitable());
		// Repointing the link to the absent menu 99 is refused with null, and the Tomato link on
		// M1 is still stored.
		menuIngredient.setMenuId(99);
		assertNull(resource.update(menuIngredient));
		assertNotNull(resource.findByIngredientAndMenu("1", "" + menu.getId()));
		// Removing the Tomato link makes M1 suitable again.
		resource.remove(menuIngredient.getId());
		assertEquals(List.of("M1"), TestFixture.suitable());

		// Linking Tomato to the absent menu 99 is refused with null, so only M1's Rice link
		// remains.
		assertNull(TestFixture.menuIngredient(99, 1));
		assertEquals(1, resource.findAll().size());
	}
}
