/*
 * Checks the lookup methods of the ingredient, menu and menu-ingredient resources against rows
 * written straight through the DAOs, so no ontology step is involved. Each test resets the schema
 * first; the seeded ingredients are 1 Tomato, 2 Peanut, 3 Beef and 4 Rice, and no menus or menu
 * links exist beforehand. The resources take ids as strings and return null for unknown ids.
 */
package com.elronia.semanticmenu.backend.services;

import static com.elronia.semanticmenu.backend.TestFixture.newMenu;
import static com.elronia.semanticmenu.backend.TestFixture.newMenuIngredient;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elronia.semanticmenu.backend.TestFixture;
import com.elronia.semanticmenu.backend.models.Ingredient;
import com.elronia.semanticmenu.backend.models.IngredientDAO;
import com.elronia.semanticmenu.backend.models.Menu;
import com.elronia.semanticmenu.backend.models.MenuDAO;
import com.elronia.semanticmenu.backend.models.MenuIngredientDAO;
import com.elronia.semanticmenu.backend.models.UserIngredient;
import com.elronia.semanticmenu.backend.models.UserIngredientDAO;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class LookupResourcesTest {
	private final MenuDAO menuDAO = new MenuDAO();
	private final MenuIngredientDAO menuIngredientDAO = new MenuIngredientDAO();

	@BeforeEach
	void setUp() throws Exception {
		TestFixture.reset();
	}

	@Test
	void ingredientLookups() {
		IngredientResource resource = new IngredientResource();
		// Rice (id 4) is switched off so that findByActive can be told apart from findAll.
		Ingredient rice = new IngredientDAO().findById(4);
		rice.setActive(0);
		new IngredientDAO().update(rice);
		// User 1 excludes Peanut (id 2), which is the expected result of findByUser("1").
		UserIngredient excluded = new UserIngredient();
		excluded.setUserId(1);
		excluded.setIngredientId(2);
		new UserIngredientDAO().create(excluded);
		// A fresh menu that holds only Beef (id 3), for findByMenu.
		Menu menu = menuDAO.create(newMenu("M1", 1, 1));
		menuIngredientDAO.create(newMenuIngredient(menu.getId(), 3, 1));

		// findAll keeps the inactive Rice and orders by id, while findByActive drops it.
		assertEquals(List.of("Tomato", "Peanut", "Beef", "Rice"), ingredientNames(resource.findAll()));
		assertEquals(List.of("Tomato", "Peanut", "Beef"), ingredientNames(resource.findByActive()));
		assertEquals("Tomato", resource.findById("1").getName());
		assertNull(resource.findById("99"));
		// The query "name=tOM" is matched as a substring in any case, so it finds Tomato; a key
		// other than name yields an empty list, not every ingredient.
		assertEquals(List.of("Tomato"), ingredientNames(resource.findByQuery("name=tOM")));
		assertEquals(List.of(), ingredientNames(resource.findByQuery("other=tom")));
		assertEquals(List.of("Peanut"), ingredientNames(resource.findByUser("1")));
		assertEquals(List.of("Beef"), ingredientNames(resource.findByMenu("" + menu.getId())));
	}

	@Test
	void menuLookups() {
		MenuResource resource = new MenuResource();
		// On the fresh schema these menus get ids 1, 2 and 3; M2 is inactive and M3 belongs to
		// restaurant 2.
		menuDAO.create(newMenu("M1", 1, 1));
		menuDAO.create(newMenu("M2", 1, 0));
		menuDAO.create(newMenu("M3", 2, 1));

		assertEquals(List.of("M1", "M2", "M3"), menuNames(resource.findAll()));
		assertEquals(List.of("M1", "M3"), menuNames(resource.findByActive()));
		assertEquals("M2", resource.findById("2").getName());
		assertNull(resource.findById("99"));
		// findByRestaurant keeps the inactive M2, while findByRestaurantAndActive("1") returns
		// only active menus, so just M1.
		assertEquals(List.of("M1", "M2"), menuNames(resource.findByRestaurant("1")));
		assertEquals(List.of("M1"), menuNames(resource.findByRestaurantAndActive("1")));
	}

	@Test
	void menuIngredientLookups() {
		MenuIngredientResource resource = new MenuIngredientResource();
		// Link 1 joins menu 1 to Tomato as active, and link 2 joins it to Rice as inactive.
		menuIngredientDAO.create(newMenuIngredient(1, 1, 1));
		menuIngredientDAO.create(newMenuIngredient(1, 4, 0));

		assertEquals(2, resource.findAll().size());
		// findByActive returns only the Tomato link.
		assertEquals(1, resource.findByActive().get(0).getIngredientId());
		assertEquals(1, resource.findByActive().size());
		// Arguments go ingredient first, then menu: ingredient 4 on menu 1 is link 2, while menu 2
		// has no links.
		assertEquals(2, resource.findByIngredientAndMenu("4", "1").getId());
		assertNull(resource.findByIngredientAndMenu("4", "2"));
	}

	private static List<String> ingredientNames(List<Ingredient> ingredients) {
		return ingredients.stream().map(Ingredient::getName).collect(Collectors.toList());
	}

	private static List<String> menuNames(List<Menu> menus) {
		return menus.stream().map(Menu::getName).collect(Collectors.toList());
	}
}
