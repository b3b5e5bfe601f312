/*
 * Holds the program's version parts, publication state, service path and namespace as static
 * values, and shows them in a modal About dialog. The static getters let other code read these
 * values without an instance. run builds the dialog on the display of the tab folder given through
 * setParent, so setParent must come first.
 */
package courier.gui.principal.action;

import courier.gui.util.Util;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class VersionAction extends Action {

	ApplicationWindow window;
	private CTabFolder parent;	
	private Shell shell;
	
	/**
	 * The version shown is nivel, mod and corr joined by dots, here 1.0.16, followed by the
	 * tpVersion label.
	 */
	private static String nivel = "1";
	private static String mod = "0";
	private static String corr = "16";
	
	/**
	 * Label appended to the version line, giving for example "Versión: 1.0.16 (Test) ".
	 */
	private static String tpVersion = "(Test) ";  // es release o test ojo (Test)
	private static String estado = "T";  // estado de publicacion
	/**
	 * serviceName and uri are not used by the dialog; they are read only through getServiceName
	 * and getUri.
	 */
	private static String serviceName = "/SmdtWS/SmdtService.jws";
	private static String uri = "urn:aduana:Documentos";
	private static String fcVersion = "25-04-2019";	
	
	public VersionAction(ApplicationWindow w) {
		window = w;
		setText("Acerca de SIDECO");
	}
	
	/**
	 * Seteo de parent
	 * 
	 * @param parent
	 * 			  Control "Padre"
	 */
	public void setParent(CTabFolder parent) {
		this.parent = parent;
	}
	
	public static String getFcVersion() {
		return fcVersion;
	}

	/**
	 * This is the only static setter, so the publication text shown by run can change at runtime
	 * and affects every dialog opened afterwards.
	 */
	public static void setFcVersion(String fcVersion) {
		VersionAction.fcVersion = fcVersion;
	}

	public void run(){			
		shell = new Shell(parent.getDisplay(), SWT.CLOSE | SWT.APPLICATION_MODAL);				
		shell.setSize(300, 210);		
		shell.setText("Acerca de SIDECO");
		Util.centraVentana(shell);	
		// The icon is created for each dialog and disposed with its shell to free the native
		// image.
		shell.setImage(new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
		shell.addDisposeListener(e -> shell.getImage().dispose());
		Label label = new Label(shell, SWT.BORDER);
		label.setSize(293, 140);
		// Sizes are fixed by hand: the 140-pixel-tall label leaves room for the button placed at
		// y=150 in a 210-pixel shell.
		label.setText("\n" +
					  "   Sistema para Documentaci\u00f3n Electr\u00f3nica Courier\n" +
					  "   SIDECO\n\n" +
					  "   Versi\u00f3n: " + getNivel() + "." + getMod() + "." + getCorr() + " " + getTpVersion() + "\n" +
					  "   Publicaci\u00f3n: " + getFcVersion() + "\n\n" +
					  "   Gobierno de Chile\n" +
					  "   Servicio Nacional de Aduanas\n");	 
		
		// Boton Cerrar	
		Button cerrar = new Button(shell, SWT.NULL);
		cerrar.setSize(60, 25);
		cerrar.setLocation(230, 150);
		cerrar.setText("Aceptar");
		// A Selection listener is used, so the button closes the dialog from the keyboard as well
		// as the mouse.
		cerrar.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event evt) {
				shell.close();
				}
		});	
		shell.open();		
	} 
	   
	public static String getCorr() {
		return corr;
	}	
	public static String getMod() {
		return mod;
	}	
	public static String getNivel() {
		return nivel;
	}	
	public static String getTpVersion() {
		return tpVersion;
	}
	public static String getEstado() {
		return estado;
	}
	public static String getServiceName() {
		return serviceName;
	}
	public static String getUri() {
		return uri;
	}
}
