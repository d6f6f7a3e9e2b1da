/*
 * Keeps an ordered list of cards and keeps both sides of each link in step. Cards that join or
 * leave the list are passed to setStack, and the two WizardGame links call setClosedStack or
 * setOpenStack on the game. The list is created on the first insert, so every reader treats a null
 * list as empty. The positional inserts, moves and replacements first find where a card already
 * sits through indexOfCards. popCard detaches the first non-null card, and removeYou drops every
 * card and then both game links.
 */
package de.dalteza.pmss11.wizard;

import de.uni_kassel.features.ReferenceHandler.Adornment;
import de.uni_kassel.features.ReferenceHandler.ReferenceKind;
import de.uni_kassel.features.annotation.util.Property;
import de.upb.tools.fca.FEmptyListIterator;
import de.upb.tools.fca.FLinkedList;
import de.upb.tools.sdm.JavaSDM;
import de.upb.tools.sdm.JavaSDMException;

import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * A card pile holding its cards in order, plus up to two back links to a WizardGame.
 */
public class Stack
{
   /**
    * The key that ties the annotated field and all its accessors to one "cards" property.
    */
   public static final String PROPERTY_CARDS = "cards";
   
   /**
    * A to-many link whose partner is named "stack". The field stays null until the first
    * successful insert.
    */
   @Property(name=PROPERTY_CARDS, partner="stack", kind=ReferenceKind.TO_MANY, adornment=Adornment.NONE)
   private FLinkedList<Card> cards;
   
   @Property(name=PROPERTY_CARDS)
   public List<? extends Card> getCards()
   {
      // Hands out a read-only view, not a copy, so later changes made through the add and remove
      // methods show through it.
      return (this.cards==null)?Collections.<Card>emptyList():Collections.unmodifiableList(this.cards);
   }
   
   @Property(name=PROPERTY_CARDS)
   public boolean addToCards(Card value)
   {
      boolean changed = false;
      
      if (value != null)
      {
         // A card already present is not added twice: the call returns false and setStack is not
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
               // The card side is told only after the list really changed.
               value.setStack(this);
            }
         } // end of if ()
         
      } // end of if ()
      
      return changed;
   }

   @Property(name=PROPERTY_CARDS)
   public Stack withCards(Card value)
   {
      // The boolean result is dropped so calls can be chained.
      this.addToCards(value);
      return this;
   }

   public Stack withoutCards(Card value)
   {
      this.removeFromCards(value);
      return this;
   }

   public boolean removeFromCards(Card value)
   {
      boolean changed = false;
      
      if (this.cards != null  &&  value != null)
      {
         // With no list or a null card nothing happens and false is returned. setStack(null) runs
         // only when a card was actually removed.
         changed = this.cards.remove(value);
         if (changed)
         {
            value.setStack(null);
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
         // Each card goes through removeFromCards, so each one also gets its setStack(null) call.
         this.removeFromCards(tmpValue);
      }
   }

   @Property(name=PROPERTY_CARDS)
   public boolean hasInCards(Card value)
   {
      // A null card or a list that was never created gives false without calling contains.
      if (this.cards != null  &&  value != null  &&  this.cards.contains(value))
      {
         return true;
      } // end of if ()
      
      return false;
   }
   
   @Property(name=PROPERTY_CARDS)
   public java.util.ListIterator<? extends Card> iteratorOfCards()
   {
      // Callers get an empty iterator instead of null when there is no list yet.
      return (this.cards == null)?FEmptyListIterator.<Card>get():this.cards.listIterator();
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public int sizeOfCards()
   {
      return (this.cards == null)?0:this.cards.size();
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public Card getFirstOfCards()
   {
      // Both a missing list and an empty one give null instead of a card.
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
   
   @Property(name=Stack.PROPERTY_CARDS)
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
   
   @Property(name=Stack.PROPERTY_CARDS)
   public Card getFromCards(final int index)
   {
      // The bound comes from sizeOfCards, which is 0 without a list. A never-created list
      // therefore always throws here before the field is used.
      if (index < 0  ||  index >= this.sizeOfCards())
      {
         throw new IllegalArgumentException("getCardsAt(" + index + ")");
      } // end of if ()
      
      return this.cards.get(index);
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public int indexOfCards(final Card value)
   {
      // With no list the answer is -1, the same as not found.
      return (this.cards == null)?-1:this.cards.indexOf(value);
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public int indexOfCards(final Card value, final int index)
   {
      return (this.cards == null)?-1:this.cards.indexOf(value, index);
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public int lastIndexOfCards(final Card value)
   {
      return (this.cards == null)?-1:this.cards.lastIndexOf(value);
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public int lastIndexOfCards(final Card value, final int index)
   {
      return (this.cards == null)?-1:this.cards.lastIndexOf(value, index);
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public boolean isBeforeOfCards(final Card leftObject, final Card rightObject)
   {
      // Without a list no ordering exists, so the answer is false.
      if (this.cards == null)
      {
         return false;
      } // end of if ()
      
      return this.cards.isBefore(leftObject, rightObject);
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public boolean isAfterOfCards(final Card leftObject, final Card rightObject)
   {
      if (this.cards == null)
      {
         return false;
      } // end of if ()
      
      return this.cards.isAfter(leftObject, rightObject);
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public Card getNextOfCards(final Card object)
   {
      // Without a list there is no neighbour, so null is returned. Otherwise the list's getNextOf
      // decides.
      if (this.cards == null)
      {
         return null;
      } // end of if ()
      
      return this.cards.getNextOf(object);
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public Card getNextOfCards(final Card object, final int offset)
   {
      if (this.cards == null)
      {
         return null;
      } // end of if ()
      
      return this.cards.getNextOf(object, offset);
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public Card getPreviousOfCards(final Card object)
   {
      if (this.cards == null)
      {
         return null;
      } // end of if ()
      
      return this.cards.getPreviousOf(object);
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public Card getPreviousOfCards(final Card object, final int offset)
   {
      if (this.cards == null)
      {
         return null;
      } // end of if ()
      
      return this.cards.getPreviousOf(object, offset);
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public boolean addAfterOfCards(final Card refObject, final Card value)
   {
      boolean changed = false;
      
      if (this.cards != null)
      {
         // A refObject that is not in the list gives -1, so the card goes to index 0. For example,
         // on [a,b], addAfterOfCards(x, c) yields [c,a,b].
         // A card that stands before refObject is taken out first, so it counts one place less.
         final int index = cards.indexOf(refObject) - (this.isBeforeOfCards(value, refObject) ? 1 : 0);
         // Worked case: on [a,b,c], addAfterOfCards(b, a) gives index 1-1=0. addToCards(1, a)
         // removes a to get [b,c], then inserts it at 1, giving [b,a,c].
         changed = this.addToCards(index + 1, value);
      }
      
      return changed;
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public boolean addBeforeOfCards(final Card refObject, final Card value)
   {
      boolean changed = false;
      
      // A stack whose list was never created returns false even for a valid card and reference.
      if (this.cards != null)
      {
         // A refObject that is not in the list gives index -1. The insert rejects that with
         // IndexOutOfBoundsException, so false is returned.
         // A card that stands before refObject is taken out first, so it counts one place less.
         final int index = cards.indexOf(refObject) - (this.isBeforeOfCards(value, refObject) ? 1 : 0);
         // Worked case: on [a,b,c], addBeforeOfCards(c, a) gives index 2-1=1. addToCards(1, a)
         // removes a to get [b,c], then inserts it at 1, giving [b,a,c].
         changed = this.addToCards(index, value);
      }
      
      return changed;
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public boolean addToCards(final int index, final Card value)
   {
      boolean changed = false;
      
      if (value != null)
      {
         if (this.cards == null)
         {
            this.cards = new FLinkedList<Card>();
         } // end of if ()
         
         // oldIndex is -1 for a card new to this stack. If the card already sits at the target
         // index, nothing changes and false is returned.
         int oldIndex = this.indexOfCards(value);
         if (oldIndex != index)
         {
            try
            {
               if (oldIndex > -1)
               {
                  // The old slot is removed before inserting, so the index counts in the list
                  // without the card. For example, [a,b,c] with addToCards(2, a) becomes [b,c] and
                  // then [b,c,a].
                  this.cards.remove(oldIndex);
               }
               
               this.cards.add(index, value);
               if (oldIndex < 0)
               {
                  // Only a card that was not here before gets setStack(this). A card that is only
                  // moved keeps its link.
                  value.setStack(this);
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
   
   @Property(name=Stack.PROPERTY_CARDS)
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
               // set returns the card it replaced. For example, [a,b] with setInCards(0, c) gives
               // [c,b], a gets setStack(null) and c gets setStack(this).
               final Card oldValue = this.cards.set(index, value);
               
               if (oldIndex > -1)
               {
                  this.cards.remove(oldIndex);
               }
               
               if (oldValue != value)
               {
                  if (oldValue != null)
                  {
                     oldValue.setStack(null);
                  }
                  if (oldIndex < 0)
                  {
                     value.setStack(this);
                  }
                  
                  changed = true;
                  
               } // end of if ()
               
            } // end of try
            catch (final IndexOutOfBoundsException ex) 
            {
               // An index outside 0..size-1 makes set throw, and that is reported as false.
               return false;
               
            } // end of catch
            
         } // end of if ()
         
      } // end of if ()
      
      return changed;
   }

   @Property(name=Stack.PROPERTY_CARDS)
   public boolean removeFromCards(final int index)
   {
      boolean changed = false;
      
      // An out-of-range index or a missing list gives false rather than an exception.
      if (this.cards != null  &&  index >= 0  &&  index < this.cards.size())
      {
         Card tmpValue = this.cards.remove(index);
         if (tmpValue != null)
         {
            tmpValue.setStack(null);
            changed = true;
         }
         
      } // end of if ()
      
      return changed;
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public boolean removeFromCards(final int index, final Card value)
   {
      Card oldValue;
      boolean changed = false;
      
      if (this.cards != null  &&  value != null  &&  index >= 0  &&  index < this.cards.size())
      {
         oldValue = this.cards.get(index);
         // The test is by identity (==), so removal happens only when this exact card sits at that
         // index.
         if (oldValue == value)
         {
            changed = this.removeFromCards(index);
         }
         
      } // end of if ()
      
      return changed;
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public java.util.ListIterator<? extends Card> iteratorOfCards(final Card lowerBound)
   {
      ListIterator<Card> result = FEmptyListIterator.<Card>get();
      
      if (this.cards != null  &&  lowerBound != null)
      {
         // A bound that is not in the list gives indexOf -1, so the iterator starts at 0.
         // Otherwise it starts just after the bound: on [a,b,c] with bound b it yields c first.
         int index = this.cards.indexOf(lowerBound) + 1;
         result = this.cards.listIterator(index);
      }
      else if (this.cards != null  &&  lowerBound == null)
      {
         result = this.cards.listIterator(0);
         
      } // end of else
      
      return result;
   }
   
   @Property(name=Stack.PROPERTY_CARDS)
   public java.util.ListIterator<? extends Card> iteratorOfCards(int index)
   {
      // The index is clamped to 0..size: -3 becomes 0, and 10 on a two-card list becomes 2, an
      // iterator already at the end.
      index = Math.max(0, Math.min(index, (this.cards == null)?0:this.cards.size()));
      return (this.cards == null)?FEmptyListIterator.<Card>get():this.cards.listIterator(index);
   }

   /**
    * Returns the first non-null card after calling setStack(null) on it, or null when no such card
    * exists. This method never edits the list itself.
    */
   public Card popCard()
   {
      Card someCard = null;
      {
         boolean success;
         java.util.Iterator<? extends Card> iterOfSomeCard;
      
         success = false;
         try
         {
            iterOfSomeCard = this.iteratorOfCards();
            success = false;
            // A null entry makes ensure raise JavaSDMException. The inner catch turns that into
            // trying the next card, so the loop stops at the first non-null one.
            while ((success != true) &&  (iterOfSomeCard.hasNext()))
            {
               try
               {
                  someCard = iterOfSomeCard.next();
                  JavaSDM.ensure(someCard != null);
               
                  success = true;
               
               } // end of try
               catch (JavaSDMException internalException)
               {
                  success = false;
               
               } // end of catch
            
            } // end of while
         
            // When the loop ran out without a card, this jumps to the outer catch and the result
            // becomes null.
            JavaSDM.ensure(success);
         
            someCard.setStack(null);
            success = true;
         
         } // end of try
         catch (JavaSDMException internalException)
         {
            success = false;
         
         } // end of catch
         
         if (success)
         {
            // block is ok
         }
         else
         {
            // Any failure resets the result, so an empty or all-null stack yields null.
            someCard = null;
         }
         
      }
      return someCard;
   }
   
   public static final String PROPERTY_WIZARDC_STACK_REV = "wizardCStackRev";
   
   /**
    * A single link to a game, whose partner is named "closedStack".
    */
   @Property(name=PROPERTY_WIZARDC_STACK_REV, partner="closedStack", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
   private WizardGame wizardCStackRev;
   
   @Property(name=PROPERTY_WIZARDC_STACK_REV)
   public boolean setWizardCStackRev(WizardGame value)
   {
      boolean changed = false;
      
      // Setting the same game again returns false and calls nothing.
      if (this.wizardCStackRev != value)
      {
         WizardGame oldValue = this.wizardCStackRev;
         if (this.wizardCStackRev != null)
         {
            // The field is cleared before the old game is told. A call back into this setter with
            // null then meets the identity check and stops.
            this.wizardCStackRev = null;
            oldValue.setClosedStack(null);
         }
         // The field is assigned before value.setClosedStack(this), so a call back with the same
         // game sees no change and ends there.
         this.wizardCStackRev = value;
         if (value != null)
         {
            value.setClosedStack(this);
         }
         
         changed = true;
         
      } // end of if ()
      
      return changed;
   }

   @Property(name=PROPERTY_WIZARDC_STACK_REV)
   public Stack withWizardCStackRev(WizardGame value)
   {
      this.setWizardCStackRev(value);
      return this;
   }
   
   public WizardGame getWizardCStackRev()
   {
      return this.wizardCStackRev;
   }
   
   public static final String PROPERTY_WIZARDO_STACK_REV = "wizardOStackRev";
   
   /**
    * A single link to a game, whose partner is named "openStack". It follows the same clear-first
    * and assign-first order as the closed-stack link.
    */
   @Property(name=PROPERTY_WIZARDO_STACK_REV, partner="openStack", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
   private WizardGame wizardOStackRev;
   
   @Property(name=PROPERTY_WIZARDO_STACK_REV)
   public boolean setWizardOStackRev(WizardGame value)
   {
      boolean changed = false;
      
      if (this.wizardOStackRev != value)
      {
         WizardGame oldValue = this.wizardOStackRev;
         if (this.wizardOStackRev != null)
         {
            this.wizardOStackRev = null;
            oldValue.setOpenStack(null);
         }
         this.wizardOStackRev = value;
         if (value != null)
         {
            value.setOpenStack(this);
         }
         
         changed = true;
         
      } // end of if ()
      
      return changed;
   }

   @Property(name=PROPERTY_WIZARDO_STACK_REV)
   public Stack withWizardOStackRev(WizardGame value)
   {
      this.setWizardOStackRev(value);
      return this;
   }
   
   public WizardGame getWizardOStackRev()
   {
      return this.wizardOStackRev;
   }
   
   public void removeYou()
   {
      // Cards go first, then both game links. Each step runs through its setter so every partner
      // gets its own call.
      this.removeAllFromCards();
      this.setWizardCStackRev(null);
      this.setWizardOStackRev(null);
   }
   
}
