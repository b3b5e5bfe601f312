package mftoc.gui.action;

import courier.gui.tramitados.GTIMETramitados;
import courier.gui.tramitados.MFTOCTramitados;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Composite;

/**
 * Ver > Tramitados > MFTOC: abre los Encabezados tramitados (id "T"); desde
 * las Guias tramitadas, cierra primero esa ventana
 */
public class TramitadosMFTOCAction extends Action {
	ApplicationWindow window;
	protected String[] sms;
	/**
	 * Ventana de tramitados desde la que se abre (null: desde la principal)
	 */
	private Composite otra;
	private boolean desdeOtra = false;

	public TramitadosMFTOCAction(ApplicationWindow w) {
		window = w;
		setText("MFTOC");
	}

	public void setSms(String[] sms) {
		this.sms = sms;
	}

	/**
	 * @param gtime true si se abre desde la ventana de Guias tramitadas
	 */
	public void setGtime(boolean gtime) {
		// The flag is not reset by run, so it stays set until changed again.
		desdeOtra = gtime;
	}

	public void setGTIMETramitadosParent(Composite parent) {
		otra = parent;
	}

	public void run() {
		// When opened from the other tramitados window, its close flag is set first, then that
		// window closes, then this one opens.
		if (desdeOtra) {
			permiteCerrarOtra();
			// otra must have been set through setGTIMETramitadosParent whenever desdeOtra is true,
			// or this throws NullPointerException.
			otra.getShell().close();
		}
		abre();
	}

	/**
	 * La ventana de Guias tramitadas se cierra sin preguntar
	 */
	protected void permiteCerrarOtra() {
		GTIMETramitados.setCerrar(true);
	}

	protected void abre() {
		MFTOCTramitados.setSms(sms);
		MFTOCTramitados.main(new String[] { "T" });
	}
}
