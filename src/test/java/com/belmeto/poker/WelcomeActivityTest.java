package com.belmeto.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pack.Data;
import com.pack.MySharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeActivityTest extends AppTestCase {

	@Test
	public void guestLoginReachesTheHallAndKeepsTheGuest() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		welcome.findViewById(R.id.visitor).performClick();
		waitFor("the hall", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		MainActivity main = follow(welcome, MainActivity.class);
		assertNotNull(main);
		assertEquals(3, Data.getUserType());
		assertEquals(Data.getUserId(), MySharedPreferences.getVisitorId(welcome));
	}
}
