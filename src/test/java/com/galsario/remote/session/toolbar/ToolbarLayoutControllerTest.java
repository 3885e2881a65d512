/*
 * Plain JUnit test, without Robolectric, of the masks that ToolbarLayoutBuilder computes. The
 * builder's server type, orientation and visibility set the masks. A later lock on the contract's
 * state source recomputes them in place.
 */
package com.galsario.remote.session.toolbar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ToolbarLayoutControllerTest {

    @Test
    public void masksFollowServerTypeOrientationVisibilityAndLock() {
        // Server type 5, landscape and visible together give the non-zero masks checked below.
        ToolbarContract contract = new ToolbarLayoutController.ToolbarLayoutBuilder()
                .setServerType(5).setLandscape(true).setVisible(true).build();
        assertEquals(17, contract.getHeaderBar().get(ToolbarContract.HeaderBar.HEADER_1));
        // Control 0 is cut to 16 by mode 0 in the extra table.
        assertEquals(16, contract.getControlBar().get(ToolbarContract.ControlBar.CONTROL_1));

        // A state change rebuilds the masks: locking turns header 0 to 16 and leaves header 3.
        contract.getStateSource().setLocked(true);
        // The same contract object is read again, so the masks update after the lock without a
        // rebuild through the builder.
        assertEquals(16, contract.getHeaderBar().get(ToolbarContract.HeaderBar.HEADER_1));
        assertEquals(17, contract.getHeaderBar().get(ToolbarContract.HeaderBar.HEADER_4));
    }

    @Test
    public void portraitOrUnknownServerTypeHidesEverything() {
        // Landscape is never set here, so this contract is built in portrait.
        ToolbarContract portrait = new ToolbarLayoutController.ToolbarLayoutBuilder()
                .setServerType(5).setVisible(true).build();
        ToolbarContract unknown = new ToolbarLayoutController.ToolbarLayoutBuilder()
                .setServerType(9).setLandscape(true).setVisible(true).build();
        // Indices 0 to 3 cover the four header slots, HEADER_1 to HEADER_4.
        for (int k = 0; k < 4; k++) {
            assertEquals(0, portrait.getHeaderBar().get(k));
            assertEquals(0, unknown.getHeaderBar().get(k));
        }
        // The unsupported type 9 is stored as 6 rather than kept as given.
        assertEquals(6, unknown.getStateSource().getServerType());
    }
}
