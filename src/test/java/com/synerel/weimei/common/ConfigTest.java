/*
 * Checks that the mid Config hands out is non-empty, is saved in shared preferences, and comes
 * back unchanged when Config is built again after its singleton is cleared.
 */
package com.synerel.weimei.common;

import com.synerel.weimei.AppTestBase;
import com.synerel.weimei.db.shared.SharedUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ConfigTest extends AppTestBase {

	@Test
	public void midIsKeptAcrossRestarts() throws Exception {
		String mid = Config.getInstance().getMid();
		assertFalse(mid.isEmpty());
		assertEquals(mid, SharedUtil.getVipMidKey(RuntimeEnvironment.getApplication()));
		Field f = Config.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null); // a new process starts without the Config
		// The Config built from the context must return the saved mid rather than make a new one.
		assertEquals(mid, Config.getInstance(RuntimeEnvironment.getApplication()).getMid());
	}
}
