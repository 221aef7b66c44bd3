package jp.co.torrazo.magicxpa30.host;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableInflater;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host adaptation (robolectric.properties names it for every test): AppCompat wraps an activity's resources in
 * Resources made with the deprecated constructor, whose drawable inflater loads classes through the system class loader; under Robolectric that loader holds an android-all
 * that the sandbox did not instrument, so a framework drawable named by its class (the busy spinner's progress
 * drawable) is "not a Drawable". This inflater loads them where the sandbox's Drawable comes from, as the device's
 * boot class loader would.
 */
@Implements(value = DrawableInflater.class, isInAndroidSdk = false)
public class SandboxDrawableInflater {
	@RealObject
	private DrawableInflater real;

	@Implementation
	protected void __constructor__(Resources res, ClassLoader classLoader) {
		Shadow.invokeConstructor(DrawableInflater.class, real, ClassParameter.from(Resources.class, res),
				ClassParameter.from(ClassLoader.class, Drawable.class.getClassLoader()));
	}
}
