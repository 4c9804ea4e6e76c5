/*
 * Checks that IngredientResource writes both the ingredient table and the common.owl ontology, and
 * does not keep the database insert when the ontology cannot be written. Each test starts from
 * TestFixture.reset, which reloads the schema and recopies the ontology files, so the ids and
 * counts below assume the four seeded ingredients.
 */
package com.elronia.semanticmenu.backend.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.elronia.semanticmenu.backend.TestFixture;
import com.elronia.semanticmenu.backend.models.Ingredient;
import com.elronia.semanticmenu.backend.models.IngredientDAO;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.AxiomType;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLOntology;

class IngredientResourceTest {
	private final IngredientResource resource = new IngredientResource();

	@BeforeEach
	void setUp() throws Exception {
		TestFixture.reset();
	}

	@Test
	void writesKeepCommonOntologyInStep() throws Exception {
		Ingredient salmon = resource.create(ingredient("Salmon"));
		// The schema seeds four ingredients, so the first new one gets id 5.
		assertEquals(5, salmon.getId());
		// Exactly one annotation in common.owl carries the literal "5", which shows that the new
		// ingredient reached the ontology.
		assertEquals(1, classesWithIdentifier("5"));

		TestFixture.menu("Salmon", 5);
		TestFixture.menu("Tomato", 1);
		new UserIngredientResource().create(TestFixture.userIngredient(1));
		// User 1 now excludes Tomato, so of the two menus only Salmon stays suitable.
		assertEquals(List.of("Salmon"), TestFixture.suitable());

		salmon.setName("Salmon fillet");
		assertEquals("Salmon fillet", resource.update(salmon).getName());
		// Renaming must replace the ontology entry, not duplicate it: the literal "5" still occurs
		// once.
		assertEquals(1, classesWithIdentifier("5"));

		resource.remove(5);
		assertNull(new IngredientDAO().findById(5));
		// Removal clears both the row and every annotation with the literal "5".
		assertEquals(0, classesWithIdentifier("5"));
	}

	@Test
	void createRollsBackWhenOntologyFails() throws Exception {
		// Without common.owl the ontology step fails; create returns null and the count stays at
		// the seeded four, so the insert was not kept.
		Files.delete(TestFixture.ONTOLOGIES.resolve("common.owl"));
		assertNull(resource.create(ingredient("Salmon")));
		assertEquals(4, new IngredientDAO().findAll().size());
	}

	private static Ingredient ingredient(String name) {
		Ingredient ingredient = new Ingredient();
		ingredient.setName(name);
		ingredient.setActive(1);
		return ingredient;
	}

	/**
	 * Reloads common.owl from disk on each call, so it sees what the resource wrote, and counts
	 * annotation assertions whose literal equals the id text; any other annotation with the same
	 * text would be counted too.
	 */
	private static long classesWithIdentifier(String id) throws Exception {
		OWLOntology common = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument(TestFixture.ONTOLOGIES.resolve("common.owl").toFile());
		return common.getAxioms(AxiomType.ANNOTATION_ASSERTION).stream()
				.filter(axiom -> axiom.getValue() instanceof OWLLiteral && ((OWLLiteral) axiom.getValue()).getLiteral().equals(id)).count();
	}
}
