/*
 * Gson fills these private fields straight from JSON keys of the same names, so renaming a field
 * breaks that mapping. The class has getters only, and its instances arrive as Vozila or Teret
 * from the vozila and teret calls.
 */
package org.vellerex.models;

// the fields that a vehicle offer and a cargo load are listed with
public class Ponuda {

    private String drzava_od;
    private String mesto;
    private String pbroj;
    private String drzava_do;
    private String oblast;
    private String pbrojo;
    private String kamion;
    private String nadgradnja;
    private String spreman_od;
    /**
     * Read as doubles; a key that is missing from the JSON leaves the field at 0.
     */
    private double duzina;
    private double tezina;

    public String getDrzava_od() {
        return drzava_od;
    }

    public String getMesto() {
        return mesto;
    }

    public String getPbroj() {
        return pbroj;
    }

    public String getDrzava_do() {
        return drzava_do;
    }

    public String getOblast() {
        return oblast;
    }

    public String getPbrojo() {
        return pbrojo;
    }

    public String getKamion() {
        return kamion;
    }

    public String getNadgradnja() {
        return nadgradnja;
    }

    public String getSpreman_od() {
        return spreman_od;
    }

    public double getDuzina() {
        return duzina;
    }

    public double getTezina() {
        return tezina;
    }
}
