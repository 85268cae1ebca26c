/*
 * Runs the activity from the command line in Unity's place. Each ';'-separated call in -Dcalls is
 * matched by name against every public method, and non-null answers, the last toast and the Unity
 * log lines go to standard output.
 */
package com.obnovex.library;

import java.lang.reflect.Method;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The start, doing Unity's part: calls the activity's public methods by name with the string arguments of -Dcalls;
 * the last argument may hold commas. */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		RedRainUnityActivity activity = Robolectric.buildActivity(RedRainUnityActivity.class).setup().get();
		for (String call : System.getProperty("calls").split(";")) {
			for (Method method : RedRainUnityActivity.class.getMethods()) {
				if (!method.getName().equals(call.split(",")[0])) continue;
				// The limit is the parameter count plus one, so "UpdataALY,a:1,b:2" against a
				// one-parameter method gives two words and keeps "a:1,b:2" whole.
				String[] words = call.split(",", method.getParameterCount() + 1);
				// The cast passes the strings as the argument list, not as a single array
				// argument.
				Object answer = method.invoke(activity, (Object[]) Arrays.copyOfRange(words, 1, words.length));
				if (answer != null) System.out.println(words[0] + " answered " + answer);
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast shown: " + ShadowToast.getTextOfLatestToast());
		// Waits for the posting threads so their results are printed before the test ends.
		for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().equals("LOGClient")) thread.join();
	}
}
