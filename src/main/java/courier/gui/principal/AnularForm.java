/*
 * Shows a modal SWT dialog that annuls one document, named by its reference number and server id.
 * The dialog pre-fills the issuer and issue-date fields from the approved document that Start
 * returns. On Aceptar it builds a JAXB annulment Documento from the widgets, checks the mandatory
 * fields and asks for confirmation. It then validates the Documento, writes it as ISO-8859-1 XML
 * under the mensajes directory and sends it through Start. The constructor calls initForm, which
 * lays out the groups, wires the buttons and then calls setEmisor before setFechaEmision, because
 * the second reads the docW field the first assigns.
 */
package courier.gui.principal;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.anulacion.schema.Documento;
import courier.anulacion.schema.DocumentoType;
import courier.anulacion.schema.ObjectFactory;
import courier.gui.util.AreaText;
import courier.gui.util.Campo;
import courier.gui.util.Lista;
import courier.gui.util.SWTCalendarDialog;
import courier.gui.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import locacion.components.Pais;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import sms.soap.Start;

public class AnularForm {
	
	private Composite parent;
	private String nroRef = "";
	private String idServ = "";
	/**
	 * Widget fields are read back by setAnulacion when the Documento is assembled; nrRef and idDoc
	 * are display-only and show the constructor arguments.
	 */
	private Campo nrRef,  idDoc ,   valorId,  nombre,  nacion,  nmNacion, fcEmision;
	private Lista tpId;
	private Campo fcAnulacion , login;
	private Lista tpObs;
	private AreaText motivo;
	private Shell shell;
	/**
	 * Argument array handed to Start.main before every Start call, both when pre-loading the
	 * approved document and when sending.
	 */
	private String [] sms;
	private String tpDoc, version;
	private String text;
	private Group comp;
	/**
	 * Stays null until setEmisor parses a usable approved document; if it is still null,
	 * setFechaEmision throws, catches and prints the exception, and the date field stays editable.
	 */
	private documentWrapper docW;

	public AnularForm(Composite parent, String nroRef, String idServ, String [] sms, String text, String tpDoc, String version) {

		this.parent = parent;
		this.nroRef = nroRef;
		this.idServ = idServ;
		this.sms = sms;
		this.text = text;
		this.tpDoc = tpDoc;
		this.version = version;

		initForm();
	}

	private void initForm() {

		Display display = parent.getDisplay();
		// Modal, closable shell; the constructor returns once it is open, and the caller's display
		// event loop drives it from then on.
		shell   = new Shell ( display, SWT.APPLICATION_MODAL | SWT.CLOSE); 
		shell.setSize (450, 560);
		Util.centraVentana(shell);
		shell.setText("Anular " + text);
		shell.setImage(new Image(display,"src/img/logo_ventana_smdt_16px.gif"));
		// This one font is shared by every group title and is disposed together with the shell's
		// images in the dispose listener.
		final Font fuente = new Font(display, "Tahoma", 7, SWT.BOLD );

		//Datos Generales
		comp = new Group (shell, SWT.NONE);
		comp.setBounds(new Rectangle(20,20,400,85));
		comp.setFont(fuente);
		comp.setText("Datos Generales");

		nrRef   = new Campo(comp);
		nrRef.setPropiedades(20,30,90,170);
		nrRef.setEditable(false);
		// MFTOC changes only this label and, further down, locks the observation type; the
		// Documento is built the same way for every type.
		if (tpDoc.equals("MFTOC")) {
			nrRef.setEtiqueta("Nro. Aceptación:");
		}
		else {
			nrRef.setEtiqueta("Nro. Referencia:");			
		}
		nrRef.setText(nroRef);

		idDoc   = new Campo(comp);
		idDoc.setPropiedades(20,55,90,170);
		idDoc.setEditable(false);
		idDoc.setEtiqueta("Id. Documento:");
		idDoc.setText(idServ);

		//Emisor
		comp = new Group (shell, SWT.NONE);
		comp.setBounds(new Rectangle(20,110,400,110));
		comp.setFont(fuente);
		comp.setText("Emisor");

		nombre   = new Campo(comp);
		nombre.setPropiedades(20,30,90,280);
		nombre.setEtiqueta("Nombre:");
		nombre.getCaja().setTextLimit(255);

		valorId   = new Campo(comp);
		valorId.setPropiedades(20,55,90,100);
		valorId.setEtiqueta("Identificación:");
		valorId.getCaja().setTextLimit(255);

		// The identification type list comes from a properties listing; setAnulacion applies the
		// RUT check only when the selected text is exactly "RUT".
		tpId = new Lista(comp,Util.getListado("tipo-id-N.properties"));
		tpId.setPropiedades(210,55,0,70);

		nacion   = new Campo(comp);
		nacion.setPropiedades(20,80,90,40);
		nacion.setEtiqueta("Nación:");
		// Holds a two-character country code, which is typed in by hand or filled in by the Buscar
		// country picker.
		nacion.getCaja().setTextLimit(2);

		Button buscar = new Button ( comp, SWT.NONE );
		buscar.setSize (40, 20);
		buscar.setLocation(155,77);
		buscar.setText("Buscar");
		buscar.addMouseListener ( new MouseAdapter() {
			public void mouseDown ( MouseEvent evt ) {
			}
			public void mouseUp ( MouseEvent evt ) {
				getPais();
			}
		});

		nmNacion   = new Campo(comp, SWT.NONE);
		nmNacion.setPropiedades(198,83,0,197);
		nmNacion.setEditable(false);


		//Fecha Emisión
		comp = new Group (shell, SWT.NONE);
		comp.setBounds(new Rectangle(20,225,400,60));
		comp.setFont(fuente);
		comp.setText("Fecha Emisión");

		fcEmision   = new Campo(comp);
		fcEmision.setPropiedades(20,30,90,170);

		//Observación
		comp = new Group (shell, SWT.NONE);
		comp.setBounds(new Rectangle(20,290,400,165));
		comp.setFont(fuente);
		comp.setText("Observación");

		fcAnulacion = new Campo(comp);
		fcAnulacion.setPropiedades(20,30,90,147);
		fcAnulacion.setEtiqueta("Fecha Anulación:");
		// Sixteen characters is the most the optional annulment date can hold; the calendar button
		// fills it.
		fcAnulacion.getCaja().setTextLimit(16);

		Button cal = new Button(comp,SWT.NONE);
		cal.setSize(20,20);
		cal.setLocation(260,27);
		cal.setImage(new Image(parent.getDisplay(),"src/img/calendar3.jpg"));
		// Disposes the window icon, the shared font and the calendar icon when the shell closes,
		// because SWT images and fonts are not garbage collected.
		shell.addDisposeListener(e -> { shell.getImage().dispose(); fuente.dispose(); cal.getImage().dispose(); });

		cal.addListener(SWT.Selection, 
				new Listener()
		{
			public void handleEvent(Event event) {
				// comp is read when the button is clicked, and by then the field holds the last
				// group built, Observación, so the calendar opens over that group.
				getCalendario(comp, fcAnulacion);
			}
		});

		login = new Campo(comp);
		login.setPropiedades(20,55,90,170);
		login.setEtiqueta("Login:");

		try {
			// Login comes from the login attribute in conf/privados.xml; an empty value shows "NO
			// DATA", and a missing attribute or any read error leaves the field blank, which
			// setAnulacion still sends because login is not one of the mandatory fields.
			documentWrapper conf = new documentWrapper(new File(Util.getPATH() +  "/conf/privados.xml"));
			if(conf.existAttribute("login")) {
				if (!conf.getAttribute("login").equals("")) login.setText(conf.getAttribute("login"));
				else login.setText("NO DATA");
			}
		}
		catch (Exception e) {
		}
		login.setEditable(false);

		tpObs = new Lista(comp,Util.getListado("tipo-obs-N.properties"));
		tpObs.setPropiedades(20,80,90,170);
		tpObs.setEtiqueta("Tipo Observación:");
		// For MFTOC the first observation type is selected and locked, so the user only has to
		// supply the motivo.
		if (tpDoc.equals("MFTOC")) {
			tpObs.setSeleccion(0);
			tpObs.setEditable(false);
		}
		
		motivo   = new AreaText(comp);
		motivo.setPropiedades(20,105,90,280,50);
		motivo.setEtiqueta("Motivo Anulación:");
		motivo.getCaja().setTextLimit(255);

		Button aceptar = new Button ( shell, SWT.NONE );
		aceptar.setSize (80, 25);
		aceptar.setLocation(142,495);
		aceptar.setText("Aceptar");
		aceptar.addMouseListener ( new MouseAdapter() {
			public void mouseDown ( MouseEvent evt ) {
			}
			public void mouseUp ( MouseEvent evt ) {
				setAnulacion();
			}
		});

		Button cancelar = new Button ( shell, SWT.NONE );
		cancelar.setSize (80, 25);
		cancelar.setLocation(228,495);
		cancelar.setText("Cancelar");
		cancelar.addMouseListener ( new MouseAdapter() {
			public void mouseDown ( MouseEvent evt ) {
			}
			public void mouseUp ( MouseEvent evt ) {
				// Cancelling calls Util.cleanDir on mensajes and closes the dialog without sending
				// anything.
				Util.cleanDir("mensajes");
				shell.close();
			}
		});

		// Pre-carga de datos del documento aprobado
		setEmisor();
		// Must run after setEmisor, since it reads the docW that setEmisor assigns.
		setFechaEmision();

		shell.open ();
	}

	/**
	 * Arma el archivo de intercambio y si cumple con la validación,
	 * procede al envío.
	 *
	 */
	private void setAnulacion() {
		// oblig records the first missing or invalid input: 0 means everything is present, 1 means
		// no issue date, 2 an invalid RUT, 3 incomplete issuer data and 4 incomplete observation
		// data.
		int loop = 0, oblig = 0;
		boolean valid = false;

		try {
			//CREACIÓN DEL DOCUMENTO			
			ObjectFactory objFactory = new ObjectFactory();
			Documento documento     = objFactory.createDocumento();
			MessageBox msn;

			// The do/while runs exactly once, because loop is set to 1 at the end; a break leaves
			// it early with oblig set, so only the first failing check is reported.
			do {
				//DATOS DE INICIO
				documento.setIdDocumentoServidor(idServ);
				documento.setNumeroReferencia(nroRef);
				documento.setTipo(tpDoc);
				documento.setTipoAccion("N");
				documento.setVersion(version);
				//FIN DATOS DE INICIO

				//FECHAS
				if (fcEmision.getText().trim().equals("")) {
					oblig = 1;
					break;		
				}
				DocumentoType.FechasType.FechaType fecha = objFactory.createDocumentoTypeFechasTypeFechaType();
				fecha.setNombre("FEM");
				fecha.setValor(fcEmision.getText());
				DocumentoType.FechasType fechas = objFactory.createDocumentoTypeFechasType();
				fechas.setFecha(fecha);
				documento.setFechas(fechas);
				//FIN FECHAS

				//PARTICIPACIONES
				if (valorId.getText().trim().equals("") 
						|| tpId.getText().trim().equals("") 
						|| nacion.getText().trim().equals("")) {
					oblig = 3;
					break;
				}
				//validación del RUT

				if (tpId.getText().equals("RUT")) {
					if (!Util.isRutValido(valorId.getText())) {
						oblig = 2;
						break;
					}
				}
				DocumentoType.ParticipacionesType.ParticipacionType participacion = 
					objFactory.createDocumentoTypeParticipacionesTypeParticipacionType();
				participacion.setNombre("EMI");
				participacion.setTipoId(tpId.getText());
				participacion.setValorId(valorId.getText());
				participacion.setNacionId(nacion.getText());
				// The issuer name is optional and is set only when it is not blank.
				if(!nombre.getText().trim().equals("")) participacion.setNombres(nombre.getText());

				DocumentoType.ParticipacionesType participaciones = objFactory.createDocumentoTypeParticipacionesType();
				participaciones.setParticipacion(participacion);
				documento.setParticipaciones(participaciones);
				//FIN PARTICIPACIONES

				//OBSERVACIONES
				if (tpObs.getText().trim().equals("") 
						|| motivo.getText().trim().equals("")) {
					oblig = 4;
					break;
				}
				DocumentoType.ObservacionesType.ObservacionType observacion = 
					objFactory.createDocumentoTypeObservacionesTypeObservacionType();
				observacion.setContenido(motivo.getText());
				// The annulment date is optional; the login is always copied, even when it is
				// blank or "NO DATA".
				if(!fcAnulacion.getText().trim().equals("")) observacion.setFecha(fcAnulacion.getText());
				observacion.setLoginUsuario(login.getText());
				observacion.setNombre(tpObs.getText());

				DocumentoType.ObservacionesType observaciones = objFactory.createDocumentoTypeObservacionesType();
				observaciones.getObservacion().add(observacion);
				documento.setObservaciones(observaciones);
				//FIN OBSERVACIONES

				loop = 1;

			}while (loop < 1);

			// One warning box covers every validation failure, and the switch picks its message
			// from oblig.
			if (oblig != 0) {
				msn = new MessageBox (shell, SWT.YES | SWT.ICON_WARNING);
				msn.setText("Participantes");
				switch ( oblig ) {
				case 1 :
					msn.setMessage("El Documento debe presentar Fecha de Emisión");
					break;
				case 2 :
					msn.setMessage("El RUT del Emisor es inválido");
					break;
				case 3 :
					msn.setMessage("Debe ingresar datos del Emisor");
					break;
				case 4 :
					msn.setMessage("Debe ingresar datos de Observación");
					break;
				}
				msn.open();
				return;
			}
			msn = new MessageBox (shell,  SWT.YES | SWT.NO | SWT.ICON_INFORMATION);
			msn.setText("SIDECO");
			msn.setMessage("¿Está seguro de enviar la Anulación del Documento " + nroRef + " al Servicio Nacional de Aduanas?");
			// Nothing is validated or written unless the user answers YES to the confirmation.
			if (msn.open() == SWT.YES) {
				//VALIDACIÓN DEL MENSAJE
				JAXBContext jc = JAXBContext.newInstance("courier.anulacion.schema");
				Validator v   = jc.createValidator();
				// If schema validation fails, an error box is shown and no file is written; any
				// exception thrown here reaches the outer catch, which shows the same message.
				valid = v.validateRoot(documento);
				if (valid) {
					Marshaller m = jc.createMarshaller();
					m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
					m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,Boolean.TRUE);

					if (!new File(Util.getPATH() +  "/mensajes").exists()) {
						new File(Util.getPATH() +  "/mensajes").mkdirs();
					}					
					String archivo = Util.transformaNumeroRefANombreArchivo(nroRef);

					// For example, tpDoc "MFTOC" and version "1" give the path
					// mensajes/SNA-MFTOC-1-<archivo>.xml under Util.getPATH(), where archivo is
					// derived from nroRef.
					String xml = Util.getPATH() +  "/mensajes/SNA-" + tpDoc + "-" + version + "-" + archivo + ".xml";
					FileOutputStream out = new FileOutputStream(xml);
					// The finally block closes the stream even if marshalling fails; the exception
					// then reaches the outer catch, so envioAnulacion is never called.
					try {
						m.marshal(documento, out);
					}
					finally {
						out.close();
					}
					//Envía mensaje de anulación  
					this.envioAnulacion();
				}

				else {
					msn = new MessageBox (shell, SWT.YES | SWT.ICON_ERROR);
					msn.setText("SIDECO");
					msn.setMessage("Documento de Anulación inválido. Revise su estructura"); 
					msn.open ();
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			MessageBox msn = new MessageBox (shell, SWT.YES | SWT.ICON_ERROR);
			msn.setText("SIDECO");
			msn.setMessage("Documento de Anulación inválido. Revise su estructura"); 
			msn.open ();
		}
	}


	/**
	 * Sends the file just written through a fresh Start, and a non-zero result from procesaEntrada
	 * counts as success. After either result message it calls Util.cleanDir on mensajes and closes
	 * the dialog. If an exception is thrown, the error box is shown and the dialog stays open.
	 */
	private void envioAnulacion() {
		try {
			Start start = new Start();
			start.main(sms);  	 
			int envioOk = start.procesaEntrada(shell);	            	            
			MessageBox msn;
			if (envioOk != 0) {
				msn = new MessageBox (shell, SWT.YES | SWT.ICON_INFORMATION);
				msn.setText("SIDECO");
				msn.setMessage("La Anulación del Documento ha sido enviada al Servicio Nacional de Aduanas");
				msn.open();
			}
			else {
				msn = new MessageBox (shell, SWT.YES | SWT.ICON_ERROR);
				msn.setText("SIDECO");
				msn.setMessage("Error en el envío de la Anulación. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde"); 
				msn.open ();

			}
			Util.cleanDir("mensajes");
			shell.close();
		}
		catch (Exception e) {
			e.printStackTrace();
			MessageBox msn = new MessageBox (shell, SWT.YES | SWT.ICON_ERROR);
			msn.setText("SIDECO");
			msn.setMessage("Error en el envío de la Anulación. Posiblemente usted no tiene servicio de red en este momento. Inténtelo más tarde"); 
			msn.open ();
		}
	}

	/**
	 * The local shell hides the dialog's shell field, so both buttons close only this
	 * country-picker window.
	 */
	private void getPais() {
		Shell shell = new Shell(this.shell.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE); 
		shell.setSize (300, 180);
		shell.setText("Nación Emisor");
		Util.centraVentana(shell);
		shell.setImage(new Image(parent.getDisplay(),"src/img/logo_ventana_smdt_16px.gif"));
		shell.addDisposeListener(e -> shell.getImage().dispose());

		final Pais pais = new Pais(shell, "del Emisor");

		Button seleccionar = new Button ( shell, SWT.NONE );
		seleccionar.setSize (80, 25);
		seleccionar.setLocation(65,115);
		seleccionar.setText("Aceptar");
		seleccionar.addMouseListener ( new MouseAdapter() {
			public void mouseDown ( MouseEvent evt ) {
			}
			public void mouseUp ( MouseEvent evt ) {
				// Copies the picked country's code into nacion and shows its name in parentheses
				// in the read-only nmNacion.
				nacion.setText(pais.getCDPais());
				nmNacion.setText("(" + pais.getNMPais() + ")");
				shell.close();
			}
		});
		Button cerrar = new Button ( shell, SWT.NONE );
		cerrar.setSize (80, 25);
		cerrar.setLocation(150,115);
		cerrar.setText("Cerrar");
		cerrar.addMouseListener ( new MouseAdapter() {
			public void mouseDown ( MouseEvent evt ) {
			}
			public void mouseUp ( MouseEvent evt ) {
				shell.close();
			}
		});

		shell.open ();	
	}

	/**
	 * Obtiene una fecha mediante la UI SWTCalendarDialog y la escribe en el campo
	 * 
	 * @param comp
	 * @param campo
	 */
	private void getCalendario(Composite comp, Campo campo) {
		SWTCalendarDialog cal = new SWTCalendarDialog(comp);
		cal.open();

		// A null calendar result means no date was chosen, and the field keeps its current text.
		if (cal.getCalendar() != null)
			campo.setText( cal.getCalendar() );
	}

	/**
	 * Pre-carga los datos del emisor
	 *
	 */
	private void setEmisor() {
		// Fetches the approved document as an XML string and ignores a null, blank or "error"
		// reply. For each Participaciones item named EMI, it copies each non-empty attribute into
		// its widget and locks that widget. Missing attributes leave their fields editable for the
		// user to fill in.
		try {
			Start start = new Start();
			start.main(sms);
			String retValue = start.getXMLDocAprobado(idServ); 
			if ( retValue != null && !retValue.equals("error") && !retValue.trim().equals("") ) {
				docW = new documentWrapper(retValue);
				if(docW.existContainer("Participaciones")) {
					AttrContainer atc = docW.getContainer("Participaciones");
					Enumeration enm = atc.getItems();
					while (enm.hasMoreElements()) {
						ContainerItem ci = (ContainerItem) enm.nextElement();
						Properties prop = ci.getAttributes();
						if (prop.get("nombre").equals("EMI")) { 
							if (prop.containsKey("tipo-id") && !prop.get("tipo-id").equals("")) {
								// Util.getSelected turns the stored type code into the list index
								// for tipo-id-N.properties.
								tpId.setSeleccion(Util.getSelected((String)prop.get("tipo-id"), "tipo-id-N.properties"));
								tpId.setEditable(false);
							}
							if (prop.containsKey("nacion-id")&& !prop.get("nacion-id").equals("")) {
								nacion.setText((String) prop.get("nacion-id"));
								nacion.setEditable(false);
							}
							if (prop.containsKey("valor-id") && !prop.get("valor-id").equals("")) {
								valorId.setText((String) prop.get("valor-id"));
								valorId.setEditable(false);
							}
							if (prop.containsKey("nombres")&& !prop.get("nombres").equals("")) {
								nombre.setText((String) prop.get("nombres"));
								nombre.setEditable(false);
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pre-carga la fecha de emisión, sólo para visualización.
	 */
	private void setFechaEmision() {
		try {
			if(docW.existContainer("Fechas")) {
				AttrContainer atc = docW.getContainer("Fechas");
				Enumeration enm = atc.getItems();
				while (enm.hasMoreElements()) {
					ContainerItem ci = (ContainerItem) enm.nextElement();
					Properties prop = ci.getAttributes();
					if (prop.get("nombre").equals("FEM")) {
						// Keeps only the first ten characters of the FEM value and locks the
						// field; a value shorter than ten throws, and the exception is caught and
						// printed, leaving the field editable.
						fcEmision.setText(prop.get("valor").toString().substring(0, 10));
						fcEmision.setEditable(false);
					}
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
