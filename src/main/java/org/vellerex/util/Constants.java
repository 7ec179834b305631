/*
 * Preference key and country tables for the filter pickers.
 */
package org.vellerex.util;

public final class Constants {

    public static final String ID_PREF = "id_korisnika";

    // index 0 is "no country" (id -1); countries coded rs, hr and ba have regions
    public static final String[] countrie = {"Sve države", "Srbija", "Hrvatska", "Bosna i Hercegovina", "Slovenija"};
    /**
     * The three arrays are parallel, so index 2 gives Hrvatska, id 2 and code hr; they must always
     * change together.
     */
    public static final int[] country_ids = {-1, 1, 2, 3, 4};
    public static final String[] countrie_skr = {"", "rs", "hr", "ba", "si"};

    private Constants() {
    }
}
