/*
 * Models one card game: its players, its turns, an open and a closed card stack, the current
 * player and turn, and the winner. init must run first. It creates the players from names and
 * fills the closed stack, then startTurn(1) gathers the open stack back, shuffles, records a new
 * Turn, deals and picks a trump, and each player then forecasts. evaluateWinner later totals
 * forecast points. Rule steps signal failure by JavaSDM.ensure throwing JavaSDMException, which
 * each step catches so that a failed step just ends quietly. The remaining methods maintain the
 * ordered turn list, the player set and the to-one links, updating both sides of each link.
 */
package de.dalteza.pmss11.wizard;

import de.uni_kassel.features.ReferenceHandler;
import de.uni_kassel.features.annotation.util.Property;
import de.upb.tools.fca.FEmptyIterator;
import de.upb.tools.fca.FEmptyListIterator;
import de.upb.tools.fca.FHashSet;
import de.upb.tools.fca.FLinkedList;
import de.upb.tools.sdm.JavaSDM;
import de.upb.tools.sdm.JavaSDMException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;
import java.util.Set;

/**
 * Root of one game; players and turns point back to it through their setWizardGame, and the add
 * and remove methods below keep that back reference in step with the collections.
 */
public class WizardGame {
   public static final String	PROPERTY_CLOSED_STACK	= "closedStack";
   public static final String	PROPERTY_CURRENT_PLAYER	= "currentPlayer";
   public static final String	PROPERTY_CURRENT_TURN	= "currentTurn";
   public static final String	PROPERTY_OPEN_STACK	= "openStack";
   public static final String	PROPERTY_PLAYERS	= "players";
   public static final String	PROPERTY_TURNS	= "turns";
   public static final String	PROPERTY_WINNER	= "winner";
   
   
   /**
    * The stack init fills with all 60 cards and startTurn shuffles, deals from and takes the trump
    * from.
    */
   @Property(name=PROPERTY_CLOSED_STACK, partner="wizardCStackRev", kind=ReferenceHandler.ReferenceKind.TO_ONE, adornment=ReferenceHandler.Adornment.NONE)
   private Stack closedStack;
   
   @Property(name=PROPERTY_CURRENT_PLAYER, partner="currentPlayerRev", kind=ReferenceHandler.ReferenceKind.TO_ONE, adornment=ReferenceHandler.Adornment.NONE)
   private Player currentPlayer;
   
   /**
    * Unlike the other references this one has no partner, so setCurrentTurn changes only this
    * side.
    */
   @Property(name=PROPERTY_CURRENT_TURN, kind=ReferenceHandler.ReferenceKind.TO_ONE, adornment=ReferenceHandler.Adornment.NONE)
   private Turn currentTurn;
   
   /**
    * startTurn moves every card on this stack back to the closed stack before shuffling.
    */
   @Property(name=PROPERTY_OPEN_STACK, partner="wizardOStackRev", kind=ReferenceHandler.ReferenceKind.TO_ONE, adornment=ReferenceHandler.Adornment.NONE)
   private Stack openStack;
   
   /**
    * A set, so a player appears at most once; it stays null until the first add, and every reader
    * treats null as empty.
    */
   @Property(name=PROPERTY_PLAYERS, partner="wizardGame", kind=ReferenceHandler.ReferenceKind.TO_MANY, adornment=ReferenceHandler.Adornment.NONE)
   private FHashSet<Player> players;
   
   /**
    * An ordered list that stays null until the first add; the turn accessors below return empty,
    * -1, null or false instead of failing on null.
    */
   @Property(name=PROPERTY_TURNS, partner="wizardGame", kind=ReferenceHandler.ReferenceKind.TO_MANY, adornment=ReferenceHandler.Adornment.NONE)
   private FLinkedList<Turn> turns;
   
   /**
    * Filled by evaluateWinner and cleared by removeYou.
    */
   @Property(name=PROPERTY_WINNER, partner="winnerRev", kind=ReferenceHandler.ReferenceKind.TO_ONE, adornment=ReferenceHandler.Adornment.NONE)
   private Player winner;
   
   
   /**
    * The player with the highest sum of points over its forecasts becomes the winner. Without
    * players there is no winner and nothing changes.
    */
   public void evaluateWinner() {
      boolean fujaba__Success = false;
      Iterator<? extends Player> I_iterThisToPlayer = null;
      Iterator<? extends Forecast> I_iterPlayerToForecast = null;
      Player player = null;
      Player best = null;
      // bestSum starting at 0 does not matter for the first player, because the best == null test
      // always takes it even with a negative sum.
      int bestSum = 0;
      int sum = 0;
      try {
         fujaba__Success = false;
         I_iterThisToPlayer = iteratorOfPlayers();
         while (I_iterThisToPlayer.hasNext()) {
            player = I_iterThisToPlayer.next();
            sum = 0;
            I_iterPlayerToForecast = player.iteratorOfForecasts();
            while (I_iterPlayerToForecast.hasNext()) {
               sum += I_iterPlayerToForecast.next().getPoints();
            }
            // The comparison is strict, so on a tie the player iteratorOfPlayers yields first
            // keeps the win; with sums 5, 5, 3 the first of the two fives wins.
            if (best == null || sum > bestSum) {
               best = player;
               bestSum = sum;
            }
         }
         // With no players best stays null, ensure throws, and the catch leaves the old winner
         // unchanged.
         JavaSDM.ensure(best != null);
         setWinner(best);
         fujaba__Success = true;
      } catch (JavaSDMException fujaba__InternalException) {
         fujaba__Success = false;
      }
   }

   /**
    * Builds a game from the given names: one player per name, an open and a closed stack, a
    * 60-card closed stack, then starts turn 1, which deals every player one card, and takes a
    * forecast from every player for it. A null array throws
    * NullPointerException at the length check, which the catch blocks do not handle.
    */
   public void init(String[] playerNames) {
      boolean fujaba__Success = false;
      int i = 0;
      Player p = null;
      Stack openStack = null;
      Stack closedStack = null;
      String color = null;
      Card newCard = null;
      Mage mage = null;
      Fool fool = null;
      Iterator<? extends Player> I_iterThisToPlayer_2 = null;
      Player player = null;
      try {
         fujaba__Success = false;
         i = 0;
         fujaba__Success = true;
      } catch (JavaSDMException fujaba__InternalException) {
         fujaba__Success = false;
      }
      // one player per name; the loop ends when the names run out
      do {
         try {
            fujaba__Success = false;
            // When i reaches the array length, ensure throws, the catch sets the flag false and
            // the do-while stops; an empty array gives no players.
            JavaSDM.ensure(i < playerNames.length);
            p = new Player();
            p.setName(playerNames[i]);
            p.setWizardGame(this);
            i++;
            fujaba__Success = true;
         } catch (JavaSDMException fujaba__InternalException) {
            fujaba__Success = false;
         }
      } while (fujaba__Success);
      try {
         fujaba__Success = false;
         openStack = new Stack();
         closedStack = new Stack();
         // The stacks are linked through their back-reference setters; startTurn reads them again
         // through getOpenStack and getClosedStack, not through these locals.
         openStack.setWizardOStackRev(this);
         closedStack.setWizardCStackRev(this);
         // i is reset to 0 here, reusing the counter from the player loop as the card index 0 to
         // 51.
         color  = "Red";
         i = 0;
         fujaba__Success = true;
      } catch (JavaSDMException fujaba__InternalException) {
         fujaba__Success = false;
      }
      // 52 colored cards, 13 values per color
      while (i <= 51) {
         try {
            fujaba__Success = false;
            JavaSDM.ensure(closedStack != null);
            newCard = new Card();
            // (i % 13) + 1 gives values 1 to 13 within each color; for example i = 27 gives 27 %
            // 13 + 1 = 2.
            newCard.setValue((i % 13) + 1);
            newCard.setColor(color);
            newCard.setStack(closedStack);
            // The color switches only after the card at i stays in the old color: i = 12 is Red 13
            // and i = 13 is Green 1; likewise 25 and 38 end Green and Blue.
            if (i == 12) {
               color  = "Green";
            }
            if (i == 25) {
               color  = "Blue";
            }
            if (i == 38) {
               color  = "Yellow";
            }
            i++;
            fujaba__Success = true;
         } catch (JavaSDMException fujaba__InternalException) {
            fujaba__Success = false;
         }
      }
      // i continues from 52, adding a mage and a fool per step up to 60 cards
      do {
         try {
            fujaba__Success = false;
            JavaSDM.ensure(closedStack != null);
            mage = new Mage();
            fool = new Fool();
            mage.setColor("White");
            mage.setValue(14);
            fool.setColor("White");
            mage.setStack(closedStack);
            fool.setStack(closedStack);
            // i runs 52, 54, 56, 58, 60, so there are four passes, adding four mages with value 14
            // and four fools, for 60 cards in all.
            i = i + 2;
            fujaba__Success = true;
         } catch (JavaSDMException fujaba__InternalException) {
            fujaba__Success = false;
         }
      } while (i < 60);
      // This must come after both stacks are linked, because startTurn does nothing without them.
      startTurn(1);
      try {
         fujaba__Success = false;
         I_iterThisToPlayer_2 = iteratorOfPlayers();
         while (I_iterThisToPlayer_2.hasNext()) {
            try {
               player = I_iterThisToPlayer_2.next();
               JavaSDM.ensure(player != null);
               // The flag is reset for each player, so after the loop it reflects only the last
               // player's forecast; with no players it stays false from before the loop.
               player.doForecast();
               fujaba__Success = true;
            } catch (JavaSDMException fujaba__InternalException) {
               fujaba__Success = false;
            }
         }
         // Whether ensure passes or throws, the method ends the same way here.
         JavaSDM.ensure(fujaba__Success);
         fujaba__Success = true;
         return;
      } catch (JavaSDMException fujaba__InternalException) {
         fujaba__Success = false;
      }
   }

   /**
    * Puts every card of the open stack back on the closed stack and shuffles it, then starts the
    * turn with the given number as the current turn, deals every player its cards and takes the
    * first card left on the closed stack as trump, none when no card is left. Without both stacks
    * nothing changes.
    */
   public void startTurn(int number) {
      boolean fujaba__Success = false;
      Stack openStack = null;
      Stack closedStack = null;
      Card card = null;
      Random random = null;
      int i = 0;
      Turn turn = null;
      Iterator<? extends Player> I_iterThisToPlayer = null;
      try {
         fujaba__Success = false;
         openStack = getOpenStack();
         JavaSDM.ensure(openStack != null);
         closedStack = getClosedStack();
         JavaSDM.ensure(closedStack != null);
         // popCard is called until it returns null, and each popped card is moved to the closed
         // stack.
         for (card = openStack.popCard(); card != null; card = openStack.popCard()) {
            card.setStack(closedStack);
         }
         // each place, from the last down, takes a random card from the places up to it
         random = new Random();
         // random.nextInt(i + 1) picks an index from 0 to i; with 60 cards the first pass fills
         // place 59 from places 0 to 59. With zero or one card the loop does not run.
         for (i = closedStack.sizeOfCards() - 1; i > 0; i--) {
            closedStack.addToCards(i, closedStack.getFromCards(random.nextInt(i + 1)));
         }
         turn = new Turn();
         turn.setNumber(number);
         // The turn joins the list and becomes current before the players deal.
         addToTurns(turn);
         setCurrentTurn(turn);
         I_iterThisToPlayer = iteratorOfPlayers();
         while (I_iterThisToPlayer.hasNext()) {
            // Dealing comes before the trump is chosen, so the trump is the first card left after
            // all hands are dealt.
            I_iterThisToPlayer.next().dealCards();
         }
         turn.setTrump(closedStack.getFirstOfCards());
         fujaba__Success = true;
      } catch (JavaSDMException fujaba__InternalException) {
         fujaba__Success = false;
      }
   }

   @Property(name=PROPERTY_TURNS)
   public List<? extends Turn> getTurns() {
      // The caller gets a read-only view of the live list, not a copy, so later adds show through.
      return turns == null ? Collections.<Turn>emptyList() : Collections.<Turn>unmodifiableList(turns);
   }
   
   @Property(name=PROPERTY_TURNS)
   public boolean addToTurns(Turn value) {
      boolean changed = false;
      
      // hasInTurns rejects duplicates, so a second add of the same turn returns false and leaves
      // its back reference alone.
      if (value != null && ! hasInTurns(value)) {
         if (turns == null) {
            turns = new FLinkedList();
         }
         changed = turns.add(value);
         if (changed) {
            value.setWizardGame(this);
         }
      }
      return changed;
   }
   
   @Property(name=PROPERTY_TURNS)
   public WizardGame withTurns(Turn value) {
      addToTurns(value);
      return this;
   }
   
   public WizardGame withoutTurns(Turn value) {
      removeFromTurns(value);
      return this;
   }
   
   public boolean removeFromTurns(Turn value) {
      boolean changed = false;
    
      if (turns != null && value != null) {
         changed = turns.remove(value);
         if (changed) {
            // The back reference is cleared only when the turn was actually in the list.
            value.setWizardGame(null);
         }
      }
      return changed;
   }
   
   
   
   @Property(name=PROPERTY_TURNS)
   public void removeAllFromTurns() {
      // Each turn is detached through removeFromTurns so its back reference is cleared as well.
      Iterator<? extends Turn> iter = iteratorOfTurns();
      Turn tmpValue;
      while (iter.hasNext()) {
         tmpValue = iter.next();
         removeFromTurns(tmpValue);
      }
   }
   
   @Property(name=PROPERTY_TURNS)
   public boolean hasInTurns(Turn value) {
      if (turns != null && value != null && turns.contains(value)) {
         return true;
      } else {
         return false;
   
      }
   }
   
   @Property(name=PROPERTY_TURNS)
   public ListIterator<? extends Turn> iteratorOfTurns() {
      // An empty list iterator stands in while no turn has been added.
      return turns == null ? FEmptyListIterator.<Turn>get() : turns.listIterator();
   }
   
   
   
   @Property(name=PROPERTY_TURNS)
   public int sizeOfTurns() {
      return turns == null ? 0 : turns.size();
   }
   
   @Property(name=PROPERTY_TURNS)
   public Turn getFirstOfTurns() {
      // Both the null list and an empty list give null rather than an exception.
      if (turns == null) return null;
      if (turns.size() == 0) return null;
      return turns.getFirst();
   }
      
      @Property(name=PROPERTY_TURNS)
      public Turn getLastOfTurns() {
         if (turns == null) return null;
         if (turns.size() == 0) return null;
         return turns.getLast();
      }
      
      @Property(name=PROPERTY_TURNS)
      public Turn getFromTurns(int index) {
         if (0 <= index && index < sizeOfTurns()) {
            return turns.get(index);
         }
         // Out-of-range indexes, including every index while the list is null, throw instead of
         // returning null.
         throw new IllegalArgumentException("getTurnsAt(" + index + ")");
      }
      
      @Property(name=PROPERTY_TURNS)
      public int indexOfTurns(Turn value) {
         // Without a list this returns -1, the same as for a turn not in the list.
         return turns == null ? -1 : turns.indexOf(value);
      }
      
      @Property(name=PROPERTY_TURNS)
      public int indexOfTurns(Turn value, int index) {
         return turns == null ? -1 : turns.indexOf(value, index);
      }
      
      @Property(name=PROPERTY_TURNS)
      public int lastIndexOfTurns(Turn value) {
         return turns == null ? -1 : turns.lastIndexOf(value);
      }
      
      @Property(name=PROPERTY_TURNS)
      public int lastIndexOfTurns(Turn value, int index) {
         return turns == null ? -1 : turns.lastIndexOf(value, index);
      }

   
      @Property(name=PROPERTY_TURNS)
      public boolean isBeforeOfTurns(Turn leftObject, Turn rightObject) {
         // Without a list neither turn can be before the other.
         if (turns == null) return false;
         return turns.isBefore(leftObject, rightObject);
      }
      
      
      @Property(name=PROPERTY_TURNS)
      public boolean isAfterOfTurns(Turn leftObject, Turn rightObject) {
         if (turns == null) return false;
         return turns.isAfter(leftObject, rightObject);
      }

      
      @Property(name=PROPERTY_TURNS)
      public Turn getNextOfTurns(Turn object){
         // Without a list there is no neighbour, so this gives null.
         if (turns == null) return null;
         return turns.getNextOf(object);
      }
      
      @Property(name=PROPERTY_TURNS)
      public Turn getNextOfTurns(Turn object, int offset){
         if (turns == null) return null;
         return turns.getNextOf(object, offset);
      }
      
      
      
      @Property(name=PROPERTY_TURNS)
      public Turn getPreviousOfTurns(Turn object){
         if (turns == null) return null;
         return turns.getPreviousOf(object);
      }
      
      @Property(name=PROPERTY_TURNS)
      public Turn getPreviousOfTurns(Turn object, int offset){
         if (turns == null) return null;
         return turns.getPreviousOf(object,offset);
      }
      
      
      @Property(name=PROPERTY_TURNS)
      public boolean addAfterOfTurns(Turn refObject, Turn value) {
         boolean changed = false;
         if (turns != null) {
            // The index is lowered by one when value sits before refObject, because addToTurns
            // removes value first; with [A, B, C], addAfterOfTurns(C, A) gives index 1, then
            // addToTurns(2, A) gives [B, C, A].
            int index = turns.indexOf(refObject) - (isBeforeOfTurns(value, refObject) ? 1 : 0);
            changed = addToTurns(index+1, value);
      }
      return changed;
   }
   
   @Property(name=PROPERTY_TURNS)
   public boolean addBeforeOfTurns(Turn refObject, Turn value) {
      boolean changed = false;
      if (turns != null) {
         // The same shift applies: with [A, B, C], addBeforeOfTurns(C, A) gives index 2 - 1 = 1,
         // and addToTurns(1, A) gives [B, A, C].
         int index = turns.indexOf(refObject) - (isBeforeOfTurns(value, refObject) ? 1 : 0);
         changed = addToTurns(index, value);
      }
      return changed;
   }
   
   
   /**
    * A turn already in the list is moved: it is removed first and then inserted, so index counts
    * positions after the removal. With [A, B, C], addToTurns(2, A) gives [B, C, A]. Only a turn
    * new to the list gets its back reference set. An out-of-range index makes the insert throw,
    * and the call puts a moved turn back in its old place and returns false.
    */
   @Property(name=PROPERTY_TURNS)
   public boolean addToTurns(int index, Turn value) {
      int oldIndex;
      boolean changed = false;
      
      if (value != null) {
         if (turns == null) {
            turns = new FLinkedList();
         }
         oldIndex = indexOfTurns(value);
         // A turn already at the requested index is left alone and the call returns false.
         if (oldIndex != index) {
            try { 
               if (oldIndex > -1) {
                  turns.remove(oldIndex);
               }
               turns.add(index, value);
               if (oldIndex < 0) {
                  value.setWizardGame(this);
               }
               changed = true;
            } catch (IndexOutOfBoundsException ex) {
               if (oldIndex > -1) {
                  turns.add(oldIndex, value);
               }
               return false;
            }
         }
      }
      return changed;
   }
   
   @Property(name=PROPERTY_TURNS)
   public boolean setInTurns(int index, Turn value) {
      int oldIndex;
      boolean changed = false;
      
      if (value != null) {
         if (turns == null) {
            turns = new FLinkedList();
         }
         oldIndex = indexOfTurns(value);
         if (oldIndex != index) {
            try {
               // set overwrites the slot first and the old copy is removed afterwards, which can
               // shift the result: with [A, B, C], setInTurns(2, A) gives [A, B, A], then removing
               // index 0 leaves [B, A], and C loses its back reference.
               Turn oldValue = turns.set(index, value);
               if (oldIndex > -1) {
                  turns.remove(oldIndex);
               }
               if (oldValue != value) {
                  if (oldValue != null) {
                     oldValue.setWizardGame(null);
                  }
                  if (oldIndex < 0) {
                     value.setWizardGame(this);
                  }
                  changed = true;
               }
            } catch (IndexOutOfBoundsException ex) {
               // set throws before anything changes, so nothing needs restoring here.
               return false;
            }
         }
      }
      return changed;
   }
   
   
   @Property(name=PROPERTY_TURNS)
   public boolean removeFromTurns(int index) {
      boolean changed = false;
      
      if (turns != null) {
         // An index outside 0 to size - 1 removes nothing and returns false.
         if (0 <= index && index < turns.size()) {
            Turn tmpValue = turns.remove(index);
            if (tmpValue != null) {
               tmpValue.setWizardGame(null);
               changed = true;
            }
         }
      }
      return changed;
   }
   
   
   @Property(name=PROPERTY_TURNS)
   public boolean removeFromTurns(int index, Turn value) {
      boolean changed = false;
      Turn oldValue;
      
      if (turns != null && value != null) {
         if (0 <= index && index < turns.size()) {
            oldValue = turns.get(index);
            // The turn at index must be this very object, compared by ==; an equal but different
            // turn is not removed.
            if (oldValue == value) {
               changed = removeFromTurns(index);
            }
         }
      }
      return changed;
   }
   
   
   @Property(name=PROPERTY_TURNS)
   public ListIterator<? extends Turn> iteratorOfTurns(Turn lowerBound) {
      ListIterator<Turn> result;
      
      result = FEmptyListIterator.<Turn>get();
      if (turns != null && lowerBound != null) {
         // The iterator starts just after lowerBound: with [A, B, C] and B it yields only C. A
         // lowerBound not in the list gives indexOf -1, so iteration starts at 0, as it does for
         // null.
         int index = turns.indexOf(lowerBound) + 1;
         result = turns.listIterator(index);
      } else if (turns != null && lowerBound == null) {
         result = turns.listIterator(0);
      }
      return result;
   }
   
   @Property(name=PROPERTY_TURNS)
   public ListIterator<? extends Turn> iteratorOfTurns(int index) {
      // The index is clamped into 0 to size: with three turns, -5 starts at 0 and 10 starts at 3,
      // which yields nothing.
      return turns == null ? FEmptyListIterator.<Turn>get() : turns.listIterator(Math.max(0, Math.min(index, turns.size())));
   }




   /**
    * Every link is cleared through its setter or remove method, so the partner objects drop their
    * references to this game too.
    */
   public void removeYou() {
      setClosedStack(null);
      setCurrentPlayer(null);
      setCurrentTurn(null);
      setOpenStack(null);
      removeAllFromPlayers();
      removeAllFromTurns();
      setWinner(null);
   }
   
   @Property(name=PROPERTY_CLOSED_STACK)
   public boolean setClosedStack(Stack value) {
      boolean changed = false;
      
      if (this.closedStack != value) {
         Stack oldValue = this.closedStack;
         
         // The field is cleared before the old stack is told, so a call back into
         // setClosedStack(null) finds no change and stops; value is likewise stored before
         // value.setWizardCStackRev(this) for the same reason.
         if (this.closedStack != null) {
            this.closedStack = null;
            oldValue.setWizardCStackRev(null);
         }
         this.closedStack = value;
         if (value != null) {
            value.setWizardCStackRev(this);
         }
         changed = true;
      }
      return changed;
   }
   
   @Property(name=PROPERTY_CLOSED_STACK)
   public WizardGame withClosedStack(Stack value) {
      setClosedStack(value);
      return this;
   }
   
   public Stack getClosedStack() {
      return this.closedStack;
   }
   
   @Property(name=PROPERTY_CURRENT_PLAYER)
   public boolean setCurrentPlayer(Player value) {
      boolean changed = false;
      
      if (this.currentPlayer != value) {
         Player oldValue = this.currentPlayer;
         
         // The same order as in setClosedStack keeps a call back from the player's
         // setCurrentPlayerRev from recursing.
         if (this.currentPlayer != null) {
            this.currentPlayer = null;
            oldValue.setCurrentPlayerRev(null);
         }
         this.currentPlayer = value;
         if (value != null) {
            value.setCurrentPlayerRev(this);
         }
         changed = true;
      }
      return changed;
   }
   
   @Property(name=PROPERTY_CURRENT_PLAYER)
   public WizardGame withCurrentPlayer(Player value) {
      setCurrentPlayer(value);
      return this;
   }
   
   public Player getCurrentPlayer() {
      return this.currentPlayer;
   }
   
   @Property(name=PROPERTY_CURRENT_TURN)
   public boolean setCurrentTurn(Turn value) {
      boolean changed = false;
      
      if (this.currentTurn != value) {
         // No partner is told, so the turn itself does not learn that it became current.
         this.currentTurn = value;
         changed = true;
      }
      return changed;
   }
   
   @Property(name=PROPERTY_CURRENT_TURN)
   public WizardGame withCurrentTurn(Turn value) {
      setCurrentTurn(value);
      return this;
   }
   
   public Turn getCurrentTurn() {
      return this.currentTurn;
   }
   
   @Property(name=PROPERTY_OPEN_STACK)
   public boolean setOpenStack(Stack value) {
      boolean changed = false;
      
      if (this.openStack != value) {
         Stack oldValue = this.openStack;
         
         // Clearing the field before notifying the old stack stops a call back into this setter
         // from repeating the change.
         if (this.openStack != null) {
            this.openStack = null;
            oldValue.setWizardOStackRev(null);
         }
         this.openStack = value;
         if (value != null) {
            value.setWizardOStackRev(this);
         }
         changed = true;
      }
      return changed;
   }
   
   @Property(name=PROPERTY_OPEN_STACK)
   public WizardGame withOpenStack(Stack value) {
      setOpenStack(value);
      return this;
   }
   
   public Stack getOpenStack() {
      return this.openStack;
   }
   
   @Property(name=PROPERTY_PLAYERS)
   public Set<? extends Player> getPlayers() {
      // A read-only view of the live set; it is empty while no player has been added.
      return this.players == null ? Collections.<Player>emptySet() : Collections.<Player>unmodifiableSet(this.players);
   }
   
   @Property(name=PROPERTY_PLAYERS)
   public boolean addToPlayers(Player value) {
      boolean changed = false;
      
      if (value != null) {
         if (this.players == null) {
            this.players = new FHashSet();
         }
         // add returns false for a player already in the set, so the back reference is set only
         // once.
         changed = this.players.add(value);
         if (changed) {
            value.setWizardGame(this);
         }
      }
      return changed;
   }
   
   @Property(name=PROPERTY_PLAYERS)
   public WizardGame withPlayers(Player value) {
      addToPlayers(value);
      return this;
   }
   
   public WizardGame withoutPlayers(Player value) {
      removeFromPlayers(value);
      return this;
   }
   
   public boolean removeFromPlayers(Player value) {
      boolean changed = false;
      
      if (this.players != null && value != null) {
         changed = this.players.remove(value);
         if (changed) {
            value.setWizardGame(null);
         }
      }
      return changed;
   }
   
   
   
   @Property(name=PROPERTY_PLAYERS)
   public void removeAllFromPlayers() {
      Iterator<? extends Player> iter = iteratorOfPlayers();
      Player tmpValue;
      while (iter.hasNext()) {
         tmpValue = iter.next();
         removeFromPlayers(tmpValue);
      }
   }
   
   @Property(name=PROPERTY_PLAYERS)
   public boolean hasInPlayers(Player value) {
      if (this.players != null && value != null && this.players.contains(value)) {
         return true;
      } else {
         return false;
      }
   }
   
   @Property(name=PROPERTY_PLAYERS)
   public Iterator<? extends Player> iteratorOfPlayers() {
      // Set order is not insertion order, which decides ties in evaluateWinner and the order of
      // dealing and forecasts.
      return this.players == null ? FEmptyIterator.<Player>get() : this.players.iterator();
   }
   
   
   
   @Property(name=PROPERTY_PLAYERS)
   public int sizeOfPlayers() {
      return this.players == null ? 0 : this.players.size();
   }
   
   @Property(name=PROPERTY_WINNER)
   public boolean setWinner(Player value) {
      boolean changed = false;
      
      if (this.winner != value) {
         Player oldValue = this.winner;
         
         // The field is cleared before the old winner is told, matching the other to-one setters
         // so a call back stops at the equality test.
         if (this.winner != null) {
            this.winner = null;
            oldValue.setWinnerRev(null);
         }
         this.winner = value;
         if (value != null) {
            value.setWinnerRev(this);
         }
         changed = true;
      }
      return changed;
   }
   
   @Property(name=PROPERTY_WINNER)
   public WizardGame withWinner(Player value) {
      setWinner(value);
      return this;
   }
   
   public Player getWinner() {
      return this.winner;
   }
   
}
