/*
 * Holds one city as the gradovi call returns it; Gson fills the private fields from JSON keys of
 * the same names.
 */
package org.vellerex.models;

public class Grad {

    private long id;
    private String naziv;
    private String pbroj;

    public long getId() {
        return id;
    }

    public String getNaziv() {
        return naziv;
    }

    public String getPbroj() {
        return pbroj;
    }

    // the city autocomplete shows and fills in this text
    @Override
    public String toString() {
        return naziv;
    }
}
