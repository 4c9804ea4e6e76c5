/*
 * Rebuilds restaurant 1's ontology, then user 1's, printing any exception's stack trace.
 */
package com.elronia.semanticmenu.backend.utils;

public class OntologyBuilderStarter {

    public static void main (String[] args){
        try{
            OntologyBuilder.buildRestaurantOntology( 1 );
            OntologyBuilder.buildUserOntology( 1 );
        }catch ( Exception e ){
            e.printStackTrace();
        }
    }
}
