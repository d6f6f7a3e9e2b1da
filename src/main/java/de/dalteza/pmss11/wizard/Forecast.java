/*
 * Records a forecast's points and trickcount as plain integers and links the forecast to one
 * Player and one Turn, both holding it in a collection named forecasts. Each link setter first
 * detaches the forecast from the old partner via removeFromForecasts, with the field already
 * nulled, and then attaches it to the new one via addToForecasts after assigning the field. A
 * partner calling back therefore sees no change and the exchange ends. removeYou clears both links
 * so neither partner keeps a reference.
 */
package de.dalteza.pmss11.wizard;

import de.uni_kassel.features.ReferenceHandler.Adornment;
import de.uni_kassel.features.ReferenceHandler.ReferenceKind;
import de.uni_kassel.features.annotation.util.Property;

public class Forecast
{

	public static final String PROPERTY_PLAYER = "player";
	@Property(name="player", partner="forecasts", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private Player player;

	public static final String PROPERTY_POINTS = "points";
	@Property(name="points", kind=ReferenceKind.ATTRIBUTE)
	private int points;

	public static final String PROPERTY_TRICKCOUNT = "trickcount";
	@Property(name="trickcount", kind=ReferenceKind.ATTRIBUTE)
	private int trickcount;

	public static final String PROPERTY_TURN = "turn";
	@Property(name="turn", partner="forecasts", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private Turn turn;

	@Property(name="player")
	public  boolean setPlayer(Player value)
	{
		boolean changed = false;
		// Identity check: setting the current player again returns false and makes no partner
		// calls.
		if(this.player != value){
			Player oldValue = this.player;
			if(this.player != null){
				// Nulled before the old player's removeFromForecasts so any call back to
				// setPlayer(null) is a no-op.
				this.player = null;
				oldValue.removeFromForecasts(this);
			}
			// Assigned before addToForecasts so the player's call back finds the link already
			// present.
			this.player = value;
			if (value != null){
				value.addToForecasts(this);
			}
			
			changed = true;
		}
		return changed;
	}

	@Property(name="player")
	public  Forecast withPlayer(Player value)
	{
		setPlayer(value);
		return this;
	}

	public Player getPlayer()
	{
		return this.player;
	}

	@Property(name="points")
	public  void setPoints(int value)
	{
		this.points = value;
	}

	public  Forecast withPoints(int value)
	{
		setPoints(value);
		return this;
	}

	@Property(name="points")
	public int getPoints()
	{
		return this.points;
	}

	@Property(name="trickcount")
	public  void setTrickcount(int value)
	{
		this.trickcount = value;
	}

	public  Forecast withTrickcount(int value)
	{
		setTrickcount(value);
		return this;
	}

	@Property(name="trickcount")
	public int getTrickcount()
	{
		return this.trickcount;
	}

	@Property(name="turn")
	public  boolean setTurn(Turn value)
	{
		boolean changed = false;
		if(this.turn != value){
			Turn oldValue = this.turn;
			// Same order as setPlayer: clear, notify old turn, assign, then notify new turn.
			if(this.turn != null){
				this.turn = null;
				oldValue.removeFromForecasts(this);
			}
			this.turn = value;
			if (value != null){
				value.addToForecasts(this);
			}
			
			changed = true;
		}
		return changed;
	}

	@Property(name="turn")
	public  Forecast withTurn(Turn value)
	{
		setTurn(value);
		return this;
	}

	public Turn getTurn()
	{
		return this.turn;
	}

	/**
	 * Goes through both setters so the player's and the turn's forecast collections drop this
	 * forecast too.
	 */
	public  void removeYou()
	{
		setPlayer( null );
		setTurn( null );
	}

}
