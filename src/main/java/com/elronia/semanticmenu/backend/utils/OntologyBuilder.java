/*
 * Rebuilds per-user and per-restaurant OWL ontology files on disk from database records. It links
 * each record to a class in a shared common ontology by matching that class's Dublin Core
 * identifier annotation to the record's id. buildUserOntology replaces the user file's
 * suitable-menu definition with an intersection of Menu and "hasIngredient only not …"
 * restrictions drawn from the user's ingredients, allergies and nutrition entries.
 * buildRestaurantOntology deletes every existing Menu subclass in the restaurant file and adds one
 * new class per active menu, restricted to that menu's active ingredients. Both methods load
 * common.owl from the same folder on each call and save the changed ontology back to the file it
 * came from.
 */
package com.elronia.semanticmenu.backend.utils;

import com.elronia.semanticmenu.backend.models.Allergy;
import com.elronia.semanticmenu.backend.models.AllergyDAO;
import com.elronia.semanticmenu.backend.models.Ingredient;
import com.elronia.semanticmenu.backend.models.IngredientDAO;
import com.elronia.semanticmenu.backend.models.Menu;
import com.elronia.semanticmenu.backend.models.MenuDAO;
import com.elronia.semanticmenu.backend.models.MenuIngredient;
import com.elronia.semanticmenu.backend.models.MenuIngredientDAO;
import com.elronia.semanticmenu.backend.models.Nutrition;
import com.elronia.semanticmenu.backend.models.NutritionDAO;
import com.elronia.semanticmenu.backend.models.UserAllergy;
import com.elronia.semanticmenu.backend.models.UserAllergyDAO;
import com.elronia.semanticmenu.backend.models.UserIngredient;
import com.elronia.semanticmenu.backend.models.UserIngredientDAO;
import com.elronia.semanticmenu.backend.models.UserNutrition;
import com.elronia.semanticmenu.backend.models.UserNutritionDAO;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Set;

import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.model.AddAxiom;
import org.semanticweb.owlapi.model.IRI;
import org.semanticweb.owlapi.model.OWLAnnotation;
import org.semanticweb.owlapi.model.OWLAnnotationProperty;
import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataFactory;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLEquivalentClassesAxiom;
import org.semanticweb.owlapi.model.OWLLiteral;
import org.semanticweb.owlapi.model.OWLObjectIntersectionOf;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLOntologyManager;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.RemoveAxiom;
import org.semanticweb.owlapi.util.OWLEntityRemover;
import org.semanticweb.owlapi.vocab.DublinCoreVocabulary;

public class OntologyBuilder {

    /**
     * Both bundles are read once, at class initialization: "backend" supplies the IRI prefix and
     * entity names, and "external" supplies the folder holding the .owl files. If either bundle is
     * absent, getBundle throws MissingResourceException and the class fails to initialize.
     */
    private static ResourceBundle internal = ResourceBundle.getBundle("backend");
    private static ResourceBundle external = ResourceBundle.getBundle("external");

    /**
     * Requires user_<userId>.owl and common.owl in the configured folder, or loading throws. For
     * example, a user with one ingredient X and no allergy or nutrition entries ends with
     * SuitableMenu ≡ Menu and (hasIngredient only not X) saved in their file.
     */
    public static OWLOntology buildUserOntology ( int userId ) throws Exception{
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        OWLDataFactory factory = manager.getOWLDataFactory();

        // Each IRI is prefix + "#" + name, so these must match the IRIs used in common.owl and the
        // restaurant files for the restrictions to refer to the same entities.
        OWLClass suitableMenu = factory.getOWLClass(IRI.create( internal.getString("ontology.common.prefix") + "#"
                + internal.getString("ontology.common.class.suitableMenu")));
        OWLClass menu = factory.getOWLClass(IRI.create( internal.getString("ontology.common.prefix") + "#"
                + internal.getString("ontology.common.class.menu")));

        OWLObjectProperty hasIngredient = factory.getOWLObjectProperty(IRI.create
                ( internal.getString("ontology.common.prefix") + "#" + internal.getString("ontology.common.properties.hasIngredient")));
        OWLObjectProperty isCauseOf = factory.getOWLObjectProperty(IRI.create
                (internal.getString("ontology.common.prefix") + "#" + internal.getString("ontology.common.properties.isCauseOf")));
        OWLObjectProperty isNotAllowedFor = factory.getOWLObjectProperty(IRI.create
                (internal.getString("ontology.common.prefix") + "#" + internal.getString("ontology.common.properties.isNotAllowedFor")));

        // The user ontology is loaded through this manager so that later changes and saveOntology
        // act on it. common.owl gets its own manager and is only read.
        File file = new File( external.getString("filetoont") + "/user_" + userId + ".owl");
        OWLOntology userOnt = manager.loadOntologyFromOntologyDocument(file);

        OWLOntology commonOnt = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument
                (new File(external.getString("filetoont") + "/common.owl"));

        // The old definition is removed first. Otherwise it would stay asserted beside the new
        // one, and outdated preferences would still constrain SuitableMenu.
        for (OWLEquivalentClassesAxiom axiom : userOnt.getEquivalentClassesAxioms(suitableMenu)){
            manager.applyChange( new RemoveAxiom(userOnt, axiom ));
        }

        // Menu is always a member, so the intersection has at least one operand even for a user
        // with no preferences. Because the set is a HashSet, identical restrictions collapse into
        // one.
        Set<OWLClassExpression> setClz = new HashSet<OWLClassExpression>();
        setClz.add(menu);

        // hasIngredient only non
        UserIngredientDAO userIngredientDAO = new UserIngredientDAO();
        IngredientDAO ingredientDAO = new IngredientDAO();
        List<UserIngredient> userIngredients = userIngredientDAO.findByUser(userId);

        OWLClass ingredientClass = null;
        for (UserIngredient userIngredient : userIngredients){
            Ingredient ingredient = ingredientDAO.findById(userIngredient.getIngredientId());
            // The common-ontology class is found by the ingredient record's id, not by its name.
            ingredientClass = getIngredientById(commonOnt, ingredient.getId());
            // Entries with no matching class in common.owl are skipped silently.
            if (ingredientClass != null){
                setClz.add(factory.getOWLObjectAllValuesFrom( hasIngredient, factory.getOWLObjectComplementOf(ingredientClass)));
            }
        }

        // allergy only non
        UserAllergyDAO userAllergyDAO = new UserAllergyDAO();
        AllergyDAO allergyDAO = new AllergyDAO();
        List<UserAllergy> userAllergys = userAllergyDAO.findByUser(userId);
        for (UserAllergy userAllergy : userAllergys){
            Allergy allergy = allergyDAO.findById( userAllergy.getAllergyId());
            OWLClass allergyClass = getAllergyById( commonOnt, allergy.getId() );
            if( allergyClass != null ) {
                // Excludes any ingredient that causes the allergy: hasIngredient only not
                // (isCauseOf some AllergyClass).
                setClz.add( factory.getOWLObjectAllValuesFrom( hasIngredient, factory.getOWLObjectComplementOf(
                        factory.getOWLObjectSomeValuesFrom( isCauseOf, allergyClass ))));
            }
        }

        // nutrition not for
        UserNutritionDAO userNutritionDAO = new UserNutritionDAO();
        NutritionDAO nutritionDAO = new NutritionDAO();
        List<UserNutrition> userNutritions = userNutritionDAO.findByUser( userId );
        OWLClass nutritionClass = null;
        for (UserNutrition userNutrition : userNutritions){
            Nutrition nutrition = nutritionDAO.findById( userNutrition.getNutritionId() );
            nutritionClass = getNutritionById( commonOnt, nutrition.getId() );
            if( nutritionClass != null ) {
                // Same pattern as the allergy case: ingredients linked by isNotAllowedFor to the
                // nutrition class are ruled out.
                setClz.add( factory.getOWLObjectAllValuesFrom( hasIngredient, factory.getOWLObjectComplementOf(
                        factory.getOWLObjectSomeValuesFrom( isNotAllowedFor, nutritionClass ))));
            }
        }

        OWLObjectIntersectionOf intersection = factory.getOWLObjectIntersectionOf( setClz );

        OWLEquivalentClassesAxiom def = factory.getOWLEquivalentClassesAxiom(
                suitableMenu, intersection);
        // saveOntology writes back to user_<userId>.owl, the document the ontology was loaded
        // from.
        manager.addAxiom(userOnt, def);
        manager.saveOntology( userOnt );
        return userOnt;
    }

    /**
     * Requires restaurant_<restaurantId>.owl and common.owl in the configured folder. For example,
     * an active menu with id 7 and active ingredients A and B becomes OWLClass_<n> ⊑ Menu,
     * annotated "7", with subclass axioms hasIngredient some A, hasIngredient some B and
     * hasIngredient only (A or B).
     */
    public static OWLOntology buildRestaurantOntology(int restaurantId) throws Exception{
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        OWLDataFactory factory = manager.getOWLDataFactory();

        OWLClass menuClazz = factory.getOWLClass(IRI.create( internal.getString("ontology.common.prefix") + "#"
                + internal.getString("ontology.common.class.menu")));

        OWLObjectProperty hasIngredient = factory.getOWLObjectProperty(IRI.create
                ( internal.getString("ontology.common.prefix") + "#" + internal.getString("ontology.common.properties.hasIngredient")));

        File file = new File( external.getString("filetoont") + "/restaurant_" + restaurantId + ".owl");

        OWLOntology restaurantOnt = manager.loadOntologyFromOntologyDocument(file);

        OWLOntology commonOnt = OWLManager.createOWLOntologyManager().loadOntologyFromOntologyDocument
                (new File(external.getString("filetoont") + "/common.owl"));



        // The remover gathers removals of every axiom that mentions each visited class, so old
        // menu classes lose their annotations and restrictions as well as their Menu link.
        OWLEntityRemover remover = new OWLEntityRemover(manager, Collections.singleton(restaurantOnt));

        for (OWLSubClassOfAxiom axiom : restaurantOnt.getSubClassAxiomsForSuperClass(menuClazz)){
            // The cast assumes every subclass of Menu found here is a named class; an anonymous
            // class expression would raise ClassCastException.
            OWLClass cls = (OWLClass)axiom.getSubClass();
            cls.accept(remover);

            manager.applyChange( new RemoveAxiom( restaurantOnt, axiom ));
        }
        // The collected removals are applied only after the loop, so only the classes built below
        // remain under Menu.
        manager.applyChanges(remover.getChanges());

        MenuDAO menuDAO = new MenuDAO();
        MenuIngredientDAO menuIngredientDAO = new MenuIngredientDAO();

        Random randomGenerator = new Random();
        int randomInt;
        OWLClass clazzForMenu;
        OWLAnnotation identifier;
        // Only menus whose active flag is 1 are rebuilt.
        for (Menu menu : menuDAO.findByRestaurantAndActive(restaurantId, 1)){
            // The class name is random, in 0 to 999999998, and is not derived from the menu. The
            // menu id therefore travels only in the identifier annotation added next.
            randomInt = randomGenerator.nextInt(999999999);
            clazzForMenu = factory.getOWLClass( IRI.create(internal.getString("ontology.common.prefix") + "#OWLClass_" + randomInt) );
            manager.applyChange(new AddAxiom(restaurantOnt, factory.getOWLSubClassOfAxiom( clazzForMenu, menuClazz )));

            // Create identifier for menu in added menu class
            identifier = factory.getOWLAnnotation
                    (factory.getOWLAnnotationProperty(DublinCoreVocabulary.IDENTIFIER.getIRI()), factory.getOWLLiteral( "" + menu.getId()));
            manager.applyChange(new AddAxiom(restaurantOnt, factory.getOWLAnnotationAssertionAxiom(clazzForMenu.getIRI(), identifier)));

            Set<OWLClassExpression> onlyClz = new HashSet< OWLClassExpression>();
            OWLClass ingredientClazz = null;
            for (MenuIngredient menuIngredient : menuIngredientDAO.findByMenuAndActive(menu.getId(), 1)){
                ingredientClazz = getIngredientById( commonOnt, menuIngredient.getIngredientId() );
                // Ingredients with no class in common.owl are left out of both the existential
                // axioms and the closure.
                if( ingredientClazz == null )
                    continue;

                manager.addAxiom(restaurantOnt, factory.getOWLSubClassOfAxiom(clazzForMenu,
                        factory.getOWLObjectSomeValuesFrom( hasIngredient, ingredientClazz)));
                onlyClz.add(ingredientClazz);
            }
            // This closure states that the menu has no ingredients beyond those listed. Under
            // OWL's open world, a reasoner needs it to show that a menu satisfies a user's
            // "hasIngredient only not …" restrictions.
            manager.addAxiom(restaurantOnt, factory.getOWLSubClassOfAxiom(clazzForMenu, factory.getOWLObjectAllValuesFrom(
                    hasIngredient, factory.getOWLObjectUnionOf( onlyClz ))));


        }
        manager.saveOntology( restaurantOnt );
        return restaurantOnt;
    }

    /**
     * Walks the subclasses of Ingredient returned by EntityHelper.getSubClasses and returns the
     * first whose identifier literal parses to id, or null if none does. The local manager is used
     * only for its data factory.
     */
    public static OWLClass getIngredientById( OWLOntology ont, int id){
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        OWLDataFactory factory = manager.getOWLDataFactory();

        OWLClass ingredient = factory.getOWLClass(IRI.create(internal.getString("ontology.common.prefix") + "#"
                + internal.getString("ontology.common.class.ingredient")));

        OWLAnnotationProperty identifier = factory.getOWLAnnotationProperty(DublinCoreVocabulary.IDENTIFIER.getIRI());

        OWLLiteral val;
        for( OWLEntity cls : EntityHelper.getSubClasses( ont, ingredient, false, false )){
            for (OWLAnnotation annotation : cls.getAnnotations(ont, identifier)){
                if ( annotation.getValue() instanceof OWLLiteral ){
                    val = (OWLLiteral) annotation.getValue();
                    // A literal such as "12" matches id 12. A non-numeric identifier throws
                    // NumberFormatException and ends the search.
                    if ( Integer.parseInt(val.getLiteral()) == id){
                        return cls.asOWLClass();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getIngredientById, over the subclasses of Allergy.
     */
    private static OWLClass getAllergyById( OWLOntology ont, int id){
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        OWLDataFactory factory = manager.getOWLDataFactory();

        OWLClass allergy = factory.getOWLClass(IRI.create(internal.getString("ontology.common.prefix") + "#"
                + internal.getString("ontology.common.class.allergy")));

        OWLAnnotationProperty identifier = factory.getOWLAnnotationProperty(DublinCoreVocabulary.IDENTIFIER.getIRI());

        OWLLiteral val;
        for( OWLEntity cls : EntityHelper.getSubClasses( ont, allergy, false, false )){
            for (OWLAnnotation annotation : cls.getAnnotations(ont, identifier)){
                if ( annotation.getValue() instanceof OWLLiteral ){
                    val = (OWLLiteral) annotation.getValue();
                    if ( Integer.parseInt(val.getLiteral()) == id){
                        return cls.asOWLClass();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as getIngredientById, over the subclasses of Nutrition.
     */
    private static OWLClass getNutritionById( OWLOntology ont, int id){
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        OWLDataFactory factory = manager.getOWLDataFactory();

        OWLClass nutrition = factory.getOWLClass(IRI.create(internal.getString("ontology.common.prefix") + "#"
                + internal.getString("ontology.common.class.nutrition")));

        OWLAnnotationProperty identifier = factory.getOWLAnnotationProperty(DublinCoreVocabulary.IDENTIFIER.getIRI());

        OWLLiteral val;
        for( OWLEntity cls : EntityHelper.getSubClasses( ont, nutrition, false, false )){
            for (OWLAnnotation annotation : cls.getAnnotations(ont, identifier)){
                if ( annotation.getValue() instanceof OWLLiteral ){
                    val = (OWLLiteral) annotation.getValue();
                    if ( Integer.parseInt(val.getLiteral()) == id){
                        return cls.asOWLClass();
                    }
                }
            }
        }
        return null;
    }
}
