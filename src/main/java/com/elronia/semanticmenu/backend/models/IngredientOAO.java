package com.elronia.semanticmenu.backend.models;

import java.io.File;
import java.util.ResourceBundle;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;

public class IngredientOAO {
	private static  ResourceBundle bundle=ResourceBundle.getBundle("config");

	public IngredientOAO(){
		
	}
	
	public Ingredient create(Ingredient ing)
	{
		return ing;
	}
	
	public Ingredient update(Ingredient ing)
	{
		return ing;
	}
	
	public boolean remove(Ingredient ing)
	{
		return true;
	}
	private OWLOntology getOntology()
	{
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
