/*
 * Steps of a round start, called in order by Renderer: the wall stands, dealing starts, the dice
 * stop, the deal ends.
 */
package cyberix.desk;

/**
 * The animation chain of a round start, called by Renderer: the wall is built (onTurnFinished,
 * then startDealing, off the drawing thread), the dice stop, the deal ends.
 */
public interface DeskCallback
{
	void onTurnFinished();

	void startDealing();

	void onDiceStopped();

	void onDealingFinished();
}
