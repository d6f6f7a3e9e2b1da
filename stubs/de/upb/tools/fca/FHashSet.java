// Stand-in for the model generator's runtime library, which no registry serves.
package de.upb.tools.fca;

import java.util.HashSet;

/**
 * The set that holds an unordered to-many link.
 */
public class FHashSet<E> extends HashSet<E>
{
}
