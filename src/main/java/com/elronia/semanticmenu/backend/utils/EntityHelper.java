/*
 * Collects the classes, object properties or data properties above or below a given entity, using
 * only the subclass and subproperty axioms held in one ontology, with no reasoner. Each public
 * method checks its arguments and fills a new HashSet, adding the entity itself if asked. In
 * direct mode it keeps the named entities one step away; otherwise a private recursive helper
 * walks the axioms and adds to that same set. The transitive super-lookups also add the top
 * entity, and the transitive property sub-lookups add the bottom property.
 */
package com.elronia.semanticmenu.backend.utils;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.owlapi.model.OWLClass;
import org.semanticweb.owlapi.model.OWLClassExpression;
import org.semanticweb.owlapi.model.OWLDataProperty;
import org.semanticweb.owlapi.model.OWLEntity;
import org.semanticweb.owlapi.model.OWLObjectProperty;
import org.semanticweb.owlapi.model.OWLOntology;
import org.semanticweb.owlapi.model.OWLSubClassOfAxiom;
import org.semanticweb.owlapi.model.OWLSubDataPropertyOfAxiom;
import org.semanticweb.owlapi.model.OWLSubObjectPropertyOfAxiom;

public class EntityHelper {
	/**
	 * Returns the named superclasses of clazz; with direct false the result is transitive and
	 * always contains owl:Thing, even when no axiom names it.
	 */
	public static Set<OWLEntity> getSuperClasses(OWLOntology ontology, OWLClass clazz, boolean direct, boolean includeItself) {
		// A null ontology or class fails at once with a NullPointerException carrying this
		// message, before any set is built.
		if(ontology == null || clazz == null){
			String errMsg = "ontology == null || clazz == null";
			throw new NullPointerException(errMsg);
		}
		
		Set<OWLEntity> classes = new HashSet<OWLEntity>();
		if (includeItself) {
			classes.add(clazz);
		}
		
		if (direct) {
			// Takes the superclass expressions the ontology asserts for clazz; anonymous
			// expressions such as restrictions are dropped by the instanceof filter below.
			Set<OWLClassExpression> superClasses = clazz.getSuperClasses(ontology);
			for(OWLClassExpression currentSuperClass : superClasses){
				if(currentSuperClass instanceof OWLClass){
					classes.add(currentSuperClass.asOWLClass());
				}
			}
		} else {
			// The helper starts from the axioms where clazz is the subclass, so only superclasses
			// reachable through named classes are collected.
			getSuperClassesHelper(ontology, ontology.getSubClassAxiomsForSubClass(clazz), classes);
			OWLClass thing = ontology.getOWLOntologyManager().getOWLDataFactory().getOWLThing();
			if (!classes.contains(thing)) {
				classes.add(thing);
			}
		}
		return classes;
	}

	
	/**
	 * Depth-first walk up the hierarchy that adds to clazzes in place and returns nothing. An
	 * axiom whose superclass is anonymous is skipped, and the climb stops at that branch.
	 */
	private static void getSuperClassesHelper(OWLOntology ontology, Set<OWLSubClassOfAxiom> axioms, Set<OWLEntity> clazzes) {
		Set<OWLSubClassOfAxiom> currentAxioms;
		OWLClass clazz;
		
		for (OWLSubClassOfAxiom axiom : axioms) {
			if (!(axiom.getSuperClass() instanceof OWLClass)) {
				continue;
			}

			clazz = (OWLClass) axiom.getSuperClass();
			
			// Add super-class to set
			if (clazzes.contains(clazz)) {
				// A class already in the set is not expanded again, which also ends cycles. For
				// example, with A⊑B, B⊑C, C⊑A and includeItself false, starting at A adds B, then
				// C, then A itself, and stops when B is seen again.
				continue;
			}
			clazzes.add(clazz);
			
			// Navigate further up in hierarchy
			currentAxioms = ontology.getSubClassAxiomsForSubClass(clazz);
			// A class with no superclass axioms ends this branch; the loop then moves on to its
			// sibling axioms.
			if (currentAxioms.size() == 0) {
				continue;
			}
			getSuperClassesHelper(ontology, currentAxioms, clazzes);
		}
	}
	
	/**
	 * Returns the named subclasses of clazz. Unlike the property lookups, the transitive mode here
	 * adds no bottom class, so a class with no subclass axioms yields an empty set unless
	 * includeItself is true.
	 */
	public static Set<OWLEntity> getSubClasses(OWLOntology ontology, OWLClass clazz, boolean direct, boolean includeItself) {
		if(ontology == null || clazz == null){
			String errMsg = "ontology == null || clazz == null";
			throw new NullPointerException(errMsg);
		}
		
		Set<OWLEntity> classes = new HashSet<OWLEntity>();
		if (includeItself) {
			classes.add(clazz);
		}
		
		if (direct) {
			Set<OWLClassExpression> subClasses = clazz.getSubClasses(ontology);
			for(OWLClassExpression currentSubClass : subClasses){
				if(currentSubClass instanceof OWLClass){
					classes.add(currentSubClass.asOWLClass());
				}
			}
		} else {
			// The helper starts from the axioms where clazz is the superclass and walks downward
			// through named subclasses.
			getSubClassesHelper(ontology, ontology.getSubClassAxiomsForSuperClass(clazz), classes);
		}
		return classes;
	}

	
	/**
	 * Mirror of the superclass helper. It follows subclasses downward and uses the set membership
	 * test to avoid revisiting a class or looping on cycles.
	 */
	private static void getSubClassesHelper(OWLOntology ontology, Set<OWLSubClassOfAxiom> axioms, Set<OWLEntity> clazzes) {
		Set<OWLSubClassOfAxiom> currentAxioms;
		OWLClass clazz;
		
		for (OWLSubClassOfAxiom axiom : axioms) {
			if (!(axiom.getSubClass() instanceof OWLClass)) {
				continue;
			}

			clazz = (OWLClass) axiom.getSubClass();
			
			// Add sub-class to set
			if (clazzes.contains(clazz)) {
				continue;
			}
			clazzes.add(clazz);
			
			// Navigate further down in the hierarchy
			currentAxioms = ontology.getSubClassAxiomsForSuperClass(clazz);
			if (currentAxioms.size() == 0) {
				continue;
			}
			getSubClassesHelper(ontology, currentAxioms, clazzes);
		}
	}
	
	/**
	 * Returns the named superproperties of an object property. With direct false it also adds the
	 * top object property.
	 */
	public static Set<OWLEntity> getSuperObjectProperties(OWLOntology ontology, OWLObjectProperty prop, boolean direct, boolean includeItself) {
		if(ontology == null || prop == null){
			String errMsg = "ontology == null || prop == null";
			throw new NullPointerException(errMsg);
		}
		
		Set<OWLEntity> props = new HashSet<OWLEntity>();
		if (includeItself) {
			props.add(prop);
		}
		
		if (direct) {
			// The returned elements are treated as plain Objects and kept only if they are named
			// object properties; inverse property expressions are discarded.
			Set<?> superProperties = prop.getSuperProperties(ontology);
			for(Object currentSuperProperty : superProperties){
				if(currentSuperProperty instanceof OWLObjectProperty){
					props.add((OWLObjectProperty)currentSuperProperty);
				}
			}
		} else {
			getSuperObjectPropertiesHelper(ontology, ontology.getObjectSubPropertyAxiomsForSubProperty(prop), props);
			OWLObjectProperty topObjectProperty = ontology.getOWLOntologyManager().getOWLDataFactory().getOWLTopObjectProperty();
			if (!props.contains(topObjectProperty)) {
				props.add(topObjectProperty);
			}
		}
		return props;
	}

	/**
	 * Climbs subproperty axioms from the sub side to the super side and adds each new named object
	 * property once. A superproperty already in props is neither added nor expanded.
	 */
	private static void getSuperObjectPropertiesHelper(OWLOntology ontology, Set<OWLSubObjectPropertyOfAxiom> axioms, Set<OWLEntity> props) {
		Set<OWLSubObjectPropertyOfAxiom> currentAxioms;
		OWLObjectProperty property;
		
		for (OWLSubObjectPropertyOfAxiom axiom : axioms) {
			if (!(axiom.getSuperProperty() instanceof OWLObjectProperty)) {
				continue;
			}

			property = (OWLObjectProperty) axiom.getSuperProperty();
			
			// Add super-property to set
			if (props.contains(property)) {
				continue;
			}
			props.add(property);
			
			// Navigate further up in hierarchy
			currentAxioms = ontology.getObjectSubPropertyAxiomsForSubProperty(property);
			if (currentAxioms.size() == 0) {
				continue;
			}
			getSuperObjectPropertiesHelper(ontology, currentAxioms, props);
		}
	}
	
	/**
	 * Returns the named subproperties of an object property. With direct false it also adds the
	 * bottom object property, so that result is never empty.
	 */
	public static Set<OWLEntity> getSubObjectProperties(OWLOntology ontology, OWLObjectProperty prop, boolean direct, boolean includeItself) {
		if(ontology == null || prop == null){
			String errMsg = "ontology == null || prop == null";
			throw new NullPointerException(errMsg);
		}
		
		Set<OWLEntity> props = new HashSet<OWLEntity>();
		if (includeItself) {
			props.add(prop);
		}
		
		if (direct) {
			Set<?> subProperties = prop.getSubProperties(ontology);
			for(Object currentSubProperty : subProperties){
				if(currentSubProperty instanceof OWLObjectProperty){
					props.add((OWLObjectProperty) currentSubProperty);
				}
			}
		} else {
			getSubObjectPropertiesHelper(ontology, ontology.getObjectSubPropertyAxiomsForSuperProperty(prop), props);
			OWLObjectProperty bottomObjectProperty = ontology.getOWLOntologyManager().getOWLDataFactory().getOWLBottomObjectProperty();
			if (!props.contains(bottomObjectProperty)) {
				props.add(bottomObjectProperty);
			}
		}
		return props;
	}

	/**
	 * Descends subproperty axioms from the super side to the sub side. Properties already
	 * collected are skipped, which also stops cycles in the property hierarchy.
	 */
	private static void getSubObjectPropertiesHelper(OWLOntology ontology, Set<OWLSubObjectPropertyOfAxiom> axioms, Set<OWLEntity> props) {
		Set<OWLSubObjectPropertyOfAxiom> currentAxioms;
		OWLObjectProperty property;
		
		for (OWLSubObjectPropertyOfAxiom axiom : axioms) {
			if (!(axiom.getSubProperty() instanceof OWLObjectProperty)) {
				continue;
			}

			property = (OWLObjectProperty) axiom.getSubProperty();
			
			// Add sub-property to set
			if (props.contains(property)) {
				continue;
			}
			props.add(property);
			
			// Navigate further down in hierarchy
			currentAxioms = ontology.getObjectSubPropertyAxiomsForSuperProperty(property);
			if (currentAxioms.size() == 0) {
				continue;
			}
			getSubObjectPropertiesHelper(ontology, currentAxioms, props);
		}
	}
	
	/**
	 * Same lookup as for object properties, applied to data properties. With direct false the top
	 * data property is always included.
	 */
	public static Set<OWLEntity> getSuperDataProperties(OWLOntology ontology, OWLDataProperty prop, boolean direct, boolean includeItself) {
		if(ontology == null || prop == null){
			String errMsg = "ontology == null || prop == null";
			throw new NullPointerException(errMsg);
		}
		
		Set<OWLEntity> props = new HashSet<OWLEntity>();
		if (includeItself) {
			props.add(prop);
		}
		
		if (direct) {
			Set<?> superProperties = prop.getSuperProperties(ontology);
			for(Object currentSuperProperty : superProperties){
				if(currentSuperProperty instanceof OWLDataProperty){
					props.add((OWLDataProperty)currentSuperProperty);
				}
			}
		} else {
			getSuperDataPropertiesHelper(ontology, ontology.getDataSubPropertyAxiomsForSubProperty(prop), props);
			OWLDataProperty topDataProperty = ontology.getOWLOntologyManager().getOWLDataFactory().getOWLTopDataProperty();
			if (!props.contains(topDataProperty)) {
				props.add(topDataProperty);
			}
		}
		return props;
	}

	/**
	 * Recursive upward walk over data subproperty axioms, sharing the caller's set as both the
	 * result and the visited record.
	 */
	private static void getSuperDataPropertiesHelper(OWLOntology ontology, Set<OWLSubDataPropertyOfAxiom> axioms, Set<OWLEntity> props) {
		Set<OWLSubDataPropertyOfAxiom> currentAxioms;
		OWLDataProperty property;
		
		for (OWLSubDataPropertyOfAxiom axiom : axioms) {
			if (!(axiom.getSuperProperty() instanceof OWLDataProperty)) {
				continue;
			}

			property = (OWLDataProperty) axiom.getSuperProperty();
			
			// Add super-property to set
			if (props.contains(property)) {
				continue;
			}
			props.add(property);
			
			// Navigate further up in hierarchy
			currentAxioms = ontology.getDataSubPropertyAxiomsForSubProperty(property);
			if (currentAxioms.size() == 0) {
				continue;
			}
			getSuperDataPropertiesHelper(ontology, currentAxioms, props);
		}
	}
	
	/**
	 * Returns the named data subproperties. With direct false the bottom data property is always
	 * included.
	 */
	public static Set<OWLEntity> getSubDataProperties(OWLOntology ontology, OWLDataProperty prop, boolean direct, boolean includeItself) {
		if(ontology == null || prop == null){
			String errMsg = "ontology == null || prop == null";
			throw new NullPointerException(errMsg);
		}
		
		Set<OWLEntity> props = new HashSet<OWLEntity>();
		if (includeItself) {
			props.add(prop);
		}
		
		if (direct) {
			Set<?> subProperties = prop.getSubProperties(ontology);
			for(Object currentSubProperty : subProperties){
				if(currentSubProperty instanceof OWLDataProperty){
					props.add((OWLDataProperty)currentSubProperty);
				}
			}
		} else {
			getSubDataPropertiesHelper(ontology, ontology.getDataSubPropertyAxiomsForSuperProperty(prop), props);
			OWLDataProperty bottomDataProperty = ontology.getOWLOntologyManager().getOWLDataFactory().getOWLBottomDataProperty();
			if (!props.contains(bottomDataProperty)) {
				props.add(bottomDataProperty);
			}
		}
		return props;
	}

	/**
	 * Recursive downward walk over data subproperty axioms: each newly found subproperty is added
	 * and then expanded through the axioms where it is the superproperty.
	 */
	private static void getSubDataPropertiesHelper(OWLOntology ontology, Set<OWLSubDataPropertyOfAxiom> axioms, Set<OWLEntity> props) {
		Set<OWLSubDataPropertyOfAxiom> currentAxioms;
		OWLDataProperty property;
		
		for (OWLSubDataPropertyOfAxiom axiom : axioms) {
			if (!(axiom.getSuperProperty() instanceof OWLDataProperty)) {
				continue;
			}

			property = (OWLDataProperty)axiom.getSubProperty();
			
			// Add sub-property to set
			if (props.contains(property)) {
				continue;
			}
			props.add(property);
			
			// Navigate further down in hierarchy
			currentAxioms = ontology.getDataSubPropertyAxiomsForSuperProperty(property);
			if (currentAxioms.size() == 0) {
				continue;
			}
			getSubDataPropertiesHelper(ontology, currentAxioms, props);
		}
	}
}
