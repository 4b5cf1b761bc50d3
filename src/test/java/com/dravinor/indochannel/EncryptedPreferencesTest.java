/*
 * Checks EncryptedPreferences against the raw SharedPreferences file it writes, with encryption on
 * and off.
 */
package com.dravinor.indochannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptedPreferencesTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private final SharedPreferences stored = context.getSharedPreferences("test", 0);

  @Test
  public void valueReadBackNeverPlainKeyPlainOnlyWithoutEncryptionNullRemoves() {
    // Both modes reuse one file, so each pass must leave it empty for the next.
    for (boolean encryption : new boolean[] {true, false}) {
      EncryptedPreferences preferences = new EncryptedPreferences(context, "test", "pw", encryption);
      preferences.putValue("key", "value");
      assertEquals("value", preferences.getValue("key"));
      // Even unencrypted, the value never appears plainly in the file.
      assertFalse(stored.getAll().containsValue("value"));
      // The plain key shows only when encryption is off.
      assertEquals(!encryption, stored.contains("key"));
      preferences.putValue("key", null);
      assertNull(preferences.getValue("key"));
      // Writing null removes the entry rather than storing one.
      assertEquals(0, stored.getAll().size());
    }
  }
}
