/*
 * A JUnit 3 test that setUp prepares with a new WizardGame built by init with three names.
 * assertStep1 then checks that the game has open and closed stacks that are not equal, and three
 * mutually unequal players named Andi, Andy and Nina. The players are found by three nested
 * searches over game.iteratorOfPlayers that backtrack: a failed inner search throws, and the
 * enclosing loop moves on to its next candidate. Only after the whole pattern matches are the
 * found objects stored into fields through plain setters that make no back-links. A failed match
 * is rethrown as an AssertionFailedError, which fails the test.
 */
import de.dalteza.pmss11.wizard.Player;
import de.dalteza.pmss11.wizard.Stack;
import de.dalteza.pmss11.wizard.WizardGame;
import de.uni_kassel.features.ReferenceHandler.Adornment;
import de.uni_kassel.features.ReferenceHandler.ReferenceKind;
import de.uni_kassel.features.annotation.util.Property;
import de.upb.tools.sdm.JavaSDM;
import de.upb.tools.sdm.JavaSDMException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import junit.framework.AssertionFailedError;
import junit.framework.TestCase;

/**
 * After init game with "Andi", "Andy", "Nina" the game has distinct open and
 * closed stacks and the three players.
 */
public class ScenarioInitGameTest extends TestCase
{

	/**
	 * The fields hold objects matched by assertStep1; they are plain references with no partner
	 * side.
	 */
	public static final String PROPERTY_ANDI = "andi";
	@Property(name="andi", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private Player andi;

	public static final String PROPERTY_ANDY = "andy";
	@Property(name="andy", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private Player andy;

	public static final String PROPERTY_C_STACK = "cStack";
	@Property(name="cStack", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private Stack cStack;

	public static final String PROPERTY_GAME = "game";
	@Property(name="game", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private WizardGame game;

	public static final String PROPERTY_NINA = "nina";
	@Property(name="nina", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private Player nina;

	public static final String PROPERTY_O_STACK = "oStack";
	@Property(name="oStack", kind=ReferenceKind.TO_ONE, adornment=Adornment.NONE)
	private Stack oStack;

	/**
	 * Returns true only when the stored reference changes by identity.
	 */
	@Property(name="andi")
	public  boolean setAndi(Player value)
	{
		boolean changed = false;
		if(this.andi != value){
			this.andi = value;
			
			changed = true;
		}
		return changed;
	}

	@Property(name="andi")
	public  ScenarioInitGameTest withAndi(Player value)
	{
		setAndi(value);
		return this;
	}

	public Player getAndi()
	{
		return this.andi;
	}

	@Property(name="andy")
	public  boolean setAndy(Player value)
	{
		boolean changed = false;
		if(this.andy != value){
			this.andy = value;
			
			changed = true;
		}
		return changed;
	}

	@Property(name="andy")
	public  ScenarioInitGameTest withAndy(Player value)
	{
		setAndy(value);
		return this;
	}

	public Player getAndy()
	{
		return this.andy;
	}

	public  void assertStep1()
	{
		// These locals shadow the fields; the fields are written only once the full pattern has
		// matched.
		boolean fujaba__Success = false;
		Stack oStack = null;
		Stack cStack = null;
		Iterator<? extends Player> fujaba__IterGameToNina = null;
		Player nina = null;
		Iterator<? extends Player> fujaba__IterGameToAndy = null;
		Player andy = null;
		Iterator<? extends Player> fujaba__IterGameToAndi = null;
		Player andi = null;
		try
		{
			fujaba__Success = false;
			// check object game is really bound
			JavaSDM.ensure(game != null, "check object game is really bound");
			// initialize variable
			cStack = game.getClosedStack();
			// check object cStack is really bound
			JavaSDM.ensure(cStack != null, "check object cStack is really bound");
			// initialize variable
			oStack = game.getOpenStack();
			// check object oStack is really bound
			JavaSDM.ensure(oStack != null, "check object oStack is really bound");
			// check isomorphic binding between objects oStack and cStack
			JavaSDM.ensure(oStack.equals(cStack) == false, "check isomorphic binding between objects oStack and cStack");
			// decide for an arbitrary element
			fujaba__Success = false;
			fujaba__IterGameToAndi = game.iteratorOfPlayers();
			List<JavaSDMException> causesGameToAndi = new ArrayList<JavaSDMException>();
			// Tries each player as andi until the nested searches succeed; every rejected
			// candidate's exception is kept as a cause.
			while(!( fujaba__Success )&& fujaba__IterGameToAndi.hasNext())
			{
				try
				{
					andi = fujaba__IterGameToAndi.next();
					// check object andi is really bound
					JavaSDM.ensure(andi != null, "check object andi is really bound");
					JavaSDM.ensure(JavaSDM.stringCompare(andi.getName(), "Andi") == 0,
							"attribute condition name == \"Andi\"");
					// decide for an arbitrary element
					fujaba__Success = false;
					// A fresh iterator over all players is taken for each andi candidate, so the
					// equals check is what stops the same player being bound twice.
					fujaba__IterGameToAndy = game.iteratorOfPlayers();
					List<JavaSDMException> causesGameToAndy = new ArrayList<JavaSDMException>();
					while(!( fujaba__Success )&& fujaba__IterGameToAndy.hasNext())
					{
						try
						{
							andy = fujaba__IterGameToAndy.next();
							// check object andy is really bound
							JavaSDM.ensure(andy != null, "check object andy is really bound");
							// check isomorphic binding between objects andy and
							// andi
							JavaSDM.ensure(andy.equals(andi) == false, "check isomorphic binding between objects andy and andi");
							JavaSDM.ensure(JavaSDM.stringCompare(andy.getName(), "Andy") == 0,
									"attribute condition name == \"Andy\"");
							// decide for an arbitrary element
							fujaba__Success = false;
							// Nina must differ from both andi and andy, so all three bindings are
							// distinct players.
							fujaba__IterGameToNina = game.iteratorOfPlayers();
							List<JavaSDMException> causesGameToNina = new ArrayList<JavaSDMException>();
							while(!( fujaba__Success )&& fujaba__IterGameToNina.hasNext())
							{
								try
								{
									nina = fujaba__IterGameToNina.next();
									// check object nina is really bound
									JavaSDM.ensure(nina != null, "check object nina is really bound");
									// check isomorphic binding between objects
									// nina and andi
									JavaSDM.ensure(nina.equals(andi) == false,
											"check isomorphic binding between objects nina and andi");
									// check isomorphic binding between objects
									// nina and andy
									JavaSDM.ensure(nina.equals(andy) == false,
											"check isomorphic binding between objects nina and andy");
									JavaSDM.ensure(JavaSDM.stringCompare(nina.getName(), "Nina") == 0,
											"attribute condition name == \"Nina\"");
									// Setting the flag ends this loop, and the flags set after
									// each inner ensure end the enclosing loops too.
									fujaba__Success = true;
								}
								catch( JavaSDMException fujaba__InternalException )
								{
									causesGameToNina.add(fujaba__InternalException);
									fujaba__Success = false;
								}
							}
							// Throws with the collected causes if no player matched as nina; the
							// andy loop's catch takes it and tries the next andy.
							JavaSDM.ensure(fujaba__Success,"iterate to-many link players from game to nina", causesGameToNina);
							fujaba__Success = true;
						}
						catch( JavaSDMException fujaba__InternalException )
						{
							causesGameToAndy.add(fujaba__InternalException);
							fujaba__Success = false;
						}
					}
					JavaSDM.ensure(fujaba__Success,"iterate to-many link players from game to andy", causesGameToAndy);
					fujaba__Success = true;
				}
				catch( JavaSDMException fujaba__InternalException )
				{
					causesGameToAndi.add(fujaba__InternalException);
					fujaba__Success = false;
				}
			}
			// Only at this outermost level does a failure escape to the catch below, carrying the
			// nested causes.
			JavaSDM.ensure(fujaba__Success,"iterate to-many link players from game to andi", causesGameToAndi);
			// Reached only after every ensure passed, so either all five fields are set or none
			// are.
			setNina(nina );
			setAndi(andi );
			setAndy(andy );
			setOStack(oStack );
			setCStack(cStack );
			fujaba__Success = true;
		}
		// JavaSDMthrow to indicate unsuccessful matches of the
		// pattern
		catch ( JavaSDMException fujaba__InternalException ) {
			fujaba__Success = false;
			StringWriter fujaba_StringWriter = new StringWriter();
			PrintWriter fujaba_PrintWriter = new PrintWriter(
					fujaba_StringWriter);
			fujaba__InternalException.printStackTrace(fujaba_PrintWriter);
			// create red bar junit.framework.AssertionFailedError
			int length = fujaba__InternalException.getClass().getName()
					.length() + 2;
			junit.framework.AssertionFailedError fujaba_AssertionFailedError = new junit.framework.AssertionFailedError(
					fujaba_StringWriter.toString().substring(length));
			// The stack trace is emptied so the failure report shows only the message, which
			// already contains the matcher's trace.
			fujaba_AssertionFailedError.setStackTrace(new StackTraceElement[0]);
			throw fujaba_AssertionFailedError;
		}
	}

	@Property(name="cStack")
	public  boolean setCStack(Stack value)
	{
		boolean changed = false;
		if(this.cStack != value){
			this.cStack = value;
			
			changed = true;
		}
		return changed;
	}

	@Property(name="cStack")
	public  ScenarioInitGameTest withCStack(Stack value)
	{
		setCStack(value);
		return this;
	}

	public Stack getCStack()
	{
		return this.cStack;
	}

	@Property(name="game")
	public  boolean setGame(WizardGame value)
	{
		boolean changed = false;
		if(this.game != value){
			this.game = value;
			
			changed = true;
		}
		return changed;
	}

	@Property(name="game")
	public  ScenarioInitGameTest withGame(WizardGame value)
	{
		setGame(value);
		return this;
	}

	public WizardGame getGame()
	{
		return this.game;
	}

	@Property(name="nina")
	public  boolean setNina(Player value)
	{
		boolean changed = false;
		if(this.nina != value){
			this.nina = value;
			
			changed = true;
		}
		return changed;
	}

	@Property(name="nina")
	public  ScenarioInitGameTest withNina(Player value)
	{
		setNina(value);
		return this;
	}

	public Player getNina()
	{
		return this.nina;
	}

	@Property(name="oStack")
	public  boolean setOStack(Stack value)
	{
		boolean changed = false;
		if(this.oStack != value){
			this.oStack = value;
			
			changed = true;
		}
		return changed;
	}

	@Property(name="oStack")
	public  ScenarioInitGameTest withOStack(Stack value)
	{
		setOStack(value);
		return this;
	}

	public Stack getOStack()
	{
		return this.oStack;
	}

	public  void setUp()
	{
		boolean fujaba__Success = false;
		WizardGame game = null;
		try
		{
			fujaba__Success = false;
			// initialize with new data container
			game = new de.dalteza.pmss11.wizard.WizardGame();
			// The game is stored before init, so it stays bound even if init throws.
			setGame(game );
			String[] playerNames = {"Andi", "Andy", "Nina"};
			game.init(playerNames);
			fujaba__Success = true;
		}
		// JavaSDM do-nothing-block
		catch ( JavaSDMException fujaba__InternalException ) {
			fujaba__Success = false;
		}
	}

	public  void testScenarioInitGame()
	{
		boolean fujaba__Success = false;
		try
		{
			fujaba__Success = false;
			// assertStep1 reports failure with an AssertionFailedError, a JUnit error type the
			// JavaSDMException catch below cannot catch, so the test fails.
			assertStep1();
			fujaba__Success = true;
		}
		// JavaSDM do-nothing-block
		catch ( JavaSDMException fujaba__InternalException ) {
			fujaba__Success = false;
		}
	}

	/**
	 * Only clears this test's fields; none of them has a partner that needs notifying.
	 */
	public  void removeYou()
	{
		setAndi( null );
		setAndy( null );
		setCStack( null );
		setGame( null );
		setNina( null );
		setOStack( null );
	}

}
