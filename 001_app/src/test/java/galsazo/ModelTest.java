/*
 * Checks Model's one-row steps and its press-to-repeat scrolling on twenty 14-pixel rows, with the
 * component shown and laid out by hand rather than in a window.
 */
package galsazo;

import static org.junit.Assert.*;

import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import org.junit.Test;

public class ModelTest {

    // twenty folders of 14 pixels in a viewport of 98: 13 rows to step
    private static Model shownWithFolders() {
        File[] folders = new File[20];
        for (int i = 0; i < folders.length; i++) folders[i] = new File("200401" + (10 + i));
        Model model = new Model(null);
        model.setSize(60, 119);
        model.list.setListData(folders);
        // COMPONENT_SHOWN is sent by hand and the viewport then laid out, so it has its size
        // before any step.
        model.dispatchEvent(new ComponentEvent(model, ComponentEvent.COMPONENT_SHOWN));
        model.viewport.doLayout();
        return model;
    }

    private static void press(Model model, int y) {
        model.dispatchEvent(new MouseEvent(model, MouseEvent.MOUSE_PRESSED, 0, 0, 30, y, 1, false));
    }

    @Test
    public void aPressRepeatsTheStepUntilThatEnd() throws Exception {
        Model model = shownWithFolders();
        // Y = 100 lies below the middle of the 119-pixel height, so the steps go down until the
        // last row shows at 280 − 98 = 182.
        press(model, 100);
        for (int i = 0; i < 100 && model.canScrollDown(); i++) Thread.sleep(50);
        assertEquals(280 - 98, model.viewport.getViewPosition().y);
        press(model, 20);
        for (int i = 0; i < 100 && model.canScrollUp(); i++) Thread.sleep(50);
        assertEquals(0, model.viewport.getViewPosition().y);
    }

    @Test
    public void stepsStopAtTheEnds() {
        Model model = shownWithFolders();
        assertFalse(model.stepForward());
        int steps = 0;
        while (steps < 100 && model.stepBack()) steps++;
        // 182 / 14 = 13 one-row steps reach the end.
        assertEquals(13, steps);
        assertFalse(model.canScrollDown());
        assertTrue(model.stepForward());
        // One step back up from 182 gives 168.
        assertEquals(280 - 98 - 14, model.viewport.getViewPosition().y);
    }
}
