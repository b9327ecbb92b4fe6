/*
 * Runs a three-round, 800 by 600 battle of msb.Matador* against sample.SittingDuck in a
 * RobocodeEngine rooted at target, with deterministic randomness seeded with 1. A listener gathers
 * every robot name each turn, plus Matador's body colors, radar headings and printed output, and
 * stores the indexed results when the battle completes. The assertions then check for two robots,
 * one orange body color, over 50 distinct radar headings and a "Success!" line.
 */
package msb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RandomFactory;
import robocode.control.RobocodeEngine;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;

// Starts Matador in the real engine, from the robots folder that the build lays out under target/.
public class BattleTest {
	@Test
	public void fightsABattleInRobocode() {
		Set<Integer> bodyColors = new HashSet<>();
		Set<Double> radarHeadings = new HashSet<>();
		Set<String> names = new HashSet<>();
		StringBuilder printed = new StringBuilder();
		// A one-element array lets the anonymous listener hand back the results, since a captured
		// local must be effectively final.
		BattleResults[][] results = new BattleResults[1][];
		RandomFactory.resetDeterministic(1);
		RobocodeEngine engine = new RobocodeEngine(new File("target"));
		engine.addBattleListener(new BattleAdaptor() {
			public void onTurnEnded(TurnEndedEvent e) {
				for (IRobotSnapshot robot : e.getTurnSnapshot().getRobots()) {
					names.add(robot.getName());
					if (robot.getName().equals("msb.Matador*")) {
						bodyColors.add(robot.getBodyColor());
						radarHeadings.add(robot.getRadarHeading());
						printed.append(robot.getOutputStreamSnapshot());
					}
				}
			}

			public void onBattleCompleted(BattleCompletedEvent e) {
				results[0] = e.getIndexedResults();
			}
		});
		// Passing true makes runBattle wait for the battle to end, so the listener has run before
		// the assertions below.
		engine.runBattle(new BattleSpecification(3, new BattlefieldSpecification(800, 600),
				engine.getLocalRepository("msb.Matador*,sample.SittingDuck")), true);
		engine.close();
		assertEquals(2, names.size());
		assertEquals(2, results[0].length);
		assertEquals(Collections.singleton(Color.orange.getRGB()), bodyColors);
		assertTrue(radarHeadings.size() > 50);
		assertTrue(printed.toString(), printed.toString().contains("Success!"));
	}
}
