/*
 * Shows a window that lists processed MFTOC documents returned by BuscarAction and offers view,
 * modify, clarify, cancel and error actions for the selected row. The static id selects the mode
 * and is shared by every method. It is "T" with no arguments, or taken from args, where "E" also
 * reads a reference and an action. The search dialog later switches it to "U" or "T". Results come
 * back as a Vector whose first element is a result flag. listar turns them into rows, and
 * vistaBotones and the action methods read that row text back by column index (1 original
 * reference, 2 reference or "---", 3 state text, 5 server id). The static sms array must be set
 * before open, since it is read while building the window and on every server call.
 */
package courier.gui.tramitados;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.principal.AnularForm;
import courier.gui.principal.action.VersionAction;
import courier.gui.tramitados.action.AclararAction;
import courier.gui.tramitados.action.BuscarAction;
import courier.gui.tramitados.action.CerrarAction;
import courier.gui.tramitados.action.ErroresAction;
import courier.gui.tramitados.action.ModificarAction;
import courier.gui.tramitados.action.VerAction;
import courier.gui.util.BarraEstado;
import courier.gui.util.Campo;
import courier.gui.util.Lista;
import courier.gui.util.SWTCalendarDialog;
import courier.gui.util.Util;

import gtime.gui.action.TramitadosGTIMEAction;

import java.io.File;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import sms.soap.Start;

public class MFTOCTramitados extends ApplicationWindow {
    /**
     * Mode flag read by createMenuManager, ventanaProperties, createContents and listar. It is
     * static, so main must set it before the window is created, and the search dialog overwrites
     * it for every later listing.
     */
    private static String id;
    /**
     * Argument array handed to BuscarAction, TramitadosGTIMEAction, Start.main and the other
     * actions. It stays null until setSms is called.
     */
    private static String[] sms = null;
    /**
     * Reference passed on the command line in "E" mode only. It appears in the window title and in
     * the "not yet processed" message that listar shows when the result is empty.
     */
    private static String nroRef;
    private static String tpAccion;
    private Table grilla;
    private Button modif;
    private Button aclarar;
    private Button anular;
    private Button buscar;
    private Button error;
    private Button status;
    private Button ver;
    private CerrarAction cerrarAction;
    private TramitadosGTIMEAction tramitadosGTIME;
    /**
     * Document type and version codes. They are sent with every search, with rejected-document
     * queries, to ErroresAction and to AnularForm, so all of these stay tied to the same document
     * kind.
     */
    private static String TPDOC = "MFTOC";
    private static String VERSION_TPDOC = "1.0";
    private BuscarAction buscarAction;
    private VerAction verAction;
    private ModificarAction modAction;
    private AclararAction aclAction;
    private ErroresAction errAction;
    /**
     * One-shot flag for close(). When it is true the next close skips the confirmation prompt and
     * resets the flag to false.
     */
    private static boolean cerrar;
    /**
     * Parsed private configuration. It is assigned in ventanaProperties and stays null if that
     * file cannot be read.
     */
    private documentWrapper config;
    
    /**
     * The shell has no parent and is application modal. Each action gets this window so it can
     * reach it later, which means the actions exist before any widget is built.
     */
    public MFTOCTramitados(){
        super(null);
        setShellStyle(SWT.CLOSE | SWT.MIN | SWT.RESIZE | SWT.APPLICATION_MODAL);
        cerrarAction = new CerrarAction(this);
        tramitadosGTIME = new TramitadosGTIMEAction(this);
        buscarAction = new BuscarAction(this);
        verAction = new VerAction(this);
        modAction = new ModificarAction(this);
        aclAction = new AclararAction(this);
        errAction = new ErroresAction(this);
    }
        
    /**
     * Sets the static mode before the window is built, because addMenuBar and createContents read
     * id. With "E", args[1] and args[2] must be present. A first argument other than "E" is stored
     * as id unchanged. blockOnOpen makes open() return only after the window closes, so the
     * current Display is disposed afterwards, and only when the program ran without arguments.
     */
    public static void main(String args[]){
        if (args.length > 0){
            id = args[0];
            if (id.equals("E")){
                nroRef = args[1];
                tpAccion = args[2];
            }
        }
        else id = "T";
        MFTOCTramitados principal = new MFTOCTramitados();
        principal.setBlockOnOpen(true);
        principal.addMenuBar();
        principal.open();
        if (args.length == 0) Display.getCurrent().dispose();
    }
    
    /**
     * Prepares the shell: title, icon, size, centre position and the GTIME action's context. A
     * failure reading privados.xml is only logged, and the title then has no user part. The size
     * is set before centring because the centring math uses the current bounds.
     */
    private void ventanaProperties(Composite parent){
        String user = new String();
        try {
            config = new documentWrapper(new File(Util.getPATH()+"/conf/privados.xml"));
            user = "::: [usuario: " + config.getAttribute("login") + "]";
        } catch (Exception e) {
            System.err.println("Error leyendo archivo configuracion");
            e.printStackTrace();
        }
        // The size must be set before the bounds are read below. Otherwise the centring would use
        // the default shell size.
        parent.getShell().setSize(845,925);
        if (id.equals("T")){
            parent.getShell().setText("::: SIDECO " + VersionAction.getTpVersion() + user + " ::: Encabezados Tramitados");
            
        }
        else {
            parent.getShell().setText("::: SIDECO " + VersionAction.getTpVersion() + user + " ::: Encabezado Tramitado N°: " + nroRef);
        }
        parent.getShell().setImage(new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
        // The icon Image is created here, so it is freed when the shell is disposed.
        parent.getShell().addListener(SWT.Dispose, e -> parent.getShell().getImage().dispose());
        // The GTIME action gets whatever sms holds at this moment, so setSms must be called before
        // open().
        tramitadosGTIME.setSms(sms);
        tramitadosGTIME.setMftoc(true);
        tramitadosGTIME.setMFTOCTramitadosParent(parent);
        Monitor primary = parent.getShell().getDisplay().getPrimaryMonitor();
        Rectangle bounds = primary.getBounds();
        Rectangle rect = parent.getShell().getBounds();
        // Centres on the primary monitor. For example, a 1920x1080 monitor at 0,0 and an 845x925
        // shell give x = (1920-845)/2 = 537 and y = (1080-925)/2 = 77.
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
        parent.getShell().setLocation(x, y);
    }
    
    /**
     * ApplicationWindow calls this after addMenuBar, while the shell is being created, so id must
     * already be set. Mode "T" gets a File menu with a separator and the close action, plus a View
     * menu holding a Tramitados submenu with the GTIME action. Every other mode gets only the File
     * menu.
     */
    protected MenuManager createMenuManager(){
        MenuManager menuBar = new MenuManager();
        if (id.equals("T")){
            MenuManager fileMenu = new MenuManager("&Archivo");
            MenuManager respMenu = new MenuManager("&Ver");
            MenuManager tramMenu = new MenuManager("&Tramitados");
            Separator separator = new Separator();
            fileMenu.add(separator);
            fileMenu.add(cerrarAction);
            tramMenu.add(tramitadosGTIME);
            respMenu.add(tramMenu);
            menuBar.add(fileMenu);
            menuBar.add(respMenu);
        }
        else {
            MenuManager fileMenu = new MenuManager("&Archivo");
            Separator separator = new Separator();
            fileMenu.add(separator);
            fileMenu.add(cerrarAction);
            menuBar.add(fileMenu);
        }
        return menuBar;
    }

    /**
     * Builds a scrolled, fixed-size panel holding the result table and a column of buttons. In "E"
     * mode it also runs the search at once. Any exception is only printed, which can leave a
     * partly built window. The method returns parent, not the inner composite.
     */
    public Control createContents(final Composite parent){
        ventanaProperties(parent);
        try {
            ScrolledComposite sComposite = new ScrolledComposite(parent,SWT.H_SCROLL | SWT.V_SCROLL);
            final Composite composite = new Composite(sComposite,SWT.NONE);
            composite.setSize(830,800);
            grilla = new Table(composite,SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);
            grilla.setBounds(20,30,664,583);
            grilla.setHeaderVisible(true);
            // Only "T" mode starts with an empty grey table. The other modes fill the table right
            // away, so they start with grid lines and the light yellow background that listar also
            // applies.
            if (!id.equals("T")){
                grilla.setLinesVisible(true);
                grilla.setBackground(new Color(parent.getDisplay(),255,255,215));
            }
            else {
                grilla.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            }
            // Buttons are re-evaluated only on mouse down. A selection changed from the keyboard
            // leaves the enabled states as they were.
            grilla.addMouseListener(new MouseAdapter(){
                public void mouseDown(MouseEvent evt){
                    vistaBotones(grilla);
                }
            });
            // The column order fixes the indexes that listar writes and the action methods read: 0
            // row number, 1 original reference, 2 current reference or "---", 3 state text, 4
            // date, 5 server id or "---".
            TableColumn tc = new TableColumn(grilla, SWT.CENTER);
            tc.setText("N°");
            tc.setWidth(30);
            tc = new TableColumn(grilla, SWT.CENTER);
            tc.setText("N° Referencia");
            tc.setWidth(142);
            tc = new TableColumn(grilla, SWT.CENTER);
            tc.setText("N° Aceptación");
            tc.setWidth(107);
            tc = new TableColumn(grilla, SWT.CENTER);
            tc.setText("Estado");
            tc.setWidth(142);
            tc = new TableColumn(grilla, SWT.CENTER);
            tc.setText("Fecha");
            tc.setWidth(132);
            tc = new TableColumn(grilla, SWT.CENTER);
            tc.setText("Id Documento");
            tc.setWidth(107);
            // In "E" mode the first button is "Estado". It repeats the search with the parameters
            // already set at the end of this method. In the other modes it is "Buscar", which
            // opens the search dialog instead.
            if (id.equals("E")){
                status = new Button(composite,SWT.NONE);
                status.setSize(100,25);
                status.setText("Estado");
                status.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
                // Each button gets its own Font, and this listener frees it when that button is
                // disposed.
                status.addListener(SWT.Dispose, ev -> ((Button) ev.widget).getFont().dispose());
                status.addListener(SWT.Selection,new Listener(){
                    public void handleEvent(Event event){
                        buscarAction.run();
                        listar(buscarAction.getTramitados());
                    }
                });
            }
            else {
                buscar = new Button(composite,SWT.NONE);
                buscar.setSize(100,25);
                buscar.setText("Buscar");
                buscar.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
                buscar.addListener(SWT.Dispose, ev -> ((Button) ev.widget).getFont().dispose());
                buscar.addListener(SWT.Selection,new Listener(){
                    public void handleEvent(Event event){
                        buscar(composite,grilla);
                    }
                });
            }
            ver = new Button(composite,SWT.NONE);
            ver.setSize(100,25);
            ver.setText("Ver");
            ver.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
            ver.addListener(SWT.Dispose, ev -> ((Button) ev.widget).getFont().dispose());
            // Action buttons start disabled. vistaBotones enables them by row state, and listar
            // disables them again on every reload.
            ver.setEnabled(false);
            ver.addListener(SWT.Selection,new Listener(){
                public void handleEvent(Event event){
                    ver();
                }
            });        
            modif = new Button(composite,SWT.NONE);
            modif.setSize(100,25);
            modif.setText("Modificar");
            modif.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
            modif.addListener(SWT.Dispose, ev -> ((Button) ev.widget).getFont().dispose());
            modif.setEnabled(false);
            modif.addListener(SWT.Selection,new Listener(){
                public void handleEvent(Event event){
                    modificar();
                }
            });
            aclarar = new Button(composite,SWT.NONE);
            aclarar.setSize(100,25);
            aclarar.setText("Aclarar");
            aclarar.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
            aclarar.addListener(SWT.Dispose, ev -> ((Button) ev.widget).getFont().dispose());
            aclarar.setEnabled(false);
            aclarar.addListener(SWT.Selection,new Listener(){
                public void handleEvent(Event event){
                    aclarar();
                }
            });
            anular = new Button(composite,SWT.NONE);
            anular.setSize(100,25);
            anular.setText("Anular");
            anular.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
            anular.addListener(SWT.Dispose, ev -> ((Button) ev.widget).getFont().dispose());
            anular.setEnabled(false);
            anular.addListener(SWT.Selection,new Listener(){
                public void handleEvent(Event event){
                    anular(parent);
                }
            });
            error = new Button(composite,SWT.NONE);
            error.setSize(100,25);
            error.setText("Errores/Warnings");
            error.setFont(new Font(parent.getDisplay(),"Tahoma",7,SWT.BOLD));
            error.addListener(SWT.Dispose, ev -> ((Button) ev.widget).getFont().dispose());
            error.setEnabled(false);
            error.addListener(SWT.Selection,new Listener(){
                public void handleEvent(Event event){
                    errores();
                }
            });
            // Only one of status or buscar exists, depending on the mode, so the same position is
            // taken by whichever was created. The other buttons stack 30 pixels apart below it.
            if (id.equals("E")) status.setLocation(720,30);
            else buscar.setLocation(720,30);
            ver.setLocation(720,60);
            modif.setLocation(720,90);
            aclarar.setLocation(720,120);
            anular.setLocation(720,150);
            error.setLocation(720,180);
            sComposite.setContent(composite);
            // Command-line mode: the reference and action from main go straight into BuscarAction,
            // and the result is listed before the window is shown.
            if (id.equals("E")){
                buscarAction.setSms(sms);
                buscarAction.setTpDoc(TPDOC);
                buscarAction.setTpDocVersion(VERSION_TPDOC);
                buscarAction.setId(id);
                buscarAction.setParent(parent);
                buscarAction.setTpAccion(tpAccion);
                buscarAction.setNroRef(nroRef);
                buscarAction.run();
                listar(buscarAction.getTramitados());
            }
        } catch (Exception e){e.printStackTrace();}
        return parent;
    }
    
    /**
     * Static, so code without a reference to this window can let the next close() skip the
     * confirmation.
     */
    public static void setCerrar(boolean valor){cerrar = valor;}

    /**
     * Returning false keeps the window open. After a confirmed or flagged close, the flag is left
     * false, so the next close asks again.
     */
    public boolean close(){
        if (cerrar){
            cerrar = false;
            return super.close();
        }
        else{
            MessageBox msnBox = new MessageBox(this.getShell(),SWT.ICON_QUESTION | SWT.YES | SWT.NO);
            msnBox.setText("SIDECO");
            msnBox.setMessage("¿Está seguro de Cerrar?");
            if (msnBox.open() == SWT.YES) return super.close();
            else return false;
        }
    }
    
    /**
     * Must be called before open(), because the value is copied into actions during creation and
     * read on each server call.
     */
    public static void setSms(String[] arg){sms = arg;}
        
    /**
     * Enables buttons from the first three letters of the state text in column 3. Because the
     * table is SWT.SINGLE, the loop sees at most one row. ACE allows Ver, Modificar and Anular.
     * CON allows Ver and Aclarar. REC always allows Errores and allows Ver only when the text does
     * not end in "(N)". ANU and PEN disable all five. A "---" state matches no branch, so the
     * buttons keep their previous state.
     */
    private void vistaBotones(Table grilla){
        TableItem[] tbi = grilla.getSelection();
        if (tbi.length > 0){
            for (int i = 0; i < tbi.length; i++){
                if (tbi[i].getText(3).substring(0,3).equals("ACE")){
                    ver.setEnabled(true);
                    modif.setEnabled(true);
                    aclarar.setEnabled(false);
                    anular.setEnabled(true);
                    error.setEnabled(false);
                }
                else if (tbi[i].getText(3).substring(0,3).equals("CON")){
                    ver.setEnabled(true);
                    modif.setEnabled(false);
                    aclarar.setEnabled(true);
                    anular.setEnabled(false);
                    error.setEnabled(false);
                }
                else if (tbi[i].getText(3).substring(0,3).equals("REC") && !tbi[i].getText(3).substring((tbi[i].getText(3).length()-3),tbi[i].getText(3).length()).equals("(N)")){
                    ver.setEnabled(true);
                    modif.setEnabled(false);
                    aclarar.setEnabled(false);
                    anular.setEnabled(false);
                    error.setEnabled(true);
                }
                else if (tbi[i].getText(3).substring(0,3).equals("REC") && tbi[i].getText(3).substring((tbi[i].getText(3).length()-3),tbi[i].getText(3).length()).equals("(N)")){
                    ver.setEnabled(false);
                    modif.setEnabled(false);
                    aclarar.setEnabled(false);
                    anular.setEnabled(false);
                    error.setEnabled(true);
                }
                else if (tbi[i].getText(3).substring(0,3).equals("ANU")){
                    ver.setEnabled(false);
                    modif.setEnabled(false);
                    aclarar.setEnabled(false);
                    anular.setEnabled(false);
                    error.setEnabled(false);
                }
                else if (tbi[i].getText(3).substring(0,3).equals("PEN")){
                    ver.setEnabled(false);
                    modif.setEnabled(false);
                    aclarar.setEnabled(false);
                    anular.setEnabled(false);
                    error.setEnabled(false);
                }
            }
        }
        else return;
    }
    
    /**
     * Opens a modal search dialog with two radio modes. The specific mode takes one reference. The
     * global mode takes a date range of at most 7 days and a state. Inputs and Aceptar stay
     * disabled until a radio is chosen. A successful search sets id to "U" or "T", which changes
     * how listar reads situacion and which empty-result message it shows.
     */
    private void buscar(final Composite parent, final Table grilla){
        final Shell shell = new Shell(parent.getDisplay(),SWT.CLOSE | SWT.APPLICATION_MODAL);
        shell.setSize(265,360);
        Monitor primary = shell.getDisplay().getPrimaryMonitor();
        Rectangle bounds = primary.getBounds();
        Rectangle rect = shell.getBounds();
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
        shell.setLocation(x, y);
        shell.setText("Buscar");
        shell.setImage(new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
        final Button unitario = new Button(shell,SWT.RADIO);
        unitario.setSize(120,20);
        unitario.setLocation(10,10);
        unitario.setFont(new Font(shell.getDisplay(),"Tahoma",7,SWT.BOLD));
        unitario.setText("Búsqueda Específica");
        Group comp = new Group(shell,SWT.NONE);
        comp.setSize(240,65);
        comp.setLocation(10,25);
        Label label = new Label(comp,SWT.NONE);
        label.setSize(200,20);
        label.setLocation(10,10);
        label.setText("Ingrese N° Referencia:");
        final Campo nrRef = new Campo(comp);
        nrRef.setPropiedades(10,35,0,220);
        nrRef.setEditable(false);
        final Button masivo = new Button(shell,SWT.RADIO);
        masivo.setSize(120,20);
        masivo.setLocation(10,105);
        masivo.setFont(new Font(shell.getDisplay(),"Tahoma",7,SWT.BOLD));
        masivo.setText("Búsqueda Global");        
        final Group comp2 = new Group(shell,SWT.NONE);
        comp2.setSize(240,150);
        comp2.setLocation(10,120);
        label = new Label(comp2,SWT.NONE);
        label.setSize(200,20);
        label.setLocation(10,20);
        label.setText("Ingrese Fechas (máx. 7 días):");
        final Campo fcDesde = new Campo(comp2);
        fcDesde.setPropiedades(30,45,40,137);
        fcDesde.setEtiqueta("Desde:");
        // Both dates start as the current day in Util.getDate format 3. The fields accept at most
        // 16 characters.
        fcDesde.setText(Util.getDate(3,Calendar.getInstance()));
        fcDesde.getCaja().setTextLimit(16);
        fcDesde.setEditable(false);
        final Button c1 = new Button(comp2,SWT.NONE);
        c1.setSize(20,20);
        c1.setLocation(210,42);
        c1.setImage(new Image(parent.getDisplay(),"src/img/calendar3.jpg"));
        c1.setEnabled(false);
        c1.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event event){
                getCalendario(comp2,fcDesde);
            }
        });
        final Campo fcHasta = new Campo(comp2);
        fcHasta.setPropiedades(30,70,40,137);
        fcHasta.setEtiqueta("Hasta:");
        fcHasta.setText(Util.getDate(3,Calendar.getInstance()));
        fcHasta.getCaja().setTextLimit(16);
        fcHasta.setEditable(false);
        final Button c2 = new Button(comp2,SWT.NONE);
        c2.setSize(20,20);
        c2.setLocation(210,67);
        c2.setImage(new Image(parent.getDisplay(),"src/img/calendar3.jpg"));
        // The dialog creates its own icon, two fonts and two calendar images, and frees them all
        // when the shell is disposed.
        shell.addListener(SWT.Dispose, ev -> { shell.getImage().dispose(); unitario.getFont().dispose(); masivo.getFont().dispose(); c1.getImage().dispose(); c2.getImage().dispose(); });
        c2.setEnabled(false);
        c2.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event event){
                getCalendario(comp2,fcHasta);
            }
        });
        label = new Label(comp2,SWT.NONE);
        label.setSize(200,20);
        label.setLocation(10,95);
        label.setText("Ingrese Estado:");
        // The list entries come from tipo-estado.properties. getTpEstado later maps the chosen
        // label to the code that BuscarAction receives.
        final Lista tpEstado = new Lista(comp2,Util.getListado("tipo-estado.properties"));
        tpEstado.setPropiedades(30,120,40,160);
        tpEstado.setEditable(false);
        final Button aceptar = new Button(shell,SWT.NONE);
        aceptar.setSize(80,25);
        aceptar.setLocation(49,295);
        aceptar.setText("Aceptar");
        aceptar.setEnabled(false);
        aceptar.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event event){
                // On an empty reference, a warning is shown and the dialog stays open. On success,
                // the action runs with an empty action type before the dialog closes.
                if (unitario.getSelection()){
                    if (!nrRef.getText().equals("")){
                        buscarAction.setSms(sms);
                        buscarAction.setTpDoc(TPDOC);
                        buscarAction.setTpDocVersion(VERSION_TPDOC);
                        id = "U";
                        buscarAction.setId(id);
                        buscarAction.setParent(parent);
                        buscarAction.setTpAccion("");
                        buscarAction.setNroRef(nrRef.getText());
                        buscarAction.run();
                        listar(buscarAction.getTramitados());
                        shell.close();
                    }
                    else {
                        MessageBox msnBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
                        msnBox.setText("Buscar");
                        msnBox.setMessage("Debe ingresar N° Referencia");
                        msnBox.open();
                    }
                }
                else if (masivo.getSelection()){
                    if (!fcDesde.getText().trim().equals("") && !fcHasta.getText().trim().equals("")){
                        // Rejects date ranges that Util.isRangoFcValid does not accept for a 7-day
                        // limit. The dialog stays open with a warning.
                        if (Util.isRangoFcValid(7,fcDesde.getText(),fcHasta.getText())){
                            buscarAction.setFcDesde(fcDesde.getText());
                            buscarAction.setFcHasta(fcHasta.getText());
                            buscarAction.setSms(sms);
                            buscarAction.setTpDoc(TPDOC);
                            buscarAction.setTpDocVersion(VERSION_TPDOC);
                            id = "T";
                            buscarAction.setId(id);
                            buscarAction.setParent(parent);
                            // The state label shown in the list is converted to its code here. An
                            // unrecognised label is passed on unchanged.
                            buscarAction.setTpEstado(getTpEstado(tpEstado.getText()));
                            buscarAction.run();
                            listar(buscarAction.getTramitados());
                            shell.close();
                        }
                        else {
                            MessageBox msnBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
                            msnBox.setText("Buscar");
                            msnBox.setMessage("Debe ingresar un rango de Fechas válido (máx. 7 días)");
                            msnBox.open();
                        }
                    }
                    else {
                        MessageBox msnBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
                        msnBox.setText("Buscar");
                        msnBox.setMessage("Debe ingresar un rango de Fechas");
                        msnBox.open();
                    }
                }
                else {
                    MessageBox msnBox = new MessageBox(shell, SWT.ICON_WARNING | SWT.YES);
                    msnBox.setText("Buscar");
                    msnBox.setMessage("Debe seleccionar un tipo de búsqueda");
                    msnBox.open();
                }
            }
        });
        Button cancelar = new Button(shell,SWT.NONE);
        cancelar.setSize(80,25);
        cancelar.setLocation(135,295);
        cancelar.setText("Cancelar");
        cancelar.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event event){
                shell.close();
            }
        });
        // Choosing the specific search enables only the reference field. The date, calendar and
        // state inputs are locked.
        unitario.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event event){
                aceptar.setEnabled(true);
                nrRef.setEditable(true);
                fcDesde.setEditable(false);
                c1.setEnabled(false);
                fcHasta.setEditable(false);
                c2.setEnabled(false);
                tpEstado.setEditable(false);
            }
        });
        // Choosing the global search does the reverse: the reference field is locked, and dates,
        // calendar buttons and the state list are enabled.
        masivo.addListener(SWT.Selection,new Listener(){
            public void handleEvent(Event event){
                aceptar.setEnabled(true);
                nrRef.setEditable(false);
                fcDesde.setEditable(true);
                c1.setEnabled(true);
                fcHasta.setEditable(true);
                c2.setEnabled(true);
                tpEstado.setEditable(true);
            }
        });
        shell.open();
    }
    
    /**
     * Writes only the first 10 characters of the calendar result into the field. If the dialog
     * returns null, for example when cancelled, the field is left unchanged.
     */
    private void getCalendario(Composite comp, Campo campo){
        SWTCalendarDialog cal = new SWTCalendarDialog(comp);
        cal.open();
        if (cal.getCalendar() != null){
            campo.setText(cal.getCalendar().substring(0,10));
        }
    }
    
    /**
     * Opens the document for the selected row. ACE and CON rows fetch the approved XML by server
     * id (column 5). REC rows fetch the rejected XML by original reference (column 1), querying
     * with "q" first and then "h". A small modal progress shell stays open during each blocking
     * call. The string "error" means a server failure, while an empty result means no record.
     */
    private void ver(){
        try {
            TableItem[] tbi = grilla.getSelection();
            if (tbi.length > 0){
                int i = 0;
                // i is fixed at 0, so only the first selected row is used. The table allows a
                // single selection anyway.
                if (i < tbi.length){
                    if (tbi[i].getText(3).substring(0,3).equals("ACE") || tbi[i].getText(3).substring(0,3).equals("CON")){
                        Shell shell = new Shell(this.getShell().getDisplay(),SWT.CLOSE | SWT.APPLICATION_MODAL);
                        barraEstado(shell);
                        shell.open();
                        Start start = new Start();
                        // A new Start is created and initialised with sms on every request before
                        // any query method is called.
                        start.main(sms);
                        String retValue = start.getXMLDocAprobado(tbi[i].getText(5));
                        shell.close();
                        if (!retValue.equals("error")){
                            if (retValue != null && !retValue.trim().equals("")){
                                documentWrapper docW = new documentWrapper(retValue);
                                // The original reference from column 1 is put into the document
                                // before the view action receives it.
                                docW.setAttribute("numero-referencia-original",tbi[i].getText(1));
                                verAction.setDocW(docW);
                                verAction.run();
                            }
                            else {
                                MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                                msnBox.setText("Ver");
                                msnBox.setMessage("No existe registro para el Encabezado de Manifiesto seleccionado");
                                msnBox.open();
                            }
                        }
                        else {
                            MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_ERROR | SWT.YES);
                            msnBox.setText("Ver");
                            msnBox.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
                            msnBox.open();
                        }
                    }
                    else if (tbi[i].getText(3).substring(0,3).equals("REC")){
                        Shell shell = new Shell(this.getShell().getDisplay(),SWT.CLOSE | SWT.APPLICATION_MODAL);
                        barraEstado(shell);
                        shell.open();
                        Start start = new Start();
                        start.main(sms);
                        String retValue = start.getXMLDocRechazado(tbi[i].getText(1),TPDOC,VERSION_TPDOC,"q");
                        shell.close();
                        if (!retValue.equals("error")){
                            // For rejected documents, "---" is treated as no result, just like an
                            // empty string.
                            if (retValue != null && !retValue.trim().equals("") && !retValue.trim().equals("---")){
                                documentWrapper docW = new documentWrapper(retValue);
                                docW.setAttribute("numero-referencia-original",tbi[i].getText(1));
                                verAction.setDocW(docW);
                                verAction.run();
                            }
                            else {
                                // sin resultado en la consulta "q", se reintenta con "h"
                                shell = new Shell(this.getShell().getDisplay(),SWT.CLOSE | SWT.APPLICATION_MODAL);
                                barraEstado(shell);
                                shell.open();
                                retValue = start.getXMLDocRechazado(tbi[i].getText(1),TPDOC,VERSION_TPDOC,"h");
                                shell.close();
                                // The retry also checks for "error", and the warning text below
                                // then picks between the server-error message and the no-record
                                // message.
                                if (retValue != null && !retValue.trim().equals("") && !retValue.trim().equals("---") && !retValue.equals("error")){
                                    documentWrapper docW = new documentWrapper(retValue);
                                    docW.setAttribute("numero-referencia-original",tbi[i].getText(1));
                                    verAction.setDocW(docW);
                                    verAction.run();
                                }
                                else {
                                    MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                                    msnBox.setText("Ver");
                                    msnBox.setMessage("error".equals(retValue) ? "Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde" : "No existe registro para el Encabezado de Manifiesto seleccionado");
                                    msnBox.open();
                                }
                            }
                        }
                        else {
                            MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_ERROR | SWT.YES);
                            msnBox.setText("Ver");
                            msnBox.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
                            msnBox.open();
                        }
                    }
                    else {
                        MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                        msnBox.setText("Ver");
                        msnBox.setMessage("El Documento debe estar ACEPTADO, CONFORMADO ó RECHAZADO");
                        msnBox.open();
                    }
                }
            }
            else {
                MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                msnBox.setText("Ver");
                msnBox.setMessage("Debe seleccionar un item");
                msnBox.open();
            }
        } catch (Exception e){e.printStackTrace();}
    }
    
    /**
     * Loads the approved XML of an ACE row by server id and passes it to ModificarAction. The
     * original reference is added to the document, and so is the acceptance number from column 2,
     * unless that column shows the "---" placeholder.
     */
    private void modificar(){
        try {
            TableItem[] tbi = grilla.getSelection();
            if (tbi.length > 0){
                int i = 0;
                if (i < tbi.length){
                    if (tbi[i].getText(3).substring(0,3).equals("ACE")){
                        Shell shell = new Shell(this.getShell().getDisplay(),SWT.CLOSE | SWT.APPLICATION_MODAL);
                        barraEstado(shell);
                        shell.open();
                        Start start = new Start();
                        start.main(sms);
                        // Uses the same approved-document lookup as ver(). It differs only in the
                        // state it requires and in the extra numero-aceptacion attribute.
                        String retValue = start.getXMLDocAprobado(tbi[i].getText(5));
                        shell.close();
                        if (!retValue.equals("error")){
                            if (retValue != null && !retValue.trim().equals("")){
                                documentWrapper docW = new documentWrapper(retValue);
                                docW.setAttribute("numero-referencia-original",tbi[i].getText(1));
                                if (!tbi[i].getText(2).trim().equals("---")){
                                    docW.setAttribute("numero-aceptacion",tbi[i].getText(2));
                                }
                                modAction.setDocW(docW);
                                modAction.setSms(sms);
                                modAction.run();
                            }
                            else {
                                MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                                msnBox.setText("Modificar");
                                msnBox.setMessage("No existe registro para el Encabezado de Manifiesto seleccionado");
                                msnBox.open();
                            }
                        }
                        else {
                            MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_ERROR | SWT.YES);
                            msnBox.setText("Modificar");
                            msnBox.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
                            msnBox.open();
                        }
                    }
                    else {
                        MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                        msnBox.setText("Modificar");
                        msnBox.setMessage("El Documento debe estar ACEPTADO");
                        msnBox.open();
                    }
                }
            }
            else {
                MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                msnBox.setText("Modificar");
                msnBox.setMessage("Debe seleccionar un item");
                msnBox.open();
            }
        } catch (Exception e){e.printStackTrace();}
    }
    
    /**
     * Works like modificar() but only for CON rows, and hands the document with the same two
     * attributes to AclararAction.
     */
    private void aclarar(){
        try {
            TableItem[] tbi = grilla.getSelection();
            if (tbi.length > 0){
                int i = 0;
                if (i < tbi.length){
                    if (tbi[i].getText(3).substring(0,3).equals("CON")){
                        Shell shell = new Shell(this.getShell().getDisplay(),SWT.CLOSE | SWT.APPLICATION_MODAL);
                        barraEstado(shell);
                        shell.open();
                        Start start = new Start();
                        start.main(sms);
                        String retValue = start.getXMLDocAprobado(tbi[i].getText(5));
                        shell.close();
                        if (!retValue.equals("error")){
                            if (retValue != null && !retValue.trim().equals("")){
                                documentWrapper docW = new documentWrapper(retValue);
                                docW.setAttribute("numero-referencia-original",tbi[i].getText(1));
                                if (!tbi[i].getText(2).trim().equals("---")){
                                    docW.setAttribute("numero-aceptacion",tbi[i].getText(2));
                                }
                                aclAction.setDocW(docW);
                                aclAction.setSms(sms);
                                aclAction.run();
                            }
                            else {
                                MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                                msnBox.setText("Aclarar");
                                msnBox.setMessage("No existe registro para el Encabezado de Manifiesto seleccionado");
                                msnBox.open();
                            }
                        }
                        else {
                            MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_ERROR | SWT.YES);
                            msnBox.setText("Aclarar");
                            msnBox.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
                            msnBox.open();
                        }
                    }
                    else {
                        MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                        msnBox.setText("Aclarar");
                        msnBox.setMessage("El Documento debe estar CONFORMADO");
                        msnBox.open();
                    }
                }
            }
            else {
                MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                msnBox.setText("Aclarar");
                msnBox.setMessage("Debe seleccionar un item");
                msnBox.open();
            }
        } catch (Exception e){e.printStackTrace();}
    }
    
    /**
     * Opens the cancel form for an ACE row. The local nroRef hides the static field and holds
     * column 2, or column 1 when column 2 is "---". For example, columns 1 = "R1" and 2 = "---"
     * give "R1". The server id is column 5. No result is read back here.
     */
    private void anular(Composite parent){
        TableItem[] tbi = grilla.getSelection();
        if (tbi.length > 0){
            int i = 0;
            if (i < tbi.length){
                if (tbi[i].getText(3).substring(0,3).equals("ACE")){
                    String nroRef = tbi[i].getText(2).equals("---") ? tbi[i].getText(1) : tbi[i].getText(2);
                    String idServ = tbi[i].getText(5);
                    new AnularForm(parent,nroRef,idServ,sms,"Encabezado de Manifiesto",TPDOC,VERSION_TPDOC);
                }
                else {
                    MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                    msnBox.setText("Anular");
                    msnBox.setMessage("El Documento debe estar ACEPTADO");
                    msnBox.open();
                }
            }
        }
        else {
            // The missing-selection warning belongs to the shell of the composite passed in, not
            // to this window's shell.
            MessageBox msnBox = new MessageBox(parent.getShell(), SWT.ICON_WARNING | SWT.YES);
            msnBox.setText("Anular");
            msnBox.setMessage("Debe seleccionar un item");
            msnBox.open();
        }
    }
    
    /**
     * Shows errors for a REC row. The title is always the original reference from column 1. The
     * lookup uses column 2 when it holds a reference, and otherwise column 1. If both columns are
     * "---", an invalid-reference error is shown instead.
     */
    private void errores(){
        TableItem[] tbi = grilla.getSelection();
        if (tbi.length > 0){
            int i = 0;
            if (i < tbi.length){
                if (tbi[i].getText(3).substring(0,3).equals("REC")){
                    if (!tbi[i].getText(2).equals("---")){
                        errAction.setErrorTitulo(tbi[i].getText(1));
                        errAction.setNroRef(tbi[i].getText(2));
                        errAction.setParent(this.getShell());
                        errAction.setSms(sms);
                        errAction.setTpDoc(TPDOC);
                        errAction.run();
                    }
                    else if (!tbi[i].getText(1).equals("---")){
                        errAction.setErrorTitulo(tbi[i].getText(1));
                        errAction.setNroRef(tbi[i].getText(1));
                        errAction.setParent(this.getShell());
                        errAction.setSms(sms);
                        errAction.setTpDoc(TPDOC);
                        errAction.run();
                    }
                    else {
                        MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_ERROR | SWT.YES);
                        msnBox.setText("Errores");
                        msnBox.setMessage("El N° de Referencia '"+tbi[i].getText(1)+"' es inválido");
                        msnBox.open();
                    }
                }
                else {
                    MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                    msnBox.setText("Errores");
                    msnBox.setMessage("El Documento debe estar RECHAZADO");
                    msnBox.open();
                }
            }
        }
        else {
            MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
            msnBox.setText("Errores");
            msnBox.setMessage("Debe seleccionar un item");
            msnBox.open();
        }
    }
    
    /**
     * Fills the table from a search result whose element 0 is the status and whose later elements
     * are Hashtables, one per record. Any exception is only printed. A size of 1 means no records.
     * In that case the message depends on id, and only modes "T" and "U" clear the table, so in
     * "E" mode the previous rows remain.
     */
    private void listar (Vector retValue){
        try {
            // el primer elemento indica el resultado; los registros empiezan en el indice 1
            if (!retValue.get(0).toString().equals("error")){
                if (retValue.size() > 1){
                    // Every button is disabled before repopulating, because the old selection and
                    // its state no longer apply.
                    if (id.equals("E")) status.setEnabled(false);
                    ver.setEnabled(false);
                    modif.setEnabled(false);
                    aclarar.setEnabled(false);
                    anular.setEnabled(false);
                    error.setEnabled(false);
                    Util.cleanGrilla(grilla);
                    grilla.setLinesVisible(true);
                    grilla.setBackground(new Color(this.getShell().getDisplay(),255,255,215));
                    // With more than 41 elements, that is more than 40 records, the table is made
                    // 17 pixels wider. Otherwise it gets the standard width.
                    if (retValue.size() > 41) grilla.setBounds(20,30,681,583);
                    else grilla.setBounds(20,30,664,583);
                    for (int i = 1; i < retValue.size(); i++){
                        Hashtable ht = (Hashtable) retValue.get(i);
                        TableItem item = new TableItem(grilla,SWT.CENTER);
                        String estado = (String) ht.get("codEstado");
                        // Row numbers start at 1 because index 0 of the result is the status flag.
                        item.setText(0,String.valueOf(i));
                        item.setText(1,(String) ht.get("nroRefOrig"));
                        // Column 2 shows the current reference only when it differs from the
                        // original. Otherwise it shows "---", which anular, errores, modificar and
                        // aclarar check for.
                        if (!ht.get("nroRefOrig").equals(ht.get("nroRef"))) item.setText(2,(String) ht.get("nroRef"));
                        else item.setText(2,"---");
                        String situacion = new String();
                        // Only mode "T" reads situacion from the record. Modes "E" and "U" force
                        // "N", so their rows always go through the state-code mapping and are
                        // never shown as PENDIENTE.
                        if (!id.equals("E") && !id.equals("U")) situacion = (String) ht.get("situacion");
                        else situacion = "N";
                        if (situacion.trim().equals("N")){
                            // State codes are compared case-insensitively. acp or mod become
                            // ACEPTADO, rec becomes RECHAZADO, cmp, acl or cmpfp become
                            // CONFORMADO, and anu becomes ANULADO. A null or unknown code becomes
                            // "---". These labels supply the three-letter prefixes that
                            // vistaBotones and the action methods test.
                            if (estado != null && (estado.toLowerCase().equals("acp") || estado.toLowerCase().equals("mod"))){
                                item.setForeground(new Color(this.getShell().getDisplay(),0,0,180));
                                item.setText(3,"ACEPTADO ("+ht.get("tipoAccion")+")");
                            }
                            else if (estado != null && estado.toLowerCase().equals("rec")){
                                item.setForeground(new Color(this.getShell().getDisplay(),250,120,0));
                                item.setText(3,"RECHAZADO ("+ht.get("tipoAccion")+")");
                            }
                            else if (estado != null && (estado.toLowerCase().equals("cmp") || estado.toLowerCase().equals("acl") || estado.toLowerCase().equals("cmpfp"))){
                                item.setForeground(new Color(this.getShell().getDisplay(),0,130,0));
                                // A conformed row is marked "(A)" when its code is acl or its
                                // tipoAccion is "A". For example, code cmp with tipoAccion "A"
                                // gives "CONFORMADO (A)".
                                if (estado.toLowerCase().equals("acl") || ht.get("tipoAccion").equals("A")) item.setText(3,"CONFORMADO (A)");
                                else item.setText(3,"CONFORMADO");
                            }
                            else if (estado != null && estado.toLowerCase().equals("anu")){
                                item.setForeground(new Color(this.getShell().getDisplay(),200,0,200));
                                item.setText(3,"ANULADO");
                            }
                            else item.setText(3,"---");
                        }
                        else if (situacion.trim().equals("S")) item.setText(3,"PENDIENTE");
                        else item.setText(3,"---");
                        String fc = (String) ht.get("fecha");
                        // yyyy-MM-dd... -> dd-MM-yyyy hora
                        String fecha = fc.substring(8,10) + "-"+ fc.substring(5,7) + "-" + fc.substring(0,4) + " " + fc.substring(11,fc.length()-5);
                        item.setText(4,fecha);
                        String idServ = (String) ht.get("idServ");
                        // A server id of "0" is shown as "---". Other values are shown as they are
                        // and later serve as the lookup key for the approved document.
                        if (!idServ.equals("0")) item.setText(5,idServ);
                        else item.setText(5,"---");
                    }
                }
                else {
                    // The standard table width is restored for the empty-result and error cases.
                    grilla.setBounds(20,30,664,583);
                    MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_WARNING | SWT.YES);
                    msnBox.setText("Buscar");
                    if (id.equals("E")) msnBox.setMessage("El Documento "+nroRef+" aún no ha sido procesado");
                    else if (id.equals("T")){
                        msnBox.setMessage("No existen registros para el rango de fecha y tipo de estado ingresados");
                        Util.cleanGrilla(grilla);
                    }
                    else if (id.equals("U")){
                        msnBox.setMessage("No existen registros para el N° Referencia ingresado");
                        Util.cleanGrilla(grilla);
                    }
                    msnBox.open();
                }
            }
            else {
                grilla.setBounds(20,30,664,583);
                MessageBox msnBox = new MessageBox(this.getShell(), SWT.ICON_ERROR | SWT.YES);
                msnBox.setText("Buscar");
                msnBox.setMessage("Error en respuesta del Servidor. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde");
                msnBox.open();
            }
        } catch (Exception e){e.printStackTrace();}
    }
    
    /**
     * Turns the given shell into a centred 340x70 "Recuperando..." window with an icon and a
     * progress bar. The icon is freed when the shell is disposed. Callers open the shell after
     * this call and close it once the server call returns.
     */
    private void barraEstado(Composite shell){
        shell.setSize(340,70);
        Monitor primary = shell.getDisplay().getPrimaryMonitor();
        Rectangle bounds = primary.getBounds();
        Rectangle rect = shell.getBounds();
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
        shell.setLocation(x, y);
        shell.getShell().setText("Recuperando...");
        shell.getShell().setImage(new Image(this.getShell().getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
        shell.addListener(SWT.Dispose, e -> shell.getShell().getImage().dispose());
        BarraEstado be = new BarraEstado(shell,100);
        be.getPb().setSelection(1400);
    }
    
    private String getTpEstado(String estado){
        if (estado.toUpperCase().equals("ACEPTADOS")) estado = "ACP";
        else if (estado.toUpperCase().equals("RECHAZADOS")) estado = "REC";
        else if (estado.toUpperCase().equals("CONFORMADOS")) estado = "CMP";
        else if (estado.toUpperCase().equals("ANULADOS")) estado = "ANU";
        else if (estado.toUpperCase().equals("TODOS")) estado = "T";
        return estado;
    }
}
