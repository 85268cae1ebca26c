package com.obnovex.library;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The start, doing Unity's part: calls the activity's public methods by name with the string arguments of -Dcalls. */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {
	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		RedRainUnityActivity activity = Robolectric.buildActivity(RedRainUnityActivity.class).setup().get();
		for (String call : System.getProperty("calls").split(";")) {
			String[] words = call.split(",", -1);
			Class<?>[] types = new Class<?>[words.length - 1];
			Arrays.fill(types, String.class);
			Object answer = RedRainUnityActivity.class.getMethod(words[0], types).invoke(activity, (Object[]) Arrays.copyOfRange(words, 1, words.length));
			if (answer != null) System.out.println(words[0] + " answered " + answer);
		}
		if (ShadowToast.getTextOfLatestToast() != null) System.out.println("Toast shown: " + ShadowToast.getTextOfLatestToast());
		for (Thread thread : Thread.getAllStackTraces().keySet()) if (thread.getName().equals("LOGClient")) thread.join();
	}
}
