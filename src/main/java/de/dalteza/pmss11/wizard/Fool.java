/*
 * A Card subtype adding no state or behaviour of its own.
 */
package de.dalteza.pmss11.wizard;

public class Fool extends Card
{

}
