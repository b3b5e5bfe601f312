package courier.gui.principal;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.principal.action.AbrirAction;
import courier.gui.principal.action.SalirAction;
import courier.gui.principal.action.UpdateLocacionesAction;
import courier.gui.principal.action.UpdatePaisesAction;
import courier.gui.principal.action.VersionAction;
import courier.gui.util.Util;

import gtime.gui.action.NuevaGTIMEAction;
import gtime.gui.action.TramitadosGTIMEAction;

import java.io.File;
import java.util.Vector;

import mftoc.gui.action.NuevoMFTOCAction;
import mftoc.gui.action.TramitadosMFTOCAction;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;

import sms.soap.Start;

/**
 * Ventana principal de GTIME & MFTOC, aqui se hospedan los tabs
 */
public class Principal extends ApplicationWindow {

	/**
	 * Control principal del Tab
	 */
	public static CTabFolder ctf;

	private NuevaGTIMEAction newGTIME;

	private NuevoMFTOCAction newMFTOC;

	private AbrirAction abrirAction;

	private SalirAction salirAction;

	private TramitadosGTIMEAction tramitadosGTIME;

	private TramitadosMFTOCAction tramitadosMFTOC;

	private UpdateLocacionesAction updLocAction;

	private UpdatePaisesAction updPaisesAction;

	private VersionAction versionAction;

	/**
	 * This stays null when the program starts without arguments, and the same array is passed to
	 * every action.
	 */
	private static String[] sms = null;

	private static Composite fondo;


	private documentWrapper config;

	private static String viaTransporte;

	/**
	 * Cargamos todas las acciones posibles en el menu principal que el programa
	 * ofrece
	 */
	public Principal() {
		// shell is created as null
		super(null);
		this.setShellStyle(SWT.APPLICATION_MODAL | SWT.MIN | SWT.CLOSE | SWT.RESIZE);
		// The Actions to load before adding the menus
		newGTIME = new NuevaGTIMEAction(this);
		newMFTOC = new NuevoMFTOCAction(this);
		abrirAction = new AbrirAction(this);
		salirAction = new SalirAction(this);
		tramitadosGTIME = new TramitadosGTIMEAction(this);
		tramitadosMFTOC = new TramitadosMFTOCAction(this);
		updLocAction = new UpdateLocacionesAction(this);
		updPaisesAction = new UpdatePaisesAction(this);
		versionAction = new VersionAction(this);

	}

	/**
	 * start application. Pasa los argumentos a las acciones que ejecutan las
	 * interfaces graficas de GTIME y MFTOC
	 * 
	 * @param args
	 *            Argumentos pasados al programa: usuario y clave de los
	 *            Servicios Web del SNA
	 */
	public static void main(String[] args) {
		if (args.length > 0)
			sms = args;
		Principal principal = new Principal();
		// With blocking on, open() returns only after the window has closed.
		principal.setBlockOnOpen(true);
		principal.addMenuBar();
		principal.open();
		// The display is disposed after the window closes only when the program was started
		// without arguments.
		if (args.length == 0)
			Display.getCurrent().dispose();
	}

	/**
	 * Crea el contenedor de tabs con su controlador de cierre, entrega el
	 * contenedor y los argumentos a las acciones del menu y muestra el logo de
	 * fondo
	 */
	public Control createContents(Composite parent) {
		// Configuracion de la ventana y contenido general para el programa
		ventanaProperties(parent);
		ctf = new CTabFolder(parent,SWT.BORDER);
		ctf.addCTabFolder2Listener(new CTabFolder2Adapter() {
			public void close(CTabFolderEvent event) {
				MessageBox msn = new MessageBox(ctf.getShell(), SWT.YES
						| SWT.NO | SWT.ICON_WARNING);
				msn.setText("SIDECO");
				msn.setMessage("\u00bfEst\u00e1 seguro de Cerrar el Documento?");
				if (msn.open() == SWT.YES) {
					event.doit = true;
					// While the event is handled, the closing tab still counts, so a length of 1
					// means the last tab is closing and the background logo is shown again.
					if (ctf.getItems().length == 1)
						fondo.setVisible(true);
				}
				else event.doit = false;
			}
		});
		ctf.setSelectionBackground(new Color(parent.getDisplay(), 255, 163, 80));
		ctf.setSelectionForeground(new Color(parent.getDisplay(), 255, 255, 255));
		ctf.setFont(new org.eclipse.swt.graphics.Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD));
		newMFTOC.setParent(ctf);
		newMFTOC.setSms(sms);
		newGTIME.setParent(ctf);
		newGTIME.setSms(sms);
		abrirAction.setParent(ctf);
		abrirAction.setSms(sms);
		tramitadosGTIME.setSms(sms);
		tramitadosMFTOC.setSms(sms);
		updPaisesAction.setParent(ctf);
		updPaisesAction.setSms(sms);
		updLocAction.setParent(ctf);
		updLocAction.setSms(sms);
		versionAction.setParent(ctf);
		fondo = new Composite(ctf, SWT.NONE);
		fondo.setSize(453, 85);
		// The logo is centred horizontally. A parent 851 wide gives x = (851 - 453) / 2 = 199.
		fondo.setLocation(
				(parent.getBounds().width - fondo.getBounds().width) / 2,
				150);
		fondo.setBackgroundImage(new Image(ctf.getDisplay(),
					"src/img/sideco_logo.jpg"));
		// Con el Servicio disponible: aviso de nueva version y datos del emisor (conf/emisor.xml)
		Start start = new Start();
		start.main(sms);
		Vector softData = start.getVersionSistema();
		// The version check and writing the emisor configuration run only when the service did not
		// answer "error". The version parts must be numeric strings or parseInt throws.
		if (!softData.get(0).equals("error")) {
			Util.verificaVersionSistema(parent, Integer.parseInt(VersionAction.getNivel()),
					Integer.parseInt(VersionAction.getMod()), Integer.parseInt(VersionAction.getCorr()),
					softData, VersionAction.getEstado());
			Util.creaEmisorConf(start.getEmisor());
		}
		return parent;
	}

	/**
	 * Configura una ventana correctamente con sus caracteristicas principales
	 * como el icono de SIDECO, el tamanio y la ubicacion central
	 * 
	 * @param parent
	 */
	private void ventanaProperties(Composite parent) {
		String user=new String();
		try {
			// Any failure reading conf/privados.xml is caught, and the title then lacks the user
			// and transport part.
			config = new documentWrapper(new File(Util.getPATH()
					+ "/conf/privados.xml"));
			setViaTransporte(config.getAttribute("via-transporte"));
			user="::: [usuario: " + config.getAttribute("login") +
			"] ::: Transporte "+getViaTransporte().toUpperCase();
		} catch (Exception e) {
			System.err.println("Error leyendo archivo configuracion");
			e.printStackTrace();
		}
		parent.getShell().setSize(851, 925);
		parent.getShell().setText("::: SIDECO " + VersionAction.getTpVersion() + user);
		parent.getShell().setImage(
				new Image(parent.getDisplay(),
						"src/img/logo_ventana_smdt_16px.gif"));
		Monitor primary = parent.getShell().getDisplay().getPrimaryMonitor();
		Rectangle bounds = primary.getBounds();
		Rectangle rect = parent.getShell().getBounds();
		// The window is centred on the primary monitor. A 1920x1080 monitor at (0,0) with an
		// 851x925 shell gives x = 534, y = 77.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		parent.getShell().setLocation(x, y);
	}

	/**
	 * Crea la barra de menu con sus menus y acciones. En Archivo se pone un
	 * separador antes de la accion de salir
	 */
	protected MenuManager createMenuManager() {
		MenuManager menuBar = new MenuManager();
		MenuManager fileMenu = new MenuManager("&Archivo");
		MenuManager newMenu = new MenuManager("&Nuevo");
		MenuManager respMenu = new MenuManager("&Ver");
		MenuManager tramMenu = new MenuManager("&Tramitados");
		MenuManager upMenu = new MenuManager("&Actualizar");
		MenuManager version = new MenuManager("&?");
		Separator separator = new Separator();
		newMenu.add(newMFTOC);
		newMenu.add(newGTIME);
		fileMenu.add(newMenu);
		fileMenu.add(abrirAction);
		fileMenu.add(separator);
		fileMenu.add(salirAction);
		menuBar.add(fileMenu);
		tramMenu.add(tramitadosMFTOC);
		tramMenu.add(tramitadosGTIME);
		respMenu.add(tramMenu);
		menuBar.add(respMenu);
		upMenu.add(updPaisesAction);
		upMenu.add(updLocAction);
		menuBar.add(upMenu);
		version.add(versionAction);
		menuBar.add(version);
		return menuBar;
	}

	/**
	 * Pide confirmacion antes de cerrar y salir de la aplicacion
	 */
	@Override
	public boolean close() {
		// Answering No returns false and keeps the application open.
		MessageBox msnBox = new MessageBox(this.getShell(), SWT.YES | SWT.NO
				| SWT.ICON_WARNING);
		msnBox.setText("SIDECO");
		msnBox.setMessage("\u00bfEst\u00e1 seguro de Salir del Sistema?");
		if (msnBox.open() == SWT.YES) {
			return super.close();
		} else
			return false;
	}

	/**
	 * Obtener el Fondo de la interfaz principal
	 * 
	 * @return Objeto Composite que es el fondo de la interfaz principal
	 */
	public static Composite getFondo() {
		return fondo;
	}

	/**
	 * Establece la via de transporte por la que se esta trabajando
	 * 
	 */
	public static void setViaTransporte(String vt) {
		viaTransporte = vt;
	}

	/**
	 * Obtiene la via de transporte por la que se esta trabajando
	 * 
	 */
	public static String getViaTransporte() {
		return viaTransporte;
	}
	
}
