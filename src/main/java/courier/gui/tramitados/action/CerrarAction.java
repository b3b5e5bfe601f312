/*
 * Closes the application window it was built with when run, and labels itself "Cerrar".
 */
package courier.gui.tramitados.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

public class CerrarAction extends Action {

    ApplicationWindow  window;

    public CerrarAction(ApplicationWindow w) {
        window = w;
        setText("Cerrar");
    }

    public void run() {
       window.close();
    }
}
