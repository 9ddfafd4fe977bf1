/*
 * Checks Information's static queries under Robolectric: the SQLite version and the features
 * reported from it, the account mails, the OS version, the screen width, and whether the device
 * counts as connected. Network state is set on the ConnectivityManager shadow for each network
 * type. Each connectivity case leaves one type's info null, so it also shows how isConnected copes
 * with a type that has no info.
 */
package com.prirara.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prirara.tools.StringTools;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Information: the device and system figures a caller relies on. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void sqliteVersionAndFeatureChecksAgree() {
		String version = Information.getSQLiteVersion();
		// The version must be made only of dot-separated numbers, such as 3.7.4, so that
		// compareVersion can read it.
		assertTrue(version, version.matches("\\d+(\\.\\d+)+"));
		// Compared numerically, the version must be 3.7.4 or above; the three feature checks below
		// are expected to agree with it.
		assertTrue(version, StringTools.compareVersion(".", version, "3.7.4") >= 0);
		assertTrue(Information.doesSQLiteSupportFTS3());
		assertTrue(Information.doesSQLiteSupportFTS4());
		assertTrue(Information.doesSQLiteSupportsForeignKeys());
	}

	@Test
	public void deviceFigures() {
		shadowOf(AccountManager.get(app)).addAccount(new Account("auditeur@example.com", "com.google"));
		// The name of the com.google account added above is what getMailsUser returns.
		assertEquals(List.of("auditeur@example.com"), Information.getMailsUser(app));
		assertEquals(35, Information.getOSVersion());
		// Only positive is checked, since the width depends on the emulated display.
		assertTrue(Information.getScreenWidth(app) > 0);
	}

	@Test
	public void connectivityOnDeviceWithOnlyWifiOrOnlyMobile() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi only, disconnected: there is no mobile network info
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		// A null info for mobile must count as no network rather than fail.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(Information.isConnected(app));
		// Mobile only, connected
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// One connected type is enough for isConnected to return true.
		assertTrue(Information.isConnected(app));
	}
}
