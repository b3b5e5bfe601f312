package courier.gui.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.Converter;
import org.eclipse.swt.internal.gtk.GTK;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.internal.gtk3.GTK3;
import org.eclipse.swt.widgets.Display;

/**
 * Ayuda de pruebas: responde los MessageBox de GTK (que bloquean en su propio ciclo)
 * activando uno de sus botones desde un timerExec, y guarda sus mensajes
 */
public class Dialogos {

	/** Mensajes de los MessageBox respondidos, en orden */
	public static final List<String> mensajes = new ArrayList<String>();
	/**
	 * Answers are used in order, one per message box, starting with the first.
	 */
	private static final LinkedList<Integer> respuestas = new LinkedList<Integer>();
	/**
	 * The answering timer is scheduled only once. Later display() calls just return the display.
	 */
	private static boolean activo;
	private static long ultimo, hora;
	private static String archivo;
	private static long selector, desde;

	public static Display display() {
		Display d = Display.getDefault();
		if (!activo) {
			activo = true;
			// The timer runs only while some event loop is turning, either espera or a dialog's
			// own loop. It reschedules itself every 150 ms.
			d.timerExec(150, new Runnable() {
				public void run() {
					revisa();
					Display.getDefault().timerExec(150, this);
				}
			});
		}
		return d;
	}

	/** Respuestas (SWT.YES o SWT.NO) de los proximos MessageBox; sin respuesta se elige NO o el unico boton */
	public static void responder(int... botones) {
		display();
		// The message list is cleared here, so in tests mensajes.get(0) is the first box after the
		// last responder call.
		mensajes.clear();
		respuestas.clear();
		for (int b : botones)
			respuestas.add(b);
	}

	/** Archivo que se elegira en el proximo dialogo de archivos (se abre con el boton Open) */
	public static void elegirArchivo(String ruta) {
		display();
		archivo = new java.io.File(ruta).getAbsolutePath();
	}

	/** Procesa eventos durante ms milisegundos */
	public static void espera(int ms) {
		Display d = display();
		long fin = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < fin)
			if (!d.readAndDispatch())
				d.timerExec(20, () -> {});
	}

	private static void revisa() {
		long lista = GTK.gtk_window_list_toplevels();
		for (long p = lista; p != 0; p = OS.g_list_next(p)) {
			long w = OS.g_list_data(p);
			// el boton activado emite "clicked" unos 250 ms despues: no se responde dos veces
			if (w == ultimo && System.currentTimeMillis() - hora < 600)
				continue;
			// The URI is set on one tick, and Open is pressed on a tick at least 800 ms later. The
			// break handles one dialog per tick.
			if ("GtkFileChooserDialog".equals(tipo(w)) && GTK.gtk_widget_get_visible(w) && archivo != null) {
				// la carpeta del archivo se carga aparte: se abre despues de elegirlo
				if (w != selector) {
					selector = w;
					desde = System.currentTimeMillis();
					GTK3.gtk_file_chooser_set_uri(w, Converter.javaStringToCString("file://" + archivo));
				} else if (System.currentTimeMillis() - desde > 800) {
					List<Long> botones = new ArrayList<Long>();
					botones(w, botones);
					for (long b : botones)
						if ("_Open".equals(propiedad(b, "label")))
							GTK.gtk_widget_activate(b);
					// Only one file choice is made per elegirArchivo call.
					archivo = null;
				}
				break;
			}
			if ("GtkMessageDialog".equals(tipo(w)) && GTK.gtk_widget_get_visible(w)) {
				mensajes.add(propiedad(w, "secondary-text"));
				List<Long> botones = new ArrayList<Long>();
				botones(w, botones);
				// With no answer queued, NO is used. NO takes the first button and YES the last,
				// so a single-button box gets that button either way.
				int r = respuestas.isEmpty() ? SWT.NO : respuestas.removeFirst();
				GTK.gtk_widget_activate(r == SWT.YES ? botones.get(botones.size() - 1) : botones.get(0));
				ultimo = w;
				hora = System.currentTimeMillis();
				break;
			}
		}
		// Only the list is freed, not the windows in it.
		OS.g_list_free(lista);
	}

	private static String propiedad(long w, String nombre) {
		long[] texto = new long[1];
		OS.g_object_get(w, Converter.javaStringToCString(nombre), texto, 0);
		// Passing true frees the copy of the string that g_object_get returned.
		return texto[0] == 0 ? null : Converter.cCharPtrToJavaString(texto[0], true);
	}

	private static String tipo(long w) {
		// The type name belongs to GType and is not freed.
		return Converter.cCharPtrToJavaString(OS.G_OBJECT_TYPE_NAME(w), false);
	}

	/**
	 * Buttons are collected depth-first in child order. That order defines the first and last
	 * buttons used above.
	 */
	private static void botones(long w, List<Long> botones) {
		if ("GtkButton".equals(tipo(w))) {
			botones.add(w);
			return;
		}
		if (!GTK.GTK_IS_CONTAINER(w))
			return;
		long hijos = GTK3.gtk_container_get_children(w);
		for (long p = hijos; p != 0; p = OS.g_list_next(p))
			botones(OS.g_list_data(p), botones);
		OS.g_list_free(hijos);
	}
}
