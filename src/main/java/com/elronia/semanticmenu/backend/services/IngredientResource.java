/*
 * Serves ingredient records over REST at /ingredients, reading through IngredientDAO and mirroring
 * creation and removal into the shared ontology through IngredientOAO. Each write changes the
 * database first, and the ontology step runs only when that step returns a record. If the ontology
 * step fails on create, the new row is deleted again so that the two stores agree. Ids arrive as
 * path strings and are parsed with Integer.parseInt, so a non-numeric id throws
 * NumberFormatException.
 */
package com.elronia.semanticmenu.backend.services;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.MediaType.APPLICATION_XML;

import com.elronia.semanticmenu.backend.models.Ingredient;
import com.elronia.semanticmenu.backend.models.IngredientDAO;
import com.elronia.semanticmenu.backend.models.IngredientOAO;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;

@Path("/ingredients")
public class IngredientResource {
	/**
	 * Both helpers are created per resource instance in the constructor.
	 */
	IngredientDAO dao;
	IngredientOAO oao;
	
	public IngredientResource() {
		dao = new IngredientDAO();
		oao=new IngredientOAO();
	}

	@GET
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<Ingredient> findAll() {
		System.out.println("findAll");
		return dao.findAll();
	}

	@GET
	@Path("active")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<Ingredient> findByActive() {
		return dao.findByActive();
	}
	
	@GET
	@Path("{id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })

	public Ingredient findById(@PathParam("id") String id) {
		System.out.println("findById " + id);
		return dao.findById(Integer.parseInt(id));
	}
	
	@GET
	@Path("query/{query_string}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<Ingredient> findByQuery(@PathParam("query_string") String query) {
		System.out.println("findByQuery " + query);
		List<Ingredient> result=new ArrayList<>();
		try {
			// For example "name=to%20fu&x=1" becomes {name: "to fu", x: "1"}; only the name entry
			// is used.
			Map<String,String> map=getUrlParameters(query);
			// With no name key at all, the empty list is returned without a database call; "name"
			// with no value maps to "" and still reaches findByName.
			if(map.get("name")==null)
			{
				return result;
			}
			result=dao.findByName(map.get("name"));
		} catch (UnsupportedEncodingException e) {
		}
		// The result stays empty if decoding throws.
		return result;
	}
	
	@GET
	@Path("users/{user_id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<Ingredient> findByUser(@PathParam("user_id") String user_id) {
		System.out.println("findByUser: " + user_id);
		return dao.findByUser(Integer.parseInt(user_id));
	}
	
	@GET
	@Path("menus/{menu_id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public List<Ingredient> findByMenu(@PathParam("menu_id") String menu_id) {
		System.out.println("findByMenu: " + menu_id);
		return dao.findByMenu(Integer.parseInt(menu_id));
	}

	@POST
	@Consumes({ APPLICATION_JSON, APPLICATION_XML })
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public Ingredient create(final Ingredient res) throws Exception {
		// The database write comes first so that an id exists before the ontology is touched.
		Ingredient ing=dao.create(res);
		if(ing!=null)
		{
			try{
				oao.create(res);
			}
			catch(Exception e){
				// Any exception from the ontology step deletes the new row and yields null; if
				// that delete fails, an exception is thrown instead.
				if(!dao.remove(ing.getId()))
				{
					throw new Exception("cannot remove Ingredient after ontology build failt.");
				}
				return null;
			}
		}
		
		return ing;
	}

	@PUT
	@Path("{id}")
	@Consumes({ APPLICATION_JSON, APPLICATION_XML })
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public Ingredient update(Ingredient res) throws Exception {
		// A null result from the database update skips the ontology step and is returned as is.
		Ingredient ing=dao.update(res);
		if(ing!=null)
		{
			try{
				oao.update(res);
			}
			catch(Exception e)
			{
				if(!dao.remove(ing.getId()))
				{
					throw new Exception("cannot update Ingredient after ontology build failt.");
				}
				return null;
			}
		}
		
		return ing;
		
	}

	@DELETE
	@Path("{id}")
	@Produces({ APPLICATION_JSON, APPLICATION_XML })
	public Ingredient remove(@PathParam("id") int id) throws Exception {
		// The record is read before deletion so that its id is still at hand for the ontology step
		// and the deleted record can be returned; an unknown id returns null and changes nothing.
		Ingredient ing = dao.findById(id);
		if (ing != null) {
			if (dao.remove(id)) {
				try {
					// This runs only after the row is gone, so a failure here surfaces as an
					// exception while the row stays deleted.
					oao.remove(ing);
				} catch (Exception e) {
					throw new Exception("cannot rebuild ontology after removing Ingredient");
				}
			}
		}
		return ing;
	}
	
	/**
	 * Splits on "&" and then on "=", decoding each part as UTF-8; only the first two parts of a
	 * pair are kept, so "a=b=c" maps a to "b", and a repeated key keeps its last value.
	 */
	private Map<String,String> getUrlParameters(String uri) throws UnsupportedEncodingException{
		Map<String,String> params=new HashMap<>();
		for (String param : uri.split("&")){
			String pairs[]=param.split("=");
			String key = URLDecoder.decode(pairs[0], "UTF-8");
			String value="";
			if (pairs.length > 1)
			{
				value=URLDecoder.decode(pairs[1], "UTF-8");
			}
			params.put(key,value);
		}
		
		return params;
	}

}
