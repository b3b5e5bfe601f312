package courier.gui.principal;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.tramitados.ActionForm;
import courier.gui.tramitados.MFTOCTramitados;
import courier.gui.util.Util;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Validator;

import mftoc.gui.components.Fechas;
import mftoc.gui.components.Locaciones;
import mftoc.gui.components.Observaciones;
import mftoc.gui.components.OpTransporte;
import mftoc.gui.components.Participantes;
import mftoc.gui.components.Referencias;
import mftoc.schema.Documento;
import mftoc.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;

import sms.soap.CarpetaDoc;
import sms.soap.Start;

/**
 * Agrupa los diferentes componentes del formulario del encabezado de manifiesto
 * y los muestra junto con el correspondiente submenu del formulario.
 * 
 */
public class MFTOCForm {
	/**
	 * Composite principal del formulario del MFTOC
	 */
	private Composite parent;
	/**
	 * Objeto e interface grafica para las referencias del formulario
	 * del MFTOC
	 */
	private Referencias referencias;
	/**
	 * Objeto e interfaces graficas para la observacion del formulario del MFTOC
	 */
	private Observaciones observaciones;
	/**
	 * Objeto e interface grafica para las fechas del formulario del MFTOC
	 */
	private Fechas fechas;
	/**
	 * Objeto e interface grafica para las locaciones del formulario del
	 * MFTOC
	 */
	private Locaciones locaciones;
	/**
	 * Objeto e interface grafica para los participes del formulario del
	 * MFTOC
	 */
	private Participantes participaciones;
	/**
	 * Objeto e interface grafica para la operacion del transporte del
	 * formulario del MFTOC
	 */
	private OpTransporte optransporte;
	/**
	 * Boton del submenu para guardar el encabezado de manifiesto como un
	 * archivo XML
	 */
	private Button grabar;
	/**
	 * Boton del submenu para enviar el encabezado de manifiesto al SNA
	 */
	private Button enviar;
	/**
	 * Boton del submenu para enviar todos los documentos del directorio
	 * "envio-masivo" al SNA
	 */
	private Button enviarTodo;
	/**
	 * Boton del submenu para pedir el estado del encabezado de manifiesto al
	 * SNA
	 */
	private Button estado;
	/**
	 * Documento MFTOC que se completa con los datos del formulario
	 */
	private Documento documento;
	/**
	 * Id del formulario (M: modificacion del encabezado, A: aclaracion del
	 * encabezado; con V solo se permite guardar)
	 */
	private String id;
	/**
	 * Usuario y clave de los Servicios Web del SNA
	 */
	private String[] smsArgs;
	/**
	 * Bandera para establecer si el MFTOC esta bien creado
	 */
	private boolean isDocumento = false;

	/**
	 * Documento de configuracion compartido con los componentes del formulario
	 */
	private documentWrapper docW;

	/**
	 * The form is built as soon as it is constructed. Any exception thrown while building,
	 * including one from a null id in getControles, is caught by initForm and shown in a message
	 * box.
	 */
	public MFTOCForm(Composite parent, String id, String[] sms, documentWrapper docW) {
		this.parent = parent;
		this.id = id;
		smsArgs = sms;
		this.docW = docW;
		this.initForm();
	}

	/**
	 * Crea cada uno de los componentes del formulario del MFTOC
	 */
	private void initForm() {
		try {
			// Logo de SIDECO
			Composite logo = new Composite(parent, SWT.NONE);
			logo.setSize(850, 51);
			logo.setLocation(-20, 00);
			logo.setBackgroundImage(new Image(parent.getDisplay(), "src/img/logo_form_sideco.jpg"));
			// SWT images are operating system resources that garbage collection never frees, so
			// the logo image is released when its composite is disposed.
			logo.addDisposeListener(e -> logo.getBackgroundImage().dispose());
			// Fabrica de objetos JAXB
			ObjectFactory objFactory = new ObjectFactory();
			// Creacion del documento a enviar
			documento = objFactory.createDocumento();
			// Plantillas del Formulario MFTOC
			optransporte = new OpTransporte(parent, documento, this.id, docW);
			// The sections are stacked with a small gap: 50 + 110 = 160, so the next section
			// starts at 165. Fechas (5 + 392 = 397) and Locaciones (from 405) share the row at
			// 302.
			optransporte.setPropiedades(5, 50, 810, 110);
			participaciones = new Participantes(parent, documento, this.id, docW);
			participaciones.setPropiedades(5, 165, 810, 131);
			fechas = new Fechas(parent, documento, this.id, docW);
			fechas.setPropiedades(5, 302, 392, 108);
			locaciones = new Locaciones(parent, documento, this.id, docW);
			locaciones.setPropiedades(405, 302, 409, 108);
			referencias = new Referencias(parent, documento, this.id, docW);
			referencias.setPropiedades(5, 416, 810, 220);
			observaciones = new Observaciones(parent, documento, this.id, docW);
			observaciones.setPropiedades(5, 641, 400, 170);
			// The button group sits to the right of Observaciones, which spans x 5 to 405, and it
			// starts 25 pixels lower.
			this.getControles(420, 666, 400, 145);
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox msn = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
			msn.setText("SIDECO");
			msn.setMessage("Error al crear el formulario del Encabezado de Manifiesto: " + e.getMessage());
			msn.open();
		}
	}

	/**
	 * Crear los objetos y sus listeners de los botones del submenu principal de
	 * esta interfaz grafica
	 * 
	 */
	public void getControles(int x, int y, int l, int a) {
		Group grupo = new Group(parent, SWT.NONE);
		grupo.setBounds(new Rectangle(x, y, l, a));
		grabar = new Button(grupo, SWT.NONE);
		grabar.setSize(100, 20);
		// With id "V" only this button is created, so it is moved to the middle of the group.
		// Other ids place it beside Enviar at (70, 40).
		if (!this.id.equals("V"))
			grabar.setLocation(230, (40));
		else
			grabar.setLocation(150, (63));
		grabar.setText("Guardar Copia");
		grabar.setFont(new org.eclipse.swt.graphics.Font(parent.getDisplay(),
				"Tahoma", 8, SWT.BOLD));
		// Fonts are operating system resources too, so each button disposes its own font.
		grabar.addDisposeListener(e -> grabar.getFont().dispose());
		// The action fires on mouse release only. Keyboard activation of the button produces no
		// mouse event.
		grabar.addMouseListener(new MouseAdapter() {

			public void mouseDown(MouseEvent evt) {

			}

			public void mouseUp(MouseEvent evt) {
				grabar();
			}
		});
		if (!this.id.equals("V")) {
			enviar = new Button(grupo, SWT.NONE);
			enviar.setSize(100, 20);
			enviar.setLocation(70, (40));
			enviar.setText("Enviar");
			enviar.setFont(new org.eclipse.swt.graphics.Font(parent
					.getDisplay(), "Tahoma", 8, SWT.BOLD));
			enviar.addDisposeListener(e -> enviar.getFont().dispose());
			enviar.addMouseListener(new MouseAdapter() {

				public void mouseDown(MouseEvent evt) {

				}

				public void mouseUp(MouseEvent evt) {
					enviar();
				}
			});
			enviarTodo = new Button(grupo, SWT.NONE);
			enviarTodo.setSize(100, 20);
			enviarTodo.setLocation(70, (90));
			enviarTodo.setText("Enviar Todo");
			// Bulk sending stays disabled for the modification and clarification forms.
			if (this.id.equals("M") || this.id.equals("A"))
				enviarTodo.setEnabled(false);
			enviarTodo.setFont(new org.eclipse.swt.graphics.Font(parent
					.getDisplay(), "Tahoma", 8, SWT.BOLD));
			enviarTodo.addDisposeListener(e -> enviarTodo.getFont().dispose());
			enviarTodo.addMouseListener(new MouseAdapter() {

				public void mouseDown(MouseEvent evt) {

				}

				public void mouseUp(MouseEvent evt) {
					enviarTodo();
				}
			});
			estado = new Button(grupo, SWT.NONE);
			estado.setSize(100, 20);
			estado.setLocation(230, (90));
			estado.setText("Ver Estado");
			// The status button stays off until a send succeeds, which re-enables it in enviar.
			estado.setEnabled(false);
			estado.setFont(new org.eclipse.swt.graphics.Font(parent
					.getDisplay(), "Tahoma", 8, SWT.BOLD));
			estado.addDisposeListener(e -> estado.getFont().dispose());
			estado.addMouseListener(new MouseAdapter() {

				public void mouseDown(MouseEvent evt) {

				}

				public void mouseUp(MouseEvent evt) {
					verEstado();
				}
			});
		}
	}

	/**
	 * Pedir estado del encabezado de manifiesto al SNA
	 */
	private void verEstado() {
		// The status can only be requested once the document carries a non-blank reference number.
		if (documento.getNumeroReferencia() != null
				&& !documento.getNumeroReferencia().trim().equals("")) {
			MessageBox msn = new MessageBox(parent.getShell(), SWT.YES | SWT.NO
					| SWT.ICON_INFORMATION);
			msn.setText("SIDECO");
			msn.setMessage("\u00bfDesea ver el estado del Encabezado de Manifiesto "
					+ documento.getNumeroReferencia() + "?");
			if (msn.open() == SWT.YES) {
				// The button is disabled before the status window opens. For M and A, the close
				// flag is set before the shell closes.
				this.estado.setEnabled(false);
				if (this.id.equals("M") || this.id.equals("A")) {
					ActionForm.setCerrar(true);
					parent.getShell().close();
				}
				// The credentials are handed over before main runs with the mode "E", the
				// reference number and the action type.
				MFTOCTramitados.setSms(this.smsArgs);
				String[] args = { "E", documento.getNumeroReferencia(),
						documento.getTipoAccion() };
				MFTOCTramitados.main(args);
			}
		} else {
			MessageBox msn = new MessageBox(parent.getShell(), SWT.YES
					| SWT.ICON_WARNING);
			msn.setText("SIDECO");
			msn.setMessage("El Documento primero debe ser enviado");
			msn.open();
			estado.setEnabled(false);
		}
	}

	/**
	 * Enviar el documento bajo el formato XML creado a los Servicios Web del
	 * SNA. Ademas, crea al encabezado de manifiesto en los archivos de backup y
	 * de envio masivo de las acciones de Ingreso, Modificacion y Aclaracion
	 */
	private void enviar() {
		MessageBox msnBox;
		// Aceptar el envio
		msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.NO
				| SWT.ICON_QUESTION);
		msnBox.setText("SIDECO");
		msnBox.setMessage("\u00bfEst\u00e1 seguro de Enviar el Encabezado de Manifiesto al Servicio Nacional de Aduanas?");
		if (msnBox.open() == SWT.YES) {
			int envioOk = 0;
			// The mensajes folder is emptied so that it holds only the file crearDocumento(1)
			// writes there.
			Util.cleanDir("mensajes");
			crearDocumento(1);
			// The flag is true only if crearDocumento validated and wrote the files. A cancelled
			// or invalid document sends nothing.
			if (isDocumento) {
				try {
					Start start = new Start();
					start.main(smsArgs);
					envioOk = start.procesaEntrada(parent);
					// Any non-zero result counts as sent here, whereas enviarTodo distinguishes 1
					// from 2.
					if (envioOk != 0) {
						String nrRef = documento.getNumeroReferencia();
						String tpAccion = documento.getTipoAccion();
						// Only I, M and A are turned into labels. Any other action code appears in
						// the message unchanged.
						if (tpAccion.equals("I"))
							tpAccion = "Ingreso (nuevo Documento)";
						else if (tpAccion.equals("M"))
							tpAccion = "Modificaci\u00f3n";
						else if (tpAccion.equals("A"))
							tpAccion = "Aclaraci\u00f3n";
						MessageBox msn = new MessageBox(parent.getShell(),
								SWT.YES | SWT.ICON_INFORMATION);
						msn.setText("SIDECO");
						msn.setMessage("El Encabezado de Manifiesto " + nrRef
								+ " de tipo " + tpAccion
								+ " fue enviado al Servicio Nacional de Aduanas");
						msn.open();
						estado.setEnabled(true);
					} else {
						MessageBox msn = new MessageBox(parent.getShell(),
								SWT.YES | SWT.ICON_ERROR);
						msn
								.setText("SIDECO");
						msn
								.setMessage("Error en el env\u00edo del Encabezado de Manifiesto. Posiblemente usted no tiene servicio de red en este momento. Int\u00e9ntelo m\u00e1s tarde");
						msn.open();
					}
					Util.cleanDir("mensajes");
					// The flag is reset so that a later send has to rebuild and rewrite the
					// document.
					isDocumento = false;
				} catch (Exception e) {
					e.printStackTrace();
					Util.cleanDir("mensajes");
					MessageBox msn = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
					msn.setText("SIDECO");
					msn.setMessage("Error en el env\u00edo del Encabezado de Manifiesto: " + e.getMessage());
					msn.open();
				}
			}
		}
	}

	/**
	 * Enviar TODOS los documentos que se encuentren en el directorio del "envio
	 * masivo" a los Servicios Web del SNA
	 */
	private void enviarTodo() {
		int envioOk = 0;
		boolean movidos = true;
		File envMasivo = new File(Util.getPATH()
				+ "/contenedor/envio-masivo-mftoc");
		// isDirectory is checked first because listFiles returns null when the path is not a
		// directory.
		if ((envMasivo.isDirectory()) && (!(envMasivo.listFiles().length == 0))) {
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES
					| SWT.NO | SWT.ICON_QUESTION);
			msnBox.setText("SIDECO");
			msnBox
					.setMessage("Todos los Encabezados de Manifiesto contenidos ser\u00e1n enviados al Servicio Nacional de Aduanas");
			if (msnBox.open() == SWT.YES) {
				Start.sms_home = Util.getPATH();
				CarpetaDoc contenedor = new CarpetaDoc("envio-masivo-mftoc",
						Util.getPATH() + "/contenedor/envio-masivo-mftoc");
				CarpetaDoc mensajes = new CarpetaDoc("mensajes", Util.getPATH()
						+ "/mensajes");
				CarpetaDoc desconocidos = new CarpetaDoc("desconocidos", Util
						.getPATH()
						+ "/xml/desconocidos");
				sms.soap.Documento documentos[] = contenedor.getDocumentos();
				// The mensajes folder is emptied before the moves, so only the documents moved
				// below get processed.
				Util.cleanDir("mensajes");
				for (int j = 0; j < documentos.length; j++) {
					if (documentos[j] != null) {
						try {
							// Only files listed in the "mftoc" registry, which grabar fills, are
							// moved for sending. All others are tagged "Documento Desconocido" and
							// moved to xml/desconocidos.
							if (Util.existeRegistro(documentos[j].getFileSrc(),
									"mftoc")) {
								mensajes.mueveDocumento(documentos[j], true);
							} else {
								documentos[j].agregaItemControl(
										"Validacion Documento ["
												+ documentos[j].getFileSrc()
												+ "]",
										"Documento Desconocido");
								desconocidos.mueveDocumento(documentos[j],
										true);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// A failed move does not stop the loop. It only keeps the container
							// from being emptied, so unmoved files stay there.
							movidos = false;
							MessageBox msn = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
							msn.setText("SIDECO");
							msn.setMessage(documentos[j].getFileSrc() + " no pudo ser enviado: " + e.getMessage());
							msn.open();
						}
					}
				}
				// los que no se pudieron mover quedan en el contenedor
				if (movidos)
					Util.cleanDir("contenedor/envio-masivo-mftoc");
				try {
					Start start = new Start();
					start.main(smsArgs);
					envioOk = start.procesaEntrada(parent);
					// 1 means the documents were sent and 2 means mensajes held none. Both clear
					// the registry. Any other value moves the documents back to the container for
					// a later try.
					if (envioOk == 1) {
						MessageBox msn = new MessageBox(parent.getShell(),
								SWT.YES | SWT.ICON_INFORMATION);
						msn.setText("SIDECO");
						msn
								.setMessage("Los Encabezados de Manifiesto contenidos fueron enviados al Servicio Nacional de Aduanas");
						msn.open();
						Util.deleteRegistro("mftoc");
					} else if (envioOk == 2) {
						MessageBox msn = new MessageBox(parent.getShell(),
								SWT.YES | SWT.ICON_INFORMATION);
						msn.setText("SIDECO");
						msn.setMessage("No se encontraron Documentos en ..\\mensajes");
						msn.open();
						Util.deleteRegistro("mftoc");
					} else {
						MessageBox msn = new MessageBox(parent.getShell(),
								SWT.YES | SWT.ICON_ERROR);
						msn
								.setText("SIDECO");
						msn
								.setMessage("Error en el env\u00edo de los Encabezados de Manifiesto. Posiblemente usted no tiene servicio de red en este momento. Int\u00e9ntelo m\u00e1s tarde");
						msn.open();
						documentos = mensajes.getDocumentos();
						for (int i = 0; i < documentos.length; i++) {
							if (documentos[i] != null)
								contenedor.mueveDocumento(documentos[i], true);
						}
					}
					Util.cleanDir("mensajes");
				} catch (Exception e) {
					e.printStackTrace();
					// After an exception the documents are also moved back, and a failure during
					// that move is only printed.
					try {
						documentos = mensajes.getDocumentos();
						for (int i = 0; i < documentos.length; i++)
							contenedor.mueveDocumento(documentos[i], true);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					MessageBox msn = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
					msn.setText("SIDECO");
					msn.setMessage("Error en el env\u00edo de los Encabezados de Manifiesto: " + e.getMessage());
					msn.open();
				}
			}
		} else {
			MessageBox msnBox = new MessageBox(parent.getShell(), SWT.YES
					| SWT.ICON_WARNING);
			msnBox.setText("SIDECO");
			msnBox
					.setMessage("No existen Encabezados de Manifiesto contenidos para ser enviados");
			msnBox.open();
		}
	}

	/**
	 * Crear el encabezado de manifiesto como un archivo XML en los directorios
	 * de backup y "envio masivo"
	 */
	private void grabar() {
		// Code 2 saves a copy: the file goes to envio-masivo-mftoc and is registered, never to
		// mensajes.
		crearDocumento(2);
	}

	/**
	 * Crear documento bajo formato XML en los directorio de backup y/o "envio
	 * masivo" de acuerdo al valor del parametro y del id de los directorios
	 * 
	 * @param tpMensaje
	 *            Nos indica si se creo el documento para enviarlo (1) o para
	 *            guardarlo como copia
	 */
	private void crearDocumento(int tpMensaje) {
		// Numero de Manifiesto
		String nmMF = "";
		int loop = 0;
		// The flag is cleared first, so every early return or exception leaves it false.
		isDocumento = false;
		try {
			// Directorio para crear los mensajes
			File mensajes = new File(Util.getPATH() + "/mensajes");
			if (!mensajes.exists()) {
				mensajes.mkdirs();
			}
			// Directorio para los archivos BackUp de los mensajes
			File backup = new File(Util.getPATH() + "/contenedor/backup");
			if (!backup.exists()) {
				backup.mkdirs();
			}
			// Directorio para los archivos de envio masivo
			File masivo = new File(Util.getPATH()
					+ "/contenedor/envio-masivo-mftoc");
			if (!masivo.exists()) {
				masivo.mkdirs();
			}
			documento.setTipo("MFTOC");
			documento.setVersion("1.0");
			// loop becomes 1 on the first pass or the method returns, so the body runs at most
			// once. The && chain stops at the first create() that does not return 1, and later
			// sections are not filled.
			do {
				if (optransporte.create() == 1 && participaciones.create() == 1
						&& fechas.create() == 1 && locaciones.create() == 1
						&& referencias.create() == 1
						&& observaciones.create() == 1) {
					loop = 1;
				} else
					return;
				JAXBContext jc = JAXBContext.newInstance("mftoc.schema");
				// Si existe un nodo invalido o faltante se muestra un mensaje
				Validator v = jc.createValidator();
				// If validation returns false, nothing is written, no message is shown and
				// isDocumento stays false.
				boolean valid = v.validateRoot(documento);
				if (valid && loop == 1) {
					// Creacion y almacenamiento del archivo de
					// configuracion XML
					Marshaller m = jc.createMarshaller();
					// The XML files are written in ISO-8859-1.
					m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
					/* enable formatted output */
					m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,
							Boolean.TRUE);
					String xml1 = null;
					String xml2 = null;
					// The file name derives from the reference number, for example
					// SNA-MFTOC-1.0-<nmMF>.xml. The backup copy adds (MOD) for M or (ACL) for A.
					nmMF = Util.transformaNumeroRefANombreArchivo(documento
							.getNumeroReferencia());
					// Code 1 writes into mensajes for an immediate send. Any other code registers
					// the name under "mftoc" and writes into envio-masivo-mftoc.
					if (tpMensaje == 1)
						xml1 = Util.getPATH() + "/mensajes/SNA-MFTOC-1.0-"
								+ nmMF + ".xml";
					else {
						Util.creaRegistro("SNA-MFTOC-1.0-" + nmMF + ".xml",
								"mftoc");
						xml1 = Util.getPATH()
								+ "/contenedor/envio-masivo-mftoc/SNA-MFTOC-1.0-"
								+ nmMF + ".xml";
					}
					if (id.equals("M"))
						xml2 = Util.getPATH()
								+ "/contenedor/backup/SNA-MFTOC-1.0-" + nmMF
								+ "(MOD).xml";
					else if (id.equals("A"))
						xml2 = Util.getPATH()
								+ "/contenedor/backup/SNA-MFTOC-1.0-" + nmMF
								+ "(ACL).xml";
					else
						xml2 = Util.getPATH()
								+ "/contenedor/backup/SNA-MFTOC-1.0-" + nmMF
								+ ".xml";
					// Replacement is only asked about when saving a copy. A send overwrites an
					// existing backup without asking, and declining returns with isDocumento
					// false.
					if ((new File(xml2).exists()) && (tpMensaje != 1)) {
						MessageBox msnBox = new MessageBox(parent.getShell(),
								SWT.YES | SWT.NO | SWT.ICON_WARNING);
						msnBox.setText("SIDECO");
						msnBox.setMessage(xml2
								+ " ya existe. \u00bfDesea reemplazarlo?");
						if (msnBox.open() == SWT.YES) {
							// Both files receive the same document, and both streams are closed
							// even if marshalling fails.
							try (FileOutputStream out1 = new FileOutputStream(xml1);
									FileOutputStream out2 = new FileOutputStream(xml2)) {
								m.marshal(documento, out1);
								m.marshal(documento, out2);
							}
						} else
							return;
					} else {
						try (FileOutputStream out1 = new FileOutputStream(xml1);
								FileOutputStream out2 = new FileOutputStream(xml2)) {
							m.marshal(documento, out1);
							m.marshal(documento, out2);
						}
					}
					// The confirmation is shown only when saving a copy. A send reports its own
					// result in enviar.
					if (tpMensaje != 1) {
						MessageBox msnBox = new MessageBox(parent.getShell(),
								SWT.YES | SWT.ICON_INFORMATION);
						msnBox.setText("SIDECO");
						msnBox
								.setMessage("El Encabezado de Manifiesto "
										+ documento.getNumeroReferencia()
										+ " ha sido creado en [contenedor/backup] y [contenedor/envio-masivo-mftoc]");
						msnBox.open();
					}
					isDocumento = true;
				}
			} while (loop < 1);
		} catch (Exception e) {
			e.printStackTrace();
			MessageBox msnBox;
			msnBox = new MessageBox(parent.getShell(), SWT.YES | SWT.ICON_ERROR);
			msnBox.setText("SIDECO");
			msnBox.setMessage("Documento Inv\u00e1lido. Verifique el ingreso de "
					+ "todos los datos necesarios del Encabezado de Manifiesto");
			msnBox.open();
		}
	}
}
