/*
 * Keeps the shared ontology file common.owl in step with ingredient records. Each call builds a
 * new OWL API manager, loads a fresh copy of the file, edits it and saves it back to the same
 * document. Creation adds a class under the configured ingredient class, named and annotated with
 * the ingredient id, and removal deletes that class through an entity remover. No state is kept
 * between calls, so each call sees what the previous save wrote.
 */
package com.elronia.semanticmenu.backend.models;

import com.elronia.semanticmenu.backend.utils.EntityHelper;
import com.elronia.semanticmenu.backend.utils.OntologyBuilder;

import java.io.File;
import java.util.Collections;
import java.util.ResourceBundle;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLOntologyStorageException;
import org.semanticweb.owlapi.util.OWLEntityRemover;
import org.semanticweb.owlapi.vocab.DublinCoreVocabulary;

public class IngredientOAO {
	/**
	 * Read once when the class loads; its "filetoont" key gives the folder that holds common.owl.
	 */
	private static  ResourceBundle bundle=ResourceBundle.getBundle("config");
	/**
	 * Gives the ontology prefix and the local name of the ingredient class, both used to build
	 * IRIs in create.
	 */
	private static ResourceBundle internal=ResourceBundle.getBundle("backend");

	public IngredientOAO(){
		
	}
	
	/**
	 * Adds a class under Ingredient to common.owl, disjoint from the other ingredients and carrying
	 * the id as its identifier, unless a class already carries it.
	 */
	public Ingredient create(Ingredient ing) throws OWLOntologyStorageException
	{
		OWLOntology ontology=getOntology();
		// The id lookup decides whether anything happens: a second create with the same id leaves
		// the file unsaved and still returns the argument.
		if(OntologyBuilder.getIngredientById(ontology, ing.getId())==null)
		{
			OWLOntologyManager manager=ontology.getOWLOntologyManager();
			OWLDataFactory factory=manager.getOWLDataFactory();
			String prefix=internal.getString("ontology.common.prefix")+"#";
			OWLClass ingredient=factory.getOWLClass(IRI.create(prefix+internal.getString("ontology.common.class.ingredient")));
			OWLClass clazz=factory.getOWLClass(IRI.create(prefix+"Ingredient_"+ing.getId()));
			// The subclasses are collected before the subclass axiom below is added, and each of
			// them gets its own pairwise disjointness axiom with the new class.
			for(OWLEntity other:EntityHelper.getSubClasses(ontology, ingredient, false, false))
			{
				manager.addAxiom(ontology, factory.getOWLDisjointClassesAxiom(clazz, other.asOWLClass()));
			}
			manager.addAxiom(ontology, factory.getOWLSubClassOfAxiom(clazz, ingredient));
			// The id is stored as a string literal, so id 7 gives the class prefix#Ingredient_7
			// carrying the identifier literal "7".
			manager.addAxiom(ontology, factory.getOWLAnnotationAssertionAxiom(clazz.getIRI(), factory.getOWLAnnotation(
					factory.getOWLAnnotationProperty(DublinCoreVocabulary.IDENTIFIER.getIRI()), factory.getOWLLiteral(""+ing.getId()))));
			// Saving writes the edited ontology back to the document it was loaded from, which is
			// common.owl.
			manager.saveOntology(ontology);
		}
		return ing;
	}
	
	/**
	 * Leaves common.owl untouched and returns the argument as given.
	 */
	public Ingredient update(Ingredient ing)
	{
		return ing;
	}
	
	/**
	 * Removes the class of the ingredient from common.owl with every axiom that mentions it.
	 */
	public boolean remove(Ingredient ing) throws OWLOntologyStorageException
	{
		OWLOntology ontology=getOntology();
		OWLClass clazz=OntologyBuilder.getIngredientById(ontology, ing.getId());
		// An unknown id returns false without saving the file.
		if(clazz==null)
		{
			return false;
		}
		OWLOntologyManager manager=ontology.getOWLOntologyManager();
		// The remover is limited to this one ontology; visiting the class collects removal
		// changes, which take effect only when applied and are written to disk only by the save.
		OWLEntityRemover remover=new OWLEntityRemover(manager, Collections.singleton(ontology));
		clazz.accept(remover);
		manager.applyChanges(remover.getChanges());
		manager.saveOntology(ontology);
		return true;
	}
	private OWLOntology getOntology()
	{
		// A new manager on each call means no ontology is cached, so every load reads the current
		// file.
		OWLOntologyManager manager=OWLManager.createOWLOntologyManager();
		File file=new File( bundle.getString("filetoont") +"/common.owl");
		try {
			return manager.loadOntologyFromOntologyDocument(file);
		} catch (OWLOntologyCreationException e) {
			e.printStackTrace();
			return null;
		}
	}
}
