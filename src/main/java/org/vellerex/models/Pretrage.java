/*
 * A saved search: naziv is shown in the list, and pretraga is applied when the row is tapped.
 */
package org.vellerex.models;

public class Pretrage {

    private String naziv;
    private String pretraga;

    public String getNaziv() {
        return naziv;
    }

    public String getPretraga() {
        return pretraga;
    }
}
