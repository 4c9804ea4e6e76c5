/*
 * Tests OntologyBuilderStarter and EntityHelper. The first test writes rows straight through the
 * DAOs and shows that suitable() reflects them only after the starter's main runs. The second
 * loads common.owl and adds subproperty axioms in memory. It checks the hierarchy walkers under
 * different flag settings, then adds reverse axioms to form cycles and checks that each walk still
 * ends.
 */
package com.elronia.semanticmenu.backend.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elronia.semanticmenu.backend.TestFixture;
import com.elronia.semanticmenu.backend.models.Menu;
import com.elronia.semanticmenu.backend.models.MenuDAO;
import com.elronia.semanticmenu.backend.models.MenuIngredientDAO;
import com.elronia.semanticmenu.backend.models.UserIngredientDAO;

import java.io.File;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;

class OntologyToolsTest {
	/**
	 * Namespace of every class and property the second test looks up; cls() appends a local name
	 * to it.
	 */
	private static final String PREFIX = "http://www.semanticweb.org/ontologies/2012/5/Ontology1340442193101.owl#";

	@Test
	void starterRebuildsRestaurantOneAndUserOne() throws Exception {
		TestFixture.reset();
		// M1 gets ingredient 1 and M2 gets ingredient 2; user 1 then excludes ingredient 1.
		for (int ingredientId = 1; ingredientId <= 2; ingredientId++) {
			Menu menu = new MenuDAO().create(TestFixture.newMenu("M" + ingredientId, 1, 1));
			new MenuIngredientDAO().create(TestFixture.newMenuIngredient(menu.getId(), ingredientId, 1));
		}
		new UserIngredientDAO().create(TestFixture.userIngredient(1));
		// DAO writes alone do not change what suitable() returns, so it is still empty.
		assertEquals(List.of(), TestFixture.suitable());

		OntologyBuilderStarter.main(new String[0]);
		// After the rebuild the exclusion filters out M1, leaving M2.
		assertEquals(List.of("M2"), TestFixture.suitable());
	}

	@Test
	void entityHelperWalksClassAndPropertyHierarchies() throws Exception {
		OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
		OWLDataFactory factory = manager.getOWLDataFactory();
		// The relative path resolves against the working directory, so the test must run from the
		// project root. The axioms added below change only this in-memory copy.
		OWLOntology common = manager.loadOntologyFromOntologyDocument(new File("src/main/webapp/resources/ontologies/common.owl"));
		OWLObjectProperty hasIngredient = factory.getOWLObjectProperty(IRI.create(PREFIX + "hasIngredient"));
		OWLObjectProperty hasMainIngredient = factory.getOWLObjectProperty(IRI.create(PREFIX + "hasMainIngredient"));
		OWLDataProperty weight = factory.getOWLDataProperty(IRI.create(PREFIX + "weight"));
		OWLDataProperty netWeight = factory.getOWLDataProperty(IRI.create(PREFIX + "netWeight"));
		manager.addAxiom(common, factory.getOWLSubObjectPropertyOfAxiom(hasMainIngredient, hasIngredient));
		manager.addAxiom(common, factory.getOWLSubDataPropertyOfAxiom(netWeight, weight));

		// With both flags false the walk returns every descendant but not Ingredient itself, and
		// no owl:Nothing, while the property walks below do include the bottom property.
		assertEquals(Set.of(cls(factory, "Tomato"), cls(factory, "Peanut"), cls(factory, "Beef"), cls(factory, "Rice")),
				EntityHelper.getSubClasses(common, cls(factory, "Ingredient"), false, false));
		assertEquals(Set.of(cls(factory, "Ingredient"), factory.getOWLThing()), EntityHelper.getSuperClasses(common, cls(factory, "Peanut"), false, false));
		// Compared with the previous assert, the first flag set to true drops owl:Thing, and the
		// second adds the starting class, Peanut.
		assertEquals(Set.of(cls(factory, "Peanut"), cls(factory, "Ingredient")), EntityHelper.getSuperClasses(common, cls(factory, "Peanut"), true, true));
		assertEquals(Set.of(hasIngredient, factory.getOWLTopObjectProperty()), EntityHelper.getSuperObjectProperties(common, hasMainIngredient, false, false));
		assertEquals(Set.of(hasMainIngredient), EntityHelper.getSubObjectProperties(common, hasIngredient, true, false));
		assertEquals(Set.of(weight), EntityHelper.getSuperDataProperties(common, netWeight, true, false));
		assertEquals(Set.of(netWeight, factory.getOWLBottomDataProperty()), EntityHelper.getSubDataProperties(common, weight, false, false));

		// Cycles: each walk stops at what it has already reached.
		manager.addAxiom(common, factory.getOWLSubClassOfAxiom(cls(factory, "Ingredient"), cls(factory, "Peanut")));
		manager.addAxiom(common, factory.getOWLSubObjectPropertyOfAxiom(hasIngredient, hasMainIngredient));
		manager.addAxiom(common, factory.getOWLSubDataPropertyOfAxiom(weight, netWeight));
		// Peanut and Ingredient are now each other's superclass, so Peanut reaches itself through
		// Ingredient and appears in its own result.
		assertEquals(Set.of(cls(factory, "Ingredient"), cls(factory, "Peanut"), factory.getOWLThing()), EntityHelper.getSuperClasses(common, cls(factory, "Peanut"), false, false));
		// This is one more than the four subclasses found before the cycle; the extra member is
		// reached back through Peanut.
		assertEquals(5, EntityHelper.getSubClasses(common, cls(factory, "Ingredient"), false, false).size());
		assertEquals(Set.of(hasIngredient, hasMainIngredient, factory.getOWLTopObjectProperty()), EntityHelper.getSuperObjectProperties(common, hasMainIngredient, false, false));
		assertEquals(Set.of(hasIngredient, hasMainIngredient, factory.getOWLBottomObjectProperty()), EntityHelper.getSubObjectProperties(common, hasIngredient, false, false));
		assertEquals(Set.of(weight, netWeight, factory.getOWLTopDataProperty()), EntityHelper.getSuperDataProperties(common, netWeight, false, false));
		assertEquals(Set.of(weight, netWeight, factory.getOWLBottomDataProperty()), EntityHelper.getSubDataProperties(common, weight, false, false));
	}

	/**
	 * OWL entities compare by IRI, so classes built here equal those the walkers return.
	 */
	private static OWLClass cls(OWLDataFactory factory, String name) {
		return factory.getOWLClass(IRI.create(PREFIX + name));
	}
}
