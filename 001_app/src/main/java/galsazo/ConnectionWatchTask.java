package galsazo;

import java.util.TimerTask;

/**
 * Repeats the backward step until it returns false
 */
class ConnectionWatchTask extends TimerTask
{
    ConnectionWatchTask(PressRepeatListener repeat) { this.repeat = repeat; }

    final private PressRepeatListener repeat;

    public void run()
    {
        if (!PressRepeatListener.getPanel(repeat).stepBack()) cancel();
    }
}
