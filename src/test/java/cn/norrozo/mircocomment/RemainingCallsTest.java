/*
 * Checks a login toast, the request and error-reporting paths of Functions, and the chart models
 * built by DrawUtil and DrawDoughnut. The reply field carries results from asynchronous callbacks
 * to the test, while waitFor runs the main looper until they arrive. Chart models are inspected by
 * reading their private fields through get.
 */
package cn.norrozo.mircocomment;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Color;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.norrozo.mircocomment.activity.IUpdateView;
import cn.norrozo.mircocomment.business.Functions;
import cn.norrozo.mircocomment.listener.RequestResultCallBack;
import cn.norrozo.mircocomment.utils.DrawDoughnut;
import cn.norrozo.mircocomment.utils.DrawUtil;

public class RemainingCallsTest extends JobTestBase {
	/**
	 * Set by callbacks and polled by waitFor; JUnit makes a new instance for each test, so it
	 * starts out null every time.
	 */
	private Object reply;

	/** Reads a field of a chart model the code built (the chart stand-ins keep no getters). */
	private static Object get(Object o, String name) throws Exception {
		// Walks from the object's class up its superclasses until one declares the field, so a
		// subclass field hides a superclass field of the same name; the loop ends only by
		// returning or rethrowing.
		for (Class<?> c = o.getClass();; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// Rethrows only once the class just searched has Object as its parent, so Object's
				// own fields are never looked at.
				if (c.getSuperclass() == Object.class)
					throw e;
			}
	}

	@Test
	public void testLoginToastsAfterTheReply() {
		start(TestActivity.class, null);
		// The toast comes only after the server's reply is handled, so the test waits for it
		// instead of asserting right after start.
		waitFor(() -> toast() != null);
		assertEquals("Success", toast());
	}

	@Test
	public void sampleFunctionPostsAndNotifyErrorShowsTheStatusText() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Functions.sampleFunction(activity, new RequestResultCallBack() {
			public void onResult(Object o) {
				reply = o;
			}
		});
		waitFor(() -> reply != null);
		// Only the prefix is fixed, result 1 followed by a msg key, so the message text itself may
		// change.
		assertTrue(reply.toString().startsWith("{\"result\":1,\"msg\":"));
		// The assertion right after this call has no wait, so the test requires notifyError to
		// hand the 404 text to notifyUpdateForFailture synchronously.
		Functions.notifyError(404, new IUpdateView() {
			public void notifyUpdateForSuccess(Object o) {
			}

			public void notifyUpdateForFailture(String result) {
				reply = result;
			}
		});
		assertEquals("无法找到指定位置的资源", reply);
		// Given an Activity instead of an IUpdateView, the same mapping is shown as a toast: 500
		// gives the request-error text and 0 the no-connection text.
		Functions.notifyError(500, activity);
		assertEquals("网络请求异常", toast());
		Functions.notifyError(0, activity);
		assertEquals("连接网络失败，请检查网络！", toast());
	}

	@Test
	public void drawUtilBuildsBarSeriesAndLabels() throws Exception {
		// One series is made per value array, so the third title goes unused; x values are 1-based
		// positions, turning {3, 1} into the points (1, 3) and (2, 1).
		Object dataset = DrawUtil.getBarDemoDataset(new String[] { "表扬", "需改正", "x" },
				Arrays.asList(new double[] { 3, 1 }, new double[] { 2 }));
		Object series = ((List<?>) get(dataset, "mSeries")).get(0);
		assertEquals(2, ((List<?>) get(dataset, "mSeries")).size());
		assertEquals("表扬", get(series, "mTitle"));
		assertEquals(Arrays.asList(1.0, 2.0), get(series, "mX"));
		assertEquals(Arrays.asList(3.0, 1.0), get(series, "mY"));
		// Label maps are keyed by 1-based positions as doubles, and the x-axis maximum equals the
		// count of x labels, here 3.0.
		Object renderer = DrawUtil.getBarDemoRenderer(new int[] { Color.GREEN, Color.RED },
				new String[] { "周一", "周二", "周三" }, new String[] { "好", "差" }, 0, 5);
		assertEquals(2, ((List<?>) get(renderer, "mRenderers")).size());
		assertEquals("{1.0=周一, 2.0=周二, 3.0=周三}", get(renderer, "mXTextLabels").toString());
		assertEquals("{1.0=好, 2.0=差}", get(renderer, "mYTextLabels").toString());
		assertEquals(3.0, get(renderer, "mXAxisMax"));
	}

	@Test
	public void drawDoughnutBuildsCategoriesAndRenderers() throws Exception {
		String[] titles = { "表扬", "需改正" };
		double[] values = { 0.6, 0.4 };
		// Only one category is built, matching the single value array, so the second title array
		// is left out.
		Object series = DrawDoughnut.getDoughnutDataset("成绩", Arrays.asList(titles, titles),
				Arrays.asList(values));
		assertEquals(Arrays.asList((Object) titles), get(series, "mTitles"));
		assertEquals(Arrays.asList((Object) values), get(series, "mValues"));
		// One renderer is made per colour, in order; the chart title is fixed and the legend is
		// hidden.
		Object renderer = DrawDoughnut.getDoughnutRenderer(new int[] { Color.GREEN, Color.RED });
		Object second = ((List<?>) get(renderer, "mRenderers")).get(1);
		assertEquals(Color.RED, get(second, "mColor"));
		assertEquals("成绩统计", get(renderer, "mChartTitle"));
		assertEquals(false, get(renderer, "mShowLegend"));
	}
}
