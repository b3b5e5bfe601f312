package courier.gui.principal;

import courier.gui.util.Dialogos;
import courier.gui.util.Util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Ayuda de las pruebas de los formularios: los campos se ubican por su etiqueta
 */
class Pantalla {

	/** Un Composite de 820x850 en una ventana abierta, como el del tab del programa */
	static Composite composite() {
		// The shell is slightly larger than the 820x850 composite so that the composite fits
		// inside the frame.
		Shell shell = new Shell(Dialogos.display());
		shell.setSize(845, 900);
		Composite composite = new Composite(shell, SWT.NONE);
		composite.setSize(820, 850);
		// The shell must be open; ventana and the dialogs work on visible shells.
		shell.open();
		return composite;
	}

	/** Controles, en el orden en que se crearon */
	static List<Control> controles(Composite c, List<Control> lista) {
		// Depth first, each parent before its children, so offsets after a label also count
		// controls inside nested composites.
		for (Control h : c.getChildren()) {
			lista.add(h);
			if (h instanceof Composite)
				controles((Composite) h, lista);
		}
		return lista;
	}

	/** El control n-esimo despues del Label (o Button) con ese texto */
	static Control control(Composite c, String etiqueta, int n) {
		List<Control> l = controles(c, new ArrayList<Control>());
		// Offset 0 is the label or button itself. The first match wins when labels repeat, and an
		// offset past the end throws.
		for (int i = 0; i < l.size(); i++)
			if (l.get(i) instanceof Label && etiqueta.equals(((Label) l.get(i)).getText())
					|| l.get(i) instanceof Button && etiqueta.equals(((Button) l.get(i)).getText()))
				return l.get(i + n);
		throw new AssertionError("No existe " + etiqueta);
	}

	/** Llena campos: filas {etiqueta, n, valor}; en una lista elige el valor */
	static void llena(Composite c, String[][] datos) {
		for (String[] d : datos) {
			Control w = control(c, d[0], Integer.parseInt(d[1]));
			// A value that is not in the list selects nothing and raises no error.
			if (w instanceof Combo)
				((Combo) w).select(((Combo) w).indexOf(d[2]));
			else
				((Text) w).setText(d[2]);
		}
	}

	/** Ventana abierta con ese titulo */
	static Shell ventana(String titulo) {
		for (Shell s : Dialogos.display().getShells())
			if (titulo.equals(s.getText()) && !s.isDisposed())
				return s;
		throw new AssertionError("No hay ventana " + titulo);
	}

	static String texto(Composite c, String etiqueta) {
		return ((Text) control(c, etiqueta, 1)).getText();
	}

	/** Clic en un boton (los del submenu escuchan MouseUp, los demas Selection) */
	static void clic(Control boton) {
		// Both events are sent so any button works. A button that listens to both would act twice.
		boton.notifyListeners(SWT.MouseUp, new Event());
		boton.notifyListeners(SWT.Selection, new Event());
	}

	/** Guardar Copia: el mensaje que da */
	static String guarda(Composite c) {
		Dialogos.responder();
		clic(control(c, "Guardar Copia", 0));
		return Dialogos.mensajes.get(0);
	}

	/** Enviar, confirmado: el mensaje con el resultado del envio */
	static String envia(Composite c) {
		// Message 0 is the confirmation answered YES, and the result follows at index 1.
		Dialogos.responder(SWT.YES);
		clic(control(c, "Enviar", 0));
		return Dialogos.mensajes.get(1);
	}

	static String lee(String archivo) throws Exception {
		// The forms write ISO-8859-1, so accented text only compares equal when read back in the
		// same encoding.
		return new String(Files.readAllBytes(new File(archivo).toPath()), "ISO-8859-1");
	}

	/** La copia guardada en contenedor/backup, igual a la de envio masivo */
	static String guardada(String archivo, String masivo) throws Exception {
		String xml = lee("contenedor/backup/" + archivo);
		assertEquals(xml, lee("contenedor/" + masivo + "/" + archivo));
		return xml;
	}

	static void contiene(String xml, String... partes) {
		for (String parte : partes)
			assertTrue(xml.contains(parte), parte + " en " + xml);
	}

	/** Borra lo que los formularios crean en el directorio del programa */
	static void limpia() {
		// Children come before parents, because File.delete fails on a directory that is not
		// empty.
		for (String dir : new String[] { "contenedor/backup", "contenedor/envio-masivo-mftoc",
				"contenedor/envio-masivo-gtime", "contenedor", "mensajes", "xml/desconocidos", "xml" }) {
			Util.cleanDir(dir);
			new File(dir).delete();
		}
		Util.deleteRegistro("mftoc");
		Util.deleteRegistro("gtime");
	}
}
