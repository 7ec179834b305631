/*
 * One region entry from the regije call, filled by Gson.
 */
package org.vellerex.models;

public class Regija {

    private long id;
    private String regija;

    public long getId() {
        return id;
    }

    public String getRegija() {
        return regija;
    }
}
