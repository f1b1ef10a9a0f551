package com.eltetec.testing;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the real TabHost / ActivityGroup / LocalActivityManager code run under Robolectric, so the tab
 * activities of the main screens are really started (robolectric.properties registers these shadows).
 * Robolectric's own shadows of TabHost, TabSpec and ActivityGroup only keep books; on SDK 34+ starting a child
 * activity also asks SdkSandboxActivityAuthority, which needs a system context: the last shadow answers "no".
 */
public final class RealTabHost {
	private RealTabHost() {}

	@Implements(TabHost.class)
	public static class ShadowRealTabHost extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class ShadowRealTabSpec {}

	@Implements(ActivityGroup.class)
	public static class ShadowRealActivityGroup extends ShadowActivity {}

	@Implements(
			className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
			isInAndroidSdk = false,
			minSdk = 34)
	public static class ShadowSdkSandboxActivityAuthority {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
