/*
 * A card type with no members of its own, told apart from other cards only by its class.
 */
package de.dalteza.pmss11.wizard;

public class Mage extends Card
{
}
