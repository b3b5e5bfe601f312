/*
 * Opens a small modal dialog where the user picks a country, then, after a yes/no confirmation,
 * hands the chosen country code, the parent and the connection identifiers to the locacion
 * utility, which performs the update. setParent must be called before run, because the dialog is
 * built on the parent's display, and setSms supplies the identifiers that are passed along.
 */
package courier.gui.principal.action;

import courier.gui.util.Util;

import locacion.components.Pais;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class UpdateLocacionesAction extends Action {

	ApplicationWindow window;	
	private Composite parent;
	private String[] sms;	
	private Pais pais;
	private Shell shell;
	
	public UpdateLocacionesAction(ApplicationWindow w) {
		window = w;
		setText("Locaciones");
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
		
		// Depends on setParent having been called first; APPLICATION_MODAL blocks input to the
		// other windows while this dialog is open.
		shell = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL);				
		shell.setSize(300, 180);		
		shell.setText("Actualizar Locaciones");
		Util.centraVentana(shell);	
		shell.setImage(new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
		// A new icon image is created for each dialog, so it is disposed together with the shell
		// to release its native resources.
		shell.addDisposeListener(e -> shell.getImage().dispose());
		// Pais builds the country selector inside the shell; updateLocaciones later reads the
		// chosen name and code from it.
		pais = new Pais(shell, "a actualizar");
			// Boton Aceptar	
			Button seleccionar = new Button(shell, SWT.NULL);
			seleccionar.setSize(80, 25);
			seleccionar.setLocation(67, 115);
			seleccionar.setText("Aceptar");
			// Acting only on mouseUp means that pressing the button from the keyboard does not
			// start the update.
			seleccionar.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent evt){}
				public void mouseUp(MouseEvent evt){					
						updateLocaciones();													
				}
			});			
			// Boton Cerrar	
			Button cerrar = new Button(shell, SWT.NULL);
			cerrar.setSize(80, 25);
			cerrar.setLocation(153, 115);
			cerrar.setText("Cerrar");
			cerrar.addMouseListener(new MouseAdapter() {
				public void mouseDown(MouseEvent evt){}
				public void mouseUp(MouseEvent evt){										
					shell.close();
				}
			});	
			shell.open();		
	}	
	
	/**
	 * Actualizacion de las locaciones
	 */
	private void updateLocaciones() {					
		
		// The question names the country currently chosen in the selector; answering No leaves the
		// dialog open so another country can be picked.
		MessageBox msnBox = new MessageBox(shell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
		msnBox.setText("SIDECO");
		msnBox.setMessage("Se proceder\u00e1 a actualizar las Locaciones de " + pais.getNMPais() + ". \u00bfEst\u00e1 seguro de realizar esta acci\u00f3n?");
		if (msnBox.open() == SWT.YES){
			// The country code, the parent and the identifiers reach the utility only through
			// these static setters, so they are set before the update call.
			locacion.util.Util.setParent(parent);
			locacion.util.Util.setIdPais(pais.getCDPais());
			locacion.util.Util.setSms(sms);	
			// The dialog is closed before the update starts.
			shell.close();
			locacion.util.Util util = new locacion.util.Util();
	   		util.updateLocaciones();	   		
		}
	}	
}
