/*
 * Holds an ordered list of cards, an optional highest card, and single links to a Player and a
 * Turn. Adding or dropping a card calls addToTricks or removeFromTricks on that card rather than
 * setting one owner field. The player and turn links stay two-sided through the same pair of calls
 * on the partner. highestCard is a plain one-way reference with no partner call. The card list is
 * created on the first insert, so each reader treats a null list as empty, and removeYou clears
 * all four links through their setters.
 */
package de.dalteza.pmss11.wizard;

import de.uni_kassel.features.ReferenceHandler.Adornment;
import de.uni_kassel.features.ReferenceHandler.ReferenceKind;
import de.uni_kassel.features.annotation.util.Property;
import de.upb.tools.fca.FEmptyListIterator;
import de.upb.tools.fca.FLinkedList;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * A trick made of cards, with links to the player and the turn it belongs to.
 */
public class Trick
{
   public static final String PROPERTY_CARDS = "cards";
   
   /**
    * A to-many link whose partner is named "tricks". The field is null until the first successful
    * insert.
    */
   @Property(name=PROPERTY_CARDS, partner="tricks", kind=ReferenceKind.TO_MANY, adornment=Adornment.NONE)
   private FLinkedList<Card> cards;
   
   @Property(name=PROPERTY_CARDS)
   public List<? extends Card> getCards()
   {
      // Returns a read-only view of the live list rather than a copy.
      return (this.cards==null)?Collections.<Card>emptyList():Collections.unmodifiableList(this.cards);
   }
   
   @Property(name=PROPERTY_CARDS)
   public boolean addToCards(Card value)
   {
      boolean changed = false;
      
      if (value != null)
      {
         // A card already in this trick is refused: false is returned and addToTricks is not
         // called again.
         if (!this.hasInCards(value))
         {
            if (this.cards == null)
            {
               this.cards = new FLinkedList<Card>();
            }
            changed = this.cards.add(value);
            if (changed)
            {
               // The card is told only after the list actually grew.
               value.addToTricks(this);
            }
         } // end of if ()
         
      } // end of if ()
      
      return changed;
   }

   @Property(name=PROPERTY_CARDS)
   public Trick withCards(Card value)
   {
      // The result is ignored so that calls can be chained.
      this.addToCards(value);
      return this;
   }

   public Trick withoutCards(Card value)
   {
      this.removeFromCards(value);
      return this;
   }

   public boolean removeFromCards(Card value)
   {
      boolean changed = false;
      
      if (this.cards != null  &&  value != null)
      {
         // Only the first matching entry is removed. removeFromTricks runs only when something was
         // removed.
         changed = this.cards.remove(value);
         if (changed)
         {
            value.removeFromTricks(this);
         }
         
      } // end of if ()
      
      return changed;
   }
   
   @Property(name=PROPERTY_CARDS)
   public void removeAllFromCards()
   {
      Card tmpValue;
      for (java.util.Iterator<? extends Card> iter = this.iteratorOfCards();  iter.hasNext();)
      {
         tmpValue = iter.next();
         // Each card is dropped through removeFromCards so each one also gets removeFromTricks.
         this.removeFromCards(tmpValue);
      }
   }

   @Property(name=PROPERTY_CARDS)
   public boolean hasInCards(Card value)
   {
      // A null card, or no list yet, answers false.
      if (this.cards != null  &&  value != null  &&  this.cards.contains(value))
      {
         return true;
      } // end of if ()
      
      return false;
   }
   
   @Property(name=PROPERTY_CARDS)
   public java.util.ListIterator<? extends Card> iteratorOfCards()
   {
      // An empty iterator stands in for a list that does not exist yet.
      return (this.cards == null)?FEmptyListIterator.<Card>get():this.cards.listIterator();
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public int sizeOfCards()
   {
      return (this.cards == null)?0:this.cards.size();
   }

   @Property(name=Trick.PROPERTY_CARDS)
   public Card getFirstOfCards()
   {
      // Both a missing and an empty list give null.
      if (this.cards == null)
      {
         return null;
      } // end of if ()
      
      if (this.cards.size() == 0)
      {
         return null;
      } // end of if ()
      
      return this.cards.getFirst();
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public Card getLastOfCards()
   {
      if (this.cards == null)
      {
         return null;
      } // end of if ()
      
      if (this.cards.size() == 0)
      {
         return null;
      } // end of if ()
      
      return this.cards.getLast();
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public Card getFromCards(final int index)
   {
      // The check uses sizeOfCards, which is 0 without a list. Any index then throws
      // IllegalArgumentException before the null field is reached.
      if (index < 0  ||  index >= this.sizeOfCards())
      {
         throw new IllegalArgumentException("getCardsAt(" + index + ")");
      } // end of if ()
      
      return this.cards.get(index);
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public int indexOfCards(final Card value)
   {
      // -1 means either not found or no list at all.
      return (this.cards == null)?-1:this.cards.indexOf(value);
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public int indexOfCards(final Card value, final int index)
   {
      return (this.cards == null)?-1:this.cards.indexOf(value, index);
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public int lastIndexOfCards(final Card value)
   {
      return (this.cards == null)?-1:this.cards.lastIndexOf(value);
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public int lastIndexOfCards(final Card value, final int index)
   {
      return (this.cards == null)?-1:this.cards.lastIndexOf(value, index);
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public boolean isBeforeOfCards(final Card leftObject, final Card rightObject)
   {
      // With no list there is no order, so false is returned.
      if (this.cards == null)
      {
         return false;
      } // end of if ()
      
      return this.cards.isBefore(leftObject, rightObject);
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public boolean isAfterOfCards(final Card leftObject, final Card rightObject)
   {
      if (this.cards == null)
      {
         return false;
      } // end of if ()
      
      return this.cards.isAfter(leftObject, rightObject);
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public Card getNextOfCards(final Card object)
   {
      // Null with no list. Otherwise the neighbour comes from the list's getNextOf.
      if (this.cards == null)
      {
         return null;
      } // end of if ()
      
      return this.cards.getNextOf(object);
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public Card getNextOfCards(final Card object, final int offset)
   {
      if (this.cards == null)
      {
         return null;
      } // end of if ()
      
      return this.cards.getNextOf(object, offset);
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public Card getPreviousOfCards(final Card object)
   {
      if (this.cards == null)
      {
         return null;
      } // end of if ()
      
      return this.cards.getPreviousOf(object);
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public Card getPreviousOfCards(final Card object, final int offset)
   {
      if (this.cards == null)
      {
         return null;
      } // end of if ()
      
      return this.cards.getPreviousOf(object, offset);
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public boolean addAfterOfCards(final Card refObject, final Card value)
   {
      boolean changed = false;
      
      if (this.cards != null)
      {
         // A refObject that is not in the list gives -1, so the card goes to index 0: [a,b]
         // becomes [c,a,b]. A list that was never created returns false.
         // A card that stands before refObject is taken out first, so it counts one place less.
         final int index = cards.indexOf(refObject) - (this.isBeforeOfCards(value, refObject) ? 1 : 0);
         // Worked case: on [a,b,c], addAfterOfCards(b, a) gives index 0. addToCards(1, a) turns
         // [a,b,c] into [b,c] and then [b,a,c].
         changed = this.addToCards(index + 1, value);
      }
      
      return changed;
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public boolean addBeforeOfCards(final Card refObject, final Card value)
   {
      boolean changed = false;
      
      if (this.cards != null)
      {
         // A missing refObject gives index -1, which the insert rejects, so false is returned.
         // A card that stands before refObject is taken out first, so it counts one place less.
         final int index = cards.indexOf(refObject) - (this.isBeforeOfCards(value, refObject) ? 1 : 0);
         // Worked case: on [a,b,c], addBeforeOfCards(c, b) gives index 2-1=1. addToCards(1, b)
         // removes b to get [a,c], then inserts it, giving [a,b,c] again and returning true.
         changed = this.addToCards(index, value);
      }
      
      return changed;
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public boolean addToCards(final int index, final Card value)
   {
      boolean changed = false;
      
      if (value != null)
      {
         if (this.cards == null)
         {
            this.cards = new FLinkedList<Card>();
         } // end of if ()
         
         // A card new to this trick has oldIndex -1. A card already at the target index leaves the
         // list unchanged and returns false.
         int oldIndex = this.indexOfCards(value);
         if (oldIndex != index)
         {
            try
            {
               if (oldIndex > -1)
               {
                  // Removal comes first, so the target index counts in the list without the card.
                  // For example, [a,b,c] with addToCards(0, c) becomes [a,b] and then [c,a,b].
                  this.cards.remove(oldIndex);
               }
               
               this.cards.add(index, value);
               if (oldIndex < 0)
               {
                  // Only a card new to this trick gets addToTricks. A card that is only moved is
                  // not told again.
                  value.addToTricks(this);
               }
               
               changed = true;
               
            } // end of try
            catch (final IndexOutOfBoundsException ex) 
            {
               // An index outside 0..size is reported as false rather than thrown, and a moved
               // card goes back to its old place.
               if (oldIndex > -1)
               {
                  this.cards.add(oldIndex, value);
               }
               return false;
               
            } // end of catch
            
         } // end of if ()
         
      } // end of if ()
      
      return changed;
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public boolean setInCards(final int index, final Card value)
   {
      boolean changed = false;
      
      if (value != null)
      {
         if (this.cards == null)
         {
            this.cards = new FLinkedList<Card>();
         } // end of if ()
         
         int oldIndex = this.indexOfCards(value);
         if (oldIndex != index)
         {
            try
            {
               // set returns the replaced card. For example, [a,b] with setInCards(1, c) gives
               // [a,c], b gets removeFromTricks and c gets addToTricks.
               final Card oldValue = this.cards.set(index, value);
               
               if (oldIndex > -1)
               {
                  this.cards.remove(oldIndex);
               }
               
               if (oldValue != value)
               {
                  if (oldValue != null)
                  {
                     oldValue.removeFromTricks(this);
                  }
                  if (oldIndex < 0)
                  {
                     value.addToTricks(this);
                  }
                  
                  changed = true;
                  
               } // end of if ()
               
            } // end of try
            catch (final IndexOutOfBoundsException ex) 
            {
               // An index outside 0..size-1 makes set throw, and false is returned.
               return false;
               
            } // end of catch
            
         } // end of if ()
         
      } // end of if ()
      
      return changed;
   }

   @Property(name=Trick.PROPERTY_CARDS)
   public boolean removeFromCards(final int index)
   {
      boolean changed = false;
      
      // An out-of-range index or a missing list answers false instead of throwing.
      if (this.cards != null  &&  index >= 0  &&  index < this.cards.size())
      {
         Card tmpValue = this.cards.remove(index);
         if (tmpValue != null)
         {
            tmpValue.removeFromTricks(this);
            changed = true;
         }
         
      } // end of if ()
      
      return changed;
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public boolean removeFromCards(final int index, final Card value)
   {
      Card oldValue;
      boolean changed = false;
      
      if (this.cards != null  &&  value != null  &&  index >= 0  &&  index < this.cards.size())
      {
         oldValue = this.cards.get(index);
         // The test is by identity (==): only this exact card at that index is removed.
         if (oldValue == value)
         {
            changed = this.removeFromCards(index);
         }
         
      } // end of if ()
      
      return changed;
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public java.util.ListIterator<? extends Card> iteratorOfCards(final Card lowerBound)
   {
      ListIterator<Card> result = FEmptyListIterator.<Card>get();
      
      if (this.cards != null  &&  lowerBound != null)
      {
         // A bound that is not in the list gives indexOf -1, so iteration starts at index 0.
         // Otherwise it starts right after the bound.
         int index = this.cards.indexOf(lowerBound) + 1;
         result = this.cards.listIterator(index);
      }
      else if (this.cards != null  &&  lowerBound == null)
      {
         result = this.cards.listIterator(0);
         
      } // end of else
      
      return result;
   }
   
   @Property(name=Trick.PROPERTY_CARDS)
   public java.util.ListIterator<? extends Card> iteratorOfCards(int index)
   {
      // The index is clamped into 0..size, so -1 becomes 0 and 9 on a three-card list becomes 3.
      index = Math.max(0, Math.min(index, (this.cards == null)?0:this.cards.size()));
      return (this.cards == null)?FEmptyListIterator.<Card>get():this.cards.listIterator(index);
   }

   public static final String PROPERTY_HIGHEST_CARD = "highestCard";
   
   /**
    * A one-way reference with no partner. setHighestCard does not check that the card is in cards.
    */
   @Property(name=PROPERTY_HIGHEST_CARD, kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
   private Card highestCard;
   
   @Property(name=PROPERTY_HIGHEST_CARD)
   public boolean setHighestCard(Card value)
   {
      boolean changed = false;
      
      // The identity check means setting the same card again returns false.
      if (this.highestCard != value)
      {
         this.highestCard = value;
         changed = true;
         
      } // end of if ()
      
      return changed;
   }

   @Property(name=PROPERTY_HIGHEST_CARD)
   public Trick withHighestCard(Card value)
   {
      this.setHighestCard(value);
      return this;
   }
   
   public Card getHighestCard()
   {
      return this.highestCard;
   }
   
   public static final String PROPERTY_PLAYER = "player";
   
   /**
    * A single link whose partner is named "tricks".
    */
   @Property(name=PROPERTY_PLAYER, partner="tricks", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
   private Player player;
   
   @Property(name=PROPERTY_PLAYER)
   public boolean setPlayer(Player value)
   {
      boolean changed = false;
      
      if (this.player != value)
      {
         Player oldValue = this.player;
         if (this.player != null)
         {
            // The field is cleared before the old player is told, so a call back into
            // setPlayer(null) stops at the identity check.
            this.player = null;
            oldValue.removeFromTricks(this);
         }
         // The field is assigned before value.addToTricks(this), so a call back with the same
         // player finds no change.
         this.player = value;
         if (value != null)
         {
            value.addToTricks(this);
         }
         
         changed = true;
         
      } // end of if ()
      
      return changed;
   }

   @Property(name=PROPERTY_PLAYER)
   public Trick withPlayer(Player value)
   {
      this.setPlayer(value);
      return this;
   }
   
   public Player getPlayer()
   {
      return this.player;
   }
   
   public static final String PROPERTY_TURN = "turn";
   
   /**
    * A single link to a Turn, whose partner is named "tricks". It follows the same clear-first and
    * assign-first order as the player link.
    */
   @Property(name=PROPERTY_TURN, partner="tricks", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
   private Turn turn;
   
   @Property(name=PROPERTY_TURN)
   public boolean setTurn(Turn value)
   {
      boolean changed = false;
      
      if (this.turn != value)
      {
         Turn oldValue = this.turn;
         if (this.turn != null)
         {
            this.turn = null;
            oldValue.removeFromTricks(this);
         }
         this.turn = value;
         if (value != null)
         {
            value.addToTricks(this);
         }
         
         changed = true;
         
      } // end of if ()
      
      return changed;
   }

   @Property(name=PROPERTY_TURN)
   public Trick withTurn(Turn value)
   {
      this.setTurn(value);
      return this;
   }
   
   public Turn getTurn()
   {
      return this.turn;
   }
   
   public void removeYou()
   {
      // The cards go first, then the highest card, player and turn. Each link is cleared through
      // its setter so partners get their calls.
      this.removeAllFromCards();
      this.setHighestCard(null);
      this.setPlayer(null);
      this.setTurn(null);
   }
   
}
