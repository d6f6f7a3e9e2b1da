/*
 * Models a card player as a node in an object graph. Each to-many link (cards, forecasts, tricks)
 * is a set created on first use, and each to-one link (currentPlayerRev, next, previous,
 * winnerRev, wizardGame) is a field. Every link mutator also asks the partner object to update its
 * end. The game methods work from the player's game and its current turn: dealCards fills the hand
 * from the closed stack, doForecast adds a random forecast, playCard puts a held card into the
 * open trick, evaluateTrick awards that trick and moves its cards to the open stack, and
 * evaluateTurn scores the forecast. Each checks its preconditions with JavaSDM.ensure, whose
 * JavaSDMException the method catches, so a failed check simply returns.
 */
package de.dalteza.pmss11.wizard;

import de.uni_kassel.features.ReferenceHandler.Adornment;
import de.uni_kassel.features.ReferenceHandler.ReferenceKind;
import de.uni_kassel.features.annotation.util.Property;
import de.upb.tools.fca.FEmptyIterator;
import de.upb.tools.fca.FHashSet;
import de.upb.tools.sdm.JavaSDM;
import de.upb.tools.sdm.JavaSDMException;

import java.util.Collections;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

public class Player
{
	public static final String PROPERTY_APPRENTICE = "apprentice";

	@Property(name="apprentice", kind=ReferenceKind.ATTRIBUTE)
	private boolean apprentice;

	@Property(name="apprentice")
	public void setApprentice(boolean value)
	{
		this.apprentice = value;
	}

	public Player withApprentice(boolean value)
	{
		setApprentice(value);
		return this;
	}

	@Property(name="apprentice")
	public boolean isApprentice()
	{
		return this.apprentice;
	}

	public static final String PROPERTY_CARDS = "cards";

	/**
	 * Null until the first card is added; every reader below treats null as an empty hand, so new
	 * code must not assume the set exists.
	 */
	@Property(name="cards", partner="player", kind=ReferenceKind.TO_MANY, adornment=Adornment.NONE)
	private FHashSet<Card> cards;

	@Property(name="cards")
	public Set<? extends Card> getCards()
	{
		// Callers get a read-only view, so the hand changes only through addToCards and
		// removeFromCards, which also update the card's own player link.
		return this.cards == null ? Collections.emptySet() : Collections.unmodifiableSet(this.cards);
	}

	@Property(name="cards")
	public boolean addToCards(Card value)
	{
		boolean changed = false;
		// A null value returns false and does not allocate the set.
		if(value != null)
		{
			if(this.cards == null)
			{
				this.cards = new FHashSet<>();
			}
			changed = this.cards.add(value);
			// Only a newly added card is told its player; a repeated add returns false without
			// calling out, which also ends the exchange if the card's side calls back into this
			// method.
			if(changed)
			{
				value.setPlayer(this);
			}
		}
		return changed;
	}

	@Property(name="cards")
	public Player withCards(Card value)
	{
		addToCards(value);
		return this;
	}

	public Player withoutCards(Card value)
	{
		removeFromCards(value);
		return this;
	}

	public boolean removeFromCards(Card value)
	{
		boolean changed = false;
		if(this.cards != null && value != null)
		{
			// Removal returns false for a card not held, and only an actual removal clears the
			// card's player link.
			changed = this.cards.remove(value);
			if(changed)
			{
				value.setPlayer(null);
			}
		}
		return changed;
	}

	@Property(name="cards")
	public void removeAllFromCards()
	{
		// Goes through removeFromCards for each card so that every card also loses its link to
		// this player.
		Iterator<? extends Card> iter = iteratorOfCards();
		while(iter.hasNext())
		{
			Card tmpValue = iter.next();
			removeFromCards(tmpValue);
		}
	}

	@Property(name="cards")
	public boolean hasInCards(Card value)
	{
		if(this.cards != null && value != null && this.cards.contains(value))
		{
			return true;
		}
		return false;
	}

	@Property(name="cards")
	public Iterator<? extends Card> iteratorOfCards()
	{
		// FEmptyIterator is returned while no set exists, so callers can iterate without a null
		// check.
		return this.cards == null ? FEmptyIterator.<Card> get() : this.cards.iterator();
	}

	@Property(name="cards")
	public int sizeOfCards()
	{
		return this.cards == null ? 0 : this.cards.size();
	}
	public static final String PROPERTY_CURRENT_PLAYER_REV = "currentPlayerRev";

	/**
	 * This player's end of the game's currentPlayer link.
	 */
	@Property(name="currentPlayerRev", partner="currentPlayer", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private WizardGame currentPlayerRev;

	@Property(name="currentPlayerRev")
	public boolean setCurrentPlayerRev(WizardGame value)
	{
		boolean changed = false;
		// Identity check: setting the same game again returns false, which also ends the chain
		// when the partner sets this end back.
		if(this.currentPlayerRev != value)
		{
			WizardGame oldValue = this.currentPlayerRev;
			if(this.currentPlayerRev != null)
			{
				// The field is cleared before the old game is told, so if that game calls back
				// with null, the check above sees no change and returns instead of recursing.
				this.currentPlayerRev = null;
				oldValue.setCurrentPlayer(null);
			}
			this.currentPlayerRev = value;
			if(value != null)
			{
				// Any callback from the new game finds the field already equal to it and stops.
				value.setCurrentPlayer(this);
			}
			changed = true;
		}
		return changed;
	}

	@Property(name="currentPlayerRev")
	public Player withCurrentPlayerRev(WizardGame value)
	{
		setCurrentPlayerRev(value);
		return this;
	}

	public WizardGame getCurrentPlayerRev()
	{
		return this.currentPlayerRev;
	}

	/**
	 * Takes as many cards as the current turn's number from the game's closed stack, while it has
	 * any. Without a game, a current turn or a closed stack nothing changes.
	 */
	public void dealCards()
	{
		boolean fujaba__Success = false;
		WizardGame game = null;
		Turn turn = null;
		Stack closedStack = null;
		int i = 0;
		try
		{
			fujaba__Success = false;
			game = this.getWizardGame();
			// A false ensure throws JavaSDMException into the catch below; all three checks come
			// before the first card is popped, so a failed check leaves hand and stack unchanged.
			JavaSDM.ensure(game != null);
			turn = game.getCurrentTurn();
			JavaSDM.ensure(turn != null);
			closedStack = game.getClosedStack();
			JavaSDM.ensure(closedStack != null);
			// popCard gives null on an empty stack, which addToCards ignores
			for(i = 0; i < turn.getNumber(); i++)
			{
				// The loop bound turn.getNumber() is read again on each pass: turn 3 pops up to
				// three cards, and a number of zero or less deals nothing.
				addToCards(closedStack.popCard());
			}
			fujaba__Success = true;
		}
		catch(JavaSDMException fujaba__InternalException)
		{
			fujaba__Success = false;
		}
	}

	public static final String PROPERTY_DEALER = "dealer";

	@Property(name="dealer", kind=ReferenceKind.ATTRIBUTE)
	private boolean dealer;

	@Property(name="dealer")
	public void setDealer(boolean value)
	{
		this.dealer = value;
	}

	public Player withDealer(boolean value)
	{
		setDealer(value);
		return this;
	}

	@Property(name="dealer")
	public boolean isDealer()
	{
		return this.dealer;
	}

	/**
	 * Each call creates a new forecast for the current turn, so two calls in one turn leave this
	 * player with two forecasts for it.
	 */
	public void doForecast()
	{
	
   boolean fujaba__Success = false;
   
   // declare variables
   Turn turn = null;
   WizardGame game = null;
   Forecast forecast = null;
   
   try
   {
      // initialize variables
      fujaba__Success = false;
   
      // getting bean for role game

   game = this.getWizardGame();

   // Without a game or a current turn the method returns before any forecast is created.
   JavaSDM.ensure(game != null);
               
      
      // getting bean for role currentTurn

   turn = game.getCurrentTurn();

   // The turn number bounds the random draw below: nextInt(n) + 1 yields 1 to n, so turn 4 gives
   // 1, 2, 3 or 4. A number of zero or less makes nextInt throw IllegalArgumentException, which
   // the JavaSDMException catch does not handle.
   JavaSDM.ensure(turn != null);
      
      
      // create bean forecast

   forecast = new Forecast();
      
      
      // random trick count between 1 and the turn number
     forecast.setTrickcount(new Random().nextInt(turn.getNumber()) + 1);
      
      // creating links (forecast player, forecast turn)

   forecast.setPlayer(this);
   // The forecast is linked to this player and to the turn; evaluateTurn later finds it from the
   // player's side by comparing its turn.
   turn.addToForecasts( forecast );

   fujaba__Success = true;
   
   				
   }         
   catch(JavaSDMException fujaba__InternalException)
   {
      fujaba__Success = false;
   }
      
   }

	/**
	 * The trick of the given turn that no player has taken yet, or null.
	 */
	private Trick getOpenTrickOf(Turn turn)
	{
		// Returns the first trick without a taker in the turn's iteration order. playCard only
		// creates a trick when none is open.
		Iterator<? extends Trick> iter = turn.iteratorOfTricks();
		while(iter.hasNext())
		{
			Trick trick = iter.next();
			if(trick.getPlayer() == null)
			{
				return trick;
			}
		}
		return null;
	}

	/**
	 * Walks the current turn's open trick in the order played, keeps its highest card and gives
	 * the trick to that card's player. Then every card of the trick leaves its player for the
	 * game's open stack. Without an open trick nothing changes.
	 */
	public void evaluateTrick()
	{
		boolean fujaba__Success = false;
		WizardGame game = null;
		Turn turn = null;
		Trick trick = null;
		Stack openStack = null;
		Card trump = null;
		Card highest = null;
		Card card = null;
		Iterator<? extends Card> fujaba__IterTrickToCard = null;
		try
		{
			fujaba__Success = false;
			game = this.getWizardGame();
			JavaSDM.ensure(game != null);
			turn = game.getCurrentTurn();
			JavaSDM.ensure(turn != null);
			// A turn whose tricks all have a taker, or that has none, ends the method here.
			trick = getOpenTrickOf(turn);
			JavaSDM.ensure(trick != null);
			openStack = game.getOpenStack();
			JavaSDM.ensure(openStack != null);
			// A null trump means no colour counts as trump, so the trump test below is false for
			// every card.
			trump = turn.getTrump();
			fujaba__IterTrickToCard = trick.iteratorOfCards();
			// Example with trump green and cards Fool, red 5, red 9, blue 12: the Fool comes
			// first, red 5 replaces it, red 9 beats it on value, and blue 12 is neither red nor
			// green, so red 9 stays. With trump blue, blue 12 would win instead. In a trick made
			// only of Fools, the first Fool stays highest.
			while(fujaba__IterTrickToCard.hasNext())
			{
				card = fujaba__IterTrickToCard.next();
				// the first card is highest so far, and any card but a Fool beats a Fool
				if(highest == null || highest instanceof Fool && !(card instanceof Fool))
				{
					highest = card;
				}
				// the first Mage stays highest, and a Fool never beats
				else if(highest instanceof Mage || card instanceof Fool)
				{
					continue;
				}
				// a Mage beats any other card; a card of another colour beats only in trump
				else if(card instanceof Mage
						|| (JavaSDM.stringCompare(card.getColor(), highest.getColor()) == 0
								? card.getValue() > highest.getValue()
								: trump != null && JavaSDM.stringCompare(card.getColor(), trump.getColor()) == 0))
				{
					highest = card;
				}
			}
			// Fails only for a trick with no cards, which then stays open and untouched.
			JavaSDM.ensure(highest != null);
			trick.setHighestCard(highest);
			// The winner is read from the card before the loop below clears each card's player, so
			// this step must come first.
			trick.setPlayer(highest.getPlayer());
			fujaba__IterTrickToCard = trick.iteratorOfCards();
			while(fujaba__IterTrickToCard.hasNext())
			{
				card = fujaba__IterTrickToCard.next();
				// Setting the player to null and the stack to the open stack takes each card out
				// of its holder's hand; this method does not unlink the cards from the trick.
				card.setPlayer(null);
				card.setStack(openStack);
			}
			fujaba__Success = true;
		}
		catch(JavaSDMException fujaba__InternalException)
		{
			fujaba__Success = false;
		}
	}

	/**
	 * Gives this player's forecast for the current turn its points from the tricks this player
	 * took in that turn: 20 plus 10 a trick when as many as forecast, otherwise minus 10 for each
	 * trick of difference. Without a game, a current turn or such a forecast nothing changes.
	 */
	public void evaluateTurn()
	{
		boolean fujaba__Success = false;
		WizardGame game = null;
		Turn turn = null;
		Forecast forecast = null;
		Forecast someForecast = null;
		Iterator<? extends Forecast> fujaba__IterThisToForecast = null;
		Iterator<? extends Trick> fujaba__IterThisToTrick = null;
		int taken = 0;
		try
		{
			fujaba__Success = false;
			game = this.getWizardGame();
			JavaSDM.ensure(game != null);
			turn = game.getCurrentTurn();
			JavaSDM.ensure(turn != null);
			// If several of this player's forecasts name the current turn, the last one this set's
			// iteration yields is used.
			fujaba__IterThisToForecast = iteratorOfForecasts();
			while(fujaba__IterThisToForecast.hasNext())
			{
				someForecast = fujaba__IterThisToForecast.next();
				if(someForecast.getTurn() == turn)
				{
					forecast = someForecast;
				}
			}
			JavaSDM.ensure(forecast != null);
			// Counts only the tricks this player took in the current turn; tricks from earlier
			// turns are skipped.
			fujaba__IterThisToTrick = iteratorOfTricks();
			while(fujaba__IterThisToTrick.hasNext())
			{
				if(fujaba__IterThisToTrick.next().getTurn() == turn)
				{
					taken++;
				}
			}
			// Example: forecast 2 with 2 taken gives 20 + 10 * 2 = 40, forecast 3 with 1 taken
			// gives -10 * 2 = -20, and forecast 0 with 0 taken gives 20. Calling the method again
			// overwrites the points.
			forecast.setPoints(taken == forecast.getTrickcount() ? 20 + 10 * taken
					: -10 * Math.abs(taken - forecast.getTrickcount()));
			fujaba__Success = true;
		}
		catch(JavaSDMException fujaba__InternalException)
		{
			fujaba__Success = false;
		}
	}
	public static final String PROPERTY_FORECASTS = "forecasts";

	/**
	 * Created on first add like the card set; null reads as no forecasts.
	 */
	@Property(name="forecasts", partner="player", kind=ReferenceKind.TO_MANY, adornment=Adornment.NONE)
	private FHashSet<Forecast> forecasts;

	@Property(name="forecasts")
	public Set<? extends Forecast> getForecasts()
	{
		return this.forecasts == null ? Collections.emptySet() : Collections.unmodifiableSet(this.forecasts);
	}

	@Property(name="forecasts")
	public boolean addToForecasts(Forecast value)
	{
		boolean changed = false;
		if(value != null)
		{
			if(this.forecasts == null)
			{
				this.forecasts = new FHashSet<>();
			}
			changed = this.forecasts.add(value);
			if(changed)
			{
				// Only a new entry tells the forecast its player, so a repeated add or a callback
				// from the forecast ends here.
				value.setPlayer(this);
			}
		}
		return changed;
	}

	@Property(name="forecasts")
	public Player withForecasts(Forecast value)
	{
		addToForecasts(value);
		return this;
	}

	public Player withoutForecasts(Forecast value)
	{
		removeFromForecasts(value);
		return this;
	}

	public boolean removeFromForecasts(Forecast value)
	{
		boolean changed = false;
		if(this.forecasts != null && value != null)
		{
			changed = this.forecasts.remove(value);
			if(changed)
			{
				value.setPlayer(null);
			}
		}
		return changed;
	}

	@Property(name="forecasts")
	public void removeAllFromForecasts()
	{
		Iterator<? extends Forecast> iter = iteratorOfForecasts();
		while(iter.hasNext())
		{
			Forecast tmpValue = iter.next();
			removeFromForecasts(tmpValue);
		}
	}

	@Property(name="forecasts")
	public boolean hasInForecasts(Forecast value)
	{
		if(this.forecasts != null && value != null && this.forecasts.contains(value))
		{
			return true;
		}
		return false;
	}

	@Property(name="forecasts")
	public Iterator<? extends Forecast> iteratorOfForecasts()
	{
		// Returns an empty iterator while no forecast has been added.
		return this.forecasts == null ? FEmptyIterator.<Forecast> get() : this.forecasts.iterator();
	}

	@Property(name="forecasts")
	public int sizeOfForecasts()
	{
		return this.forecasts == null ? 0 : this.forecasts.size();
	}

	public static final String PROPERTY_NAME = "name";

	@Property(name="name", kind=ReferenceKind.ATTRIBUTE)
	private String name;

	@Property(name="name")
	public void setName(String value)
	{
		this.name = value;
	}

	public Player withName(String value)
	{
		setName(value);
		return this;
	}

	@Property(name="name")
	public String getName()
	{
		return this.name;
	}
	public static final String PROPERTY_NEXT = "next";

	/**
	 * Players form a chain through next and previous; setNext and setPrevious keep this end and
	 * the other player's previous end matching.
	 */
	@Property(name="next", partner="previous", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private Player next;

	@Property(name="next")
	public boolean setNext(Player value)
	{
		boolean changed = false;
		if(this.next != value)
		{
			Player oldValue = this.next;
			if(this.next != null)
			{
				// Example: if a.next was x, a.setNext(b) first nulls a.next and calls
				// x.setPrevious(null); that nulls x.previous and calls a.setNext(null), which
				// finds a.next already null and returns false.
				this.next = null;
				oldValue.setPrevious(null);
			}
			this.next = value;
			if(value != null)
			{
				// Example: b.setPrevious(a) sets b.previous to a and calls a.setNext(b), which
				// finds a.next already b and returns false, ending the exchange.
				value.setPrevious(this);
			}
			changed = true;
		}
		return changed;
	}

	@Property(name="next")
	public Player withNext(Player value)
	{
		setNext(value);
		return this;
	}

	public Player getNext()
	{
		return this.next;
	}

	/**
	 * Plays a card this player holds into the current turn's open trick, which is made when there
	 * is none. The card stays among this player's cards until the trick is evaluated. A card not
	 * held, or no current turn, changes nothing.
	 */
	public void playCard(Card card)
	{
		boolean fujaba__Success = false;
		WizardGame game = null;
		Turn turn = null;
		Trick trick = null;
		try
		{
			fujaba__Success = false;
			// A null card, or one this player does not hold, fails here before any trick is
			// created.
			JavaSDM.ensure(hasInCards(card));
			game = this.getWizardGame();
			JavaSDM.ensure(game != null);
			turn = game.getCurrentTurn();
			JavaSDM.ensure(turn != null);
			trick = getOpenTrickOf(turn);
			// A new trick is created only when every trick of the turn has a taker, so played
			// cards keep joining one trick until evaluateTrick gives it a player.
			if(trick == null)
			{
				trick = new Trick();
				turn.addToTricks(trick);
			}
			trick.addToCards(card);
			fujaba__Success = true;
		}
		catch(JavaSDMException fujaba__InternalException)
		{
			fujaba__Success = false;
		}
	}
	public static final String PROPERTY_PREVIOUS = "previous";

	@Property(name="previous", partner="next", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private Player previous;

	@Property(name="previous")
	public boolean setPrevious(Player value)
	{
		boolean changed = false;
		if(this.previous != value)
		{
			Player oldValue = this.previous;
			if(this.previous != null)
			{
				this.previous = null;
				// Mirrors setNext: the field is cleared before the old partner is told, so its
				// callback finds no change and stops.
				oldValue.setNext(null);
			}
			this.previous = value;
			if(value != null)
			{
				value.setNext(this);
			}
			changed = true;
		}
		return changed;
	}

	@Property(name="previous")
	public Player withPrevious(Player value)
	{
		setPrevious(value);
		return this;
	}

	public Player getPrevious()
	{
		return this.previous;
	}

	public static final String PROPERTY_TRICKS = "tricks";

	/**
	 * Tricks linked to this player as taker; evaluateTurn counts the ones from the current turn.
	 */
	@Property(name="tricks", partner="player", kind=ReferenceKind.TO_MANY, adornment=Adornment.NONE)
	private FHashSet<Trick> tricks;

	@Property(name="tricks")
	public Set<? extends Trick> getTricks()
	{
		return this.tricks == null ? Collections.emptySet() : Collections.unmodifiableSet(this.tricks);
	}

	@Property(name="tricks")
	public boolean addToTricks(Trick value)
	{
		boolean changed = false;
		if(value != null)
		{
			if(this.tricks == null)
			{
				this.tricks = new FHashSet<>();
			}
			changed = this.tricks.add(value);
			if(changed)
			{
				// As with cards, only a new entry calls back to the trick, which ends any exchange
				// between the two setters.
				value.setPlayer(this);
			}
		}
		return changed;
	}

	@Property(name="tricks")
	public Player withTricks(Trick value)
	{
		addToTricks(value);
		return this;
	}

	public Player withoutTricks(Trick value)
	{
		removeFromTricks(value);
		return this;
	}

	public boolean removeFromTricks(Trick value)
	{
		boolean changed = false;
		if(this.tricks != null && value != null)
		{
			changed = this.tricks.remove(value);
			if(changed)
			{
				value.setPlayer(null);
			}
		}
		return changed;
	}

	@Property(name="tricks")
	public void removeAllFromTricks()
	{
		Iterator<? extends Trick> iter = iteratorOfTricks();
		while(iter.hasNext())
		{
			Trick tmpValue = iter.next();
			removeFromTricks(tmpValue);
		}
	}

	@Property(name="tricks")
	public boolean hasInTricks(Trick value)
	{
		if(this.tricks != null && value != null && this.tricks.contains(value))
		{
			return true;
		}
		return false;
	}

	@Property(name="tricks")
	public Iterator<? extends Trick> iteratorOfTricks()
	{
		return this.tricks == null ? FEmptyIterator.<Trick> get() : this.tricks.iterator();
	}

	@Property(name="tricks")
	public int sizeOfTricks()
	{
		return this.tricks == null ? 0 : this.tricks.size();
	}
	public static final String PROPERTY_WINNER_REV = "winnerRev";

	/**
	 * This player's end of the game's winner link, kept in step the same way as currentPlayerRev.
	 */
	@Property(name="winnerRev", partner="winner", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private WizardGame winnerRev;

	@Property(name="winnerRev")
	public boolean setWinnerRev(WizardGame value)
	{
		boolean changed = false;
		if(this.winnerRev != value)
		{
			WizardGame oldValue = this.winnerRev;
			if(this.winnerRev != null)
			{
				// Cleared before the old game is told, so a callback with null finds nothing to
				// change.
				this.winnerRev = null;
				oldValue.setWinner(null);
			}
			this.winnerRev = value;
			if(value != null)
			{
				value.setWinner(this);
			}
			changed = true;
		}
		return changed;
	}

	@Property(name="winnerRev")
	public Player withWinnerRev(WizardGame value)
	{
		setWinnerRev(value);
		return this;
	}

	public WizardGame getWinnerRev()
	{
		return this.winnerRev;
	}
	public static final String PROPERTY_WIZARD_GAME = "wizardGame";

	@Property(name="wizardGame", partner="players", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private WizardGame wizardGame;

	@Property(name="wizardGame")
	public boolean setWizardGame(WizardGame value)
	{
		boolean changed = false;
		if(this.wizardGame != value)
		{
			WizardGame oldValue = this.wizardGame;
			if(this.wizardGame != null)
			{
				this.wizardGame = null;
				// On the game's side the link is a to-many players set, so the old game removes
				// this player and the new game adds it; any callback finds this field already
				// updated and stops.
				oldValue.removeFromPlayers(this);
			}
			this.wizardGame = value;
			if(value != null)
			{
				value.addToPlayers(this);
			}
			changed = true;
		}
		return changed;
	}

	@Property(name="wizardGame")
	public Player withWizardGame(WizardGame value)
	{
		setWizardGame(value);
		return this;
	}

	public WizardGame getWizardGame()
	{
		return this.wizardGame;
	}

	/**
	 * Detaches this player from every partner so that none still points at it. Afterwards each
	 * game method above fails an early check, because the player has no game and no cards.
	 */
	public void removeYou()
	{
		removeAllFromCards();
		setCurrentPlayerRev(null);
		removeAllFromForecasts();
		setNext(null);
		setPrevious(null);
		removeAllFromTricks();
		setWinnerRev(null);
		setWizardGame(null);
	}
}
