/*
 * Counts the diagnostic lines written to standard error. Diagnostics are on from the start and
 * then turned off by reloading the config.
 */
package zalvario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import example.SampleWorld;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/** One diagnostic line every 100 ticks while diagnostics are on. */
class DiagnosticsTest {

    @Test
    void logsOneLinePerRequestOnlyWhileEnabled() throws Exception {
        Game.start("diagnostics = true");
        final PrintStream err = System.err;
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard error is swapped for a buffer so the lines can be counted. Autoflush makes each
        // printed line show up in the buffer at once.
        System.setErr(new PrintStream(log, true));
        try {
            final SampleWorld world = Game.world(5, true);
            Game.tick(world, 199);
            // Splitting with limit -1 keeps trailing empty pieces, so the number of pieces minus
            // one is the number of markers. Building the world took 7 ticks, so 206 have run here,
            // and two lines are expected.
            assertEquals(2, log.toString().split("\\[diagnostic]", -1).length - 1);
            Game.configure("diagnostics = false");
            Game.tick(world, 100);
            // After the reload, another 100 ticks add no line.
            assertEquals(2, log.toString().split("\\[diagnostic]", -1).length - 1);
        } finally {
            // Restored in finally, so a failing assertion does not leave later tests writing into
            // the buffer.
            System.setErr(err);
        }
    }
}
