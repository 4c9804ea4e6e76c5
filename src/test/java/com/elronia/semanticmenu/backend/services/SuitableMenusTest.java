/*
 * Checks that TestFixture.suitable() shrinks as user 1 gains an excluded ingredient, an allergy
 * and a nutrition preference through the resources, and that the menu lookup for user 2 finds
 * nothing.
 */
package com.elronia.semanticmenu.backend.services;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elronia.semanticmenu.backend.TestFixture;

import java.util.List;

import org.junit.jupiter.api.Test;

class SuitableMenusTest {

	@Test
	void menusFollowTheUsersExclusionsAllergiesAndNutritions() throws Exception {
		TestFixture.reset();
		// Per the later asserts, excluding ingredient 1 drops only M1, allergy 1 drops only M2 and
		// nutrition 1 drops only M3, while M4 has no ingredient and passes every filter.
		TestFixture.menu("M1", 1, 4);
		TestFixture.menu("M2", 2, 4);
		TestFixture.menu("M3", 3);
		TestFixture.menu("M4");
		assertEquals(List.of("M1", "M2", "M3", "M4"), TestFixture.suitable());

		UserIngredientResource ingredients = new UserIngredientResource();
		UserAllergyResource allergies = new UserAllergyResource();
		UserNutritionResource nutritions = new UserNutritionResource();
		int tomato = ingredients.create(TestFixture.userIngredient(1)).getId();
		assertEquals(List.of("M2", "M3", "M4"), TestFixture.suitable());
		ingredients.remove(tomato);

		int peanutAllergy = allergies.create(UserWritesTest.userAllergy(1)).getId();
		assertEquals(List.of("M1", "M3", "M4"), TestFixture.suitable());
		allergies.remove(peanutAllergy);

		// The nutrition row is kept, so once the exclusion and allergy are added again all three
		// filters apply together and only M4 is left.
		nutritions.create(UserWritesTest.userNutrition(1));
		assertEquals(List.of("M1", "M2", "M4"), TestFixture.suitable());

		ingredients.create(TestFixture.userIngredient(1));
		allergies.create(UserWritesTest.userAllergy(1));
		assertEquals(List.of("M4"), TestFixture.suitable());

		// Restaurant 1 yields an empty list for user 2.
		assertEquals(List.of(), new MenuResource().findByRestaurantAndUser("1", "2"));
	}
}
