/*
 * Ponuda as the teret call returns it; its own type ties the lists to CargoAdapter.
 */
package org.vellerex.models;

public class Teret extends Ponuda {
}
