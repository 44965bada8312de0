/*
 * Compares, by reflection, every field of each nested class of the hand-written R with the
 * same-named public field in the matching nested class of com.evlanix.memo.R, failing on any
 * differing int.
 */
package com.valtevo.appupdater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** The hand-written com.valtevo.appupdater.R keeps its numbers: aapt must give the app's resources the same ids. */
public class RIdsTest {
    @Test
    public void handWrittenIdsMatchTheGeneratedR() throws Exception {
        int checked = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            // A nested class or field missing from the generated R makes forName or getField
            // throw, so the test errors.
            Class<?> generated = Class.forName("com.evlanix.memo.R$" + type.getSimpleName());
            for (Field f : type.getDeclaredFields()) {
                assertEquals(type.getSimpleName() + "." + f.getName(), f.getInt(null), generated.getField(f.getName()).getInt(null));
                checked++;
            }
        }
        // Fails if fewer than 70 fields were compared.
        assertTrue(checked >= 70);
    }
}
