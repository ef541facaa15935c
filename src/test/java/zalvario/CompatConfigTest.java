/*
 * Checks the exclusion rules and flags that CompatConfig answers with before its spec is loaded,
 * so only the built-in defaults are in play.
 */
package zalvario;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** Runs without the loader, so the spec is not loaded and the built-in defaults apply. */
class CompatConfigTest {

    @Test
    void excludesByExactIdOrNamespaceWildcardBeforeTheSpecLoads() {
        // This guards the premise: a loaded spec would replace the defaults this test relies on.
        assertFalse(CompatConfig.SPEC.isLoaded());
        assertTrue(CompatConfig.isExcluded(ResourceLocation.parse("aeronautics:mounted_potato_cannon")));
        // Any path under the simulated namespace matches, through a namespace wildcard rather than
        // a listed id.
        assertTrue(CompatConfig.isExcluded(ResourceLocation.parse("simulated:anything")));
        // A missing id counts as excluded.
        assertTrue(CompatConfig.isExcluded(null));
        assertFalse(CompatConfig.isExcluded(ResourceLocation.parse("aeronautics:propeller")));
        // The same path under another namespace is not matched, so ids are compared whole.
        assertFalse(CompatConfig.isExcluded(ResourceLocation.parse("create:mounted_potato_cannon")));
        assertTrue(CompatConfig.enabled());
        assertFalse(CompatConfig.diagnostics());
    }
}
