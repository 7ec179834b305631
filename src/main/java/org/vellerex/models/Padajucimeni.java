/*
 * One id and naziv entry from the padajuci call, filled by Gson.
 */
package org.vellerex.models;

public class Padajucimeni {

    private long id;
    private String naziv;

    public long getId() {
        return id;
    }

    public String getNaziv() {
        return naziv;
    }
}
