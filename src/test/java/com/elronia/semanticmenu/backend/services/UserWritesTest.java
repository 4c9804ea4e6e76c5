/*
 * Runs create, lookup and remove for each of the three user preference resources, checking both
 * the stored row and its effect on TestFixture.suitable(). Each test starts from a reset fixture
 * with one neutral menu and adds a menu built on the ingredient the preference targets. That menu
 * must vanish after create and come back after remove. A final create for user 2 must return null
 * and leave findAll empty.
 */
package com.elronia.semanticmenu.backend.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elronia.semanticmenu.backend.TestFixture;
import com.elronia.semanticmenu.backend.models.UserAllergy;
import com.elronia.semanticmenu.backend.models.UserIngredient;
import com.elronia.semanticmenu.backend.models.UserNutrition;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each write rebuilds user_N.owl; user 2 has no such file, so its writes roll back. */
class UserWritesTest {

	@BeforeEach
	void setUp() throws Exception {
		TestFixture.reset();
		// Rice uses ingredient 4, which none of the id-1 preferences touches, so it stays in every
		// list and shows that only the targeted menu is removed.
		TestFixture.menu("Rice", 4);
	}

	@Test
	void excludedIngredientWrites() throws Exception {
		UserIngredientResource resource = new UserIngredientResource();
		TestFixture.menu("Tomato", 1);
		UserIngredient row = resource.create(TestFixture.userIngredient(1));
		// The lookup takes the ingredient id, then the user id, both as strings, and must find the
		// row that create returned.
		assertEquals(row.getId(), resource.findByIngredientAndUser("1", "1").getId());
		assertEquals(List.of("Rice"), TestFixture.suitable());

		resource.remove(row.getId());
		assertNull(resource.findByIngredientAndUser("1", "1"));
		assertEquals(List.of("Rice", "Tomato"), TestFixture.suitable());

		// User 2's write rolls back, so create returns null, and findAll is empty because user 1's
		// row was already removed.
		assertNull(resource.create(TestFixture.userIngredient(2)));
		assertEquals(List.of(), resource.findAll());
	}

	@Test
	void allergyWrites() throws Exception {
		UserAllergyResource resource = new UserAllergyResource();
		TestFixture.menu("Peanut", 2);
		UserAllergy row = resource.create(userAllergy(1));
		assertEquals(row.getId(), resource.findByAllergyAndUser("1", "1").getId());
		assertEquals(List.of("Rice"), TestFixture.suitable());

		resource.remove(row.getId());
		assertNull(resource.findByAllergyAndUser("1", "1"));
		assertEquals(List.of("Peanut", "Rice"), TestFixture.suitable());

		assertNull(resource.create(userAllergy(2)));
		assertEquals(List.of(), resource.findAll());
	}

	@Test
	void nutritionWrites() throws Exception {
		UserNutritionResource resource = new UserNutritionResource();
		TestFixture.menu("Beef", 3);
		UserNutrition row = resource.create(userNutrition(1));
		assertEquals(row.getId(), resource.findByNutritionAndUser("1", "1").getId());
		assertEquals(List.of("Rice"), TestFixture.suitable());

		resource.remove(row.getId());
		assertNull(resource.findByNutritionAndUser("1", "1"));
		assertEquals(List.of("Beef", "Rice"), TestFixture.suitable());

		assertNull(resource.create(userNutrition(2)));
		assertEquals(List.of(), resource.findAll());
	}

	/**
	 * Builds a row for allergy 1 and the given user with no id set; the stored id comes back from
	 * create. SuitableMenusTest reuses this helper and userNutrition.
	 */
	static UserAllergy userAllergy(int userId) {
		UserAllergy row = new UserAllergy();
		row.setUserId(userId);
		row.setAllergyId(1);
		return row;
	}

	static UserNutrition userNutrition(int userId) {
		UserNutrition row = new UserNutrition();
		row.setUserId(userId);
		row.setNutritionId(1);
		return row;
	}
}
