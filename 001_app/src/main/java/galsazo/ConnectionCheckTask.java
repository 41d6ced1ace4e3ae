package galsazo;

import java.util.TimerTask;

/**
 * Repeats the forward step until it returns false
 */
class ConnectionCheckTask extends TimerTask
{
    ConnectionCheckTask(PressRepeatListener repeat) { this.repeat = repeat; }

    final private PressRepeatListener repeat;

    public void run()
    {
        if (!PressRepeatListener.getPanel(repeat).stepForward()) cancel();
    }
}
