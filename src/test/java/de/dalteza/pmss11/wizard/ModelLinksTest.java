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
		card.setPlayer(player);
		assertTrue(player.hasInCards(card));
		player.removeFromCards(card);
		assertNull(card.getPlayer());

		WizardGame game = new WizardGame();
		Stack closed = new Stack();
		Stack open = new Stack();
		game.setClosedStack(closed);
		open.setWizardOStackRev(game);
		assertSame(game, closed.getWizardCStackRev());
		assertSame(open, game.getOpenStack());

		card.setStack(closed);
		assertTrue(closed.hasInCards(card));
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

		assertTrue(stack.addToCards(2, a));
		assertEquals(Arrays.asList(b, c, a), stack.getCards());
		assertSame(stack, a.getStack());
	}

	public void testPopCard()
	{
		Stack stack = new Stack();
		Card a = new Card();
		Card b = new Card();
		stack.withCards(a).withCards(b);

		assertSame(a, stack.popCard());
		assertNull(a.getStack());
		assertEquals(Arrays.asList(b), stack.getCards());
		assertSame(b, stack.popCard());
		assertNull(stack.popCard());
	}
}
