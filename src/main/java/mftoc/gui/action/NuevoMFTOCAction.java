package mftoc.gui.action;

import courier.gui.principal.MFTOCForm;
import courier.gui.principal.Principal;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;

/**
 * Archivo > Nuevo > MFTOC: un tab con el formulario de un Encabezado de
 * Manifiesto nuevo (id "I")
 */
public class NuevoMFTOCAction extends Action {
	ApplicationWindow window;
	private CTabFolder parent;
	protected String[] sms;

	public NuevoMFTOCAction(ApplicationWindow w) {
		window = w;
		setText("MFTOC");
	}

	public void setParent(CTabFolder parent) {
		this.parent = parent;
	}

	/**
	 * Setea identificadores necesarios para conexion (idUsuario, password y Pais del usuario)
	 */
	public void setSms(String[] sms) {
		this.sms = sms;
	}

	public void run() {
		// Apaga el fondo
		Principal.getFondo().setVisible(false);
		ScrolledComposite sComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		Composite composite = new Composite(sComposite, SWT.NULL);
		CTabItem tb = new CTabItem(parent, SWT.CLOSE);
		// nuevoForm builds the form inside composite and returns the tab title. Subclasses
		// override it.
		tb.setText(nuevoForm(composite));
		// The content is set after the form has its fixed size, so the scrollbars match it.
		sComposite.setContent(composite);
		tb.setControl(sComposite);
		// Al cerrar el tab se libera su formulario (imagenes y fuentes incluidas)
		tb.addDisposeListener(e -> sComposite.dispose());
		parent.setSelection(tb);
	}

	/**
	 * Crea el formulario nuevo en el composite
	 * 
	 * @return el titulo del tab
	 */
	protected String nuevoForm(Composite composite) {
		// Fixed size. The ScrolledComposite shows scrollbars when the tab is smaller than 820x830.
		composite.setSize(820, 830);
		new MFTOCForm(composite, "I", sms, null);
		return "Encabezado :: Nuevo";
	}
}
