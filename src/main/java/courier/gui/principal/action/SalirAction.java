/*
 * Menu action that closes the application window handed to its constructor when run is called.
 */
package courier.gui.principal.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;

public class SalirAction extends Action {

	ApplicationWindow window;
	
	public SalirAction(ApplicationWindow w) {
		window = w;
		setText("Salir");
	}
	
	public void run() {
		
		window.close();
	}
}
