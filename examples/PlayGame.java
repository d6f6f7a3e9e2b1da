import de.dalteza.pmss11.wizard.Forecast;
import de.dalteza.pmss11.wizard.Player;
import de.dalteza.pmss11.wizard.Turn;
import de.dalteza.pmss11.wizard.WizardGame;

/**
 * Plays a whole game through the model's own calls and prints every turn and the winner.
 * Run after a build: java -cp target/classes examples/PlayGame.java Andi Andy Nina
 */
public class PlayGame
{
	public static void main(String[] names)
	{
		if(names.length < 3 || names.length > 6)
		{
			System.out.println("usage: java -cp target/classes examples/PlayGame.java NAME NAME NAME [NAME [NAME [NAME]]]");
			return;
		}
		WizardGame game = new WizardGame();
		// init starts turn 1 and takes every player's forecast for it
		game.init(names);
		for(int number = 1; number <= 60 / names.length; number++)
		{
			if(number > 1)
			{
				game.startTurn(number);
				for(Player player : game.getPlayers())
				{
					player.doForecast();
				}
			}
			for(int trick = 0; trick < number; trick++)
			{
				Player last = null;
				for(Player player : game.getPlayers())
				{
					player.playCard(player.getCards().iterator().next());
					last = player;
				}
				last.evaluateTrick();
			}
			Turn turn = game.getCurrentTurn();
			System.out.println("Turn " + number);
			for(Player player : game.getPlayers())
			{
				player.evaluateTurn();
				Forecast forecast = player.getForecasts().stream().filter(f -> f.getTurn() == turn).findFirst().get();
				long taken = player.getTricks().stream().filter(t -> t.getTurn() == turn).count();
				System.out.println("  " + player.getName() + ": forecast " + forecast.getTrickcount() + ", took " + taken
						+ ", points " + forecast.getPoints());
			}
		}
		game.evaluateWinner();
		Player winner = game.getWinner();
		System.out.println("Winner: " + winner.getName() + " with "
				+ winner.getForecasts().stream().mapToInt(Forecast::getPoints).sum() + " points");
	}
}
