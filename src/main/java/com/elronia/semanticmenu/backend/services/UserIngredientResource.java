/*
 * Serves links between users and ingredients over REST at /user_ingredients. Each create or delete
 * changes the database row first and then rebuilds that user's ontology through
 * OntologyBuilder.buildUserOntology. If the rebuild fails after create, the new row is deleted and
 * null returned; if it fails after delete, an exception is thrown and the row stays deleted.
 */
package com.elronia.semanticmenu.backend.services;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_XML;

import com.elronia.semanticmenu.backend.models.UserIngredient;
import com.elronia.semanticmenu.backend.models.UserIngredientDAO;
import com.elronia.semanticmenu.backend.utils.OntologyBuilder;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/user_ingredients")
public class UserIngredientResource {
	UserIngredientDAO dao;

	public UserIngredientResource() {
		dao = new UserIngredientDAO();
	}

	@GET
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<UserIngredient> findAll() {
		System.out.println("findAll");
		return dao.findAll();
	}
	
	@GET
	@Path("ingredients/{ingredient_id}/users/{user_id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public UserIngredient findByIngredientAndUser(@PathParam("ingredient_id") String ingredient_id, @PathParam("user_id") String user_id) {
		System.out.println("findByIngredientAndUser: " + ingredient_id+" / "+user_id);
		// Both ids are parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException.
		return dao.findByIngredientAndUser(Integer.parseInt(ingredient_id),Integer.parseInt(user_id));
	}

	@POST
	@Consumes({ APPLICATION_JSON, APPLICATION_XML })
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public UserIngredient create(final UserIngredient res) throws Exception {
		UserIngredient ing=dao.create(res);
		if(ing!=null)
		{
			try{
				// The user id comes from the row returned by create, not from the request body.
				rebuildOntology(ing.getUserId());
			}
			catch(Exception e){
				// If deleting the new row fails, an exception replaces the null result.
				if(!dao.remove(ing.getId()))
				{
					throw new Exception("cannot remove UserIngredient after ontology build failt.");
				}
				return null;
			}
		}
		return ing;
	}

	@DELETE
	@Path("{id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public UserIngredient remove(@PathParam("id") int id) throws Exception {
		// The link is read before deletion so that its user id is still known; an unknown id
		// returns null and changes nothing.
		UserIngredient userIngredient = dao.findById(id);
		if (userIngredient != null) {
			if (dao.remove(id)) {
				try {
					// The rebuild runs after the row is deleted, so a failure here is raised as an
					// exception with the row already gone.
					rebuildOntology(userIngredient.getUserId());
				} catch (Exception e) {
					throw new Exception("cannot rebuild ontology after removing UserIngredient");
				}
			}
		}
		return userIngredient;
	}
	
	/**
	 * Both create and remove rebuild the user's ontology through this one method.
	 */
	private void rebuildOntology(int userId) throws Exception
	{
		OntologyBuilder.buildUserOntology(userId);
	}

}
