package com.elronia.semanticmenu.backend;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import com.elronia.semanticmenu.backend.models.ConnectionHelper;
import com.elronia.semanticmenu.backend.models.Menu;
import com.elronia.semanticmenu.backend.models.MenuIngredient;
import com.elronia.semanticmenu.backend.models.UserIngredient;
import com.elronia.semanticmenu.backend.services.MenuIngredientResource;
import com.elronia.semanticmenu.backend.services.MenuResource;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Loads schema.sql into the test database and copies the shipped ontology files into
 * target/test-ontologies, where the test bundles point the service.
 */
public class TestFixture {
	public static final Path ONTOLOGIES = Paths.get("target/test-ontologies");

	public static void reset() throws Exception {
		try (Connection c = ConnectionHelper.getConnection(); Statement s = c.createStatement()) {
			s.execute(new String(TestFixture.class.getResourceAsStream("/schema.sql").readAllBytes(), UTF_8));
		}
		Files.createDirectories(ONTOLOGIES);
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("src/main/webapp/resources/ontologies"))) {
			for (Path file : files) {
				Files.copy(file, ONTOLOGIES.resolve(file.getFileName()), REPLACE_EXISTING);
			}
		}
	}

	/** Creates an active menu of restaurant 1 with these ingredients through the resources. */
	public static Menu menu(String name, int... ingredientIds) throws Exception {
		Menu menu = new MenuResource().create(newMenu(name, 1, 1));
		for (int ingredientId : ingredientIds) {
			menuIngredient(menu.getId(), ingredientId);
		}
		return menu;
	}

	public static MenuIngredient menuIngredient(int menuId, int ingredientId) throws Exception {
		return new MenuIngredientResource().create(newMenuIngredient(menuId, ingredientId, 1));
	}

	/** A menu row not yet stored. */
	public static Menu newMenu(String name, int restaurantId, int active) {
		Menu menu = new Menu();
		menu.setName(name);
		menu.setRestaurantId(restaurantId);
		menu.setActive(active);
		return menu;
	}

	/** A menu-ingredient row not yet stored. */
	public static MenuIngredient newMenuIngredient(int menuId, int ingredientId, int active) {
		MenuIngredient menuIngredient = new MenuIngredient();
		menuIngredient.setMenuId(menuId);
		menuIngredient.setIngredientId(ingredientId);
		menuIngredient.setActive(active);
		return menuIngredient;
	}

	/** An unsaved row by which the user excludes ingredient 1, Tomato. */
	public static UserIngredient userIngredient(int userId) {
		UserIngredient row = new UserIngredient();
		row.setUserId(userId);
		row.setIngredientId(1);
		return row;
	}

	/** The sorted names of the menus of restaurant 1 that the reasoner finds suitable for user 1. */
	public static List<String> suitable() {
		return new MenuResource().findByRestaurantAndUser("1", "1").stream().map(Menu::getName).sorted().collect(Collectors.toList());
	}
}
