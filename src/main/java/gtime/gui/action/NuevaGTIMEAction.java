package gtime.gui.action;

import courier.gui.principal.GTIMEForm;

import mftoc.gui.action.NuevoMFTOCAction;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Composite;

/**
 * Archivo > Nuevo > GTIME: un tab con el formulario de una Guia nueva (id "I"),
 * armado como el del Encabezado de Manifiesto
 */
public class NuevaGTIMEAction extends NuevoMFTOCAction {

	public NuevaGTIMEAction(ApplicationWindow w) {
		super(w);
		setText("GTIME");
	}

	protected String nuevoForm(Composite composite) {
		composite.setSize(820, 850);
		new GTIMEForm(composite, "I", sms, null);
		return "Gu\u00eda :: Nueva";
	}
}
