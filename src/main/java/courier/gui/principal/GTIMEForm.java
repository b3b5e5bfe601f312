/*
 * Builds the SWT form for a courier guide from five Componente groups: the inner DatosGuia for the
 * guide's own fields, plus participant, date, location and observation components that write their
 * parts into a separate MFTOC document, paso. crearDocumento runs every component in order,
 * converts the shared parts from paso into the GTIME documento, validates it with JAXB and writes
 * it as XML. enviar writes the guide to mensajes and sends it through Start. enviarTodo moves the
 * saved copies into mensajes, sends them as one batch, and moves them back if the send fails. The
 * id decides which buttons exist, and Ver Estado is enabled only after a successful enviar.
 */
package courier.gui.principal;

import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.tramitados.ActionForm;
import courier.gui.tramitados.GTIMETramitados;
import courier.gui.util.AreaText;
import courier.gui.util.Campo;
import courier.gui.util.TPBulto;
import courier.gui.util.TPCargo;
import courier.gui.util.Util;

import gtime.schema.Documento;
import gtime.schema.DocumentoType;
import gtime.schema.FechasType;
import gtime.schema.LocacionesType;
import gtime.schema.ObjectFactory;
import gtime.schema.ObservacionesType;
import gtime.schema.ParticipacionesType;
import gtime.schema.Referencia;
import gtime.schema.Referencias;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.transform.dom.DOMResult;

import mftoc.gui.components.Componente;
import mftoc.gui.components.Fechas;
import mftoc.gui.components.Locaciones;
import mftoc.gui.components.Observaciones;
import mftoc.gui.components.Participantes;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;

import sms.soap.CarpetaDoc;
import sms.soap.Start;

/**
 * Formulario de la Guia Courier (GTIME): sus datos propios, y participantes,
 * fechas, locaciones y observaciones con los componentes del formulario del
 * MFTOC, con el submenu Guardar Copia, Enviar, Enviar Todo y Ver Estado
 */
public class GTIMEForm {
	private Composite parent;
	/**
	 * Id del formulario (I, C, V, M o A)
	 */
	private String id;
	/**
	 * Connection identifiers, passed unchanged to Start.main and GTIMETramitados.setSms.
	 */
	private String[] smsArgs;
	/**
	 * Source used to preload the fields; NuevaGTIMEAction passes null for a new guide.
	 */
	private documentWrapper docW;
	/**
	 * Documento GTIME que se completa con los datos del formulario
	 */
	private Documento documento;
	/**
	 * Documento MFTOC de paso, donde los componentes comunes dejan su parte
	 */
	private mftoc.schema.Documento paso;
	/**
	 * Order matters: crearDocumento calls create() in this order and stops at the first incomplete
	 * part, so DatosGuia's checks come first.
	 */
	private Componente[] componentes;
	/**
	 * Stays null when id is V, because botones does not create this button in that case.
	 */
	private Button estado;

	public GTIMEForm(Composite parent, String id, String[] sms, documentWrapper docW) {
		this.parent = parent;
		this.id = id;
		smsArgs = sms;
		this.docW = docW;
		try {
			// Logo de SIDECO
			Composite logo = new Composite(parent, SWT.NONE);
			logo.setBounds(-20, 0, 850, 51);
			logo.setBackgroundImage(new Image(parent.getDisplay(), "src/img/logo_form_sideco.jpg"));
			// SWT images are operating-system resources that garbage collection does not free, so
			// the image is disposed together with its composite.
			logo.addDisposeListener(e -> logo.getBackgroundImage().dispose());
			documento = new ObjectFactory().createDocumento();
			// Must exist before the components are built, because each one receives paso in its
			// constructor and writes its part there.
			paso = new mftoc.schema.ObjectFactory().createDocumento();
			// The constructors run in array order, and DatosGuia calls termina() from its own
			// constructor, so its preload happens here.
			componentes = new Componente[] { new DatosGuia(), new Participantes(parent, paso, id, docW, "GTIME"),
					new Fechas(parent, paso, id, docW), new Locaciones(parent, paso, id, docW),
					new Observaciones(parent, paso, id, docW) };
			componentes[0].setPropiedades(5, 50, 810, 185);
			componentes[1].setPropiedades(5, 240, 810, 130);
			componentes[2].setPropiedades(5, 375, 392, 108);
			componentes[3].setPropiedades(405, 375, 409, 108);
			componentes[4].setPropiedades(5, 488, 400, 170);
			botones(420, 513, 400, 145);
		} catch (Exception e) {
			e.printStackTrace();
			mensaje(SWT.YES | SWT.ICON_ERROR, "Error al crear el formulario de la Gu\u00eda: " + e.getMessage());
		}
	}

	/**
	 * Submenu del formulario; para V solo Guardar Copia
	 */
	private void botones(int x, int y, int l, int a) {
		Group grupo = new Group(parent, SWT.NONE);
		grupo.setBounds(x, y, l, a);
		// Guardar Copia calls crearDocumento(2), which saves a copy rather than sending; for V it
		// is the only button, so it sits at other coordinates.
		boton(grupo, "Guardar Copia", id.equals("V") ? 150 : 230, id.equals("V") ? 63 : 40, () -> crearDocumento(2));
		if (!id.equals("V")) {
			boton(grupo, "Enviar", 70, 40, this::enviar);
			boton(grupo, "Enviar Todo", 70, 90, this::enviarTodo).setEnabled(!id.equals("M") && !id.equals("A"));
			estado = boton(grupo, "Ver Estado", 230, 90, this::verEstado);
			// enviar enables this button after a successful send, and verEstado disables it again.
			estado.setEnabled(false);
		}
	}

	private Button boton(Group grupo, String texto, int x, int y, Runnable accion) {
		Button boton = new Button(grupo, SWT.NONE);
		boton.setBounds(x, y, 100, 20);
		boton.setText(texto);
		boton.setFont(new Font(parent.getDisplay(), "Tahoma", 8, SWT.BOLD));
		boton.addDisposeListener(e -> boton.getFont().dispose());
		// Actions fire on mouse release (SWT.MouseUp), not on SWT.Selection.
		boton.addListener(SWT.MouseUp, e -> accion.run());
		return boton;
	}

	/**
	 * Returns the code of the button that was pressed, for example SWT.YES, which callers compare
	 * to decide what to do.
	 */
	private int mensaje(int estilo, String texto) {
		MessageBox msn = new MessageBox(parent.getShell(), estilo);
		msn.setText("SIDECO");
		msn.setMessage(texto);
		return msn.open();
	}

	/**
	 * Pide al SNA el estado de la Guia enviada (GTIMETramitados "E")
	 */
	private void verEstado() {
		// The reference number shown is the one the last DatosGuia.completa() stored in documento.
		if (mensaje(SWT.YES | SWT.NO | SWT.ICON_INFORMATION, "\u00bfDesea ver el estado de la Gu\u00eda "
				+ documento.getNumeroReferencia() + "?") == SWT.YES) {
			estado.setEnabled(false);
			// For M and A the form's own shell is closed, after ActionForm.setCerrar(true), before
			// the status window opens.
			if (id.equals("M") || id.equals("A")) {
				ActionForm.setCerrar(true);
				parent.getShell().close();
			}
			GTIMETramitados.setSms(smsArgs);
			// The status window receives "E", the guide's reference number and its action type as
			// arguments.
			GTIMETramitados.main(new String[] { "E", documento.getNumeroReferencia(), documento.getTipoAccion() });
		}
	}

	/**
	 * Envia la Guia al SNA (y deja su copia en contenedor/backup)
	 */
	private void enviar() {
		if (mensaje(SWT.YES | SWT.NO | SWT.ICON_QUESTION,
				"\u00bfEst\u00e1 seguro de Enviar la Gu\u00eda al Servicio Nacional de Aduanas?") != SWT.YES)
			return;
		// Emptied first, so the folder holds only the file that crearDocumento(1) writes next.
		Util.cleanDir("mensajes");
		// If a component is incomplete or validation fails, the user has already been warned,
		// nothing is sent, and mensajes is not cleaned a second time.
		if (crearDocumento(1)) {
			Start start = new Start();
			start.main(smsArgs);
			// A return of 0 counts as a failed send; any other value counts as sent.
			if (start.procesaEntrada(parent) != 0) {
				String tpAccion = documento.getTipoAccion();
				// Maps the action code to a label: "M" gives Modificación, "A" gives Aclaración,
				// and any other code gives Ingreso.
				tpAccion = tpAccion.equals("M") ? "Modificaci\u00f3n"
						: tpAccion.equals("A") ? "Aclaraci\u00f3n" : "Ingreso (nuevo Documento)";
				mensaje(SWT.YES | SWT.ICON_INFORMATION, "La Gu\u00eda " + documento.getNumeroReferencia() + " de tipo "
						+ tpAccion + " fue enviada al Servicio Nacional de Aduanas");
				estado.setEnabled(true);
			} else
				mensaje(SWT.YES | SWT.ICON_ERROR, "Error en el env\u00edo de la Gu\u00eda. Posiblemente usted no tiene "
						+ "servicio de red en este momento. Int\u00e9ntelo m\u00e1s tarde");
			// Cleared after either outcome; the backup copy in contenedor/backup remains.
			Util.cleanDir("mensajes");
		}
	}

	/**
	 * Envia al SNA las Guias registradas de contenedor/envio-masivo-gtime; las
	 * desconocidas van a xml/desconocidos
	 */
	private void enviarTodo() {
		// File.list returns null when the folder does not exist, so a missing folder and an empty
		// one both end in the same warning.
		String[] guardadas = new File(Util.getPATH() + "/contenedor/envio-masivo-gtime").list();
		if (guardadas == null || guardadas.length == 0) {
			mensaje(SWT.YES | SWT.ICON_WARNING, "No existen Gu\u00edas contenidas para ser enviadas");
			return;
		}
		if (mensaje(SWT.YES | SWT.NO | SWT.ICON_QUESTION,
				"Todas las Gu\u00edas contenidas ser\u00e1n enviadas al Servicio Nacional de Aduanas") != SWT.YES)
			return;
		Start.sms_home = Util.getPATH();
		CarpetaDoc contenedor = new CarpetaDoc("envio-masivo-gtime", Util.getPATH() + "/contenedor/envio-masivo-gtime");
		CarpetaDoc mensajes = new CarpetaDoc("mensajes", Util.getPATH() + "/mensajes");
		CarpetaDoc desconocidos = new CarpetaDoc("desconocidos", Util.getPATH() + "/xml/desconocidos");
		Util.cleanDir("mensajes");
		try {
			for (sms.soap.Documento doc : contenedor.getDocumentos()) {
				// Only files registered under "gtime" are queued for sending; crearDocumento(2)
				// creates that registration. Null entries are skipped, and unregistered files get
				// a control item and go to xml/desconocidos.
				if (doc != null && Util.existeRegistro(doc.getFileSrc(), "gtime"))
					mensajes.mueveDocumento(doc, true);
				else if (doc != null) {
					doc.agregaItemControl("Validacion Documento [" + doc.getFileSrc() + "]", "Documento Desconocido");
					desconocidos.mueveDocumento(doc, true);
				}
			}
			// The saved-copies folder is emptied only after every file has been moved out of it.
			Util.cleanDir("contenedor/envio-masivo-gtime");
			Start start = new Start();
			start.main(smsArgs);
			int envioOk = start.procesaEntrada(parent);
			if (envioOk == 0) {
				mensaje(SWT.YES | SWT.ICON_ERROR, "Error en el env\u00edo de las Gu\u00edas. Posiblemente usted no tiene "
						+ "servicio de red en este momento. Int\u00e9ntelo m\u00e1s tarde");
				for (sms.soap.Documento doc : mensajes.getDocumentos())
					if (doc != null)
						contenedor.mueveDocumento(doc, true);
			} else {
				// 1 means the guides were sent, and any other non-zero value shows the
				// no-documents message; in both cases the "gtime" registry is deleted.
				mensaje(SWT.YES | SWT.ICON_INFORMATION, envioOk == 1
						? "Las Gu\u00edas contenidas fueron enviadas al Servicio Nacional de Aduanas"
						: "No se encontraron Documentos en ../mensajes");
				Util.deleteRegistro("gtime");
			}
			Util.cleanDir("mensajes");
		} catch (Exception e) {
			e.printStackTrace();
			// Moves the files back inside its own try, so an error during the move does not hide
			// the original error message.
			try {
				for (sms.soap.Documento doc : mensajes.getDocumentos())
					contenedor.mueveDocumento(doc, true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			mensaje(SWT.YES | SWT.ICON_ERROR, "Error en el env\u00edo de las Gu\u00edas: " + e.getMessage());
		}
	}

	/**
	 * Crea la Guia como archivo XML, para enviarla (1: en mensajes/) o como
	 * copia (2: en contenedor/envio-masivo-gtime, registrada); en ambos casos
	 * tambien en contenedor/backup
	 * 
	 * @return true si se creo
	 */
	private boolean crearDocumento(int tpMensaje) {
		try {
			// A component that returns anything other than 1 has already shown its own warning
			// through falta, so the method returns false without a second message.
			for (Componente componente : componentes)
				if (componente.create() != 1)
					return false;
			documento.setTipo("GTIME");
			documento.setVersion("1.0");
			// The shared parts exist in paso as mftoc types; comun converts each one, and an unset
			// part stays null.
			documento.setFechas((FechasType) comun(paso.getFechas()));
			documento.setParticipaciones((ParticipacionesType) comun(paso.getParticipaciones()));
			documento.setLocaciones((LocacionesType) comun(paso.getLocaciones()));
			documento.setObservaciones((ObservacionesType) comun(paso.getObservaciones()));
			JAXBContext jc = JAXBContext.newInstance("gtime.schema");
			// A failed validation is thrown here and ends in the generic invalid-document message
			// below.
			if (!jc.createValidator().validateRoot(documento))
				throw new Exception("Guia invalida");
			Marshaller m = jc.createMarshaller();
			m.setProperty(Marshaller.JAXB_ENCODING, "ISO-8859-1");
			m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			// The file name is built from the reference number through
			// Util.transformaNumeroRefANombreArchivo, after the fixed prefix.
			String nombre = "SNA-GTIME-1.0-" + Util.transformaNumeroRefANombreArchivo(documento.getNumeroReferencia());
			// M and A add a suffix, so a modification or clarification does not overwrite the
			// ingreso backup; for example, name N with id M gives contenedor/backup/N(MOD).xml.
			String copia = Util.getPATH() + "/contenedor/backup/" + nombre
					+ (id.equals("M") ? "(MOD)" : id.equals("A") ? "(ACL)" : "") + ".xml";
			// The replace question is asked only for copies (mode 2); a send overwrites an
			// existing backup without asking.
			if (tpMensaje != 1 && new File(copia).exists() && mensaje(SWT.YES | SWT.NO | SWT.ICON_WARNING,
					copia + " ya existe. \u00bfDesea reemplazarlo?") != SWT.YES)
				return false;
			String xml = Util.getPATH() + (tpMensaje == 1 ? "/mensajes/" : "/contenedor/envio-masivo-gtime/") + nombre
					+ ".xml";
			// The same marshalled content goes to the target file and to the backup; mkdirs
			// creates missing folders, and finally closes the stream even when marshal fails.
			for (String archivo : new String[] { xml, copia }) {
				new File(archivo).getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(archivo);
				try {
					m.marshal(documento, out);
				} finally {
					out.close();
				}
			}
			if (tpMensaje != 1) {
				// The registered name matches the file written in envio-masivo-gtime, which is
				// what enviarTodo checks with existeRegistro.
				Util.creaRegistro(nombre + ".xml", "gtime");
				mensaje(SWT.YES | SWT.ICON_INFORMATION, "La Gu\u00eda " + documento.getNumeroReferencia()
						+ " ha sido creada en [contenedor/backup] y [contenedor/envio-masivo-gtime]");
			}
			return true;
		} catch (Exception e) {
			// Any failure here, whether conversion, validation or file writing, ends in the same
			// message and a false result.
			e.printStackTrace();
			mensaje(SWT.YES | SWT.ICON_ERROR,
					"Documento Inv\u00e1lido. Verifique el ingreso de todos los datos necesarios de la Gu\u00eda");
			return false;
		}
	}

	/**
	 * Una parte comun (documento-comun.xsd) que un componente dejo en el
	 * documento de paso, como parte de la Guia
	 */
	private Object comun(Object parte) throws Exception {
		if (parte == null)
			return null;
		// The DOM tree is the bridge between the two schemas: the element written by the mftoc
		// marshaller must be one the gtime unmarshaller accepts, and crearDocumento casts the
		// result, so a mismatch ends up in crearDocumento's catch.
		DOMResult dom = new DOMResult();
		JAXBContext.newInstance("mftoc.schema").createMarshaller().marshal(parte, dom);
		return JAXBContext.newInstance("gtime.schema").createUnmarshaller().unmarshal(dom.getNode());
	}

	/**
	 * Datos propios de la Guia: tipo de accion, numero de referencia,
	 * Encabezado de Manifiesto al que pertenece, bultos, cargo y descripcion de
	 * la mercancia
	 */
	private class DatosGuia extends Componente {
		private Campo tpAccion, nrRef, nrManifiesto, cantidad, tpBulto, peso, tpCargo, monto;
		private AreaText descripcion;
		/**
		 * Hold the codes chosen in the pickers, while tpBulto and tpCargo show only the names;
		 * they start empty so that completa flags a missing bulto type.
		 */
		private String cdBulto = "", cdCargo = "";

		DatosGuia() {
			super(parent, paso, GTIMEForm.this.id, GTIMEForm.this.docW, "Gu\u00eda");
			// The last argument is the text limit, so the action field takes one character; campo
			// applies a limit only when it is greater than 0.
			tpAccion = campo("Tipo Acci\u00f3n:", 20, 25, 90, 30, 1);
			tpAccion.setEditable(false);
			// For C and V the action is read from docW, so those ids need a non-null docW; for any
			// other id the id itself is the action.
			tpAccion.setText(tipoAccion());
			nrRef = campo("N\u00b0 Referencia:", 170, 25, 95, 170, 30);
			nrManifiesto = campo("N\u00b0 Manifiesto:", 470, 25, 95, 170, 30);
			cantidad = campo("Cantidad Bultos:", 20, 55, 105, 60, 6);
			tpBulto = campo("Tipo Bulto:", 210, 55, 70, 150, 0);
			tpBulto.setEditable(false);
			// The picker opens with the index of the current code preselected; Aceptar stores the
			// chosen code and shows its name.
			boton(435, 55, () -> ventana("Tipo de Bulto", 140, shell -> {
				final TPBulto tp = new TPBulto(shell);
				tp.setCDBulto(Util.getSelected(cdBulto, "tipo-bulto.properties", "#"));
				return () -> {
					cdBulto = tp.getCDBulto();
					tpBulto.setText(tp.getNMBulto());
				};
			}));
			peso = campo("Peso (kg):", 470, 55, 95, 80, 12);
			tpCargo = campo("Tipo Cargo:", 20, 85, 105, 150, 0);
			tpCargo.setEditable(false);
			boton(280, 85, () -> ventana("Tipo de Cargo", 140, shell -> {
				final TPCargo tp = new TPCargo(shell);
				tp.setCDCargo(Util.getSelected(cdCargo, "tipo-cargo-gtime.properties", "#"));
				return () -> {
					cdCargo = tp.getCDCargo();
					tpCargo.setText(tp.getNMCargo());
				};
			}));
			monto = campo("Monto:", 470, 85, 95, 80, 12);
			descripcion = new AreaText(grupo);
			descripcion.setPropiedades(20, 118, 105, 670, 45);
			descripcion.setEtiqueta("Descripci\u00f3n:");
			descripcion.getCaja().setTextLimit(255);
			// Called only after every field exists, so that carga can fill them and a V form can
			// lock all of them.
			termina();
			// Called after termina, so that for M and A the reference and manifest numbers loaded
			// from docW stay read-only.
			fijos(nrRef, nrManifiesto);
		}

		/**
		 * Nombre de un codigo de un listado "NOMBRE#CODIGO;"
		 */
		private String nombre(String codigo, String listado) {
			// Splits the list on ";" and then on "#" to get the names, and uses the code's index
			// from Util.getSelected; an index beyond the list gives an empty name.
			String[] nombres = Util.getListado(listado, ";", 0, -1, "#");
			int i = Util.getSelected(codigo, listado, "#");
			return i < nombres.length ? nombres[i] : "";
		}

		protected void carga() {
			nrRef.setText(atributo("numero-referencia"));
			// Missing containers give empty Properties, so the field is set to "" instead of
			// failing; containers are matched ignoring letter case.
			nrManifiesto.setText(primero("referencias").getProperty("numero", ""));
			Properties bulto = primero("bultos");
			cantidad.setText(bulto.getProperty("cantidad", ""));
			cdBulto = bulto.getProperty("tipo-bulto", "");
			tpBulto.setText(nombre(cdBulto, "tipo-bulto.properties"));
			peso.setText(bulto.getProperty("peso", ""));
			Properties cargo = primero("cargos");
			cdCargo = cargo.getProperty("tipo-cargo", "");
			tpCargo.setText(nombre(cdCargo, "tipo-cargo-gtime.properties"));
			monto.setText(cargo.getProperty("monto", ""));
			descripcion.setText(atributo("descripcion-mercancia"));
		}

		protected int completa() throws Exception {
			// The checks run in order, and the first one that fails returns 0 through falta.
			if (nrRef.getText().trim().equals(""))
				return falta("Debe ingresar el N\u00b0 de Referencia de la Gu\u00eda");
			if (nrManifiesto.getText().trim().equals(""))
				return falta("Debe ingresar el N\u00b0 del Encabezado de Manifiesto al que pertenece la Gu\u00eda");
			if (!Util.esNumero(cantidad.getText().trim()) || cdBulto.equals("") || !Util.isNumber(peso.getText().trim()))
				return falta("Debe ingresar Cantidad, Tipo y Peso de los Bultos");
			// The cargo is optional: a type and a numeric amount are required only when the amount
			// is filled in. For example, an empty amount with type code X produces no cargo at
			// all.
			if (!monto.getText().trim().equals("") && (cdCargo.equals("") || !Util.isNumber(monto.getText().trim())))
				return falta("Debe ingresar Tipo y Monto del Cargo");
			if (descripcion.getText().trim().equals(""))
				return falta("Debe ingresar la Descripci\u00f3n de la Mercanc\u00eda");
			ObjectFactory fabricaGuia = new ObjectFactory();
			Documento guia = GTIMEForm.this.documento;
			// Writes directly into the outer form's documento, which crearDocumento marshals
			// afterwards.
			guia.setTipoAccion(tpAccion.getText());
			guia.setNumeroReferencia(nrRef.getText().trim());
			Referencias referencias = fabricaGuia.createReferencias();
			Referencia manifiesto = fabricaGuia.createReferencia();
			// A single reference, of type "MFTOC", carries the manifest number.
			manifiesto.setTipoReferencia("MFTOC");
			manifiesto.setNumero(nrManifiesto.getText().trim());
			referencias.getReferencia().add(manifiesto);
			guia.setReferencias(referencias);
			DocumentoType.BultosType bultos = fabricaGuia.createDocumentoTypeBultosType();
			DocumentoType.BultosType.BultoType bulto = fabricaGuia.createDocumentoTypeBultosTypeBultoType();
			bulto.setCantidad(cantidad.getText().trim());
			bulto.setTipoBulto(cdBulto);
			bulto.setPeso(peso.getText().trim());
			bultos.getBulto().add(bulto);
			guia.setBultos(bultos);
			DocumentoType.CargosType cargos = null;
			if (!monto.getText().trim().equals("")) {
				cargos = fabricaGuia.createDocumentoTypeCargosType();
				DocumentoType.CargosType.CargoType cargo = fabricaGuia.createDocumentoTypeCargosTypeCargoType();
				cargo.setTipoCargo(cdCargo);
				cargo.setMonto(monto.getText().trim());
				cargos.getCargo().add(cargo);
			}
			// Setting null removes a cargo left by an earlier call once the amount has been
			// emptied.
			guia.setCargos(cargos);
			guia.setDescripcionMercancia(descripcion.getText().trim());
			return 1;
		}
	}
}
