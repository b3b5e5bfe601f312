package gtime.gui.action;

import courier.gui.tramitados.GTIMETramitados;
import courier.gui.tramitados.MFTOCTramitados;

import mftoc.gui.action.TramitadosMFTOCAction;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Composite;

/**
 * Ver > Tramitados > GTIME: abre las Guias tramitadas (id "T"); desde los
 * Encabezados tramitados, cierra primero esa ventana
 */
public class TramitadosGTIMEAction extends TramitadosMFTOCAction {

	public TramitadosGTIMEAction(ApplicationWindow w) {
		super(w);
		setText("GTIME");
	}

	/**
	 * @param mftoc true si se abre desde la ventana de Encabezados tramitados
	 */
	public void setMftoc(boolean mftoc) {
		// Reuses the parent's flag. Here it means opened from the Encabezados window, so run
		// closes that window first.
		setGtime(mftoc);
	}

	public void setMFTOCTramitadosParent(Composite parent) {
		setGTIMETramitadosParent(parent);
	}

	protected void permiteCerrarOtra() {
		// Overrides the parent so the Encabezados tramitados window, not the Guías one, is the one
		// closed without asking.
		MFTOCTramitados.setCerrar(true);
	}

	protected void abre() {
		GTIMETramitados.setSms(sms);
		GTIMETramitados.main(new String[] { "T" });
	}
}
