/*
 * Adds workouts to the history through Workouts.add, then takes the list from freshList after they
 * are added. It evaluates one period and reads the bests back per category, checking their order,
 * weekly totals, day streaks, and which workouts carry an achievement. One test shifts the default
 * time zone and restores it in a finally block. Another evaluates a list built before any workout
 * exists, to check that later evaluations see new workouts.
 */
package com.elvalio.kit.achievements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvalio.kit.achievements.AchievementList.AchievementPeriod;
import com.elvalio.kit.workout.Workout;
import com.elvalio.kit.workout.Workouts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AchievementListTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	private static Date days(Date d, int n) {
		// The day offset is in fixed 24-hour steps of milliseconds. The long literal keeps the
		// product in long range: n = -400 gives -34,560,000,000 ms, past the int limit.
		return new Date(d.getTime() + n * 86400000L);
	}

	/** the day of the week at hour:00, the days back or a little more ago */
	private static Date weekday(int daysBack, int dayOfWeek, int hour) {
		Calendar c = Calendar.getInstance();
		// Steps back daysBack days, then one day at a time until the weekday matches, so the
		// result lies daysBack to daysBack + 6 days ago. Example: on a Monday, weekday(8,
		// WEDNESDAY, 12) lands on Sunday, then goes back 4 more days to the Wednesday 12 days ago.
		c.add(Calendar.DAY_OF_YEAR, -daysBack);
		while (c.get(Calendar.DAY_OF_WEEK) != dayOfWeek) c.add(Calendar.DAY_OF_YEAR, -1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		// Seconds and milliseconds keep the current time's values; only the hour and minute are
		// reset.
		c.set(Calendar.MINUTE, 0);
		return c.getTime();
	}

	/** a fresh list over the history as it is now */
	private AchievementList freshList() {
		// clear runs on the current instance before the list is fetched again, so each test works
		// on a list emptied after its workouts were added.
		AchievementList.getInstance(ctx).clear();
		return AchievementList.getInstance(ctx);
	}

	private String ids(ArrayList<Achievement> list) {
		String s = "";
		for (Achievement a : list) {
			// Ids are joined with single spaces in list order, so the assertions also check
			// ordering. trim drops the trailing space, and an empty list gives "".
			s += a.getWorkoutId() + " ";
		}
		return s.trim();
	}

	private Achievement withDescription(ArrayList<Achievement> list, String start) {
		for (Achievement a : list) {
			// Returns the first achievement whose description has the prefix, or null, on which
			// the caller's chained call would throw.
			if (a.getAchievementDescription().startsWith(start)) return a;
		}
		return null;
	}

	private boolean hasCategory(ArrayList<Achievement> list, int category) {
		for (Achievement a : list) {
			if (a.getAchievementCategory() == category) return true;
		}
		return false;
	}

	@Test
	public void bestsPerPeriodAndCategory() {
		// Wednesday noon a week or two ago, so that Wednesday to Friday fall in one week
		Date wed = weekday(8, Calendar.WEDNESDAY, 12);
		// The weekly sums asserted below fit the fourth argument as minutes and the fifth as
		// miles. For the Wednesday-to-Friday workouts, 30 + 50 + 40 = 120 min gives 2:00:00, and 3
		// + 5 + 10 gives 18.00 mi.
		Workout a = Workouts.add(ctx, 128, wed, 30, 3, 0);
		Workout b = Workouts.add(ctx, 128, days(wed, 1), 50, 5, 0);
		Workout cy = Workouts.add(ctx, 1, days(wed, 2), 40, 10, 0);
		Workout d = Workouts.add(ctx, 128, days(wed, 7), 60, 4, 0);
		Workout old = Workouts.add(ctx, 128, days(wed, -400), 90, 12, 0);

		AchievementList list = freshList();
		// The custom period opens three days before wed, so it takes in a, b, cy and d but not
		// old, which is 400 days earlier.
		list.setStartDateForCustomPeriod(days(wed, -3));
		list.evaluateForPeriod(AchievementPeriod.ACHIEVEMENTS_PERIOD_CUSTOM);
		AchievementPeriod custom = AchievementPeriod.ACHIEVEMENTS_PERIOD_CUSTOM;
		// One entry per workout type, the best of that type, in descending order: cy's 10 (the
		// only type-1 workout) comes before b's 5, the best of 3, 5 and 4 among type 128.
		assertEquals(cy.getWorkoutId() + " " + b.getWorkoutId(), ids(list.getAchievementsMetForPeriod(custom, Achievement.ACHIEVEMENT_CATEGORY_DISTANCE)));
		// For time, d's 60 is the type-128 best, so b's 50 does not appear; cy's 40 follows as the
		// type-1 best.
		assertEquals(d.getWorkoutId() + " " + cy.getWorkoutId(), ids(list.getAchievementsMetForPeriod(custom, Achievement.ACHIEVEMENT_CATEGORY_TIME)));
		ArrayList<Achievement> weekly = list.getAchievementsMetForPeriod(custom, Achievement.ACHIEVEMENT_CATEGORY_WEEKLY);
		assertEquals("18.00 mi", withDescription(weekly, "Most Distance").getBestMeasureStrWithUnits(true));
		assertEquals("3", withDescription(weekly, "Most Workouts").getBestMeasureStrWithUnits(true));
		assertEquals("2:00:00", withDescription(weekly, "Most Time").getBestMeasureStrWithUnits(true));
		// Wednesday, Thursday and Friday make a run of 3 days; d, a week later, does not extend
		// it.
		assertEquals("3", withDescription(list.getAchievementsMetForPeriod(custom, Achievement.ACHIEVEMENT_CATEGORY_MISC), "Consecutive").getBestMeasureStrWithUnits(true));
		// a best counts for a workout when three of its type were compared
		assertTrue(hasCategory(list.getAchievementsForWorkout(b.getWorkoutId(), custom, true), Achievement.ACHIEVEMENT_CATEGORY_DISTANCE));
		// cy holds its type's best but is the only type-1 workout, so no achievement is attached
		// to it.
		assertTrue(list.getAchievementsForWorkout(cy.getWorkoutId(), custom, true).isEmpty());

		AchievementPeriod all = AchievementPeriod.ACHIEVEMENTS_PERIOD_ALLTIME;
		list.evaluateForPeriod(all);
		// All-time, old's 12 mi and 90 min beat every type-128 workout and rank above cy's 10 mi
		// and 40 min.
		assertEquals(old.getWorkoutId() + " " + cy.getWorkoutId(), ids(list.getAchievementsMetForPeriod(all, Achievement.ACHIEVEMENT_CATEGORY_DISTANCE)));
		assertEquals(old.getWorkoutId() + " " + cy.getWorkoutId(), ids(list.getAchievementsMetForPeriod(all, Achievement.ACHIEVEMENT_CATEGORY_TIME)));
		assertTrue(hasCategory(old.getAchievements(), Achievement.ACHIEVEMENT_CATEGORY_DISTANCE));
		assertTrue(!hasCategory(a.getAchievements(), Achievement.ACHIEVEMENT_CATEGORY_DISTANCE));
	}

	@Test
	public void weeksAndTheAllTimeStreakStartAtMidnight() {
		// bests built in the afternoon: a zone where it is about 16:00 now
		TimeZone zone = TimeZone.getDefault();
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Picks the GMT offset that makes local time about 16:00, wrapped into -9 to +14 by
		// subtracting 24 when above 14. Example: UTC hour 1 gives 15, which becomes -9.
		int offset = 16 - utcHour > 14 ? 16 - utcHour - 24 : 16 - utcHour;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
		// The finally block restores the default zone, so later tests in the same JVM are not
		// shifted.
		try {
			// Thursday 09:00 to Sunday 08:00, four days in a row, two weeks or more ago
			Date thu = weekday(14, Calendar.THURSDAY, 9);
			Workouts.add(ctx, 128, thu, 10, 1, 0);
			// The offsets after Thursday 09:00 are 81,000,000 ms (22.5 h), 205,200,000 ms (57 h)
			// and 255,600,000 ms (71 h).
			Workouts.add(ctx, 128, new Date(thu.getTime() + 81000000L), 10, 1, 0);	// Friday 07:30
			Workouts.add(ctx, 128, new Date(thu.getTime() + 205200000L), 30, 3, 0);	// Saturday 18:00
			Workouts.add(ctx, 128, new Date(thu.getTime() + 255600000L), 40, 4, 0);	// Sunday 08:00

			AchievementPeriod all = AchievementPeriod.ACHIEVEMENTS_PERIOD_ALLTIME;
			AchievementList list = freshList();
			list.evaluateForPeriod(all);
			ArrayList<Achievement> weekly = list.getAchievementsMetForPeriod(all, Achievement.ACHIEVEMENT_CATEGORY_WEEKLY);
			// Thursday to Saturday sum to 1 + 1 + 3 = 5, while Sunday's 4 counts toward the next
			// week; without that split the week would total 9.
			assertEquals("5.00 mi", withDescription(weekly, "Most Distance").getBestMeasureStrWithUnits(true));
			// The run is 4 only if Friday 07:30 counts as a day apart from Thursday 09:00, with
			// days cut at local midnight.
			assertEquals("4", withDescription(list.getAchievementsMetForPeriod(all, Achievement.ACHIEVEMENT_CATEGORY_MISC), "Consecutive").getBestMeasureStrWithUnits(true));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void maxBPMNeedsThreeWorkoutsOnce() {
		// the list is built before the first workout, as the launcher builds it
		AchievementList list = freshList();
		Date now = new Date();
		Workouts.add(ctx, 1024, days(now, -3), 20, 2, 150);
		Workout best = Workouts.add(ctx, 1024, days(now, -2), 20, 2, 170);
		AchievementPeriod all = AchievementPeriod.ACHIEVEMENTS_PERIOD_ALLTIME;
		list.evaluateForPeriod(all);
		// Two type-1024 workouts are not enough to attach the max BPM best of 170.
		assertTrue(list.getAchievementsForWorkout(best.getWorkoutId(), all, true).isEmpty());

		Workouts.add(ctx, 1024, days(now, -1), 20, 200, 140);
		// The same list instance is evaluated again, not a fresh one, so evaluateForPeriod must
		// pick up the workout added after the list was built. That workout's 140 stays below 170.
		list.evaluateForPeriod(all);
		ArrayList<Achievement> max = list.getAchievementsMetForPeriod(all, Achievement.ACHIEVEMENT_CATEGORY_MAX_BPM);
		assertEquals(best.getWorkoutId(), max.get(0).getWorkoutId());
		assertEquals("170 BPM", max.get(0).getBestMeasureStrWithUnits(true));
	}
}
