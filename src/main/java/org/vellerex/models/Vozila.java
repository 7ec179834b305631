/*
 * Ponuda as the vozila call returns it; its own type ties the lists to VehicleAdapter.
 */
package org.vellerex.models;

public class Vozila extends Ponuda {
}
