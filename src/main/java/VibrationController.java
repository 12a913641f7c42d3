import javax.microedition.lcdui.Display;

/** Class to control device's vibration. */
public final class VibrationController
{
    public boolean enabled;
    
    public static VibrationController instance()
    {
        // The instance is created on first use and kept in the shared context, so all callers
        // share one instance.
        if(GameContext2.getInstance().vibrationController == null)
        {
            GameContext2.getInstance().vibrationController = new VibrationController();
        }
        
        return GameContext2.getInstance().vibrationController;
    }
    
    /**
     * Attempts to vibrate the device, one shot of the given duration
     */
    public final void vibrateFor(int duration)
    {
        if (enabled)
        {
            // The duration is in milliseconds, and 0 switches vibration off. Nothing happens while
            // disabled.
            Display.getDisplay(GameContext2.getInstance().clueMidlet).vibrate(duration);
            GameApp.now();
        }
    }
    
    /**
     * Stops any vibration currently playing
     */
    public final void stopVibration()
    {
        vibrateFor(0);
    }

    /** Enables or disables vibrations. */
    public final void setEnabled(boolean enable)
    {
        // Calls with the current value are ignored.
        if (enabled != enable)
        {
            if (!enable)
            {
                // This stops before clearing the flag, because vibrateFor does nothing once
                // disabled.
                stopVibration();
            }

            this.enabled = enable;
        }
    }
}
