/*
 * Checks the link rules the game operations use: setting either end of a link shows on both, and a
 * card lies in at most one stack. An ordered add moves an element that is already held rather than
 * adding it twice. An add that can't be done returns false and leaves the list as it was. It also
 * checks that removeYou unlinks partners and that popCard takes the front card.
 */
package de.dalteza.pmss11.wizard;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The link rules that every game operation rests on.
 */
public class ModelLinksTest extends TestCase
{
	public void testLinkShowsOnBothSidesAndCardStaysInOneStack()
	{
		Player player = new Player();
		Card card = new Card();
		// Setting only the card's side is enough for the player to hold it.
		card.setPlayer(player);
		assertTrue(player.hasInCards(card));
		player.removeFromCards(card);
		assertNull(card.getPlayer());

		WizardGame game = new WizardGame();
		Stack closed = new Stack();
		Stack open = new Stack();
		game.setClosedStack(closed);
		// The closed stack is linked from the game's side and the open one from the stack's side,
		// and each sets its partner.
		open.setWizardOStackRev(game);
		assertSame(game, closed.getWizardCStackRev());
		assertSame(open, game.getOpenStack());

		card.setStack(closed);
		assertTrue(closed.hasInCards(card));
		// Adding to the open stack takes the card out of the closed one.
		open.addToCards(card);
		assertSame(open, card.getStack());
		assertFalse(closed.hasInCards(card));
		assertEquals(0, closed.sizeOfCards());
	}

	public void testOrderedAddMovesHeldCard()
	{
		Stack stack = new Stack();
		Card a = new Card();
		Card b = new Card();
		Card c = new Card();
		stack.withCards(a).withCards(b).withCards(c);

		// The index counts after a is taken out: a placed at index 2 of [b, c] gives [b, c, a].
		assertTrue(stack.addToCards(2, a));
		assertEquals(Arrays.asList(b, c, a), stack.getCards());
		assertSame(stack, a.getStack());
	}

	public void testMoveToOutOfRangeIndexKeepsValue()
	{
		Stack stack = new Stack();
		Trick trick = new Trick();
		Card a = new Card();
		Card b = new Card();
		stack.withCards(a).withCards(b);
		trick.withCards(a).withCards(b);
		// With a taken out only [b] is left, so index 2 is out of range and the move is refused.
		assertFalse(stack.addToCards(2, a));
		// The first argument is the reference, and a new card is not held, so b has no place to
		// go.
		assertFalse(stack.addBeforeOfCards(new Card(), b));
		assertEquals(Arrays.asList(a, b), stack.getCards());
		assertFalse(trick.addToCards(2, a));
		assertEquals(Arrays.asList(a, b), trick.getCards());
		// Taking out its only trick leaves the card none, so index 1 is past the end.
		assertFalse(a.addToTricks(1, trick));
		assertEquals(Arrays.asList(trick), a.getTricks());

		WizardGame game = new WizardGame();
		Turn first = new Turn();
		Turn second = new Turn();
		game.withTurns(first).withTurns(second);
		assertFalse(game.addToTurns(2, first));
		assertEquals(Arrays.asList(first, second), game.getTurns());
		// The refused move also leaves the game link of first in place.
		assertSame(game, first.getWizardGame());
	}

	public void testAddAfterAndBeforeOfPlaceHeldValueNextToReference()
	{
		WizardGame game = new WizardGame();
		Turn a = new Turn();
		Turn b = new Turn();
		Turn c = new Turn();
		game.withTurns(a).withTurns(b).withTurns(c);
		// The value a moves right after the reference b.
		assertTrue(game.addAfterOfTurns(b, a));
		assertEquals(Arrays.asList(b, a, c), game.getTurns());
		// b already stands right before a, and the call returns false.
		assertFalse(game.addBeforeOfTurns(a, b));
		assertTrue(game.addBeforeOfTurns(c, b));
		assertEquals(Arrays.asList(a, b, c), game.getTurns());

		Stack stack = new Stack();
		Trick trick = new Trick();
		Card x = new Card();
		Card y = new Card();
		Card z = new Card();
		stack.withCards(x).withCards(y).withCards(z);
		trick.withCards(x).withCards(y).withCards(z);
		assertTrue(stack.addAfterOfCards(y, x));
		assertTrue(stack.addBeforeOfCards(z, y));
		assertEquals(Arrays.asList(x, y, z), stack.getCards());
		assertTrue(trick.addAfterOfCards(y, x));
		assertTrue(trick.addBeforeOfCards(z, y));
		assertEquals(Arrays.asList(x, y, z), trick.getCards());
	}

	public void testRemoveYouUnlinksEveryPartner()
	{
		WizardGame game = new WizardGame();
		game.init(new String[] {"Andi", "Andy", "Nina"});
		Stack closed = game.getClosedStack();
		Player player = game.getPlayers().iterator().next();
		// removeYou leaves the game without players or turns and clears the player's game link.
		game.removeYou();
		assertEquals(0, game.sizeOfPlayers());
		assertEquals(0, game.sizeOfTurns());
		assertNull(player.getWizardGame());

		// The closed stack, taken before the game was removed, is cut from its cards by its own
		// removeYou.
		closed.removeYou();
		assertEquals(0, closed.sizeOfCards());
	}

	public void testPopCard()
	{
		Stack stack = new Stack();
		Card a = new Card();
		Card b = new Card();
		stack.withCards(a).withCards(b);

		// popCard takes the front card and unlinks it, and returns null once the stack is empty.
		assertSame(a, stack.popCard());
		assertNull(a.getStack());
		assertEquals(Arrays.asList(b), stack.getCards());
		assertSame(b, stack.popCard());
		assertNull(stack.popCard());
	}
}
