package courier.gui.tramitados;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.principal.GTIMEForm;
import courier.gui.principal.MFTOCForm;
import courier.gui.tramitados.action.CerrarAction;
import courier.gui.util.Util;

import java.io.File;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;

/**
 * Modal window that shows a document in an MFTOC or GTIME form. id (args[0]), sms and docW are
 * static and must be set before the window opens, because createContents and ventanaProperties
 * read them.
 */
public class ActionForm extends ApplicationWindow {		
	
	// Identificador de tipo operacion (visualizar, modificar, aclarar ...)
	private static String id;
	private static String sms[] = null;
	// Menu
	private CerrarAction cerrarAction;
	// WRAPPER del documento
	private static documentWrapper docW; 
	private static boolean cerrar = false;
	private documentWrapper config;
	
    /**
     * Constructor
     */
    public ActionForm() {
        super(null);
        this.setShellStyle(SWT.APPLICATION_MODAL | SWT.MIN | SWT.CLOSE | SWT.RESIZE);
        // Asignacion de acciones del menu
    	cerrarAction = new CerrarAction(this);
    }
    
    public static void main(String args[]) {
    	if (args.length > 0)
    		 id = args[0];    		
    	ActionForm actionForm = new ActionForm();
    	// open() blocks until the window closes. With no arguments, the current Display is
    	// disposed afterwards.
    	actionForm.setBlockOnOpen(true);    	
    	// The menu bar must be requested before open, when the shell is created, so that
    	// createMenuManager is used.
    	actionForm.addMenuBar();        
    	actionForm.open();		    
    	if (args.length == 0)
    		Display.getCurrent().dispose();    	
    }      
    
    public static void setSms(String[] args){
    	sms = args;    	
    }
    
    public static void setDocW(documentWrapper arg){
    	docW = arg;    	
    }
    /* (non-Javadoc)
	 * @see org.eclipse.jface.window.ApplicationWindow#createContents(org.eclipse.swt.widgets.Composite)
	 */
	public Control createContents(Composite parent) {
	    ventanaProperties(parent);
    	final ScrolledComposite sComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
    	Composite composite = new Composite(sComposite,SWT.NULL); 
		// Fixed content size, because ScrolledComposite does not size its content.
		composite.setSize(820, 845);
		// Instancia el tipo de formulario segun el tipo de documento y de operacion
	    // Formulario de Documentos MFTOC
	    if (docW.getDocType().trim().equals("MFTOC"))
	    	new MFTOCForm(composite, id, sms, docW);
	    // Formulario de Documentos GTIME
	     else if (docW.getDocType().trim().equals("GTIME"))
		    	new GTIMEForm(composite, id, sms, docW);
	    	 else { 
				// An unknown type only shows a message. The empty composite is still set as
				// content.
				MessageBox msnBox = new MessageBox(getShell(), SWT.YES | SWT.NO | SWT.ICON_ERROR);
				msnBox.setText("SIDECO");
				msnBox.setMessage("Documento desconocido");
				msnBox.open();
		     }
	    sComposite.setContent(composite);
        return parent;
    }
    
    /**
     * Propiedades de la ventana
     * 
     * @param parent
     */
    private void ventanaProperties(Composite parent){
    	// Sets size, title, icon and position. The title depends on id: V, M or A, where M and A
    	// add a suffix. MFTOC shows numero-referencia-original and other types show
    	// numero-referencia. Any other id leaves the title unset. If privados.xml cannot be read,
    	// the user part is left out.
    	String user = new String(); 
    	try{
    		config = new documentWrapper(new File(Util.getPATH() + "/conf/privados.xml"));
    		user = " ::: [usuario: " + config.getAttribute("login") + "]";
    	} catch(Exception e){
			System.err.println("Error leyendo archivo configuracion");
			e.printStackTrace();
		}
		// Tamaño de la ventana
    	parent.getShell().setSize(845, 925);
    	// Texto según tipo de operacion    
    		// T I T U L O: Para la visualizacion de los datos de Transporte (Encabezado o Guia) vigente
		    if (id.equals("V"))		        
		    	if (docW.getDocType().trim().equals("MFTOC"))
		        	parent.getShell().setText("::: " + docW.getDocType() + user + " ::: " + docW.getAttribute("numero-referencia-original"));
		    		else parent.getShell().setText("::: " + docW.getDocType() + user + " ::: " + docW.getAttribute("numero-referencia"));
		    	// T I T U L O: Para la Modificacion de los datos de Transporte (Encabezado o Guia) vigente
			    else if (id.equals("M"))
			    		if (docW.getDocType().trim().equals("MFTOC"))
				        	parent.getShell().setText("::: " + docW.getDocType() + user + " ::: " + docW.getAttribute("numero-referencia-original") + " (Modificaci\u00f3n)");
				    		else parent.getShell().setText("::: " + docW.getDocType() + user + " ::: " + docW.getAttribute("numero-referencia") + " (Modificaci\u00f3n)");
		    		// T I T U L O: Para la Aclaracion de los datos de Transporte (Encabezado o Guia) vigente
		    		else if (id.equals("A"))
					    		if (docW.getDocType().trim().equals("MFTOC"))
						        	parent.getShell().setText("::: " + docW.getDocType() + user + " ::: " + docW.getAttribute("numero-referencia-original") + " (Aclaraci\u00f3n)");
					    		else parent.getShell().setText("::: " + docW.getDocType() + user + " ::: " + docW.getAttribute("numero-referencia") + " (Aclaraci\u00f3n)");
    	// Tipo de Icono
    	parent.getShell().setImage(new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
    	// Disposes the window icon when the shell goes away.
    	parent.getShell().addListener(SWT.Dispose, e -> parent.getShell().getImage().dispose());
        // Obtiene el Monitor Primario.
    	Monitor primary = parent.getShell().getDisplay().getPrimaryMonitor ();
        // Obtiene el tamaño del Monitor Primario.
    	 Rectangle bounds = primary.getBounds ();
        // Obtiene el tamaño de nuestra ventana
    	 Rectangle rect = parent.getShell().getBounds ();    	
        // Calculamos la posicion de nuestra ventana.
     	int x = bounds.x + (bounds.width - rect.width)/2;
        // The shell size is set before this point because centering uses its bounds. For example,
        // a 1920x1080 primary monitor at 0,0 and the 845x925 shell give x = 537 and y = 77
        // (integer division).
        int y = bounds.y + (bounds.height-rect.height)/2;
    	// Ubica la ventana de Inicio
    	parent.getShell().setLocation(x, y); 
    }
    
    /**
     * Crea el menu
     */
    protected MenuManager createMenuManager() { 
        MenuManager menuBar = new MenuManager();
        MenuManager fileMenu = new MenuManager("&Archivo");                   
        Separator separator = new Separator();
        // .............. separator ..................
        fileMenu.add(separator);
        // Cerrar
        fileMenu.add(cerrarAction);        
        menuBar.add(fileMenu);        
        return menuBar;            
    }
    
    public static boolean isCerrar() {
		return cerrar;
	}

	public static void setCerrar(boolean cerrar) {
		ActionForm.cerrar = cerrar;
	}
	
	/**
	 * Redefinicion metodo close()
	 */
	public boolean close() {
	  // When cerrar is set, the window closes without asking. The flag is then reset so the next
	  // close asks again.
	  if (!isCerrar()){
		     // Ventana de confirmacion si el usuario realmente desea cerrar
			 MessageBox msnBox = new MessageBox(getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
			 msnBox.setText("SIDECO");
			 msnBox.setMessage("\u00BFEst\u00e1 seguro de Cerrar?");
		     if (msnBox.open() == SWT.YES)	    	 
		    	 return super.close();       
		     else return false;		     
	  	 }
	  	 else{ 
	  		 setCerrar(false);
	  		 return super.close();	  		 
	     }
        }	
}
