/*
 * Serves menu records over REST at /menus and answers which menus suit a given user at a given
 * restaurant. Create, update and delete change the database first and then rebuild the owning
 * restaurant's ontology, rolling back on create and update as the other resources do. The
 * suitability query loads common.owl, the user's ontology and the restaurant's ontology from the
 * configured base URL into one manager and merges them. It then runs the HermiT reasoner over the
 * merged ontology and turns the classes found under a fixed class into Menu records through their
 * identifier annotations.
 */
package com.elronia.semanticmenu.backend.services;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_XML;

import com.elronia.semanticmenu.backend.models.Menu;
import com.elronia.semanticmenu.backend.models.MenuDAO;
import com.elronia.semanticmenu.backend.models.Restaurant;
import com.elronia.semanticmenu.backend.models.RestaurantDAO;
import com.elronia.semanticmenu.backend.models.User;
import com.elronia.semanticmenu.backend.models.UserDAO;
import com.elronia.semanticmenu.backend.utils.OntologyBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

import org.semanticweb.HermiT.Reasoner;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyCreationException;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.reasoner.Node;
import org.semanticweb.owlapi.reasoner.NodeSet;
import org.semanticweb.owlapi.reasoner.OWLReasoner;
import org.semanticweb.owlapi.reasoner.OWLReasonerFactory;
import org.semanticweb.owlapi.util.OWLOntologyMerger;
import org.semanticweb.owlapi.vocab.DublinCoreVocabulary;

@Path("/menus")
public class MenuResource {
	/**
	 * The "urltoont" key gives the base URL from which the ontology documents are loaded.
	 */
	private static ResourceBundle bundle=ResourceBundle.getBundle("config");
	MenuDAO dao;

	public MenuResource() {
		dao = new MenuDAO();
	}

	@GET
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<Menu> findAll() {
		System.out.println("findAll");
		return dao.findAll();
	}

	@GET
	@Path("active")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<Menu> findByActive() {
		return dao.findByActive();
	}
	
	@GET
	@Path("{id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })

	public Menu findById(@PathParam("id") String id) {
		System.out.println("findById " + id);
		// Integer.parseInt throws NumberFormatException for a non-numeric id.
		return dao.findById(Integer.parseInt(id));
	}
	
	@GET
	@Path("restaurants/{restaurant_id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<Menu> findByRestaurant(@PathParam("restaurant_id") String res_id) {
		System.out.println("findByRestaurant: " + res_id);
		return dao.findByRestaurant(Integer.parseInt(res_id));
	}
	
	@GET
	@Path("restaurants/{restaurant_id}/active")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<Menu> findByRestaurantAndActive(@PathParam("restaurant_id") String res_id) {
		System.out.println("findByRestaurantAndActive: " + res_id);
		return dao.findByRestaurantAndActive(Integer.parseInt(res_id), 1);
	}
	
	@GET
	@Path("restaurants/{restaurant_id}/users/{user_id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<Menu> findByRestaurantAndUser(@PathParam("restaurant_id") String res_id, @PathParam("user_id") String user_id) {
		System.out.println("findByRestaurantAndUser: " + res_id+" / "+user_id);
		// A single manager holds all three loaded ontologies, which is what lets the merger below
		// see them together.
		OWLOntologyManager manager= OWLManager.createOWLOntologyManager();
		OWLDataFactory dataFactory = manager.getOWLDataFactory();
		
		RestaurantDAO restaurantDAO=new RestaurantDAO();
		Restaurant res=restaurantDAO.findById(Integer.parseInt(res_id));
		
		UserDAO userDAO=new UserDAO();
		User user=userDAO.findById(Integer.parseInt(user_id));
		
		List<Menu> menus=new ArrayList<>();
		// An unknown user or restaurant returns the empty list before any ontology is loaded.
		if((user==null) || (res==null))
		{
			return menus;
		}
		
		// For user 3 and restaurant 5 these are <base>/user_3.owl and <base>/restaurant_5.owl.
		String userOntology=bundle.getString("urltoont")+"/user_"+user.getId()+".owl";
		String restaurantOntology=bundle.getString("urltoont")+"/restaurant_"+res.getId()+".owl";
		try {
			// All three documents must load; any failure returns the empty list.
			manager.loadOntologyFromOntologyDocument(IRI.create(bundle.getString("urltoont")+"/common.owl"));
			manager.loadOntologyFromOntologyDocument(IRI.create(userOntology));
			manager.loadOntologyFromOntologyDocument(IRI.create(restaurantOntology));
		} catch (OWLOntologyCreationException e1) {
			return menus;
		}
		
		
		// Used with the manager as its source, the merger copies the axioms of every ontology the
		// manager holds into one new ontology under the given IRI.
		OWLOntologyMerger merger = new OWLOntologyMerger(manager);
		IRI mergedOntologyIRI = IRI.create("http://www.semanticweb.org/mergedOntology.owl");
		OWLOntology mergedOntology = null;
		try {
			mergedOntology = merger.createMergedOntology(manager,mergedOntologyIRI);
		} catch (OWLOntologyCreationException e) {
			// If the merge fails, the empty list is returned.
			return menus;
		}
		
		OWLReasonerFactory factory=new Reasoner.ReasonerFactory();
		// The reasoner works directly on the merged ontology with no buffered changes, which is
		// enough here because the ontology is not edited afterwards.
		OWLReasoner reasoner=factory.createNonBufferingReasoner(mergedOntology);
		
		String prefix = "http://www.semanticweb.org/ontologies/2012/5/Ontology1340442193101.owl";
		
		OWLClass suitableMenu = dataFactory.getOWLClass(IRI.create(prefix + "#"+"OWLClass_01351227204887640000"));
		
		// suitable menus are the direct subclasses; their menu id is stored as a Dublin Core identifier
		NodeSet<OWLClass> subClasses=reasoner.getSubClasses(suitableMenu, true);
		
		// This is the same Dublin Core identifier property that IngredientOAO uses to tag
		// ingredient classes.
		OWLAnnotationProperty identifier = dataFactory.getOWLAnnotationProperty(DublinCoreVocabulary.IDENTIFIER.getIRI());
		
		MenuDAO menuDAO=new MenuDAO();
		// Each node is a set of equivalent classes, so every class in every node is checked; a
		// class without an identifier annotation adds nothing.
		for(Node<OWLClass> sc:subClasses)
		{
			for(OWLClass c:sc){
				Set<OWLAnnotation> annotations=c.getAnnotations(mergedOntology, identifier);
				for(OWLAnnotation annotation:annotations)
				{
					// Only literal values are used; the literal must be a number, so "12" looks up
					// menu 12, while any other text throws NumberFormatException.
					if(annotation.getValue() instanceof OWLLiteral)
					{
						OWLLiteral val=(OWLLiteral)annotation.getValue();
						menus.add(menuDAO.findById(Integer.parseInt(val.getLiteral())));
					}
				}
			}
		}
		
		return menus;
	}


	@POST
	@Consumes({ APPLICATION_JSON, APPLICATION_XML })
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public Menu create(final Menu res) throws Exception {
		System.out.println("Creating menu: "+res.getName());
		// The database create comes first so that the menu has an id and restaurant id before the
		// rebuild.
		Menu menu=dao.create(res);
		if(menu!=null)
		{
			try{
				RestaurantDAO restaurantDAO=new RestaurantDAO();
				// If the restaurant is missing, a NullPointerException is thrown inside the try
				// and rolls the new menu back.
				Restaurant restaurant=restaurantDAO.findById(menu.getRestaurantId());
				OntologyBuilder.buildRestaurantOntology(restaurant.getId());
			}
			catch(Exception e)
			{
				// If deleting the new menu fails, an exception is thrown instead of returning
				// null.
				if(!dao.remove(menu.getId()))
				{
					throw new Exception("cannot create Menu after ontology build failt.");
				}
				return null;
			}
		}
		
		return menu;
	}
	

	@PUT
	@Path("{id}")
	@Consumes({ APPLICATION_JSON, APPLICATION_XML })
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public Menu update(Menu toUpdate) throws Exception {
		System.out.println("Updating menu: "+toUpdate.getName());
		// The stored menu is read before the update so that it can be written back if the rebuild
		// fails.
		Menu old=dao.findById(toUpdate.getId());
		Menu menu=dao.update(toUpdate);
		if(menu!=null)
		{
			try{
				RestaurantDAO restaurantDAO=new RestaurantDAO();
				Restaurant restaurant=restaurantDAO.findById(menu.getRestaurantId());
				OntologyBuilder.buildRestaurantOntology(restaurant.getId());
			}
			catch(Exception e)
			{
				// A null result from writing the old copy back means the restore failed, which is
				// raised as an exception.
				if(dao.update(old)==null)
				{
					throw new Exception("cannot update Menu after ontology build failt.");
				}
				return null;
			}
		}
		
		return menu;
		
	}

	@DELETE
	@Path("{id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public Menu remove(@PathParam("id") int id) throws Exception {
		// The menu is read before deletion so that its restaurant id is still known for the
		// rebuild.
		Menu menu = dao.findById(id);
		if (menu != null) {
			if (dao.remove(id)) {
				try {
					RestaurantDAO restaurantDAO=new RestaurantDAO();
					Restaurant restaurant=restaurantDAO.findById(menu.getRestaurantId());
					// The rebuild runs after the row is gone; a failure surfaces as an exception
					// and the menu stays deleted.
					OntologyBuilder.buildRestaurantOntology(restaurant.getId());
				} catch (Exception e) {
					throw new Exception("cannot rebuild ontology after removing Menu");
				}
			}
		}
		return menu;
	}

}
