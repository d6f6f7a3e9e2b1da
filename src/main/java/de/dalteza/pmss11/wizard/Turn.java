/*
 * Models one turn as a node in a graph of bidirectional links: to-many sets of forecasts and
 * tricks, and to-one references to a trump card and a wizard game. Every mutator updates this side
 * first and then calls the partner's setter (setTurn, addToTurns, removeFromTurns) so both ends
 * agree. The changed checks stop the call bouncing back forever, because a repeated add, remove or
 * set returns false and does nothing more. Sets are created lazily, so a null field means empty.
 * removeYou tears down all four links.
 */
package de.dalteza.pmss11.wizard;

import de.uni_kassel.features.ReferenceHandler.Adornment;
import de.uni_kassel.features.ReferenceHandler.ReferenceKind;
import de.uni_kassel.features.annotation.util.Property;
import de.upb.tools.fca.FEmptyIterator;
import de.upb.tools.fca.FHashSet;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class Turn {

	public Turn() {
		super();
	}
	
	public static final String PROPERTY_FORECASTS = "forecasts";

	/**
	 * Left null until the first addToForecasts; readers treat null as an empty set.
	 */
	@Property(name = PROPERTY_FORECASTS, partner = "turn", kind = ReferenceKind.TO_MANY, adornment = Adornment.NONE)
	private FHashSet<Forecast> forecasts;

	@Property(name = PROPERTY_FORECASTS)
	public Set<? extends Forecast> getForecasts() {
		// A read-only view, so callers cannot bypass addToForecasts and leave a forecast's turn
		// unset.
		return forecasts == null ? Collections.<Forecast> emptySet() : Collections.unmodifiableSet(forecasts);
	}

	@Property(name = PROPERTY_FORECASTS)
	public boolean addToForecasts(Forecast value) {
		boolean changed = false;
		if (value != null) {
			if (forecasts == null) {
				forecasts = new FHashSet<Forecast>();
			}
			changed = forecasts.add(value);
			// setTurn runs only on a real insertion, so a duplicate add, or the partner calling
			// back into this method, returns false and stops there.
			if (changed) {
				value.setTurn(this);
			}
		}
		return changed;
	}

	@Property(name = PROPERTY_FORECASTS)
	public Turn withForecasts(Forecast value) {
		addToForecasts(value);
		return this;
	}

	public Turn withoutForecasts(Forecast value) {
		removeFromForecasts(value);
		return this;
	}

	public boolean removeFromForecasts(Forecast value) {
		boolean changed = false;
		if (forecasts != null) {
			if (value != null) {
				changed = forecasts.remove(value);
				// The partner is cleared only when the forecast was actually in the set; removing
				// a non-member or null returns false with no side effects.
				if (changed) {
					value.setTurn(null);
				}
			}
		}
		return changed;
	}

	@Property(name = PROPERTY_FORECASTS)
	public void removeAllFromForecasts() {
		// Each forecast goes through removeFromForecasts so its turn is reset too, rather than
		// just clearing the set.
		for (Iterator<? extends Forecast> iter = this.iteratorOfForecasts(); iter.hasNext();) {
			Forecast tmpValue = iter.next();
			this.removeFromForecasts(tmpValue);
		}
	}

	@Property(name = PROPERTY_FORECASTS)
	public boolean hasInForecasts(Forecast value) {
		// False for a null argument, for a set never created, or for a forecast that is not a
		// member.
		if (forecasts == null || value == null || !forecasts.contains(value)) {
			return false;
		}
		return true;
	}

	@Property(name = PROPERTY_FORECASTS)
	public Iterator<? extends Forecast> iteratorOfForecasts() {
		// Returns a shared empty iterator instead of allocating a set just to iterate it.
		return forecasts == null ? FEmptyIterator.<Forecast> get() : forecasts.iterator();
	}

	@Property(name = PROPERTY_FORECASTS)
	public int sizeOfForecasts() {
		return forecasts == null ? 0 : forecasts.size();
	}

	public static final String PROPERTY_NUMBER = "number";

	@Property(name = PROPERTY_NUMBER, kind = ReferenceKind.ATTRIBUTE)
	private int number;

	@Property(name = PROPERTY_NUMBER)
	public void setNumber(int value) {
		this.number = value;
	}

	public Turn withNumber(int value) {
		this.setNumber(value);
		return this;
	}

	@Property(name = PROPERTY_NUMBER)
	public int getNumber() {
		return this.number;
	}

	public static final String PROPERTY_TRICKS = "tricks";

	/**
	 * Same lazy, partner-synchronised pattern as forecasts, with each trick's setTurn as the
	 * partner side.
	 */
	@Property(name = PROPERTY_TRICKS, partner = "turn", kind = ReferenceKind.TO_MANY, adornment = Adornment.NONE)
	private FHashSet<Trick> tricks;

	@Property(name = PROPERTY_TRICKS)
	public Set<? extends Trick> getTricks() {
		return tricks == null ? Collections.<Trick> emptySet() : Collections.unmodifiableSet(tricks);
	}

	@Property(name = PROPERTY_TRICKS)
	public boolean addToTricks(Trick value) {
		boolean changed = false;
		if (value != null) {
			if (tricks == null) {
				tricks = new FHashSet<Trick>();
			}
			changed = tricks.add(value);
			if (changed) {
				value.setTurn(this);
			}
		}
		return changed;
	}

	@Property(name = PROPERTY_TRICKS)
	public Turn withTricks(Trick value) {
		addToTricks(value);
		return this;
	}

	public Turn withoutTricks(Trick value) {
		removeFromTricks(value);
		return this;
	}

	public boolean removeFromTricks(Trick value) {
		boolean changed = false;
		if (tricks != null) {
			if (value != null) {
				changed = tricks.remove(value);
				if (changed) {
					value.setTurn(null);
				}
			}
		}
		return changed;
	}

	@Property(name = PROPERTY_TRICKS)
	public void removeAllFromTricks() {
		for (Iterator<? extends Trick> iter = this.iteratorOfTricks(); iter.hasNext();) {
			Trick tmpValue = iter.next();
			this.removeFromTricks(tmpValue);
		}
	}

	@Property(name = PROPERTY_TRICKS)
	public boolean hasInTricks(Trick value) {
		if (tricks == null || value == null || !tricks.contains(value)) {
			return false;
		}
		return true;
	}

	@Property(name = PROPERTY_TRICKS)
	public Iterator<? extends Trick> iteratorOfTricks() {
		return tricks == null ? FEmptyIterator.<Trick> get() : tricks.iterator();
	}

	@Property(name = PROPERTY_TRICKS)
	public int sizeOfTricks() {
		return tricks == null ? 0 : tricks.size();
	}

	public static final String PROPERTY_TRUMP = "trump";

	@Property(name = PROPERTY_TRUMP, partner = "turn", kind = ReferenceKind.TO_ONE, adornment = Adornment.NONE)
	private Card trump;

	@Property(name = PROPERTY_TRUMP)
	public boolean setTrump(Card value) {
		boolean changed = false;
		// Identity comparison: setting the same card again returns false and calls nothing.
		if (this.trump != value) {
			Card oldValue = this.trump;
			if (this.trump != null) {
				// The field is nulled before telling the old card, so a callback from the old card
				// to setTrump(null) finds no change and returns at once. Example: trump A, then
				// setTrump(B) clears the field, calls A.setTurn(null), stores B, calls
				// B.setTurn(this) and returns true.
				this.trump = null;
				oldValue.setTurn(null);
			}
			this.trump = value;
			if (value != null) {
				value.setTurn(this);
			}
			changed = true;
		}
		return changed;
	}

	@Property(name = PROPERTY_TRUMP)
	public Turn withTrump(Card value) {
		this.setTrump(value);
		return this;
	}

	public Card getTrump() {
		return this.trump;
	}

	public static final String PROPERTY_WIZARD_GAME = "wizardGame";

	@Property(name = PROPERTY_WIZARD_GAME, partner = "turns", kind = ReferenceKind.TO_ONE, adornment = Adornment.NONE)
	private WizardGame wizardGame;

	@Property(name = PROPERTY_WIZARD_GAME)
	public boolean setWizardGame(WizardGame value) {
		boolean changed = false;
		// Moving the turn to another game takes two partner calls: removeFromTurns on the old
		// game, then addToTurns on the new one.
		if (this.wizardGame != value) {
			WizardGame oldValue = this.wizardGame;
			if (this.wizardGame != null) {
				this.wizardGame = null;
				oldValue.removeFromTurns(this);
			}
			this.wizardGame = value;
			if (value != null) {
				value.addToTurns(this);
			}
			changed = true;
		}
		return changed;
	}

	@Property(name = PROPERTY_WIZARD_GAME)
	public Turn withWizardGame(WizardGame value) {
		this.setWizardGame(value);
		return this;
	}

	public WizardGame getWizardGame() {
		return this.wizardGame;
	}
	
	/**
	 * Detaches the turn from every partner, so none of them keeps a reference back to it;
	 * afterwards all sets are empty and both references are null.
	 */
	public void removeYou() {
		removeAllFromForecasts(); 
		removeAllFromTricks(); 	
		setTrump(null);
		setWizardGame(null);
	}

}
