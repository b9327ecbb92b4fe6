package msb;

import java.awt.Color;

import robocode.BulletHitEvent;
import robocode.BulletMissedEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.Robot;
import robocode.ScannedRobotEvent;
import robocode.WinEvent;

//==========================================================================
/*
The metador closes in on the enemy and fires at it. If its radar scans
show the enemy has not moved for 20 scans or more, it turns to face the
enemy and fires a wake up shot.
*/
//==========================================================================
public class Matador extends Robot {

	double oldEnergy = 0, newEnergy = 0;
	double oldBear = 0, newBear = 0, oldDist = 0, newDist = 0;
	int bulletMisses = 0;
	int bulletsHit = 0;
	int scanStill = 0;
	double eDistance = 0;

	public void run() {
		setColors(Color.orange, Color.red, Color.yellow);
		while (true) {
			// A very large turn keeps the radar sweeping for a long time. The loop restarts it if
			// the turn ever completes.
			turnRadarLeft(36000);
		}
	}

	//======================================================================
	/*
	Upon a detection of an enemy instance, the metadore moves closer to the 
	opponent while firing at it. As well as this, it will step back or 
	forward if it detects an enemy bullet or charge. Also, it will fire a
	wake up shot if recent scans show the enemy has stayed still for many
	scans. 
	 */
	//======================================================================
	public void onScannedRobot(ScannedRobotEvent e) {

		// This is kept so bullet-hit handling can act on the last scanned distance.
		eDistance = e.getDistance();
		
		/* 
		This bit of code will record if an enemy isn't moving for 20 or more
		scans of the robot. If it is doing this then the robot will turn to
		face it and fire at it.
		*/	
		if (e.getDistance() > 100) {
			// The count grows with each scan of the enemy at zero velocity and starts again when a
			// scan shows it moving.
			if (e.getVelocity() == 0) {
				scanStill++;
				if (scanStill >= 20) {
					out.print("No enemy movement for " + scanStill + " ");
					out.println("scans... Sending wake up call...");
					// Resetting the count means the next wake-up shot needs another 20 still
					// scans.
					scanStill = 0;
					turnRight(e.getBearing());
					fire(3);
				}
			} else {
				scanStill = 0;
			}
			/*
			This bit of code when activated will cause the robot to move
			closer to the enemy while firing at it.
			*/
			if (e.getDistance() <= 300) {
				// Movement and turn calls on a Robot block until they finish, so every move in
				// this handler delays the next scan.
				turnRight(e.getBearing());
				fire(1);
				ahead(e.getDistance() + 5);
			}
		}

		/*
		This bit of code will trigger when the robot is within 100 units
		of the enemy, if this is the case then the robot will move
		directly at the enemy firing and scanning.
		*/
		if (e.getDistance() <= 100) {
			turnRight(e.getBearing());
			fire(3);
			ahead(e.getDistance() + 5);
			scan();
		}

		// This is an exact heading match, reached only when the bearing is precisely 0 at close
		// range.
		if ((e.getDistance() < 100) && (e.getBearing() == 0)) {
			fire(3);
			fire(3);
			ahead(40);
		}

		/*
		This bit of code detects an enemy bullet from the enemy's energy
		drop between radar scans and if the metador detects the enemy
		shooting it moves 60 units. If the bullet comes from directly ahead
		or behind, the metador turns 30 degrees before moving.
		*/

		newEnergy = e.getEnergy();
		if (e.getDistance() > 70) {
			// Firing costs the shooter energy equal to the bullet power, which ranges from 0.1 to
			// 3. So a drop between 0.01 and 3 since the last scan is read as a shot. Larger drops
			// are not treated as bullets.
			if ((newEnergy - oldEnergy <= -0.01)
					&& (newEnergy - oldEnergy >= -3)) {
				out.println("Bullet detected... Attempting to dodge...");

				// The bearing is relative to this robot's heading, from -180 to 180. An enemy
				// within ±90 is in front, so stepping ahead moves sideways across its line of
				// fire. An enemy beyond ±90 is behind, so stepping back does the same.
				if ((e.getBearing() != 0) && (e.getBearing() != 180)
						&& !(e.getBearing() > 90) && !(e.getBearing() < -90)) {
					ahead(60);// Dodge 
				} else if ((e.getBearing() != 0) && (e.getBearing() != 180)
						&& ((e.getBearing() > 90) || (e.getBearing() < -90))) {
					back(60);// Dodge
				} else if ((e.getBearing() == 0) || (e.getBearing() == 180)) {
					turnRight(30);
					ahead(60);// Dodge
				}
			}
		}
		// This must be stored on every scan, whatever the distance, so the next energy difference
		// covers only one scan interval.
		oldEnergy = newEnergy;

		/*
		The metadore will detect a possible ramming and will respond by
		stepping aside. Then it will turn around, charge in and fire.
		 */
		newBear = e.getBearing();
		newDist = e.getDistance();

		// Matching the bearing exactly while the distance shrinks is taken as the enemy charging
		// straight in. Both values come from the previous scan.
		if ((newBear == oldBear) && (newDist < oldDist)
				&& (e.getDistance() > 100)) {
			out.println("Ram detected... Attempting to dodge...");

			if ((e.getBearing() != 0) && (e.getBearing() != 180)) {
				// Example: at distance 250 it steps 100 aside, turns around and charges 105 back.
				double stepAside = e.getDistance() * 0.4;
				ahead(stepAside);
				turnRight(180);
				out.println("Revenge!!!");
				ahead(stepAside + 5);
				fire(3);
				fire(3);
				fire(3);

			}else {
				//enemy is directly ahead or behind, so turn aside first
				turnRight(30);
				double stepAside = e.getDistance() * 0.4;
				ahead(stepAside);
				turnRight(180);
				out.println("Revenge!!!");
				ahead(stepAside + 5);
				fire(3);
				fire(3);
				fire(3);
			}
		}
		// These are saved after the ram check, so the next scan compares against this one.
		oldBear = newBear;
		oldDist = newDist;
	}

	//======================================================================
	/*
	When the metador collides with the enemy it turns to face it, fires at
	it and moves towards it.
	 */
	//======================================================================
	public void onHitRobot(HitRobotEvent e) {
		turnRight(e.getBearing());
		fire(3);
		ahead(40);
	}
	
	//======================================================================
	/*
	Records when the robot is hit by a bullet and, if the enemy was last
	scanned more than 500 units away, this robot turns relative to the
	bullet's bearing and moves 100 units.
	 */
	//======================================================================
	public void onHitByBullet(HitByBulletEvent e) {
		// checks enemy distance
		
		if (eDistance > 500) {
			out.println("I'm hit!");
			// Turning left by 90 minus the bearing leaves the bullet's source at bearing 90. For
			// example, at bearing 30 it turns left 60, so the 100-unit move runs across the line
			// of fire.
			turnLeft(90 - e.getBearing());
			ahead(100);
		}
	}
	
	//======================================================================
	/*
	This will activate when it hits a wall and turns away from the wall
	relative to its bearing and moves 100 units.
	 */
	//======================================================================
	public void onHitWall(HitWallEvent e) {
		// Turning left by 180 minus the bearing puts the wall at bearing 180, directly behind,
		// before moving 100 away.
		turnLeft(180 - e.getBearing());
		ahead(100);
	}
	
	//======================================================================
	/*
	Every time this metador misses with a fired bullet it will increments
	the misses counter so that the user knows how many bullets the metador
	wasted.
	 */
	//======================================================================
	public void onBulletMissed(BulletMissedEvent e) {
		bulletMisses++;
	}
	
	//======================================================================
	/*
	Every time this metador hits with a fired bullet it will increments the 
	hits counter so that the user knows how many bullets the metador hit on
	target.
	 */
	//======================================================================
	public void onBulletHit(BulletHitEvent e) {
		bulletsHit++;
	}

	//======================================================================
	/*
	This outputs how successful the owerall fight has been in short, how many
	bullets were fired and hit, and how many were fired and missed.
	 */
	//======================================================================
	public void onWin(WinEvent e) {
		out.println("Success!");
		out.println(bulletMisses + " bullets fired and missed");
		out.println(bulletsHit + " bullets fired an on target");
	}
	//======================================================================
	/*
	This outputs the data of how many bullets that the robot either hit or
	didn't in the instance where it has lost this battle.
	 */
	//======================================================================
	public void onDeath(DeathEvent e) {
		out.println("Failure!");
		out.println(bulletMisses + " bullets fired and missed");
		out.println(bulletsHit + " bullets fired an on target");
	}
}
