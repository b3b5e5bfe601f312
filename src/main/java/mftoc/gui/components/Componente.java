package mftoc.gui.components;

import ProcesadorDocumentos.XMLHelpers.AttrContainer;
import ProcesadorDocumentos.XMLHelpers.ContainerItem;
import ProcesadorDocumentos.XMLHelpers.documentWrapper;

import courier.gui.util.Campo;
import courier.gui.util.SWTCalendarDialog;
import courier.gui.util.Util;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.function.Function;

import locacion.components.Pais;

import mftoc.schema.Documento;
import mftoc.schema.ObjectFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Base de los componentes del formulario: un Group con los campos de una
 * parte del Documento, pre-cargado desde docW (ids C, V, M y A) y de solo
 * lectura para V
 */
public abstract class Componente {
	/**
	 * Grupo donde se dibujan los campos del componente
	 */
	protected Group grupo;
	/**
	 * Documento que el componente completa en create()
	 */
	protected Documento documento;
	/**
	 * Id del formulario: I (ingreso), C (copia abierta), V, M o A
	 */
	protected String id;
	/**
	 * Documento con que se pre-cargan los campos (null en un ingreso)
	 */
	protected documentWrapper docW;
	/**
	 * Fabrica de objetos JAXB del MFTOC
	 */
	protected ObjectFactory fabrica = new ObjectFactory();

	protected Componente(Composite parent, Documento documento, String id, documentWrapper docW, String titulo) {
		this.documento = documento;
		this.id = id;
		this.docW = docW;
		grupo = new Group(parent, SWT.NONE);
		// Each group has its own font, freed when the group is disposed.
		final Font fuente = new Font(parent.getDisplay(), "Tahoma", 7, SWT.BOLD);
		grupo.setFont(fuente);
		grupo.addDisposeListener(e -> fuente.dispose());
		grupo.setText(titulo);
	}

	public void setPropiedades(int x, int y, int l, int a) {
		grupo.setBounds(new Rectangle(x, y, l, a));
	}

	/**
	 * Completa su parte del Documento
	 * 
	 * @return 1 si esta completa; si no, avisa lo que falta y devuelve 0
	 */
	public int create() {
		try {
			// Any exception from completa is shown as an invalid-document warning and counts as
			// incomplete (0).
			return completa();
		} catch (Exception e) {
			e.printStackTrace();
			return falta("Documento Inv\u00e1lido. Verifique el ingreso de los datos de " + grupo.getText());
		}
	}

	/**
	 * Revisa los campos del componente y llena su parte del Documento
	 * 
	 * @return 1, o lo que devuelve falta()
	 */
	protected abstract int completa() throws Exception;

	/**
	 * Pre-carga los campos desde docW
	 */
	protected abstract void carga();

	/**
	 * Termina de construir el componente: pre-carga (C, V, M, A) y solo lectura (V)
	 */
	protected void termina() {
		if (docW != null && !id.equals("I"))
			carga();
		// Only direct children of the group are locked. Controls nested inside another composite
		// are not reached.
		if (id.equals("V"))
			for (Control c : grupo.getChildren()) {
				if (c instanceof Text)
					((Text) c).setEditable(false);
				else if (c instanceof Button || c instanceof Combo)
					c.setEnabled(false);
			}
	}

	/**
	 * Tipo de accion segun el id: I, M y A; una copia o un documento visto conservan el suyo
	 */
	protected String tipoAccion() {
		// An M form yields M. A C form yields the tipo-accion text of docW, so C and V need a
		// docW.
		return id.equals("C") || id.equals("V") ? atributo("tipo-accion") : id;
	}

	/**
	 * Texto de un elemento de primer nivel de docW, o vacio
	 */
	protected String atributo(String nombre) {
		// Requires a non-null docW. Values are trimmed.
		return docW.existAttribute(nombre) ? docW.getAttribute(nombre).trim() : "";
	}

	/**
	 * Item del contenedor de docW cuyo "nombre" es el dado (vacio si no esta)
	 */
	protected Properties item(String contenedor, String nombre) {
		Enumeration enm = items(contenedor);
		while (enm.hasMoreElements()) {
			Properties prop = ((ContainerItem) enm.nextElement()).getAttributes();
			// Matches the text of each item's nombre child, and the first match wins.
			if (nombre.equals(prop.getProperty("nombre")))
				return prop;
		}
		// An empty Properties lets callers use getProperty with defaults instead of checking for
		// null.
		return new Properties();
	}

	/**
	 * Primer item del contenedor de docW (vacio si no hay)
	 */
	protected Properties primero(String contenedor) {
		Enumeration enm = items(contenedor);
		return enm.hasMoreElements() ? ((ContainerItem) enm.nextElement()).getAttributes() : new Properties();
	}

	/**
	 * Items del contenedor de docW
	 */
	protected Enumeration items(String contenedor) {
		AttrContainer atc = docW.getContainer(contenedor);
		// A missing container gives an empty Enumeration.
		return atc != null ? atc.getItems() : new Properties().elements();
	}

	/**
	 * Valor de un dato de conf/<archivo>, o vacio si no esta
	 */
	protected static String conf(String archivo, String nombre) {
		try {
			File f = new File(Util.getPATH() + "/conf/" + archivo);
			if (f.exists()) {
				// The conf file is read as a documentWrapper, so the value is a first-level
				// element under its root.
				documentWrapper conf = new documentWrapper(f);
				if (conf.existAttribute(nombre))
					return conf.getAttribute(nombre).trim();
			}
		} catch (Exception e) {
			// A parse error is logged and the value comes back empty.
			e.printStackTrace();
		}
		return "";
	}

	protected Campo campo(String etiqueta, int x, int y, int larg_etiq, int larg_caja, int limite) {
		Campo campo = new Campo(grupo);
		campo.setPropiedades(x, y, larg_etiq, larg_caja);
		campo.setEtiqueta(etiqueta);
		if (limite > 0)
			campo.getCaja().setTextLimit(limite);
		return campo;
	}

	/**
	 * Campo de fecha ("dd-MM-yyyy HH:mm") con el boton del calendario
	 */
	protected Campo fecha(String etiqueta, int x, int y, int larg_etiq) {
		// Text limit 16 is the length of dd-MM-yyyy HH:mm: 10 + 1 + 5.
		final Campo campo = campo(etiqueta, x, y, larg_etiq, 137, 16);
		Button cal = new Button(grupo, SWT.NONE);
		cal.setBounds(x + larg_etiq + 142, y - 3, 20, 20);
		cal.setImage(new Image(grupo.getDisplay(), "src/img/calendar3.jpg"));
		cal.addDisposeListener(e -> cal.getImage().dispose());
		cal.addListener(SWT.Selection, e -> {
			SWTCalendarDialog dialogo = new SWTCalendarDialog(grupo);
			dialogo.open();
			// A closed dialog without a choice returns null and leaves the field unchanged.
			if (dialogo.getCalendar() != null)
				campo.setText(dialogo.getCalendar());
		});
		return campo;
	}

	protected static boolean isFechaValida(Campo campo) {
		return Util.isFechaValida(campo.getText().trim(), "dd-MM-yyyy HH:mm");
	}

	/**
	 * Boton "..." de una eleccion
	 */
	protected Button boton(int x, int y, final Runnable accion) {
		Button boton = new Button(grupo, SWT.NONE);
		boton.setBounds(x, y - 3, 20, 20);
		boton.setText("...");
		boton.addListener(SWT.Selection, e -> accion.run());
		return boton;
	}

	/**
	 * Ventana de eleccion (de 300 de ancho) con su boton Aceptar: el contenido
	 * que crea devuelve lo que se hace al aceptar
	 */
	protected void ventana(String titulo, int alto, Function<Shell, Runnable> contenido) {
		final Shell shell = new Shell(grupo.getDisplay(), SWT.APPLICATION_MODAL | SWT.CLOSE);
		shell.setSize(300, alto);
		shell.setText(titulo);
		shell.setImage(new Image(grupo.getDisplay(), "src/img/logo_ventana_smdt_16px.gif"));
		shell.addDisposeListener(e -> shell.getImage().dispose());
		Util.centraVentana(shell);
		// contenido runs before Aceptar is added, so its controls exist first and its Runnable is
		// fixed at creation.
		final Runnable aceptar = contenido.apply(shell);
		Button boton = new Button(shell, SWT.NONE);
		// Aceptar sits 65 px above the bottom: y=115 for alto 180, as Pais expects, and y=75 for
		// alto 140.
		boton.setBounds(110, alto - 65, 80, 25);
		boton.setText("Aceptar");
		// Closing with the window's close button skips aceptar, so nothing is copied back.
		boton.addListener(SWT.Selection, e -> {
			aceptar.run();
			shell.close();
		});
		// open returns at once, so this method does not wait for the choice.
		shell.open();
	}

	/**
	 * Boton que elige el pais en locacion.components.Pais y escribe su codigo en el campo
	 */
	protected void botonPais(final Campo campo, int x, int y, final String texto) {
		boton(x, y, () -> ventana("Pa\u00eds", 180, shell -> {
			final Pais pais = new Pais(shell, texto);
			return () -> campo.setText(pais.getCDPais());
		}));
	}

	/**
	 * En una modificacion o aclaracion, los campos que identifican el documento no cambian
	 */
	protected void fijos(Campo... campos) {
		// Only for M and A. Other ids leave these fields editable.
		if (id.equals("M") || id.equals("A"))
			for (Campo campo : campos)
				campo.setEditable(false);
	}

	/**
	 * Avisa lo que falta o es invalido en esta parte del documento
	 * 
	 * @return 0
	 */
	protected int falta(String mensaje) {
		MessageBox msn = new MessageBox(grupo.getShell(), SWT.YES | SWT.ICON_WARNING);
		msn.setText("SIDECO");
		msn.setMessage(mensaje);
		msn.open();
		// Always 0, so completa can return falta(...) directly as its incomplete result.
		return 0;
	}
}
