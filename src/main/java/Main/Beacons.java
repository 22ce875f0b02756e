/*
 * Declares an empty public class with no fields or methods.
 */
package Main;

public class Beacons {}
