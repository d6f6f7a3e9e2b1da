/*
 * Checks each game operation on games built by hand, so that every test decides which cards lie in
 * which stack, player or trick. game() gives a game with both stacks, the given players and a
 * current turn, and playing() then plays a card into that turn. highestOf() joins the two to run a
 * single trick under a chosen trump. The last test checks that each operation changes nothing when
 * a link it needs is absent.
 */
package de.dalteza.pmss11.wizard;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * The game's operations, each through the model's own classes, on cards the tests lay out.
 */
public class GamePlayTest extends TestCase
{
	/**
	 * A game with both stacks, the given players and a current turn of the given number.
	 */
	private WizardGame game(int number, Player... players)
	{
		// Both stacks are set first: the tests expect dealing to draw from the closed stack and
		// evaluating a trick to put cards on the open one.
		WizardGame game = new WizardGame().withClosedStack(new Stack()).withOpenStack(new Stack());
		for(Player player : players)
		{
			game.addToPlayers(player);
		}
		Turn turn = new Turn().withNumber(number);
		// The turn is also added to the game's turns, so the last test can clear only the current
		// turn and still reach this turn through getLastOfTurns.
		game.addToTurns(turn);
		game.setCurrentTurn(turn);
		return game;
	}

	private Card card(String color, int value)
	{
		return new Card().withColor(color).withValue(value);
	}

	/**
	 * A new player of the game that holds the card and plays it.
	 */
	private Player playing(WizardGame game, Card card)
	{
		Player player = new Player().withWizardGame(game).withCards(card);
		// Each call plays at once into the current turn's trick, so the order of the calls fixes
		// the order of the cards in that trick.
		player.playCard(card);
		return player;
	}

	private Forecast forecastOf(Player player, Turn turn)
	{
		for(Forecast forecast : player.getForecasts())
		{
			if(forecast.getTurn() == turn)
			{
				return forecast;
			}
		}
		// Null when the player has no forecast for that turn.
		return null;
	}

	public void testInitDealsOneCardAndTakesForecastsForTurnOne()
	{
		WizardGame game = new WizardGame();
		game.init(new String[] {"Andi", "Andy", "Nina"});
		Turn turn = game.getCurrentTurn();
		assertEquals(1, turn.getNumber());
		for(Player player : game.getPlayers())
		{
			assertEquals(1, player.sizeOfCards());
			assertEquals(1, player.sizeOfForecasts());
			assertNotNull(forecastOf(player, turn));
		}
		// Three players hold one card each, so 57 + 3 = 60 cards in all.
		assertEquals(57, game.getClosedStack().sizeOfCards());
	}

	public void testStartTurn()
	{
		Player andi = new Player();
		Player nina = new Player();
		WizardGame game = game(1, andi, nina);
		Turn first = game.getCurrentTurn();
		List<Card> cards = new ArrayList<Card>();
		for(int i = 0; i < 40; i++)
		{
			cards.add(card("Red", i));
		}
		// One card lies closed and 39 lie open; startTurn is expected to gather all 40 back onto
		// the closed stack before dealing.
		game.getClosedStack().withCards(cards.get(0));
		for(Card card : cards.subList(1, 40))
		{
			game.getOpenStack().addToCards(card);
		}

		game.startTurn(2);
		Turn turn = game.getCurrentTurn();
		assertEquals(2, turn.getNumber());
		assertSame(turn, game.getLastOfTurns());
		assertNotSame(first, turn);
		assertEquals(0, game.getOpenStack().sizeOfCards());
		assertEquals(2, andi.sizeOfCards());
		assertEquals(2, nina.sizeOfCards());
		Stack closed = game.getClosedStack();
		// 40 cards less two players times two cards leaves 36, and the first of these is the
		// trump.
		assertEquals(36, closed.sizeOfCards());
		assertSame(closed.getFirstOfCards(), turn.getTrump());
		List<Card> left = new ArrayList<Card>(cards);
		left.retainAll(closed.getCards());
		// retainAll keeps the laid-out order of the cards that stay closed, so the lists would be
		// equal only if the closed stack had not been shuffled.
		assertFalse("closed stack is shuffled", left.equals(closed.getCards()));

		// the last turn deals every card, so no trump is left
		game.startTurn(20);
		// Two players at twenty cards each take 2 × 20 = 40, the whole deck laid out here.
		assertEquals(0, closed.sizeOfCards());
		assertNull(game.getCurrentTurn().getTrump());
	}

	public void testDealCards()
	{
		Player andi = new Player();
		WizardGame game = game(2, andi);
		Card a = card("Red", 1);
		Card b = card("Red", 2);
		Card c = card("Red", 3);
		game.getClosedStack().withCards(a).withCards(b).withCards(c);

		// In turn 2 each player draws two cards from the front, so a and b are dealt and c stays
		// on top.
		andi.dealCards();
		assertTrue(andi.hasInCards(a));
		assertTrue(andi.hasInCards(b));
		// A dealt card loses its stack link and is held by the player only.
		assertNull(a.getStack());
		assertEquals(1, game.getClosedStack().sizeOfCards());
		assertSame(c, game.getClosedStack().getFirstOfCards());
	}

	public void testPlayCard()
	{
		WizardGame game = game(1);
		Card a = card("Red", 1);
		Card n = card("Red", 2);
		Player andi = playing(game, a);
		Player nina = playing(game, n);
		Turn turn = game.getCurrentTurn();
		assertEquals(1, turn.sizeOfTricks());
		Trick trick = turn.getTricks().iterator().next();
		assertEquals(List.of(a, n), trick.getCards());
		// A played card still counts as held until its trick is evaluated.
		assertTrue(andi.hasInCards(a));

		// a trick already taken is not played into again
		trick.setPlayer(nina);
		andi.playCard(a);
		// Once the trick has a player, the same play opens a second trick.
		assertEquals(2, turn.sizeOfTricks());
	}

	public void testEvaluateTrick()
	{
		WizardGame game = game(1);
		Card a = card("Red", 3);
		Card n = card("Red", 9);
		Player andi = playing(game, a);
		Player nina = playing(game, n);

		// Any player of the trick may evaluate it, here the loser. Red 9 beats Red 3 of the same
		// color, and both cards leave the players for the open stack in the order they were
		// played.
		andi.evaluateTrick();
		Trick trick = game.getCurrentTurn().getTricks().iterator().next();
		assertSame(n, trick.getHighestCard());
		assertSame(nina, trick.getPlayer());
		assertEquals(0, andi.sizeOfCards() + nina.sizeOfCards());
		assertEquals(List.of(a, n), game.getOpenStack().getCards());
	}

	/**
	 * Plays the cards in order, one player each, under the trump and returns the trick's highest.
	 */
	private Card highestOf(Card trump, Card... cards)
	{
		WizardGame game = game(1);
		game.getCurrentTurn().setTrump(trump);
		for(Card card : cards)
		{
			playing(game, card);
		}
		// cards[0] has a player because playing() linked each card to the player that holds it.
		cards[0].getPlayer().evaluateTrick();
		return game.getCurrentTurn().getTricks().iterator().next().getHighestCard();
	}

	public void testEvaluateTrickRules()
	{
		Card trump = card("Blue", 5);
		Card firstMage = new Mage().withColor("White").withValue(14);
		// Of two Mages the first one played wins, even against a high trump.
		assertSame(firstMage, highestOf(trump, card("Blue", 13), firstMage, new Mage().withColor("White").withValue(14)));

		Card trumpCard = card("Blue", 2);
		// A trump-colored card beats a higher card of another color.
		assertSame(trumpCard, highestOf(trump, card("Red", 12), trumpCard));

		Card lead = card("Red", 4);
		// The lead color beats a higher card of another color, with or without a trump.
		assertSame(lead, highestOf(trump, lead, card("Green", 13)));
		assertSame(lead, highestOf(null, lead, card("Green", 13)));

		Card firstFool = new Fool().withColor("White");
		// When only Fools are played, the first Fool wins.
		assertSame(firstFool, highestOf(trump, firstFool, new Fool().withColor("White")));

		Card afterFool = card("Green", 1);
		// A Fool lead sets no color, so the first normal card after it wins.
		assertSame(afterFool, highestOf(trump, new Fool().withColor("White"), afterFool, new Fool().withColor("White")));
	}

	public void testEvaluateTurn()
	{
		Player andi = new Player();
		WizardGame game = game(3, andi);
		Turn turn = game.getCurrentTurn();
		Forecast forecast = new Forecast().withTrickcount(2).withPlayer(andi).withTurn(turn);
		andi.withTricks(new Trick().withTurn(turn)).withTricks(new Trick().withTurn(turn));
		// a trick of another turn does not count
		andi.withTricks(new Trick().withTurn(new Turn()));

		// A forecast of 2 met by two tricks of this turn scores 40.
		andi.evaluateTurn();
		assertEquals(40, forecast.getPoints());

		forecast.setTrickcount(0);
		// A forecast of 0 against the same two tricks misses by two and scores -20.
		andi.evaluateTurn();
		assertEquals(-20, forecast.getPoints());
	}

	public void testEvaluateWinner()
	{
		// andi sums 30 - 10 = 20, above nina's 10 and andy's -40, so the winner goes by the sum of
		// forecast points.
		Player andi = new Player().withForecasts(new Forecast().withPoints(30)).withForecasts(new Forecast().withPoints(-10));
		Player nina = new Player().withForecasts(new Forecast().withPoints(10));
		Player andy = new Player().withForecasts(new Forecast().withPoints(-40));
		WizardGame game = game(1, andi, nina, andy);

		game.evaluateWinner();
		assertSame(andi, game.getWinner());
	}

	public void testNothingChangesWithoutWhatAnOperationNeeds()
	{
		Player alone = new Player();
		// A player outside any game has no closed stack to draw from.
		alone.dealCards();
		assertEquals(0, alone.sizeOfCards());

		Player andi = new Player();
		WizardGame game = game(1, andi);
		game.setCurrentTurn(null);
		game.getClosedStack().addToCards(card("Red", 1));
		// Without a current turn no card is dealt, though the closed stack holds one.
		andi.dealCards();
		assertEquals(0, andi.sizeOfCards());

		Card held = card("Red", 2);
		andi.addToCards(held);
		// Without a current turn the held card goes into no trick.
		andi.playCard(held);
		assertEquals(0, game.getLastOfTurns().sizeOfTricks());

		game.setCurrentTurn(game.getLastOfTurns());
		// With the turn current again, a card the player does not hold is not played.
		andi.playCard(card("Red", 3));
		assertEquals(0, game.getCurrentTurn().sizeOfTricks());

		// No trick exists, so the held card stays and the open stack stays empty.
		andi.evaluateTrick();
		assertTrue(andi.hasInCards(held));
		assertEquals(0, game.getOpenStack().sizeOfCards());

		WizardGame empty = new WizardGame();
		// A game without players has no winner.
		empty.evaluateWinner();
		assertNull(empty.getWinner());
	}
}
