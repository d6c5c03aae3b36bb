/*
 * Checks SurveyView. Tapping a survey's name greys it and opens that survey as NewsView t=2, and
 * its result button opens the result page as t=4, both for the survey's id.
 */
package com.example.qyapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;

public class SurveyTest extends Phone {

	@Test
	public void surveyNameOpensTheSurveyAndButtonItsResult() throws Exception {
		SurveyView s = start(SurveyView.class);
		waitFor(() -> texts(s, R.id.textView1).size() == 2);
		assertEquals("[网上办事体验调查, 政务服务满意度调查]", texts(s, R.id.textView1).toString());
		TextView name = views(s.getWindow().getDecorView(), R.id.textView1, TextView.class).get(1);
		name.performClick();
		// The grey text marks the name as already tapped.
		assertEquals(Color.GRAY, name.getCurrentTextColor());
		assertEquals(".NewsView {id=1, t=2}", describe(shadowOf(s).getNextStartedActivity()));

		// Button 1 belongs to the same row as the name tapped above, hence the same id=1.
		views(s.getWindow().getDecorView(), 0, Button.class).get(1).performClick();
		assertEquals(".NewsView {id=1, t=4}", describe(shadowOf(s).getNextStartedActivity()));
	}
}
