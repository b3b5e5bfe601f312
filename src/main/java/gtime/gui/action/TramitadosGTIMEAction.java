package gtime.gui.action;

import courier.gui.tramitados.GTIMETramitados;
import courier.gui.tramitados.MFTOCTramitados;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Composite;

/**
 * Ver > Tramitados > GTIME: abre las Guias tramitadas (id "T"); desde los
 * Encabezados tramitados, cierra primero esa ventana
 */
public class TramitadosGTIMEAction extends Action {
	ApplicationWindow window;
	private String[] sms;
	private boolean mftoc = false;
	private Composite mftocParent;

	public TramitadosGTIMEAction(ApplicationWindow w) {
		window = w;
		setText("GTIME");
	}

	public void setSms(String[] sms) {
		this.sms = sms;
	}

	/**
	 * @param mftoc true si se abre desde la ventana de Encabezados tramitados
	 */
	public void setMftoc(boolean mftoc) {
		this.mftoc = mftoc;
	}

	public void setMFTOCTramitadosParent(Composite parent) {
		mftocParent = parent;
	}

	public void run() {
		if (mftoc) {
			MFTOCTramitados.setCerrar(true);
			mftocParent.getShell().close();
		}
		GTIMETramitados.setSms(sms);
		GTIMETramitados.main(new String[] { "T" });
	}
}
