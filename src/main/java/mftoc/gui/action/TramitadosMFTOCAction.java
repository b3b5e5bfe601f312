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
	private String[] sms;
	private boolean gtime = false;
	private Composite gtimeParent;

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
		this.gtime = gtime;
	}

	public void setGTIMETramitadosParent(Composite parent) {
		gtimeParent = parent;
	}

	public void run() {
		if (gtime) {
			GTIMETramitados.setCerrar(true);
			gtimeParent.getShell().close();
		}
		MFTOCTramitados.setSms(sms);
		MFTOCTramitados.main(new String[] { "T" });
	}
}
