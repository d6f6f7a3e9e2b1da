/*
 * Holds one card's color and integer value and keeps two-way links to a Player, a Stack, a Turn
 * and a list of Tricks in step. Each setter clears its own field before calling the old partner's
 * remove method, and assigns the new value before calling the new partner's add method. A partner
 * that calls back into the same setter therefore finds the field already at its target value and
 * gets false, so the exchange stops. The tricks list is created on first insertion, and every read
 * method treats a missing list as empty. removeYou detaches the card from all four partners.
 */
package de.dalteza.pmss11.wizard;

import de.uni_kassel.features.ReferenceHandler.Adornment;
import de.uni_kassel.features.ReferenceHandler.ReferenceKind;
import de.uni_kassel.features.annotation.util.Property;
import de.upb.tools.fca.FEmptyListIterator;
import de.upb.tools.fca.FLinkedList;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

@SuppressWarnings("all")
public class Card
{

	public static final String PROPERTY_COLOR = "color";
	@Property(name="color", kind=ReferenceKind.ATTRIBUTE)
	private String color;

	public static final String PROPERTY_PLAYER = "player";
	@Property(name="player", partner="cards", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private Player player;

	public static final String PROPERTY_STACK = "stack";
	@Property(name="stack", partner="cards", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private Stack stack;

	public static final String PROPERTY_TRICKS = "tricks";
	@Property(name="tricks", partner="cards", kind=ReferenceKind.TO_MANY, adornment=Adornment.NONE)
	private FLinkedList<Trick> tricks;

	public static final String PROPERTY_TURN = "turn";
	/**
	 * The partner role on the Turn side is trump, so setTurn keeps the link in step through
	 * Turn.setTrump rather than an add or remove call.
	 */
	@Property(name="turn", partner="trump", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private Turn turn;

	public static final String PROPERTY_VALUE = "value";
	@Property(name="value", kind=ReferenceKind.ATTRIBUTE)
	private int value;

	@Property(name="color")
	public  void setColor(String value)
	{
		this.color = value;
	}

	public  Card withColor(String value)
	{
		setColor(value);
		return this;
	}

	@Property(name="color")
	public String getColor()
	{
		return this.color;
	}

	@Property(name="player")
	public  boolean setPlayer(Player value)
	{
		boolean changed = false;
		// Identity comparison: passing the current player again returns false and leaves both
		// sides untouched.
		if(this.player != value){
			Player oldValue = this.player;
			if(this.player != null){
				// Cleared before removeFromCards, so a call back to setPlayer(null) from the old
				// player sees no change and does not recurse.
				this.player = null;
				oldValue.removeFromCards(this);
			}
			// Assigned before addToCards so the new player's call back finds the link already set.
			this.player = value;
			if (value != null){
				value.addToCards(this);
			}
			
			changed = true;
		}
		return changed;
	}

	@Property(name="player")
	public  Card withPlayer(Player value)
	{
		setPlayer(value);
		return this;
	}

	public Player getPlayer()
	{
		return this.player;
	}

	@Property(name="stack")
	public  boolean setStack(Stack value)
	{
		boolean changed = false;
		if(this.stack != value){
			Stack oldValue = this.stack;
			if(this.stack != null){
				this.stack = null;
				oldValue.removeFromCards(this);
			}
			this.stack = value;
			if (value != null){
				value.addToCards(this);
			}
			
			changed = true;
		}
		return changed;
	}

	@Property(name="stack")
	public  Card withStack(Stack value)
	{
		setStack(value);
		return this;
	}

	public Stack getStack()
	{
		return this.stack;
	}

	@Property(name="tricks")
	public List<? extends Trick> getTricks()
	{
		List<? extends Trick> result;
		if(this.tricks == null){
			result = Collections.emptyList();
		}
		else{
			result = Collections.unmodifiableList(this.tricks);
		}
		return result;
	}

	@Property(name="tricks")
	public  boolean addToTricks(Trick value)
	{
		boolean changed = false;
		// A null value or one already in the list is ignored, which keeps the list free of
		// duplicates.
		if(value != null && !hasInTricks(value)){
			if(this.tricks == null){
				this.tricks = new FLinkedList<Trick>();
			}
			changed = this.tricks.add(value);
			// The back-link is made only when the list actually grew.
			if(changed) { value.addToCards(this); }
		}
		return changed;
	}

	@Property(name="tricks")
	public  Card withTricks(Trick value)
	{
		addToTricks(value);
		return this;
	}

	public  Card withoutTricks(Trick value)
	{
		removeFromTricks(value);
		return this;
	}

	public  boolean removeFromTricks(Trick value)
	{
		boolean changed = false;
		if(this.tricks != null && value != null){
			changed = this.tricks.remove(value);
			// The trick side is unlinked only if the value was really in the list.
			if(changed) { value.removeFromCards(this); }
		}
		return changed;
	}

	@Property(name="tricks")
	public  void removeAllFromTricks()
	{
		Iterator<? extends Trick> iter = iteratorOfTricks();
		while ( iter.hasNext() ){
			Trick tmpValue;
			tmpValue = iter.next();
			removeFromTricks(tmpValue);
		}
	}

	@Property(name="tricks")
	public  boolean hasInTricks(Trick value)
	{
		boolean result = false;
		if(this.tricks != null){
			// A null value yields false even when the list exists.
			result = (value != null && this.tricks.contains(value));
		}
		return result;
	}

	@Property(name="tricks")
	public ListIterator<? extends Trick> iteratorOfTricks()
	{
		ListIterator<? extends Trick> result;
		if(this.tricks == null){
			result = FEmptyListIterator.get();
		}
		else{
			result = this.tricks.listIterator();
		}
		return result;
	}

	@Property(name="tricks")
	public  int sizeOfTricks()
	{
		int result = 0;
		if(this.tricks == null){
			result = 0;
		}
		else{
			result = this.tricks.size();
		}
		return result;
	}

	@Property(name="tricks")
	public Trick getFirstOfTricks()
	{
		if(this.tricks == null){
			return null;
		}
		if(this.tricks.size() == 0){
			return null;
		}
		return this.tricks.getFirst();
	}

	@Property(name="tricks")
	public Trick getLastOfTricks()
	{
		if(this.tricks == null){
			return null;
		}
		if(this.tricks.size() == 0){
			return null;
		}
		return this.tricks.getLast();
	}

	@Property(name="tricks")
	public  Trick getFromTricks(int index)
	{
		// sizeOfTricks reports 0 for a missing list, so any index then raises
		// IllegalArgumentException rather than a NullPointerException.
		if(index < 0 || index >= sizeOfTricks()){
			throw new IllegalArgumentException("getTricksAt(" + index + ")");
		}
		return this.tricks.get(index);
	}

	@Property(name="tricks")
	public  int indexOfTricks(Trick value)
	{
		// Gives -1 both when the list does not exist and when the value is absent.
		int result = this.tricks == null ? -1: this.tricks.indexOf(value);
		return result;
	}

	@Property(name="tricks")
	public  int indexOfTricks(Trick value, int index)
	{
		int result = this.tricks == null ? -1: this.tricks.indexOf(value, index);
		return result;
	}

	@Property(name="tricks")
	public  int lastIndexOfTricks(Trick value)
	{
		int result = this.tricks == null ? -1: this.tricks.lastIndexOf(value);
		return result;
	}

	@Property(name="tricks")
	public  int lastIndexOfTricks(Trick value, int index)
	{
		int result = this.tricks == null ? -1: this.tricks.lastIndexOf(value, index);
		return result;
	}

	@Property(name="tricks")
	public  boolean isBeforeOfTricks(Trick leftObject, Trick rightObject)
	{
		if(this.tricks == null){
			return false;
		}
		return this.tricks.isBefore(leftObject, rightObject);
	}

	@Property(name="tricks")
	public  boolean isAfterOfTricks(Trick leftObject, Trick  rightObject)
	{
		if(this.tricks == null){
			return false;
		}
		return this.tricks.isAfter(leftObject, rightObject);
	}

	@Property(name="tricks")
	public  Trick getNextOfTricks(Trick object)
	{
		if(this.tricks == null){
			return null;
		}
		return this.tricks.getNextOf(object);
	}

	@Property(name="tricks")
	public  Trick getNextOfTricks(Trick object, int amount)
	{
		if(this.tricks == null){
			return null;
		}
		return this.tricks.getNextOf(object, amount);
	}

	@Property(name="tricks")
	public  Trick getPreviousOfTricks(Trick object)
	{
		if(this.tricks == null){
			return null;
		}
		return this.tricks.getPreviousOf(object);
	}

	@Property(name="tricks")
	public  Trick getPreviousOfTricks(Trick object, int amount)
	{
		if(this.tricks == null){
			return null;
		}
		return this.tricks.getPreviousOf(object, amount);
	}

	@Property(name="tricks")
	public  boolean addAfterOfTricks(Trick refObject, Trick value)
	{
		boolean changed = false;
		if(this.tricks != null){
			// If value already sits before refObject, its removal during the insert shifts
			// refObject down one place. Example: [a,b,c], addAfterOfTricks(c, a) gives
			// indexOf(c)=2, minus 1 for a, so a goes to index 2 of [b,c], giving [b,c,a]. With no
			// list yet, nothing is created and false is returned.
			int index = this.tricks.indexOf(refObject) - (isBeforeOfTricks(value, refObject) ? 1 : 0);
			changed = addToTricks(index + 1, value);
		}
		return changed;
	}

	@Property(name="tricks")
	public  boolean addBeforeOfTricks(Trick refObject, Trick value)
	{
		boolean changed = false;
		if(this.tricks != null){
			// The same shift applies when inserting before. Example: [a,b,c], addBeforeOfTricks(c,
			// a) gives 2-1=1, and inserting a at 1 of [b,c] yields [b,a,c].
			int index = this.tricks.indexOf(refObject) - (isBeforeOfTricks(value, refObject) ? 1 : 0);
			changed = addToTricks(index, value);
		}
		return changed;
	}

	/**
	 * Moves a value already present, or inserts a new one. The removal happens before the insert,
	 * so index refers to the shortened list. For example, [a,b,c] with a moved to 2 gives [b,c,a].
	 * An out-of-range index returns false and leaves a moved value in its old place, and the trick
	 * side is linked only for a new value.
	 */
	@Property(name="tricks")
	public  boolean addToTricks(int index, Trick value)
	{
		boolean changed = false;
		if(value != null){
			if(this.tricks == null){
				this.tricks = new FLinkedList<Trick>();
			}
			// A value already at the requested index counts as no change and returns false.
			int oldIndex = indexOfTricks(value);
			if(oldIndex != index){
				try
				{
					if(oldIndex > -1){
						this.tricks.remove(oldIndex);
					}
					this.tricks.add(index, value);
					if(oldIndex < 0) { value.addToCards(this); }
					changed = true;
				}
				catch (IndexOutOfBoundsException ex)
				{
					if(oldIndex > -1) { this.tricks.add(oldIndex, value); }
					return changed;
				}
			}
		}
		return changed;
	}

	@Property(name="tricks")
	public  boolean setInTricks(int index, Trick value)
	{
		boolean changed = false;
		if(value != null){
			if(this.tricks == null){
				this.tricks = new FLinkedList<Trick>();
			}
			int oldIndex = indexOfTricks(value);
			if(oldIndex != index){
				try
				{
					// set replaces the slot first, then the value's old slot is removed. Example:
					// [a,b,c], setInTricks(2, a) makes [a,b,a], removes index 0 to give [b,a], and
					// unlinks c. An out-of-range index throws in set before anything changes.
					Trick oldValue = this.tricks.set(index, value);
					if(oldIndex > -1){
						this.tricks.remove(oldIndex);
					}
					if(oldValue != value){
						if(oldValue != null){
							oldValue.removeFromCards(this);
						}
						// Only a value that was not in the list before is linked back; one already
						// present is already linked.
						if(oldIndex < 0) { value.addToCards(this); }
						changed = true;
					}
				}
				catch (IndexOutOfBoundsException ex)
				{
					return changed;
				}
			}
		}
		return changed;
	}

	@Property(name="tricks")
	public  boolean removeFromTricks(int index)
	{
		boolean changed = false;
		// Indexes outside 0 to size-1, or a missing list, return false without touching the list.
		if(this.tricks != null && index >= 0 && index < this.tricks.size()){
			Trick tmpValue = this.tricks.remove(index);
			if(tmpValue != null){
				tmpValue.removeFromCards(this);
				changed = true;
			}
		}
		return changed;
	}

	@Property(name="tricks")
	public  boolean removeFromTricks(int index, Trick value)
	{
		boolean changed = false;
		if(this.tricks != null && value != null && index >= 0  && index < this.tricks.size()){
			Trick oldValue = this.tricks.get(index);
			// Identity check: removal happens only if exactly this object sits at index.
			if(oldValue == value){
				changed = removeFromTricks(index);
			}
		}
		return changed;
	}

	@Property(name="tricks")
	public ListIterator<? extends Trick> iteratorOfTricks(Trick lowerBound)
	{
		ListIterator<Trick> result = FEmptyListIterator.get();
		int index;

		if(this.tricks != null && lowerBound != null){
			// Iteration starts just after lowerBound; an absent bound gives indexOf -1, so it
			// starts at 0.
			index = this.tricks.indexOf(lowerBound) + 1;
			result = this.tricks.listIterator(index);
		}
		else if(this.tricks != null && lowerBound == null){
			result = this.tricks.listIterator(0);
		}

		return result;
	}

	@Property(name="tricks")
	public ListIterator<? extends Trick> iteratorOfTricks(int index)
	{
		ListIterator<? extends Trick> result;
		if(this.tricks == null){
			result = FEmptyListIterator.get();
		}
		else{
			// The index is clamped to 0 through size. Example: with 3 tricks, 7 becomes 3 and
			// yields an iterator at the end, and -2 becomes 0.
			result = this.tricks.listIterator(Math.max(0, Math.min(index, this.tricks.size())));
		}
		return result;
	}

	@Property(name="turn")
	public  boolean setTurn(Turn value)
	{
		boolean changed = false;
		if(this.turn != value){
			Turn oldValue = this.turn;
			if(this.turn != null){
				// Cleared before setTrump(null) so the Turn's reply does not loop back into a
				// change here.
				this.turn = null;
				oldValue.setTrump(null);
			}
			this.turn = value;
			if (value != null){
				value.setTrump(this);
			}
			
			changed = true;
		}
		return changed;
	}

	@Property(name="turn")
	public  Card withTurn(Turn value)
	{
		setTurn(value);
		return this;
	}

	public Turn getTurn()
	{
		return this.turn;
	}

	@Property(name="value")
	public  void setValue(int value)
	{
		this.value = value;
	}

	public  Card withValue(int value)
	{
		setValue(value);
		return this;
	}

	@Property(name="value")
	public int getValue()
	{
		return this.value;
	}

	public  void removeYou()
	{
		// Each partner's own setter or remover runs, so both ends of every link are cleared.
		setPlayer( null );
		setStack( null );
		removeAllFromTricks();
		setTurn( null );
	}

}
