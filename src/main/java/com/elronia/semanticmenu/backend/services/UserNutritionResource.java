package com.elronia.semanticmenu.backend.services;

import com.elronia.semanticmenu.backend.models.UserNutrition;
import com.elronia.semanticmenu.backend.models.UserNutritionDAO;
import com.elronia.semanticmenu.backend.utils.OntologyBuilder;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

/**
 * REST service to manage resources.
 */
@Path("/user_nutritions")
public class UserNutritionResource {
	UserNutritionDAO dao = new UserNutritionDAO();
	
	/**
	 * Return all resources.
	 * 
	 * @return all resources
	 */
	@GET
	@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
	public List<UserNutrition> findAll() {
		System.out.println("findAll");
		return dao.findAll();
	}
	
	/**
	 * Return the resource for a particular nutrition and user.
	 * 
	 * @param nutrition_id the ID of a nutrition
	 * @param user_id the ID of a user
	 * @return a user nutrition
	 */
	@GET
	@Path("nutritions/{nutrition_id}/users/{user_id}")
	@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
	public UserNutrition findByNutritionAndUser(@PathParam("nutrition_id")String nutrition_id, @PathParam("user_id")String user_id) {
		System.out.println("findByNutritionAndUser: " + nutrition_id + " / " + user_id);
		return dao.findByNutritionAndUser(Integer.parseInt(nutrition_id), Integer.parseInt(user_id));
	}
	
	/**
	 * Create a user resource.
	 * 
	 * @param res a resource
	 * @return a user resource
	 */
	@POST
	@Consumes({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
	@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
	public UserNutrition create(UserNutrition res) throws Exception{
		UserNutrition userNutrition = dao.create(res);
		if (userNutrition != null) {
			try {
				rebuildOntology(userNutrition.getUserId());
			} catch (Exception e) {
				// Unable to build ontology => roll back
				if (dao.remove(userNutrition.getId())) {
					return null;
				} else {
					throw new Exception("cannot remove UserNutrition");
				}
			}
		}
		return userNutrition;
	}
	
	/**
	 * Remove a user resource by resource id.
	 * 
	 * @param id
	 *            a <code>id</code> value
	 */
	@DELETE
	@Path("{id}")
	@Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
	public void remove(@PathParam("id")int id) throws Exception {
		UserNutrition userNutrition = dao.findById(id);
		if (userNutrition != null) {
			if (dao.remove(id)) {
				try {
					rebuildOntology(userNutrition.getUserId());
				} catch (Exception e) {
					throw new Exception("cannot rebuild ontology after removing UserIngredient");
				}
			}
		}
	}
	
	/**
	 * Rebuild the ontology of a user.
	 * 
	 * @param userId the ID of the user
	 */
	private void rebuildOntology(int userId) throws Exception {
		OntologyBuilder.buildUserOntology(userId);
	}
}
