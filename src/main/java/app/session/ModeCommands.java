/*
 * Outbound mode commands: four fixed-mode shortcuts plus setMode, which takes the value directly.
 */
package app.session;

public interface ModeCommands {

    void setModeTwo();

    void setModeZero();

    void setModeThree();

    void setModeOne();

    void setMode(int mode);

}
