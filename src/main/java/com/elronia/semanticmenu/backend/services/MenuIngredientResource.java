/*
 * Serves the links between menus and ingredients over REST at /menu_ingredients. Every write
 * changes the database row first and then rebuilds the ontology of the restaurant that owns the
 * link's menu, found by looking up the Menu and then its Restaurant. A failed rebuild is handled
 * differently for each write: create deletes the new row, update writes back the row read before
 * the change, and delete only throws.
 */
package com.elronia.semanticmenu.backend.services;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_XML;

import com.elronia.semanticmenu.backend.models.Menu;
import com.elronia.semanticmenu.backend.models.MenuDAO;
import com.elronia.semanticmenu.backend.models.MenuIngredient;
import com.elronia.semanticmenu.backend.models.MenuIngredientDAO;
import com.elronia.semanticmenu.backend.models.Restaurant;
import com.elronia.semanticmenu.backend.models.RestaurantDAO;
import com.elronia.semanticmenu.backend.utils.OntologyBuilder;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/menu_ingredients")
public class MenuIngredientResource {
	/**
	 * Created once per resource instance in the constructor.
	 */
	MenuIngredientDAO dao;
	public MenuIngredientResource() {
		dao = new MenuIngredientDAO();
	}

	@GET
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<MenuIngredient> findAll() {
		System.out.println("findAll");
		return dao.findAll();
	}

	@GET
	@Path("active")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<MenuIngredient> findByActive() {
		return dao.findByActive();
	}
	
	@GET
	@Path("ingredients/{ingredient_id}/menu/{menu_id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public MenuIngredient findByIngredientAndMenu(@PathParam("ingredient_id") String ingredient_id, @PathParam("menu_id") String menu_id) {
		System.out.println("findByIngredientAndMenu: " + ingredient_id+" / "+menu_id);
		// Both path values are parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException.
		return dao.findByIngredientAndMenu(Integer.parseInt(ingredient_id),Integer.parseInt(menu_id));
	}

	@POST
	@Consumes({ APPLICATION_JSON, APPLICATION_XML })
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public MenuIngredient create(final MenuIngredient res) throws Exception {
		MenuIngredient mei=dao.create(res);
		if(mei!=null)
		{
			try{
				// A missing menu or restaurant makes this chain throw NullPointerException inside
				// the try, which is handled like a failed rebuild and rolls the new row back.
				MenuDAO menuDAO=new MenuDAO();
				Menu menu=menuDAO.findById(mei.getMenuId());
				RestaurantDAO restaurantDAO=new RestaurantDAO();
				Restaurant restaurant=restaurantDAO.findById(menu.getRestaurantId());
				OntologyBuilder.buildRestaurantOntology(restaurant.getId());
			}
			catch(Exception e)
			{
				// If deleting the new row fails, the caller gets an exception instead of null.
				if(!dao.remove(mei.getId()))
				{
					throw new Exception("cannot remove MenuIngredient after ontology build failt.");
				}
				return null;
			}
		}
		return mei;
	}

	@PUT
	@Path("{id}")
	@Consumes({ APPLICATION_JSON, APPLICATION_XML })
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public MenuIngredient update(final MenuIngredient res) throws Exception {
		// This snapshot is taken before the update because it is the only copy used to restore the
		// row if the rebuild fails.
		MenuIngredient old=dao.findById(res.getId());
		MenuIngredient mei=dao.update(res);
		if(mei!=null)
		{
			try{
				MenuDAO menuDAO=new MenuDAO();
				Menu menu=menuDAO.findById(mei.getMenuId());
				RestaurantDAO restaurantDAO=new RestaurantDAO();
				Restaurant restaurant=restaurantDAO.findById(menu.getRestaurantId());
				OntologyBuilder.buildRestaurantOntology(restaurant.getId());
			}
			catch(Exception e)
			{
				// The restore goes through the same update call; a null result there means the
				// restore failed, which is raised as an exception.
				if(dao.update(old)==null)
				{
					throw new Exception("cannot update MenuIngredient after ontology build failt.");
				}
				return null;
			}
		}
		return mei;
	}

	@DELETE
	@Path("{id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public MenuIngredient remove(@PathParam("id") int id) throws Exception {
		// The link is read before deletion so that its menu id is still available for finding the
		// restaurant afterwards.
		MenuIngredient mei = dao.findById(id);
		if (mei != null) {
			if (dao.remove(id)) {
				try {
					MenuDAO menuDAO=new MenuDAO();
					Menu menu=menuDAO.findById(mei.getMenuId());
					RestaurantDAO restaurantDAO=new RestaurantDAO();
					Restaurant restaurant=restaurantDAO.findById(menu.getRestaurantId());
					// The rebuild runs after the row is deleted; a failure surfaces as an
					// exception and the row stays deleted.
					OntologyBuilder.buildRestaurantOntology(restaurant.getId());
				} catch (Exception e) {
					throw new Exception("cannot rebuild ontology after removing MenuIngredient");
				}
			}
		}
		return mei;
	}

}
