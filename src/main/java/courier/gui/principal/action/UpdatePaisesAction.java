package courier.gui.principal.action;

import locacion.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Menu action that refreshes the country list through locacion.util.Util after a Yes/No
 * confirmation.
 */
public class UpdatePaisesAction extends Action {

	ApplicationWindow window;	
	private Composite parent;	
	private String[] sms;
	
	public UpdatePaisesAction(ApplicationWindow w) {
		window = w;
		setText("Paises");
	}
	
	/**
	 * Seteo de parent
	 * 
	 * @param parent
	 * 		  Control "Padre"
	 */
	public void setParent(Composite parent) {
		this.parent = parent;
	}
	
	
	/**
	 * Setea los identificadores necesarios para conexion (idUsuario, password y Pais del usuario)
	 * @param sms
	 */
	public void setSms(String[] sms) {
		this.sms = sms;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	public void run() {	
		updatePaises();
	}
	
	/**
	 * Actualizacion de los paises
	 */
	private void updatePaises() {			
		
		MessageBox msnBox = new MessageBox(window.getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
		msnBox.setText("SIDECO");
		msnBox.setMessage("Se proceder\u00e1 a actualizar el listado de Pa\u00edses. \u00bfEst\u00e1 seguro de realizar esta acci\u00f3n?");
		if (msnBox.open() == SWT.YES){
			// The static parent and sms are set on Util before the update instance runs. Nothing
			// changes unless Yes is chosen.
			Util.setParent(parent);
			Util.setSms(sms);	
			locacion.util.Util util = new locacion.util.Util();
	   		util.updatePaises();	   		
		}
		
		
	}	
}
