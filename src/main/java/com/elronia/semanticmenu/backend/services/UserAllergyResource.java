/*
 * Serves links between users and allergies over REST at /user_allergys. Each create or delete
 * changes the database row first and then rebuilds that user's ontology through
 * OntologyBuilder.buildUserOntology. A failed rebuild after create deletes the new row and returns
 * null, while a failed rebuild after delete throws and leaves the row deleted.
 */
package com.elronia.semanticmenu.backend.services;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_XML;

import com.elronia.semanticmenu.backend.models.UserAllergy;
import com.elronia.semanticmenu.backend.models.UserAllergyDAO;
import com.elronia.semanticmenu.backend.utils.OntologyBuilder;

import java.util.List;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/user_allergys")
public class UserAllergyResource {
	UserAllergyDAO dao;

	public UserAllergyResource() {
		dao = new UserAllergyDAO();
	}

	@GET
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<UserAllergy> findAll() {
		System.out.println("findAll");
		return dao.findAll();
	}
	
	@GET
	@Path("allergys/{allergy_id}/users/{user_id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public UserAllergy findByAllergyAndUser(@PathParam("allergy_id") String allergy_id, @PathParam("user_id") String user_id) {
		System.out.println("findByAllergyAndUser: " + allergy_id+" / "+user_id);
		// Both ids are parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException.
		return dao.findByAllergyAndUser(Integer.parseInt(allergy_id),Integer.parseInt(user_id));
	}

	@POST
	@Consumes({ APPLICATION_JSON, APPLICATION_XML })
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public UserAllergy create(final UserAllergy res) throws Exception {
		UserAllergy userAllergy=dao.create(res);
		if(userAllergy!=null)
		{
			try{
				// The rebuild uses the user id of the stored row returned by create.
				rebuildOntology(userAllergy.getUserId());
			}
			catch(Exception e)
			{
				// If the new row cannot be deleted, an exception replaces the null result.
				if(!dao.remove(userAllergy.getId()))
				{
					throw new Exception("cannot remove UserAllergy");
				}
				return null;
			}
		}
		return userAllergy;
	}

	@DELETE
	@Path("{id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public void remove(@PathParam("id") int id) throws Exception {
		// The row is read before deletion because its user id is needed for the rebuild
		// afterwards.
		UserAllergy userAllergy = dao.findById(id);
		if (userAllergy != null) {
			if (dao.remove(id)) {
				try {
					rebuildOntology(userAllergy.getUserId());
				} catch (Exception e) {
					throw new Exception("cannot rebuild ontology after removing UserIngredient");
				}
			}
		}
	}
	
	/**
	 * Both create and remove rebuild the user's ontology through this one method.
	 */
	private void rebuildOntology(int userId) throws Exception
	{
		OntologyBuilder.buildUserOntology(userId);
	}
}
