/*
 * Calls Matador's handlers through its IBasicEvents listener, using a proxy peer that logs only
 * turnBody in rounded degrees, rounded move distances and setFire powers, and returns null for
 * every call. The scan helper clears the log and the captured output first, so each assertCalls
 * sees only the latest event, while what Matador remembers from earlier scans carries over within
 * a test.
 */
package msb;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;
import robocode.robotinterfaces.IBasicEvents;
import robocode.robotinterfaces.peer.IBasicRobotPeer;

// Drives Matador's handlers the way the engine calls them, through IBasicEvents, with a peer that
// records the turns (degrees), moves and shots that they ask for.
public class MatadorTest {
	private final Matador robot = new Matador();
	private final IBasicEvents events = robot.getBasicEventListener();
	private final List<String> calls = new ArrayList<>();
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	@Before
	public void setUp() {
		robot.setPeer((IBasicRobotPeer) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IBasicRobotPeer.class }, (peer, method, args) -> {
					String name = method.getName();
					if (name.equals("turnBody")) {
						calls.add("turn " + Math.round(Math.toDegrees((Double) args[0])));
					} else if (name.equals("move")) {
						calls.add("move " + Math.round((Double) args[0]));
					} else if (name.equals("setFire")) {
						calls.add("fire " + args[0]);
					}
					return null;
				}));
		robot.setOut(new PrintStream(printed, true));
	}

	/**
	 * Bearing is given in degrees and converted to radians, and the enemy heading is always 0.
	 */
	private void scan(double energy, double bearing, double distance, double velocity) {
		calls.clear();
		printed.reset();
		events.onScannedRobot(new ScannedRobotEvent("enemy", energy, Math.toRadians(bearing), distance, 0, velocity));
	}

	private void assertCalls(String... expected) {
		assertEquals(Arrays.asList(expected), calls);
	}

	@Test
	public void closesInAndFires() {
		scan(100, 20, 200, 8);
		// The move is the distance plus 5, and the power is 1 at 200 but 3 at 80.
		assertCalls("turn 20", "fire 1.0", "move 205");
		scan(100, 20, 80, 8);
		assertCalls("turn 20", "fire 3.0", "move 85");
		scan(100, 0, 50, 8);
		// At 50, two extra shots and a 40 move follow.
		assertCalls("turn 0", "fire 3.0", "move 55", "fire 3.0", "fire 3.0", "move 40");
	}

	@Test
	public void wakeUpShotOnlyAfterTwentyStillScansInARow() {
		for (int i = 0; i < 39; i++) {
			// The moving scan at i == 19 breaks the still run, so i = 20 to 38 give nineteen still
			// scans and the next scan is the twentieth in a row.
			scan(100, 45, 400, i == 19 ? 8 : 0);
			assertCalls();
		}
		scan(100, 45, 400, 0);
		assertEquals("No enemy movement for 20 scans... Sending wake up call...\n", printed.toString());
		assertCalls("turn 45", "fire 3.0");
	}

	@Test
	public void dodgesAShotFromTheEnergyDrop() {
		scan(100, 45, 400, 8);
		// A 3-point energy drop is read as a shot and dodged with a 60 move.
		scan(97, 45, 400, 8);
		assertEquals("Bullet detected... Attempting to dodge...\n", printed.toString());
		assertCalls("move 60");
		scan(96.9, 135, 400, 8);
		assertCalls("move -60");
		scan(96, 0, 400, 8);
		assertCalls("turn 30", "move 60");
		// A 6-point drop gets no reaction, and a 1-point drop at 60 away gets the close-range
		// attack instead of a dodge.
		scan(90, 45, 400, 8);
		assertCalls();
		scan(89, 45, 60, 8);
		assertCalls("turn 45", "fire 3.0", "move 65");
	}

	@Test
	public void dodgesARamAndChargesBack() {
		scan(100, 30, 500, 8);
		scan(100, 30, 400, 8);
		assertEquals("Ram detected... Attempting to dodge...\nRevenge!!!\n", printed.toString());
		// The dodge is 0.4 of the 400 distance, 160, and the charge after the 180 turn is 5 more,
		// 165.
		assertCalls("move 160", "turn 180", "move 165", "fire 3.0", "fire 3.0", "fire 3.0");
		scan(100, 0, 350, 8);
		assertCalls();
		// Closing 50 to 350 got nothing, but closing to 320 repeats the response with 128 and 133.
		scan(100, 0, 320, 8);
		assertCalls("turn 30", "move 128", "turn 180", "move 133", "fire 3.0", "fire 3.0", "fire 3.0");
	}

	@Test
	public void movesAcrossTheLineOfFireWhenHitFromAfar() {
		scan(100, 10, 400, 8);
		events.onHitByBullet(new HitByBulletEvent(Math.toRadians(30), null));
		assertCalls();
		// Only the hit at 600 reacts: it turns to bearing 30 minus 90, -60, then moves 100.
		scan(100, 10, 600, 8);
		events.onHitByBullet(new HitByBulletEvent(Math.toRadians(30), null));
		assertEquals("I'm hit!\n", printed.toString());
		assertCalls("turn -60", "move 100");
	}

	@Test
	public void ramsBackOnCollision() {
		events.onHitRobot(new HitRobotEvent("enemy", Math.toRadians(-30), 100, true));
		assertCalls("turn -30", "fire 3.0", "move 40");
	}

	@Test
	public void turnsAwayFromAWall() {
		events.onHitWall(new HitWallEvent(Math.toRadians(90)));
		assertCalls("turn -90", "move 100");
	}

	/**
	 * Matched verbatim, wording included.
	 */
	private static final String COUNTS = "1 bullets fired and missed\n2 bullets fired an on target\n";

	private void hitTwiceMissOnce() {
		events.onBulletHit(new BulletHitEvent("enemy", 50, null));
		events.onBulletHit(new BulletHitEvent("enemy", 40, null));
		events.onBulletMissed(new BulletMissedEvent(null));
	}

	@Test
	public void countsHitsAndMissesForTheWinReport() {
		hitTwiceMissOnce();
		events.onWin(new WinEvent());
		assertEquals("Success!\n" + COUNTS, printed.toString());
	}

	@Test
	public void reportsTheCountsOnDeath() {
		hitTwiceMissOnce();
		events.onDeath(new DeathEvent());
		assertEquals("Failure!\n" + COUNTS, printed.toString());
	}
}
