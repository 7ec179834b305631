/*
 * A user's ID and tip_korisnika, filled by Gson from JSON keys.
 */
package org.vellerex.models;

public class Korisnik {

    private int ID;
    private int tip_korisnika;

    public int getID() {
        return ID;
    }

    public int getTip_korisnika() {
        return tip_korisnika;
    }
}
